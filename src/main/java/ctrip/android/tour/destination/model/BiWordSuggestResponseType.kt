package ctrip.android.tour.destination.model

import java.io.Serializable

/**
 * 双词联想返回参数
 */
class BiWordSuggestResponseType : Serializable {
    /**
     * 双词联想列表
     */
    var suggestItems: ArrayList<BiWordSuggestItemType>? = null
}
