/*
 * Builds a JSON request that creates an intention (track) record and posts it asynchronously, then
 * hands the raw response string or the failure object to caller-supplied lambdas. sendCreateTrack
 * turns each millisecond timestamp into a "/Date(ms+0800)/" string, or into an empty string when
 * it is absent. It then passes all fields to buildTrackInfoJson, which nests them under
 * trackInfoType next to a request head and version. In that builder, an empty string means the key
 * is left out. The class holds no state, so calls do not affect each other.
 */
package ctrip.android.tour.business.offline

import android.text.TextUtils
import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

class TourOfflineIntentionSender {

    /**
     * 创建意向单http请求
     */
    fun sendCreateTrack(
        SBUType: String,
        trackSubChannel: String,
        saleMode: String,
        contactPhone: String,
        productId: String?,
        contactName: String?,
        destName: String?,
        trackType: String,
        uid: String = "",
        createDateMillisecond: Long = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).timeInMillis,
        inputTimeMillisecond: Long?,
        overTimeMillisecond: Long?,
        startDateFrom: Long? = null,
        startCityId: String? = null,
        departureId: String? = null,
        success: ((String?) -> Unit),
        failure: ((TourHttpFailure?) -> Unit)
    ) {
        // createDateMillisecond defaults to the current time, and the "+0800" suffix is fixed text
        // that is not derived from the value. For example, 1700000000000 becomes
        // "/Date(1700000000000+0800)/".
        val createDate = "/Date($createDateMillisecond+0800)/"
        // A null optional time becomes "" instead of a date string, and buildTrackInfoJson reads
        // that as "omit this key".
        val inputTime = if (inputTimeMillisecond != null) "/Date($inputTimeMillisecond+0800)/" else ""
        val overTime = if (overTimeMillisecond != null) "/Date($overTimeMillisecond+0800)/" else ""
        val date = if (startDateFrom != null) "/Date($startDateFrom+0800)/" else ""
        // Null and empty both collapse to "", so a missing start city or departure is left out of
        // the JSON because of the isEmpty checks downstream.
        val startCityIds = if (startCityId.isNullOrEmpty())  "" else startCityId
        val departureIds = if (departureId.isNullOrEmpty()) "" else departureId
        // This argument order must match buildTrackInfoJson's parameter list. Most of these are
        // Strings, so swapping two of them still compiles but puts values under the wrong keys.
        val postData = buildTrackInfoJson(
            SBUType,
            trackSubChannel,
            productId,
            saleMode,
            trackType,
            contactPhone,
            contactName,
            destName,
            uid,
            createDate,
            inputTime,
            overTime,
            date,
            startCityIds,
            departureIds
        )
        // The post is asynchronous, so neither lambda has run by the time sendCreateTrack returns.
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.TourOfflineCreateTrack,
            postData,
            object : TourHttpCallBack() {
                override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                    failure(tourHttpFailure)
                }

                // success receives the response body as an unparsed string, which may be null.
                override fun onResponse(response: String?) {
                    success(response)
                }

            })


    }

    private fun buildTrackInfoJson(sbuType: String,
                                   trackSubChannel: String,
                                   productId: String?,
                                   saleMode: String,
                                   trackType: String,
                                   contactPhone: String,
                                   contactName: String?,
                                   destName: String?,
                                   uid: String,
                                   createDate:String,
                                   inputTime:String,
                                   overTime:String,
                                   startDateFrom:String,
                                   startCityId: String?,
                                   departureId: String?
                                   ):String {
        val jsonObject = JSONObject()
        // A JSONException while adding head or Version is caught and ignored, so the body is still
        // built without whichever key failed. The puts after this block are outside the try.
        try {
            jsonObject.put("head", SOABodyHeadHelper.buildRequestHead(null))
            jsonObject.put("Version", TourConfig.Version)
        } catch (e: JSONException) {
        }
        val trackInfo = JSONObject()
        trackInfo.put("trackSubChannel",trackSubChannel)
        trackInfo.put("trackSBUType",sbuType)
        // trackFromType is always the fixed value "Wireless", whatever the caller passes.
        trackInfo.put("trackFromType","Wireless")
        trackInfo.put("trackType",trackType)
        // Optional time fields are written only when non-empty, so an absent time produces no key
        // at all rather than an empty value.
        if (!TextUtils.isEmpty(inputTime)){
            trackInfo.put("inputTime",inputTime)
        }
        if (!TextUtils.isEmpty(overTime)){
            trackInfo.put("overTime",overTime)
        }
        //orderUserType
        val orderUserType = JSONObject()
        if (!TextUtils.isEmpty(uid)){
            orderUserType.put("uid", uid)
        }
        // contactPhone is always written, even when empty, whereas contactName and uid appear only
        // when non-empty.
        orderUserType.put("contactPhone", contactPhone)
        if (!TextUtils.isEmpty(contactName)){
            orderUserType.put("contactName", contactName)
        }
        if (!TextUtils.isEmpty(uid)){
            orderUserType.put("uid", uid)
        }
        trackInfo.put("orderUserType",orderUserType)
        //trackOrderType
        val trackOrderType = JSONObject()
        //trackProductType
        val trackProductType = JSONObject()
        if (!TextUtils.isEmpty(destName)){
            trackProductType.put("destName", destName)//"DestName"："目的地"
        }
        if (!TextUtils.isEmpty(productId)){
            trackProductType.put("productId",productId)
        }
        if (!TextUtils.isEmpty(startCityId)){
            trackProductType.put("startCityId",startCityId)
        }
        // saleMode is always written into trackProductType, even when the optional product fields
        // are absent.
        trackProductType.put("saleMode",saleMode)
        trackOrderType.put("trackProductType",trackProductType)
        // The nested cruiseProductType object exists only when a departureId was given; otherwise
        // trackOrderType has no such key.
        if (!TextUtils.isEmpty(departureId)) {
            // cruiseProductType
            val cruiseProductType = JSONObject()
            cruiseProductType.put("departureId", departureId)
            trackOrderType.put("cruiseProductType", cruiseProductType)
        }
        // The start date goes on trackOrderType, beside trackProductType, not inside it.
        if (!TextUtils.isEmpty(startDateFrom)){
            trackOrderType.put("startDateFrom",startDateFrom)
        }
        trackInfo.put("trackOrderType",trackOrderType)
        //trackJobType
        val trackJobType = JSONObject()
        // createDate always has a value, so trackJobType is never empty.
        trackJobType.put("createDate",createDate)
        trackInfo.put("trackJobType",trackJobType)
        //全部填充完 放到大的json里面
        jsonObject.put("trackInfoType",trackInfo)

        // The result has the shape {head, Version, trackInfoType: {trackSubChannel, trackSBUType,
        // trackFromType, trackType, orderUserType, trackOrderType: {trackProductType, ...},
        // trackJobType: {createDate}}}, with the optional keys present only when non-empty.
        return jsonObject.toString()
    }
}
