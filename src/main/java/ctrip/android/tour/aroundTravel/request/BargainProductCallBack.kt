/*
 * Turns a bargain-product response into a list of SpecialSaleInfo for the caller's callback. It
 * reads the Data string, then the DealsCard string inside it. A DealsCard of "" or "[]" reports
 * false. Otherwise the raw DealsCard is stored in CTStorage and then parsed, and a non-empty list
 * is passed with true. An HTTP failure, an empty parsed list, or any exception reports false with
 * null.
 */
package ctrip.android.tour.aroundTravel.request

import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.tour.aroundTravel.model.SpecialSaleInfo
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import org.json.JSONObject

class BargainProductCallBack(private val callBack: BaseSend.CallBackObject?) : TourHttpCallBack() {

    override fun onFailure(tourHttpFailure: TourHttpFailure) {
        callBack?.CallbackFunction(false, null)
    }

    override fun onResponse(response: String) {
        try {
            println("response------>$response")
            // getString throws if Data or DealsCard is absent. The catch below then ends the call
            // and reports false.
            val data = JSONObject(response).getString("Data")
            val dealsCard: String = JSONObject(data).getString("DealsCard")
            // Only these two exact texts count as empty here. Any other text, such as "[ ]", goes
            // on to storage and parsing.
            if (dealsCard == "" || dealsCard == "[]") {
                callBack?.CallbackFunction(false, null)
            } else {
                // The raw string is stored before parsing, so it stays in storage even when
                // parsing throws or yields no items.
                CTStorage.getInstance().set("tour", "TOUR_AROUND_BARGINPRODUCT", dealsCard, -1L)
                val list: List<SpecialSaleInfo> = JSON.parseArray(dealsCard, SpecialSaleInfo::class.java)
                // The parsed list can still be empty, for example when the text is an array with
                // no elements. That case reports false rather than passing an empty list.
                if (list.size > 0) {
                    callBack?.CallbackFunction(true, list)
                } else {
                    callBack?.CallbackFunction(false, null)
                }
            }
        } catch (e: Exception) {
            // This catch also covers an exception thrown by the callback itself on the success
            // path. In that case the callback is called a second time, with false.
            e.printStackTrace()
            callBack?.CallbackFunction(false, null)
        }

    }
}
