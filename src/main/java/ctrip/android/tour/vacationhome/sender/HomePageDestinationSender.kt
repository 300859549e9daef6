/*
 * Loads the page category data for a destination and hands it to the HomeView. loadDestination
 * builds the request from the current departure, sale and location cities plus an optional
 * destination, then posts it. On success the response's Data object is bound to PageCategoryInfo
 * for initPageCategoryView; on failure notifyFloorChanged(0) is called. No state is kept between
 * calls.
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
import ctrip.android.tour.vacationhome.contract.HomeView
import ctrip.android.tour.vacationhome.model.PageCategoryInfo
import org.json.JSONObject

class HomePageDestinationSender{

    private fun buildDestinationRequest(destId:String?,destName:String?):String{
        var json = JSONObject()

        json.put("head", SOABodyHeadHelper.buildRequestHead(null))
        // This endpoint's body uses DepartureCity, not DepartureCityId as the coupon request does,
        // and the keys are sent exactly as written.
        json.put("DepartureCity", CurrentCityManager.getDepartureCityId())
        json.put("DepartureCityName", CurrentCityManager.getDepartureCityName())
        json.put("SaleCityId", CurrentCityManager.getSaleCityId())
        json.put("SaleCityName", CurrentCityManager.getSaleCityName())
        json.put("LocationCity", CurrentCityManager.getLocationCityName())
        json.put("LocationCityId", CurrentCityManager.getLocationCityId())
        // org.json's put with a null value removes the key, so ExtData is left out of the body
        // rather than sent as null.
        json.put("ExtData", null)

        // DestId and DestName are sent only when neither is an empty string. For example, destId
        // "2" with destName "" leaves both keys out, because the else branch puts null, which
        // removes them.
        if("" != destId &&""!= destName ){
            json.put("DestId", (destId))
            json.put("DestName", destName)
        }else {
            json.put("DestId", null)
            json.put("DestName", null)
        }
        CTTourLogUtil.e("xz", "HomePageDestinationSender:" + json!!)
        return json!!.toString()
    }



    fun loadDestination(view:HomeView?,destId:String,destName:String) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.HomePageDestination,
            buildDestinationRequest(destId,destName),
            object : TourHttpCallBack() {
                override fun onResponse(response: String) {
                    // Exceptions from parsing or from the view are swallowed, and a null
                    // PageCategoryInfo still reaches initPageCategoryView.
                    try {
                        CTTourLogUtil.e("xz","Homepage_destination-Data-onResponse:"+response)
                        val jsonObject = parseDestinationResponse(response)
                        view?.initPageCategoryView(jsonObject, true)
                    }catch (e:Exception){}
                }


                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    CTTourLogUtil.e("xz","Homepage_destination-Data-onFailure:"+tourHttpFailure.toString())
                    view?.notifyFloorChanged(0)

                }
            }
        )
    }

    /**
     * Uses the same two-step parse as the coupon sender: extract Data, then bind it to
     * PageCategoryInfo. Any failure is printed or logged and does not propagate.
     */
    private fun parseDestinationResponse(response: String?): PageCategoryInfo? {
        var responseJson: PageCategoryInfo?= null
        var json: com.alibaba.fastjson.JSONObject?=null
        try {
            json = JSON.parseObject(response).getJSONObject("Data")
        }catch(e:Exception){
            e.printStackTrace()
        }
        try {
            if(null==json){
                responseJson = com.alibaba.fastjson.JSONObject.parseObject(null as String?, PageCategoryInfo::class.java)
            }else {
                responseJson = com.alibaba.fastjson.JSONObject.parseObject(json!!.toString(), PageCategoryInfo::class.java)
            }
        }catch (e:Exception){
            CTTourLogUtil.e("xz","parseResponseData"+e.toString())
            e.printStackTrace()
        }
        return responseJson
    }


}
