/*
 * Builds one orange 12sp text line per cue inside the parent layout, and hides the whole block
 * when no line is left to show. initViews must run first to pick up the container, and bindCues
 * then rebuilds the lines from scratch on each call.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.vacationDetail.modelV4.EmotionalCue

/**
 * The cue lines under the product title (for example recent bookings), one line per cue with
 * content, highest weight first.
 */
class EmotionalCuesDelegate(
    context: Context?,
    activity: TourBaseActivity?,
    view: View?
) : BaseDelegate<List<EmotionalCue>>(context, activity, view) {

    private var container: LinearLayout? = null

    override fun initViews() {
        // If the parent view is not a LinearLayout, container stays null and bindCues adds no
        // lines.
        container = parentView as? LinearLayout
        setParentVisibility(View.GONE)
    }

    fun bindCues(cues: List<EmotionalCue>, fromNetwork: Boolean) {
        // Clears the lines of any earlier bind, so repeated calls do not stack duplicates.
        container?.removeAllViews()
        // Cues with null or empty content are dropped before sorting. For example, weights 1, 5
        // and 3 show in the order 5, 3, 1.
        val shown = cues.filter { !TextUtils.isEmpty(it.content) }.sortedByDescending { it.weight }
        for (cue in shown) {
            val textView = TextView(context)
            textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.setPadding(0, CommonUtil.dp2px(context, 2f), 0, CommonUtil.dp2px(context, 2f))
            textView.setTextColor(Color.parseColor("#FF7700"))
            textView.textSize = 12f
            textView.text = cue.content
            container?.addView(textView)
        }
        setParentVisibility(if (shown.isEmpty()) View.GONE else View.VISIBLE)
    }
}
