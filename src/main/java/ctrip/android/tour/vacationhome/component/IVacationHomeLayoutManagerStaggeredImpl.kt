/*
 * Adapts VacationHomeStaggeredGridLayoutManager to IVacationHomeLayoutManager, forwarding to its
 * merged single-position lookups instead of the per-span ones.
 */
package ctrip.android.tour.vacationhome.component

import android.support.v7.widget.RecyclerView

class IVacationHomeLayoutManagerStaggeredImpl(val wrappedManager: VacationHomeStaggeredGridLayoutManager) : IVacationHomeLayoutManager {
    override fun layoutManager(): RecyclerView.LayoutManager = wrappedManager

    override fun findFirstVisibleItemPosition(): Int = wrappedManager.findFirstVisibleItemPosition()
    override fun findLastVisibleItemPosition(): Int = wrappedManager.findLastVisibleItemPosition()
}
