/*
 * Carries a suggestion reply: the parsed input, a tab list, second and first level suggestion
 * lists, a visa type and a search show flag.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

/**
 * 搜索联想返回参数
 */
class MobileSuggestResponseType : Serializable {
    /**
     * 搜索输入的关键字信息
     */
    var inputInfo: InputInfo? = null

    /**
     * tab列表
     */
    var tabs: List<Tab>? = null

    /**
     * 二级联想列表
     */
    var subSuggestItems: List<InputInfo>? = null

    /**
     * 一级联想列表
     */
    var mobileSuggestItems: List<InputInfo>? = null

    /**
     * 签证类型
     */
    var visaType:Int? = null
    /**
     * Kotlin names this property's own setter setSearchShow because the name starts with is.
     */
    var isSearchShow:Int? = null

    /**
     * Adds a setter under the setIsSearchShow name that writes the same field.
     */
    fun setIsSearchShow(isSearchShow: Int?) {
        this.isSearchShow = isSearchShow
    }


}
