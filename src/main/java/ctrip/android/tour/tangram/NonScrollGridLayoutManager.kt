/*
 * Grid layout manager that reports no vertical scrolling and wraps each layout pass in a catch of
 * any Throwable. It prints the stack trace so that a failed pass does not crash the host.
 */
package ctrip.android.tour.tangram

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * 禁止滑动的GridLayoutManager
 */
class NonScrollGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

     override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
          try {
               super.onLayoutChildren(recycler, state)
          } catch (e: Throwable) {
               // Errors, not only exceptions, stop here, so the children may stay partly laid out.
               e.printStackTrace()
          }
     }

    // 禁止垂直滑动
    override fun canScrollVertically(): Boolean {
        return false
    }
}
