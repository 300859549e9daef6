/*
 * Holds one selector tab: its name, history and hot anchors, letter anchors, optional vertical
 * sub-tabs, and raw category data. Only tabName, history, hot and abcd are required, and those
 * four can't be reassigned.
 */
package ctrip.android.tour.business.districtlist

import ctrip.business.cityselector.data.CTCitySelectorAnchorModel

data class TourDistrictDataSourceModel(
    val tabName: String, //标签名称
    var verticalTabNameList: ArrayList<String>? = null, // 纵向的二级标签列表
    val history: CTCitySelectorAnchorModel, //左侧历史
    val hot: CTCitySelectorAnchorModel,//左侧热门
    val abcd: ArrayList<CTCitySelectorAnchorModel>,//左侧标题名称数组
    var allVerticalTabModelList: ArrayList<ArrayList<TourDistrictModel>> = arrayListOf(),// 每个纵向二级标签关联的List<TourDistrictModel>
    var data: ArrayList<DistrictCategoryInfo>? = arrayListOf()
)
