/*
 * Fetches label-product content for a token list, either from the local database cache or from the
 * TangramGetContent endpoint. getCachedContent reads synchronously and returns a
 * LabelProductItemModel or null. requestContent posts a body from buildRequest and hands the
 * outcome to a CallBackObject through parseResponse. Both paths share parseModel, so cached and
 * live data go through the same JSON conversion.
 */
package ctrip.android.tour.tangram.data

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.tangram.helper.DimenUtil
import ctrip.android.tour.tangram.model.labelProduct.LabelProductItemModel
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.foundation.util.LogUtil

import org.json.JSONArray

/**
 * 内容数据 Sender
 *
 */
class TangramContentSender : BaseSend() {

    private val TAG = this::class.java.simpleName

    /**
     * 获取缓存的内容数据
     *
     * @param tokenList
     * @return LabelProductItemModel?
     */
    fun getCachedContent(tokenList: JSONArray): LabelProductItemModel? {
        // The key joins the endpoint's environment URL, CacheMark and DimenUtil.md5Of of the token
        // array.
        val key = RequestUrlsEnum.TangramGetContent.envUrl +
                TangramContentSender.CacheMark +
                DimenUtil.md5Of(tokenList)
        val json = CTTourDBCacheUtil.getInstance().getAsString(key)
        // A missing or empty cache entry returns null without trying to parse.
        if (json.isNullOrEmpty()) {
            return null
        }
        return parseModel(json)
    }

    /**
     * 获取内容数据
     *
     * @param cityId 出发地id
     * @param tokens token list
     * @param callback 回调数据
     */
    fun requestContent(cityId: Int, tokens: JSONArray, callback: CallBackObject?) {
        TourServerSenderManager.asyncPostWithTimeout(
            null,
            RequestUrlsEnum.TangramGetContent,
            buildRequest(cityId, tokens),
            object : TourHttpCallBack() {
                // On failure the second callback argument is the failure message string, while on
                // success it is the parsed model, so receivers must check the flag before using
                // the payload.
                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    LogUtil.e(TAG, "VacationCouponSender-onFailure:" + tourHttpFailure.message)
                    callback?.CallbackFunction(false, tourHttpFailure.message)
                }

                // Cached responses offered through this callback are ignored; only onResponse
                // delivers data.
                override fun onCacheResponse(response: String?) {
                }

                override fun onResponse(response: String) {
                    parseResponse(response, callback)
                }
            },
            "tangram_get_content" +
                    DimenUtil.md5Of(tokens)
        )
    }

    private fun buildRequest(cityId: Int, tokens: JSONArray): String {
        val jsonRequest = buildBaseJSONRequest()

        try {
            // The sale channel is sent as the string "5" while the city ID stays numeric. If any
            // put throws, the exception is logged and the body is still returned with the fields
            // set so far.
            jsonRequest.put("saleChannelId", "5")
            jsonRequest.put("departureCityId", cityId)
            jsonRequest.put("tokens", tokens)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            LogUtil.d("tourDynamicConfig Exception:" + e.message)
        }

        return jsonRequest.toString()
    }

    private fun parseModel(json: String?): LabelProductItemModel? {
        return JsonHelper.parseObject(
            json,
            LabelProductItemModel::class.java
        )
    }

    private fun parseResponse(
        response: String?,
        callbackObject: CallBackObject?
    ) {
        // A body that parses to null still reports success with a null model. Only an exception
        // thrown while parsing or logging reports false with null.
        try {
            val contentModel = parseModel(response)
            LogUtil.e(TAG, "response para = " + contentModel?.responseStatus)
            callbackObject?.CallbackFunction(true, contentModel)
        } catch (e: Exception) {
            callbackObject?.CallbackFunction(false, null)
            e.printStackTrace()
            LogUtil.e(TAG, "VacationCouponSender-Exception:" + e.message)
        }

    }

    companion object {
        const val CacheMark = "_tangram_get_content"
    }
}
