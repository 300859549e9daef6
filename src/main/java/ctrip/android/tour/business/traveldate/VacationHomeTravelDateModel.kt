package ctrip.android.tour.business.traveldate

import java.io.Serializable

/**
 * A travel date model
 */
class VacationHomeTravelDateModel(
    val num: Int = 0, // the day range number
    var recommendPercentage: String = "", // the selection percentage
    var selected : Boolean = false // is selected
): Serializable {
}
