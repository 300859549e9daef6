/*
 * Checks a page-floor response and passes the Floors value from inside Data to the callback as a
 * raw JSON string, without parsing it. It uses optString, so missing keys yield an empty string
 * instead of throwing. Only JSONException is caught. Floors values of "" or "[]", a failed Ack, or
 * an HTTP failure report false with null.
 */
package ctrip.android.tour.aroundTravel.request

import android.text.TextUtils
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.util.CommonUtil
import org.json.JSONException
import org.json.JSONObject

class PageFloorsCallBack(private val callBack: BaseSend.CallBackObject?) : TourHttpCallBack() {

    override fun onResponse(response: String?) {
        // A null or non-JSON response, or a missing ResponseStatus or Ack, is reported as a
        // failed callback.
        val status = try { JSONObject(response ?: "").optString("ResponseStatus") } catch (e: JSONException) { "" }
        if (!TextUtils.isEmpty(status)) {
            // A ResponseStatus that is present but not a JSON object lands here as "", which is
            // not "Success".
            val ack = try { JSONObject(status).optString("Ack") } catch (e: JSONException) { "" }
            if ("Success" == ack) {
                val data = CommonUtil.getJsonStr(response, "Data")
                val dataList: String = CommonUtil.getJsonStr(data, "Floors")
                if (dataList == "" || dataList == "[]") {
                    callBack?.CallbackFunction(false, null)
                } else {
                    // Callers receive a String here, not a parsed list, and must parse it
                    // themselves.
                    callBack?.CallbackFunction(true, dataList)
                }
            } else {
                callBack?.CallbackFunction(false, null)
            }
        } else {
            callBack?.CallbackFunction(false, null)
        }
    }

    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
        callBack?.CallbackFunction(false, null)
    }
}
