/*
 * Fetches a list of product ids from a dynamic-configuration endpoint and hands it to a
 * PriceCalendarCallback. The request body is a plain JSON object with one key name in KeyList, and
 * it is built without buildBaseJSONRequest. The first AppSettingList entry in the reply carries a
 * Value that is itself a JSON string, which parseProductIds decodes a second time into ProductIdS.
 */
package ctrip.android.tour.priceCalendar.sender

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback
import ctrip.android.tour.util.log.CTTourLogUtil

import java.io.Serializable

//从配置中心tourDynamicConfig获取sdpTool产品号
class SdpToolSender : BaseSend() {

    private fun buildConfigRequest(): String {
        var request = JSONObject()
        try {
            request.put("KeyList", JSONArray.parse("[\"productidsforsdptool\"]"))
        } catch (e: Exception) {
            e.printStackTrace()
            CTTourLogUtil.d("tourDynamicConfig Exception:" + e.message)
        }
        return request.toString()
    }

    /**
     * 解析productIds
     */
    private fun parseProductIds(s: String): List<Int>? {
        var productIds: List<Int>? = null
        try {
            // Any missing level or an unparsable Value throws and leaves the result null. For
            // example, a Value string whose productIds array is [3,5] yields the list [3, 5].
            val jsonObject = JSON.parseObject(s)
            val data = jsonObject.getJSONObject("Data")
            productIds = JSON.parseObject(
                data.getJSONArray("AppSettingList").getJSONObject(0).getString("Value"),
                ProductIdS::class.java
            ).productIds
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return productIds
    }

    fun requestProductIds(callback: PriceCalendarCallback?) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_CALENDAR,
            RequestUrlsEnum.TourDynamicConfig,
            buildConfigRequest(),
            object : TourHttpCallBack() {
                override fun onResponse(response: String) {
                    try {
                        val productIds = parseProductIds(response)
                        // The callback gets true whenever the reply arrives, even if parsing
                        // produced null.
                        callback?.onProductIds(productIds, true)
                    } catch (e: Exception) {
                    }
                }

                // A failed request does not reach the callback at all.
                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                }
            })
    }

    /**
     * This is the target type for the nested Value string, and only its productIds list is read.
     */
    class ProductIdS : Serializable {
        var productIds: List<Int>? = null
    }

}
