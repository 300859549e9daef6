/*
 * Turns tour district data into city-selector models and provides small helpers around them. Each
 * district becomes a CTCitySelectorCityModel whose extension holds the district itself and an
 * extra JSON string that records which list it came from under KEY_CITY_TYPE. The letter builder
 * groups districts into one anchor per first letter, and the hot builder makes a single anchor
 * from the hot districts. Location responses can also be turned back into district models.
 */
package ctrip.android.tour.business.districtlist

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel
import ctrip.android.tour.util.JsonHelper
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.business.cityselector.data.CTCitySelectorCityModel

/**
 * Key inside the extension's extra JSON; the D_ constants below are its values and name the list a
 * city was built for.
 */
const val KEY_CITY_TYPE = "dtype"
const val D_ABCD = "abcdcity"
const val D_HOT_CITY = "hotcity"
const val D_HISTORY = "history"
const val D_LOCATION = "location"
const val D_SEARCH = "search"

/**
 * Fallback destination that the location handler passes to setCurrentDestination when locating
 * gives no usable city.
 */
val DEFAULT_DISTRICT_MODEL = TourDistrictModel().apply {
    this.displayName = "上海"
    this.districtId = 2
    this.firstLetter = "S"
    this.name = "上海"
    this.pinYin = "shanghai"
    this.isOverSeas = false
    this.isHkMoTw = false
}

fun TourDistrictModel.toCTCitySelectorCityModel(type: String): CTCitySelectorCityModel {
    val model = CTCitySelectorCityModel()

    // Letter-index and hot lists show displayName; every other type shows name, with "(中国)"
    // appended when isHkMoTw is set.
    model.name = when (type) {
        D_ABCD, D_HOT_CITY -> displayName
        else -> if (isHkMoTw) "${name}(中国)" else name
    }
    model.globalId = districtId
    model.eName = this.eName
    model.fullName = this.displayName
    model.isMainLand = if (isOverSeas) 0 else 1
    model.isHKMoTW = if (isHkMoTw) 1 else 0
    // Badge and image are copied only for the hot list, and isHotCity also needs a non-empty
    // badge, so a hot district without a badge is not flagged.
    if (type == D_HOT_CITY) {
        model.tagText = this.badge
        model.cityImageUrl = this.imageUrl
    }
    model.isHotCity = !TextUtils.isEmpty(badge) && type == D_HOT_CITY

    // The extension becomes JSON of the district plus an extra such as {"dtype":"hotcity"}, so
    // selection code can recover both the district and its source list.
    val jsonObj = JSONObject()
    jsonObj[KEY_CITY_TYPE] = type
    val extraModel = TourDistrictExtensionModel()
    extraModel.responseModel = this
    extraModel.extra = JsonHelper.toJson(jsonObj)
    model.extension = JsonHelper.toJson(extraModel)
    return model
}

/**
 * groupBy keeps letters in order of first appearance, not alphabetical: firstLetters B, A, B give
 * anchor B with 2 cities, then A with 1. Districts with an empty or null letter are dropped, and
 * null districts give an empty list.
 */
fun TourDistrictArea.toCTCitySelectorAnchorModelABCD(): ArrayList<CTCitySelectorAnchorModel> {
    return ArrayList<CTCitySelectorAnchorModel>(26).apply {
        districts?.let { districts ->
            districts.asSequence()
                .groupBy { it.firstLetter }
                .mapValues { (_, vs) ->
                    vs.map { it.toCTCitySelectorCityModel(D_ABCD) }
                }
                .filter { !TextUtils.isEmpty(it.key) && it.value.isNotEmpty() }
                .forEach { (firstLetter, cs) ->
                    add(CTCitySelectorAnchorModel().apply {
                        this.anchorText = firstLetter
                        this.title = firstLetter
                        this.setCTCitySelectorCityModels(cs)
                        this.type = CTCitySelectorAnchorModel.Type.SectionCity
                    })
                }
        }
    }
}

fun TourDistrictArea.toCTCitySelectorAnchorModelHot(): CTCitySelectorAnchorModel {
    return CTCitySelectorAnchorModel().also {
        it.title = "热门城市"
        it.anchorText = "热门"
        // The image check scans all hot districts, but only the first 16 become cities. Null
        // hotDistricts gives null cities and the pure-text type.
        val imageURLValid = this.hotDistricts?.any { !it.imageUrl.isNullOrEmpty() } == true
        val cities = this.hotDistricts?.take(16)?.map { it.toCTCitySelectorCityModel(D_HOT_CITY) }
        it.type =
            if (imageURLValid) CTCitySelectorAnchorModel.Type.SectionCustomImageText else CTCitySelectorAnchorModel.Type.SectionCustomPureText
        it.setCTCitySelectorCityModels(cities)
    }
}

/**
 * True when either list is non-empty; a null region or list counts as zero.
 */
fun TourDistrictListFullModel.domesticValid(): Boolean =
    (domestic?.districts?.size ?: 0) > 0 || (domestic?.hotDistricts?.size ?: 0) > 0

fun TourDistrictListFullModel.overSeasValid(): Boolean =
    (overseas?.districts?.size ?: 0) > 0 || (overseas?.hotDistricts?.size ?: 0) > 0

/**
 * districtType is fixed to "1", isOverSeas is the inverse of isInternal, and firstLetter and
 * pinYin stay unset.
 */
fun LocationCityResponseModel.toTourDistrictModel(): TourDistrictModel {
    val model = TourDistrictModel()
    model.displayName = this.districtName
    model.districtId = this.districtId
    model.districtType = "1"
    model.isOverSeas = !this.isInternal
    model.name = this.districtName
    model.isHkMoTw = this.isHkMoTw
    return model
}
