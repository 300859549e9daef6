/*
 * Posts a request for around-departure city data and hands the parsed model to a caller-supplied
 * action. send builds a JSON body that holds only the Version from TourConfig. It passes that
 * body, the TOUR_NATIVE_AROUND module code and the AroundDepartureCity URL to
 * TourServerSenderManager.asyncPostWithTimeout, and receives strings through an anonymous
 * TourHttpCallBack. Both onResponse and onCacheResponse run a non-null string through
 * parseResponse inside a ThreadUtils.runOnBackgroundThread block. So the action can fire up to
 * twice per send, with isNet true from onResponse and false from onCacheResponse.
 */
package ctrip.android.tour.business.citylist.sender

import com.alibaba.fastjson.JSON
import ctrip.android.tour.business.citylist.model.CTTourCitySelectorMainModel
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONObject

class AroundDeparetureCitySender {
    /**
     * Produces a one-key JSON object whose Version value comes from TourConfig.
     */
    private fun buildRequestBody(): String {
        var obj = JSONObject()
        obj.put("Version", TourConfig.Version)
        return obj.toString()
    }

    fun send(action: (data: CTTourCitySelectorMainModel, isNet: Boolean) -> Unit) {

        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_AROUND, RequestUrlsEnum.AroundDepartureCity, buildRequestBody(), object : TourHttpCallBack() {
                override fun onResponse(response: String?) {
                    // A null string, or one that parses to no model, ends here silently, so action
                    // only ever receives a non-null model.
                    if (response != null) {
                        ThreadUtils.runOnBackgroundThread {
                            val model = parseResponse(response)
                            if (model != null) {
                                action(model, true)
                            }
                        }
                    }
                }

                override fun onCacheResponse(response: String?) {
                    if (response != null) {
                        ThreadUtils.runOnBackgroundThread {
                            val model = parseResponse(response)
                            if (model != null) {
                                action(model, false)
                            }
                        }
                    }
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure?) {

                }
            }
        )
    }
    /**
     * Parses in two steps: it reads the top-level object's Data member, then turns that member's
     * text into CTTourCitySelectorMainModel. An exception at either step is printed and gives
     * null, and a missing Data also gives null.
     */
    fun parseResponse(string: String):CTTourCitySelectorMainModel? {
        var data:com.alibaba.fastjson.JSONObject? =null
        try {
            data= JSON.parseObject(string).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var model: CTTourCitySelectorMainModel?=null
        if(data!=null){
                try {
                    model=com.alibaba.fastjson.JSONObject.parseObject(data.toString(),CTTourCitySelectorMainModel::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        }
        return model
    }
}
