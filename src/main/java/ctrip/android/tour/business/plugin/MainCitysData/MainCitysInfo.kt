package ctrip.android.tour.business.plugin.MainCitysData

import java.io.Serializable

/**
 * Fields keep these defaults unless the JSON parser sets them.
 */
class MainCitysInfo : Serializable {
    var mainCity = 0

    // Accessors keep the "IsFlowCity" bean name used when parsing the response JSON
    @get:JvmName("getIsFlowCity")
    @set:JvmName("setIsFlowCity")
    var isFlowCity : Boolean = false
}
