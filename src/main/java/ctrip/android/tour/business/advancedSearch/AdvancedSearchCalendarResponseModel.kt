/*
 * Parsed calendar reply whose items fill the festival and month grid.
 */
package ctrip.android.tour.business.advancedSearch

import java.io.Serializable

class AdvancedSearchCalendarResponseModel : Serializable {
    var items: List<FestivalAndMonth>? = null
}
