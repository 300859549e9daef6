/*
 * Builds the hot-search request for destination search and pulls one list of
 * DestinationHotSearchModel out of the reply. buildRequest sends the departure city id with a tab
 * code chosen from searchType. parseResponseData hands the raw body to parseHotSearchList, which
 * walks tabs, then their sections, and parses the poids array of the first matching section.
 */
package ctrip.android.tour.destination.sender

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSenderV2
import ctrip.android.tour.destination.model.DestinationHotSearchModel
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.citymanager.CurrentCityManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * 目的地搜索-热搜搜索
 */
class DestHotSearchSender(private val searchType: String?) : BaseSenderV2<Any?>() {
    override fun parseResponseData(responseData: String?): Any? {
        return parseHotSearchList(responseData)
    }

    override fun configUrl(): RequestUrlsEnum {
        return RequestUrlsEnum.SearchPrerequisite
    }

    override fun buildRequest(): String {
        val params: MutableMap<String, Any> = HashMap()
        params["cityId"] = CurrentCityManager.getDepartureCityId()
        // tab code depends on the search type
        if ("all" == searchType) {
            params["tab"] = 126
        } else if ("tour" == searchType || "pgroup" == searchType) {
            params["tab"] = 64
        } else if ("diy" == searchType) {
            params["tab"] = 2
        } else {
            params["tab"] = 126
        }
        return JsonHelper.toJson(params)
    }

    /**
     * Returns at the first tab and the first section whose names equal the literals, so later
     * matches are ignored; if nothing matches, the result is null.
     */
    fun parseHotSearchList(responseData: String?): List<DestinationHotSearchModel>? {
        try {
            val rootObj = JSONObject(responseData)
            val tabs: JSONArray = rootObj.optJSONArray("tabs")
            val length: Int = tabs.length()
            for (i in 0..<length) {
                val tabObj: JSONObject = tabs.getJSONObject(i)
                if ("热门" == tabObj.optString("name")) {
                    val sections: JSONArray = tabObj.optJSONArray("sections")
                    val sectionsLength: Int = sections.length()
                    for (j in 0..<sectionsLength) {
                        val sectionObj: JSONObject = sections.getJSONObject(j)
                        if ("当季推荐" == sectionObj.optString("name")) {
                            val poids: JSONArray = sectionObj.optJSONArray("poids")
                            return JsonHelper.parseArray(poids.toString(), DestinationHotSearchModel::class.java)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
        // Null also comes from any thrown error, such as a null or malformed body or a missing
        // tabs, sections or poids array.
        return null
    }
}
