/*
 * Serializable request for recommended day counts that sends a keyword and a nullable starting
 * city id.
 */
package ctrip.android.tour.business.component.advancedSearch

import ctrip.foundation.ProguardKeep
import java.io.Serializable

/**
 * 推荐多少天请求的model
 */
@ProguardKeep
class AdvancedSearchRecommendDaysRequestModel : Serializable {
    var keyword: String? = null
    /**
     * 出发城市
     */
    var startCityId: Int? = null
}
