/*
 * Requests promotion display data for a product and hands the result to a detail renderer.
 * buildRequest adds ProductId and MinPrice to the base JSON request. requestPromotionDisplayInfo
 * posts that request asynchronously to the IndexQueryPromotionDisplayInfo endpoint. Its callback
 * maps the response's Data member into a PromotionInfoDataV5. With a null renderer the outcome is
 * only logged.
 */
package ctrip.android.tour.vacationDetail.sender

import com.alibaba.fastjson.JSON
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationDetail.modelV5.PromotionInfoDataV5
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import org.json.JSONObject

/**
 * @description : 该类为产品详情页提供促销展示信息的Sender
 */
class PromotionDisplaySender : BaseSend() {

    private var className = PromotionDisplaySender::class.java.simpleName

    private fun buildRequest(productId: Long, minPrice: Int): String {
        val request = buildBaseJSONRequest()
        // If a put throws, the exception is printed and the request is still returned with
        // whatever fields were already added.
        try {
            request.put("ProductId", productId)
            request.put("MinPrice", minPrice)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        CTTourLogUtil.d(className, "request: ${request}")
        return request.toString()
    }

    fun requestPromotionDisplayInfo(productId: Long, minPrice: Int, renderer: DetailRenderer?) {
        val request = buildRequest(productId, minPrice)
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.IndexQueryPromotionDisplayInfo, request,
                object : TourHttpCallBack() {
                    override fun onResponse(response: String?) {
                        CTTourLogUtil.d(className, "response: $response")
                        // A bad response reaches updatePromotionInfo as null; only a network
                        // failure takes the onRequestFailed path.
                        val promotionInfoData = parsePromotionInfoResponse(response)
                        renderer?.updatePromotionInfo(promotionInfoData, true)
                    }

                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                        CTTourLogUtil.d(className, "failure: ${tourHttpFailure?.message}")
                        // Code 10 is the value this sender passes to onRequestFailed;
                        // TimingByAuthSender passes 7 and VacationExtendSender 8 to the same
                        // method.
                        renderer?.onRequestFailed(10)
                    }
                })

    }

    private fun parsePromotionInfoResponse(s: String?): PromotionInfoDataV5? {
        try {
            // A null response makes parseObject return null, and a missing Data key makes the cast
            // to a non-null type fail. Either error lands in the catch, which returns null.
            val jsonObject = JSON.parseObject(s).get("Data") as com.alibaba.fastjson.JSONObject
            // Data is turned back into text and parsed a second time, this time into the
            // PromotionInfoDataV5 model.
            return JSON.parseObject(jsonObject.toString(), PromotionInfoDataV5::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

}
