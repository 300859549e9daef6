/*
 * Serializable special-sale product card: id, name, type code, cover image, departure city,
 * discount and sale price, with most numbers kept as strings. Its exposure flag, isHasExposed, is
 * a nullable Boolean starting at false.
 */
package ctrip.android.tour.aroundTravel.model

import java.io.Serializable

class SpecialSaleInfo : Serializable {
    /**
     * 当前闪游产品ID
     */
    var productId: String? = null

    /**
     * 当前闪游产品名称
     */
    var productName: String? = null

    /**
     * 险种类型 1 国内 2 出境
     */
    var productType: Int? = 0

    /**
     * 封面图片地址
     */
    var coverImageUrl: String? = null

    /**
     * 出发城市ID
     */
    var departureCityId: String? = null

    /**
     * 出发城市名字
     */
    var departureCityName: String? = null

    /**
     * 折扣(非小数，百分比数)
     */
    var discount: String? = null

    /**
     * 折扣价格
     */
    var salePrice: String? = null

    /**
     * 是否曝光过，true为曝光过，默认false
     */
    var isHasExposed: Boolean? = false
}
