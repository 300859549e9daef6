/*
 * Fetches brand promotion coupons for one product on the detail page and hands them to a
 * DetailRenderer. buildPromotionRequest serializes the request body, and loadBrandPromotion posts
 * it through TourServerSenderManager. In the callback, loadBrandPromotion parses the reply into a
 * ScenesPromotionCoupon. A successful reply, an unparsable reply and a transport failure each end
 * in a single updateScenesCoupon call with true as its second argument, passing null when no
 * coupon could be read.
 */
package ctrip.android.tour.vacationDetail.sender

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationDetailNew.model.ScenesPromotionCoupon
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import org.json.JSONArray
import org.json.JSONObject

/**
 * 品牌优惠服务
 */
class BrandPromotionLoader : BaseSend() {

    private val tag = this::class.java.simpleName

    /**
     * Starts from the base request object inherited from BaseSend and adds the vendor, the brand
     * and fixed platform and channel values. It also adds a ScenesRequests array holding one
     * scene, whose SearchStrategy lists only productId: for productId 1001 the scene carries
     * ProductIdList [1001]. If a put throws, the stack trace is printed and whatever was added so
     * far is still serialized and returned.
     */
    private fun buildPromotionRequest(vendorId: Int, brandId: Int, productId: Long): String {
        val json = buildBaseJSONRequest()
        try {
            json.put("VendorId", vendorId)
            json.put("BrandId", brandId)
            json.put("PlatformId", 2)
            json.put("ChannelCode", 0)

            val scenesArray = JSONArray()
            val sceneRequest = JSONObject()
            sceneRequest.put("SceneCode", "HeavenDropDetailPage")

            val searchStrategy = JSONObject()
            val productIdList = JSONArray()
            productIdList.put(productId)
            searchStrategy.put("ProductIdList", productIdList)
            sceneRequest.put("SearchStrategy", searchStrategy)

            scenesArray.put(sceneRequest)
            json.put("ScenesRequests", scenesArray)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }

    fun loadBrandPromotion(vendorId: Int, brandId: Int, productId: Long, callback: DetailRenderer?) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.SearchBrandPromotion, buildPromotionRequest(vendorId, brandId, productId), object : TourHttpCallBack() {
            override fun onResponse(response: String?) {
                CTTourLogUtil.d(tag, "response: $response")
                try {
                    // A parse exception is caught below and turned into a null coupon, so a bad
                    // reply still reaches the renderer.
                    val coupon = JsonHelper.parseObject(response, ScenesPromotionCoupon::class.java)
                    callback?.updateScenesCoupon(coupon, true)
                } catch (e: Exception) {
                    callback?.updateScenesCoupon(null, true)
                }
            }

            override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                CTTourLogUtil.d(tag, "failure: ${tourHttpFailure?.message}")
                callback?.updateScenesCoupon(null, true)
            }
        }, "")
    }

}
