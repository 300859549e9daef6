/*
 * Sends three kinds of request to the single VacationDetailTimingV5 endpoint. The Type argument
 * decides which Is* flags go into QueryNode and which renderer method receives the parsed result.
 * timingV5 asks for every section and calls updateTravelOutline with showOutline. switchMultiLine
 * asks for four sections and calls updateTiming. independent asks only for price and calls
 * updatePrice. On failure, each type reports its own code to onRequestFailed. parseTimingResponse
 * reads each section in a separate try, so a missing or malformed section leaves only that field
 * unset.
 */
package ctrip.android.tour.vacationDetail.sender

import android.util.Log
import com.alibaba.fastjson.JSON
import ctrip.android.tour.business.component.video.NetworkChangeReceiver
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationDetail.modelV4.BasicExtendInfo
import ctrip.android.tour.vacationDetail.modelV4.BookInfo
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo
import ctrip.android.tour.vacationDetail.modelV4.PrivateTourInfo
import ctrip.android.tour.vacationDetail.modelV4.ScheduleInfo
import ctrip.android.tour.vacationDetail.modelV4.SegmentInfo
import ctrip.android.tour.vacationDetail.modelV4.TourGroupInfo
import ctrip.android.tour.vacationDetail.modelV4.TravelInfo
import ctrip.android.tour.vacationDetail.modelV4.VendorInfo
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5
import ctrip.android.tour.vacationDetail.modelV5.Error
import ctrip.android.tour.vacationDetail.modelV5.FlightInfo
import ctrip.android.tour.vacationDetail.modelV5.TravelIntroductionInfo
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import ctrip.android.tour.vacationDetailNew.lifecycle.VacationDetailHelper
import org.json.JSONException
import org.json.JSONObject

class VacationTimingV5Sender : BaseSend() {
    companion object {
        /**
         * Used as the log tag for the success and failure messages.
         */
        private var businessCode = "SZH"
    }

    /**
     * Each value picks both the QueryNode flags and the renderer callback. A new value therefore
     * needs a branch in addIncludeFlags, onResponse and onFailure.
     */
    enum class Type {
        timingV5, independent, switchMultiLine
    }

