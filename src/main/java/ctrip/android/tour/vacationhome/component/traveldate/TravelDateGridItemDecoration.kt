/*
 * Adds horizontal spacing and an 8dp bottom gap to each cell of a grid RecyclerView. Both
 * horizontal widths are worked out once, as the screen width times ratios taken from
 * VacationHomeTravelDateSelectionAdapter. The cell's column is its adapter position modulo the
 * span count, and the column decides which side gets the outer margin.
 */
package ctrip.android.tour.vacationhome.component.traveldate

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import ctrip.android.tour.util.CommonUtil

class TravelDateGridItemDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    val leftRightRatio = CommonUtil.getScreenWidth(recyclerView.context) * VacationHomeTravelDateSelectionAdapter.LEFT_RATIO
    val middleRatio = CommonUtil.getScreenWidth(recyclerView.context) * VacationHomeTravelDateSelectionAdapter.MIDDLE_RATIO
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val bottomOffset = CommonUtil.dp2px(recyclerView.context, 8F)
        parent?.let {
            if (view != null && parent.layoutManager is GridLayoutManager) {
                // getChildAdapterPosition returns -1 (NO_POSITION) for a view that is not bound to
                // an adapter item, and such a view gets no offsets.
                val itemPos = parent.getChildAdapterPosition(view)//获取当前item的位置
                val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
                if (itemPos > -1) {
                    // With spanCount 4, position 5 gives column 1, which is padded by half the
                    // middle gap on both sides. Column 0 takes the outer margin on its left, and
                    // column 3 or higher takes it on its right. Two neighbouring halves add up to
                    // one full middle gap.
                    when (itemPos % spanCount) {
                        0 -> {//如果是第一列
                            outRect?.set(leftRightRatio.toInt(), 0, (middleRatio / 2F).toInt(), bottomOffset) // 第一个item需要向右偏移的距离
                        }
                        1 -> {//如果是第二列
                            outRect?.set((middleRatio / 2F).toInt(), 0, (middleRatio / 2F).toInt(), bottomOffset)
                        }
                        2 -> {//如果是第三列
                            outRect?.set((middleRatio / 2F).toInt(), 0, (middleRatio / 2F).toInt(), bottomOffset)
                        }
                        else -> {
                            outRect?.set((middleRatio / 2F).toInt(), 0, leftRightRatio.toInt(), bottomOffset)
                        }
                    }
                }
            }
        }
    }
}
