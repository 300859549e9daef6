/*
 * Open linear layout manager that keeps normal scrolling but catches any Throwable thrown during a
 * layout pass and prints its stack trace rather than rethrowing it.
 */
package ctrip.android.tour.tangram

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * 安全的 LinearLayoutManager
 * 处理布局异常，避免崩溃
 */
open class SafeLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {
    
    /**
     * A subclass that overrides this keeps the guard only if it calls super.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Throwable) {
            e.printStackTrace()
            // 记录异常但不崩溃
        }
    }
}
