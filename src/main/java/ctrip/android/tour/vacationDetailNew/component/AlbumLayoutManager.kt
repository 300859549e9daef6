package ctrip.android.tour.vacationDetailNew.component

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * Layout manager of the comment album strips. The strip lies inside the page's scroll view, so
 * it never scrolls vertically itself.
 */
class AlbumLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
