/*
 * Gives items of a grid RecyclerView horizontal spacing and an 8 dp bottom gap. The outer edges
 * get a wider margin than the gaps between columns. Both horizontal values are fractions of the
 * screen width and are computed once, when the decoration is built.
 */
package ctrip.android.tour.business.traveldate

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.tour.util.CommonUtil

internal class VacationHomeTravelDateItemDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

    /**
     * This is 3.2% of the screen width and serves as the outer margin; e.g. a 1080 px wide screen
     * gives 34.56, which is truncated to 34 px where it is applied.
     */
    val leftRightRatio = CommonUtil.getScreenWidth(recyclerView.context) * 0.032f
    val middleRatio = CommonUtil.getScreenWidth(recyclerView.context) * 0.021f
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val verticalDivider = CommonUtil.dp2px(recyclerView.context, 8f)
        if (parent.layoutManager is GridLayoutManager) {
            val itemPosition = parent.getChildAdapterPosition(view)
            val layoutManager = parent.layoutManager as GridLayoutManager
            val spanCount = layoutManager.spanCount
            // An adapter position of -1 means the view isn't tied to an item, and such a view gets
            // no offsets.
            if (itemPosition > -1) {
                // Column 0 gets the outer margin on its left, columns 1 and 2 get half the middle
                // gap on each side, and every later column gets the outer margin on its right.
                // With a span count of 4, that puts the wide margins only on the outermost
                // columns.
                val res = itemPosition % spanCount
                if (res == 0) {
                    outRect[leftRightRatio.toInt(), 0, (middleRatio / 2f).toInt()] = verticalDivider
                } else if (res == 1) {
                    outRect[(middleRatio / 2f).toInt(), 0, (middleRatio / 2f).toInt()] = verticalDivider
                } else if (res == 2) {
                    outRect[(middleRatio / 2f).toInt(), 0, (middleRatio / 2f).toInt()] = verticalDivider
                } else {
                    outRect[(middleRatio / 2f).toInt(), 0, leftRightRatio.toInt()] = verticalDivider
                }
            }
        }
    }
}
