/*
 * One departure date's details, with its prices and remaining inventory.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class DepartInfo : Serializable{
    var departDate: String? = null//开营=开团
    var tourInfo: TourInfo? = null
    var reTime: String? = null
    var dayStr: Int = 0
    var time: String? = null
    var productPrices: MutableList<ProductPrice>? = null
    /**
     * Starts at -1, unlike the 0 default in DailyMinPrice.
     */
    var inventory: Int = -1
}
