/*
 * Serializable departure-date choice: a category string with candidate keys in the companion, plus
 * a begin date, a festival or month, and a date range that starts empty.
 */
package ctrip.android.tour.business.component.advancedSearch

import java.io.Serializable

class AdvancedDepartureDataCategory : Serializable {
    companion object {
        val BeginDate = "BeginDate"
        val FestivalAndMonth = "FestivalAndMonth"
        val DATE_RANGE = "DATE_RANGE"
        val RANGE_OFFSET = 2
    }

    var category: String? = null

    var beginDate: String? = null

    var festivalAndMonth: FestivalAndMonth? = null

    var dateRange: String = ""
}
