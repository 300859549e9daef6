/*
 * Posts a create-track-order request string with TourServerSenderManager's timed async post and
 * reduces the reply to one callback result. A reply whose TrackOrderId is positive is passed on as
 * true with that id. A transport failure, a non-positive id, or any exception while parsing gives
 * false with a null id. The callback may be null, in which case the outcome is only logged.
 */
package ctrip.android.tour.util.widget.sender

import com.alibaba.fastjson.JSON
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.log.CTTourLogUtil

/**
 * 创建追单
 */
class CreateTrackOrderSender : BaseSend() {
    private val logTag = CreateTrackOrderSender::class.java.simpleName

    fun send(tourSenderModuleCode: TourSenderModuleCode,
             request: String, callback: CallBackObject?) {
        TourServerSenderManager.asyncPostWithTimeout(tourSenderModuleCode, RequestUrlsEnum.CreateTrackOrder, request, object : TourHttpCallBack() {
            override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                CTTourLogUtil.d(logTag, "failure: ${tourHttpFailure?.message}")
                callback?.CallbackFunction(false, null)
            }

            override fun onResponse(response: String?) {
                CTTourLogUtil.d(logTag, "response: $response")
                try {
                    val `object` = JSON.parseObject(response)
                    // A reply with TrackOrderId 0 or a negative id counts as failure; a missing
                    // field yields null, and assigning it to a non-null Long throws into the catch
                    // below.
                    val trackOrderId: Long = `object`.getLong("TrackOrderId")
                    if (trackOrderId > 0) {
                        callback?.CallbackFunction(true, trackOrderId)
                    } else {
                        callback?.CallbackFunction(false, null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.CallbackFunction(false, null)
                }
            }
        })
    }
}
