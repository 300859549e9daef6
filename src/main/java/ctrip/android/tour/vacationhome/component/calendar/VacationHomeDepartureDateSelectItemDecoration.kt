package ctrip.android.tour.vacationhome.component.calendar

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import ctrip.android.tour.util.CommonUtil

/**
 * Spaces the cells of a four-column grid by 5dp. Each cell gets left, top and bottom spacing, and
 * only last-column cells also get right spacing, so neighboring cells are separated by one gap,
 * not two.
 */
class VacationHomeDepartureDateSelectItemDecoration(recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

    val offset: Int = CommonUtil.dp2px(recyclerView.context, 5f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent?.getLayoutManager()
        if (parent == null) {
            return
        }

        if (view == null) {
            return
        }

        // A view the layout manager cannot place gives -1, and then no offsets are set.
        val position = layoutManager?.getPosition(view) ?: -1
        if (position > -1) {
            // 每行4列：最后一列四边都留间距，其余列不留右间距
            if (position % 4 != 3) {
                outRect?.set(offset, offset, 0, offset)
            } else {
                outRect?.set(offset, offset, offset, offset)
            }

        }

    }
}
