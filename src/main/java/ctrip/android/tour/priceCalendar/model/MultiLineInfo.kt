/*
 * One selectable line with its booking limits, stock, price and validity.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class MultiLineInfo : Serializable{
    var productId: Int = 0
    var alias: String? = null
    var name: String? = null
    var isChildBook: Boolean = false
    /**
     * minPerson and maxPerson both start at 0 until set.
     */
    var minPerson = 0
    var maxPerson = 0
    var valid: Boolean = false
    var checked: Boolean = false //多线路用，记录是否选中
    var inventory = 0
    var price = 0
}
