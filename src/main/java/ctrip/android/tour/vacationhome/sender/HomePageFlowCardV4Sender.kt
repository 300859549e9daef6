/*
 * Pages through home-page flow cards from the HomePageFlowCardV4 endpoint and delivers them to a
 * FlowView. loadFlowCards builds the body, posts it, and keeps the returned request in the request
 * field so cancelRequest can abort it. A first-page load (nextPage false) cancels the previous
 * request and replaces the view's cards through initFlowCardsV4. A next-page load leaves earlier
 * requests running and adds cards through appendFlowCardsV4. A null parse result or a network
 * failure sets the flow count to zero.
 */
package ctrip.android.tour.vacationhome.sender

import android.text.TextUtils

import com.alibaba.fastjson.JSON

import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.contract.FlowView
import ctrip.android.tour.vacationhome.model.HomePageFlowCardsInfoV4
import ctrip.foundation.util.threadUtils.ThreadUtils

import org.json.JSONArray
import org.json.JSONObject

class HomePageFlowCardV4Sender {

    /**
     * The four image sizes are sent as strings in RecallData and nothing here changes them. Every
     * request therefore asks for 327x327 product images and 400-wide by 600-high ranking images.
     */
    private var productImgHeight = 327  // 产品图片尺寸
    private var productImgWidth = 327 // 产品图片尺寸
    private var rankingImgWidth = 400 // 榜单图片尺寸
    private var rankingImgHeight = 600 // 榜单图片尺寸

    private fun buildRequestBody(pageIndex: Int, requestPage: String?,
                                 pageTitle: String?, floorId: String?): String {
        val requestJSON = JSONObject()
        val recallDataJSONArray = JSONArray()
        //head
        requestJSON.put("head", SOABodyHeadHelper.buildRequestHead(null))
        requestJSON.put("DepartureCityId", CurrentCityManager.getDepartureCityId())
        requestJSON.put("SaleCityId", CurrentCityManager.getSaleCityId())
        requestJSON.put("Lat", CurrentCityManager.getCurrentCityModel()?.latitude ?: 0.0)
        requestJSON.put("Lon", CurrentCityManager.getCurrentCityModel()?.longitude ?: 0.0)
        requestJSON.put("DoPage", "vhome")
        requestJSON.put("Version", TourConfig.Version)
        // org.json drops a key whose value is null, so a null floorId leaves FloorId out of the
        // body.
        requestJSON.put("FloorId", floorId)
        // isEmpty treats both null and "" as missing, so either one yields RequestPage "home".
        if (TextUtils.isEmpty(requestPage)) {
            requestJSON.put("RequestPage", "home")
        } else {
            requestJSON.put("RequestPage", requestPage)
        }

        // The index is sent as text, so pageIndex 2 becomes "2".
        requestJSON.put("PageIndex", pageIndex.toString())
        requestJSON.put("PageTitle", pageTitle)
        // RecallData ends with five pairs in this order: traveling (boolean true), product height,
        // product width, ranking height and ranking width. Each size is sent as a string such as
        // "327".
        val tagJson = JSONObject()
        tagJson.put("Key", "traveling")
        tagJson.put("Value", true)
        recallDataJSONArray.put(tagJson)

        val productImgHeightJson = JSONObject()
        productImgHeightJson.put("Key", "productimgheight")
        productImgHeightJson.put("Value", productImgHeight.toString())
        recallDataJSONArray.put(productImgHeightJson)

        val productImgWidthJson = JSONObject()
        productImgWidthJson.put("Key", "productimgwidth")
        productImgWidthJson.put("Value", productImgWidth.toString())
        recallDataJSONArray.put(productImgWidthJson)

        val rankingImgHeightJson = JSONObject()
        rankingImgHeightJson.put("Key", "rankingimgheight")
        rankingImgHeightJson.put("Value", rankingImgHeight.toString())
        recallDataJSONArray.put(rankingImgHeightJson)

        val rankingImgWidthJson = JSONObject()
        rankingImgWidthJson.put("Key", "rankingimgwidth")
        rankingImgWidthJson.put("Value", rankingImgWidth.toString())
        recallDataJSONArray.put(rankingImgWidthJson)

        requestJSON.put("RecallData", recallDataJSONArray)
        return requestJSON.toString()
    }


    private var request: CTHTTPRequest<Any>? = null

    /**
     * 发起请求
     * @param flowView 返回数据回调接口
     * @return void
     */
    fun loadFlowCards(
        flowView: FlowView?,
        requestPage: String?,
        pageIndex: Int,
        pageTitle: String,
        floorId: String,
        hasTemplate: Boolean,
        nextPage: Boolean
    ) {
        // Only a fresh load cancels. cancelRequest reads request before the assignment below, so
        // it targets the previous request, not the one started here.
        if (!nextPage) {
            cancelRequest()
        }
        // This field is overwritten on every call. After several next-page loads, only the latest
        // request can be cancelled.
        request = TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.HomePageFlowCardV4,
            buildRequestBody(pageIndex, requestPage, pageTitle, floorId),
            object : TourHttpCallBack() {

                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    flowView?.showFlowCount(0)
                }

                override fun onResponse(response: String) {
                    try {
                        val responseModel: HomePageFlowCardsInfoV4? = parseFlowCardsInfo(
                            response
                        )
                        // A null model from parseFlowCardsInfo is reported to the view as zero
                        // flow cards instead of being passed on.
                        if (responseModel != null) {
                            if (nextPage) {
                                flowView?.appendFlowCardsV4(
                                    responseModel,
                                    requestPage,
                                    true
                                )
                            } else {
                                flowView?.initFlowCardsV4(
                                    responseModel,
                                    requestPage,
                                    true
                                )
                            }
                        } else {
                            flowView?.showFlowCount(0)
                        }
                    } catch (e: Exception) {
                    }
                }
            },
            "${CurrentCityManager.getDepartureCityId()}_${requestPage}_${pageIndex}_${floorId}"
        )
    }

    /**
     * Uses the same two guarded steps as the V2 parser: extract Data, then map it to
     * HomePageFlowCardsInfoV4. Any failure is printed and returns null.
     */
    private fun parseFlowCardsInfo(data: String?): HomePageFlowCardsInfoV4? {
        var jsonObject: com.alibaba.fastjson.JSONObject? = null
        var responseModel: HomePageFlowCardsInfoV4? = null
        try {
            jsonObject = JSON.parseObject(data).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            responseModel = com.alibaba.fastjson.JSONObject.parseObject(jsonObject?.toString(), HomePageFlowCardsInfoV4::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return responseModel
    }

    /**
     * Does nothing if no request has been started. The cancel runs on a background thread, and
     * request is read when it is posted, so a load started right after is not cancelled. The field
     * is not cleared afterwards.
     */
    fun cancelRequest() {
        val requestToCancel = request
        if (requestToCancel != null) {
            ThreadUtils.runOnBackgroundThread(Runnable {
                try {
                    TourServerSenderManager.cancelRequest(requestToCancel)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }

}
