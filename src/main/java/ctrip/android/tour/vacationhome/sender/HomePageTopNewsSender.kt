/*
 * Fetches marketing products for one home-page floor from the BarginProduct endpoint and hands
 * them to a HomeView. loadBargainProducts posts the body from buildRequestBody and parses the
 * response's Data object with parseMarketInfo. It then passes the result, together with floorId,
 * to initMarketSenderView. On failure it logs the error and sets the card count to zero.
 */
package ctrip.android.tour.vacationhome.sender

import com.alibaba.fastjson.JSON

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.contract.HomeView
import ctrip.android.tour.vacationhome.model.HomePageMarketSenderInfo

import org.json.JSONObject

class HomePageTopNewsSender {

    /**
     * This body has no head, coordinates or RecallData, and always asks for a ProductSize of 10. A
     * null floorId drops the FloorId key, because org.json removes keys put with null.
     */
    private fun buildRequestBody(floorId: String?): String {
        val requestJSON = JSONObject()
        requestJSON.put("DepartureCityId", CurrentCityManager.getDepartureCityId())
        requestJSON.put("SaleCityId", CurrentCityManager.getSaleCityId())
        requestJSON.put("RequestType", "vhome")
        requestJSON.put("ProductSize", 10)
        requestJSON.put("FloorId", floorId)
        CTTourLogUtil.e("xz", "HomePageTopNewsSender:$requestJSON")
        return requestJSON.toString()
    }


    /**
     * 获取营销位货值
     */
    fun loadBargainProducts(
        homeView: HomeView?,
        floorId: String?
    ) {
        // Unlike the calls in the other senders, no trailing string argument is passed here.
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.BarginProduct,
            buildRequestBody(floorId),
            object : TourHttpCallBack() {

                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    CTTourLogUtil.e("xz", "HomePageTopNewsSender-onFailure:" + tourHttpFailure.toString())
                    homeView?.setCardCount(0)
                }

                override fun onResponse(response: String) {
                    try {
                        CTTourLogUtil.e("xz", "HomePageTopNewsSender-onResponse:$response")
                        val info: HomePageMarketSenderInfo? = parseMarketInfo(
                            response
                        )
                        // info may be null when parsing fails and is still passed on. The catch
                        // only swallows exceptions raised by the log or view calls.
                        homeView?.initMarketSenderView(info, true, floorId)
                    } catch (e: Exception) {
                    }
                }
            }
        )
    }

    /**
     * Uses the same two guarded steps as the other parsers and logs mapping failures to the tour
     * log. Returns null on any failure.
     */
    private fun parseMarketInfo(data: String?): HomePageMarketSenderInfo? {
        var jsonObject: com.alibaba.fastjson.JSONObject? = null
        var info: HomePageMarketSenderInfo? = null
        try {
            jsonObject = JSON.parseObject(data).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            info = com.alibaba.fastjson.JSONObject.parseObject(jsonObject?.toString(), HomePageMarketSenderInfo::class.java)
        } catch (e: Exception) {
            CTTourLogUtil.e("xz", "parseResponseData$e")
            e.printStackTrace()
        }
        return info
    }

}
