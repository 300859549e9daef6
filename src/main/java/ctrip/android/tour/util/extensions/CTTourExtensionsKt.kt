/*
 * Top-level helpers that run code blocks with errors swallowed or logged, hand work to a
 * background thread through ThreadUtils and optionally pass its result back to the UI thread, hide
 * the soft keyboard and switch a TextView between bold and default typefaces.
 */
package ctrip.android.tour.util.extensions

import android.app.Activity
import android.graphics.Typeface
import android.widget.TextView

import com.ctrip.lib.speechrecognizer.utils.ThreadUtils

import ctrip.foundation.imm.CtripInputMethodManager

/**
 * 执行代码块，忽略出现的异常
 */
fun runWithTryCatch(action: () -> Unit) {
    try {
        // Catching Throwable means Errors are silently dropped too, not just Exceptions.
        action.invoke()
    } catch (t: Throwable) {
    }

}

/**
 * 执行代码块
 * onErrorAction 出现异常后执行
 */
fun runWithTryCatch(action: () -> Unit, onErrorAction: () -> Unit) {
    try {
        action.invoke()
    } catch (t: Throwable) {
        onErrorAction.invoke()
    }
}

/**
 * 在非主线程 安全执行
 */
fun runOnBackGroundThread(action: () -> Unit) {
    try {
        ThreadUtils.runOnBackgroundThread {
            action.invoke()
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }

}

/**
 * 运行在后台线程
 * action 后台运行
 * uiAction 回到主线程代码块
 */
fun runOnBackGroundThread(action: () -> Any, uiAction: (Any) -> Unit) {
    try {
        ThreadUtils.runOnBackgroundThread {
            // The result is typed Any, so uiAction must cast it back itself.
            val result = action.invoke()
            ThreadUtils.runOnUiThread {
                uiAction.invoke(result)
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }

}

fun Activity.hideKeyBoard() {
    try {
        CtripInputMethodManager.hideSoftInput(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


fun TextView.cttourShowBoldStyle(bold: Boolean) {
    // Passing false resets to Typeface.DEFAULT, replacing any custom font previously set.
    this.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}
