/*
 * Requests WeChat share data for a product, optionally tied to a shopping id, and returns it
 * through a PriceCalendarCallback. requestWechatShare builds the body and posts it asynchronously.
 * It passes the reply to parseShareResponse, which maps the Data object onto WechatShareData. The
 * callback receives null when Data is missing or cannot be mapped, and receives nothing when the
 * request fails.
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
import ctrip.android.tour.priceCalendar.model.WechatShareData
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback
import org.json.JSONException

class WechatShareSender : BaseSend() {
    private fun buildShareRequest(productId: Int, shoppingId: String?): String {
        val jsonData = buildBaseJSONRequest()
        try {
            jsonData.put("PlatformId", 3)
            // ShoppingId is left out for a null or empty id. For example, shoppingId "" gives a
            // body with only the base fields, PlatformId and ProductId.
            if (!shoppingId.isNullOrEmpty()) {
                jsonData.put("ShoppingId", shoppingId)
            }
            jsonData.put("ProductId", productId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonData.toString()
    }

    fun requestWechatShare(productId: Int, shoppingId: String?, callback: PriceCalendarCallback?) {
        val address = RequestUrlsEnum.WechatShareUrl
        val request = buildShareRequest(productId, shoppingId)
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_CALENDAR,
            address,
            request,
            object : TourHttpCallBack() {
                // Failures are ignored, so onWechatShareResult is not called in that case.
                override fun onFailure(tourHttpFailure: TourHttpFailure) {}
                override fun onResponse(response: String) {
                    try {
                        val model = parseShareResponse(response)
                        // The model may be null here, and the flag passed is always true.
                        callback?.onWechatShareResult(model, true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Returns null when the reply is not JSON, has no Data object, or Data cannot be mapped to
     * WechatShareData.
     */
    private fun parseShareResponse(responseString: String): WechatShareData? {
        var jsonObject: JSONObject? = null
        try {
            val responseObject = JSON.parseObject(responseString)
            jsonObject = responseObject.getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (jsonObject != null) {
            try {
                return JSON.parseObject(jsonObject.toString(), WechatShareData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
}
