/*
 * Spaces grid items by setting 4dp (half of 8dp) on the left and right of each item, 10dp on top
 * for positions 0 to 3 and 8dp for all later ones, with no bottom offset. The indexed set calls
 * Rect.set(left, top, right, bottom). Views the layout manager cannot place get no offset.
 */
package ctrip.android.tour.business.calendar

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.tour.util.CommonUtil

class VacationHomeTopItemDecoration internal constructor(recyclerView: RecyclerView) :
    RecyclerView.ItemDecoration() {
    val offset: Int
    val tendp: Int

    init {
        offset = CommonUtil.dp2px(recyclerView.context, 8f)
        tendp = CommonUtil.dp2px(recyclerView.context, 10f)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.layoutManager?.getPosition(view) ?: -1
        if (position > -1) {
            outRect[offset / 2, if (position < 4) tendp else offset, offset / 2] = 0
        }
    }
}
