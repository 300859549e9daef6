/*
 * Requests a product's price-calendar data from the server and turns the JSON reply into model
 * objects for a PriceCalendarCallback. requestCalendarData stores its arguments in instance
 * fields, and buildCalendarRequest reads those fields to form the request body. The Type argument
 * routes the reply either to parseCalendarData, which fills a whole CalendarDataInfo, or to
 * parsePriceInfo, which extracts only the PriceInfo section. The body is built synchronously
 * before the asynchronous post starts, so a later call on the same instance does not alter a
 * request already sent.
 */
package ctrip.android.tour.priceCalendar.sender

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject as JSONObjectFast

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.priceCalendar.model.CalendarDataInfo
import ctrip.android.tour.priceCalendar.model.Error
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback
import ctrip.android.tour.vacationDetail.modelV4.BasicInfo
import ctrip.android.tour.vacationDetail.modelV4.BookInfo
import ctrip.android.tour.vacationDetail.modelV4.IntentOrderInfo
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo
import ctrip.android.tour.vacationDetail.modelV4.TourGroupInfo
import ctrip.android.tour.vacationDetail.modelV4.TravelInfo

import org.json.JSONException

class CalendarDateInfoSender : BaseSend() {

    private var productId = 0
    private var departureCityId = 0
    private var isOp = false
    private var alias: String? = null
    private var ruleId = 0
    /**
     * The reply handler reads the function parameter of the same name, so this field only records
     * the last requested type.
     */
    private var type:Type?=Type.Data//请求接口类型
    private fun buildCalendarRequest(): String {
        var request = buildBaseJSONRequest()
        try {
            request.put("ProductId", productId)
            //组装请求数据
            request.put("DepartureCityId", departureCityId)
            // -1 means no rule, so RuleId is left out of the body; any other value, including 0,
            // is sent.
            if (ruleId != -1) {
                request.put("RuleId", ruleId)
            }
            // Alias is written only when it is non-null, so a null alias produces no Alias key
            // rather than a JSON null.
            alias?.let { request.put("Alias", it) }
            request.put("IsOP", isOp)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        //返回组装出来的json字符串
        return request.toString()
    }
    /**
     * 请求日历数据
     */
    fun requestCalendarData(
        type:Type,departureCityId: Int, ruleId: Int, isOp: Boolean,
        productId: Int, alias: String?, callback: PriceCalendarCallback?
    ) {
        // These assignments must come before buildCalendarRequest below, which reads the fields
        // rather than taking parameters.
        this.productId = productId
        this.departureCityId = departureCityId
        this.isOp = isOp
        this.ruleId = ruleId
        this.alias = alias
        this.type=type
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_CALENDAR,
            RequestUrlsEnum.GetCalendarData,
            buildCalendarRequest(),
            object : TourHttpCallBack() {
                override fun onResponse(response: String) {
                    try {
                        // Dispatch uses the type parameter captured by this object, so each reply
                        // goes to the parser chosen for its own request: Data leads to
                        // onCalendarData and Tips to onPriceInfo.
                        if(type==Type.Data){
                            val info = parseCalendarData(response)
                            callback?.onCalendarData(info, true)
                        }else if (type==Type.Tips){
                            val info = parsePriceInfo(response)
                            callback?.onPriceInfo(info, true)
                        }
                    } catch (e: Exception) {
                        // Exceptions from parsing or from the callback itself are only printed,
                        // and the callback then receives neither data nor an error.
                        e.printStackTrace()
                    }
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    try {
                        // A transport failure is reported as Error.CalendarInfo, whichever Type
                        // was requested.
                        callback?.onError(Error.CalendarInfo)
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Returns Data.PriceInfo, or null when the reply does not parse or either level is missing. A
     * null Data skips the let block, and a missing PriceInfo throws on toJSONString and is caught.
     */
    private fun parsePriceInfo(s: String): PriceInfo? {
        var priceInfo: PriceInfo? = null
        var jsonObject: JSONObjectFast? = null
        try {
            jsonObject = JSON.parseObject(s).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            jsonObject?.let {
                priceInfo = JSON.parseObject(it.getJSONObject("PriceInfo").toJSONString(), PriceInfo::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return priceInfo
    }

    /**
     * 解析日历数据
     */
    private fun parseCalendarData(s: String): CalendarDataInfo {
        // Always returns a non-null CalendarDataInfo, and any section that is missing or malformed
        // leaves its field at the default.
        val calendarDataInfo = CalendarDataInfo()
        var jsonObject: JSONObjectFast? = null
        try {
            jsonObject = JSON.parseObject(s).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each section has its own try, so one bad section does not stop the rest. For example, if
        // Data lacks BookInfo, getJSONObject returns null and the toString throws inside that
        // block only, while basicInfo, priceInfo and the lists are still filled.
        if (jsonObject != null) {
            try {
                val basicInfo = JSON.parseObject(jsonObject.getJSONObject("BasicInfo").toString(), BasicInfo::class.java)
                calendarDataInfo.basicInfo = basicInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val bookInfo = JSON.parseObject(jsonObject.getJSONObject("BookInfo").toString(), BookInfo::class.java)
                calendarDataInfo.bookInfo = bookInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val intentOrderInfo = JSON.parseObject(
                    jsonObject.getJSONObject("IntentOrderInfo").toJSONString(), IntentOrderInfo::class.java
                )
                calendarDataInfo.intentOrderInfo = intentOrderInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val priceInfo = JSON.parseObject(jsonObject.getJSONObject("PriceInfo").toJSONString(), PriceInfo::class.java)
                calendarDataInfo.priceInfo = priceInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val tourGroupInfo = JSON.parseObject(
                    jsonObject.getJSONObject("TourGroupInfo").toString(), TourGroupInfo::class.java
                )
                calendarDataInfo.tourGroupInfo = tourGroupInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val travelList = JSON.parseArray(jsonObject.getJSONArray("TravelList").toJSONString(), TravelInfo::class.java)
                calendarDataInfo.travelList = travelList
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val bookingTips = JSON.parseArray(jsonObject.getJSONArray("BookingTips").toString(), String::class.java)
                calendarDataInfo.bookingTips = bookingTips
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return calendarDataInfo
    }
    /**
     * Tips requests only the price section of the reply, and Data requests the whole calendar
     * payload.
     */
    enum class Type{
        Tips,Data
    }
}
