/*
 * Serializable album card for one product, with its price, departure city and sale flags.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageAlbumCard : Serializable {
    var productId: Int? = null
    var productName: String? = null
    var coverImageUrl: String? = null
    var salePrice: Double? = null
    var effectDate: Long? = null
    var departureCityId: Int? = null
    var departureCityName: String? = null
    var productType: Int? = null
    /**
     * These names make the Java getter and setter getIsSecKill and setIsSecKill, where Kotlin
     * would otherwise generate isSecKill and setSecKill.
     */
    @get:JvmName("getIsSecKill")
    @set:JvmName("setIsSecKill")
    var isSecKill: Boolean? = null
    var discount: Int? = null  // 当前活动的折扣是几折
}
