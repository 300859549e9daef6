/*
 * Builds and posts the request for bargain products, and hands the reply to
 * BargainProductCallBack. requestBargainProducts stores the two city ids in fields before it
 * builds the JSON, because buildRequestJson reads them from there. Calling buildRequestJson alone
 * therefore sends 0 for both ids, or the ids from the previous call.
 */
package ctrip.android.tour.aroundTravel.request

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager

class BargainProductRequest : BaseSend() {
    private var departureCityId: Int = 0
    private var saleCityId: Int = 0

    /**
     * Adds the city ids, a fixed RequestType and a fixed ProductSize to the base request from
     * BaseSend.
     */
    fun buildRequestJson(): String {
        val jsonRequest = buildBaseJSONRequest()
        try {
            jsonRequest.put("DepartureCityId", departureCityId)
            jsonRequest.put("SaleCityId", saleCityId)
            jsonRequest.put("RequestType", "around")
            jsonRequest.put("ProductSize", 6)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonRequest.toString()
    }

    fun requestBargainProducts(callBack: CallBackObject?, departureCityId: Int, saleCityId: Int) {
        // These assignments must run before buildRequestJson on the next line, or the previous ids
        // would be sent.
        this.departureCityId = departureCityId
        this.saleCityId = saleCityId
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_AROUND, RequestUrlsEnum.BarginProduct,
                buildRequestJson(), BargainProductCallBack(callBack))
    }
}
