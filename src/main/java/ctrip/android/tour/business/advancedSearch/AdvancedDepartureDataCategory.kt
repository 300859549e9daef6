/*
 * Holds one departure-date filter choice: a category, a festival or month pick, a date-range
 * string and a begin date, plus string key constants and an offset value.
 */
package ctrip.android.tour.business.advancedSearch

import java.io.Serializable

class AdvancedDepartureDataCategory : Serializable {
    var category: String? = null
    var festivalAndMonth: FestivalAndMonth? = null
    var dateRange: String = ""
    var beginDate: String? = null

    companion object {
        val RANGE_OFFSET = 2

        val DATE_RANGE = "DATE_RANGE"
        val BeginDate = "BeginDate"
        val FestivalAndMonth = "FestivalAndMonth"
    }
}
