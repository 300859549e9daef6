/*
 * Requests the home page floor list and delivers it to the HomeView, replacing or appending floors
 * depending on pageFrom. buildFloorRequest fills in fixed fields and the current city ids, and
 * loadFloor posts the body with a departure-city based string and a numeric argument. The success
 * callback hides the loading indicator, binds the Data object to HomePageFloorData and routes it
 * by pageFrom. On failure setSelectedTab(0) is called, and four specific error codes show the
 * loading indicator again.
 */
package ctrip.android.tour.vacationhome.sender

import com.alibaba.fastjson.JSON
import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.contract.HomeView
import ctrip.android.tour.vacationhome.model.HomePageFloorData
import org.json.JSONArray
import org.json.JSONObject

class HomePageFloorSender{

    /**
     * pageFrom only selects PageFrom: "vhomepop" sends "vhomepop", and anything else, null
     * included, sends "vhome".
     */
    private fun buildFloorRequest(pageFrom: String?):String{
        var array = JSONArray()
        val pannelArray = JSONArray()
        pannelArray.put("advertpannel")
        pannelArray.put("iconpannel")
        pannelArray.put("searchpannel")
        var json = JSONObject()
        json.put("head", SOABodyHeadHelper.buildRequestHead(null))
        // Count, DeviceType and the empty ExtData array are the same in every floor request; only
        // PageFrom and the city fields vary.
        json.put("Count", 0)
        if("vhomepop"==pageFrom){
            json.put("PageFrom", "vhomepop")
        }else {
            json.put("PageFrom", "vhome")
        }
        json.put("DepartureCity", CurrentCityManager.getDepartureCityId())
        json.put("DepartureCityName", CurrentCityManager.getDepartureCityName())
        // This request sends the sale city id under SaleCity, not SaleCityId.
        json.put("SaleCity", CurrentCityManager.getSaleCityId())
        json.put("SaleCityName", CurrentCityManager.getSaleCityName())
        json.put("DeviceType", 1)
        json.put("LocationCityId", CurrentCityManager.getLocationCityId())

        json.put("Version", TourConfig.Version)
        json.put("ExtData", array)
        CTTourLogUtil.e("xz", "HomePageFloorInfoSenderBuilder:" + json!!)
        return json!!.toString()
    }



    /**
     * pageFrom must be the same value used in the request. "vhomepop" results are appended to the
     * existing floors, while any other value replaces them through initFloorDataView.
     */
    fun loadFloor(view:HomeView?,pageFrom:String?) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.FloorInformation,
            buildFloorRequest(pageFrom),
            object : TourHttpCallBack() {
                override fun onResponse(response: String) {
                    try {
                        // The loading indicator is hidden before parsing, so it stays hidden even
                        // when parsing or the view call throws and the exception is dropped.
                        view?.setLoadingVisible(false)
                        val jsonObject = parseFloorResponse(response)
                        if("vhomepop"==pageFrom){
                            view?.appendFloorDataView(jsonObject, true)
                        }else {
                            view?.initFloorDataView(jsonObject, true)
                        }
                    }catch (e:Exception){}
                }


                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    CTTourLogUtil.e("xz","HomePageTopNewsSender-onFailure:"+tourHttpFailure.toString())
                    // On failure no floor data reaches the view; setSelectedTab(0) is the only
                    // view call besides the log.
                    view?.setSelectedTab(0)
                }

                override fun onError(cTHTTPError: CTHTTPError<out CTHTTPRequest<*>>?) {
                    // errorCode is null when either the error or its exception is null, and null
                    // matches none of the codes below.
                    var errorCode = cTHTTPError?.exception?.errorCode;
                    // Only these four codes turn the loading indicator back on. For example, -103
                    // shows it, while any other code leaves the view unchanged.
                    if (errorCode == -109
                        || errorCode == -100
                        || errorCode == -103
                        || errorCode == -102){
                        view?.setLoadingVisible(true)
                    }
                }
            },
            "" + CurrentCityManager.getDepartureCityId() + "_",10000
        )
    }

    /**
     * Errors in either parse step are printed or logged rather than thrown, and whatever result
     * comes out, null included, goes straight to the view.
     */
    private fun parseFloorResponse(response: String?): HomePageFloorData? {
        var responseJson: HomePageFloorData?= null
        var json: com.alibaba.fastjson.JSONObject?=null
        try {
            json = JSON.parseObject(response).getJSONObject("Data")
        }catch(e:Exception){
            e.printStackTrace()
        }
        try {
            if(null==json){
                responseJson = com.alibaba.fastjson.JSONObject.parseObject(null as String?, HomePageFloorData::class.java)
            }else {
                responseJson = com.alibaba.fastjson.JSONObject.parseObject(json!!.toString(), HomePageFloorData::class.java)
            }
        }catch (e:Exception){
            CTTourLogUtil.e("xz","parseResponseData"+e.toString())
            e.printStackTrace()
        }
        return responseJson
    }


}
