@file:JvmName("TourOfflineImEntranceKt")

package ctrip.android.tour.business.offline

import android.app.Activity
import android.text.TextUtils
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.implus.IMUtil

/**
 * The IM channel is usable when it names the IM code, the page id and the pre-sale flag, the three
 * values the IM entry needs.
 */
fun checkParametersValid(model: TourOfflineImModel): Boolean {
    return !TextUtils.isEmpty(model.IMCode) && !TextUtils.isEmpty(model.pageId) && model.isPreSale != null
}

/**
 * 进入IM单聊：the IM entry of the offline model is handed to the chat page as its arguments.
 */
fun enterImPage(activity: Activity, data: TourOfflineCoreModel?) {
    val im = data?.IM ?: return
    if (!checkParametersValid(im)) {
        tourOfflineToast(activity, "IM传参有误")
        return
    }
    IMUtil.callIm(activity, IMUtil.SingleChat, JsonHelper.toJson(im) ?: "", null)
}
