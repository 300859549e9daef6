/*
 * Serializable list of HomePageFloorExact categories plus a separate nullable count.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageFloorExactData : Serializable {
    var category: ArrayList<HomePageFloorExact>? = null
    var count: Int? = null
}
