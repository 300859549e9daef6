/*
 * A nullable key and value string pair, as listed in Other.extendInfo.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class Extend : Serializable {
    var key: String? = null
    var value: String? = null

}
