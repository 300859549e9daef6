/*
 * Builds the page-floor request from the current departure and sale cities and posts it. The reply
 * is handed to PageFloorsCallBack, which passes on the raw Floors string. All request fields are
 * read from CurrentCityManager at the moment buildRequestJson runs. The JSON is built inside
 * requestPageFloors, so it reflects the city state at call time.
 */
package ctrip.android.tour.aroundTravel.request

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager

class PageFloorsRequest(private val listMapKey: ArrayList<String>) : BaseSend() {

    fun buildRequestJson(): String {
        val jsonRequest = buildBaseJSONRequest()
        try {
            // City ids and names are both sent, each taken from CurrentCityManager when this
            // method runs.
            jsonRequest.put("DepartureCityId", CurrentCityManager.getDepartureCityId())//出发城市ID
            jsonRequest.put("PageFrom", "aroundhome")//页面标识
            jsonRequest.put("SaleCityId", CurrentCityManager.getSaleCityId())//销售城市ID
            // The device type is sent as the fixed value 1.
            jsonRequest.put("DeviceType", 1)//设备类型
            jsonRequest.put("DepartureCityName", CurrentCityManager.getDepartureCityName())
            jsonRequest.put("SaleCityName", CurrentCityManager.getSaleCityName())

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonRequest.toString()
    }

    fun requestPageFloors(callBack: CallBackObject) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_AROUND, RequestUrlsEnum.IndexGetPageFloors,
                buildRequestJson(), PageFloorsCallBack(callBack))
    }
}
