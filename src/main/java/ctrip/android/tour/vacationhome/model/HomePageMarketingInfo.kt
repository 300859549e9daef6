/*
 * Serializable holder of image and link strings, a flag and a list of BarginProductInfo.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePageMarketingInfo : Serializable {
    var appImageUrl: String? = null
    var appLinkUrl: String? = null
    /**
     * Non-null flag that starts false; JvmName makes its Java accessors getIsShowProduct and
     * setIsShowProduct.
     */
    @get:JvmName("getIsShowProduct")
    @set:JvmName("setIsShowProduct")
    var isShowProduct: Boolean = false
    var barginProducts: ArrayList<BarginProductInfo>? = null
}
