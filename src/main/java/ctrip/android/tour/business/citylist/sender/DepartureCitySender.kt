/*
 * Posts a departure-city request whose IsInternal flag the caller chooses, and hands the parsed
 * model to a caller-supplied action. send passes the body from buildRequestBody, the
 * TOUR_NATIVE_HOME module code and the DepartureCity URL to
 * TourServerSenderManager.asyncPostWithTimeout. onResponse parses a non-null string inside a
 * ThreadUtils.runOnBackgroundThread block and calls action with isNet true. This callback does not
 * override onCacheResponse, so this class only ever calls action with isNet true.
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

class DepartureCitySender {
    /**
     * The flag is written as a JSON boolean, so isInternal = true gives an object with IsInternal
     * true next to the Version taken from TourConfig.
     */
    private fun buildRequestBody(isInternal: Boolean): String {
        var obj = JSONObject()

        if (isInternal) {
            obj.put("IsInternal", true)
        } else {
            obj.put("IsInternal", false)
        }
        obj.put("Version", TourConfig.Version)
        return obj.toString()
    }

    fun send(isInternal: Boolean, action: (data: CTTourCitySelectorMainModel, isNet: Boolean) -> Unit) {

        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.DepartureCity, buildRequestBody(isInternal), object : TourHttpCallBack() {
                override fun onResponse(response: String?) {
                    // Null strings and bodies that yield no model end here without calling action.
                    if (response != null) {
                        ThreadUtils.runOnBackgroundThread {
                            val model = parseResponse(response)
                            if (model != null) {
                                action(model, true)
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
     * Uses the same two-step parse as the around-departure sender: Data is pulled out,
     * re-serialized and mapped to CTTourCitySelectorMainModel. It returns null if Data is missing
     * or if either step throws.
     */
    private fun parseResponse(string: String):CTTourCitySelectorMainModel? {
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
