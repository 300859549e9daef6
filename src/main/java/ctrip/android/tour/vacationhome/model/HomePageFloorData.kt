/*
 * Serializable list of floor entries, alongside a separate nullable count value.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageFloorData : Serializable {
    var floors: ArrayList<HomePageFloorDataList>? = null
    var count: Int? = null
}
