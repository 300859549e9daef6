/*
 * Requests vacation home travel calendar data for the current departure and sale cities, and
 * delivers the parsed VHTravelCalData to a HomeView. loadTravelCal posts the body from
 * buildRequestBody. Network and cached replies both go through parseResponse into
 * initTravelCalView, with true for network data and false for cached data. On failure, the view's
 * header offset is reset to 0.
 */
package ctrip.android.tour.vacationhome.sender

import com.alibaba.fastjson.JSON

import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.VHTravelCalData

import org.json.JSONObject

class HomePageTravelCalSender {

    /**
     * City names and ids are read from CurrentCityManager at the moment the body is built, so they
     * reflect the selection current at call time.
     */
    private fun buildRequestBody(): String {
        val requestObject = JSONObject()
        requestObject.put("head", SOABodyHeadHelper.buildRequestHead(null))
        requestObject.put("DepartureCity", CurrentCityManager.getDepartureCityName())
        requestObject.put("DepartureCityId", CurrentCityManager.getDepartureCityId())
        requestObject.put("SaleCity", CurrentCityManager.getSaleCityName())
        requestObject.put("SaleCityId", CurrentCityManager.getSaleCityId())
        requestObject.put("CalendarId", "")

        CTTourLogUtil.e("xz", "HomePageTravelCalSender:" + requestObject)
        return requestObject.toString()
    }

    /**
     * Every use of homeView is guarded with a safe call, so a null view still sends the request
     * but drops every result. The trailing argument is the departure city id as text.
     */
    fun loadTravelCal(homeView: ctrip.android.tour.vacationhome.contract.HomeView?, needCache: Boolean) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.HomePageTravelCal, buildRequestBody(), object : TourHttpCallBack() {
            override fun onFailure(tourHttpFailure: TourHttpFailure) {
                CTTourLogUtil.e("xz", "HomePageTravelCalSender-onFailure:" + tourHttpFailure.toString())
                // A failed request collapses the header offset to 0 instead of leaving the prior
                // value.
                homeView?.setHeaderOffset(0)
            }

            override fun onResponse(response: String) {
                try {
                    CTTourLogUtil.e("xz", "HomePageTravelCalSender-onResponse:" + response)
                    val bean = parseResponse(response)
                    // The bean is forwarded even when parseResponse returned null, so
                    // initTravelCalView must accept null.
                    homeView?.initTravelCalView(bean, true)
                } catch (t: Exception) {
                }
            }

            override fun onCacheResponse(cacheResponse: String?) {
                super.onCacheResponse(cacheResponse)
                // When needCache is false, cached payloads are ignored and only the network reply
                // updates the view.
                if (needCache) {
                    try {
                        CTTourLogUtil.e("xz", "HomePageTravelCalSender-onCacheResponse:" + cacheResponse)
                        val bean = parseResponse(cacheResponse)
                        homeView?.initTravelCalView(bean, false)
                    } catch (t: Exception) {
                    }
                }
            }
        }, CurrentCityManager.getDepartureCityId().toString())
    }

    /**
     * Extracts the Data object and then maps it onto VHTravelCalData. A failure in either step is
     * printed, and null is returned instead of an exception.
     */
    private fun parseResponse(response: String?): VHTravelCalData? {
        var dataJson: com.alibaba.fastjson.JSONObject? = null
        var bean: VHTravelCalData? = null
        try {
            dataJson = JSON.parseObject(response).getJSONObject("Data")
        } catch (t: Exception) {
            t.printStackTrace()
        }
        try {
            bean = com.alibaba.fastjson.JSONObject.parseObject(dataJson?.toString(), VHTravelCalData::class.java)
        } catch (t: Exception) {
            CTTourLogUtil.e("xz", "HomePageTravelCalSender-parseResponseData" + t.toString())
            t.printStackTrace()
        }

        return bean
    }
}
