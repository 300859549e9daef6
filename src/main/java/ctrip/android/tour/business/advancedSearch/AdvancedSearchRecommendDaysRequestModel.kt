/*
 * Request body for recommended trip days, holding an optional start city id and keyword.
 */
package ctrip.android.tour.business.advancedSearch

import ctrip.foundation.ProguardKeep
import java.io.Serializable

@ProguardKeep
class AdvancedSearchRecommendDaysRequestModel : Serializable {
    var startCityId: Int? = null
    var keyword: String? = null
}
