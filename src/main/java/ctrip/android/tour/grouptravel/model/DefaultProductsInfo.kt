/*
 * Serializable product record holding id, names, price, images, score, travel count, departure and
 * sale city, tags and a recommendation reason; numeric fields default to zero and the rest to
 * null.
 */
package ctrip.android.tour.grouptravel.model

import java.io.Serializable

class DefaultProductsInfo : Serializable {
    var productId: Int = 0
    var productName: String? = null
    var productSubName: String? = null
    var price: Int = 0
    var imgUrl: List<String>? = null
    var score: Double = 0.0
    var travelCount: Int = 0
    var departureCityId: Int = 0
    var departureCityName: String? = null
    var productTag: List<ProductTagInfo>? = null
    var recommendReason: String? = null
    var saleCityId: Int = 0
    var saleCityName: String? = null
}
