/*
 * City name and id; id is nullable but starts at 0.
 */
package ctrip.android.tour.priceCalendar.model

import java.io.Serializable

class CityInfo : Serializable{
    var name: String? = null
    var id: Int? = 0
}
