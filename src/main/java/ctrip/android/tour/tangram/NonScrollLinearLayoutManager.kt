/*
 * Deprecated linear layout manager that reports no vertical scrolling and catches any Throwable
 * raised while laying out children. It prints the Throwable instead of letting it propagate.
 */
package ctrip.android.tour.tangram

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * 禁止滑动的LinearLayoutManager
 *
 * @deprecated 不用了
 */
@Deprecated("不用了")
class NonScrollLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 禁止垂直滑动
    override fun canScrollVertically(): Boolean {
        // Only vertical scrolling is blocked; a horizontal orientation keeps the inherited
        // LinearLayoutManager scrolling.
        return false
    }
}
