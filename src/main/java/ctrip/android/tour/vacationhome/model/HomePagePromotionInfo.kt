/*
 * Serializable promotion record with boxed numbers, date and text strings and an optional
 * HomePagePromotionLink; every field starts null.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePagePromotionInfo : Serializable {
    /**
     * Int? and Double? become boxed Integer and Double on the JVM, so callers must handle null
     * before doing arithmetic.
     */
    var promotionId: Int? = null
    var title: String? = null
    var effectStartDate: String? = null
    var effectEndDate: String? = null
    var effectDay: String? = null
    var price: Double? = null
    var description: String? = null
    var type: String? = null
    var linkButton: HomePagePromotionLink? = null
    var effectDesc: String? = null
}
