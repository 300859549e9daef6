/*
 * Fetches the comment summary for one product from either the DIY or the index endpoint. The
 * request is posted with a caller-supplied cache key, so the callback can receive a cached payload
 * through onCacheResponse as well as the network reply. Both payloads go through
 * parseCommentSummary and then to updateCommentSummary. The second argument is false for the
 * cached result and true for the network result or a failure, which lets the renderer tell the two
 * sources apart.
 */
package ctrip.android.tour.vacationDetail.sender

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import ctrip.android.tour.vacationDetailNew.model.CommentSummary
import org.json.JSONObject

class CommentSummarySender : BaseSend() {
    private val logTag = javaClass.simpleName
    /**
     * The body carries requestExtInfo (version as an int and platformId 2) plus productId. If
     * TourConfig.Version is not numeric, toInt throws before anything is put. In that case both
     * requestExtInfo and productId are missing, and only the base fields are sent.
     */
    private fun buildCommentSummaryRequest(productId: Long): String {
        val json: JSONObject = buildBaseJSONRequest()
        try {
            val extInfo = JSONObject()
            extInfo.put("version", TourConfig.Version.toInt())
            extInfo.put("platformId", 2)
            json.put("requestExtInfo", extInfo)
            json.put("productId", productId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }

    /**
     * 点评摘要
     * @param isDiy
     * @param productId
     * @param cacheKey
     * @param renderer
     */
    fun fetchCommentSummary(isDiy: Boolean, productId: Long, cacheKey: String, renderer: DetailRenderer?) {
        // isDiy true selects DiyGetCommentSummary; false selects IndexGetCommentSummary.
        val url = if (isDiy) RequestUrlsEnum.DiyGetCommentSummary else RequestUrlsEnum.IndexGetCommentSummary
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_DETAIL, url,
            buildCommentSummaryRequest(productId), object : TourHttpCallBack() {
                override fun onResponse(response: String?) {
                    CTTourLogUtil.d(
                        logTag,
                        "response: $response"
                    )
                    renderer?.updateCommentSummary(parseCommentSummary(response), true)
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                    CTTourLogUtil.d(logTag, "failure: " + tourHttpFailure?.message)
                    renderer?.updateCommentSummary(null, true)
                }

                override fun onCacheResponse(response: String?) {
                    // The base implementation runs before the cached data is parsed and rendered.
                    super.onCacheResponse(response)
                    CTTourLogUtil.d(logTag, "cache: $response")
                    renderer?.updateCommentSummary(parseCommentSummary(response), false)
                }
            }, cacheKey
        )
    }

    /**
     * Any parse exception becomes null, so the renderer gets the same null it would get from a
     * failed request.
     */
    private fun parseCommentSummary(response: String?): CommentSummary? {
        return try {
            JsonHelper.parseObject(response, CommentSummary::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
