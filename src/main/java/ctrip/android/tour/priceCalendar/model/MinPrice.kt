/*
 * One price for a date, with a remark and the product it belongs to.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class MinPrice : Serializable {
    var date: String? = null
    var price: Int = 0
    var priceRemark: String? = null

    var productId: Int = 0
}
