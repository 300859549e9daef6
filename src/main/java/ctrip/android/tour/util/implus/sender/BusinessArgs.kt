/*
 * Serializable holder for the IM business arguments. GenerateImUrlSender parses the cached
 * TOUR_GROUPCHAT_ROBOT JSON into it and copies every field into the request params. All fields
 * start empty; only isPreSale may be null.
 */
package ctrip.android.tour.util.implus.sender

import java.io.Serializable

class BusinessArgs : Serializable {
    var IMCode: String = ""
    var opUid: String = ""
    var storeId: String = ""
    var productId: String = ""
    var departureCityId: String = ""
    var orderId: String = ""
    var orderStatus: String = ""
    var pageId: String = ""
    var isPreSale: String? = ""
    var providerId: String = ""
    var extendJson: String = ""

    fun getIsPreSale(): String? {
        return isPreSale
    }

    fun setIsPreSale(isPreSale: String?) {
        this.isPreSale = isPreSale
    }
}
