/*
 * Builds the home-page request from the location city id and a request head, sends it to the
 * environment URL for "ctrip_home_page", and turns the reply's "Data" object into a map.
 */
package ctrip.android.tour.business.sender.extra

import ctrip.android.http.CtripHTTPClientV2
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.BaseSenderV2
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.foundation.util.LogUtil
import org.json.JSONObject

class CtripHomePageSender : BaseSenderV2<HashMap<String, Any>>() {

    /**
     * Any exception while parsing, such as a reply with no "Data" object, is logged and gives a
     * null result.
     */
    override fun parseResponseData(responseStr: String?): HashMap<String, Any>? {
        var o: HashMap<String, Any>?
        try {
            val response = JSONObject(responseStr)
            val data = response.getJSONObject("Data")
            @Suppress("UNCHECKED_CAST")
            o = JsonHelper.parseObject(data.toString(), HashMap::class.java) as HashMap<String, Any>?
        } catch (e: Exception) {
            LogUtil.e(e.message)
            o = null
        }

        return o
    }

    override fun buildRequest(): String {
        val map = HashMap<String, Any>()
        map["LocationCityId"] = CurrentCityManager.getLocationCityId()
        // The head is turned into JSON and back into a map so that it serializes as a nested
        // object beside the city id.
        map["head"] = JsonHelper.parseObject(CtripHTTPClientV2.buildRequestHead(null).toString(), HashMap::class.java)
        return JsonHelper.toJson(map)
    }

    override fun configUrl(): String {
        return TourConfig.getInstance().GetEnvURL("ctrip_home_page")
    }


}
