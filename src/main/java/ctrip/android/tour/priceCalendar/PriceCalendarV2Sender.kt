/*
 * Sends one price-calendar request and passes the parsed result to a callback chosen by request
 * type. requestPriceCalendar stores the product, cities, type and begin date in fields that
 * buildRequest reads, so those assignments must come before the request is built. A later call on
 * the same instance overwrites them. The response is parsed key by key into a PriceCalendarInfo.
 * Calendar and Diy results go to the per-call CalendarCallback, and Description results go to the
 * callback set through setDescCallback.
 */
package ctrip.android.tour.priceCalendar

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.priceCalendar.view.CalendarCallback
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback
import ctrip.android.tour.priceCalendar.model.DailyMinPrice
import ctrip.android.tour.priceCalendar.model.Festival
import ctrip.android.tour.priceCalendar.model.MinPrice
import ctrip.android.tour.priceCalendar.model.PriceCalendarInfo

import org.json.JSONException

class PriceCalendarV2Sender : BaseSend() {
    /**
     * Type sets the request window: 31 days for Calendar, 365 for the others. It also decides
     * whether verifyBeginDate is sent (not for Diy) and which callback gets the result.
     */
    enum class Type {
        Calendar, Description, Diy
    }

    private var productId = 0
    private var departureCityId = 0
    private var saleCityId = 0

    fun setDescCallback(descCallback: PriceCalendarCallback?) {
        this.descCallback = descCallback
    }

    /**
     * Only Description results reach this callback. If it was never set, those results are
     * dropped.
     */
    private var descCallback: PriceCalendarCallback? = null
    private var type: Type? = null
    private var verifyBeginDate: String? = null
    /**
     * needExtra is passed to buildRequest as needAlias. The fields assigned below must be set
     * before buildRequest runs, because it reads them rather than taking parameters.
     */
    fun requestPriceCalendar(
        type: Type,
        productId: Int,
        verifyBeginDate: String?,
        saleCityId: Int,
        departureCityId: Int,
        needExtra: Boolean,
        callback: CalendarCallback?
    ) {
        this.productId = productId
        this.type = type
        this.verifyBeginDate = verifyBeginDate
        this.saleCityId = saleCityId
        this.departureCityId = departureCityId
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_CALENDAR, RequestUrlsEnum.PriceCalendarV2,
            buildRequest(needExtra), object : TourHttpCallBack() {
                override fun onFailure(failure: TourHttpFailure) {
                    try {
                        if (callback != null) {
                            // Failure always reports null info with the third flag false to the
                            // CalendarCallback, whatever the type. A failed Description request
                            // never reaches descCallback.
                            callback.onCalendarResult(verifyBeginDate, null, false, true)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(response: String) {
                    try {
                        val priceCalendarInfo = parsePriceCalendar(response)
                        // Inside this callback object, type is the captured method parameter, not
                        // the field, so a later request on this instance cannot redirect this
                        // response.
                        if (type == Type.Calendar) {
                            if (callback != null) {
                                callback.onCalendarResult(
                                    verifyBeginDate,
                                    priceCalendarInfo,
                                    true,
                                    true
                                )
                            }
                        } else if (type == Type.Description) {
                            descCallback?.onPriceResult(priceCalendarInfo, true)
                        } else if (type == Type.Diy) {
                            if (callback != null) {
                                callback.onPriceResult(priceCalendarInfo, true)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * One flag drives needAlias, needInventory and queryTourGroup together. For example, a
     * Calendar request with needAlias false sends all three as false, with days 31 and
     * verifyBeginDate set.
     */
    private fun buildRequest(needAlias: Boolean): String {
        val jsonObject = buildBaseJSONRequest()
        try {
            jsonObject.put("needAlias", needAlias)
            jsonObject.put("needInventory", needAlias)
            //移动端不查询交易价
            jsonObject.put("needTradePrice", false)
            jsonObject.put("queryTourGroup", needAlias)
            jsonObject.put("productId", productId)
            jsonObject.put("saleCityId", saleCityId)
            jsonObject.put("departureCityId", departureCityId)
            if (type !== Type.Diy) {
                jsonObject.put("verifyBeginDate", verifyBeginDate)
            }
            // A null type, which is possible only for the field before any request, adds no days
            // key at all.
            if (type === Type.Calendar) {
                jsonObject.put("days", 31)
            } else if (type === Type.Description || type === Type.Diy) {
                jsonObject.put("days", 365)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Input that cannot be parsed yields an empty PriceCalendarInfo instead of an exception. Each
     * key below has its own try, so a failure on one key leaves only that field at its default.
     */
    private fun parsePriceCalendar(json: String): PriceCalendarInfo {
        val priceCalendarInfo = PriceCalendarInfo()
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSON.parseObject(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (jsonObject != null) {
            try {
                val dailyMinPrices = JSON.parseArray(
                    jsonObject.getJSONArray("dailyMinPrices").toString(),
                    DailyMinPrice::class.java
                )
                // If fastjson returns a list that is not an ArrayList, this cast throws and the
                // catch below skips dailyMinPrices.
                priceCalendarInfo.dailyMinPrices = dailyMinPrices as ArrayList<DailyMinPrice>
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // getInteger returns a nullable Integer, so a missing key throws on assignment to
                // Int. Both ids are read before either is assigned, so they are set together or
                // not at all.
                val departCityId: Int = jsonObject.getInteger("departureCityId")
                val productId: Int = jsonObject.getInteger("productId")
                priceCalendarInfo.departureCityId = departCityId
                priceCalendarInfo.productId = productId
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val festivals = JSON.parseArray(
                    jsonObject.getJSONArray("festivals").toString(),
                    Festival::class.java
                )
                priceCalendarInfo.festivals = festivals
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val festivalWorkDates = JSON.parseArray(
                    jsonObject.getJSONArray("festivalWorkDates").toString(),
                    String::class.java
                )
                priceCalendarInfo.festivalWorkDates = festivalWorkDates
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // The minPrice object is written back to a string and parsed again as a typed
                // MinPrice.
                val minPrice = JSON.parseObject(
                    jsonObject.getJSONObject("minPrice").toString(),
                    MinPrice::class.java
                )
                priceCalendarInfo.minPrice = minPrice
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return priceCalendarInfo
    }
}
