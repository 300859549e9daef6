/*
 * Serializable string key/value pair where both sides are nullable and start as null.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageFloorExactInfo : Serializable {
    var key: String? = null
    var value: String? = null
}
