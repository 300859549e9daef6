/*
 * A serializable record of one selectable district: names, id, pinyin and first letter, region
 * flags and a hot flag.
 */
package ctrip.android.tour.business.districtlist

import java.io.Serializable

class DistrictInfo : Serializable {
    var name: String = ""

    var displayName: String = ""
    var districtId: Int = 0// 目的地ID
    /**
     * JvmName makes the Java accessors getIsHkMoTw/setIsHkMoTw instead of Kotlin's default
     * isHkMoTw/setHkMoTw; the same holds for the other two flags.
     */
    @get:JvmName("getIsHkMoTw")
    @set:JvmName("setIsHkMoTw")
    var isHkMoTw: Boolean = false
    @get:JvmName("getIsOverSeas")
    @set:JvmName("setIsOverSeas")
    var isOverSeas: Boolean = false
    var pinYin: String = ""
    var firstLetter: String = ""
    @get:JvmName("getIsHot")
    @set:JvmName("setIsHot")
    var isHot :Boolean = false
}
