/*
 * Serializable departure city record; its numeric ids default to 0 rather than null.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class DepartureCityInfo : Serializable {
    var cityId: Int = 0
    var cityName: String? = null
    var eName: String? = null
    var countryId: Int = 0
}
