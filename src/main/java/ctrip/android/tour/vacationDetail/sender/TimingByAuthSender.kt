/*
 * Loads profile comment information for a product detail page. buildRequest assembles sale city,
 * departure city, product ID and a Wi-Fi flag, plus a QueryNode whose only flag asks for
 * IsProfileCommentInfo. requestProfileCommentInfo posts this to the VacationDetailTimingByAuth
 * endpoint. On response, parseProfileCommentInfo extracts Data.ProfileCommentInfo, and the result
 * goes to updateProfileComment. That value is null whenever either level is missing or unreadable.
 */
package ctrip.android.tour.vacationDetail.sender

import com.alibaba.fastjson.JSON
import ctrip.android.tour.business.component.video.NetworkChangeReceiver
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationDetail.modelV4.ProfileCommentInfo
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import org.json.JSONException
import org.json.JSONObject

/**
 * @description 授权相关详情接口sender
 */
class TimingByAuthSender : BaseSend() {

    companion object {
        /**
         * Log tag shared by all instances for the success and failure messages.
         */
        private var code = "SZH"
    }

    private fun buildRequest(saleCityId: Int,
                             departureCityId: Int,
                             productId: Int): String {
        val request = buildBaseJSONRequest()
        try {
            // Unlike VacationExtendSender, which starts from an empty JSONObject, the query node
            // here is itself built by buildBaseJSONRequest. It therefore carries whatever base
            // fields that method adds, with the query flag placed on top.
            val queryNode: JSONObject = buildBaseJSONRequest()
            putQueryFlags(queryNode)
            request.put("QueryNode", queryNode)
            request.put("SaleCityId", saleCityId)
            request.put("DepartureCityId",departureCityId)
            request.put("ProductId", productId)
            // NetWorkStatus is 1 on Wi-Fi and 0 otherwise, read at the moment the request is
            // built.
            request.put("NetWorkStatus", if(NetworkChangeReceiver.isWifi()) 1 else 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return request.toString()
    }

    /***
     * 设置查询节点需返回的数据项
     */
    private fun putQueryFlags(queryNode: JSONObject) {
        queryNode.put("IsProfileCommentInfo", true)
    }

    fun requestProfileCommentInfo(saleCityId: Int,
                            departureCityId: Int,
                            productId: Int,
                            renderer: DetailRenderer?) {
        val request = buildRequest(saleCityId, departureCityId, productId)
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.VacationDetailTimingByAuth, request, object : TourHttpCallBack() {
            override fun onResponse(response: String) {
                try {
                    // With a null renderer the response is neither parsed nor logged.
                    if (renderer != null) {
                        renderer.updateProfileComment(parseProfileCommentInfo(response), true)
                        CTTourLogUtil.e(code, "VacationTimingByAuthSenderV5请求成功")
                    }
                } catch (t: Exception) {
                    // Parse errors are already absorbed inside parseProfileCommentInfo, so this
                    // catch mainly covers exceptions thrown by updateProfileComment.
                    t.printStackTrace()
                }
            }

            override fun onFailure(tourHttpFailure: TourHttpFailure) {
                try {
                    // Failure never calls updateProfileComment; it is signalled only through
                    // onRequestFailed.
                    renderer?.onRequestFailed(7)
                    CTTourLogUtil.e(code, "VacationTimingByAuthSenderV5请求失败")
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }
        })
    }

    /**
     * 解析结果
     *
     * @param s 返回的结果
     * @return ProfileCommentInfo
     */
    private fun parseProfileCommentInfo(s: String?): ProfileCommentInfo? {
        // Parsing runs in two stages with separate catches. A broken top level and a broken
        // ProfileCommentInfo section both end in a null return rather than an exception.
        var response : com.alibaba.fastjson.JSONObject? = null
        var profileCommentInfo: ProfileCommentInfo? = null
        try {
            val json = JSON.parseObject(s)
            response = json.getJSONObject("Data")
        } catch (t: Exception) {
            t.printStackTrace()
        }
        // A response without a Data object skips the second stage and returns null directly.
        if (response != null) {
            //ProfileCommentInfo 数据
            try {
                // fastjson's getJSONObject returns null for a missing key, and toString on that
                // null throws into the catch below.
                val profileCommentInfoObject = response.getJSONObject("ProfileCommentInfo")
                profileCommentInfo = JSON.parseObject(profileCommentInfoObject.toString(), ProfileCommentInfo::class.java)
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
        return profileCommentInfo
    }
}
