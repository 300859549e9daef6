package ctrip.android.tour.business.component.headerScrollView

import android.view.View

/**
 * Tracks the inner scrollable view of a [HeaderScrollView] (for example the detail web view) and
 * tells whether it is scrolled to its top.
 */
class HeaderScrollHelper {

    interface ScrollableContainer {
        fun getScrollableView(): View?
    }

    private var scrollableContainer: ScrollableContainer? = null

    fun setCurrentScrollableContainer(container: ScrollableContainer?) {
        scrollableContainer = container
    }

    /**
     * True when there is no inner view or it cannot scroll further up.
     */
    fun isTop(): Boolean {
        val view = scrollableContainer?.getScrollableView() ?: return true
        return !view.canScrollVertically(-1)
    }
}
