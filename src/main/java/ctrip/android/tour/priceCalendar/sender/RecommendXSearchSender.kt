/*
 * Builds and posts the price-calendar recommendation search, then turns the reply into an
 * XRecommend for a PriceCalendarCallback. requestRecommend first copies its arguments into the
 * instance fields. buildSearchRequest then reads those fields and adds a HeadTagList of key/value
 * tags drawn from A/B results, config, product line, infant and cached location, and the JSON text
 * is posted asynchronously. A reply goes to parseRecommendResponse, which reads Data and
 * ResponseStatus piece by piece and reaches onRecommendResult even when parsing fails, while a
 * transport failure reports Error.Price instead. The returned request handle is kept so cancel can
 * abort the latest call.
 */
package ctrip.android.tour.priceCalendar.sender

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.location.CTLocationUtil
import ctrip.android.tour.business.config.PriceCalendarConfigModel
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.priceCalendar.model.Error
import ctrip.android.tour.priceCalendar.model.MultiLineInfo
import ctrip.android.tour.priceCalendar.model.PriceDetail
import ctrip.android.tour.priceCalendar.model.PriceInfo
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.abtest.TourABTestUtil
import ctrip.android.tour.vacationDetail.modelV4.XRecommend
import ctrip.android.tour.vacationDetailNew.lifecycle.VacationDetailHelper
import ctrip.base.component.CtripBaseApplication
import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RecommendXSearchSender : BaseSend() {

    /**
     * These request fields are written by requestRecommend just before buildSearchRequest reads
     * them, so they describe the most recent call; nothing resets them afterwards.
     */
    private var productId = 0
    private var salesCityId = 0
    private var departureDate: String? = null
    private var departCityId = 0
    private var adultCount = 0
    private var childCount = 0
    /**
     * Holds 0 when the caller passed a null price.
     */
    private var calendarPrice = 0
    /**
     * Each requestRecommend call overwrites this handle, so cancel can only reach the newest
     * request.
     */
    private var request: CTHTTPRequest<Any>? = null


    /**
     * A JSONException stops filling at the failing put, but the partly filled object is still
     * returned as text and sent.
     */
    private fun buildSearchRequest(
        hasZk: Boolean,
        entity: MultiLineInfo?,
        filterInfant: Boolean,
        hasImportantInfant: Boolean,
        productLineType: String?,
        productLineName: String?,
        crhDepartName: String,
        crhDepartType: Int,
        crhDestName: String,
        crhDestType: Int
    ): String {
        val jsonData = buildBaseJSONRequest()
        try {
            jsonData.put("ProductId", productId)
            jsonData.put("SalesCityId", salesCityId)
            jsonData.put("DepartCityId", departCityId)
            jsonData.put("DepartureDate", departureDate)
            jsonData.put("AdultCount", adultCount)
            jsonData.put("ChildCount", childCount)
            jsonData.put("CalendarPrice", calendarPrice)

            val headTagList = buildHeadTagList(hasZk, entity, filterInfant, hasImportantInfant, productLineType, productLineName)
            jsonData.put("HeadTagList", headTagList)

            // The two station objects are added together or not at all: both names must be
            // non-empty and neither type may be -1. For example, depart type 2 with dest type -1
            // sends no station data.
            if (!TextUtils.isEmpty(crhDepartName) && !TextUtils.isEmpty(crhDestName)) {
                if (crhDepartType != -1 && crhDestType != -1) {
                    val departLocation = JSONObject()
                    departLocation.put("Name", crhDepartName)
                    departLocation.put("Type", crhDepartType)
                    jsonData.put("DepartureStation", departLocation)
                    val arrivalLocation = JSONObject()
                    arrivalLocation.put("Name", crhDestName)
                    arrivalLocation.put("Type", crhDestType)
                    jsonData.put("ArriveStation", arrivalLocation)
                }
            }
        } catch (ignored: JSONException) {
            ignored.printStackTrace()
        }
        return jsonData.toString()
    }

    /**
     * Reads the TourCalendar config category and returns null when the config or its calendar_ab
     * is null; buildHeadTagList turns that into default B values.
     */
    private fun loadCalendarAb(): PriceCalendarConfigModel.PriceCalendarAB? {
        val application = CtripBaseApplication.getInstance()
        val config = CommonUtil.getConfigByCategory(application.applicationContext, "TourCalendar", PriceCalendarConfigModel::class.java)
        return config?.calendar_ab
    }

    /**
     * 构造额外参数
     */
    private fun buildHeadTagList(
        hasZk: Boolean,
        entity: MultiLineInfo?,
        filterInfant: Boolean,
        hasImportantInfant: Boolean,
        productLineType: String?,
        productLineName: String?
    ): JSONArray {
        // Every tag is an object with Key and Value. Five tags are always added (addprice and the
        // four flight/hotel AB tags), and up to six more depend on product line, infant and
        // location, so the list holds between 5 and 11 entries.
        val headTagList = JSONArray()

        // addprice 实验结果
        val addPriceObj = JSONObject()
        val addPriceResult = TourABTestUtil.getABTestResultByExpCode(
            "170228_vag_jpjja"
        )
        addPriceObj.put("Key", "addprice")
        addPriceObj.put("Value", addPriceResult)
        headTagList.put(addPriceObj)

        // 产品线类型与名称
        if (productLineType.isNullOrEmpty().not()) {
            val productLineTypeObj = JSONObject()
            productLineTypeObj.put("Key", "productlinetype")
            productLineTypeObj.put("Value", productLineType)
            headTagList.put(productLineTypeObj)

            val productLineNameObj = JSONObject()
            productLineNameObj.put("Key", "productlinename")
            productLineNameObj.put("Value", productLineName)
            headTagList.put(productLineNameObj)
        } else if (hasZk && entity != null) { // 有产品线
            val productlinetype = JSONObject()
            productlinetype.put("Key", "productlinetype")
            productlinetype.put("Value", entity.alias)
            headTagList.put(productlinetype)
        }

        // 婴儿标识
        if (!filterInfant && hasImportantInfant) {
            val infantObj = JSONObject()
            infantObj.put("Key", "infant_count")
            infantObj.put("Value", 1)
            headTagList.put(infantObj)
        }
        // 机加酒 AB 实验
        val abFlightAhdTransit = JSONObject()
        // This tag is fixed to B, unlike the three below, which come from config.
        abFlightAhdTransit.put("Value", "B")
        abFlightAhdTransit.put("Key", "ab_flight_ahdtransit")
        headTagList.put(abFlightAhdTransit)

        // 从配置读取 AB 实验，默认 B
        val abFlightNewAb = loadCalendarAb()
        val abFlightNew = JSONObject()
        abFlightNew.put("Key", "ab_flight_new")
        abFlightNew.put("Value", abFlightNewAb?.ab_flight_new ?: "B")
        headTagList.put(abFlightNew)
        val abFlightMerge = JSONObject()
        abFlightMerge.put("Key", "ab_flight_merge")
        abFlightMerge.put("Value", abFlightNewAb?.ab_flight_merge ?: "B")
        headTagList.put(abFlightMerge)
        val abHotelMerge = JSONObject()
        abHotelMerge.put("Key", "ab_hotel_merge")
        abHotelMerge.put("Value", abFlightNewAb?.ab_hotel_merge ?: "B")
        headTagList.put(abHotelMerge)

        // 定位城市ID
        val positionCityId = VacationDetailHelper.getCachedCityId()
        // Coordinates are only considered when the cached city id is positive, so without a city
        // id no location tags are sent at all.
        if (positionCityId > 0) {
            val positionObj = JSONObject()
            positionObj.put("Key", "position_city_id")
            positionObj.put("Value", positionCityId)
            headTagList.put(positionObj)

            // 经纬度，-180 表示无缓存值
            val longitude = CTLocationUtil.getCachedLongitude()
            val latitude = CTLocationUtil.getCachedLatitude()
            // Each coordinate is checked separately, so one can be sent without the other.
            if (longitude != -180.0) {
                val longitudeObj = JSONObject()
                longitudeObj.put("Key", "longitude")
                longitudeObj.put("Value", longitude)
                headTagList.put(longitudeObj)
            }
            if (latitude != -180.0) {
                val latitudeObj = JSONObject()
                latitudeObj.put("Key", "latitude")
                latitudeObj.put("Value", latitude)
                headTagList.put(latitudeObj)
            }
        }
        return headTagList
    }

    /**
     * 请求推荐或多条
     */
    fun requestRecommend(
        productId: Int, departureDate: String?, salesCityId: Int,
        departCityId: Int,
        adultCount: Int, childCount: Int, calendarPrice: Int?,
        zhuanke: Boolean, multiLineInfo: MultiLineInfo?, filterInfant: Boolean,
        hasImportantInfant: Boolean, productLineType: String?, productLineName: String?,
        crhDepartName: String,
        crhDepartType: Int,
        crhDestName: String,
        crhDestType: Int,
        callback: PriceCalendarCallback?
    ) {
        // The fields must be set before buildSearchRequest runs, because it reads them rather than
        // these parameters.
        this.productId = productId
        this.departureDate = departureDate
        this.salesCityId = salesCityId
        this.departCityId = departCityId
        this.adultCount = adultCount
        this.childCount = childCount
        // Turning null into 0 keeps CalendarPrice numeric in the body.
        this.calendarPrice = if (calendarPrice == null) 0 else calendarPrice
        val address = RequestUrlsEnum.RecommendXSearch
        val request = buildSearchRequest(
            zhuanke,
            multiLineInfo,
            filterInfant,
            hasImportantInfant,
            productLineType,
            productLineName,
            crhDepartName,
            crhDepartType,
            crhDestName,
            crhDestType
        )
        // The handle is stored for cancel. The callback runs later, possibly after another call
        // has already overwritten the fields.
        this.request = TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_CALENDAR,
            address,
            request,
            object : TourHttpCallBack() {
                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    try {
                        // Every transport failure is reported as Error.Price; an exception thrown
                        // by the callback is only printed.
                        callback?.onRequestFailed(Error.Price)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(response: String) {
                    try {
                        // The counts passed on are this call's parameters captured by the closure,
                        // not the fields, so a newer request cannot change what this reply
                        // reports.
                        parseRecommendResponse(
                            response,
                            callback,
                            adultCount,
                            childCount
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }


    /**
     * Each part of the reply is read in its own try block, so a missing or malformed section
     * leaves only that part at its XRecommend default while the rest is still filled.
     */
    private fun parseRecommendResponse(
       responseString: String,
        callback: PriceCalendarCallback?,
        adultCount: Int,
        childCount: Int
    ) {
        var jsonObject: com.alibaba.fastjson.JSONObject? = null
        var status: com.alibaba.fastjson.JSONObject? = null
        var recommendInfo = XRecommend()
        var message = ""
        try {
            // If the body is not JSON, neither object is set, and the callback later receives an
            // empty XRecommend with empty ack and message.
            val responseObject = JSON.parseObject(responseString)
            jsonObject = responseObject.getJSONObject("Data")
            status = responseObject.getJSONObject("ResponseStatus")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (jsonObject != null) {
            try {
                recommendInfo.shoppingId = jsonObject.getString("ShoppingId")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val priceDetail = JSON.parseObject(jsonObject.getJSONObject("PriceDetail").toString(), PriceDetail::class.java)
                // Rewrites the nested total price string in place to its shortest plain form, e.g.
                // 1200.00 becomes 1200 and 1.50 becomes 1.5. A missing or non-numeric total throws
                // here, so recommendInfo.priceDetail is then not assigned.
                priceDetail.totalPrice?.apply {
                    totalPrice = BigDecimal(priceDetail.totalPrice?.totalPrice ?: "").stripTrailingZeros().toPlainString()
                }
                recommendInfo.priceDetail = priceDetail
            } catch (ignored: Exception) {
            }

            try {
                recommendInfo.priceInfo = JSON.parseObject(jsonObject.getJSONObject("PriceInfo").toString(), PriceInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        var ack = ""
        if (status != null) {
            try {
                ack = status.getString("Ack")
            } catch (e: Exception) {
                e.printStackTrace()
                ack = ""
            }
            try {
                val jsonArray = status.getJSONArray("Errors")
                // Only the first error's Message is used, and a null message becomes an empty
                // string.
                if (jsonArray != null && jsonArray.size > 0) {
                        val obs = JSON.parseObject(jsonArray[0].toString())
                        message = obs.getString("Message")
                    if (message == null) {
                        message = ""
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                message = ""
            }
        }
        // Reached whether or not parsing succeeded, and the last argument is always true here.
        callback?.onRecommendResult(recommendInfo, ack, adultCount, childCount, message, true)
    }

    /**
     * Cancellation runs on a new thread, and nothing happens if no request has been posted yet.
     */
    fun cancel() {
        // Taken now: read inside the thread, the field may already hold the next request.
        val pending = request
        if (pending != null) {
            Thread(Runnable {
                try {
                    TourServerSenderManager.cancelRequest(pending)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }).start()
        }
    }
}
