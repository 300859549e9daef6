/*
 * Loads nearby store information together with the user's activity status in one batched query and
 * reports both to a DetailRenderer. loadNearStore builds a queryArray of two entries, NearStore
 * and UserInfo, each with its own url, body and map, and sends it with TourGraphQLSender under
 * cacheKey. Cached replies and network replies both go through parseNearStoreResponse, which is
 * told which source it is reading, so the renderer may be updated once from cache and again from
 * the network. A transport failure reports status 1 with a null store.
 */
package ctrip.android.tour.vacationDetail.sender

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

import ctrip.android.location.CTLocationUtil
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.business.sender.TourGraphQLSender
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.vacationDetail.modelV4.NearStoreInfo
import ctrip.android.tour.vacationDetail.view.DetailRenderer

class NearStoreLoader {

    private val tag = NearStoreLoader::class.java.simpleName

    /**
     * Reads the first city entity of the cached location. The result stays -1 when there is no
     * cached city, no entities, a null first entry, or a CityID that fails to convert, and
     * loadNearStore treats any value of zero or less as unknown.
     */
    private fun getCachedCityId(): Int {
        val ctripCity = CTLocationUtil.getCachedCtripCity()
        var cityId = -1
        if (ctripCity?.CityEntities != null && ctripCity.CityEntities.size > 0
                && ctripCity.CityEntities[0] != null) {
            try {
                cityId = ctripCity.CityEntities[0].CityID.toInt()
            } catch (e: Exception) {
            }
        }
        return cityId
    }

    fun loadNearStore(cityId: Int, cacheKey: String, callback: DetailRenderer?) {
        val queryStore = JSONObject()
        queryStore.put("field", "NearStore")
        queryStore.put("url", RequestUrlsEnum.VacationDetailStore.method)
        val lon = CTLocationUtil.getCachedLongitude()
        val lat = CTLocationUtil.getCachedLatitude()
        val coordinateType = CTLocationUtil.getCachedCoordinateType()
        val typeValue = coordinateType.value
        val cachedCityId = getCachedCityId()
        // Coordinates are sent only when cached longitude and latitude are both positive and the
        // cached city matches the requested one. For a requested cityId 2 with cached city 2, the
        // body carries cityId, latitude, longitude and coordType; with cached city 1, it sends
        // only cityId 2 and Version.
        if (lon > 0 && lat > 0 && cachedCityId > 0 && cachedCityId == cityId) {
            queryStore.put("body", "{cityId:$cachedCityId,latitude:$lat,longitude:$lon,coordType:$typeValue,Version:${TourConfig.Version}}")
        } else {
            queryStore.put("body", "{cityId:$cityId,Version:${TourConfig.Version}}")
        }
        queryStore.put("map", "Data")

        val queryUserInfo = JSONObject()
        queryUserInfo.put("field", "UserInfo")
        queryUserInfo.put("url", RequestUrlsEnum.IndexUserInfo.method)
        queryUserInfo.put("body", "{RequestType:[2],Version:${TourConfig.Version},PlatformId:2,ChannelCode:0}")
        queryUserInfo.put("map", "Data")

        val queryArray = JSONArray()
        queryArray.add(queryStore)
        queryArray.add(queryUserInfo)
        val json = JSONObject()
        json.put("queryArray", queryArray)

        TourGraphQLSender().send(TourSenderModuleCode.TOUR_NATIVE_DETAIL, json.toString(), cacheKey, object : TourHttpCallBack() {
            override fun onResponse(response: String?) {
                parseNearStoreResponse(response, true, callback)
            }

            override fun onCacheResponse(response: String?) {
                super.onCacheResponse(response)
                parseNearStoreResponse(response, false, callback)
            }

            override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                callback?.updateNearStore(1, null, true)
            }
        })
    }

    private fun parseNearStoreResponse(s: String?, isFromNetwork: Boolean, callback: DetailRenderer?) {
        try {
            val rootObject = JSON.parseObject(s)
            // The reply is read as data.NearStore plus data.UserInfo.UserActivity. A missing data
            // or UserInfo object throws into the catch below, but a missing UserActivity only
            // falls back to status 1 with whatever store was parsed.
            val jsonObject = JSON.parseObject("${rootObject["data"]}")
            val nearStoreInfo = JsonHelper.parseObject("${jsonObject["NearStore"]}", NearStoreInfo::class.java)
            val userObject = JSON.parseObject("${jsonObject["UserInfo"]}")
            val userActivity = JSON.parseObject("${userObject["UserActivity"]}")
            if (userActivity != null) {
                val state = userActivity.getIntValue("status")
                callback?.updateNearStore(state, nearStoreInfo, isFromNetwork)
            } else {
                callback?.updateNearStore(1, nearStoreInfo, isFromNetwork)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any parse error the renderer still gets a call, with status 1, no store and the
            // original source flag.
            callback?.updateNearStore(1, null, isFromNetwork)
        }
    }
}
