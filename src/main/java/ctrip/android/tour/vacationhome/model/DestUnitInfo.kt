/*
 * Serializable titled, typed group holding a nullable list of DestInfo entries.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class DestUnitInfo : Serializable {
    var title: String? = null
    var type: String? = null
    var dests: ArrayList<DestInfo>? = null
}
