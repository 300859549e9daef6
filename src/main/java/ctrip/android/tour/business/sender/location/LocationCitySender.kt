/*
 * Looks up sale-city data either by a known city id or by coordinates, and hands the parsed result
 * to a callback. One constructor takes coordinates, the internal flag, the coordinate type and the
 * page. The other takes only a city id and leaves the rest at their defaults. Send builds the JSON
 * body with buildRequest, posts it asynchronously and passes the response text through
 * parseResponseData. It then reports either success with the model or failure with null.
 */
package ctrip.android.tour.business.sender.location

import com.squareup.okhttp.Request

import ctrip.android.http.CtripHTTPClient
import ctrip.android.location.CTCoordinateType
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.enums.TourPageEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.BaseSender_
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.citylist.model.LocationCityResponseModel
import ctrip.android.tour.util.JsonHelper
import ctrip.foundation.util.LogUtil

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class LocationCitySender : BaseSender_<LocationCityResponseModel> {

    private var internal: Boolean = true
    private var coordinateType: CTCoordinateType =  CTCoordinateType.WGS84
    private var pageTag: TourPageEnum = TourPageEnum.VacationHome
    private var longitude: Double = 0.0
    private var latitude: Double = 0.0
    /**
     * Zero means no city was given, so buildRequest falls back to sending coordinates.
     */
    private var cityId: Int = 0

    constructor(longitude: Double, latitude: Double,  isInternal: Boolean, coordinateType: CTCoordinateType, pageTag: TourPageEnum) : super() {
        this.longitude = longitude
        this.latitude = latitude
        internal = isInternal
        this.coordinateType = coordinateType
        this.pageTag = pageTag
    }

    constructor(cityId: Int) : super() {
        this.cityId = cityId
    }

    override fun buildRequest(): String {
        val rm = HashMap<String, Any?>()
        try {
            val head = CtripHTTPClient.buildRequestHead(null)
            rm["head"] = JsonHelper.parseObject(head.toString(), HashMap<Any, Any>().javaClass)
            rm["PlatformId"] = 0
            rm["Version"] = "70820"

            // For example, LocationCitySender(2) sends only LocationCityId 2, while the coordinate
            // constructor leaves cityId at 0, so coordinates, Type, ProductType and CoordType are
            // sent instead.
            if (cityId != 0) {
                rm["LocationCityId"] = cityId
            } else {
                rm["Longitude"] = longitude
                rm["Latitude"] = latitude

                // Type is 1 when the sender is internal and 2 otherwise.
                rm["Type"] = if (internal) 1 else 2

                if (pageTag == TourPageEnum.VacationHome) {
                    rm["ProductType"] = "AGG"
                } else if (pageTag == TourPageEnum.GroupTravel) {
                    rm["ProductType"] = "GT"
                } else if (pageTag == TourPageEnum.DIY) {
                    rm["ProductType"] = "FT"
                } else {
                    rm["ProductType"] = "AGG"
                }

                // Every coordinate type except WGS84 is labelled GCJ02.
                if (coordinateType != CTCoordinateType.WGS84) {
                    rm["CoordType"] = "GCJ02"
                } else {
                    rm["CoordType"] = "WGS84"
                }
            }
        } catch (e: Exception) {
            // After logging, the map is still serialized with whatever keys were added before the
            // failure.
            LogUtil.e(e.message)
        }
        return JsonHelper.toJson(rm)
    }

    override fun parseResponseData(responseStr: String): LocationCityResponseModel? {
        try {
            var jsonObject = JSONObject(responseStr)
            // A missing "Data" object throws JSONException, which is caught below and yields null.
            // A null parse result instead throws past this method, and Send's catch reports that
            // as failure.
            var locationCityResponseModel = JsonHelper.parseObject(jsonObject.getJSONObject("Data").toString(), LocationCityResponseModel::class.java)!!
            // For the city-id constructor these are the defaults: true, 0.0 and 0.0.
            locationCityResponseModel.setIsInternal(internal)
            locationCityResponseModel.setLatitude(latitude)
            locationCityResponseModel.setLongitude(longitude)
            return locationCityResponseModel

        } catch (e: JSONException) {
            LogUtil.e(e.localizedMessage)
            e.printStackTrace()
        }
        return null
    }

    override fun Send(callBack: BaseSend.CallBackObject_<LocationCityResponseModel>) {
        TourServerSenderManager.asyncPostWithTimeout(TourConfig.getInstance().GetEnvURL("get_salecity_info"), buildRequest(), object : TourHttpCallBack() {
            override fun onResponse(response: String) {
                try {
                    LogUtil.d("get_salecity_info:${response}")
                    // Success can still arrive with a null model when parseResponseData caught a
                    // JSONException.
                    callBack.CallbackFunction(true, parseResponseData(response))
                } catch (e: Exception) {
                    callBack.CallbackFunction(false, null)
                }

            }

            override fun onFailure(request: Request, e: IOException) {
                // Network failures report false with no model.
                callBack.CallbackFunction(false, null)
                LogUtil.d("get_salecity_info:失败")
            }
        }, 20000)
    }
}
