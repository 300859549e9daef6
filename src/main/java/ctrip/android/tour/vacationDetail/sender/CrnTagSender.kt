/*
 * Posts a list of product ids to the DetailCrnTag endpoint and gives the resulting tag groups to a
 * DetailRenderer through TagCallback. On a response, the callback reads Data.TagGroupInfoList as
 * TagGroupInfo objects and calls refreshTagGroups with true. On a failure, the renderer is not
 * updated.
 */
package ctrip.android.tour.vacationDetail.sender

import com.alibaba.fastjson.JSON
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import org.json.JSONArray
import org.json.JSONObject

class CrnTagSender : BaseSend() {
    companion object {
        private val businessCode = "SZH"
    }

    /**
     * The ids are copied in list order into the productIds array. An empty list sends an empty
     * array.
     */
    private fun buildProductIdsRequest(productIds: List<Int>): String {
        val result: JSONObject = buildBaseJSONRequest()
        val array = JSONArray()
        for (item in productIds) {
            array.put(item)
        }
        result.put("productIds", array)

        return result.toString()
    }

    fun fetchCrnTags(productIds: List<Int>, renderer: DetailRenderer?) {
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_DETAIL,
            RequestUrlsEnum.DetailCrnTag, buildProductIdsRequest(productIds), TagCallback(renderer)
        )
    }

    /**
     * Holds the renderer that receives the parsed tag groups. It is nested rather than inner, so
     * it keeps no reference to the sender.
     */
    class TagCallback(private val renderer: DetailRenderer?) : TourHttpCallBack() {
        override fun onFailure(tourHttpFailure: TourHttpFailure) {
            if (null != renderer) {
            }
        }

        override fun onResponse(response: String) {
            try {
                val responseJson = JSON.parseObject(response)
                val larr = JSON.parseArray(
                    responseJson.getJSONObject("Data")?.getJSONArray("TagGroupInfoList").toString(),
                    TagGroupInfo::class.java
                )
                // The non-null assertion throws when renderer is null. That exception, like any
                // parse error, is swallowed by the catch below, so no refresh happens.
                renderer!!.refreshTagGroups(larr, true)
            } catch (e: Exception) {
            }
        }
    }
}
