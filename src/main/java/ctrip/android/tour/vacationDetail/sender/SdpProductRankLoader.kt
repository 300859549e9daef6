/*
 * Loads the SDP ranking of one product and delivers it to a DetailRenderer via
 * updateSdpProductRanking. buildSdpRankRequest serializes the fixed channel and call position, the
 * tab and a one-element products array. loadSdpProductRank posts that body and searches the
 * diyRankInfos list in the reply for the requested product. No error code is raised here: an
 * unmatched product, a parse error and a transport failure all deliver null with true.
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
import ctrip.android.tour.vacationDetail.modelV5.SdpProductRankInfo
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import org.json.JSONArray

/**
 * 商品SDP榜单信息类
 */
class SdpProductRankLoader : BaseSend() {

    private val tag = SdpProductRankLoader::class.java.simpleName

    private fun buildSdpRankRequest(productId: Long, tab: Int): String {
        val json = buildBaseJSONRequest()
        try {
            json.put("channel", "APP")
            // As in ProductRankLoader, a tab of -1 is sent as 0, and any other tab is sent
            // unchanged.
            json.put("tab", if (tab == -1) 0 else tab)
            json.put("callPostion", "detail")
            val products = JSONArray()
            products.put(productId)
            json.put("products", products)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        CTTourLogUtil.d(tag, "request: $json")
        return json.toString()
    }

    fun loadSdpProductRank(productId: Long, tab: Int, callback: DetailRenderer?) {
        TourServerSenderManager.asyncPostWithTimeout(
                TourSenderModuleCode.TOUR_NATIVE_DETAIL,
                RequestUrlsEnum.IndexSdpProductRanking,
                buildSdpRankRequest(productId, tab),
                object : TourHttpCallBack() {
                    override fun onResponse(response: String?) {
                        CTTourLogUtil.d(tag, "response: $response")
                        try {
                            val rootObject = JSON.parseObject(response)
                            var sdpProductRankInfo: SdpProductRankInfo? = null
                            // The diyRankInfos list may hold several products, and the loop keeps
                            // the first whose productId matches. A list of 1001 and 1002 searched
                            // for 1002 yields the second entry, and no match leaves the value
                            // null. Any exception here, including from the loop, is caught below
                            // and also delivers null.
                            val diyRankInfos = com.alibaba.fastjson.JSONArray.parseArray("${rootObject["diyRankInfos"]}", SdpProductRankInfo::class.java)
                            for (rankInfo in diyRankInfos) {
                                if (rankInfo.productId == productId) {
                                    sdpProductRankInfo = rankInfo
                                    break
                                }
                            }
                            callback?.updateSdpProductRanking(sdpProductRankInfo, true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback?.updateSdpProductRanking(null, true)
                        }
                    }

                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                        CTTourLogUtil.d(tag, "failure: ${tourHttpFailure?.message}")
                        callback?.updateSdpProductRanking(null, true)
                    }
                })
    }
}
