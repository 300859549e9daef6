/*
 * Builds the nested city-selector model (horizontal tabs, then vertical tabs, then anchor sections
 * of cities) that a city picker asks for through start. Work runs on a background thread. The
 * history fetch runs on a second background thread, and the loader waits on the data source's
 * latch for at most 15 seconds before reading the district list. One list yields a single untabbed
 * page. Two lists yield two horizontal tabs, chosen by isInland. The config flag tourCitySelector
 * picks between one flat section list per tab and one vertical tab per entry in
 * verticalTabNameList. Each call ends in exactly one SUCCESS or FAIL callback, delivered on the
 * background thread.
 */
package ctrip.android.tour.business.districtlist

import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import ctrip.android.tour.util.CommonUtil
import ctrip.business.cityselector.custom.CTCitySelectorCityDataDownloader
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import ctrip.business.cityselector.data.CTCitySelectorHorizontalModel
import ctrip.business.cityselector.data.CTCitySelectorModel
import ctrip.business.cityselector.data.CTCitySelectorVerticalModel
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.util.concurrent.TimeUnit

/**
 * isInland only matters when two lists come back: true selects the tab built from the first list,
 * false selects the tab built from the second.
 */
class TourDistrictListDataDownloader(
    biz: String,
    val isInland: Boolean = true
) : CTCitySelectorCityDataDownloader {
    /**
     * One data source per downloader, built from biz and reused by every start call.
     */
    private val dataSource = TourDistrictListDefaultDataSource(biz)

    override fun start(callback: CTCitySelectorCityDataDownloader.Callback?) {
        ThreadUtils.runOnBackgroundThread { loadDistrictData(callback) }
    }

    /**
     * Does nothing, so a load already running still finishes and calls back.
     */
    override fun stop() {}

    @WorkerThread
    private fun loadDistrictData(callback: CTCitySelectorCityDataDownloader.Callback?) {
        // Set once SUCCESS is sent, so the final check sends FAIL only when no branch produced a
        // model.
        var status = false
        // The same latch goes to fetchApiData and to the history task. The history task counts it
        // down in finally, so a throwing history fetch still releases it.
        val lock = dataSource.getLock()
        dataSource.fetchApiData(lock)
        ThreadUtils.runOnBackgroundThread {
            try {
                dataSource.fetchHistoryData()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                lock.countDown()
            }
        }
        try {
            // Waits at most 15 seconds. The timed-out result is ignored, as is an interrupt, which
            // is only printed, and the code goes on with whatever getDistrictList holds at that
            // point.
            lock.await(15, TimeUnit.SECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val sourceList = dataSource.getDistrictList()
        // Sizes other than 1 or 2 match no branch and fall through to the FAIL at the end.
        when {
            sourceList.size == 1 -> {
                val targetModel = sourceList[0]
                val history = targetModel.history
                val hot = targetModel.hot
                val abcd = targetModel.abcd
                // Builds the page when there is at least one hot city or at least one letter
                // section. Otherwise status stays false and FAIL is sent at the end.
                if (hot?.cTCitySelectorCityModels?.isNotEmpty() == true || abcd!!.isNotEmpty()) {
                    // Capacity covers the history slot, the hot slot and one slot per letter
                    // section.
                    val list = ArrayList<CTCitySelectorAnchorModel?>(2 + abcd!!.size)
                    // History is added even when null or empty. Hot and letter sections go through
                    // addAnchorIfNotEmpty and are dropped when they have no cities.
                    list.add(history)
                    addAnchorIfNotEmpty(list, hot)
                    for (anchorModel in abcd) {
                        addAnchorIfNotEmpty(list, anchorModel)
                    }

                    // Single-list shape: one vertical with anchor tabs, inside one horizontal
                    // whose vertical tabs are hidden, inside a model whose horizontal tabs are
                    // hidden.
                    val leftVerticalModel = CTCitySelectorVerticalModel()
                    leftVerticalModel.cTCitySelectorAnchorModels = list
                    leftVerticalModel.isShowAnchorTabs = true

                    val leftList = ArrayList<CTCitySelectorVerticalModel>(1)
                    leftList.add(leftVerticalModel)


                    val leftHorizontalModel = CTCitySelectorHorizontalModel()
                    leftHorizontalModel.cTCitySelectorVerticalModels = leftList
                    leftHorizontalModel.isShowVerticalTabs = false

                    val horizontalModels = ArrayList<CTCitySelectorHorizontalModel>(1)
                    horizontalModels.add(leftHorizontalModel)

                    val model = CTCitySelectorModel()
                    model.isShowHorizontalTabs = false
                    model.cTCitySelectorHorizontalModels = horizontalModels
                    callback?.onResult(CTCitySelectorCityDataDownloader.Status.SUCCESS, model)
                    status = true
                }
            }
            sourceList.size == 2 -> {
                //国内
                val leftHistory = sourceList[0].history
                val leftHot = sourceList[0].hot
                val leftABCD = sourceList[0].abcd
                val leftTabName = sourceList[0].tabName
                //国外
                val rightHistory = sourceList[1].history
                val rightHot = sourceList[1].hot
                val rightABCD = sourceList[1].abcd
                val rightTabName = sourceList[1].tabName
                //国内tab
                val leftTabNames = sourceList[0].verticalTabNameList
                //国外tab
                val rightTabNames = sourceList[1].verticalTabNameList
                //国内
                val leftVerticalTabModels = sourceList[0].allVerticalTabModelList
                //国外
                val rightVerticalTabModels = sourceList[1].allVerticalTabModelList
                val leftHotSize: Int = leftHot?.cTCitySelectorCityModels?.size ?: 0
                // Either list having neither hot cities nor letter sections fails the whole load.
                // The return skips the final check, so only this one FAIL is sent.
                if (leftHotSize <= 0 && leftABCD!!.size <= 0) {
                    callback?.onResult(CTCitySelectorCityDataDownloader.Status.FAIL, null)
                    return
                }
                val rightHotSize: Int = rightHot?.cTCitySelectorCityModels?.size ?: 0
                if (rightHotSize <= 0 && rightABCD!!.size <= 0) {
                    callback?.onResult(CTCitySelectorCityDataDownloader.Status.FAIL, null)
                    return
                }
                val list = ArrayList<CTCitySelectorAnchorModel?>(2 + leftABCD!!.size)
                list.add(leftHistory)
                addAnchorIfNotEmpty(list, leftHot)
                for (anchorModel in leftABCD) {
                    addAnchorIfNotEmpty(list, anchorModel)
                }


                // When true, each horizontal tab holds one flat vertical model. When false, each
                // holds one vertical model per tab name, rebuilt from allVerticalTabModelList
                // below.
                val tourCitySelector = CommonUtil.getUrl4MCDConfigModel().tourCitySelector
                //国内的Native形式的数据源
                //国内的
                val leftVerticalModel = CTCitySelectorVerticalModel()
                // Filled only when the flag is true. Otherwise rightList replaces it.
                val rightVerticalModel = CTCitySelectorVerticalModel()
                leftVerticalModel.setShowAnchorTabs(true)
                leftVerticalModel.cTCitySelectorAnchorModels = list

                //国外的
                if (tourCitySelector) {
                    val rightList = ArrayList<CTCitySelectorAnchorModel?>(2 + rightABCD!!.size)
                    rightList.add(rightHistory)
                    addAnchorIfNotEmpty(rightList, rightHot)
                    for (anchorModel in rightABCD) {
                        addAnchorIfNotEmpty(rightList, anchorModel)
                    }
                    rightVerticalModel.setShowAnchorTabs(true)
                    rightVerticalModel.cTCitySelectorAnchorModels = rightList
                }
                //国际/港澳台的横向Model
                val leftHorizontalModel = CTCitySelectorHorizontalModel()
                // leftHorizontalModel carries the second list: its title, its vertical tabs and,
                // at the end, its verticals. An empty or null tab name falls back to a fixed
                // default title.
                val tabName = rightTabName?.takeIf { it.isNotEmpty() } ?: "国际/港澳台"
                leftHorizontalModel.title = tabName
                if (!tourCitySelector) {
                    // Without the flag, vertical tabs show only when the second list has more than
                    // one tab name. Two names show tabs, one name hides them.
                    leftHorizontalModel.isShowVerticalTabs = rightTabNames?.size!! > 1
                } else {
                    leftHorizontalModel.setShowVerticalTabs(false)
                }
                leftHorizontalModel.setSelected(!isInland)

                //国内的横向Model
                val rightHorizontalModel = CTCitySelectorHorizontalModel()
                // rightHorizontalModel carries the first list and falls back to its own fixed
                // default title.
                val tabName2 = leftTabName?.takeIf { it.isNotEmpty() } ?: "国内"
                rightHorizontalModel.title = tabName2
                if (!tourCitySelector) {
                    rightHorizontalModel.isShowVerticalTabs = leftTabNames?.size!! > 1
                } else {
                    rightHorizontalModel.setShowVerticalTabs(false)
                }
                rightHorizontalModel.setSelected(isInland)


                val leftList = ArrayList<CTCitySelectorVerticalModel>()
                val rightList = ArrayList<CTCitySelectorVerticalModel>()
                val verticalModelGroups = arrayListOf(leftList, rightList)
                if (!tourCitySelector) {
                    // Index 0 fills leftList from the first list and index 1 fills rightList from
                    // the second. Each tab name at index2 needs a matching entry in
                    // allVerticalTabModelList.
                    verticalModelGroups.forEachIndexed { index, verticalModels ->
                        sourceList[index].verticalTabNameList?.forEachIndexed { index2, verticalTabName ->
                            val anchorModels: ArrayList<CTCitySelectorAnchorModel?> =
                                arrayListOf<CTCitySelectorAnchorModel?>()
                            anchorModels.apply {
                                // Every vertical tab of a list starts with that list's history
                                // section.
                                var history = leftHistory
                                if (index != 0) {
                                    history = rightHistory
                                }
                                if (!this.contains(history)) {
                                    this.addAll(arrayListOf(history))
                                }
                                val models = sourceList[index].allVerticalTabModelList[index2]

                                val havingImgModels =
                                    models.filter { it.isRecommended == true }

                                // Show plain-text hot cities only when none of them has an image
                                val pureTxt = havingImgModels.all {
                                    TextUtils.isEmpty(it.imageUrl)
                                }

                                // With 5 recommended cities, 3 of them with an imageUrl, the 3
                                // become image-text hot cities. If none of the 5 has an image, all
                                // 5 are shown as pure text.
                                var hotCityModels =
                                    if (pureTxt) havingImgModels else havingImgModels.filter {
                                        !TextUtils.isEmpty(
                                            it.imageUrl
                                        )
                                    }

                                val besidesHot =
                                    models.filter { it.isRecommended != true }


                                // Caps hot cities at the first 16 after the image filter. With 20
                                // image cities, the last 4 are dropped.
                                hotCityModels = hotCityModels.take(16)
                                val hotCls =
                                    hotCityModels.map { it.toCTCitySelectorCityModel("hotcity") }
                                // Title, anchor text, type and cities are set only when hot cities
                                // exist. The anchor is still added below even when empty, unlike
                                // the flat path, which filters through addAnchorIfNotEmpty.
                                val hot = CTCitySelectorAnchorModel().apply {
                                    if (hotCls.isNotEmpty()) {
                                        setTitle("热门城市")
                                        setAnchorText("热门")
                                        setType(
                                            if (pureTxt) CTCitySelectorAnchorModel.Type.SectionCustomPureText else
                                                CTCitySelectorAnchorModel.Type.SectionCustomImageText
                                        )
                                        setCTCitySelectorCityModels(hotCls)
                                    }
                                }
                                Log.e("Tour", "hot type ${hot.getType()}")
                                anchorModels.addAll(arrayListOf(hot))
                                // Non-recommended cities are grouped by firstLetter, keeping the
                                // order in which each letter first appears. Cities whose letter is
                                // null or empty are dropped.
                                val allClsByTag =
                                    besidesHot.groupBy({ it.firstLetter }, {
                                        it.toCTCitySelectorCityModel("abcdcity")
                                    }).filter {
                                        !TextUtils.isEmpty(it.key) &&
                                                it.value.isNotEmpty()
                                    }
                                // One SectionCity anchor per letter, in encounter order, not
                                // sorted. Letters B, A, B give sections B (2 cities) and A (1
                                // city).
                                for (v in allClsByTag) {
                                    CTCitySelectorAnchorModel().apply {
                                        setAnchorText(v.key)
                                        setTitle(v.key)
                                        setCTCitySelectorCityModels(v.value)
                                        setType(CTCitySelectorAnchorModel.Type.SectionCity)
                                        anchorModels.add(this)
                                    }
                                }
                                val verticalModel = CTCitySelectorVerticalModel().apply {
                                    setShowAnchorTabs(true)
                                    setCTCitySelectorAnchorModels(anchorModels)
                                    title = verticalTabName
                                }
                                verticalModels.add(verticalModel)
                            }
                        }
                    }
                }

                // Holds the first list's verticals, either the flat model or leftList. They go to
                // rightHorizontalModel, which has the first list's title.
                val leftVBack =
                    ArrayList<CTCitySelectorVerticalModel>(1)
                if (tourCitySelector) {
                    leftVBack.add(leftVerticalModel)
                } else leftVBack.addAll(leftList)
                val rightVBack = ArrayList<CTCitySelectorVerticalModel>(1)
                if (tourCitySelector) rightVBack.add(rightVerticalModel) else rightVBack.addAll(
                    rightList
                )
                // Cross assignment keeps each horizontal tab's title, selection and verticals from
                // the same source list.
                leftHorizontalModel.cTCitySelectorVerticalModels = rightVBack
                rightHorizontalModel.cTCitySelectorVerticalModels = leftVBack


                val horizontalModels =
                    ArrayList<CTCitySelectorHorizontalModel>(2)
                // The tab built from the first list is added first, so it comes before the second
                // list's tab.
                horizontalModels.add(rightHorizontalModel)
                horizontalModels.add(leftHorizontalModel)

                val model = CTCitySelectorModel()
                model.isShowHorizontalTabs = true
                model.cTCitySelectorHorizontalModels = horizontalModels
                callback?.onResult(CTCitySelectorCityDataDownloader.Status.SUCCESS, model)
                status = true
            }
        }
        if (!status) callback?.onResult(CTCitySelectorCityDataDownloader.Status.FAIL, null)
    }

    /**
     * Ignores a null list or anchor, and adds the anchor only when it has at least one city.
     */
    private fun addAnchorIfNotEmpty(
        list: ArrayList<CTCitySelectorAnchorModel?>?,
        anchorModel: CTCitySelectorAnchorModel?
    ) {
        if (list == null || anchorModel == null) return
        val cities = anchorModel.cTCitySelectorCityModels
        if (cities?.isNotEmpty() == true) list.add(anchorModel)
    }
}
