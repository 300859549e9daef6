/*
 * Extends StaggeredGridLayoutManager to report single first and last visible positions and to
 * tolerate layout failures. Each query resets a per-thread two-slot buffer to NO_POSITION, lets
 * the base class fill it per span, then collapses the slots into one value. A GridView that takes
 * focus has its focus request absorbed.
 */
package ctrip.android.tour.business.component.pulltorefresh

import android.view.View
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 弃用
 */
@Deprecated("废弃")
class VacationHomeStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    /**
     * One reused array per thread; the library requires the array to hold at least spanCount
     * entries, and two slots fit two spans.
     */
    private val positionBuffer: ThreadLocal<IntArray> = object : ThreadLocal<IntArray>() {
        protected fun createBuffer(): IntArray {
            return IntArray(2)
        }
        override fun initialValue(): IntArray {
            return createBuffer()
        }
    }


    init {
        // The base class will not rearrange items to close gaps between spans.
        gapStrategy = GAP_HANDLING_NONE
    }

    /**
     * An exception from the base layout pass is printed and swallowed instead of propagating.
     */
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
     * Returning false lets RecyclerView skip the pre-layout pass used for predictive animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }


    // 获取第一个可见位置
    fun findFirstVisibleItemPosition(): Int {
        val positions = getPositionBuffer()
        findFirstVisibleItemPositions(positions)
        // 处理-1
        return when {
            // A span may report NO_POSITION. The other span is used then, and it may also be
            // NO_POSITION. Otherwise the smaller of the two is the first visible item.
            positions[0] < 0 -> positions[1]
            // Examples: [3, -1] gives 3, [4, 2] gives 2, and [-1, -1] gives -1 through the first
            // branch.
            positions[1] < 0 -> positions[0]
            else -> minOf(positions[0], positions[1])
        }
    }

    // 获取最后一个可见位置
    fun findLastVisibleItemPosition(): Int {
        val positions = getPositionBuffer()
        // maxOf lets any real position beat NO_POSITION (-1): [-1, 7] gives 7, and only [-1, -1]
        // gives -1.
        findLastVisibleItemPositions(positions)
        // 处理-1
        return maxOf(positions[0], positions[1])
    }

    // 获取第一个完全可见位置
    fun findFirstCompletelyVisibleItemPosition(): Int {
        val positions = getPositionBuffer()
        findFirstCompletelyVisibleItemPositions(positions)
        // Only the first span's entry is returned, and it may be NO_POSITION.
        return positions[0]
    }

    private fun getPositionBuffer(): IntArray {
        // Both slots are reset on every call, so values from the previous query on this thread
        // never carry into the next one.
        val positions = positionBuffer.get() ?: IntArray(2)
        // 重置缓存数据
        positions[0] = RecyclerView.NO_POSITION
        positions[1] = RecyclerView.NO_POSITION
        return positions
    }

    /**
     * 获得焦点的是GridView时直接消费，不交给父类处理
     */
    override fun onRequestChildFocus(
        parent: RecyclerView,
        state: RecyclerView.State,
        child: View,
        focused: View?
    ): Boolean {
        // Returning true marks the request as handled, so RecyclerView does not scroll the focused
        // GridView's item into view.
        if (focused is GridView) {
            return true
        }
        return super.onRequestChildFocus(parent, state, child, focused)
    }


}
