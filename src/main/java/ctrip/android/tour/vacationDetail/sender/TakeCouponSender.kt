/*
 * Claims coupons by posting promotion IDs, coupon codes and a business type to the
 * IndexTakeCouponCode endpoint. Both public methods build the body through buildRequest and parse
 * the response identically, mapping its Data member to TakeCouponData. They differ only in where
 * the result goes. requestTakeCoupon reports to a DetailRenderer through updateTakeCoupon, with
 * null for any error. requestTakeCouponWithCallback reports a success flag plus the data to a
 * CallBackObjectV2. No state is held between calls apart from the log tag.
 */
package ctrip.android.tour.vacationDetail.sender

import com.alibaba.fastjson.JSON
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import ctrip.android.tour.vacationDetailNew.model.TakeCouponData
import org.json.JSONArray
import org.json.JSONObject

/**
 * @description : 领取优惠券Sender
 */
class TakeCouponSender : BaseSend() {
    private val className = TakeCouponSender::class.java.simpleName
    /**
     *
     * @param promotionIds : 活动实体对应的Id  id的List
     * @param promotionCodes : 优惠券的Code  code 的 List
     * @param buType : 业务类型
     * @return 请求json串
     */
    private fun buildRequest(promotionIds:List<Int>, promotionCodes:List<String?>, buType:Int): String {
        val request = buildBaseJSONRequest()
        try {
            //Id
            val promotionIdArray = JSONArray()
            // IDs and codes go into two separate arrays in list order, with no pairing or length
            // check. For example, IDs [11, 12] with codes ["A"] give PromotionIds [11,12] and
            // PromotionCodeList ["A"]. A null code is appended as a JSON null entry.
            promotionIds.forEach { promotionId ->
                promotionIdArray.put(promotionId)
            }
            request.put("PromotionIds", promotionIdArray)

            //Code
            val promotionCodeArray = JSONArray()
            promotionCodes.forEach { promotionCode ->
                promotionCodeArray.put(promotionCode)
            }
            // Besides the two arrays, the body carries BuType from the caller and fixed PlatformId
            // 2 and ChannelCode 0.
            request.put("PromotionCodeList", promotionCodeArray)

            //BuType
            request.put("BuType", buType)

            //PlatformId
            request.put("PlatformId", 2)

            //channelCode
            request.put("ChannelCode", 0)
        }
        catch (e: Exception) {
            // If a put throws, the remaining fields are skipped and the partly filled request is
            // still returned and sent.
            e.printStackTrace()
        }
        return request.toString()
    }


    /**
     * 领取优惠券
     * @param promotionIds : 活动实体对应的Id  id的List
     * @param promotionCodes : 优惠券的Code  code 的 List
     * @param buType : 业务类型
     * @param renderer : 详情页数据渲染处理器
     */
    fun requestTakeCoupon(promotionIds:List<Int>, promotionCodes:List<String?>, buType:Int, renderer: DetailRenderer?) {
        val request = buildRequest(promotionIds, promotionCodes, buType)
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_DETAIL,
            RequestUrlsEnum.IndexTakeCouponCode,
            request,
            object : TourHttpCallBack() {
                override fun onResponse(response: String?) {
                    CTTourLogUtil.d(className, "response: $response")
                    try {
                        // The Data value is rendered to text by string interpolation, so a missing
                        // Data key becomes the text "null" instead of a Kotlin null. A null
                        // response makes JSON.parseObject return null, and .get then throws into
                        // the catch.
                        val data = JsonHelper.parseObject("${JSON.parseObject(response).get("Data")}", TakeCouponData::class.java)
                        renderer?.updateTakeCoupon(data, true)
                    } catch (e: Exception) {
                        // An exception thrown by updateTakeCoupon itself also lands here, so in
                        // that case the renderer is called a second time, now with null.
                        renderer?.updateTakeCoupon(null, true)
                        e.printStackTrace()
                    }
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                    CTTourLogUtil.d(className, "failure: ${tourHttpFailure?.message}")
                    renderer?.updateTakeCoupon(null, true)
                }
            },
            ""
        )
    }

    /**
     * 领取优惠券，结果通过回调返回
     */
    fun requestTakeCouponWithCallback(promotionIds:List<Int>, promotionCodes:List<String?>, buType:Int, callback: BaseSend.CallBackObjectV2<TakeCouponData>?) {
        val request = buildRequest(promotionIds, promotionCodes, buType)
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_DETAIL,
            RequestUrlsEnum.IndexTakeCouponCode,
            request,
            object : TourHttpCallBack() {
                override fun onResponse(response: String?) {
                    CTTourLogUtil.d(className, "response: $response")
                    try {
                        val data = JsonHelper.parseObject("${JSON.parseObject(response).get("Data")}", TakeCouponData::class.java)
                        // The flag is true whenever parsing did not throw; it says nothing about
                        // the content of the TakeCouponData.
                        callback?.CallbackFunction(true, data)
                    } catch (e: Exception) {
                        // An exception thrown inside CallbackFunction(true, ...) also ends here,
                        // so the callback can then be invoked a second time with false.
                        callback?.CallbackFunction(false, null)
                        e.printStackTrace()
                    }
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                    CTTourLogUtil.d(className, "failure: ${tourHttpFailure?.message}")
                    // A transport failure is reported the same way as a parse error: false with no
                    // data.
                    callback?.CallbackFunction(false, null)
                }
            },
            ""
        )
    }
}
