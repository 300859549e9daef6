/*
 * A staggered grid layout manager with gap handling off and predictive animations off. It catches
 * and prints any exception thrown during layout. It adds single-position first and last visible
 * lookups that merge the per-span results.
 */
package ctrip.android.tour.vacationhome.component

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

class VacationHomeStaggeredGridLayoutManager : StaggeredGridLayoutManager {
    constructor(spanCount: Int, orientation: Int) : super(spanCount, orientation) {
        gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
    }

    /**
     * A per-thread two-slot buffer reused by both lookups. The library rejects a buffer shorter
     * than the span count, so these lookups fit at most two spans.
     */
    private val tempSpans = object : ThreadLocal<IntArray>() {
        override fun initialValue(): IntArray {
            return createSpanBuffer()
        }

        protected fun createSpanBuffer(): IntArray {
            return IntArray(2)
        }
    }

    fun findFirstVisibleItemPosition(): Int {
        val positions = takeSpanBuffer()
        findFirstVisibleItemPositions(positions)
        // A span with nothing visible reports -1 and is ignored: [-1, 4] gives 4, [3, 5] gives 3,
        // and [-1, -1] gives -1.
        return if (positions[0] < 0) positions[1] else if (positions[1] < 0) positions[0] else minOf(positions[0], positions[1])
    }

    fun findLastVisibleItemPosition(): Int {
        val positions = takeSpanBuffer()
        findLastVisibleItemPositions(positions)
        // A -1 from an empty span loses to any real position, so [7, -1] gives 7.
        return maxOf(positions[0], positions[1])
    }

    private fun takeSpanBuffer(): IntArray {
        val spans = tempSpans.get() ?: IntArray(2)
        // Reset to -1 on every call because the same buffer is shared between calls on a thread.
        spans[0] = -1
        spans[1] = -1
        return spans
    }
}
