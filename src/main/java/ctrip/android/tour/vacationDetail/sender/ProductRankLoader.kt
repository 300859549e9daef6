/*
 * Loads the activity ranking of one product for the detail page. buildRankingRequest serializes a
 * single product with its start city, plus the GPS city and a tab. loadProductRank posts that body
 * and reads rankings.<productId> from the reply into a ProductRank, which goes to
 * updateProductRanking with true. Every other outcome reports the fixed code 13 through
 * onRequestFailed instead of delivering a null ranking, unlike the promotion loaders in this
 * package.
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
import ctrip.android.tour.vacationDetail.modelV5.ProductRank
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import org.json.JSONArray
import org.json.JSONObject

/**
 * 商品活动榜单信息类
 */
class ProductRankLoader : BaseSend() {

    private val tag = ProductRankLoader::class.java.simpleName

    /**
     * departureId goes into the product entry as startCityId, and saleCityId goes at the top level
     * as gpsCityId. A tab of -1 is sent as 0, while any other tab, such as 2, is sent unchanged.
     * The built body is logged before it is returned, even when a put failed.
     */
    private fun buildRankingRequest(productId: Long, departureId: Int, saleCityId: Int, tab: Int): String {
        val json = buildBaseJSONRequest()
        try {
            val products = JSONArray()
            val product = JSONObject()
            product.put("productId", productId)
            product.put("startCityId", departureId)
            products.put(product)
            json.put("products", products)
            json.put("gpsCityId", saleCityId)
            json.put("bizType", "DetailPage")
            json.put("tab", if (tab == -1) 0 else tab)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        CTTourLogUtil.d(tag, "request: $json")
        return json.toString()
    }

    /**
     * Only a rankings entry keyed by this product id is delivered. A missing key, a parse error
     * and a request failure all end in onRequestFailed(13).
     */
    fun loadProductRank(productId: Long, departureId: Int, saleCityId: Int, tab: Int, callback: DetailRenderer?) {
        TourServerSenderManager.asyncPostWithTimeout(
                TourSenderModuleCode.TOUR_NATIVE_DETAIL,
                RequestUrlsEnum.IndexProductRankingPortal,
                buildRankingRequest(productId, departureId, saleCityId, tab),
                object : TourHttpCallBack() {
                    override fun onResponse(response: String?) {
                        CTTourLogUtil.d(tag, "response: $response")
                        try {
                            val rootObject = JSON.parseObject(response)
                            // rankings is re-parsed from its text form and looked up with the
                            // product id as a string key, so for productId 1001 the entry under
                            // "1001" is used. A rankings value that is absent or not an object
                            // fails the Map check.
                            val rankings = JSON.parse("${rootObject["rankings"]}")
                            if (rankings is Map<*, *> && rankings.containsKey("$productId")) {
                                val productRanking = com.alibaba.fastjson.JSONObject.parseObject("${rankings["$productId"]}", ProductRank::class.java)
                                callback?.updateProductRanking(productRanking, true)
                            } else {
                                callback?.onRequestFailed(13)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback?.onRequestFailed(13)
                        }
                    }

                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                        CTTourLogUtil.d(tag, "failure: ${tourHttpFailure?.message}")
                        callback?.onRequestFailed(13)
                    }
                })
    }
}
