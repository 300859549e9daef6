package ctrip.android.tour.vacationhome.model

import java.io.Serializable

/**
 * 广告位
 */
class AdvertUnitInfo : Serializable {
    /**
     * 广告位id
     */
    var id: String? = null

    /**
     * 图片地址
     */
    var imgUrl: String? = null

    /**
     * 跳转地址
     */
    var linkUrl: String? = null

    /**
     * 主题描述
     */
    var desc: String? = null

    /**
     * 卡片位置
     */
    var position: Int = 1

}
