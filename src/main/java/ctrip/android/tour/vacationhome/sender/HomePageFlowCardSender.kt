/*
 * Loads home-page flow cards from the HomePageFlowCardV3 endpoint and hands them to a FlowView.
 * loadFlowCards builds a JSON body from the current city state and the page arguments, posts it
 * through TourServerSenderManager, and turns each response's Data object into a
 * HomePageFlowCardsInfoV2 with parseFlowCardsInfo. Network responses reach initFlowCardsV2 flagged
 * true. Cached responses reach it flagged false, and only when hasTemplate is set. A failure just
 * resets the flow count to zero.
 */
package ctrip.android.tour.vacationhome.sender

import com.alibaba.fastjson.JSON

import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.contract.FlowView
import ctrip.android.tour.vacationhome.model.HomePageFlowCardsInfoV2

import org.json.JSONArray
import org.json.JSONObject

class HomePageFlowCardSender {

    private fun buildRequestBody(requestPage: String?, pageTitle: String?): String {
        val requestJSON = JSONObject()
        val recallDataJSONArray = JSONArray()
        //head
        requestJSON.put("head", SOABodyHeadHelper.buildRequestHead(null))
        requestJSON.put("DepartureCityId", CurrentCityManager.getDepartureCityId())
        requestJSON.put("SaleCityId", CurrentCityManager.getSaleCityId())
        // When no current city model is available, both coordinates are sent as 0.0 rather than
        // left out.
        requestJSON.put("Lat", CurrentCityManager.getCurrentCityModel()?.latitude ?: 0.0)
        requestJSON.put("Lon", CurrentCityManager.getCurrentCityModel()?.longitude ?: 0.0)
        // Only null falls back to the default, so an empty requestPage is sent as "" rather than
        // "home". The same rule gives PageTitle a fixed default string below.
        if (requestPage != null) {
            requestJSON.put("RequestPage", requestPage)
        } else {
            requestJSON.put("RequestPage", "home")
        }
        if (pageTitle != null) {
            requestJSON.put("PageTitle", pageTitle)
        } else {
            requestJSON.put("PageTitle", "首页")
        }
        // RecallData carries exactly one Key/Value pair here: traveling with the boolean value
        // true.
        val tagJson = JSONObject()
        tagJson.put("Key", "traveling")
        tagJson.put("Value", true)
        recallDataJSONArray.put(tagJson)
        requestJSON.put("RecallData", recallDataJSONArray)

        CTTourLogUtil.e("xz", "parseResponseData--------------------------------------- $requestJSON")
        return requestJSON.toString()
    }


    /**
     * 发起请求，集成缓存数据
     * @param flowView 返回数据回调接口
     * @return void
     */
    fun loadFlowCards(
        flowView: FlowView?,
        requestPage: String?,
        pageTitle: String?,
        hasTemplate: Boolean
    ) {
        // The trailing argument is only the departure city id as text, so it does not vary with
        // page or title.
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.HomePageFlowCardV3,
            buildRequestBody(requestPage, pageTitle),
            object : TourHttpCallBack() {

                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    flowView?.showFlowCount(0)
                }

                override fun onResponse(response: String) {
                    try {
                        val responseModel = parseFlowCardsInfo(response)
                        // parseFlowCardsInfo returns null instead of throwing, so the view can
                        // receive a null model. The catch only covers exceptions raised by the
                        // view call.
                        flowView?.initFlowCardsV2(responseModel, requestPage, true)
                    } catch (e: Exception) {
                    }
                }

                override fun onCacheResponse(response: String?) {
                    super.onCacheResponse(response)
                    if (hasTemplate) {
                        try {
                            val responseModel = parseFlowCardsInfo(response)
                            flowView?.initFlowCardsV2(responseModel, requestPage, false)
                        } catch (e: Exception) {
                        }
                    }
                }
            },
            "${CurrentCityManager.getDepartureCityId()}"
        )
    }

    /**
     * Runs in two separately guarded steps: first extract Data from the raw string, then map it to
     * the model. If the first step fails, the second runs with a null string. Any failure is
     * printed and yields null rather than an exception.
     */
    private fun parseFlowCardsInfo(data: String?): HomePageFlowCardsInfoV2? {
        var jsonObject: com.alibaba.fastjson.JSONObject? = null
        var responseModel: HomePageFlowCardsInfoV2? = null
        try {
            jsonObject = JSON.parseObject(data).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            responseModel = com.alibaba.fastjson.JSONObject.parseObject(jsonObject?.toString(), HomePageFlowCardsInfoV2::class.java)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return responseModel
    }

}
