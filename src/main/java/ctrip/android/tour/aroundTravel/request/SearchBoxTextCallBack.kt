/*
 * Extracts the search-box text from a response and passes it as a String with true. The text is
 * used only when ResponseStatus is present and its Ack is "Success". A null or empty text, a
 * failed Ack or an HTTP failure all report false with null.
 */
package ctrip.android.tour.aroundTravel.request

import android.text.TextUtils
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.util.CommonUtil
import org.json.JSONObject

class SearchBoxTextCallBack(private val callBack: BaseSend.CallBackObject?) : TourHttpCallBack() {

    override fun onResponse(response: String?) {
        // A null or non-JSON response, or a missing ResponseStatus or Ack, reports false to the
        // callback.
        val status = try { JSONObject(response).getString("ResponseStatus") } catch (e: Exception) { null }
        if (!TextUtils.isEmpty(status)) {
            val ack = try { JSONObject(status).getString("Ack") } catch (e: Exception) { null }
            if ("Success" == ack) {
                // "text" is read from the top level of the response, not from Data as in the other
                // callbacks.
                val text = CommonUtil.getJsonStr(response, "text")
                // The null check covers the case where getJsonStr returns null as well as an empty
                // string.
                if (!text.isNullOrEmpty()) {
                    callBack?.CallbackFunction(true, text)
                } else {
                    callBack?.CallbackFunction(false, null)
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
