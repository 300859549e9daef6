/*
 * Serializable topic ranking entry: a numeric id defaulting to 0, a name, a style type, a
 * recommendation reason, an image URL and an exposure flag.
 */
package ctrip.android.tour.aroundTravel.model

import java.io.Serializable

class TopicRankingInfo : Serializable {
    /**
     * 专题榜单ID
     */
    var id = 0

    /**
     * 专题名称
     */
    var name: String? = null

    /**
     * 专题风格
     */
    var type: Int? = null

    /**
     * 专题推荐理由
     */
    var reason: String? = null

    /**
     * 专题图片地址
     */
    var imgUrl: String? = null

    /**
     * 是否曝光过，true为曝光过，默认false
     */
    var hasExposed = false
}
