/*
 * Builds and sends the window-recommend request for a vacation detail product and passes the
 * parsed result to a DetailRenderer. requestWindowRecommend puts the product and departure city
 * into the base JSON body and posts it with a cache key. Network and cached replies go through
 * handleResponse, and failures go straight to updateWindowRecommend. Every path ends in an
 * updateWindowRecommend call, with null whenever nothing usable came back.
 */
package ctrip.android.tour.vacationDetail.sender

import com.alibaba.fastjson.JSON
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import ctrip.android.tour.vacationDetailNew.model.WindowRecommend
import ctrip.foundation.util.LogUtil
import org.json.JSONObject

class WindowRecommendSender : BaseSend() {
    private val tag = this::class.java.simpleName

    private fun buildRequestBody(productId: Long, departureCityId: Int): String {
        val requestData = buildBaseJSONRequest()
        // If any put throws, the exception is only printed, and the body built so far is still
        // returned and sent.
        try {
            requestData.put("ProductId", productId)
            requestData.put("DepartureCityId", departureCityId)
            requestData.put("PlatformId", 2)
            requestData.put("ChannelCode", 0)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return requestData.toString()
    }

    /**
     * The second argument given to updateWindowRecommend is true for network replies and failures
     * and false for cached replies; a null callback means results are only logged.
     */
    fun requestWindowRecommend(productId: Long, departureCityId: Int, cacheKey: String, callback: DetailRenderer?) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL,
                RequestUrlsEnum.IndexWindowRecommend, buildRequestBody(productId, departureCityId),
                object : TourHttpCallBack() {
                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                        LogUtil.d(tag, "failure: ${tourHttpFailure?.message}")
                        callback?.updateWindowRecommend(null, true)
                    }

                    override fun onResponse(response: String?) {
                        LogUtil.d(tag, "response: $response")
                        handleResponse(response, true, callback)
                    }

                    override fun onCacheResponse(response: String?) {
                        super.onCacheResponse(response)
                        LogUtil.d(tag, "cache: $response")
                        handleResponse(response, false, callback)
                    }
                }, cacheKey)
    }

    private fun handleResponse(response: String?, isCache: Boolean, callback: DetailRenderer?) {
        try {
            // Null, empty or whitespace-only responses report null without parsing.
            if (response != null && response.isNotBlank()) {
                val responseJSON = JSON.parseObject(response)
                val dataJSON = responseJSON["Data"]
                // Data is turned back into text by string interpolation, so a missing Data field
                // hands the text "null" to JsonHelper.
                val recommend = JsonHelper.parseObject("$dataJSON", WindowRecommend::class.java)
                callback?.updateWindowRecommend(recommend, isCache)
            } else {
                callback?.updateWindowRecommend(null, isCache)
            }
        } catch (e: Exception) {
            callback?.updateWindowRecommend(null, isCache)
        }
    }
}
