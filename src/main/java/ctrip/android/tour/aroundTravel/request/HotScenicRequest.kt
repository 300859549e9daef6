/*
 * Requests the hot scenic spots for the current departure city and hands a parsed list of
 * HotScenicItemModel to the callback. A response counts only when ResponseStatus is present and
 * its Ack is "Success". Scenics is then read from Data through CommonUtil.getJsonStr. An empty or
 * "[]" list, a parse failure, a failed Ack or an HTTP failure each report false with null. Only a
 * parsed list reports true.
 */
package ctrip.android.tour.aroundTravel.request

import android.text.TextUtils
import android.util.Log
import ctrip.android.tour.aroundTravel.model.HotScenicItemModel
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.citymanager.CurrentCityManager
import org.json.JSONObject

class HotScenicRequest : BaseSend() {
    // 类名

    private val tag = javaClass.simpleName

    fun buildRequestJson(): String {
        val jsonRequest = buildBaseJSONRequest()
        try {
            jsonRequest.put("DepartureCityId", CurrentCityManager.getDepartureCityId())//出发城市ID
            // The image size code is sent as written. It is part of the request alongside the
            // departure city.
            jsonRequest.put("ImgSize", "C_300_300_Q90")//景点图片大小
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonRequest.toString()
    }

    fun requestHotScenic(callBack: CallBackObject) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_AROUND, RequestUrlsEnum.IndexAroundHotScenic,
                buildRequestJson(), object : TourHttpCallBack() {

            override fun onResponse(response: String?) {
                Log.d(tag, "response = $response")
                // A null or non-JSON response, or a missing ResponseStatus or Ack, is reported as false.
                val status = try { JSONObject(response).getString("ResponseStatus") } catch (e: Exception) { "" }
                if (!TextUtils.isEmpty(status)) {
                    val ack = try { JSONObject(status).getString("Ack") } catch (e: Exception) { "" }
                    if ("Success" == ack) {
                        val data = CommonUtil.getJsonStr(response, "Data")
                        val dataList: String = CommonUtil.getJsonStr(data, "Scenics")
                        // Only "" and "[]" are treated as an empty list before parsing is
                        // attempted.
                        if (dataList == "" || dataList == "[]") {
                            callBack?.CallbackFunction(false, null)
                        } else {
                            // The return leaves onResponse after the false callback, so a failed
                            // parse never also reports true.
                            val scenics = try { JsonHelper.parseArray(dataList, HotScenicItemModel::class.java) } catch (e: Exception) { callBack?.CallbackFunction(false, null); return }
                            callBack?.CallbackFunction(true, scenics)
                        }
                    } else {
                        callBack?.CallbackFunction(false, null)
                    }
                } else {
                    callBack?.CallbackFunction(false, null)
                }
            }

            // The callback is called before the failure is logged.
            override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                callBack?.CallbackFunction(false, null)
                Log.d(tag, "fail")
            }

        })
    }

}
