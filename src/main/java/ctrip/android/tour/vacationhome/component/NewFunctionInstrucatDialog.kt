/*
 * Shows a full-window overlay in a DialogFragment with a transparent window background. The dialog
 * closes as soon as any touch reaches the RelativeLayout found in that view. The public inflater
 * must be assigned before the fragment builds its view; if it is not, no view is returned.
 */
package ctrip.android.tour.vacationhome.component

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

class NewFunctionInstrucatDialog : DialogFragment() {

    var inflater: LayoutInflater? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.TextAppearance_Theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the inflater set on this dialog, not the one passed in
        val contentView = this.inflater?.inflate(1677918370, null)
        // Runs inside onCreateView, where the fragment's dialog object already exists.
        setupDialogWindow()
        bindDismissListener(contentView)
        return contentView
    }

    private fun setupDialogWindow() {
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // Back press and outside taps can also close it.
        isCancelable = true
    }

    private fun bindDismissListener(contentView: View?) {
        (contentView?.findViewById<View>(1678050045) as? RelativeLayout)?.setOnTouchListener(DismissListener())
    }

    private inner class DismissListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Dismisses on the first touch event of any kind; returning false leaves the event
            // unconsumed.
            dismiss()
            return false
        }
    }
}
