/*
 * Requests the marketing promotions of one product and passes that product's promotion list to a
 * DetailRenderer through refreshCoupons. buildPromotionSearchRequest forms the body, and
 * loadProductPromotion posts it and picks the product's entry out of the ProductList in the reply.
 * A missing entry, a parse error and a transport failure all end in refreshCoupons(null, true).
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
import ctrip.android.tour.vacationDetailNew.model.Coupon
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import org.json.JSONArray
import org.json.JSONObject

/**
 * 活动营销服务
 */
class ProductPromotionLoader : BaseSend() {

    private val tag = ProductPromotionLoader::class.java.simpleName

    /**
     * A sortMethod of -1 leaves SearchStrategy out entirely; any other value, for example 3, adds
     * SearchStrategy {"SortMethod":3}. An exception from a put is printed, and the partly built
     * body is still returned.
     */
    private fun buildPromotionSearchRequest(productId: Long, departureCityId: Int, sortMethod: Int): String {
        val json = buildBaseJSONRequest()
        try {
            val productIdList = JSONArray()
            productIdList.put(productId)
            json.put("ProductIdList", productIdList)
            json.put("departureCityId", departureCityId)
            json.put("PlatformId", 2)
            json.put("ChannelCode", 0)
            json.put("SceneCode", "DetailPage")
            if (sortMethod != -1) {
                val searchStrategy = JSONObject()
                searchStrategy.put("SortMethod", sortMethod)
                json.put("SearchStrategy", searchStrategy)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }

    fun loadProductPromotion(productId: Long, departureCityId: Int, sortMethod: Int, callback: DetailRenderer?) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL,
                RequestUrlsEnum.IndexSearchProductPromotion, buildPromotionSearchRequest(productId, departureCityId, sortMethod), object : TourHttpCallBack() {
            override fun onResponse(response: String?) {
                CTTourLogUtil.d(tag, "response: $response")
                try {
                    val rootObject = JSON.parseObject(response)
                    val productList = JsonHelper.parseArray(rootObject?.get("ProductList")?.toString(), Coupon::class.java)
                    // The reply may list several products, so only the first Coupon whose
                    // productId equals the requested one is used. When none matches, productCoupon
                    // is null and so is the list passed on.
                    val productCoupon = productList?.find { it?.productId == productId }
                    callback?.refreshCoupons(productCoupon?.promotionList, true)
                } catch (e: Exception) {
                    callback?.refreshCoupons(null, true)
                }
            }

            override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                CTTourLogUtil.d(tag, "failure: ${tourHttpFailure?.message}")
                callback?.refreshCoupons(null, true)
            }
        }, "")
    }

}
