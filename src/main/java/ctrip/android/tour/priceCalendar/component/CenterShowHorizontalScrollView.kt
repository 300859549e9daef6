/*
 * Keeps a row of item views in a horizontally scrolling strip and, when told which item was
 * clicked, smoothly scrolls so that item sits in the middle of the screen. Callers fill the strip
 * through removeAllItemViews and addItemView, and onClicked looks items up by their position in
 * that row. lastPosition keeps the scroll offset that the latest onClicked asked for.
 */
package ctrip.android.tour.priceCalendar.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import ctrip.android.tour.util.CommonUtil

/**
 * description: 居中显示 HorizontalScrollView
 */
class CenterShowHorizontalScrollView(context: Context, attrs: AttributeSet): HorizontalScrollView(context, attrs) {

    /**
     * The only direct child of the scroll view, so every item goes into this horizontal row.
     */
    val linear: LinearLayout = LinearLayout(context)
    var lastPosition = 0

    init {
        linear.orientation = LinearLayout.HORIZONTAL
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The row's 15dp left margin counts inside childView.left, which is what onClicked
        // measures from.
        linearLayoutParams.leftMargin = CommonUtil.dp2px(context, 15f)
        linear.gravity = Gravity.CENTER_VERTICAL
        this.addView(linear, linearLayoutParams)
    }

    fun onClicked(position: Int) {
        // A position of -1 means nothing is selected, so the strip does not scroll.
        if (position == -1) return
        // Posting the work waits until layout has run, so the child's left and width are measured
        // values.
        this.post {
            val childView = linear.getChildAt(position)
            val childWidth = childView.width
            val screenWidth = CommonUtil.getScreenWidth(context)
            // The target offset centres the child on the screen width. For example, left 600,
            // width 100 and screen 1080 give 600 - (540 - 50) = 110.
            var x = childView.left - (screenWidth / 2 - childWidth / 2)

            // Subtracting the current scroll position turns the target into a delta for
            // smoothScrollBy; lastPosition records the offset requested.
            x -= scrollX
            lastPosition = scrollX + x
            this.smoothScrollBy(x, 0)
        }
    }

    fun removeAllItemViews() {
        linear.removeAllViews()
    }

    fun addItemView(itemView: View, params: LinearLayout.LayoutParams) {
        linear.addView(itemView, params)
    }

}
