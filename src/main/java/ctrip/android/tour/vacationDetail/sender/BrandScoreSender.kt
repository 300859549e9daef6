/*
 * Requests a brand score for a provider, brand and destination city and passes the result to a
 * DetailRenderer through updateVendor. fetchBrandScore builds the body with
 * buildBrandScoreRequest, posts it asynchronously to the GetBrandScore endpoint, and handles the
 * reply in an anonymous callback. A failure, or an exception while handing over the data, calls
 * updateVendor(false, null, true). A response calls updateVendor(true, data, true), where data is
 * null whenever parseBrandData could not read the reply.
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
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import ctrip.android.tour.vacationDetailNew.model.BrandData
import ctrip.android.tour.vacationDetailNew.model.BrandScoreInfo
import org.json.JSONObject

class BrandScoreSender : BaseSend() {
    private val logTag = javaClass.simpleName
    /**
     * Adds the three ids to the base request object. An exception from put is printed, and
     * whatever was built up to that point is still serialized and sent.
     */
    private fun buildBrandScoreRequest(providerId: Int, brandId: Int, destinationCityId: Int): String {
        val json: JSONObject = buildBaseJSONRequest()
        try {
            json.put("providerId", providerId)
            json.put("brandId", brandId)
            json.put("destinationCityId", destinationCityId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }

    fun fetchBrandScore(providerId: Int, brandId: Int, destinationCityId: Int, renderer: DetailRenderer?) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_DETAIL, RequestUrlsEnum.GetBrandScore,
            buildBrandScoreRequest(providerId, brandId, destinationCityId),
            object : TourHttpCallBack() {
                override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                    CTTourLogUtil.d(
                        logTag,
                        "failure: " + tourHttpFailure?.message
                    )
                    // The renderer is optional, so a null renderer means the failure is only
                    // logged.
                    renderer?.updateVendor(false, null, true)
                }

                override fun onResponse(response: String?) {
                    CTTourLogUtil.d(
                        logTag,
                        "response: $response"
                    )
                    // parseBrandData already catches its own errors and returns null, so this
                    // catch mainly covers exceptions thrown inside updateVendor. When that
                    // happens, updateVendor is called a second time with the failure arguments.
                    try {
                        renderer?.updateVendor(true, parseBrandData(response), true)
                    } catch (e: Exception) {
                        renderer?.updateVendor(false, null, true)
                    }
                }
            }, "")
    }

    /**
     * Copies inLand and shopId from the top level of the reply. brandScoreInfo is re-serialized
     * and bound to BrandScoreInfo only when that key is present. A null or malformed response
     * lands in the catch and yields null.
     */
    private fun parseBrandData(response: String?): BrandData? {
        return try {
            val respBean = JSON.parseObject(response)
            val data = BrandData()
            data.setInLand(respBean.getBoolean("inLand"))
            data.setShopId(respBean.getLong("shopId"))
            if (respBean["brandScoreInfo"] != null) {
                data.setBrandScoreInfo(
                    JSON.parseObject(
                        respBean["brandScoreInfo"].toString(),
                        BrandScoreInfo::class.java
                    )
                )
            }
            return data
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
