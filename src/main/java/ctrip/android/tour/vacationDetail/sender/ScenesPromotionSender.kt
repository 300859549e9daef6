/*
 * Fetches scene marketing coupons for a product detail page and routes them to the renderer
 * according to the scene code. buildRequest wraps exactly one scene entry in ScenesRequests. The
 * response callback reads the ScenesPromotionList member. For HeavenDropDetailPage it passes the
 * whole list to updateScenesCoupons. For any other scene it passes only the first coupon to
 * updateScenesCoupon. Parse errors and network failures both report null, split by the same scene
 * check.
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
import ctrip.android.tour.vacationDetailNew.model.ScenesPromotionCoupon
import org.json.JSONArray
import org.json.JSONObject

/**
 *  @description : 该类为产品详情页提供场景营销活动的Sender（场景营销产品接口）
 */
class ScenesPromotionSender : BaseSend() {

    private val className = this.javaClass.simpleName

    /**
     * 构建请求
     * @param productId : 产品编码
     * @param departureCityId : 出发城市ID
     * @param sceneCode : 场景编码（HeavenDropDetailPage时附带产品搜索策略）
     * @return 请求json串
     */
    private fun buildRequest(productId: Long, departureCityId: Int, sceneCode: String): String {
        val request = buildBaseJSONRequest()
        try {
            request.put("departureCityId", departureCityId)
            // PlatformId and ChannelCode are fixed at 2 and 0, the same values TakeCouponSender
            // sends.
            request.put("PlatformId", 2)
            request.put("ChannelCode", 0)
            val scenesArray = JSONArray()
            val sceneRequest = JSONObject()
            sceneRequest.put("SceneCode", sceneCode)
            // The strategy is always built but attached only for HeavenDropDetailPage. For
            // example, that scene with productId 123 yields one entry carrying SortMethod 3,
            // FilterMethod 1 and ProductIdList [123]. Any other scene code yields an entry holding
            // only SceneCode.
            val searchStrategy = JSONObject().apply {
                put("SortMethod", 3)
                put("FilterMethod", 1)
                val productIdArray = JSONArray()
                productIdArray.put(productId)
                put("ProductIdList", productIdArray)
            }
            if ("HeavenDropDetailPage" == sceneCode) {
                sceneRequest.put("SearchStrategy", searchStrategy)
            }
            scenesArray.put(sceneRequest)
            request.put("ScenesRequests", scenesArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return request.toString()
    }

    /**
     * 请求场景营销活动
     * @param productId : 产品编码
     * @param departureCityId : 出发城市ID
     * @param sceneCode : 场景编码（HeavenDropDetailPage时附带产品搜索策略）
     * @param renderer : 详情页数据渲染处理器
     */
    fun requestScenesPromotion(productId: Long, departureCityId: Int, sceneCode: String, renderer: DetailRenderer?) {
        val request = buildRequest(productId, departureCityId, sceneCode)
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.SearchScenesPromotion, request,
                object : TourHttpCallBack() {
                    override fun onResponse(response: String?) {
                        CTTourLogUtil.d(className, "response: $response")
                        try {
                            if ("HeavenDropDetailPage" == sceneCode) {
                                val scenesObject = JSON.parseObject(response)
                                // A null response or a missing ScenesPromotionList key leaves
                                // scenesString null before it reaches JsonHelper.parseArray.
                                val scenesString = scenesObject?.get("ScenesPromotionList")?.toString()
                                val scenesPromotionList: List<ScenesPromotionCoupon>? = JsonHelper.parseArray(scenesString, ScenesPromotionCoupon::class.java)
                                // The safe cast gives null if parseArray returned a List that is
                                // not an ArrayList, so the renderer then receives null instead of
                                // the parsed coupons.
                                renderer?.updateScenesCoupons(scenesPromotionList as? ArrayList<ScenesPromotionCoupon>, true)
                            } else {
                                val scenesObject = JSON.parseObject(response)
                                val scenesString = scenesObject?.get("ScenesPromotionList")?.toString()
                                val scenesPromotionList: List<ScenesPromotionCoupon> = JsonHelper.parseArray(scenesString, ScenesPromotionCoupon::class.java)
                                // getOrNull(0) passes the first coupon, or null when the list is
                                // empty, so other scenes never see more than one coupon.
                                renderer?.updateScenesCoupon(scenesPromotionList.getOrNull(0), true)
                            }
                        } catch (e: Exception) {
                            // Exceptions from parsing and from the renderer call itself both land
                            // here. The renderer is then sent null through the same method the
                            // success path would have used.
                            if ("HeavenDropDetailPage" == sceneCode) {
                                renderer?.updateScenesCoupons(null, true)
                            } else {
                                renderer?.updateScenesCoupon(null, true)
                            }
                        }
                    }

                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                        CTTourLogUtil.d(className, "failure: ${tourHttpFailure?.message}")
                        // On a transport failure the HeavenDropDetailPage scene goes to
                        // refreshCoupons, whereas a parse error for that scene goes to
                        // updateScenesCoupons.
                        if ("HeavenDropDetailPage" == sceneCode) {
                            renderer?.refreshCoupons(null, true)
                        } else {
                            renderer?.updateScenesCoupon(null, true)
                        }
                    }
                }, "")
    }


}
