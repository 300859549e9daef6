/*
 * Loads price groups and tag groups for a list of products and passes them to a DetailRenderer as
 * one PriceTagGroupInfoData. buildTagGroupRequest asks for both kinds through requestTypeList,
 * loadTagGroupInfo posts the body, and parseTagGroupInfo reads the two lists back from the Data
 * object. isFromProductList plays no part in the request and is only passed through unchanged to
 * updateMultiLinePrice.
 */
package ctrip.android.tour.vacationDetail.sender

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo
import ctrip.android.tour.vacationDetail.modelV5.PriceTagGroupInfoData
import ctrip.android.tour.vacationDetail.view.DetailRenderer
import org.json.JSONArray

class TagGroupLoader : BaseSend() {

    private val tag = TagGroupLoader::class.java.simpleName

    /**
     * Product ids are copied in list order, so an empty list sends an empty productIds array. Both
     * city ids are sent as strings, so departureCityId 2 becomes "2". The two request types
     * correspond to the PriceGroupInfoList and TagGroupInfoList that parseTagGroupInfo reads back.
     */
    private fun buildTagGroupRequest(productList: List<Long>, departureCityId: Int, saleCityId: Int): String {
        val json = buildBaseJSONRequest()
        try {
            val productIds = JSONArray()
            repeat(productList.size) { i ->
                productIds.put(productList[i])
            }
            val requestTypes = JSONArray()
            requestTypes.put("priceInfo")
            requestTypes.put("tagInfo")
            json.put("productIds", productIds)
            json.put("departureCityId", departureCityId.toString())
            json.put("saleCityId", saleCityId.toString())
            json.put("requestTypeList", requestTypes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        CTTourLogUtil.d(tag, "request: $json")
        return json.toString()
    }

    fun loadTagGroupInfo(productIds: List<Long>, departureCityId: Int, saleCityId: Int, isFromProductList: Boolean, callback: DetailRenderer?) {
        TourServerSenderManager.asyncPostWithTimeout(
                TourSenderModuleCode.TOUR_NATIVE_DETAIL,
                RequestUrlsEnum.IndexProductTagGroupInfo,
                buildTagGroupRequest(productIds, departureCityId, saleCityId),
                object : TourHttpCallBack() {
                    override fun onResponse(response: String?) {
                        CTTourLogUtil.d(tag, "response: $response")
                        // Called even when parsing failed, so the renderer may receive empty
                        // lists; only a transport failure goes to onRequestFailed(11).
                        callback?.updateMultiLinePrice(parseTagGroupInfo(response), true, isFromProductList)
                    }

                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                        CTTourLogUtil.d(tag, "failure: ${tourHttpFailure?.message}")
                        callback?.onRequestFailed(11)
                    }
                })
    }

    /**
     * Parsing runs in two guarded stages, and no exception leaves this method. If the reply or its
     * Data object cannot be read, an empty PriceTagGroupInfoData comes back with neither list set.
     */
    private fun parseTagGroupInfo(response: String?): PriceTagGroupInfoData {
        val priceTagGroupInfoData = PriceTagGroupInfoData()
        var dataObject: JSONObject? = null
        try {
            val rootObject = JSON.parseObject(response)
            dataObject = rootObject.getJSONObject("Data")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (dataObject != null) {
            try {
                // The price list is parsed and stored before the tag list. A failure on prices
                // therefore skips the tags as well, while a failure on tags keeps the price list
                // already assigned.
                val priceGroupData = dataObject.getJSONArray("PriceGroupInfoList").toString()
                val priceGroupList: List<PriceInfo> = JSON.parseArray(priceGroupData, PriceInfo::class.java)
                priceTagGroupInfoData.priceGroupInfoList = priceGroupList
                val tagGroupData = dataObject.getJSONArray("TagGroupInfoList").toString()
                val tagGroupList: List<TagGroupInfo> = JSON.parseArray(tagGroupData, TagGroupInfo::class.java)
                priceTagGroupInfoData.tagGroupInfoList = tagGroupList
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return priceTagGroupInfoData
    }
}
