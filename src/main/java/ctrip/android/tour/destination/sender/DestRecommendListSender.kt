/*
 * Requests recommended destinations for a tab, optionally keyed by search history, and parses the
 * reply into DestInfoType objects. buildRequest puts the SOA head, the business type, the
 * departure and sale cities, a quantity of 20 and the filters into a map, then serialises it to
 * JSON and logs it. parseResponseData delegates to parseDestRecommendList.
 */
package ctrip.android.tour.destination.sender

import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSenderV2
import ctrip.android.tour.destination.model.DestInfoType
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import org.json.JSONArray
import org.json.JSONObject

class DestRecommendListSender(
    private val tab: Int,
    private val historyList: List<String>?,
    private val isVisa: Boolean
) : BaseSenderV2<Any?>() {

    override fun configUrl(): RequestUrlsEnum {
        return RequestUrlsEnum.GetDestRecommendList
    }

    override fun buildRequest(): String? {
        val params: MutableMap<String, Any> = HashMap()
        // The request head is serialised and parsed back into a HashMap, so it nests as a plain
        // JSON object inside params.
        params["head"] = JsonHelper.parseObject(SOABodyHeadHelper.buildRequestHead(null).toString(), HashMap::class.java)
        if (isVisa) {
            params["bizType"] = "VisaDest"
            params["optional"] = "oversea"
        } else {
            params["bizType"] = "VacDest"
            params["optional"] = "basic"
        }
        params["channel"] = "app"
        params["city"] = CurrentCityManager.getDepartureCityName()
        params["cityId"] = CurrentCityManager.getDepartureCityId()
        params["saleCity"] = CurrentCityManager.getSaleCityName()
        params["saleCityId"] = CurrentCityManager.getSaleCityId()
        params["quantity"] = 20
        params["tab"] = tab
        params["filterByProduct"] = true
        params["filterByCity"] = true
        // History entries are joined with pipes and the trailing pipe is cut off, so ["a", "b"]
        // sends "a|b"; a null or empty list leaves out searchKey.
        if (historyList != null && !historyList.isEmpty()) {
            val sb = StringBuffer()
            for (mark in historyList) {
                sb.append("$mark|")
            }
            params["searchKey"] = sb.substring(0, sb.length - 1)
        }
        val json: String = JsonHelper.toJson(params)
        CTTourLogUtil.d("GetDestRecommendListSender请求：$json")
        return json
    }

    override fun parseResponseData(responseData: String?): Any? {
        return parseDestRecommendList(responseData)
    }

    fun parseDestRecommendList(responseData: String?): List<DestInfoType>? {
        try {
            val rootObj = JSONObject(responseData)
            val categoryList: JSONArray = rootObj.getJSONArray("categoryList")
            // The loop returns on its first pass, so only the first category's dests are parsed;
            // an empty categoryList, or any exception such as a missing key, yields null.
            for (i in 0..<categoryList.length()) {
                val categoryObj: JSONObject = categoryList.getJSONObject(i)
                val dests: JSONArray = categoryObj.getJSONArray("dests")
                return JsonHelper.parseArray(dests.toString(), DestInfoType::class.java)
            }
        } catch (ex: Exception) {
        }
        return null
    }
}