    // 组装请求报文
    private fun buildRequestBody(type: Type, saleCityId: Int, departureCityId: Int, productId: Int): String {
        // The base request gets QueryNode, OperatingSystem 2, the three city and product ids, the
        // network status and, when known, the location city.
        val json: JSONObject = buildBaseJSONRequest()
        try {
            val queryNode = JSONObject()
            addIncludeFlags(type, queryNode)
            json.put("QueryNode", queryNode)

            json.put("OperatingSystem", 2)

            json.put("SaleCityId", saleCityId)
            json.put("DepartureCityId", departureCityId)
            json.put("ProductId", productId)

            // Sends 1 when the device is on Wi-Fi and 0 otherwise.
            json.put("NetWorkStatus", if (NetworkChangeReceiver.isWifi()) 1 else 0)
            val locationCityId = VacationDetailHelper.getCachedCityId()
            // A cached id of 0 or below leaves LocationCityId out of the request.
            if (locationCityId > 0) {
                json.put("LocationCityId", locationCityId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    // 按请求类型设置需要返回的数据节点
    @Throws(JSONException::class)
    private fun addIncludeFlags(type: Type, queryNode: JSONObject) {
        // Example: switchMultiLine sets only the TravelIntroductionInfo, ScheduleInfo, BookInfo
        // and FlightInfo flags, so the other sections of the reply are not expected for that type.
        when (type) {
            Type.timingV5 -> {
                queryNode.put("IsBasicExtendInfo", true)
                queryNode.put("IsPriceInfo", true)
                queryNode.put("IsScheduleInfo", true)
                queryNode.put("IsTravelList", true)
                queryNode.put("IsSegmentInfo", true)
                queryNode.put("IsPrivateTourInfo", true)
                queryNode.put("IsBookInfo", true)
                queryNode.put("IsTourGroupInfo", true)
                queryNode.put("IsVendorInfo", true)
                queryNode.put("IsDescriptionInfo", true)
                queryNode.put("IsIntentOrderInfo", true)
                queryNode.put("IsTravelIntroductionInfo", true)
                queryNode.put("IsFlightInfo", true)
                queryNode.put("IsOrderKnow", true)
            }
            Type.switchMultiLine -> {
                queryNode.put("IsTravelIntroductionInfo", true)
                queryNode.put("IsScheduleInfo", true)
                queryNode.put("IsBookInfo", true)
                queryNode.put("IsFlightInfo", true)
            }
            Type.independent -> {
                queryNode.put("IsPriceInfo", true)
            }
        }
    }

    /**
     * showOutline is used only on the timingV5 path, where it is forwarded to updateTravelOutline.
     */
    fun fetchTiming(
        type: Type,
        saleCityId: Int,
        departureCityId: Int,
        productId: Int,
        showOutline: Boolean,
        renderer: DetailRenderer?
    ) {
        val body = buildRequestBody(type, saleCityId, departureCityId, productId)
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.VacationDetailTimingV5, body, object : TourHttpCallBack() {

            override fun onResponse(response: String) {
                try {
                    // With no renderer, nothing is parsed or logged for a successful response.
                    if (renderer != null) {
                        when (type) {
                            Type.timingV5 -> renderer.updateTravelOutline(parseTimingResponse(response), true, showOutline)
                            Type.independent -> renderer.updatePrice(parsePriceResponse(response), true)
                            Type.switchMultiLine -> renderer.updateTiming(parseTimingResponse(response), true)
                        }
                        CTTourLogUtil.e(businessCode, "VacationTimingV5Sender请求成功")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(tourHttpFailure: TourHttpFailure) {
                try {
                    // Each type reports failure to onRequestFailed with its own code.
                    when (type) {
                        Type.timingV5 -> renderer?.onRequestFailed(6)
                        Type.independent -> renderer?.onRequestFailed(9)
                        Type.switchMultiLine -> renderer?.onRequestFailed(12)
                    }
                    CTTourLogUtil.e(businessCode, "VacationTimingSenderV5请求失败")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    // 独立的价格请求
    private fun parsePriceResponse(response: String): PriceInfo? {
        return try {
            val json = JSON.parseObject(response)
            val data = json["Data"] as com.alibaba.fastjson.JSONObject
            val priceInfo = data.getJSONObject("PriceInfo")
            JSON.parseObject(
                priceInfo.toString(),
                PriceInfo::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Always returns a DetailTimingInfoV5, never null. Sections that cannot be read keep the
     * default values of a new instance, so a completely unreadable response produces an empty
     * result.
     */
    private fun parseTimingResponse(response: String): DetailTimingInfoV5 {
        val result = DetailTimingInfoV5()

        var data: com.alibaba.fastjson.JSONObject? = null
        var status: com.alibaba.fastjson.JSONObject? = null
        try {
            val json = JSON.parseObject(response)
            // Data is read before ResponseStatus is cast. A missing ResponseStatus therefore
            // throws only after data has been assigned, and the sections are still parsed while
            // errors stays unset.
            data = json.getJSONObject("Data")
            status = json["ResponseStatus"] as com.alibaba.fastjson.JSONObject
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 时效数据
        if (data != null) {
            try {
                Log.d("zhangsan", "aaa = ${data.getJSONObject("BookInfo").toString()}")
                result.bookInfo = JSON.parseObject(data.getJSONObject("BookInfo").toString(), BookInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                result.basicExtendInfo = JSON.parseObject(
                    data.getJSONObject("BasicExtendInfo").toString(),
                    BasicExtendInfo::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                result.priceInfo = JSON.parseObject(data.getJSONObject("PriceInfo").toString(), PriceInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                result.privateTourInfo = JSON.parseObject(
                    data.getJSONObject("PrivateTourInfo").toString(),
                    PrivateTourInfo::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                result.scheduleInfo = JSON.parseObject(
                    data.getJSONObject("ScheduleInfo").toString(),
                    ScheduleInfo::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // TravelList is the only section parsed as a list; the others are bound as single
                // objects.
                result.travelList = JSON.parseArray(data.getJSONArray("TravelList").toString(), TravelInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                result.tourGroupInfo = JSON.parseObject(
                    data.getJSONObject("TourGroupInfo").toString(),
                    TourGroupInfo::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                result.vendorInfo = JSON.parseObject(data.getJSONObject("VendorInfo").toString(), VendorInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                result.segmentInfo = JSON.parseObject(
                    data.getJSONObject("SegmentInfo").toString(),
                    SegmentInfo::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                result.travelIntroductionInfo = JSON.parseObject(data.getJSONObject("TravelIntroductionInfo").toString(), TravelIntroductionInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                result.flightInfo = JSON.parseObject(
                    data.getJSONObject("FlightInfo").toString(),
                    FlightInfo::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 状态数据
        if (status != null) {
            try {
                // Copies the Errors array from ResponseStatus as Error objects, so callers can
                // check for server-reported errors even when the data sections parsed.
                result.errors = JSON.parseArray(status.getJSONArray("Errors").toString(), Error::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }
}
