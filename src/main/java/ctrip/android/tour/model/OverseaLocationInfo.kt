package ctrip.android.tour.model

import java.io.Serializable

/**
 * Unset fields default to 0, null and false, while overseaH5 defaults to the string "1".
 * A plain class with one no-argument constructor: fastjson (without kotlin-reflect) cannot build a
 * Kotlin class that has several constructors, as a data class with defaulted parameters has.
 */
class OverseaLocationInfo : Serializable {
    var cityId: Int = 0
    var cityName: String? = null
    var oversea: Boolean = false
    var overseaH5: String = "1"
}
