/*
 * Builds the city-selector model from one of three data sources, picked by category at
 * construction. start hands off to a worker that reports the load and launches the source's API
 * fetch and a separate history fetch. A third task waits on the source's latch for at most 15
 * seconds, reads the source's city lists, and turns them into horizontal, vertical and anchor
 * models: two titled tabs for the common category and one untitled tab otherwise. When the
 * sections it needs are present, the callback gets SUCCESS with the model; otherwise it gets FAIL
 * with null.
 */
package ctrip.android.tour.business.citylist

import androidx.annotation.WorkerThread
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.business.cityselector.custom.CTCitySelectorCityDataDownloader
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.business.cityselector.data.CTCitySelectorHorizontalModel
import ctrip.business.cityselector.data.CTCitySelectorModel
import ctrip.business.cityselector.data.CTCitySelectorVerticalModel
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.util.concurrent.TimeUnit

/**
 * 城市数据下载器
 *
 */
class CTTourSelectorCityDataDownLoader(
    val activity: CtripBaseActivity, val category: CitySelectorCategory = CitySelectorCategory.Common) :
    CTCitySelectorCityDataDownloader {
    /**
     * Sent as the pagetab value of the load report, so it must be set before start.
     */
    var pageatab: String? = null
    /**
     * Read only by the common category, where it decides which of the two tabs starts selected.
     */
    var isInLand = true

    /**
     * Any category other than Around and Common, including Special, gets the special-sale source.
     */
    private val dataSource: ICTTourSelectDataSource = if (category == CitySelectorCategory.Around)  CTTourSelectDataSourceAroundTravel() else if (category == CitySelectorCategory.Common)  CTTourSelectDataSourceCommon() else CTTourSelectDataSourceSpecialSale()

    /**
     * Returns at once; the callback is invoked later from a background task.
     */
    override fun start(cb: CTCitySelectorCityDataDownloader.Callback?) {
        ThreadUtils.runOnBackgroundThread {
            loadCityList(cb)
        }
    }

    /**
     * Does nothing: work already started keeps running, and the callback can still fire.
     */
    override fun stop() {

    }

    @WorkerThread
    private fun loadCityList(cb: CTCitySelectorCityDataDownloader.Callback?) {
        // 上报加载
        reportLoad(pageatab)
        // The latch is taken before any fetch starts, so the API fetch, the history task and the
        // waiter all share the same instance.
        val latch = dataSource.getLock()
        removeInvalidHistory()
        dataSource.fetchApiData(latch)
        // History loads on its own task. Its finally block counts down even if the fetch throws,
        // so a failing history read does not hold the waiter for the full timeout.
        ThreadUtils.runOnBackgroundThread {
            try {
                dataSource.fetchHistoryData()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                latch.countDown()
            }
        }

        ThreadUtils.runOnBackgroundThread {
            var handleDone = false
            try {
                // The result of await is ignored. After 15 seconds the lists are read anyway,
                // possibly only partly filled, and the outcome depends on what has arrived.
                latch.await(15, TimeUnit.SECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Stays null if getCityList throws, and that leads to FAIL.
            var data: Array<out Triple<CTCitySelectorAnchorModel?, CTCitySelectorAnchorModel?, List<CTCitySelectorAnchorModel?>?>?>? = null
            try {
                data = dataSource.getCityList()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            when (category) {
                CitySelectorCategory.Common -> {
                    // Common expects two triples, domestic at index 0 and foreign at index 1; any
                    // other size ends in FAIL.
                    if (data != null && data.size == 2) {
                        val domesticData = data[0]
                        val senderDomisticHistoryModel = domesticData?.first
                        val senderDomisticHotModel = domesticData?.second
                        val senderDomisticABCD = domesticData?.third
                        val foreignData = data[1]
                        val senderForeignHistoryModel = foreignData?.first
                        val senderForeignHotModel = foreignData?.second
                        val senderForeignABCD = foreignData?.third
                        val senderDomisticHotCount = senderDomisticHotModel?.cTCitySelectorCityModels?.size
                            ?: 0
                        // Both sides need a non-empty hot section and at least one letter section.
                        // For example, 10 domestic hot cities and 20 letters with 0 foreign hot
                        // cities build no model and end in FAIL.
                        if (senderDomisticHotCount > 0 &&
                            (senderDomisticABCD?.size ?: 0) > 0
                        ) {
                            val senderForeignHotCount =
                                senderForeignHotModel?.cTCitySelectorCityModels?.size ?: 0
                            if (senderForeignHotCount > 0 &&
                                (senderForeignABCD?.size ?: 0) > 0
                            ) {
                                // 国内国外
                                val anchorModelListDomistic =
                                    ArrayList<CTCitySelectorAnchorModel?>(senderDomisticABCD!!.size + 2)
                                // History is added without the non-empty check, so index 0 is
                                // always the history slot, possibly null. The extra 2 in the
                                // capacity covers this slot and the hot section.
                                anchorModelListDomistic.add(senderDomisticHistoryModel) // first
                                addIfNotNull(anchorModelListDomistic, senderDomisticHotModel) // second
                                senderDomisticABCD.forEach { item ->
                                    addIfNotNull(anchorModelListDomistic, item)
                                }
                                val verticalDomistic = CTCitySelectorVerticalModel()
                                verticalDomistic.isShowAnchorTabs = true
                                verticalDomistic.cTCitySelectorAnchorModels = anchorModelListDomistic
                                val verticalListDomistic = arrayListOf<CTCitySelectorVerticalModel?>(
                                    verticalDomistic
                                )
                                val leftModel = CTCitySelectorHorizontalModel()
                                leftModel.title = "国内"
                                leftModel.isShowVerticalTabs = false
                                // The right tab gets the opposite value, so exactly one of the two
                                // tabs starts selected.
                                leftModel.isSelected = isInLand
                                leftModel.cTCitySelectorVerticalModels = verticalListDomistic

                                val anchorModelListForeign =
                                    ArrayList<CTCitySelectorAnchorModel?>(senderForeignABCD!!.size + 2)
                                anchorModelListForeign.add(senderForeignHistoryModel) // first
                                addIfNotNull(anchorModelListForeign, senderForeignHotModel) // second
                                senderForeignABCD.forEach { aData ->
                                    addIfNotNull(anchorModelListForeign, aData)
                                }
                                val verticalListForeign = arrayListOf(CTCitySelectorVerticalModel().apply {
                                    isShowAnchorTabs = true
                                    cTCitySelectorAnchorModels = anchorModelListForeign
                                })
                                val rightModel = CTCitySelectorHorizontalModel()
                                rightModel.isSelected = !isInLand
                                rightModel.title = "国际/港澳台"
                                rightModel.isShowVerticalTabs = false
                                rightModel.cTCitySelectorVerticalModels = verticalListForeign

                                val model = CTCitySelectorModel()
                                model.isShowHorizontalTabs = true
                                model.cTCitySelectorHorizontalModels =
                                    arrayListOf(leftModel, rightModel)
                                // Set before the callback so the FAIL path below is skipped.
                                handleDone = true
                                // 回调
                                cb?.onResult(CTCitySelectorCityDataDownloader.Status.SUCCESS, model)
                            }
                        }
                    }
                }
                CitySelectorCategory.Special -> {
                    // Special accepts either a hot section or letter sections, unlike Common,
                    // which requires both on each side.
                    if (data != null && data.size == 1) {
                        val data0 = data[0]
                        val senderHistoryModel = data0?.first
                        val senderHotModel = data0?.second
                        val senderABCDs = data0?.third
                        val hotListCount =
                            senderHotModel?.cTCitySelectorCityModels?.size ?: 0
                        val senderABCDSize = senderABCDs?.size ?: 0
                        if (hotListCount > 0 ||
                            senderABCDSize > 0
                        ) {
                            val anchorModels =
                                ArrayList<CTCitySelectorAnchorModel?>(2 + senderABCDSize)
                            anchorModels.add(senderHistoryModel)
                            addIfNotNull(anchorModels, senderHotModel)
                            senderABCDs?.forEach { model ->
                                addIfNotNull(anchorModels, model)
                            }
                            val verticalList = arrayListOf<CTCitySelectorVerticalModel>()
                            val vModel = CTCitySelectorVerticalModel()
                            vModel.isShowAnchorTabs = true
                            vModel.cTCitySelectorAnchorModels = anchorModels
                            verticalList.add(vModel)
                            val horizontal = CTCitySelectorHorizontalModel()
                            horizontal.isShowVerticalTabs = false
                            horizontal.cTCitySelectorVerticalModels = verticalList
                            val horizontalList = arrayListOf(horizontal)
                            val model = CTCitySelectorModel()
                            // A single tab with the horizontal and vertical tab flags off; only
                            // the anchor-tab flag is on.
                            model.isShowHorizontalTabs = false
                            model.cTCitySelectorHorizontalModels = horizontalList
                            handleDone = true
                            cb?.onResult(CTCitySelectorCityDataDownloader.Status.SUCCESS, model)
                        }
                    }
                }
                CitySelectorCategory.Around -> {
                    // Builds the same shape as Special: one triple is required, with either the
                    // hot section or the letter sections non-empty.
                    if (data != null && data.size == 1) {
                        val data0 = data[0]
                        val senderHistoryModel = data0?.first
                        val senderHotModel = data0?.second
                        val senderABCDs = data0?.third
                        val hotListCount =
                            senderHotModel?.cTCitySelectorCityModels?.size ?: 0
                        val senderABCDSize = senderABCDs?.size ?: 0
                        if (hotListCount > 0 ||
                            senderABCDSize > 0
                        ) {
                            val anchorModels =
                                ArrayList<CTCitySelectorAnchorModel?>(2 + senderABCDSize)
                            anchorModels.add(senderHistoryModel)
                            addIfNotNull(anchorModels, senderHotModel)
                            senderABCDs?.forEach { aData ->
                                addIfNotNull(anchorModels, aData)
                            }
                            val verticalList = arrayListOf<CTCitySelectorVerticalModel?>()
                            verticalList.add(CTCitySelectorVerticalModel().apply {
                                isShowAnchorTabs = true
                                cTCitySelectorAnchorModels = anchorModels
                            })
                            val tabList = arrayListOf<CTCitySelectorHorizontalModel?>()
                            tabList.add(CTCitySelectorHorizontalModel().apply {
                                isShowVerticalTabs = false
                                cTCitySelectorVerticalModels = verticalList
                            })
                            val model = CTCitySelectorModel()
                            model.isShowHorizontalTabs = false
                            model.cTCitySelectorHorizontalModels = tabList
                            handleDone = true
                            cb?.onResult(CTCitySelectorCityDataDownloader.Status.SUCCESS, model)
                        }
                    }
                }
            }

            // Reached when the data is null, has the wrong size or lacks the required sections.
            if (!handleDone)
                cb?.onResult(CTCitySelectorCityDataDownloader.Status.FAIL, null)
        }
    }

    /**
     * Adds a model only when both the list and the model are non-null and the model holds at least
     * one city. A section with zero cities or a null city list is dropped, so an empty hot section
     * leaves the letters directly after the history slot.
     */
    fun addIfNotNull(
        list: ArrayList<CTCitySelectorAnchorModel?>?,
        model: CTCitySelectorAnchorModel?
    ) {
        list?.let { list ->
            model?.let { data ->
                if (data.cTCitySelectorCityModels?.size ?: 0 > 0) {
                    list.add(model)
                }
            }
        }
    }

    /**
     * Collects the common statistics plus pagetab (null when pageatab was never set) and pagebu,
     * then passes them to uploadCitySelectorData under the load event name.
     */
    private fun reportLoad(pageTab: String?) {
        val params = hashMapOf<String, Any?>()
        wrapCommonStatics(params)
        params["pagetab"] = pageTab
        params["pagebu"] = "slctstcity_list"
        uploadCitySelectorData("vac_slctstcity_load_test", params)
    }
}
