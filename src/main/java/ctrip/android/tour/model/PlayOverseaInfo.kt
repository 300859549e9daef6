/*
 * Serializable holder of a nullable city name, integer city id and src string.
 */
package ctrip.android.tour.model

import java.io.Serializable

class PlayOverseaInfo : Serializable {
    var cityName: String? = null
    var cityId = 0

    var src: String? = null
}
