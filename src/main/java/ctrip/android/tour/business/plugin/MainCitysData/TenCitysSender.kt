/*
 * Posts the departure city and page type to the main-cities endpoint and turns the reply into a
 * MainCitysInfo. send builds the body, posts it with a timeout through TourServerSenderManager,
 * and reports through TenCitysSenderCallback. A failed request or an unreadable Data object is
 * reported as null.
 */
package ctrip.android.tour.business.plugin.MainCitysData

import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import org.json.JSONObject

class TenCitysSender {
    /**
     * The body holds the standard SOA head, the current departure city id and pageType under
     * DoPage; JSONObject.put with a null pageType removes the key instead of storing a null.
     */
    private fun buildRequestBody(pageType: String?): String {
        val requestBodyJson = JSONObject()
        requestBodyJson.put("head", SOABodyHeadHelper.buildRequestHead(null))
        requestBodyJson.put("DepartCityId", CurrentCityManager.getDepartureCityId())
        requestBodyJson.put("DoPage", pageType)

        return requestBodyJson.toString()
    }

    fun send(pageType:String?,callback: TenCitysSenderCallback?) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.HomePageMainCities,
            buildRequestBody(pageType),
            object : TourHttpCallBack() {
                override fun onResponse(response: String) {
                    try {
                        CTTourLogUtil.e("nx", "parseResponseData-------------------------------------99999999 $response")
                        callback?.requestTenCitysData(parseResponse(response), true)
                    }catch (e:Exception){
                        callback?.requestTenCitysData(null, true)
                    }
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    callback?.requestTenCitysData(null, true)
                }
            })
    }

    /**
     * Reads the top-level Data object and maps it onto MainCitysInfo through JsonHelper. Malformed
     * JSON, a missing Data key or a mapping error is logged and returns null, so no exception
     * leaves this method.
     */
    private fun parseResponse(response: String): MainCitysInfo?  {
        var mainData: MainCitysInfo? = null
        try {
            val jsonObject = JSONObject(response)
            val dataJson = jsonObject.getJSONObject("Data")
            mainData = JsonHelper.parseObject(
                dataJson.toString(),
                MainCitysInfo::class.java
            )
        } catch (e:Exception) {
            CTTourLogUtil.e("nx", "parseResponseData---------------------------------------------------- $e")
            e.printStackTrace()
        }
        return mainData
    }

    /**
     * Every call in this class passes true for fromNetWork, with null data for a failure.
     */
    interface TenCitysSenderCallback {
        fun requestTenCitysData(data: MainCitysInfo?,fromNetWork:Boolean)
    }
}
