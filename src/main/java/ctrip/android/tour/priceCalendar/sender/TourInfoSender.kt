/*
 * Requests schedule tour information for a set of resource ids over a date range, and returns the
 * parsed TourInfo list to a PriceCalendarCallback. buildTourInfoRequest adds the ids and dates to
 * the base request, requestTourInfo posts it asynchronously, and parseTourInfoList reads
 * Data.TourInfoList from the reply.
 */
package ctrip.android.tour.priceCalendar.sender

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject as JSONObjectFast

import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.priceCalendar.model.TourInfo
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback

import org.json.JSONArray
import org.json.JSONException

class TourInfoSender : BaseSend() {

    /**
     * 组装ProductScheduleTourInfo接口请求数据
     */
    private fun buildTourInfoRequest(resourceIDs: List<Int>?, beginDate: String, endDate: String): String {
        val request = buildBaseJSONRequest()
        try {
            //组装请求数据
            if (resourceIDs != null && resourceIDs.isNotEmpty()) {
                // The ids are copied into an org.json array in list order; for example, [101, 102]
                // becomes a two-element array.
                val jsonArray = JSONArray()
                val resourceIDSize = resourceIDs.size
                for (index in 0 until resourceIDSize) {
                    jsonArray.put(resourceIDs[index])
                }
                request.put("ResourceIDs", jsonArray)
            }
            request.put("StartDate", beginDate)//选中起始日期	String
            request.put("EndDate", endDate)//选中截止日期	String
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        //返回组装出来的json字符串
        return request.toString()
    }

    fun requestTourInfo(
        resourceIDs: List<Int>?, beginDate: String, endDate: String, callback: PriceCalendarCallback?
    ) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_CALENDAR,
            RequestUrlsEnum.ProductScheduleTourInfo,
            buildTourInfoRequest(resourceIDs, beginDate, endDate),
            object : TourHttpCallBack() {
                override fun onResponse(response: String) {
                    try {
                        val tourInfoList = parseTourInfoList(response)
                        val infoList: List<TourInfo?>? = tourInfoList
                        // The as? cast passes null when parsing returned null or when the list is
                        // not an ArrayList, and in both cases the second argument is still true.
                        callback?.onTourInfoList(infoList as? ArrayList<TourInfo>, true)
                    } catch (e: Exception) {
                        // Exceptions here, including those thrown by the callback, are only
                        // printed.
                        e.printStackTrace()
                    }
                }

                // Failures reach the callback with no data and refreshing false, so nothing is
                // cached or replaced.
                override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    callback?.onTourInfoList(null, false)
                }
            })
    }

    /**
     * 解析TourInfoList
     */
    private fun parseTourInfoList(s: String): List<TourInfo>? {
        // Returns null when the reply does not parse or has no Data object or no TourInfoList
        // array.
        var tourInfoList: List<TourInfo>? = null
        var jsonObject: JSONObjectFast? = null
        try {
            jsonObject = JSON.parseObject(s).getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (jsonObject != null) {
            try {
                tourInfoList = JSON.parseArray(jsonObject.getJSONArray("TourInfoList").toString(), TourInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return tourInfoList
    }
}
