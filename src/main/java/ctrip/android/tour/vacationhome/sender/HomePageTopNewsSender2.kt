/*
 * Builds a top news request for the vacation home page, posts it through TourServerSenderManager,
 * and hands the parsed HomePageTopNewsData to a block supplied by the caller. loadTopNews builds
 * the body and registers a callback. That callback sends both the network reply and any cached
 * reply through parseResponse. It flags each result as online (true) or cached (false). Failures,
 * exceptions and null parse results never reach the block, so the caller only hears about
 * successful parses.
 */
package ctrip.android.tour.vacationhome.sender

import com.alibaba.fastjson.JSON

import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.location.CTLocationUtil
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.HomePageTopNewsData
import ctrip.business.ubt.CtripActionLogUtil

import org.json.JSONObject

class HomePageTopNewsSender2 {
    /**
     * Assembles the body from the current departure city, the current sale city and the optional
     * location. Paging is fixed at index 0 and size 0, and RecallData is always an empty array.
     */
    private fun buildRequestBody(floorId: Int): String {
        val requestData = org.json.JSONArray()
        val requestObject = JSONObject()
        requestObject.put("head", SOABodyHeadHelper.buildRequestHead(null))
        requestObject.put("DepartureCityId", CurrentCityManager.getDepartureCityId())
        requestObject.put("SaleCityId", CurrentCityManager.getSaleCityId())
        // Lat and Lon are sent only when a cached coordinate exists; without one, both keys are
        // absent from the body.
        if (CTLocationUtil.getCachedCoordinate() != null) {
            requestObject.put("Lat", CTLocationUtil.getCachedCoordinate().latitude)
            requestObject.put("Lon", CTLocationUtil.getCachedCoordinate().longitude)
        }
        requestObject.put("PageIndex", 0)
        requestObject.put("PageSize", 0)
        requestObject.put("RequestPage", "topgs")
        requestObject.put("DoPage", "vhome")
        requestObject.put("RecallData", requestData)
        // A floorId of 0 or less leaves FloorId out of the request; for example, floorId 3 adds
        // FloorId 3.
        if (floorId > 0) {
            requestObject.put("FloorId", floorId)
        }
        CTTourLogUtil.e("xz", "HomePageTopNewsSenderBuilder:" + requestObject)
        return requestObject.toString()
    }

    /**
     * Runs in two stages. First it extracts the Data object; if the response is null, malformed or
     * lacks Data, dataJson stays null. Then it maps that object onto HomePageTopNewsData. An
     * exception in either stage is printed and not rethrown, so the caller sees null.
     */
    private fun parseResponse(response: String?): HomePageTopNewsData? {
        var dataJson: com.alibaba.fastjson.JSONObject? = null
        var homePageTopNewsData: HomePageTopNewsData? = null
        try {
            dataJson = JSON.parseObject(response).getJSONObject("Data")
        } catch (t: Exception) {
            t.printStackTrace()
        }
        try {
            homePageTopNewsData =
                com.alibaba.fastjson.JSONObject.parseObject(dataJson?.toString(), HomePageTopNewsData::class.java)
        } catch (t: Exception) {
            CTTourLogUtil.e("xz", "parseResponseData" + t.toString())
            t.printStackTrace()
        }

        return homePageTopNewsData
    }

    /**
     * The trailing argument joins the departure city id and floorId, for example city 2 and floor
     * 5 give "2_5". A null city id turns into the text "null" through the safe call and string
     * concatenation.
     */
    fun loadTopNews(floorId: Int, needCache: Boolean, block: (homePageTopNewsData: HomePageTopNewsData, isOnline: Boolean) -> Unit) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.HomePageTopNews, buildRequestBody(floorId), object : TourHttpCallBack() {
            // Network failures are ignored here, so the block is simply never invoked.
            override fun onFailure(tourHttpFailure: TourHttpFailure) {
            }

            override fun onResponse(response: String) {
                try {
                    val homePageTopNewsData = parseResponse(response)
                    // A null parse skips both the block and the trace log.
                    if (homePageTopNewsData != null) {
                        block(homePageTopNewsData, true)
                        CtripActionLogUtil.logTrace("o_tech_VacationHomeFragmentV3_initTopNewsData", "")
                    }
                } catch (t: Exception) {
                }
            }

            // Cached payloads reach the block only when needCache is true, and they are marked
            // with isOnline false.
            override fun onCacheResponse(cacheResponse: String?) {
                super.onCacheResponse(cacheResponse)
                if (needCache) {
                    try {
                        CTTourLogUtil.e("xz", "HomePageTopNewsSender-onCacheResponse:" + cacheResponse)
                        val homePageTopNewsData = parseResponse(cacheResponse)
                        if (homePageTopNewsData != null) block(homePageTopNewsData, false)
                    } catch (t: Exception) {
                    }
                }
            }

        }, CurrentCityManager.getDepartureCityId()?.toString() + "_" + floorId)
    }
}
