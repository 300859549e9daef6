/*
 * Posts a home-page flow-card request built from the current city state, and reports the parsed
 * HomePageFlowCardsInfoV2 to an AroundTravelCallback2. Unlike the BaseSend requests, it builds its
 * own JSON and head through SOABodyHeadHelper. On a response, parseFlowCards takes the Data object
 * and maps it to the model. Each of its two steps catches its own errors, so onFlowCardsLoaded can
 * receive a null model while the flag is still true. An HTTP failure goes to onErrorType with 0
 * instead.
 */
package ctrip.android.tour.aroundTravel.request

import com.alibaba.fastjson.JSON
import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback2
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.HomePageFlowCardsInfoV2
import org.json.JSONObject

class HomeFlowCardsRequest {

    private fun buildRequestJson(): String {
        val json = JSONObject()
        //head
        json.put("head", SOABodyHeadHelper.buildRequestHead(null))

        //请求参数
        json.put("DepartureCityId", CurrentCityManager.getDepartureCityId())
        json.put("SaleCityId", CurrentCityManager.getSaleCityId())
        // When there is no current city model, 0.0 is sent for latitude, and likewise for
        // longitude on the next line.
        json.put("Lat", CurrentCityManager.getCurrentCityModel()?.latitude ?: 0.0)
        json.put("Lon", CurrentCityManager.getCurrentCityModel()?.longitude ?: 0.0)
        json.put("RequestPage", "home")
        json.put("PageTitle", "首页")
        json.put("DoPage", "aroundhome")
        // Logs the full request body before it is sent.
        CTTourLogUtil.e("nx", "parseResponseData--------------------------------------- $json")
        return json.toString()
    }

    fun requestFlowCards(callback: AroundTravelCallback2?) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_AROUND,
            RequestUrlsEnum.HomePageFlowCard,
            buildRequestJson(),
            object : TourHttpCallBack() {
                override fun onResponse(response: String) {
                    try {
                        CTTourLogUtil.e("nx", "parseResponseData----------------------------------------- " + response)
                        val info = parseFlowCards(response)
                        // The flag is true whenever a response arrives, even if parsing produced
                        // null.
                        callback?.onFlowCardsLoaded(info, true)
                    } catch (e: Exception) {
                    }
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    CTTourLogUtil.e("nx", "parseResponseData----------------------------------------- " + tourHttpFailure.toString())
                    callback?.onErrorType(0)
                }
            })
    }

    private fun parseFlowCards(data: String?): HomePageFlowCardsInfoV2? {
        var dataObject: com.alibaba.fastjson.JSONObject? = null
        var homePageFlowInfo: HomePageFlowCardsInfoV2? = null
        try {
            // If the text is null, is not JSON, or has no Data object, dataObject stays null and
            // the next step runs anyway.
            dataObject = JSON.parseObject(data).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Data is turned back into a string and parsed again into the model. Any exception
            // here is logged and leaves the result null.
            homePageFlowInfo = com.alibaba.fastjson.JSONObject.parseObject<HomePageFlowCardsInfoV2>(dataObject?.toString(), HomePageFlowCardsInfoV2::class.java)
        } catch (e: Exception) {
            CTTourLogUtil.e("nx", "parseResponseData---------------------------------------------------- $e")
            e.printStackTrace()
        }
        return homePageFlowInfo
    }
}
