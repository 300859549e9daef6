/*
 * Three child-rule texts; each starts as an empty string, never null.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class ChildStandard : Serializable {
    var title: String =""
    var age: String =""
    var content: String =""
}
