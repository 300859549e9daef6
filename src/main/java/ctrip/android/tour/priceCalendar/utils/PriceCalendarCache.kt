/*
 * Stores and reads price-calendar data for one product in a CTTourDBCacheUtil store, keying each
 * entry by a fixed name plus an underscore and the product id taken from the presenter. A shared
 * flag, false until setCacheEnabled(true) is called, gates every setter that takes a presenter. No
 * getter checks the flag, so entries stored while it was on can still be read after it is turned
 * off. Each getter narrows the stored object with a safe cast and yields null on a type mismatch.
 * The tool-id list instead uses one key for all products, and its setter ignores the flag.
 */
package ctrip.android.tour.priceCalendar.utils

import ctrip.android.tour.priceCalendar.model.CalendarDataInfo
import ctrip.android.tour.priceCalendar.model.PriceCalendarInfo
import ctrip.android.tour.priceCalendar.model.TourInfo
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo
import java.io.Serializable
import java.util.TreeMap

object PriceCalendarCache {
    /**
     * Shared by all product-keyed setters; while false their writes are dropped without notice.
     */
    private var cacheEnabled: Boolean = false

    private val yearMonthMapKey = "year_month_map"
    private val calendarDataInfoKey = "calendar_data_info"
    private val descriptionKey = "description"
    private val tourInfoListKey = "tour_info_list"
    private val imEntryInfoKey = "im_entry_info"
    private val sdpToolIdsKey = "sdp_tool_ids"

    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled
    }

    private fun buildKeySuffix(presenter: PriceCalendarPresenter): String {
        // If the product id is 123, the suffix is "_123", so the description key becomes
        // "description_123" and each product gets its own entries.
        return "_" + PriceCalendarUtil.getProductId(presenter)
    }

    fun getSdpToolIds(mCache: CTTourDBCacheUtil?): List<Int>? {
        // Passing no cache returns null; the key carries no product suffix, so every product reads
        // the same list.
        val asObject = mCache?.getAsObject(sdpToolIdsKey, Int::class.java)
        return asObject as? List<Int>
    }

    // Only ArrayList instances are stored; any other list is written as null
    fun setSdpToolIds(mCache: CTTourDBCacheUtil, sdpToolIds: List<Int>?) {
        // Unlike the other setters, this one writes even when caching is disabled.
        mCache.put(sdpToolIdsKey, (sdpToolIds as? ArrayList<Int>) as Serializable?)
    }

    fun getImEntryInfo(mCache: CTTourDBCacheUtil, presenter: PriceCalendarPresenter): IMEntryInfo? {
        val keySuffix = buildKeySuffix(presenter)
        val asObject = mCache.getAsObject(imEntryInfoKey + keySuffix, IMEntryInfo::class.java)
        return asObject as? IMEntryInfo
    }

    fun setImEntryInfo(mCache: CTTourDBCacheUtil, imEntryInfo: IMEntryInfo, presenter: PriceCalendarPresenter) {
        if (cacheEnabled) {
            mCache.put(imEntryInfoKey + buildKeySuffix(presenter), imEntryInfo as Serializable?)
        }
    }

    fun getTourInfoList(mCache: CTTourDBCacheUtil, presenter: PriceCalendarPresenter): ArrayList<TourInfo>? {
        val asObject = mCache.getAsObject(tourInfoListKey + buildKeySuffix(presenter), TourInfo::class.java)
        // A stored value that is not an ArrayList comes back as null instead of throwing.
        return asObject as? ArrayList<TourInfo>
    }

    fun setTourInfoList(mCache: CTTourDBCacheUtil, tourInfoList: ArrayList<TourInfo>?, presenter: PriceCalendarPresenter) {
        if (cacheEnabled) {
            mCache.put(tourInfoListKey + buildKeySuffix(presenter), tourInfoList as Serializable?)
        }
    }

    fun getDescription(mCache: CTTourDBCacheUtil, presenter: PriceCalendarPresenter): PriceCalendarInfo? {
        val asObject = mCache.getAsObject(descriptionKey + buildKeySuffix(presenter), PriceCalendarInfo::class.java)
        return asObject as? PriceCalendarInfo
    }

    fun setDescription(mCache: CTTourDBCacheUtil, description: PriceCalendarInfo?, presenter: PriceCalendarPresenter) {
        if (cacheEnabled) {
            mCache.put(descriptionKey + buildKeySuffix(presenter), description as Serializable?)
        }
    }

    fun getYearMonthMap(mCache: CTTourDBCacheUtil, presenter: PriceCalendarPresenter): TreeMap<String, PriceCalendarInfo>? {
        val asObject = mCache.getAsObject(yearMonthMapKey + buildKeySuffix(presenter), TreeMap::class.java)
        // Only the TreeMap type is checked; key and value types are erased, so a wrongly typed
        // entry would fail only when it is used.
        return asObject as? TreeMap<String, PriceCalendarInfo>
    }

    fun setYearMonthMap(mCache: CTTourDBCacheUtil, yearMonthMap: TreeMap<String, PriceCalendarInfo>?, presenter: PriceCalendarPresenter) {
        if (cacheEnabled) {
            mCache.put(yearMonthMapKey + buildKeySuffix(presenter), yearMonthMap as Serializable?)
        }
    }

    fun getCalendarDataInfo(mCache: CTTourDBCacheUtil, presenter: PriceCalendarPresenter): CalendarDataInfo? {
        val asObject = mCache.getAsObject(calendarDataInfoKey + buildKeySuffix(presenter), CalendarDataInfo::class.java)
        return asObject as? CalendarDataInfo
    }

    fun setCalendarDataInfo(mCache: CTTourDBCacheUtil, calendarDataInfo: CalendarDataInfo?, presenter: PriceCalendarPresenter) {
        if (cacheEnabled) {
            mCache.put(calendarDataInfoKey + buildKeySuffix(presenter), calendarDataInfo as Serializable?)
        }
    }
}
