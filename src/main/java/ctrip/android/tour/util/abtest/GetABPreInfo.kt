/*
 * Asks the server, under the "home_get_white_list" key, whether an experiment assigns the B group.
 * One shared instance is reused: getInstance overwrites its experiment code and assignment flag,
 * and Send posts those values and reports the answer through a callback.
 */
package ctrip.android.tour.util.abtest

import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.CommonUtil

class GetABPreInfo : BaseSend() {
    private var expCode: String? = null
    private var isUidAssign: Boolean? = null
    /**
     * Uses whatever values the last getInstance call stored.
     */
    fun buildRequest(): String {
        val baseJSONRequest = buildBaseJSONRequest()
        baseJSONRequest.put("ExpCode", expCode)
        baseJSONRequest.put("IsUidAssign", isUidAssign)
        return baseJSONRequest.toString()
    }

    fun Send(callback: BaseSend.CallBackObject?) {
        val path = TourConfig.getInstance().GetEnvURL("home_get_white_list")
        TourServerSenderManager.asyncPostWithTimeout(
            path,
            buildRequest(),
            object : TourHttpCallBack() {
                override fun onFailure(failure: TourHttpFailure?) {
                    callback?.CallbackFunction(false, null)
                }

                // The callback gets true only when "Data" is non-empty and its "AB" field equals
                // "B". Any other reply, or a parse exception, leaves the callback uncalled, so
                // false arrives only from onFailure.
                override fun onResponse(responseStr: String?) {
                    try {
                        val data = CommonUtil.getJsonStr(responseStr, "Data")
                        val length = data.length
                        if (length > 0) {
                            val ab = CommonUtil.getJsonStr(data, "AB")
                            if (ab == "B") {
                                callback?.CallbackFunction(true, null)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, 20000
        )
    }

    companion object {
        private var instance: GetABPreInfo? = null
        @JvmStatic
        fun getInstance(expCode: String, isUidAssign: Boolean): GetABPreInfo {
            // The instance is created on the first call; later calls reuse it and replace both
            // settings.
            if (instance == null) {
                instance = GetABPreInfo()
            }
            instance?.expCode = expCode
            instance?.isUidAssign = isUidAssign
            return instance!!
        }
    }
}
