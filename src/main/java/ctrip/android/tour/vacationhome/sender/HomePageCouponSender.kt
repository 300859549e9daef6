/*
 * Fetches the home page coupon data for a floor and hands it to the HomeView. loadCoupon builds a
 * JSON body from the current departure and sale cities and the given floorId, then posts it
 * asynchronously. On success the response's Data object is bound to HomePageCouponInfo for
 * initCouponInfoView; on failure only setPageSize(0) is called besides logging. Nothing is stored
 * between calls.
 */
package ctrip.android.tour.vacationhome.sender

import com.alibaba.fastjson.JSON
import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.contract.HomeView
import ctrip.android.tour.vacationhome.model.HomePageCouponInfo
import org.json.JSONArray
import org.json.JSONObject

class HomePageCouponSender{

    /**
     * floorId goes out as FloorId, and ExtData is always an empty array.
     */
    private fun buildCouponRequest(floorId: String?):String{
        var array = JSONArray()
        var json = JSONObject()
        json.put("head", SOABodyHeadHelper.buildRequestHead(null))
        // City fields are read from CurrentCityManager when the body is built, so each request
        // carries the cities current at the moment loadCoupon is called.
        json.put("DepartureCityId", CurrentCityManager.getDepartureCityId())
        json.put("DepartureCityName", CurrentCityManager.getDepartureCityName())
        json.put("SaleCityId", CurrentCityManager.getSaleCityId())
        json.put("SaleCityName", CurrentCityManager.getSaleCityName())
        json.put("Version", TourConfig.Version)
        json.put("ExtData", array)
        json.put("FloorId", floorId)
        CTTourLogUtil.e("xz", "HomePageCouponSender:" + json!!)
        return json!!.toString()
    }



    fun loadCoupon(view:HomeView?,floorId:String?) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.HomePageCoupon,
            buildCouponRequest(floorId),
            object : TourHttpCallBack() {
                override fun onResponse(response: String) {
                    // Exceptions from parsing or from the view callback are caught and dropped
                    // here, and a null parse result is still passed to initCouponInfoView.
                    try {
                        CTTourLogUtil.e("xz","HomePageCouponSender-onResponse:"+response)
                        val jsonObject = parseCouponResponse(response)
                        view?.initCouponInfoView(jsonObject, true)
                    }catch (e:Exception){}
                }


                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    CTTourLogUtil.e("xz","HomePageCouponSender-onFailure:"+tourHttpFailure.toString())
                    view?.setPageSize(0)
                }
            }
        )
    }

    /**
     * Parses in two steps: first the whole response and its Data object, then Data serialized back
     * to a string and bound to HomePageCouponInfo. If the first step fails, json stays null. A
     * failure in either step is printed or logged, so the method returns a possibly null result
     * instead of throwing.
     */
    private fun parseCouponResponse(response: String?): HomePageCouponInfo? {
        var responseJson: HomePageCouponInfo?= null
        var json: com.alibaba.fastjson.JSONObject?=null
        try {
        json = JSON.parseObject(response).getJSONObject("Data")
        }catch(e:Exception){
            e.printStackTrace()
        }
        try {
            if(null==json){
                responseJson = com.alibaba.fastjson.JSONObject.parseObject(null as String?, HomePageCouponInfo::class.java)
            }else {
                responseJson = com.alibaba.fastjson.JSONObject.parseObject(json!!.toString(), HomePageCouponInfo::class.java)
            }
        }catch (e:Exception){
            CTTourLogUtil.e("xz","parseResponseData"+e.toString())
            e.printStackTrace()
        }
        return responseJson
    }


}
