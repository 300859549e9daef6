/*
 * Builds the section data for a common departure-city selector, with separate inland and overseas
 * sets of a history section, a hot-city section and alphabetical sections. fetchHistoryData fills
 * the two history holders from the local DB cache. fetchApiData starts two background tasks; each
 * loads the cached main model, converts it through updateCityLists, then requests fresh data and
 * saves any successful response. The holders and lists are written from those background threads
 * and read together by getCityList, and the tasks count down the latch the caller obtains from
 * getLock.
 */
package ctrip.android.tour.business.citylist

import android.text.TextUtils
import ctrip.android.basebusiness.env.Env
import ctrip.android.tour.business.citylist.model.CTTourCitySelectorMainModel
import ctrip.android.tour.business.citylist.sender.DepartureCitySender
import ctrip.android.tour.business.viewmodel.CityResponseModel
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class CTTourSelectDataSourceCommon : ICTTourSelectDataSource {
    /**
     * Written by fetchHistoryData and read by getCityList; AtomicReference lets a background
     * writer and a UI reader see a consistent reference.
     */
    val mHistoryCityListHolderInland = AtomicReference<CTCitySelectorAnchorModel?>()
    val mHistoryCityListHolderOverSeas = AtomicReference<CTCitySelectorAnchorModel?>()
    /**
     * Stays null until updateCityLists builds the hot section, and is set at most once from this
     * code, so the first source that supplies it wins.
     */
    val mInlandHotCityList = AtomicReference<CTCitySelectorAnchorModel?>()
    val mOverseaHotCityList = AtomicReference<CTCitySelectorAnchorModel?>()
    /**
     * Filled only while empty and only inside synchronized(mInlandABCDCityList), so the cache and
     * the network response can never both append sections; the capacity of 26 leaves room for one
     * section per letter.
     */
    val mInlandABCDCityList: ArrayList<CTCitySelectorAnchorModel> = ArrayList<CTCitySelectorAnchorModel>(26)
    val mOverseaABCDCityList: ArrayList<CTCitySelectorAnchorModel> = ArrayList<CTCitySelectorAnchorModel>(26)
    /**
     * Shared by both tasks in fetchApiData, which call send with true for inland and false for
     * overseas, matching the flag passed to updateCityLists.
     */
    val departureCitySender = DepartureCitySender()

    override fun pageCode(): CitySelectorCategory = CitySelectorCategory.Common

    /**
     * Runs synchronously on the caller's thread, so the history holders are ready as soon as it
     * returns.
     */
    override fun fetchHistoryData() {
        //国内
        val historyInlandKey = "history_city_4_internal" + TourCitySelectorPageCode.common
        val cache = CTTourDBCacheUtil.getInstance().getAsObject(
            historyInlandKey,
            CityResponseModel::class.java
        )
        // Stays null when nothing is cached, so the anchor set below then carries a null list
        // rather than an empty one.
        var models: MutableList<CTCitySelectorCityModel>? = null
        if (cache != null) {
            val inlandHistory: MutableList<CityResponseModel> =
                (cache as MutableList<CityResponseModel>).take(5).toMutableList()
            models = ArrayList<CTCitySelectorCityModel>(5)
            for (model in inlandHistory) {
                models.add(model.toHotCTCitySelectorCityModel())
            }
        }
        this.mHistoryCityListHolderInland.set(
            CTCitySelectorAnchorModel().apply {
                this.cTCitySelectorCityModels = models
                this.anchorText= "历史"
                this.title = "当前/历史"
                this.type = CTCitySelectorAnchorModel.Type.SectionUserLocationSmall
            }
        )

        //海外
        val historyOverseasKey = "history_city_4_abroad" + TourCitySelectorPageCode.common
        // Same steps as the inland branch, under the overseas key; the cast is nullable so a
        // missing entry leaves citySelectorCityModels null.
        val historyOverseasCityResponseModels = CTTourDBCacheUtil.getInstance().getAsObject(
            historyOverseasKey,
            CityResponseModel::class.java
        ) as MutableList<CityResponseModel>?
        var citySelectorCityModels: MutableList<CTCitySelectorCityModel>? = null
        if (historyOverseasCityResponseModels != null) {
            val overseasHistory: MutableList<CityResponseModel> = historyOverseasCityResponseModels.take(5).toMutableList()
            citySelectorCityModels = java.util.ArrayList<CTCitySelectorCityModel>(5)
            for (model in overseasHistory) {
                citySelectorCityModels.add(model.toHotCTCitySelectorCityModel())
            }
        }

        this.mHistoryCityListHolderOverSeas.set(
            CTCitySelectorAnchorModel().apply {
                this.cTCitySelectorCityModels = citySelectorCityModels
                this.anchorText= "历史"
                this.title = "当前/历史"
                this.type = CTCitySelectorAnchorModel.Type.SectionUserLocationSmall
            }
        )
    }

    /**
     * The two tasks run independently, so inland and overseas may finish in either order, and each
     * touches only its own holders and lists.
     */
    override fun fetchApiData(latch: CountDownLatch) {
        //国内接口
        ThreadUtils.runOnBackgroundThread {
            // The cache key follows the environment, so test and production data are stored apart
            // and never mix.
            val cacheKey = if (Env.isProductEnv()) CACHE_KEY_INLAND_PRD else CACHE_KEY_INLAND_TEST

            var readFromCacheSuc = false
            val cacheModel = CTTourDBCacheUtil.getInstance().getAsObject(
                cacheKey, CTTourCitySelectorMainModel::class.java) as? CTTourCitySelectorMainModel
            // A cached model counts as usable only if both its hot list and its departure list are
            // non-empty; otherwise the task waits for the network response.
            if (cacheModel != null &&
                (cacheModel.hotCityList?.size ?: 0) > 0 &&
                (cacheModel.departureCityList?.size ?: 0) > 0) {
                //读取本地不为空时，给本地赋值
                try {
                    updateCityLists(cacheModel, true)
                    readFromCacheSuc = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }finally {
                    // Counts down whether or not the conversion succeeds, so a usable cache
                    // releases this task's count without waiting for the network.
                    latch.countDown()
                }
            }

            departureCitySender.send(true) { model, suc ->
                if (suc) {
                    try {
                        // When the cache was already used, the response is not applied to the
                        // lists; it is only saved, so the next opening reads it from the cache.
                        if (!readFromCacheSuc) {
                            // This try has no catch, so an exception here goes to the outer catch,
                            // which skips saveModelToDB for this response.
                            try {
                                updateCityLists(model, true)
                            } finally {
                                latch.countDown()
                            }
                        }
                        //接口成功时，更新本地
                        saveModelToDB(model, cacheKey)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }
        //海外接口
        ThreadUtils.runOnBackgroundThread {
            val cacheKey = if (Env.isProductEnv()) CACHE_KEY_OVERSEAS_PRD else CACHE_KEY_OVERSEAS_TEST

            var readFromCacheSuc = false
            val cacheModel = CTTourDBCacheUtil.getInstance().getAsObject(
                cacheKey,
                CTTourCitySelectorMainModel::class.java
            ) as? CTTourCitySelectorMainModel
            if ( cacheModel != null &&
                (cacheModel.hotCityList?.size ?: 0) > 0 &&
                (cacheModel.departureCityList?.size ?: 0) > 0) {

                try {
                    updateCityLists(cacheModel, false)
                    readFromCacheSuc = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }finally {
                    latch.countDown()
                }
            }
            // Unlike the inland task, the inner try below catches its own exception, so
            // saveModelToDB still runs if updateCityLists fails.
            departureCitySender.send(false) { model, suc ->
                if (suc) {
                    try {
                        if (!readFromCacheSuc) {
                            try {
                                updateCityLists(model, false)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                latch.countDown()
                            }
                        }
                        //接口成功时，更新本地
                        saveModelToDB(model, cacheKey)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Returns two triples, index 0 for inland and index 1 for overseas, each holding the history
     * anchor, the hot anchor and the alphabetical sections. Only a history anchor whose list is
     * non-null and empty is swapped for generateEmptyHistoryListModel(). A null list, as set by
     * fetchHistoryData when nothing is cached, or an unset holder passes through unchanged.
     */
    override fun getCityList(): Array<Triple<CTCitySelectorAnchorModel?, CTCitySelectorAnchorModel?, ArrayList<CTCitySelectorAnchorModel>>?> {
        // 如果为空，则给一个空的
        val historyInlandAnchorModel= if (mHistoryCityListHolderInland.get()?.cTCitySelectorCityModels?.size==0){
             generateEmptyHistoryListModel()
        }else{
            mHistoryCityListHolderInland.get()
        }

        val inlandHot = mInlandHotCityList.get()
        // The live list is returned, not a copy, so later appends by updateCityLists show up in
        // it.
        val inladnABCD = mInlandABCDCityList


        val historyOverseasAnchorModel= if (mHistoryCityListHolderOverSeas.get()?.cTCitySelectorCityModels?.size==0){
           generateEmptyHistoryListModel()
        }else{
            mHistoryCityListHolderOverSeas.get()
        }

        val overseasHot = mOverseaHotCityList.get()
        val overseasABCD = mOverseaABCDCityList

        return arrayOf(
            Triple<CTCitySelectorAnchorModel?, CTCitySelectorAnchorModel?, ArrayList<CTCitySelectorAnchorModel>>(
                historyInlandAnchorModel, inlandHot, inladnABCD
            ),
            Triple<CTCitySelectorAnchorModel?, CTCitySelectorAnchorModel?, ArrayList<CTCitySelectorAnchorModel>>(
                historyOverseasAnchorModel, overseasHot, overseasABCD
            )
        )
    }

    /**
     * A new latch is made on every call, so each caller waits on its own count of 3.
     */
    override fun getLock(): CountDownLatch {
        return CountDownLatch(3)
    }

    /**
     * Converts a main model into hot and alphabetical sections for one region, filling each target
     * only while it is empty, so calling it again with a second model changes nothing already
     * built. Exceptions are caught here and printed, so callers still see a normal return.
     */
    private fun updateCityLists(model: CTTourCitySelectorMainModel, isDomestic: Boolean) {
        try {
            if (isDomestic) {
                //国内热门

                if (mInlandHotCityList.get() == null && model.hotCityList != null&&((model.hotCityList?.size ?: 0) != 0)) {
                    model.hotCityList?.let {
                        val hotCity = CTCitySelectorAnchorModel().apply {
                            title = "热门出发站"
                            anchorText = "热门"
                            type = CTCitySelectorAnchorModel.Type.SectionCustomPureText
                            val list =
                                java.util.ArrayList<CTCitySelectorCityModel>(15)
                            // At most the first 15 hot cities are kept; a list of 20 yields 15
                            // entries.
                            for (hot in it.take(15)) {
                                list.add(hot.toHotCTCitySelectorCityModel())
                            }
                            cTCitySelectorCityModels = list
                        }
                        mInlandHotCityList.set(hotCity)
                    }
                }


                //国内ABCD

                synchronized(mInlandABCDCityList) {
                    if (mInlandABCDCityList.size == 0 &&
                        model.departureCityList != null &&
                        (model.departureCityList?.size ?: 0) != 0) {

                        model.departureCityList?.let {
                            for (alpha in it) {
                                // Groups with no cities or with an empty letter are skipped, so
                                // the letters shown follow the order of departureCityList, minus
                                // the empty groups.
                                if (!alpha.cityList.isNullOrEmpty() &&
                                    !TextUtils.isEmpty(alpha.alpha)) {
                                    val models: MutableList<CTCitySelectorCityModel> =
                                        alpha.cityList!!.map { city->city.toABCDCTCitySelectorCityModel() }.toMutableList()

                                    val abcd = CTCitySelectorAnchorModel().apply {
                                        title = alpha.alpha ?: ""
                                        anchorText = alpha.alpha ?: ""
                                        type = CTCitySelectorAnchorModel.Type.SectionCity
                                        cTCitySelectorCityModels = models
                                    }
                                    mInlandABCDCityList.add(abcd)
                                }
                            }
                        }
                    }
                }
            } else {//海外

                //海外热门
                if (mOverseaHotCityList.get() == null &&
                    model.hotCityList != null &&
                    model.hotCityList != null) {
                    model.hotCityList?.let {
                        val hotCity = CTCitySelectorAnchorModel().apply {
                            title = "热门出发站"
                            anchorText = "热门"
                            type = CTCitySelectorAnchorModel.Type.SectionCustomPureText
                            val list =
                                java.util.ArrayList<CTCitySelectorCityModel>(15)
                            for (hot in it.take(15)) {
                                list.add(hot.toHotCTCitySelectorCityModel())
                            }
                            cTCitySelectorCityModels = list
                        }
                        mOverseaHotCityList.set(hotCity)
                    }
                }

                synchronized(mOverseaABCDCityList) {
                    if (mOverseaABCDCityList.size == 0&&
                        model.departureCityList != null &&
                        (model.departureCityList?.size ?: 0) != 0) {
                        model.departureCityList?.let {
                            for (alpha in model.departureCityList!!) {
                                // Unlike the inland branch, the letter is not checked, so a group
                                // with cities but a null letter gets an empty title and anchor
                                // text.
                                if (!alpha.cityList.isNullOrEmpty()) {
                                    val models: MutableList<CTCitySelectorCityModel> =
                                        alpha.cityList!!.map { city ->
                                            city.toABCDCTCitySelectorCityModel()
                                        }.toMutableList()

                                    val abcd = CTCitySelectorAnchorModel().apply {
                                        title = alpha.alpha ?: ""
                                        anchorText = alpha.alpha ?: ""
                                        type = CTCitySelectorAnchorModel.Type.SectionCity
                                        cTCitySelectorCityModels = models
                                    }
                                    mOverseaABCDCityList.add(abcd)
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

    companion object {
        /**
         * Clears a region's stored history and both of its environment cache keys when the stored
         * history string is non-empty and does not contain "isHkMoTw", compared
         * case-insensitively. This makes both fetchHistoryData and fetchApiData start over for
         * that region. A string that does contain it, or an empty or missing entry, leaves
         * everything in place. Any failure is printed and ignored.
         */
        fun removeSelectionCityOfCitySelectorIfNeeded() {
            try {
                val util = CTTourDBCacheUtil.getInstance()
                val historyKeyCommonInternal = "history_city_4_internal" + TourCitySelectorPageCode.common
                val historyKeyCommonOverseas = "history_city_4_abroad" + TourCitySelectorPageCode.common
                // An empty default means a missing entry fails the isEmpty check below, so nothing
                // is removed for that region.
                val internalCommonObj = util.getAsStringDefault(historyKeyCommonInternal, "")
                val overseasCommonObj = util.getAsStringDefault(historyKeyCommonOverseas, "")
                //国内
                if (internalCommonObj is String && !TextUtils.isEmpty(
                        internalCommonObj) && !internalCommonObj.contains(
                        "isHkMoTw", true)) {
                    util.remove(historyKeyCommonInternal)
                    util.remove(CACHE_KEY_INLAND_TEST)
                    util.remove(CACHE_KEY_INLAND_PRD)
                }
                //海外
                if (overseasCommonObj is String && !TextUtils.isEmpty(
                        overseasCommonObj) && !overseasCommonObj.contains(
                        "isHkMoTw", true)) {
                    util.remove(historyKeyCommonOverseas)
                    util.remove(CACHE_KEY_OVERSEAS_TEST)
                    util.remove(CACHE_KEY_OVERSEAS_PRD)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * The test and production keys are chosen by Env.isProductEnv() in fetchApiData, and both
         * are removed together by removeSelectionCityOfCitySelectorIfNeeded.
         */
        const val CACHE_KEY_INLAND_TEST = "cttour_ctsl_cache_inland_common_tst"
        const val CACHE_KEY_INLAND_PRD = "cttour_ctsl_cache_inland_common_prd"
        const val CACHE_KEY_OVERSEAS_TEST = "cttour_ctsl_cache_oversea_common_test"
        const val CACHE_KEY_OVERSEAS_PRD = "cttour_ctsl_cache_oversea_common_prd"
    }
}
