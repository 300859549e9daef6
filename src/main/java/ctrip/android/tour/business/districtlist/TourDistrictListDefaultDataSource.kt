/*
 * Supplies city-selector data for one biz: it reads the stored domestic and overseas history,
 * loads a stored full model, and requests a fresh one on a background thread. It then turns
 * whichever full model is present into one or two tab models. getDistrictList prefers serverData
 * over cachedData, so it reads the response only once the latch from getLock has been released.
 * fetchApiData counts that latch down exactly once per request outcome, while getLock creates it
 * with a count of two. The history anchors come only from fetchHistoryData; without that call both
 * history sections are blank anchors.
 */
package ctrip.android.tour.business.districtlist

import android.text.TextUtils
import ctrip.android.basebusiness.env.Env
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.util.concurrent.CountDownLatch

/**
 * Description : 默认数据来源实现
 */
class TourDistrictListDefaultDataSource(private val biz: String) : ITourDistrictDataSource {
    /**
     * Written only by fetchCachedData; read by getDistrictList when no server response has been
     * stored.
     */
    private var cachedData: TourDistrictListFullModel? = null
    /**
     * Assigned inside the request callback, which fetchApiData starts on a background thread.
     */
    private var serverData: TourDistrictListFullModel? = null
    /**
     * Both history anchors stay null until fetchHistoryData runs, and each is non-null afterwards.
     */
    private var domesticHistoryModel: CTCitySelectorAnchorModel? = null
    private var overseasHistoryModel: CTCitySelectorAnchorModel? = null

    /**
     * Domestic history is stored under the key suffix _0 and overseas under _1. A missing, empty
     * or unparsable value yields an empty history anchor rather than null.
     */
    override fun fetchHistoryData() {
        val cache = CTTourDBCacheUtil.getInstance()
        // 国内
        val domesticValue = cache.getAsStringDefault(
            "tour_destination_history_cache_${biz}_0", ""
        )
        if (!TextUtils.isEmpty(domesticValue)) {
            (JsonHelper.parseArray(domesticValue, TourDistrictModel::class.java) as? ArrayList<TourDistrictModel>)
                ?.let {
                    domesticHistoryModel = buildHistoryAnchor(it)
                }
        }
        // Falls back to a blank anchor only when the parse above produced nothing.
        domesticHistoryModel ?: let {
            domesticHistoryModel = createHistoryAnchor()
        }
        // 国际
        val overseasValue = cache.getAsStringDefault(
            "tour_destination_history_cache_${biz}_1", ""
        )
        if (!TextUtils.isEmpty(overseasValue)) {
            (JsonHelper.parseArray(overseasValue, TourDistrictModel::class.java) as? ArrayList<TourDistrictModel>)
                ?.let {
                    overseasHistoryModel = buildHistoryAnchor(it)
                }
        }
        overseasHistoryModel ?: let {
            overseasHistoryModel = createHistoryAnchor()
        }
    }

