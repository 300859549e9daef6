package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable

/**
 * Brand score of the product's vendor (GetBrandScore brandScoreInfo).
 */
class BrandScoreInfo : Serializable {
    var brandId: Long = 0

    var providerId: Long = 0

    var brandName: String? = null

    var providerName: String? = null

    var customersCount: String? = null

    var totalScore: Double = 0.0

    var serviceDestinationName: String? = null

    var storeEvaluation: StoreEvaluation? = null

    /**
     * The store's rating level: 1 high, 2 middle, 3 low.
     */
    class StoreEvaluation : Serializable {
        var storeEvaluationLevel: Int = 0
    }
}
