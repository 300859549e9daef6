/*
 * Shows a fixed layout inside a dialog fragment with a transparent window background, and closes
 * itself when the close icon is tapped.
 */
package ctrip.android.tour.vacationDetailNew.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ctrip.android.tour.R

class CouponDismissDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.dialog_common_coupon_dismiss, container)
        setTransparentBackground()
        bindViews(view)
        return view
    }

    private fun bindViews(view: View?) {
        view?.findViewById<View>(R.id.vacation_coupon_dialog_close_iv)?.setOnClickListener {
            this@CouponDismissDialog.dismiss()
        }
    }

    private fun setTransparentBackground() {
        // This is called from onCreateView, when DialogFragment has already created its dialog, so
        // the window can be styled before the view is returned.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
