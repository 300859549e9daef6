/*
 * Scroll listener whose two overrides only forward to the RecyclerView.OnScrollListener base, so
 * scrolling adds no behavior; lastPosition starts at -1.
 */
package ctrip.android.tour.aroundTravel

import android.support.v7.widget.RecyclerView

class AroundTravelScrollListener internal constructor() : RecyclerView.OnScrollListener() {

    private var lastPosition = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

}
