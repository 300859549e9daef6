/*
 * Activity extension that hides the soft keyboard, printing rather than rethrowing any exception.
 */
package ctrip.android.tour.vacationhome.keyboard

import android.app.Activity

import ctrip.foundation.imm.CtripInputMethodManager

fun Activity.hideKeyboard() {
    try {
        CtripInputMethodManager.hideSoftInput(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
