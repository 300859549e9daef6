/*
 * Handles the common-passenger reply by walking the nested Data, CommonPassengerInfo and
 * CommonPassengerList objects, then passes the first passenger, if there is one, to a
 * BaseSend.CallBackObject.
 */
package ctrip.android.tour.priceCalendar.sender

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray

import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.priceCalendar.model.CommonPassengerInfo

//获取用户信息
class CommonPassengerCallBack(private val callback: BaseSend.CallBackObject?) : TourHttpCallBack() {
    override fun onResponse(response: String?) {
        try {
            // If any level is missing, the following toString throws, which lands in the catch and
            // reports false with null.
            val array = JSONArray.parseArray(
                JSON.parseObject(
                    JSON.parseObject(
                        JSON.parseObject(response).get("Data").toString()
                    ).get("CommonPassengerInfo").toString()
                ).get("CommonPassengerList").toString(), CommonPassengerInfo::class.java
            )
            // An empty or null list still counts as success, so the callback gets true with null;
            // with three passengers, only the first is passed on.
            val commonPassengerInfo: CommonPassengerInfo? = if (array == null || array.size <= 0) null else array[0]
            callback?.CallbackFunction(true, commonPassengerInfo)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.CallbackFunction(false, null)
        }
    }

    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
        callback?.CallbackFunction(false, null)
    }

}
