/*
 * Requests the home page card data from the tour service and hands the parsed result to an
 * AlbumCardCallback. fetchAlbumCard builds a JSON body from the current city manager's departure,
 * sale and GPS city ids plus coordinates, and posts it asynchronously. The reply's Data object is
 * then parsed with fastjson. The Type the caller chooses sets both the RequestType that is sent
 * and which callback pair, marketing or album card, receives the outcome.
 */
package ctrip.android.tour.vacationhome.sender

import android.util.Log

import com.alibaba.fastjson.JSON

import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.callback.AlbumCardCallback
import ctrip.android.tour.vacationhome.model.HomePageAlbumCardSenderInfo

import org.json.JSONObject

/**
 * 卡片请求
 */
class HomePageAlbumCardSender {


    /**
     * Selects the request variant: Marketing sends "onsale" and reports through the marketing
     * callbacks, while AlbumCard sends "albumcard" and reports through onSuccess and onFailure.
     */
    enum class Type {
        Marketing,AlbumCard
    }


    /**
     * 构造请求参数
     */
    private fun buildRequestBody(type: Type): String {
        val requestParam = JSONObject()
        try {
            requestParam.put("head", SOABodyHeadHelper.buildRequestHead(null))
            requestParam.put("DepartureCityId",CurrentCityManager.getDepartureCityId())
            requestParam.put("SaleCityId",CurrentCityManager.getSaleCityId())
            requestParam.put("GpsCityId",CurrentCityManager.getLocationCityId())
            // With no current city model, latitude and longitude fall back to 0.0 instead of being
            // left out.
            requestParam.put("Lat",CurrentCityManager.getCurrentCityModel()?.latitude ?: 0.0)
            requestParam.put("Lon",CurrentCityManager.getCurrentCityModel()?.longitude ?: 0.0)
            if(type == Type.Marketing){
                requestParam.put("RequestType","onsale")
            }else{
                requestParam.put("RequestType","albumcard")
            }

            Log.e("nx", "parseResponseData%%%%%%%%%%%%%%%%%%%%% $requestParam")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An exception while filling the body is only printed, so any fields put before it are
        // still sent.
        return requestParam.toString()
    }


    fun fetchAlbumCard(type: Type,callback: AlbumCardCallback?) {
        // The 20000 passed last is the timeout given to asyncPostWithTimeout.
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.HomePageAlbumCard, buildRequestBody(type),
            object : TourHttpCallBack() {
                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    Log.e("nx", "parseResponseData%%%%%%%%%%%%%%%%%%%%%  fail")
                    if(type == Type.Marketing){
                        // Failure always reports code 0; the TourHttpFailure details are not
                        // passed on.
                        callback?.onMarketingFailure(0)
                    }else{
                        callback?.onFailure(0)
                    }
                }

                override fun onResponse(response: String) {
                    try {
                        Log.e("nx", "parseResponseData%%%%%%%%%%%%%%%%%%%%% $response")
                        val model: HomePageAlbumCardSenderInfo? = parseResponse(response)
                        if(type == Type.Marketing){
                            // Marketing callers get only the dealsCard part of the model, which
                            // may be null; the boolean passed is always true here.
                            callback?.onMarketingSuccess(model?.dealsCard,true)
                        }else{
                            callback?.onSuccess(model,true)
                        }
                    } catch (e: Exception) {

                    }
                }
            }, 20000)
    }

    /**
     * 解析响应数据
     */
    private fun parseResponse(response: String?): HomePageAlbumCardSenderInfo? {
        var model: HomePageAlbumCardSenderInfo? = null
        var json: com.alibaba.fastjson.JSONObject? = null
        try {
            // Missing or unparseable input leaves json null, so model stays null and callers
            // receive null instead of an exception.
            json = JSON.parseObject(response).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            model = com.alibaba.fastjson.JSONObject.parseObject(json?.toString(), HomePageAlbumCardSenderInfo::class.java)
        } catch (e: Exception) {
            Log.e("123","parseResponseData---------------------------------------------------- $e")
            e.printStackTrace()
        }
        if (model == null) {
            Log.e("123","parseResponseData----------------------------------------------------null ")
        }
        return model
    }

}
