/*
 * Abstracts a RecyclerView layout manager so callers can read its first and last visible item
 * positions.
 */
package ctrip.android.tour.business.component.pulltorefresh

import androidx.recyclerview.widget.RecyclerView

interface IVacationHomeLayoutManager {

    fun layoutManager(): RecyclerView.LayoutManager
    fun findFirstVisibleItemPosition(): Int
    fun findLastVisibleItemPosition(): Int

}
