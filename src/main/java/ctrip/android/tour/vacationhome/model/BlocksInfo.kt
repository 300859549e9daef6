/*
 * Serializable page block. The type string tells which unit field a reader should take, such as
 * productUnit or advertUnit. The others, like every unit field here, are nullable and start as
 * null. The block can also carry destination, group product, guide and ranking units.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class BlocksInfo : Serializable {
    /**
     * 单元模块 值为：productUnit（产品模块）、biCardUnit(BI卡片)，advertUnit(广告模块)，audioUnit(语音模块)
     */
    var type: String? = null

    /**
     * 产品单元（类型，数量，产品列表等）
     */
    var productUnit: ProductUnitInfo? = null

    /**
     * BI卡片单元
     */
    var BICardUnit: BICardUnitInfo? = null

    /**
     * 广告位单元
     */
    var advertUnit: AdvertUnitInfo? = null

    /**
     * 目的地模块
     */
    var destUnit: DestUnitInfo? = null

    /**
     * 语音导览模块
     */
    var audioUnit: AudioUnitInfo? = null

    /**
     * 拼团产品模块
     */
    var groupProductUnit: GroupProductUnitInfo? = null

    /**
     * 向导单元
     */
    var guideUnit: GuideUnitInfo? = null

    /**
     * 榜单单元
     */
    var rankingUnit: RankingUnitInfo? = null

}
