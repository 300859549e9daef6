/*
 * Watches how far the view has scrolled and reports when a child of its content tagged "fix" nears
 * the top. After each layout change, onLayout finds that child inside the first child, which must
 * be a LinearLayout. Every draw then compares scrollY with a threshold built from the child's top,
 * fixMargin and headerOffset. onFix and onDismiss fire only when the fixActive flag changes.
 * onLayout must set mFixView before the first draw.
 */
package ctrip.android.tour.vacationDetail.component

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.tour.business.component.headerScrollView.HeaderScrollView
import ctrip.android.tour.util.CommonUtil

class CustomHeaderScrollView: HeaderScrollView {

    private var fixReached = false
    private var fixActive = false

    private var headerOffset: Int
    private var fixMargin: Int
    private lateinit var mFixView: View

    var onFix: () -> Unit = {}
    var onDismiss: () -> Unit = {}

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // headerOffset is 51dp, plus the status bar height when a transparent status bar is
        // supported, so the threshold allows for the top bar.
        headerOffset = CommonUtil.dp2px(context, 51f)
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            val statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(context)
            headerOffset += statusBarHeight
        }
        fixMargin = CommonUtil.dp2px(context, 36.5f)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas!!)
        // At density 2, with a 40px status bar, headerOffset is 142 and fixMargin 73, so a child
        // at top 800 fires when scrollY reaches 731.
        if (scrollY >= mFixView.top + fixMargin - headerOffset) {
            triggerFix()
            fixReached = true
        } else {
            triggerDismiss()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            val linearLayout = getChildAt(0) as LinearLayout
            if (linearLayout != null) {
                val childCount = linearLayout.childCount
                // The children are scanned in order, so if several carry the tag, the last one
                // wins.
                for (i in 0 until childCount) {
                    val linearChildView = linearLayout.getChildAt(i)
                    if (linearChildView.tag != null
                            && linearLayout.getChildAt(i).tag == "fix") {
                        mFixView = linearLayout.getChildAt(i)
                    }
                }
            }
        }
    }

    private fun triggerFix() {
        // dispatchDraw calls this on every frame, so the flag limits onFix to one call per
        // crossing.
        if (!fixActive) {
            onFix()
            fixActive = true
        }
    }

    private fun triggerDismiss() {
        if (fixActive) {
            onDismiss()
            fixActive = false
        }
    }
}
