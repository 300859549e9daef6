/*
 * Adapts a LinearLayoutManager to IVacationHomeLayoutManager by forwarding each call unchanged to
 * the wrapped manager.
 */
package ctrip.android.tour.business.component.pulltorefresh

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The wrapped manager is a public property, and layoutManager() returns that same instance.
 */
class IVacationHomeLayoutManagerLinearImpl(val wrappedManager: LinearLayoutManager) :
    IVacationHomeLayoutManager {

    override fun layoutManager(): RecyclerView.LayoutManager {
        return wrappedManager
    }

    override fun findFirstVisibleItemPosition(): Int {
        return wrappedManager.findFirstVisibleItemPosition()
    }

    override fun findLastVisibleItemPosition(): Int {
        return wrappedManager.findLastVisibleItemPosition()
    }

}
