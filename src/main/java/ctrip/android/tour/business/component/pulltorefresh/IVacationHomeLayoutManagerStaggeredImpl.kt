/*
 * Adapts VacationHomeStaggeredGridLayoutManager to IVacationHomeLayoutManager, so staggered and
 * linear lists answer the same visibility queries.
 */
package ctrip.android.tour.business.component.pulltorefresh

import androidx.recyclerview.widget.RecyclerView

class IVacationHomeLayoutManagerStaggeredImpl(val wrappedManager: VacationHomeStaggeredGridLayoutManager) :
    IVacationHomeLayoutManager {

    override fun layoutManager(): RecyclerView.LayoutManager {
        return wrappedManager
    }

    /**
     * Returns the single position the wrapped manager collapses from its per-span results.
     */
    override fun findFirstVisibleItemPosition(): Int {
        return wrappedManager.findFirstVisibleItemPosition()
    }

    override fun findLastVisibleItemPosition(): Int {
        return wrappedManager.findLastVisibleItemPosition()
    }

}
