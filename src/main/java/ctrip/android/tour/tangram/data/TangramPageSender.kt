/*
 * Loads a Tangram page definition by page ID, either from the local database cache or from the
 * TangramGetPage endpoint, and converts it to a TangramModel. getCachedPage returns synchronously.
 * requestPage builds the body, keeps it in lastRequest and posts it under the TOUR_NATIVE_HOME
 * module code, then reports the outcome through a CallBackObject. Both paths go through
 * parseModel, and parseResponse turns the live reply into a success or failure callback.
 */
package ctrip.android.tour.tangram.data

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.foundation.util.LogUtil

/**
 * Page 数据 Sender
 *
 */
class TangramPageSender : BaseSend() {

    private val TAG = this::class.java.simpleName

    /**
     * Holds the JSON body of the most recent requestPage call. It is overwritten on every call and
     * stays null until the first one.
     */
    private var lastRequest: String? = null

    /**
     * 获取缓存的 page 数据
     *
     * @param pageId
     * @return TangramModel?
     */
    fun getCachedPage(pageId: String?): TangramModel? {
        // With a null pageId, string concatenation appends the text "null", so the lookup still
        // runs with that key. An absent or empty entry returns null.
        val key = RequestUrlsEnum.TangramGetPage.envUrl +
                TangramPageCacheMark +
                pageId
        val json = CTTourDBCacheUtil.getInstance().getAsString(key)
        if (json.isNullOrEmpty()) {
            return null
        }
        return parseModel(json)
    }

    /**
     * 获取 page 数据
     *
     * @param cityId 出发地ID
     * @param pageId
     * @param isNotch 是否刘海屏
     * @param callback 回调数据
     */
    fun requestPage(cityId: Int, pageId: String, isNotch: Boolean, callback: CallBackObject?, ) {
        // The body is built and stored before the post, so lastRequest already reflects this call
        // when any callback fires.
        lastRequest = buildRequest(cityId, pageId, isNotch)
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.TangramGetPage,
            lastRequest,
            object : TourHttpCallBack() {
                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    LogUtil.e(TAG, "VacationCouponSender-onFailure:" + tourHttpFailure.message)
                    // The false flag carries the failure message, while success carries a
                    // TangramModel, so the payload type depends on the flag.
                    callback?.CallbackFunction(false, tourHttpFailure.message)
                }

                override fun onCacheResponse(response: String?) {
                }

                override fun onResponse(response: String?) {
                    parseResponse(response, callback)
                }
            },
            "tangram_get_page_" + pageId
        )
    }

    private fun buildRequest(cityId: Int, pageId: String, isNotch: Boolean): String {
        val jsonRequest = buildBaseJSONRequest()
        try {
            jsonRequest.put("saleChannelId", "5")
            jsonRequest.put("departureCityId", cityId)
            jsonRequest.put("pageId", pageId)
            // If a put throws, the exception is logged and the partly filled body is still sent.
            jsonRequest.put("hasNotch", isNotch)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.d("tourDynamicConfig Exception:" + e.message)
        }

        return jsonRequest.toString()
    }

    private fun parseModel(json: String?): TangramModel? {
        return JsonHelper.parseObject(json, TangramModel::class.java)
    }

    private fun parseResponse(
        response: String?,
        callbackObject: CallBackObject?
    ) {
        // A reply that parses to null still yields success with a null model. Only a thrown
        // exception produces false with null.
        try {
            val pageModel = parseModel(response)
            callbackObject?.CallbackFunction(true, pageModel)
        } catch (e: Exception) {
            callbackObject?.CallbackFunction(false, null)
            e.printStackTrace()
            LogUtil.e(TAG, "VacationCouponSender-Exception:" + e.message)
        }

    }

    companion object {
        const val TangramPageCacheMark = "_tangram_get_page_"
    }
}
