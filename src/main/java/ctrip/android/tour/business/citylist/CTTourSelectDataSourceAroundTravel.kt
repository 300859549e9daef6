/*
 * Builds the city selector data for the around-travel page. History comes from the DB cache, and
 * the hot and alphabetical city lists come from a cached main model or from a network request.
 * fetchApiData runs on a background thread: when the cached model has both hot and departure lists
 * it fills the shared holders from it, then it always sends the request and stores a successful
 * reply for the next call. Each fetchApiData call counts the given latch down at most once. That
 * happens when a cache fill is tried, or else on a successful reply, so a failed request with no
 * usable cache never counts it down. getCityList then reads the shared holders.
 */
package ctrip.android.tour.business.citylist

import android.text.TextUtils
import ctrip.android.basebusiness.env.Env
import ctrip.android.tour.business.citylist.model.CTTourCitySelectorMainModel
import ctrip.android.tour.business.citylist.sender.AroundDeparetureCitySender
import ctrip.android.tour.business.viewmodel.CityResponseModel
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * 异步获取 4:周边旅游数据
 */
class CTTourSelectDataSourceAroundTravel : ICTTourSelectDataSource {
    /**
     * Replaced on every fetchHistoryData call and holds at most five recent cities.
     */
    val mHistoryCityListHolderAround: AtomicReference<CTCitySelectorAnchorModel?> = AtomicReference(null)
    val mHotCityList: AtomicReference<CTCitySelectorAnchorModel?> = AtomicReference(null)
    /**
     * Guarded by synchronizing on itself while being filled. It is filled only while empty, so the
     * first model that supplies letter groups wins.
     */
    val mABCDCityList: ArrayList<CTCitySelectorAnchorModel> = ArrayList(26)
    val sender = AroundDeparetureCitySender()

    override fun pageCode() = CitySelectorCategory.Around

    override fun fetchHistoryData() {
        val cacheDB = CTTourDBCacheUtil.getInstance()
        val historyData = cacheDB.getAsObject(
            "history_city_4_internal" + TourCitySelectorPageCode.AROUND,
            CityResponseModel::class.java
        ) as ArrayList<CityResponseModel>?
        val historyList = historyData?.take(5)?.map { it.toHotCTCitySelectorCityModel() }
        val anchorModel = CTCitySelectorAnchorModel()
        anchorModel.setCTCitySelectorCityModels(historyList)
        anchorModel.anchorText = "历史"
        anchorModel.title = "当前/历史"
        anchorModel.type = CTCitySelectorAnchorModel.Type.SectionUserLocationSmall
        mHistoryCityListHolderAround.set(anchorModel)
    }

    override fun fetchApiData(latch: CountDownLatch) {
        ThreadUtils.runOnBackgroundThread {
            // 缓存
            var usedCache = false
            val cacheKey = getCacheKey()
            val cacheData = CTTourDBCacheUtil.getInstance()
                .getAsObject(cacheKey, CTTourCitySelectorMainModel::class.java) as? CTTourCitySelectorMainModel
            // The cache counts only when both lists are non-empty. A cached model with 10 hot
            // cities but no departure groups is ignored, and only the network reply can fill the
            // lists.
            if (cacheData != null && (cacheData.hotCityList?.size ?: 0) > 0 && (cacheData.departureCityList?.size ?: 0) > 0) {
                try {
                    populateCityLists(cacheData)
                    usedCache = true
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The countDown sits in finally so a waiting caller is released even when the
                    // cached data fails to convert.
                    latch.countDown()
                }
            }
            // 网络
            sender.send { model, isSuccess ->
                if (isSuccess) {
                    if (!usedCache) {
                        try {
                            populateCityLists(model)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            latch.countDown()
                        }
                    }
                    // Saved on every successful reply, whether or not the cache was used.
                    saveModelToDB(model, cacheKey)
                }
            }
        }
    }

