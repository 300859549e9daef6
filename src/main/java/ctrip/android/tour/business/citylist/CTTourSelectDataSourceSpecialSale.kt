/*
 * Supplies the data for the special-sale domestic city selector: a history section, a
 * hot-departure section and letter-grouped sections, kept in three fields that different threads
 * fill. fetchHistoryData reads cached history. fetchApiData fills the lists from a cached model
 * when it can, then requests fresh departure data and writes it back to the cache. fetchApiData
 * counts down the latch from getLock once the lists are filled, and the caller counts it down
 * again after history loads, so getCityList is meant to be read only afterwards.
 */
package ctrip.android.tour.business.citylist

import android.text.TextUtils
import ctrip.android.basebusiness.env.Env
import ctrip.android.tour.business.citylist.model.CTTourCitySelectorMainModel
import ctrip.android.tour.business.citylist.sender.DepartureCitySender
import ctrip.android.tour.business.viewmodel.CityResponseModel
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * 特价国内城市选择
 */
class CTTourSelectDataSourceSpecialSale : ICTTourSelectDataSource{
    override fun pageCode(): CitySelectorCategory {
        return CitySelectorCategory.Special
    }

    /**
     * Written by fetchHistoryData on one thread and read by getCityList on another. It stays null
     * until history has been fetched.
     */
    val mHistoryCityListHolderInland = AtomicReference<CTCitySelectorAnchorModel?>()
    /**
     * Set at most once by fillCityLists; once it is non-null, later fills leave it untouched.
     */
    val mInlandHotCityList = AtomicReference<CTCitySelectorAnchorModel?>()
    /**
     * Letter sections are added once, under a lock on this list; the capacity of 26 is only a
     * sizing hint.
     */
    val mInlandABCDCityList = ArrayList<CTCitySelectorAnchorModel?>(26)

    override fun fetchHistoryData() {
        // With no cached history, historyList is null and the section gets a null city list rather
        // than an empty one; getCityList passes that through unchanged. The key is built from the
        // common page code.
        var historyList = CTTourDBCacheUtil.getInstance().getAsObject("history_city_4_internal" + TourCitySelectorPageCode.common, CityResponseModel::class.java) as ArrayList<CityResponseModel>?
        val cities = historyList?.take(5)?.map {
            it.toHotCTCitySelectorCityModel() }
        val historyModel = CTCitySelectorAnchorModel()
        historyModel.cTCitySelectorCityModels = cities
        historyModel.anchorText = "历史"
        historyModel.title = "当前/历史"
        historyModel.type = CTCitySelectorAnchorModel.Type.SectionUserLocationSmall
        mHistoryCityListHolderInland.set(historyModel)
    }

    override fun fetchApiData(latch: CountDownLatch) {
        // The cache read and the request run off the calling thread, so this method returns before
        // either finishes; completion is signalled only through the latch.
        ThreadUtils.runOnBackgroundThread {
            var handleDone = false
            // 先读缓存
            val isProductEnv = Env.isProductEnv()
            val key: String = if (isProductEnv) {
                CACHE_KEY_INLAND_SPECIAL_PRD
            } else {
                CACHE_KEY_INLAND_SPECIAL_TEST
            }
            val data = CTTourDBCacheUtil.getInstance().getAsObject(key, CTTourCitySelectorMainModel::class.java) as? CTTourCitySelectorMainModel
            // The cache is used only when both the hot and the departure lists are non-empty; a
            // partial cache leaves the work to the network result.
            if (data?.hotCityList?.size ?: 0 > 0 && data?.departureCityList?.size ?: 0 > 0) {
                try {
                    fillCityLists(data)
                    handleDone = true
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Counted down in finally, so a cached model that throws while filling still
                    // releases its count, but handleDone stays false and a successful response
                    // fills the lists later.
                    latch.countDown()
                }
            }
            // Sent even after a cache hit, so the stored copy is refreshed for the next read.
            departureCitySender.send(true) { result, isSuccess ->
                try {
                    if (isSuccess) {
                        // Skipping this after a cache hit stops the latch being counted twice for
                        // the same part. If the request fails and there was no usable cache,
                        // nothing here counts down, and the waiter depends on its timeout.
                        if (!handleDone){
                            try {
                                fillCityLists(result)
                            } finally {
                                latch.countDown()
                            }
                        }
                        saveModelToDB(result, key)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getCityList(): Array<Triple<CTCitySelectorAnchorModel?, CTCitySelectorAnchorModel?, ArrayList<CTCitySelectorAnchorModel?>?>?> {
        var historyModel = mHistoryCityListHolderInland.get()
        // A history model whose list is empty (not null) is replaced by
        // generateEmptyHistoryListModel(); a null list is kept as is.
        if(historyModel != null && historyModel.cTCitySelectorCityModels?.size == 0)
            historyModel = generateEmptyHistoryListModel()
        // Returns exactly one triple (history, hot, letters), which the downloader's Special
        // branch requires.
        return arrayOf(Triple(historyModel, mInlandHotCityList.get(), mInlandABCDCityList))
    }

    override fun getLock(): CountDownLatch {
        // Two counts: one from fetchApiData and one from the downloader after fetchHistoryData.
        // Each call returns a new latch.
        return CountDownLatch(2)
    }

    private fun fillCityLists(mainModel: CTTourCitySelectorMainModel?) {
        try {
            // The hot section is built only once and capped at 15 cities, so 20 hot cities give
            // 15.
            if (mInlandHotCityList.get() == null && mainModel?.hotCityList != null && (mainModel?.hotCityList?.size ?: 0) != 0) {
                mainModel?.hotCityList?.let { list ->
                    val hotModel = CTCitySelectorAnchorModel()
                    hotModel.title = "热门出发站"
                    hotModel.anchorText = "热门"
                    hotModel.type = CTCitySelectorAnchorModel.Type.SectionCustomPureText
                    val hotList = list.take(15).map { it.toHotCTCitySelectorCityModel() }
                    hotModel.cTCitySelectorCityModels = hotList
                    mInlandHotCityList.set(hotModel)
                }
            }
            // The lock plus the empty-size check make the letter list fill at most once, even if
            // the cache fill and the network fill overlap.
            synchronized(mInlandABCDCityList) {
                if (mInlandABCDCityList.size == 0 && mainModel?.departureCityList != null && (mainModel?.departureCityList?.size ?: 0) != 0) {
                    mainModel?.departureCityList?.let { list ->
                        for (i in list.indices) {
                            val aData = list[i]
                            aData.cityList?.let {
                                // Groups with no cities or an empty alpha are skipped, so the
                                // sections added can be fewer than the groups received.
                                if (it.size > 0 && !TextUtils.isEmpty(aData.alpha)) {
                                    val cityList = it.map { data -> data.toABCDCTCitySelectorCityModel() }
                                    val model = CTCitySelectorAnchorModel()
                                    model.title = aData.alpha ?: ""
                                    model.anchorText = aData.alpha ?: ""
                                    model.type = CTCitySelectorAnchorModel.Type.SectionCity
                                    model.cTCitySelectorCityModels = cityList
                                    mInlandABCDCityList.add(model)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Created with the instance, so it exists before fetchApiData can run.
     */
    val departureCitySender = DepartureCitySender()

    companion object{
        // Separate keys for test and production, chosen through Env.isProductEnv, so one
        // environment's cached data is not read in the other.
        const val CACHE_KEY_INLAND_SPECIAL_TEST =
            "cttour_ctsl_cache_inland_common_tst"
        const val CACHE_KEY_INLAND_SPECIAL_PRD = "cttour_ctsl_cache_inland_common_prd"
    }
}
