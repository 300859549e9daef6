/*
 * Converts tour city response models into city-selector items and tags each item with a JSON
 * extension whose "ctype" records its section (history, hot or A–Z). When a city is picked,
 * uploadCitySelectorLog reads that tag back to choose the trace key, and the other upload
 * functions build trace payloads from the current city state. saveHistory keeps a short
 * recent-city list in the DB cache for each category and region. saveModelToDB stores a main model
 * as JSON.
 */
package ctrip.android.tour.business.citylist

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import ctrip.android.tour.business.TourEventBusModelResult
import ctrip.android.tour.business.citylist.model.CTTourCitySelectorCity
import ctrip.android.tour.business.citylist.model.CTTourCitySelectorExtensionModel
import ctrip.android.tour.business.citylist.model.CTTourCitySelectorMainModel
import ctrip.android.tour.business.viewmodel.CityResponseModel
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.TourTrackUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.business.citymapping.CTCityMappingUtils
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.business.login.User

/**
 * Key inside the extension's extra JSON. uploadCitySelectorLog gives a trace key only to the
 * history, hotcity and abcdcity values.
 */
const val KEY_CITY_TYPE = "ctype"
const val TYPE_ABCD = "abcdcity"
const val TYPE_HISTORY = "history"
const val TYPE_HOT_CITY = "hotcity"
const val TYPE_LOCATION = "location"


/**
 * Hong Kong, Macau and Taiwan names get a "(中国)" suffix, and a null departureCityId becomes
 * globalId 0. The extension carries a CTTourCitySelectorCity copy with ctype "history", so picking
 * this item is logged under vac_slctstcity_history.
 */
fun CityResponseModel.toHotCTCitySelectorCityModel(): CTCitySelectorCityModel {
    val hotCity = CTCitySelectorCityModel()
    hotCity.name = if (this.isHkMoTw) "${this.departureCityName}(中国)" else this.departureCityName
    hotCity.globalId = this.departureCityId?.toInt() ?: 0
    hotCity.isHKMoTW = if (this.isHkMoTw) 1 else 0
    hotCity.eName = this.departureEName
    hotCity.isMainLand = if (this.isInternal) 1 else 0
    hotCity.sourceType = CTCityMappingUtils.BASE
    //构造扩展数据
    val baseResponseModel = this.toCTTourCitySelectorCity()
    val extensionObject = JSONObject()
    extensionObject.put(KEY_CITY_TYPE, TYPE_HISTORY)
    val extensionModel = CTTourCitySelectorExtensionModel().also {
        it.responseModel = baseResponseModel
        it.extra = extensionObject.toString()
    }
    // If serialization returns null, the field falls back to an empty string, so extension is
    // never null.
    hotCity.extension = JsonHelper.toJson(extensionModel)?:""
    return hotCity
}
    

/**
 * Unlike the response-model version, the name gets no suffix, and the receiver itself is embedded
 * as responseModel. The ctype "hotcity" routes the selection log to vac_slctstcity_hot.
 */
fun CTTourCitySelectorCity.toHotCTCitySelectorCityModel(): CTCitySelectorCityModel {
    val hotCity = CTCitySelectorCityModel()
    hotCity.name = this.departureCityName
    hotCity.isHKMoTW = if (this.isHkMoTw) 1 else 0
    hotCity.globalId = this.departureCityId?.toInt() ?: 0
    hotCity.isMainLand = if (this.isInternal) 1 else 0
    val extensionObject = JSONObject()
    extensionObject.put(KEY_CITY_TYPE, TYPE_HOT_CITY)
    //构造扩展数据
    val extensionModel = CTTourCitySelectorExtensionModel().also {
        it.responseModel = this
        it.extra = extensionObject.toString()
    }
    hotCity.extension = JsonHelper.toJson(extensionModel)?:""
    hotCity.sourceType = CTCityMappingUtils.BASE
    return hotCity
}

/**
 * Uses displayName rather than departureCityName as the label. The ctype "abcdcity" routes the
 * selection log to vac_slctstcity_quick.
 */
fun CTTourCitySelectorCity.toABCDCTCitySelectorCityModel(): CTCitySelectorCityModel {
    val abcd = CTCitySelectorCityModel()
    abcd.name = this.displayName
    abcd.globalId = this.departureCityId?.toInt() ?: 0
    abcd.isMainLand = if (this.isInternal) 1 else 0
    abcd.isHKMoTW = if (this.isHkMoTw) 1 else 0
    abcd.sourceType = CTCityMappingUtils.BASE
    //构造扩展数据
    val extensionObject = JSONObject()
    extensionObject.put(KEY_CITY_TYPE, TYPE_ABCD)
    val extensionModel = CTTourCitySelectorExtensionModel().also {
        it.responseModel = this
        it.extra = extensionObject.toString()
    }
    abcd.extension = JsonHelper.toJson(extensionModel)?:""
    return abcd
}

