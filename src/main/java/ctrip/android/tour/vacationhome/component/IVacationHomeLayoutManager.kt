/*
 * Lets callers reach the wrapped layout manager and its visible item range without knowing its
 * kind.
 */
package ctrip.android.tour.vacationhome.component

import android.support.v7.widget.RecyclerView

interface IVacationHomeLayoutManager {
    fun layoutManager(): RecyclerView.LayoutManager

    fun findFirstVisibleItemPosition(): Int
    fun findLastVisibleItemPosition(): Int
}
