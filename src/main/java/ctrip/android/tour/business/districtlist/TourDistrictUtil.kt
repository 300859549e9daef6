/*
 * Reads and writes the tour's current destination in the city-mapping store under the "vacation"
 * business, and keeps a history of picked destinations in the DB cache. A read turns the first
 * stored location of category 6 into a TourDistrictModel, which the H5 getter flattens to JSON.
 * Both setters write an id with that same category, so the next read returns it.
 */
package ctrip.android.tour.business.districtlist

import android.text.TextUtils
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.business.citymapping.CTCityMappingUtils
import ctrip.business.citymapping.CityMappingLocation
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONObject

fun currentDestinationFromMapping(): TourDistrictModel? {
    try {
        return CTCityMappingUtils.getCurrentCityMappingLocations("vacation")?.firstOrNull {
            it.geocategoryid == 6
        }?.let { district: CityMappingLocation ->
            TourDistrictModel().apply {
                isOverSeas = district.isMainLand != 1
                if (district.isHKMoTW == 1) {
                    isOverSeas = false   //港澳台不算作海外
                }
                //如果用简写，我们采用全称来展示
                displayName = if (TextUtils.isEmpty(district.fullname)) district.name else district.fullname
                eName = district.ename
                isHkMoTw = district.isHKMoTW == 1
                districtId = district.globalid
                name = district.name
            }
        }
    } catch (e: Exception) {
        // Any failure while reading the mapping falls through to return null, the same as having
        // no matching location.
        e.printStackTrace()
    }
    return null
}

fun setCurrentDestination(biz: String, model: TourDistrictModel) {
    CTCityMappingUtils.setCityMapping(model.districtId, 6, CTCityMappingUtils.GS_DISTRICT, "vacation")
}

fun setCurrentDestionModelFromH5(model: JSONObject): Boolean {
    try {
        // A missing districtId defaults to 2 and is still written; only an explicit value of 0 or
        // below returns false without writing.
        val id = model.optInt("districtId", 2)
        if (id > 0) {
            CTCityMappingUtils.setCityMapping(id, 6, CTCityMappingUtils.GS_DISTRICT, "vacation")
            return true
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * 将用户选择的目的地置顶保存到历史记录中，最多保留 6 条
 */
fun saveUserSelectionToHistory(biz: String, model: TourDistrictModel) {
    ThreadUtils.runOnBackgroundThread(Runnable() {
        val ctDbCache = CTTourDBCacheUtil.getInstance()
        // Domestic and overseas picks are kept in separate lists per biz, with suffix _0 and _1.
        val cacheKey = if (!model.isOverSeas) "tour_destination_history_cache_${biz}_0" else "tour_destination_history_cache_${biz}_1"
        var historyJson = ctDbCache.getAsStringDefault(cacheKey, "")

        val modelList: ArrayList<TourDistrictModel>
        modelList = if (TextUtils.isEmpty(historyJson)) ArrayList() else {
            (JsonHelper.parseArray(historyJson, TourDistrictModel::class.java) as? ArrayList<TourDistrictModel>)
                    ?: ArrayList()
        }
        val indexOfFirst = modelList.indexOfFirst {
            model.districtId == it.districtId
        }

        // Index 0 means the pick is already first and the list is left alone. A positive index
        // moves the stored entry, not the new model, to the front, and -1 inserts the new model;
        // e.g. [A, B, C] with C picked becomes [C, A, B].
        if (indexOfFirst != 0) {
            if (indexOfFirst > 0) {
                modelList.add(0, modelList.removeAt(indexOfFirst))
            } else {
                modelList.add(0, model)
            }
        }
        // Each call adds at most one entry, so dropping the last one keeps the cap: six stored
        // plus a new pick makes seven, trimmed back to six.
        if (modelList.size > 6) {
            modelList.removeAt(modelList.size - 1)
        }

        ctDbCache.put(cacheKey, modelList)
    })
}

fun currentDistrictForH5(): JSONObject {
    val jsonObject = JSONObject()
    // currentDestinationFromMapping never sets districtType, firstLetter or pinYin, so those carry
    // whatever defaults the model has.
    val district = currentDestinationFromMapping() ?: DEFAULT_DISTRICT_MODEL
    jsonObject.apply {
        put("displayName", district.displayName)
        put("districtId", district.districtId)
        put("districtType", district.districtType)
        put("eName", district.eName)
        put("firstLetter", district.firstLetter)
        put("isOverSeas", district.isOverSeas)
        put("name", district.name)
        put("pinYin", district.pinYin)
        put("isHkMoTw", district.isHkMoTw)
    }
    return jsonObject
}
