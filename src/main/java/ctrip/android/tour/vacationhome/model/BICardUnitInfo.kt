/*
 * Serializable BI card data: titles, traveller tag, link, background image, topic tags, product
 * IDs and product type. Every field starts as null except position. Product IDs are held as Int
 * here, unlike the Long IDs in AlbumCardInfo.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

/**
 * BI卡片单元
 */

class BICardUnitInfo : Serializable {
    /**
     * 卡片id
     */
    var cardId: String? = null

    /**
     * 卡片主标题
     */
    var title: String? = null

    /**
     * 卡片副标题
     */
    var subTitle: String? = null

    /**
     * 旅行人群标签
     */
    var personLab: String? = null

    /**
     * 跳转链接
     */
    var linkUrl: String? = null

    /**
     * 背景图片
     */
    var imageUrl: String? = null

    /**
     * 标签列表
     */
    var topicList: ArrayList<TopicListInfo>? = null

    /**
     * 产品ID集合
     */
    var products: ArrayList<Int>? = null

    /**
     * 产品类型
     */
    var productType: String? = null

    var keyPoint: String? = null

    /**
     * Card position defaults to 1 when unset, the same default AdvertUnitInfo uses.
     */
    var position: Int = 1
}
