/*
 * Reply to the recommended-days request, wrapping its payload in Data.
 */
package ctrip.android.tour.business.advancedSearch

import java.io.Serializable

class AdvancedSearchRecommendDaysResponseModel : Serializable {
    var data: Data? = null
}
