package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

/**
 * Unit price and currency as text, with total and count starting at -1.
 */
class OtherTotalPrice : Serializable {
    var unitPrice: String? = null
    var currency: String? = null
    var totalPrice = -1
    var count = -1
}
