/*
 * Calendar response holding a nullable FestivalAndMonth list that is shown and cached.
 */
package ctrip.android.tour.business.component.advancedSearch

import java.io.Serializable

class AdvancedSearchCalendarResponseModel : Serializable {
    var items: MutableList<FestivalAndMonth>? = null
}
