/*
 * Serializable flash-sale product: ids, name, image, departure city, prices, promotion and
 * attention counts, tags, and view-state flags for exposure and countdown.
 */
package ctrip.android.tour.aroundTravel.model

import java.io.Serializable

@Suppress("MemberVisibilityCanBePrivate")
class SecKillProductInfo : Serializable {
    var productId: Long? = null
    var productType: Int? = null
    var productName: String? = null
    var imageUrl: String? = null
    var departureCityId: Int? = null
    var departureCityName: String? = null
    var savePrice: Int? = null
    var price: Int? = null
    var promotionId: Int? = null
    var attentionNumbers: Int? = null
    var tag: String? = null
    var lightLab: String? = null
    /**
     * 是否曝光过，true为曝光过，默认false
     */
    internal var hasExposed: Boolean = false

    /**
     * 当前时间是否处于倒计时内
     */
    @get:JvmName("getIsEffect")
    @set:JvmName("setIsEffect")
    var isEffect: Boolean = false

    /**
     * Without these annotations Java would see isOver() and setOver(); they give getIsOver and
     * setIsOver instead, matching isEffect.
     */
    @get:JvmName("getIsOver")
    @set:JvmName("setIsOver")
    var isOver: Boolean = false
}