    override fun getCityList(): Array<Triple<CTCitySelectorAnchorModel?, CTCitySelectorAnchorModel?, ArrayList<CTCitySelectorAnchorModel>>> {
        var curCityHistory = mHistoryCityListHolderAround.get()
        // Only an empty city list is swapped for the empty-history model. A null holder or null
        // list gives a null size, so the history stays null.
        if (curCityHistory?.getCTCitySelectorCityModels()?.size == 0) {
            curCityHistory = generateEmptyHistoryListModel()
        }
        val hotCity = mHotCityList.get()
        return arrayOf(
            Triple(curCityHistory, hotCity, mABCDCityList)
        )
    }

    /**
     * Each call returns a new latch with a count of two.
     */
    override fun getLock() = CountDownLatch(2)

    private fun populateCityLists(model: CTTourCitySelectorMainModel) {
        // 热门城市
        if (mHotCityList.get() == null) {
            val hotList = model.hotCityList
            if (hotList != null && hotList.size > 0) {
                val hotAnchorModel = CTCitySelectorAnchorModel()
                hotAnchorModel.title = "热门出发站"
                hotAnchorModel.anchorText = "热门"
                hotAnchorModel.type = CTCitySelectorAnchorModel.Type.SectionCustomPureText
                hotAnchorModel.setCTCitySelectorCityModels(hotList.take(15).map { it.toHotCTCitySelectorCityModel() })
                mHotCityList.set(hotAnchorModel)
            }
        }
        // ABCD城市
        synchronized(mABCDCityList) {
            if (mABCDCityList.size == 0) {
                val departList = model.departureCityList
                if (departList != null && departList.size > 0) {
                    departList.forEach {
                        val cityList = it.cityList
                        // Groups with no cities or an empty letter are skipped. A group with alpha
                        // "" and three cities adds nothing.
                        if (cityList != null && cityList.size > 0 && !TextUtils.isEmpty(it.alpha)) {
                            val cityListModel = cityList.map { it.toABCDCTCitySelectorCityModel() }
                            val anchorNodeModel = CTCitySelectorAnchorModel()
                            anchorNodeModel.title = it.alpha ?: ""
                            anchorNodeModel.anchorText = it.alpha ?: ""
                            anchorNodeModel.type = CTCitySelectorAnchorModel.Type.SectionCity
                            anchorNodeModel.setCTCitySelectorCityModels(cityListModel)
                            mABCDCityList.add(anchorNodeModel)
                        }
                    }
                }
            }
        }
    }

    /**
     * Production and test builds read and write separate cache entries.
     */
    private fun getCacheKey() = if (Env.isProductEnv()) {
            CACHE_KEY_INLAND_AROUND_PRD
        } else {
            CACHE_KEY_INLAND_AROUND_TEST
    }

    companion object {
        const val CACHE_KEY_INLAND_AROUND_PRD = "cttour_ctsl_cache_inland_around"
        const val CACHE_KEY_INLAND_AROUND_TEST = "cttour_ctsl_cache_inland_around_test"

        /**
         * if the stored history city of 4:周边游 lacks the isHkMoTw field, clear the history and the cached city lists
         */
        fun removeSelectionCityOfCitySelectorIfNeeded() {
            try {
                val cacheDB = CTTourDBCacheUtil.getInstance()
                val historyCitiesString = cacheDB.getAsStringDefault(
                    "history_city_4_internal" + TourCitySelectorPageCode.AROUND,
                    ""
                )
                // History that mentions "isHkMoTw" anywhere, ignoring case, is kept. An empty or
                // absent store is left alone.
                if (!historyCitiesString.isNullOrEmpty()
                    && historyCitiesString.contains("isHkMoTw", ignoreCase = true) == false
                ) {
                    cacheDB.remove("history_city_4_internal" + TourCitySelectorPageCode.AROUND)
                    // Both the production and test model caches are removed, whatever the current
                    // environment.
                    cacheDB.remove("cttour_ctsl_cache_inland_around")
                    cacheDB.remove("cttour_ctsl_cache_inland_around_test")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