    /**
     * A success response with neither area is discarded, and the stored copy is then left
     * unchanged. The latch is released before the cache write, so a waiting caller can continue
     * while the write is still running.
     */
    override fun fetchApiData(latch: CountDownLatch) {
        ThreadUtils.runOnBackgroundThread {
            TourDistrictSender(biz).send(
                {
                    if (it.overseas != null || it.domestic != null) {
                        try {
                            serverData = it
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The count is in finally so the waiter is released even if storing
                            // the response throws.
                            latch.countDown()
                        }
                    } else {
                        latch.countDown()
                    }
                    // The response is cached only when at least one area is present.
                    if (it.overseas != null || it.domestic != null) try {
                        // This is the same key rule as fetchCachedData, so the stored copy is the
                        // one read back there.
                        val cacheKey = if (Env.isProductEnv()) {
                            "tour_district_sel_$biz"
                        } else {
                            "tour_district_sel_tst_$biz"
                        }
                        CTTourDBCacheUtil.getInstance().put(cacheKey, it)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                },
                {
                    // On failure the latch is released without setting serverData, so
                    // getDistrictList falls back to cachedData.
                    latch.countDown()
                }
            )
        }
    }

    /**
     * Each call builds a fresh latch, so the same instance must be passed to fetchApiData. This
     * class releases only one of its two counts.
     */
    override fun getLock(): CountDownLatch {
        return CountDownLatch(2)
    }

    override fun fetchCachedData() {
        val cacheKey = if (Env.isProductEnv()) {
            "tour_district_sel_$biz"
        } else {
            "tour_district_sel_tst_$biz"
        }
        // The safe cast leaves cachedData null when nothing is stored or the stored object has
        // another type.
        cachedData = CTTourDBCacheUtil.getInstance()
            .getAsObject(cacheKey, TourDistrictListFullModel::class.java) as? TourDistrictListFullModel
    }

    /**
     * With neither area valid, the result is an empty array. With both valid it holds two models:
     * index 0 is domestic and index 1 is overseas, each taking that index from verticalTabNameList
     * and verticalTabModelList, which must therefore hold at least two entries. With only domestic
     * valid, it holds one model with an empty tab name.
     */
    override fun getDistrictList(): Array<TourDistrictDataSourceModel> {
        val model = serverData ?: cachedData
        val domesticAvailable = model != null && model.domesticValid()
        val overseasAvailable = model != null && model.overSeasValid()
        if (model == null || !domesticAvailable && !overseasAvailable) {
            return arrayOf()
        }
        return when {
            domesticAvailable && overseasAvailable -> {
                val domesticHistory = domesticHistoryModel ?: CTCitySelectorAnchorModel()
                // A hot anchor is converted only when hot districts exist; otherwise an empty
                // anchor stands in. The !! relies on the conversion never returning null.
                val domesticHot = if ((model.domestic?.hotDistricts?.size ?: 0) > 0)
                    model.domestic?.toCTCitySelectorAnchorModelHot()!! else
                    CTCitySelectorAnchorModel()
                val domesticDistricts = if ((model.domestic?.districts?.size
                        ?: 0) > 0
                ) model.domestic?.toCTCitySelectorAnchorModelABCD()!! else
                    arrayListOf()
                val overseasHistory = overseasHistoryModel ?: CTCitySelectorAnchorModel()
                val overseasHot = if ((model.overseas?.hotDistricts?.size ?: 0) > 0)
                    model.overseas?.toCTCitySelectorAnchorModelHot()!! else
                    CTCitySelectorAnchorModel()
                val overseasDistricts = if ((model.overseas?.districts?.size
                        ?: 0) > 0
                ) model.overseas?.toCTCitySelectorAnchorModelABCD()!! else
                    arrayListOf()
                arrayOf(
                    TourDistrictDataSourceModel(
                        model.domestic?.tabName ?: "",
                        model.verticalTabNameList[0],
                        domesticHistory,
                        domesticHot,
                        domesticDistricts,
                        model.verticalTabModelList[0],
                        model.data
                    ),
                    TourDistrictDataSourceModel(
                        model.overseas?.tabName ?: "",
                        model.verticalTabNameList[1],
                        overseasHistory,
                        overseasHot,
                        overseasDistricts,
                        model.verticalTabModelList[1],
                        model.data
                    )
                )
            }

            // The single-area case passes only history, hot and abcd; the vertical tab and
            // category arguments keep their defaults.
            domesticAvailable -> {
                val history = domesticHistoryModel ?: CTCitySelectorAnchorModel()
                val hot = if ((model.domestic?.hotDistricts?.size ?: 0) > 0) model.domestic?.toCTCitySelectorAnchorModelHot()!! else CTCitySelectorAnchorModel()
                val districts = if ((model.domestic?.districts?.size ?: 0) > 0) model.domestic?.toCTCitySelectorAnchorModelABCD()!! else arrayListOf()
                arrayOf(
                    TourDistrictDataSourceModel(
                        "",
                        history = history,
                        hot = hot,
                        abcd = districts
                    )
                )
            }

            else -> {
                // This branch is reached only when overseas is valid and domestic is not.
                val history = overseasHistoryModel ?: CTCitySelectorAnchorModel()
                val hot = if ((model.overseas?.hotDistricts?.size ?: 0) > 0) model.overseas?.toCTCitySelectorAnchorModelHot()!! else CTCitySelectorAnchorModel()
                val districts = if ((model.overseas?.districts?.size ?: 0) > 0) model.overseas?.toCTCitySelectorAnchorModelABCD()!! else arrayListOf()
                arrayOf(
                    TourDistrictDataSourceModel(
                        "",
                        history = history,
                        hot = hot,
                        abcd = districts
                    )
                )
            }
        }
    }

    /**
     * Example: with seven stored entries, of which one among the first five fails conversion, the
     * anchor gets four cities. A null list leaves the anchor's city list null.
     */
    private fun buildHistoryAnchor(models: ArrayList<TourDistrictModel>?): CTCitySelectorAnchorModel {
        // at most five history entries are shown
        val cities = models?.take(5)?.mapNotNullTo(ArrayList<CTCitySelectorCityModel>(5)) {
            it.toCTCitySelectorCityModel("history")
        }
        val anchor = createHistoryAnchor()
        anchor.cTCitySelectorCityModels = cities
        return anchor
    }

    /**
     * Builds a new anchor on each call, with an empty city list, the history labels and the small
     * user-location section type.
     */
    private fun createHistoryAnchor(): CTCitySelectorAnchorModel {
        val anchor = CTCitySelectorAnchorModel()
        anchor.cTCitySelectorCityModels = arrayListOf()
        anchor.anchorText = "历史"
        anchor.title = "${"当前/历史"}"
        anchor.type = CTCitySelectorAnchorModel.Type.SectionUserLocationSmall
        return anchor
    }

    companion object
}
