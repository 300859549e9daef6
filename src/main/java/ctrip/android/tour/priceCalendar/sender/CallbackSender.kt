/*
 * send posts BaseSend's base JSON request to GetUserCommonInfo under the caller's module code,
 * asynchronously and with a timeout. The reply goes to a CommonPassengerCallBack that wraps the
 * given callback, which may be null.
 */
package ctrip.android.tour.priceCalendar.sender

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager

//获取用户常用联系人
class CallbackSender : BaseSend() {

    fun send(moduleCode: TourSenderModuleCode, callback: BaseSend.CallBackObject?) {
        TourServerSenderManager.asyncPostWithTimeout(
            moduleCode,
            RequestUrlsEnum.GetUserCommonInfo,
            buildBaseJSONRequest().toString(),
            CommonPassengerCallBack(callback)
        )
    }
}
