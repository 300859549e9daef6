/*
 * Shows a short centered toast, reusing the single Toast held on PriceCalendarUtil so later
 * messages only replace its text rather than creating new toasts.
 */
package ctrip.android.tour.priceCalendar.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

internal class ToastRunnable(private val context: Context?, private val message: String?) : Runnable {
    override fun run() {
        if (PriceCalendarUtil.toast == null) {
            PriceCalendarUtil.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            PriceCalendarUtil.toast?.setGravity(Gravity.CENTER, 0, 0)
        } else {
            PriceCalendarUtil.toast?.setText(message)
        }
        PriceCalendarUtil.toast?.show()
    }
}
