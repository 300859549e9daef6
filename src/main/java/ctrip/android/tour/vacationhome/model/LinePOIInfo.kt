/*
 * Serializable model naming a POI and its top-level entry, each by ID and name.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class LinePOIInfo : Serializable {
    var POIID: String? = null
    var POIName: String? = null
    var topID: String? = null
    var topName: String? = null
}
