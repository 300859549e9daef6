/*
 * Holds the tab name, an even position and an offset for each card. Subclasses can read these
 * values, but only bind can set them.
 */
package ctrip.android.tour.vacationhome.delegate.card

import ctrip.android.tour.vacationhome.delegate.AdapterDelegate

abstract class PageTabBase : AdapterDelegate() {

    var position: Int = 0
        private set
    var offset: Int = 0
        private set
    var pageTab: String = ""
        private set

    fun bind(position: Int, pageTab: String, offset: Int) {
        this.pageTab = pageTab
        // Odd positions are rounded up to the next even one
        this.position = if (position % 2 != 0) position + 1 else position
        this.offset = offset
    }

}
