package ctrip.android.tour.destination.model

import java.io.Serializable

/**
 * 双词联想实体
 */
class BiWordSuggestItemType : Serializable {
    /**
     * 双词联想主类别名称
     */
    var title: String? = null

    /**
     * 双词联想附属类别
     */
    var pois: ArrayList<Poi>? = null
}
