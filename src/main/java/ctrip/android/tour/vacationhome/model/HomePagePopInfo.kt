/*
 * Serializable holder of a display flag, HomePagePromotionInfo entries and HomePagePopExtData
 * pairs.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePagePopInfo : Serializable {
    /**
     * Nullable Boolean, so unset, true and false are three states; JvmName makes its Java
     * accessors getIsDisplay and setIsDisplay.
     */
    @get:JvmName("getIsDisplay")
    @set:JvmName("setIsDisplay")
    var isDisplay: Boolean? = null
    var promotionInfoList: ArrayList<HomePagePromotionInfo>? = null
    var extData: ArrayList<HomePagePopExtData>? = null
}
