package ctrip.android.tour.business.component.advancedSearch

import java.io.Serializable

/**
 * data stays null when the response carries none.
 */
class AdvancedSearchRecommendDaysResponseModel : Serializable {
    var data: Data? = null
}
