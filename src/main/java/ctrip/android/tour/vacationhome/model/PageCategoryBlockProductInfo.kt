/*
 * Holds one product entry inside a category block as mutable fields that all start null. Being
 * Serializable, it can pass through Java serialization, such as an Android Bundle.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class PageCategoryBlockProductInfo : Serializable{
    var imgUrl: String? = null          // 移动端图片地址
    var productName: String? = null     // 产品名称
    var productTag: String? = null      // 产品tag
    /**
     * Nullable Double, so null stays distinct from a zero price.
     */
    var price: Double? = null           // 价格
    var productId: String? = null       // 产品ID
    var productType: String? = null
    var departCityId: String? = null      // 出发城市
    var departCity: String? = null        // 出发城市名称
    var linkUrl: String? = null           // 跳转地址URL
}
