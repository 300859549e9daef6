/*
 * Builds and posts a sale-city lookup to the GetSaleCityInfo endpoint, then parses the reply into
 * a LocationCityResponseModel. The constructors set either coordinates (with a domestic/overseas
 * flag, coordinate type and page) or a city id. buildRequest sends the city id when it is nonzero
 * and the coordinates otherwise. Send and SendOversea post the body from buildRequest or
 * buildRequestOversea asynchronously and hand the result of parseResponseData to the callback, or
 * false and null on transport failure. The parsed model is stamped with this sender's own
 * isInternal, coordinates and coordinate-type code.
 */
package ctrip.android.tour.business.sender.extra

import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.location.CTCoordinateType
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.enums.TourPageEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.SimpleBaseSender
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.log.CTTourLogUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * cityId 0 means no city, which puts buildRequest into coordinate mode; the city-id constructors
 * keep the WGS84 and VacationHome defaults.
 */
class LocationCitySender : SimpleBaseSender<LocationCityResponseModel?> {
    private var longitude = 0.0
    private var latitude = 0.0
    private var cityId = 0
    private var isInternal = true
    private var coordinateType = CTCoordinateType.WGS84
    private var pageTag = TourPageEnum.VacationHome

    constructor(
        longitude: Double,
        latitude: Double,
        isInternal: Boolean,
        coordinateType: CTCoordinateType,
        pageTag : TourPageEnum
    ) {
        this.longitude = longitude
        this.latitude = latitude
        this.isInternal = isInternal
        this.coordinateType = coordinateType
        this.pageTag = pageTag
    }

    /**
     * Coordinates stay 0.0 and isInternal stays true, so the parsed model reports 0.0 for both
     * coordinates.
     */
    constructor(cityId: Int) {
        this.cityId = cityId
    }

    /**
     * The flag is inverted: isOversea true gives isInternal false, which becomes Type 2 in
     * buildRequestOversea.
     */
    constructor(cityId: Int, isOversea: Boolean) {
        this.cityId = cityId
        this.isInternal = !isOversea
    }

    constructor(isInternal: Boolean, cityId: Int) {
        this.isInternal = isInternal
        this.cityId = cityId
    }


    /**
     * If building any entry throws, the error is logged and the entries already put are still
     * serialized.
     */
    override fun buildRequest(): String {
        val requestParam: MutableMap<String, Any> = HashMap()
        try {
            // The SOA head is turned into text and re-parsed into a HashMap, so it sits in the map
            // as a nested structure next to the plain fields.
            requestParam["head"] = JsonHelper.parseObject(SOABodyHeadHelper.buildRequestHead(null).toString(), HashMap::class.java)
            requestParam["PlatformId"] = 0
            requestParam["Version"] = TourConfig.Version
            // A nonzero cityId sends only LocationCityId, with no Type, ProductType or
            // coordinates. For example, LocationCitySender(2) sends LocationCityId 2 alone.
            if (cityId != 0) {
                requestParam["LocationCityId"] = cityId
            } else {
                requestParam["Longitude"] = longitude
                requestParam["Latitude"] = latitude
                requestParam["Type"] = if (isInternal) 1 else 2
                // Only GroupTravel maps to "GT"; VacationHome and every other page map to "AGG".
                requestParam["ProductType"] = if (pageTag == TourPageEnum.VacationHome) "AGG" else if (pageTag == TourPageEnum.GroupTravel) "GT" else "AGG"
                // Any type other than WGS84 is labelled GCJ02.
                requestParam["CoordType"] = if (coordinateType === CTCoordinateType.WGS84) "WGS84" else "GCJ02"
            }
        } catch (e: java.lang.Exception) {
            CTTourLogUtil.e(e.message)
        }
        return JsonHelper.toJson(requestParam)
    }

    /**
     * Unlike buildRequest, this always sends LocationCityId (even 0) and Type, with a fixed "AGG"
     * and no coordinates.
     */
    fun buildRequestOversea(): String {
        val requestParam: MutableMap<String, Any> = HashMap()
        try {
            requestParam["head"] = JsonHelper.parseObject(SOABodyHeadHelper.buildRequestHead(null).toString(), HashMap::class.java)
            requestParam["PlatformId"] = 0
            requestParam["Version"] = TourConfig.Version
            requestParam["LocationCityId"] = cityId
            requestParam["Type"] = if (isInternal) 1 else 2
            requestParam["ProductType"] = "AGG"
        } catch (e: java.lang.Exception) {
            CTTourLogUtil.e(e.message)
        }
        return JsonHelper.toJson(requestParam)
    }

    /**
     * Maps WGS84 to 1, GCJ02 to 2, and null or any other type to 0. This numeric code is what goes
     * into the model, not the string label used in the request.
     */
    private fun coordinateTypeToCode(type: CTCoordinateType?): Int {
        var typeCode = 0
        if (type != null) {
            typeCode =
                if (type === CTCoordinateType.WGS84) 1 else if (type === CTCoordinateType.GCJ02) 2 else 0
        }
        return typeCode
    }

     /**
      * Non-JSON text or a missing "Data" object raises JSONException and returns null. A null
      * parse throws NullPointerException, which is not caught here and escapes to the caller.
      */
     override fun parseResponseData(responseStr: String): LocationCityResponseModel? {
        try {
            val json = JSONObject(responseStr)
            val model: LocationCityResponseModel =
                JsonHelper.parseObject(json.getJSONObject("Data").toString(), LocationCityResponseModel::class.java)
                    ?: throw  NullPointerException()
            // The coordinates in the model come from this sender, not from the server.
            model.setIsInternal(isInternal)
            model.latitude = latitude
            model.longitude = longitude
            model.coordinateType = coordinateTypeToCode(coordinateType)
            return model
        } catch (e: JSONException) {
            CTTourLogUtil.e(e.localizedMessage)
            e.printStackTrace()
            return null
        }
    }

    override fun Send(callBack: BaseSend.CallBackObjectV2<LocationCityResponseModel?>) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.GetSaleCityInfo, buildRequest(),  object : TourHttpCallBack() {
            override fun onResponse(response: String) {
                try {
                    CTTourLogUtil.d("get_salecity_info:$response")
                    // A JSONException inside the parse still reports success with a null model;
                    // only other exceptions, such as the NullPointerException, reach the catch and
                    // report false.
                    callBack.CallbackFunction(true, parseResponseData(response))
                } catch (e: Exception) {
                    callBack.CallbackFunction(false, null)
                }
            }

            override fun onFailure(failure: TourHttpFailure) {
                callBack.CallbackFunction(false, null)
                CTTourLogUtil.d("get_salecity_info:失败")
            }
        })
    }

    /**
     * Response and failure handling match Send; only the request body differs.
     */
    fun SendOversea(callBack: BaseSend.CallBackObjectV2<LocationCityResponseModel?>) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.GetSaleCityInfo, buildRequestOversea(), object : TourHttpCallBack() {
            override fun onResponse(response: String) {
                try {
                    CTTourLogUtil.d("get_salecity_info:$response")
                    callBack.CallbackFunction(true, parseResponseData(response))
                } catch (e: java.lang.Exception) {
                    callBack.CallbackFunction(false, null)
                }
            }

            override fun onFailure(failure: TourHttpFailure) {
                callBack.CallbackFunction(false, null)
                CTTourLogUtil.d("get_salecity_info:失败")
            }
        })
    }
}
