/*
 * A serializable record of a featured district: names, id and region flags as in DistrictInfo,
 * plus an image URL and badge text.
 */
package ctrip.android.tour.business.districtlist

import java.io.Serializable

class HotDistrictInfo : Serializable {
    var name: String = ""

    var displayName: String = ""
    var districtId: Int = 0// 目的地ID
    @get:JvmName("getIsHkMoTw")
    @set:JvmName("setIsHkMoTw")
    var isHkMoTw: Boolean = false
    @get:JvmName("getIsOverSeas")
    @set:JvmName("setIsOverSeas")
    var isOverSeas: Boolean = false
    var imageUrl: String = ""
    var badge: String = ""
}
