package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

/**
 * 每日惊喜属性
 */
class AlbumCardInfo : Serializable {
    /**
     * 卡片ID
     */
    var cardId: String? = null

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 副标题
     */
    var subTitle: String? = null

    /**
     * 旅行人群标签
     */
    var personLab: String? = null

    /**
     * 跳转地址
     */
    var linkUrl: String? = null

    /**
     * 主图
     */
    var imageUrl: String? = null

    /**
     * 专辑/品牌类型
     */
    var topicList: ArrayList<TopicDataInfo>? = null

    /**
     * 产品ID集合
     */
    var products: ArrayList<Long>? = null

}
