package ctrip.android.tour.vacationhome.model

import java.io.Serializable

/**
 * 0元拼产品数据
 */
class BarginProductInfo : Serializable {
    /**
     * 产品ID
     */
    var productId: Int = 0

    /**
     * 产品名字
     */
    var productName: String? = null

    /**
     * 产品主图地址
     */
    var coverImageUrl: String? = null

    /**
     * 产品模板ID
     */
    var productType: Int = 0

    /**
     * 零元拼起售价
     */
    var salePrice: Double = 0.0

    /**
     * 原始标准价格
     */
    var discount: Double = 0.0

    /**
     * 出发城市
     */
    var departureCityName: String? = null

    /**
     * 出发城市ID
     */
    var departureCityId: Int = 0

}
