/*
 * The lowest total price and inventory for a date, with its per-product prices.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class DailyMinPrice: Serializable {
    var date: String? = null
    var price: Int = 0  //最小总价
    var inventory: Int = 0
    var productPrices: MutableList<ProductPrice>? = null
}
