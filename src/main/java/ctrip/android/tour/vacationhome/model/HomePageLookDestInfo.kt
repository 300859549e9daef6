/*
 * Serializable destination record that HomePageLookTabsInfo.dests collects. It holds nullable
 * strings for identity, display text and links, plus a nullable list of PoiObj entries.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePageLookDestInfo : Serializable {
    var destId: String? = null
    var destName: String? = null
    var tag: String? = null
    var searchword: String? = null
    var url: String? = null
    var imgUrl: String? = null
    var recomendReason: String? = null
    var travelLab: String? = null
    var poiList: ArrayList<PoiObj>? = null
}
