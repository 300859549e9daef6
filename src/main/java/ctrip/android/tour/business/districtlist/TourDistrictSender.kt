/*
 * Sends the district-list and district-suggestion requests and turns their JSON responses into
 * models for the callers' callbacks. send picks one of two endpoints by a config flag and builds
 * the body with buildRequestJson. For the newer endpoint,
 * tourNewDistrictListModelToTourDistrictListFullModel reshapes TourNewDistrictListModel into
 * TourDistrictListFullModel. sendForSuggestion posts one page of a keyword query built by
 * buildSuggestionRequestJson and keeps the request handle, so each call cancels the one before it.
 * Both a parse exception and a null parse result end in the fail callback.
 */
package ctrip.android.tour.business.districtlist

import android.text.TextUtils

import ctrip.android.http.SOABodyHeadHelper
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.CommonUtil
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.threadUtils.ThreadUtils

import org.json.JSONArray
import org.json.JSONObject

class TourDistrictSender(private val biz: String) {
    /**
     * Holds only the latest suggestion request; send does not store its request here.
     */
    private var request: CTHTTPRequest<Any>? = null
    private fun buildRequestJson(oldSelector: Boolean): String {
        val json = JSONObject()
        // The older endpoint gets only head and biz; platformId and locale are added just for the
        // newer one.
        if (!oldSelector) {
            json.put("platformId", 2)
                .put("locale", AppInfoConfig.getAppLanguage())
        }
        json.put("head", SOABodyHeadHelper.buildRequestHead(null))
        if (!TextUtils.isEmpty(biz)) {
            json.put("biz", biz)
        }
        return json.toString()
    }

    fun tourNewDistrictListModelToTourDistrictListFullModel(model: TourNewDistrictListModel): TourDistrictListFullModel {
        // Each category in model.data becomes one TourDistrictArea. Each of its dataInfos entries
        // becomes a tab whose model list holds its hot destinations first, flagged isRecommended,
        // then its regular destinations. Tab names and model lists are appended once per category,
        // so index i of verticalTabNameList and of verticalTabModelList both refer to category i.
        val fullModel = TourDistrictListFullModel()
        val areas = ArrayList<TourDistrictArea>()
        model.data?.forEach { tourDistrictCategoryData ->
            val categoryName = tourDistrictCategoryData.name

            val tourDistrictListModels = tourDistrictCategoryData.dataInfos
            val area = TourDistrictArea()
            val tabNames = ArrayList<String>()
            val modelLists = ArrayList<ArrayList<TourDistrictModel>>()
            val hotDistrictModels = ArrayList<TourDistrictModel>()
            val districtModels = ArrayList<TourDistrictModel>()

            tourDistrictListModels?.forEach {
                // models gathers only this tab's entries, while hotDistrictModels and
                // districtModels gather the entries of every tab in the category.
                val models = ArrayList<TourDistrictModel>()
                val areaNameData = it
                val hotDistrictList: ArrayList<HotDistrictInfo>? = areaNameData?.hotDestinations
                val districtList: ArrayList<DistrictInfo>? = areaNameData?.destinations
                tabNames.add(it.name)

                hotDistrictList?.forEach {
                    val model = TourDistrictModel()
                    model.name = it.name
                    model.displayName = it.displayName
                    model.districtId = it.districtId
                    model.isHkMoTw = it.isHkMoTw
                    model.isOverSeas = it.isOverSeas
                    model.badge = it.badge
                    model.imageUrl = it.imageUrl
                    model.isRecommended = true
                    hotDistrictModels.add(model)
                    models.add(model)
                }
                districtList?.forEach {
                    val model = TourDistrictModel()
                    model.name = it.name
                    model.displayName = it.displayName
                    model.districtId = it.districtId
                    model.isHkMoTw = it.isHkMoTw
                    model.isOverSeas = it.isOverSeas
                    model.pinYin = it.pinYin
                    model.firstLetter = it.firstLetter
                    model.isHot = it.isHot
                    model.isRecommended = false
                    districtModels.add(model)
                    models.add(model)
                }
                modelLists.add(models)
            }

            area.hotDistricts = hotDistrictModels
            area.districts = districtModels
            area.tabName = categoryName
            areas.add(area)
            fullModel.verticalTabNameList.add(tabNames)
            fullModel.verticalTabModelList.add(modelLists)
        }
        // Expects at least two categories, the first taken as domestic and the second as overseas;
        // the raw category data is kept as well.
        fullModel.domestic = areas[0]
        fullModel.overseas = areas[1]
        fullModel.data = model.data
        return fullModel
    }

