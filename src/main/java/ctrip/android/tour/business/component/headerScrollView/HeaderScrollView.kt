package ctrip.android.tour.business.component.headerScrollView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * A scroll view whose last part holds an inner scrollable view (the detail web view). The header
 * scrolls away first; once the page is scrolled to its end (less the pinned top offset), touches
 * go to the inner view until that is back at its own top.
 */
open class HeaderScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface OnScrollListener {
        fun onScroll(currentY: Int, maxY: Int)
    }

    private val scrollHelper = HeaderScrollHelper()
    private var onScrollListener: OnScrollListener? = null
    private var topOffset = 0

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    fun setCurrentScrollableContainer(container: HeaderScrollHelper.ScrollableContainer?) {
        scrollHelper.setCurrentScrollableContainer(container)
    }

    /**
     * Height in pixels of the bar pinned over the top of the page (title bar, tabs).
     */
    fun setTopOffset(offset: Int) {
        topOffset = offset
    }

    /**
     * The largest scroll offset: content height less the view height, never below 0.
     */
    fun getMaxY(): Int {
        val child = if (childCount > 0) getChildAt(0) else null
        return Math.max(0, (child?.height ?: 0) - height)
    }

    private fun isStuck(): Boolean {
        return scrollY >= getMaxY() - topOffset && getMaxY() > 0
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While stuck at the end with the inner view scrolled down, the inner view keeps the touch.
        if (isStuck() && !scrollHelper.isTop()) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollListener?.onScroll(t, getMaxY())
    }

    /**
     * Re-applies the scroll position after the content height changed: an offset past the new end
     * is pulled back, and the listener hears the current position.
     */
    fun solveZDP() {
        if (scrollY > getMaxY()) {
            scrollTo(0, getMaxY())
        }
        onScrollListener?.onScroll(scrollY, getMaxY())
    }
}
