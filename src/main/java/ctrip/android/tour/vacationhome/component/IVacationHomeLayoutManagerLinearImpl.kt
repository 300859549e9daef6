/*
 * Adapts a LinearLayoutManager to IVacationHomeLayoutManager by returning it as is and forwarding
 * both visible-position queries to it unchanged.
 */
package ctrip.android.tour.vacationhome.component

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class IVacationHomeLayoutManagerLinearImpl(val wrappedManager: LinearLayoutManager) : IVacationHomeLayoutManager {
    override fun layoutManager(): RecyclerView.LayoutManager = wrappedManager

    override fun findFirstVisibleItemPosition(): Int = wrappedManager.findFirstVisibleItemPosition()
    override fun findLastVisibleItemPosition(): Int = wrappedManager.findLastVisibleItemPosition()
}
