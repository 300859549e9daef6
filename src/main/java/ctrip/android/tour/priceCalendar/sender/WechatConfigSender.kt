/*
 * Fetches the WeChat config for a product and hands it to a PriceCalendarCallback.
 * requestWechatConfig builds a body with PlatformId 3 and the product id and posts it
 * asynchronously. It passes the reply through parseConfigResponse, which maps the Data object onto
 * WechatConfig. The callback gets null when Data is missing or cannot be mapped, and is not called
 * at all when the request fails.
 */
package ctrip.android.tour.priceCalendar.sender

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.priceCalendar.model.WechatConfig
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback
import org.json.JSONException

class WechatConfigSender : BaseSend() {
    private fun buildConfigRequest(productId: Int): String {
        // A JSONException stops filling at the failing put, but the body is still returned and
        // sent.
        val jsonData = buildBaseJSONRequest()
        try {
            jsonData.put("PlatformId", 3)
            jsonData.put("ProductId", productId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonData.toString()
    }

    fun requestWechatConfig(productId: Int, callback: PriceCalendarCallback?) {
        val address = RequestUrlsEnum.WechatConfig
        val request = buildConfigRequest(productId)
        // The returned handle is not kept, so this class offers no way to cancel the request.
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_CALENDAR,
            address,
            request,
            object : TourHttpCallBack() {
                // Failures are ignored, so a caller waiting on onWechatConfigResult gets no call
                // in that case.
                override fun onFailure(tourHttpFailure: TourHttpFailure) {}
                override fun onResponse(response: String) {
                    try {
                        val model = parseConfigResponse(response)
                        callback?.onWechatConfigResult(model, true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Returns null when the reply is not JSON, has no Data object, or Data cannot be mapped to
     * WechatConfig.
     */
    private fun parseConfigResponse(responseString: String): WechatConfig? {
        var jsonObject: JSONObject? = null
        try {
            val responseObject = JSON.parseObject(responseString)
            jsonObject = responseObject.getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (jsonObject != null) {
            try {
                return JSON.parseObject(jsonObject.toString(), WechatConfig::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
}