/**
 * Adds the same "(中国)" suffix to the stored name, and carries coordinates, as string templates,
 * and provinceId.
 */
fun LocationCityResponseModel.toCTTourCitySelectorCity(): CTTourCitySelectorCity {
    val baseResponseModel = CTTourCitySelectorCity()
    baseResponseModel.departureCityId = this.departureCityId
    baseResponseModel.departureCityName = if (this.isHkMoTw) "${this.departureCityName}(中国)" else this.departureCityName
    baseResponseModel.isHkMoTw = this.isHkMoTw
    baseResponseModel.lat = "$latitude"
    baseResponseModel.lng = "$longitude"
    baseResponseModel.saleCityName = this.saleCityName
    baseResponseModel.saleCityId = this.saleCityId
    baseResponseModel.provinceId = this.provinceId
    baseResponseModel.isInternal = this.isInternal
    return baseResponseModel
}

/**
 * Copies only identity, sale-city and flag fields. Coordinates and provinceId stay unset, and the
 * name is left unsuffixed; toHotCTCitySelectorCityModel adds the suffix to its own label only.
 */
fun CityResponseModel.toCTTourCitySelectorCity(): CTTourCitySelectorCity {
    val baseResponseModel = CTTourCitySelectorCity()
    baseResponseModel.departureCityName = this.departureCityName
    baseResponseModel.departureCityId = this.departureCityId
    baseResponseModel.departureEName = this.departureEName
    baseResponseModel.isInternal = this.isInternal
    baseResponseModel.pinYin = this.pinYin
    baseResponseModel.isHkMoTw = this.isHkMoTw
    baseResponseModel.saleCityId = this.saleCityId
    baseResponseModel.saleCityName = this.saleCityName
    return baseResponseModel
}

/**
 * Logs only when pageFrom is "vac", "all" or vacHome, and only when the extension has both a
 * responseModel and extra.
 */
