/*
 * Wraps a caller-supplied view in a full-width popup that leaves 88dp of the screen height
 * uncovered. The constructor dims the host activity's window to half alpha, then inflates a layout
 * and puts the view into its section container.
 */
package ctrip.android.tour.vacationDetailNew.component

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil

class ContentPopupWindow : PopupWindow {

    private val activity: Activity?
    private val contentView: View

    /**
     * The popup is fully configured inside the constructor, so it is ready to show once built.
     * With a null activity the dimming does nothing.
     */
    constructor(activity: Activity?, contentView: View) : super(activity) {
        this.activity = activity
        this.contentView = contentView
        inflateContent()
    }

    private fun inflateContent() {
        configurePopup()
        val root = LayoutInflater.from(activity).inflate(R.layout.tour_vacation_detail_progress_popup, null)
        val section = root.findViewById<View>(R.id.tour_vacation_detail_popup_section) as LinearLayout
        // Clearing the section first leaves the passed view as its only child.
        section.removeAllViews()
        section.addView(contentView)
        setContentView(root)
    }

    private fun configurePopup() {
        setWindowAlpha(0.5f)
        isOutsideTouchable = true
        isFocusable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = CommonUtil.getScreenHeight(activity) - CommonUtil.dp2px(activity, 88f)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.PopupFadeAnimation
    }

    /**
     * This changes the whole activity window, not the popup.
     */
    fun setWindowAlpha(alpha: Float) {
        val lp = activity?.window?.attributes
        lp?.alpha = alpha
        activity?.window?.attributes = lp
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
