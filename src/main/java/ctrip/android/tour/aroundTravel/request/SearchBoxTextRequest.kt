/*
 * Builds the search-box-text request from the page number given at construction and the current
 * departure city. It posts the request and leaves the reply to SearchBoxTextCallBack. The page
 * value is fixed per instance, while the city is read again each time the JSON is built.
 */
package ctrip.android.tour.aroundTravel.request

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager

class SearchBoxTextRequest(private val page: Int) : BaseSend() {

    fun buildRequestJson(): String {
        val jsonRequest = buildBaseJSONRequest()
        try {
            jsonRequest.put("channel", "app")
            jsonRequest.put("page", page)
            // cityID carries the departure city id, not the sale city id.
            jsonRequest.put("cityID", CurrentCityManager.getDepartureCityId())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonRequest.toString()
    }

    fun requestSearchBoxText(callBack: CallBackObject) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_AROUND, RequestUrlsEnum.IndexSearchBoxText,
                buildRequestJson(), SearchBoxTextCallBack(callBack))
    }

}
