/*
 * Serializable card model for a travel line: name, image, POIs, suggested dates and days,
 * discount, jump URL and city IDs. Unset strings stay null and the flags start false.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class LineCardInfo : Serializable {
    var lineID: String? = null
    var lineName: String? = null
    var lineImgURL: String? = null
    /**
     * Java and serializers reach this flag through getIsRecommend/setIsRecommend, kept apart from
     * the isRecommend property's own accessors.
     */
    @get:JvmName("getIsRecommend")
    @set:JvmName("setIsRecommend")
    var recommendFlag = false
    var linePOIInfos: ArrayList<LinePOIInfo>? = null
    var advisedstartday: String? = null
    var advisedtraveldays: String? = null
    var discount: String? = null
    @get:JvmName("getIsDiscount")
    @set:JvmName("setIsDiscount")
    var discountFlag = false
    var lineType: String? = null
    var jumpUrl: String? = null
    /**
     * Defaults to 2, not 0, unless set.
     */
    var departureCityId = 2
    var gpsCityID = 0
    var displayText: String? = null
    var hasExposured: Boolean = false
    var isRecommend: Boolean = false
}
