/*
 * Builds the home-page list request from the current city, its location and a caller's list of
 * request types, posts it, and turns the reply into one callback. The constructor stores the key
 * list, send runs buildRequest at send time, and HomePageCallBack wraps the caller's
 * CallBackObject. A successful reply with enough Data gives (true, data), and a successful reply
 * with empty or short Data gives (false, "1"). Everything else gives (false, null).
 */
package ctrip.android.tour.aroundTravel.request

import android.text.TextUtils
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * 首页列表接口
 */
class HomePageSend: BaseSend {
    /**
     * Each key becomes one element of RequestTypeList, in list order. The constructor stores the
     * caller's list itself, not a copy, so later changes to it appear in the next request.
     */
    private var mapKeys: ArrayList<String> = ArrayList()
    /**
     * 初始化
     */
    constructor(listMapKey: ArrayList<String>) {
        this.mapKeys = listMapKey
    }
    /**
     * 组织请求参数
     *
     * @return 请求字符串
     */
    fun buildRequest(): String {

        // Fields are put onto the object from BaseSend. If a put throws, the trace is printed and
        // the object is still sent with whatever fields were added before the failure.
        val root = buildBaseJSONRequest()
        try {
            root.put("DepartureCityId", CurrentCityManager.getDepartureCityId())
            root.put("DepartureCityName", CurrentCityManager.getDepartureCityName())
            root.put("SaleCityName", CurrentCityManager.getSaleCityName())
            val jsonArray = JSONArray()
            for (mapKey in mapKeys) {
                jsonArray.put(mapKey)
            }
            root.put("RequestTypeList",jsonArray)
            // Lat and Lon fall back to 0.0 when there is no current city model.
            root.put("Lat", CurrentCityManager.getCurrentCityModel()?.latitude ?: 0.0)
            root.put("Lon", CurrentCityManager.getCurrentCityModel()?.longitude ?: 0.0)
            root.put("RequestKey", "")
            root.put("PageKey", TourConfig.Version)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return root.toString()
    }

    /**
     * 发送请求
     *
     * @param callBack 请求返回值
     */
    fun send(callBack: CallBackObject) {

        // buildRequest runs here, so the city and location are read at the moment send is called.
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_AROUND,
            RequestUrlsEnum.IndexAroundHomePageV2, buildRequest(), HomePageCallBack(callBack)
        )
    }

    /**
     * 首页列表接口回调
     */
    class HomePageCallBack(private val callBack: CallBackObject?): TourHttpCallBack() {

        /**
         * A null or malformed response, or a missing ResponseStatus or Ack, reports
         * (false, null) to the callback.
         */
        override fun onResponse(response: String?) {
            try {
                val jsonObject = JSONObject(response)
                val responseStatus = jsonObject.getString("ResponseStatus")

                // ResponseStatus holds a nested object read out as a string, so it is parsed a
                // second time to reach Ack.
                if (!TextUtils.isEmpty(responseStatus)) {
                    val ack = JSONObject(responseStatus).getString("Ack")
                    if ("Success" == ack) {
                        val data = CommonUtil.getJsonStr(response, "Data")
                        if (!data.isEmpty() && data != "[]") {
                            // Data of 25 characters or fewer counts the same as empty. A
                            // 20-character Data string gives (false, "1"); a 26-character one
                            // gives (true, data).
                            if (data.length > 25) {
                                callBack?.CallbackFunction(true, data)
                            }else{
                                callBack?.CallbackFunction(false, "1")
                            }

                        }else{
                            callBack?.CallbackFunction(false, "1")
                        }
                    } else {
                        // A non-Success Ack reports null, unlike the "1" given above when the call
                        // succeeded but carried no usable Data.
                        callBack?.CallbackFunction(false, null)
                    }
                } else {
                    callBack?.CallbackFunction(false, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callBack?.CallbackFunction(false, null)
            }finally {

            }

        }

        /**
         * A transport failure reports the same (false, null) as a bad reply, so callers cannot
         * tell the two apart.
         */
        override fun onFailure(tourHttpFailure: TourHttpFailure?) {
            callBack?.CallbackFunction(false, null)
        }

    }
}
