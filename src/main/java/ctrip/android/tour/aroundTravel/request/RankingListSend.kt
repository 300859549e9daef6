/*
 * Requests the activity ranking list for the current departure and sale city and passes its topic
 * list to the caller. buildRequest adds the city ids, a fixed floor id, image options and a
 * platform id to the base request. send posts it with a RankingCallBack around the caller's
 * CallBackObject. The callback reports (true, topic list) only when Ack is Success and both Data
 * and its TopicRankingInfoList are neither empty nor "[]"; every other reply, and any transport
 * failure, gives (false, null).
 */
package ctrip.android.tour.aroundTravel.request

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
 * 活动排行榜接口
 */
class RankingListSend : BaseSend() {

    /**
     * 组织请求参数
     *
     * @return 请求字符串
     */
    fun buildRequest(): String {

        // As in the other builders, a throwing put is printed and the partly filled object is
        // still returned.
        val root = buildBaseJSONRequest()
        try {
            root.put("DepartureCityId", CurrentCityManager.getDepartureCityId())
            root.put("SaleCityId", CurrentCityManager.getSaleCityId())
            root.put("FloorId", "ranking")
            // Image options are fixed here rather than taken from the caller.
            val imgOption = JSONObject()
            imgOption.put("Width", 300)
            imgOption.put("Height", 300)
            imgOption.put("Quality", 90)
            root.put("ImgOption", imgOption)
            root.put("PlatformId", "2")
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
            RequestUrlsEnum.IndexAroundRankingList, buildRequest(), RankingCallBack(callBack)
        )
    }

    /**
     * 活动区接口回调
     */
    class RankingCallBack(private val callBack: CallBackObject?) : TourHttpCallBack() {

        override fun onResponse(response: String?) {
            // Each level is pulled out as a string by CommonUtil.getJsonStr and checked before
            // going deeper. There is no try block here, so an exception from any lookup is not
            // caught in this method.
            val responseStatus = CommonUtil.getJsonStr(response, "ResponseStatus")
            if (!responseStatus.isEmpty()) {
                if (("Success" == CommonUtil.getJsonStr(responseStatus, "Ack"))) {
                    val data = CommonUtil.getJsonStr(response, "Data")
                    if (!data.isEmpty() && data != "[]") {
                        // Only the nested TopicRankingInfoList string reaches the callback, not
                        // the whole Data object.
                        val topicList =
                            CommonUtil.getJsonStr(data, "TopicRankingInfoList")
                        if (!topicList.isEmpty() && topicList != "[]") {
                            callBack?.CallbackFunction(true, topicList)
                        } else {
                            callBack?.CallbackFunction(false, null)
                        }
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
}