fun uploadCitySelectorLog(
    extensionModel: CTTourCitySelectorExtensionModel,
    cityCategory: CurrentCityManager.CityCategory,
    pageFrom: String,
    sourceType: Int) {

    if (pageFrom == "vac" || pageFrom == "all" || pageFrom == TourEventBusModelResult.vacHome) {
        if (extensionModel.responseModel != null && extensionModel.extra != null) {
            // A parse error, a null object or a missing key all leave the default, so such
            // selections log as quick-index picks. For example, extra {"ctype":"hotcity"} sends
            // vac_slctstcity_hot, while "location" matches no branch and sends nothing.
            var ctype = "abcdcity"
            try {
                val jsonObject = JSON.parseObject(extensionModel.extra)
                if (jsonObject != null) {
                    ctype = jsonObject.getString("ctype") ?: "abcdcity"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                extensionModel.responseModel?.let { city ->
                    val map = HashMap<String, Any?>()
                    map["departcityid"] = city.departureCityId
                    map["departcityname"] = city.departureCityName
                    map["slcityid"] = city.saleCityId
                    map["slcityname"] = city.saleCityName
                    // The geo fields reuse the selected city, not the device location.
                    map["geo_cityname"] = city.departureCityName
                    map["geo_cityid"] = city.departureCityId
                    map["kwd"] = city.departureCityName
                    map["pagetab"] = pageFrom
                    map["pagebu"] = "slctstcity_list"
                    when (ctype) {
                        "history" -> uploadCitySelectorData("vac_slctstcity_history", map)
                        "hotcity" -> uploadCitySelectorData("vac_slctstcity_hot", map)
                        "abcdcity" -> uploadCitySelectorData("vac_slctstcity_quick", map)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * list_pos is fixed at 0, and the common fields come from the current city state.
 */
fun uploadCitySelector_choosecity(pageFrom: String?) {
    try {
        val map = HashMap<String, Any?>()
        wrapCommonStatics(map)
        map["pagebu"] = "slctstcity_list"
        map["list_pos"] = 0
        map["pagetab"] = pageFrom
        uploadCitySelectorData("vac_slctstcity_choosecity", map)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Has no try block, so failures from CurrentCityManager or tracking reach the caller.
 */
fun uploadslctstcity_back(pageFrom: String?) {
    val map = HashMap<String, Any?>()
    wrapCommonStatics(map)
    map["pagetab"] = pageFrom
    uploadCitySelectorData("vac_slctstcity_back", map)
}

/**
 * Sends the finder event with only the common fields.
 */
fun uploadslctstcity_finder() {
    val map = HashMap<String, Any?>()
    wrapCommonStatics(map)
    map[""]
    uploadCitySelectorData("vac_slctstcity_finder", map)
}

/**
 * Fills the shared current-city and user fields into the caller's map, overwriting those keys.
 * Callers run it before adding their own entries.
 */
fun wrapCommonStatics(data: HashMap<String, Any?>) {
    data["slcityid"] = CurrentCityManager.getSaleCityId()
    data["slcityname"] = CurrentCityManager.getDepartureCityName()
    data["departcityid"] = CurrentCityManager.getDepartureCityId()
    data["departcityname"] = CurrentCityManager.getDepartureCityName()
    data["geo_cityid"] = CurrentCityManager.getLocationCityId()
    data["geo_cityname"] = CurrentCityManager.getLocationCityName()
    data["uid"] = User.getUserID()
}

/**
 * Nests the payload under a single "data" key before passing it to TourTrackUtil.
 */
fun uploadCitySelectorData(key: String, data: Map<String, Any?>) {
    val map = HashMap<String, Any?>()
    map["data"] = data
    TourTrackUtil.logTrace(key, map)
}

/**
 * Keeps one history list for each pair of internal/abroad and category, with the page code telling
 * the categories apart. The picked city is moved to the front and the list is capped at 6. For
 * example, six stored entries without this city become seven after the insert, and the oldest at
 * index 6 is dropped.
 */
fun saveHistory(city: CityResponseModel, cityCategory: CurrentCityManager.CityCategory) {
    try {
        val isCommon = cityCategory == CurrentCityManager.CityCategory.common
        val pageCode = if(isCommon) "vac_slctstcity" else "10320662962"
        val localHistoryKey = if(city.isInternal) "history_city_" + "4_internal" + pageCode else "history_city_" + "4_abroad" + pageCode
        // Anything other than an ArrayList, including a missing entry, starts a fresh empty list.
        var localHistoryList = CTTourDBCacheUtil.getInstance().getAsObject(localHistoryKey, CityResponseModel::class.java) as? ArrayList<CityResponseModel> ?: arrayListOf()
        // Filtering by departureCityId removes an earlier copy, so re-picking a city moves it to
        // the front instead of duplicating it.
        localHistoryList = ArrayList(localHistoryList.filter { it.departureCityId != city.departureCityId })
        localHistoryList.add(0, city)
        if (localHistoryList.size > 6) {
            localHistoryList.removeAt(6)
        }

        CTTourDBCacheUtil.getInstance().put(localHistoryKey, localHistoryList)
        // A Hong Kong, Macau or Taiwan city that is also marked internal is recorded in the abroad
        // list too, with the same dedupe and cap.
        if(city.isHkMoTw && city.isInternal){
            val localHistoryKey = "history_city_" + "4_abroad" + pageCode
            var localHistoryList = CTTourDBCacheUtil.getInstance().getAsObject(localHistoryKey, CityResponseModel::class.java) as? ArrayList<CityResponseModel>
                ?: arrayListOf()
            localHistoryList = ArrayList(localHistoryList.filter { it.departureCityId != city.departureCityId })
            localHistoryList.add(0, city)
            if (localHistoryList.size > 6) {
                localHistoryList.removeAt(6)
            }

            CTTourDBCacheUtil.getInstance().put(localHistoryKey, localHistoryList)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Builds a history section header with no cities, titled "当前/历史" and anchored as "历史".
 */
fun generateEmptyHistoryListModel(): CTCitySelectorAnchorModel {
    return CTCitySelectorAnchorModel().also {
        it.type = CTCitySelectorAnchorModel.Type.SectionUserLocationSmall
        it.title = "当前/历史"
        it.anchorText = "历史"
    }
}

/**
 * Stores the model as a JSON string under cacheKey, and errors are only printed.
 */
fun saveModelToDB(model: CTTourCitySelectorMainModel, cacheKey: String) {
    try {
        val json = JsonHelper.toJson(model)
        CTTourDBCacheUtil.getInstance().put(cacheKey, json)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

//删除各数据源中城市选择器的选中城市
private fun removeSelectionCities() {
    try {
        CTTourSelectDataSourceAroundTravel.removeSelectionCityOfCitySelectorIfNeeded()
        CTTourSelectDataSourceCommon.removeSelectionCityOfCitySelectorIfNeeded()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Public entry point that clears the selected cities in the data sources.
 */
fun removeInvalidHistory() {
    try {
        removeSelectionCities()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
