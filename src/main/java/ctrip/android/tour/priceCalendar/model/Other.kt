/*
 * A named price group with its total, items and extra key-value info.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class Other : Serializable {
    var name: String? = null
    var totalPrice: OtherTotalPrice? = null
    var priceList: MutableList<PriceItem>? = null
    var extendInfo: MutableList<Extend>? = null
    var clicked = false
    /**
     * priceType and sortKey both start at -1.
     */
    var priceType = -1
    var sortKey=-1
}
