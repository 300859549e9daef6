/*
 * Serializable destination tile within a tab, holding ids, display fields, a link, a row number
 * and distance data.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageFloorExactTabsDests : Serializable {
    /**
     * This id is an Int here, whereas DestInfo keeps destId as a String.
     */
    var destId: Int? = null
    var destName: String? = null
    var bgColor: String? = null
    var imgUrl: String? = null
    var url: String? = null
    var tag: String? = null
    var searchword: String? = null
    var recomendReason: String? = null
    var travelLab: String? = null
    var rowNum: Int? = null
    var type: String? = null
    var distance: Double? = null
    /**
     * Nullable list of PoiObj entries, which stays null when absent rather than empty.
     */
    var poiList : ArrayList<PoiObj> ?= null
}
