/*
 * Declares the suggestion steps a caller runs in order: build a request from cities, type and
 * keyword, parse the JSON reply, then convert it into display items.
 */
package ctrip.android.tour.destination.model

interface AssociationalSuggestSource {
    /**
     * 构建请求对象 AssociationalRequestModel
     */
    fun buildRequest(departCityId: Int, saleCityId: Int, type: String, keyword: String): AssociationalRequestModel

    /**
     *  解析反回结果字符串为 AssociationalResponseModel
     */
    fun parseResponse(json: String?): AssociationalResponseModel?

    /**
     * 创建返回结果对应的样式
     */
    fun buildItems(request: AssociationalRequestModel?, response: AssociationalResponseModel?, channel: String?): ArrayList<AssociationalOptimizedItem>?
}
