/*
 * Requests seckill data for a sale city chosen by the caller and hands the raw Data string to the
 * caller's CallBackObject. buildRequest combines that sale city id with the current departure
 * city, and send posts it with a SecKillCallBack. The callback parses the reply like the home-page
 * one but passes on any non-empty Data, with no "[]" check and no length limit. Every other
 * outcome gives (false, null).
 */
package ctrip.android.tour.aroundTravel.request

import android.text.TextUtils
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import org.json.JSONObject

/**
 * saleCityId comes from the constructor instead of CurrentCityManager, so the request targets
 * whichever city the caller passes.
 */
class SecKillSend
/**
 * 初始化
 */

(private var saleCityId: Int) : BaseSend() {

    /**
     * 组织请求参数
     *
     * @return 请求字符串
     */
    fun buildRequest(): String {

        val root = buildBaseJSONRequest()
        try {
            root.put("DepartureCityId", CurrentCityManager.getDepartureCityId())
            root.put("SaleCityId", saleCityId)
            root.put("RequestType", "seckill")
            root.put("PlatformId", "2")
            root.put("DepartCityName", CurrentCityManager.getDepartureCityName())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return root.toString()
    }

    /**
     * 发送请求
     *
     * @param callBack 请求返回值
     */
    fun send(callBack: CallBackObject) {

        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_AROUND,
            RequestUrlsEnum.IndexAroundHomeSecKill, buildRequest(), SecKillCallBack(callBack)
        )
    }

    class SecKillCallBack(private val callBack: CallBackObject?) : TourHttpCallBack() {

        override fun onResponse(response: String?) {
            try {
                // A null or unparsable response, or one without ResponseStatus or Ack, throws here
                // and ends in the catch below with (false, null).
                val jsonObject = JSONObject(response)
                val responseStatus = jsonObject.getString("ResponseStatus")

                if (!TextUtils.isEmpty(responseStatus)) {
                    val ack = JSONObject(responseStatus).getString("Ack")
                    if ("Success" == ack) {
                        val data = CommonUtil.getJsonStr(response, "Data")
                        // An empty array string "[]" counts as non-empty here, so it is passed on
                        // with true.
                        if (!data.isNullOrEmpty()) {
                            callBack?.CallbackFunction(true, data)
                        } else {
                            callBack?.CallbackFunction(false, null)
                        }

                    } else {
                        callBack?.CallbackFunction(false, null)
                    }
                } else {
                    callBack?.CallbackFunction(false, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callBack?.CallbackFunction(false, null)
            }

        }

        override fun onFailure(tourHttpFailure: TourHttpFailure?) {
            callBack?.CallbackFunction(false, null)
        }

    }
}
