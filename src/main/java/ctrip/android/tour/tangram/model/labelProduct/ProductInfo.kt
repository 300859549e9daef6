package ctrip.android.tour.tangram.model.labelProduct

import java.io.Serializable

/**
 * One product of a product group (TangramGetContent). productSource: 1 package tour, 2 local
 * play (rn_ttd), 3 destination page.
 */
class ProductInfo : Serializable {
    var productId: Long = 0
    var productSource: Int = 0
    var departureCities: ArrayList<DepartureCity> = ArrayList()
    var imgUrl: String? = null
    var name: String? = null
    var price: Int = 0
    var persons: Long = 0
    var productScore: Double = 0.0
    var pmRecommendations: ArrayList<String>? = null
    var tags: ArrayList<String>? = null

    class DepartureCity : Serializable {
        var cityId: Int = 0
        var cityName: String? = null
    }
}
