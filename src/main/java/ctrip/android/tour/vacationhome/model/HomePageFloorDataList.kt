/*
 * Serializable description of one floor, with its id, name, description and nullable sort number.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageFloorDataList : Serializable {
    var floorId: String? = null
    var floorName: String? = null
    var floorDesc: String? = null
    var floorSort: Int? = null
}
