/*
 * Holds one page tab's label, bubble, icon, blocks and carousel items; both lists use the same
 * block type.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class PageTabInfo : Serializable{
    var blocks : ArrayList<BlocksInfo>? = null
    var pageTabName : String? = null
    var pageTabId : String? = null
    var pageTabBubble : String? = null
    var pageTabIconUrl : String? = null
    /**
     * Not nullable; stays 0 unless assigned.
     */
    var pageIndex : Int = 0
    var carousels : ArrayList<BlocksInfo>? = null

}
