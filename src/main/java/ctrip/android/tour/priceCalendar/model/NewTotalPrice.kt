/*
 * A price summary; amounts and counts are held as text, while save is an Int.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class NewTotalPrice: Serializable {
    var totalPrice: String?=null
    var selectedCount: String?=null
    var totalCount: String?=null
    var reducedAmount: String?=null
    var save=0
}
