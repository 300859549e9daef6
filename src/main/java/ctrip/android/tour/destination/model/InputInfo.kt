/*
 * Describes one keyword or suggestion entry: ids, names, parent region and city, tag and tab
 * lists, and a link with a filter. Every field is nullable and starts null.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

/**
 * 搜索输入的关键字信息
 */
class InputInfo : Serializable {
    /**
     * Poid
     */
    var poid: Int? = null

    /**
     * 显示名称
     */
    var displayName: String? = null

    /**
     * 目的地类型
     */
    var searchType: String? = null

    /**
     * 查询名称
     */
    var searchName: String? = null

    /**
     * 上级Poid
     */
    var parentPoid: Int? = null

    /**
     * 上级名称
     */
    var upperName: String? = null

    /**
     * Has no doc comment of its own and is kept apart from upperName.
     */
    var parentName: String? = null

    /**
     * 上级国家或省份
     */
    var countryOrProvince: Int? = null


    /**
     * 上级城市
     */
    var city: Int? = null

    /**
     * 查询tag
     */
    var tags: List<Tag>? = null

    /**
     * 查询tab
     */
    var tabs: List<Tab>? = null
    /**
     * These have the same names and types as linkUrl and filter on AssociationalOptimizedItem.
     */
    var linkUrl:String? = null
    var filter:String? = null
}
