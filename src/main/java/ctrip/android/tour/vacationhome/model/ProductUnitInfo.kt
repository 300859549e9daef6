/*
 * Holds one product card: its identity, texts, image, link, type, price, destination, departure
 * city, rating and several tag lists. Every field is a mutable var filled after construction, and
 * all are null until set except position.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

/**
 * 单个产品信息
 */
class ProductUnitInfo : Serializable {
    var productID: String? = null            //产品ID
    var productName: String? = null          //产品名称
    var title: String? = null                //产品一句话营销语
    var subTitle: String? = null             //产品天数
    var personLab: String? = null            //人变标签
    var topicList: ArrayList<TopicListInfo>? = null    //短标签集合
    var imgUrl: String? = null            //产品图片
    var linkUrl: String? = null           //事件跳转路径
    /**
     * Non-null Int starting at 1, whereas PageTabInfo.pageIndex starts at 0.
     */
    var position = 1                      //产品位置
    var productType: String? = null          //产品类型
    /**
     * Stored as a String here, unlike the Double price in PageCategoryBlockProductInfo.
     */
    var productPrice: String? = null         //产品价格
    var productTypeDesc: String? = null      //产品类型描述
    var destName: String? = null             //目的地名
    var aggregateTags: ArrayList<AggregatedTagsInfo>? = null  //聚合标签
    var recommendTags: ArrayList<AggregatedTagsInfo>? = null  //推荐标签
    var type: String? = null                 //类型
    /**
     * Int here, while PageCategoryBlockProductInfo stores departCityId as a String.
     */
    var departCityId: Int? = null            //出发城市ID
    var departCityName: String? = null       //出发城市名
    var score: String? = null                //产品星级
    var tags: ArrayList<String>? = null      //形象化标签
}