    /**
     * success receives the parsed model; fail is called on a transport failure, a null parse
     * result or a parse exception.
     */
    fun send(success: (TourDistrictListFullModel) -> Unit, fail: () -> Unit) {
        // The flag selects both the endpoint and, in onResponse, the class the body is parsed
        // into, so the two must stay paired.
        val oldSelector = CommonUtil.getUrl4MCDConfigModel().tourCitySelector
        val url: RequestUrlsEnum = if (!oldSelector) {
            RequestUrlsEnum.GetDistrictList
        } else {
            RequestUrlsEnum.OldGetDistrictList
        }
        TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME,
            url,
            buildRequestJson(oldSelector),
            object : TourHttpCallBack() {
                override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                    fail()
                }

                override fun onResponse(response: String?) {
                    // Parsing and reshaping run on a background thread, so callers should not
                    // assume success or fail run on the main thread.
                    ThreadUtils.runOnBackgroundThread {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                val districtListModel: TourDistrictListFullModel?
                                if (oldSelector) {
                                    districtListModel =
                                        com.alibaba.fastjson.JSONObject.parseObject(
                                            response.toString(),
                                            TourDistrictListFullModel::class.java
                                        )
                                } else {
                                    val newDistrictListModel =
                                        com.alibaba.fastjson.JSONObject.parseObject(
                                            response.toString(),
                                            TourNewDistrictListModel::class.java
                                        )
                                    districtListModel =
                                        tourNewDistrictListModelToTourDistrictListFullModel(newDistrictListModel)
                                }

                                if (districtListModel != null) {
                                    success(districtListModel)
                                } else {
                                    fail()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                fail()
                            }
                        }
                    }
                }
            })?.apply {
            // Applied to the returned request, when there is one, so the callback is not delivered
            // on the main thread.
            this.setCallbackToMainThread(false)
        }
    }

    companion object {
        private val TAG: String = TourDistrictSender::class.java.simpleName
    }

    /**
     * pageIndex is 1-based, as counted by the controller, which raises it after each returned
     * page.
     */
    private fun buildSuggestionRequestJson(keyword: String, pageIndex: Int): String {
        val json = JSONObject()
        json.put("head", SOABodyHeadHelper.buildRequestHead(null))
        json.put("keyword", keyword)
        json.put("pageIndex", pageIndex)
        // The page size is fixed at 100. The controller compares the accumulated count with total
        // to know when paging ends.
        json.put("pageSize", 100)
        val clientInfo = JSONArray()
        val itemJson = JSONObject()
        //clientInfo 固定写死 key "pageid", value "10650037845"
        itemJson.put("key", "pageid").put("value", "10650037845")
        clientInfo.put(itemJson)
        json.put("clientInfo", clientInfo)
        //channel 固定写死 "Hybrid"
        json.put("channel", "Hybrid")
        // biz is sent only when non-empty, the same as in buildRequestJson.
        if (!TextUtils.isEmpty(biz)) {
            json.put("biz", biz)
        }
        return json.toString()
    }

    fun sendForSuggestion(
        keyword: String,
        pageIndex: Int,
        success: (TourDistrictSuggestListModel) -> Unit,
        fail: () -> Unit
    ) {
        //取消旧的请求
        this.request?.let {
            // The previous request is cancelled before the new one is sent; an exception from
            // cancelling is printed and does not stop the new request.
            try {
                TourServerSenderManager.cancelRequest(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val callBack = object : TourHttpCallBack() {
            override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                fail()
            }

            // Unlike send, parsing happens directly in this callback with no thread switch, and
            // any parse exception becomes fail.
            override fun onResponse(response: String?) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        val model =
                            com.alibaba.fastjson.JSONObject.parseObject(
                                response.toString(),
                                TourDistrictSuggestListModel::class.java
                            )
                        if (model != null) {
                            success(model)
                        } else {
                            fail()
                        }
                    } catch (e: Exception) {
                        fail()
                    }
                }
            }
        }
        val url = RequestUrlsEnum.GetDistrictListSuggest
        // Stored so the next sendForSuggestion call can cancel it.
        this.request = TourServerSenderManager.asyncPostWithTimeout(
            TourSenderModuleCode.TOUR_NATIVE_HOME, url, buildSuggestionRequestJson(keyword, pageIndex),
            callBack
        )
    }

}
