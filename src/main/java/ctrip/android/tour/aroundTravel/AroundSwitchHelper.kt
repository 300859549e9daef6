/*
 * Keeps process-wide state for the around-travel page and uses it to pick the departure city
 * written to CurrentCityManager. Callers set the cache, the current key and an explicit departure,
 * and may call loadCityMappingDeparture, before calling applySwitch or shouldShowCityPicker,
 * because both read only these fields. applySwitch takes the first matching source in this order:
 * a switch key (no change), any other key (located city), a valid explicit departure, the
 * city-mapping departure, and finally the located city. Before an explicit or mapped city is set,
 * the current city is saved to the cache.
 */
package ctrip.android.tour.aroundTravel

import ctrip.android.location.CTLocationUtil
import ctrip.android.tour.aroundTravel.model.AroundCityInfo
import ctrip.android.tour.aroundTravel.model.DepartureCityInfo
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.cache.CacheManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.business.citymapping.CTCityMappingUtils
import ctrip.business.citymapping.CityMappingLocation
import java.io.Serializable

object AroundSwitchHelper {

    private var cacheUtil: CTTourDBCacheUtil? = null
    /**
     * The key is null, one of the two switch keys, or a custom value, and this decides the branch
     * in applySwitch and shouldShowCityPicker.
     */
    private var currentKey: String? = null
    private var cityMappingDeparture: DepartureCityInfo? = null
    private var departureCityInfo: DepartureCityInfo? = null
    val aroundSwitchKeyA = "aroundSwitch_a"
    val aroundSwitchKeyB = "aroundSwitch_b"

    fun setCacheUtil(cacheUtil: CTTourDBCacheUtil?) {
        this.cacheUtil = cacheUtil
    }

    fun setCurrentKey(currentKey: String?) {
        this.currentKey = currentKey
    }

    fun setDepartureCityInfo(departureCityInfo: DepartureCityInfo?) {
        this.departureCityInfo = departureCityInfo
    }

    /**
     * cacheUtil is not cleared here, so the cache set earlier stays in use after a reset.
     */
    fun reset() {
        currentKey = null
        cityMappingDeparture = null
        departureCityInfo = null
    }

    fun applySwitch() {
        if (isSwitchKey()) {
            return
        }

        if (isCustomKey()) {
            useLocationCity()
            return
        }

        when {
            hasValidDeparture() -> {
                // The snapshot is taken before setCity overwrites the current city, so
                // "city_info_original_copy" holds the values from before the switch.
                saveCurrentCityInfo()
                departureCityInfo?.let { setCity(it.departureCityId, it.departureCityName) }
            }
            cityMappingDeparture != null -> {
                saveCurrentCityInfo()
                cityMappingDeparture?.let { setCity(it.departureCityId, it.departureCityName) }
            }
            else -> {
                useLocationCity()
            }
        }
    }

    fun useLocationCity() {
        // A city the user already chose is never replaced by the located one.
        if (CacheManager.isChoosedCity()) return
        // A missing city entry or a non-numeric CityID returns without any change; for example "2"
        // becomes 2, while "abc" gives null and the method returns.
        val cityId = CTLocationUtil.getCachedCtripCity()?.CityEntities?.getOrNull(0)?.CityID?.toIntOrNull()
            ?: return
        val cityName = CTLocationUtil.getCachedCtripCity()?.CityEntities?.getOrNull(0)?.CityName
            ?: return

        setCity(cityId, cityName)
    }

    /**
     * This mirrors applySwitch: the picker is wanted only when neither a valid explicit departure
     * nor a mapped departure would be applied, or when any key is set.
     */
    fun shouldShowCityPicker(): Boolean {
        if (isSwitchKey() || isCustomKey()) return true
        if (hasValidDeparture()) return false
        if (cityMappingDeparture != null) return false
        return true
    }

    fun loadCityMappingDeparture() {
        // Takes the first mapping location that passes the filter, or null if the list is missing,
        // is not an ArrayList, or has no match; the sequence is lazy, so only the first match is
        // converted.
        cityMappingDeparture = (CTCityMappingUtils.getCurrentCityMappingLocations("travelAround") as? ArrayList<CityMappingLocation>)
            ?.asSequence()
            ?.filter { it != null && it.geocategoryid == 3 && CTCityMappingUtils.BASE == it.type && it.globalid > 0 }
            ?.map {
                DepartureCityInfo().apply {
                    this.departureCityName = it.name
                    this.departureCityId = it.globalid
                }
            }
            ?.firstOrNull()
    }

    private fun saveCurrentCityInfo() {
        AroundCityInfo().apply {
            departureCityId = CurrentCityManager.getDepartureCityId()
            departureCityName = CurrentCityManager.getDepartureCityName()
            saleCityId = CurrentCityManager.getSaleCityId()
            saleCityName = CurrentCityManager.getSaleCityName()
            isInternal = CurrentCityManager.isInternal()
        }.also { cityInfo ->
            cacheUtil?.put("city_info_original_copy", cityInfo as Serializable?)
        }
    }

    private fun setCity(cityId: Int, cityName: String) {
        CurrentCityManager.setCityModel4Departure(
            null, null, cityId,
            cityName, 2, "上海", true
        )
    }

    /**
     * An id of 0 or an empty name, such as id 0 with name "X", counts as invalid, so applySwitch
     * moves on to the mapped departure.
     */
    private fun hasValidDeparture() = departureCityInfo?.takeIf {
        it.departureCityId != 0 && !it.departureCityName.isNullOrEmpty()
    } != null

    /**
     * A null key is neither custom nor a switch key.
     */
    private fun isCustomKey() = currentKey != null &&
            aroundSwitchKeyA != currentKey &&
            aroundSwitchKeyB != currentKey

    fun isSwitchKey() = currentKey != null &&
            (aroundSwitchKeyA == currentKey || aroundSwitchKeyB == currentKey)
}
