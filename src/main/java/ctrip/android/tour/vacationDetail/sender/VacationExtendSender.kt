/*
 * Loads extended detail-page data, namely multi-line route information and a product comment
 * summary, in one request to the VacationDetailExtend endpoint. buildRequest sets the same city,
 * product and Wi-Fi fields as TimingByAuthSender, with a QueryNode asking for both sections. The
 * response is parsed into a DetailExtendInfo that is never null. Each section is filled
 * independently, so one malformed section leaves its own field unset without losing the other. The
 * result is delivered through updateMyLike.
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
import ctrip.android.tour.vacationDetail.modelV4.MultiLineInfo
import ctrip.android.tour.vacationDetail.modelV5.DetailExtendInfo
import ctrip.android.tour.vacationDetail.modelV5.ProductCommentSummary
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import org.json.JSONException
import org.json.JSONObject

/**
 * @description 详情页扩展接口sender
 */
class VacationExtendSender : BaseSend(){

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
            // QueryNode starts empty here, so it holds only the two flags set below:
            // {"IsProductCommentSummary":true,"IsMultiLineInfo":true}.
            val queryNode: JSONObject = JSONObject()
            putQueryFlags(queryNode)
            request.put("QueryNode", queryNode)
            request.put("SaleCityId", saleCityId)
            request.put("DepartureCityId",departureCityId)
            request.put("ProductId", productId)
            // NetWorkStatus is 1 on Wi-Fi and 0 otherwise, taken when the request is built.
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
        queryNode.put("IsProductCommentSummary", true)
        queryNode.put("IsMultiLineInfo", true)
    }

    fun requestDetailExtend(saleCityId: Int,
                            departureCityId: Int,
                            productId: Int,
                            renderer: DetailRenderer?) {
        val request = buildRequest(saleCityId, departureCityId, productId)
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.VacationDetailExtend, request, object : TourHttpCallBack() {
            override fun onResponse(response: String) {
                try {
                    // With a null renderer the response is neither parsed nor logged.
                    if (renderer != null) {
                        renderer.updateMyLike(parseDetailExtendInfo(response), true)
                        CTTourLogUtil.e(code, "VacationExtendSenderV5请求成功")
                    }
                } catch (t: Exception) {
                    // parseDetailExtendInfo absorbs its own parse errors, so this catch mainly
                    // covers exceptions from updateMyLike.
                    t.printStackTrace()
                }
            }

            override fun onFailure(tourHttpFailure: TourHttpFailure) {
                try {
                    // A failed request never calls updateMyLike; the renderer is notified only
                    // through onRequestFailed.
                    renderer?.onRequestFailed(8)
                    CTTourLogUtil.e(code, "VacationExtendSenderV5请求失败")
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }
        })
    }

    /**
     * 解析结果
     *
     * @param responseString 返回的结果
     * @return DetailExtendInfo
     */
    private fun parseDetailExtendInfo(responseString : String): DetailExtendInfo {
        // If the top-level parse fails or Data is missing, response stays null and the empty
        // DetailExtendInfo created next is returned unchanged.
        var response : com.alibaba.fastjson.JSONObject? = null
        val detailExtend = DetailExtendInfo()
        try {
            val json = JSON.parseObject(responseString)
            response = json.getJSONObject("Data")
        } catch (t: Exception) {
            t.printStackTrace()
        }
        if (response != null) {
            //多线类型数据
            try {
                // A missing MultiLineInfo key makes getJSONObject return null and toString throw.
                // The catch leaves multiLineInfo at its default, and parsing continues with the
                // comment summary.
                val multiLineInfo = response.getJSONObject("MultiLineInfo")
                detailExtend.multiLineInfo = JSON.parseObject(multiLineInfo.toString(), MultiLineInfo::class.java)
            } catch (t: Exception) {
                t.printStackTrace()
            }

            //评论信息
            try {
                // The comment summary sits in its own try, so it is still filled in when
                // MultiLineInfo failed, and vice versa.
                val commentInfo = response.getJSONObject("ProductCommentSummary")
                detailExtend.productCommentSummary = JSON.parseObject(commentInfo.toString(), ProductCommentSummary::class.java)
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
        return detailExtend
    }
}
