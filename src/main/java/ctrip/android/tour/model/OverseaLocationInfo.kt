package ctrip.android.tour.model

import java.io.Serializable

/**
 * Unset fields default to 0, null and false, while overseaH5 defaults to the string "1".
 */
data class OverseaLocationInfo(
    var cityId: Int = 0,
    var cityName: String? = null,
    var oversea: Boolean = false,
    var overseaH5: String = "1"
) : Serializable
