/*
 * Opens the tour departure-city selector and passes the user's pick on to the rest of the app.
 * open() works out which city to highlight and posts a CitySelectorLaunchTask to the UI thread.
 * That task builds the selector config, opens the selector and supplies a callback. On a
 * selection, the callback parses the city's extension JSON, may store the result as the common
 * departure city, and announces it on the event bus and the event center. Background work then
 * writes cache flags and history, or clears cached city lists when the extension cannot be parsed.
 */
package ctrip.android.tour.business.citylist

import android.text.TextUtils
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.eventbus.CtripEventBus
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.tour.business.TourEventBusModelResult
import ctrip.android.tour.business.citylist.model.CTTourCitySelectorCity
import ctrip.android.tour.business.citylist.model.CTTourCitySelectorExtensionModel
import ctrip.android.tour.business.viewmodel.CityResponseModel
import ctrip.android.tour.business.enums.TourPageEnum
import ctrip.android.tour.util.FastDoubleClickUtil
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.cache.CacheManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.citymanager.CurrentCityModel
import ctrip.business.citymapping.CTCityMappingUtils
import ctrip.business.cityselector.CTCitySelectorManager
import ctrip.business.cityselector.custom.CTCtripCityTransformers
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.business.cityselector.data.CTCitySelectorConfig
import ctrip.business.cityselector.data.CTCitySelectorSearchModel
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONObject

/**
 * Holds no mutable state of its own; each launch carries its inputs in a fresh
 * CitySelectorLaunchTask, so concurrent opens do not share fields here.
 */
object CTTourCitySelectorManager {
    /**
     * The two %s placeholders are filled in order by sourceType and an oversea flag of 0 or 1; for
     * example, sourceType 3 in mainland mode yields "...sourceType=3&oversea=0".
     */
    const val CRNURL =
        "/rn_tour_depart/_crn_config?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=departCitySearchResultPage&sourceType=%s&oversea=%s"

    /**
     * 打开接口 复写checked城市
     *
     * @param activity    实例
     * @param pageCateg   所属类型 Common - 普通类型 Around - 周边
     * @param pageFrom    当次调用页面来自何处 详见[TourEventBusModelResult]
     * @param sourceType  调用来源
     * @param highlightCityId      复写checked城市id 传递-1 则无复写
     * @param isInternal  是否是国内
     */
    fun open(
            activity: CtripBaseActivity?,
            pageCateg: CitySelectorCategory,
            pageFrom: String?,
            sourceType: Int,
            highlightCityId: Int,
            isInternal: Boolean
    ) {
        // Does nothing if the activity is null or finishing, or if the fast-double-click check
        // under key "6" reports a repeat tap, so rapid taps cannot open two selectors.
        if ((activity != null) && (!activity.isFinishing) && !FastDoubleClickUtil.isFastDoubleClick("6")) {
            // Any id above -1 counts as an override, including 0; every negative value falls back
            // to the stored current city for the Around or common category.
            val currentCityModel = if (highlightCityId > -1) {
                buildCurrentCityModel(highlightCityId, isInternal)
            } else CurrentCityManager.getCurrentCityModel(
                    if (CitySelectorCategory.Around == pageCateg) CurrentCityManager.CityCategory.around else CurrentCityManager.CityCategory.common
            )
            // The model passed on may still be null if the lookup returned none; the task repeats
            // the lookup before using it.
            launchSelector(activity, pageCateg, currentCityModel, pageFrom, sourceType)
        }
    }

    /**
     * Sets only the departure id and the internal flag; every other field keeps whatever
     * CurrentCityModel's constructor gives it.
     */
    private fun buildCurrentCityModel(cityId: Int, internal: Boolean): CurrentCityModel {
        val currentCityModel = CurrentCityModel()
        currentCityModel.departureCityId = cityId
        currentCityModel.isInternal = internal
        return currentCityModel
    }

    private fun launchSelector(
            activity: CtripBaseActivity,
            pageCateg: CitySelectorCategory,
            currentCityModel: CurrentCityModel?,
            pageFrom: String?,
            sourceType: Int
    ) {
        // The selector is opened from the UI thread whatever thread open() was called on.
        ThreadUtils.runOnUiThread(
                CitySelectorLaunchTask(
                        pageCateg,
                        currentCityModel,
                        sourceType,
                        pageFrom,
                        activity
                )
        )
    }

    /**
     * Captures the launch inputs so that run() and the callback it creates read fixed values, even
     * though the callback fires later, after the user acts.
     */
    private class CitySelectorLaunchTask(
            private val pageCateg: CitySelectorCategory,
            private val currentCityModel: CurrentCityModel?,
            private val sourceType: Int,
            private val pageFrom: String?,
            private val activity: CtripBaseActivity
    ) : Runnable {
        override fun run() {
            val cityCategory = if (CitySelectorCategory.Around == pageCateg)
                CurrentCityManager.CityCategory.around
            else CurrentCityManager.CityCategory.common
            // Shadows the field with a non-null-preferred value; a second lookup covers the case
            // where open() passed null.
            val currentCityModel = currentCityModel
                    ?: CurrentCityManager.getCurrentCityModel(cityCategory)
            val departureCityModel = CTCitySelectorCityModel()
            // When there is no model at all, the highlighted city falls back to id 2 and the fixed
            // default name.
            departureCityModel.globalId = currentCityModel?.departureCityId ?: 2
            departureCityModel.name = currentCityModel?.departureCityName ?: "上海"
            // Only an explicit false marks the city as not mainland; a null model or a null flag
            // both give 1.
            departureCityModel.isMainLand = if (currentCityModel?.isInternal != false) 1 else 0
            // The oversea flag comes from CurrentCityManager.isInternal(), not from the
            // highlighted model, so a highlighted overseas city can still produce oversea=0.
            val crnUrl = ctrip.android.reactnative.CRNURL(
                    String.format(
                            CRNURL, sourceType, if (CurrentCityManager.isInternal()) 0 else 1
                    )
            ).url
            val searchModel = CTCitySelectorSearchModel()
            searchModel.hintText = "出发城市（如北京/beijing/bj）"
            searchModel.crnSearchUrl = crnUrl
            // Any pageFrom not in these four values, null included, maps to TourPageEnum.Default.
            val pageEnum: TourPageEnum = when (pageFrom) {
                TourEventBusModelResult.vacHome -> TourPageEnum.VacationHome
                TourEventBusModelResult.search -> TourPageEnum.Search
                TourEventBusModelResult.aroundHome -> TourPageEnum.Around
                TourEventBusModelResult.groupHome -> TourPageEnum.GroupTravel
                else -> TourPageEnum.Default
            }
            val locationHandler = CTTourSelectorCityLocationHandler(activity, pageEnum)
            val dataDownLoader = CTTourSelectorCityDataDownLoader(activity, pageCateg)
            dataDownLoader.pageatab = pageFrom
            // uses the model passed in, not the fallback looked up above
            dataDownLoader.isInLand = this.currentCityModel?.isInternal ?: true
            // Captured before the selector opens, so that onSelected and onCancel can detect that
            // the location id changed while the selector was showing.
            val tempLocationCityId: Int = CurrentCityManager.getLocationCityId()
            val callback = object : CTCitySelectorConfig.CTCitySelectorCallback {
                override fun onSelected(cityModel: CTCitySelectorCityModel?) {
                    if (cityModel != null) {
                        var responseModel: CTTourCitySelectorCity?
                        var extensionModel: CTTourCitySelectorExtensionModel? = null
                        // GS_DISTRICT and BASE entries carry a wrapper whose responseModel holds
                        // the city; every other source type carries the city JSON directly. Only
                        // the wrapper path leaves extensionModel non-null, and that later decides
                        // whether a selector log is uploaded.
                        if (TextUtils.equals(cityModel.sourceType, CTCityMappingUtils.GS_DISTRICT)
                                || TextUtils.equals(cityModel.sourceType, CTCityMappingUtils.BASE)
                        ) {
                            extensionModel = JsonHelper.parseObject(
                                    cityModel.extension, CTTourCitySelectorExtensionModel::class.java
                            )
                            responseModel = extensionModel?.responseModel
                        } else {
                            responseModel = JsonHelper.parseObject(
                                    cityModel.extension,
                                    CTTourCitySelectorCity::class.java
                            )
                        }
                        if (responseModel != null) {
                            // Only GS_DISTRICT entries count as the located city; a BASE entry
                            // parsed through the wrapper is still a manual choice.
                            val isLocatedCity = TextUtils.equals(
                                cityModel.sourceType,
                                CTCityMappingUtils.GS_DISTRICT
                            )
                            // A null lat or lng stays null through the safe call rather than
                            // becoming a number.
                            val lat = responseModel.lat?.toDouble()
                            val lon = responseModel.lng?.toDouble()
                            val globalId = cityModel.globalId
                            val departureCityName = responseModel.departureCityName
                            val isMainLand = cityModel.isMainLand == 1
                            // Missing ids default to 0 and missing names to the empty string, so
                            // the JSON and event model below never carry nulls for these fields.
                            val provinceId = responseModel.provinceId ?: 0
                            val saleCityId = responseModel.saleCityId ?: 0
                            val saleCityName = responseModel.saleCityName ?: ""
                            val displayName = responseModel.displayName ?: ""
                            val isHkMoTw = responseModel.isHkMoTw

                            // The search page only receives the event. Every other page also
                            // updates the stored departure city, always under the common category
                            // even when opened from Around, and records whether the city was
                            // picked by hand.
                            if (!TextUtils.equals(TourEventBusModelResult.search, pageFrom)) {
                                if (isLocatedCity) {
                                    CacheManager.setChoosedCity(false)
                                } else {
                                    // 如果手动选择了城市，那么手动选择的城市优先级最高
                                    CacheManager.setChoosedCity(true)
                                }
                                CurrentCityManager.setCityModel4Departure(
                                        lon, lat, globalId, departureCityName, saleCityId, saleCityName,
                                        isMainLand, CurrentCityManager.CityCategory.common, provinceId
                                )
                            }

                            val cityModelResponse = CityResponseModel()
                            cityModelResponse.departureCityId = globalId
                            cityModelResponse.departureCityName = departureCityName
                            cityModelResponse.isInternal = isMainLand
                            cityModelResponse.provinceId = provinceId
                            cityModelResponse.saleCityId = saleCityId
                            cityModelResponse.saleCityName = saleCityName
                            cityModelResponse.isLocatedCity = isLocatedCity
                            cityModelResponse.displayName = displayName
                            cityModelResponse.pinYin = responseModel.pinYin ?: ""
                            cityModelResponse.departureEName = responseModel.departureEName ?: ""
                            cityModelResponse.isHkMoTw = isHkMoTw

                            // The selection is announced twice: as a typed model on the event bus,
                            // and as JSON under "tour_city_model" on the event center. The JSON
                            // omits pinYin and departureEName.
                            val globalEventBusModel = TourEventBusModelResult()
                            globalEventBusModel.cityModel = cityModelResponse
                            globalEventBusModel.eventType = TourEventBusModelResult.EVENT_TYPE_CITY_MODEL
                            globalEventBusModel.pageFrom = pageFrom ?: ""
                            CtripEventBus.post(globalEventBusModel)
                            val result = JSONObject()
                            result.put("departureCityId", globalId)
                            result.put("departureCityName", departureCityName)
                            result.put("isInternal", isMainLand)
                            result.put("provinceId", provinceId)
                            result.put("saleCityId", saleCityId)
                            result.put("saleCityName", saleCityName)
                            result.put("isLocatedCity", isLocatedCity)
                            result.put("displayName", displayName)
                            result.put("isHkMoTw", isHkMoTw)
                            CtripEventCenter.getInstance().sendMessage("tour_city_model", result)

                            // Compares against the id captured at launch; if the location changed
                            // meanwhile, the previous id is kept under "tour_pre_location_city_id"
                            // with 10 as the third argument.
                            if (CurrentCityManager.getLocationCityId() != tempLocationCityId) {
                                // 新的定位与现有的不同，暂时缓存上一次定位结果
                                CTTourDBCacheUtil.getInstance().put(
                                        "tour_pre_location_city_id",
                                        tempLocationCityId.toString(),
                                        10
                                )
                            }
                            // Cache writes, history and log upload run off the UI thread, after
                            // the events have already been posted.
                            ThreadUtils.runOnBackgroundThread(Runnable {
                                // The try/catch keeps a failing flag write from stopping
                                // saveHistory and the log upload that follow.
                                try {
                                    CTTourDBCacheUtil.getInstance().put(
                                            "departureCitySelected",
                                            CTTourDBCacheUtil.getTrue(),
                                            7200
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                saveHistory(cityModelResponse, cityCategory)
                                if (extensionModel != null) {
                                    uploadCitySelectorLog(
                                            extensionModel, cityCategory, pageFrom ?: "", sourceType
                                    )
                                }
                            })
                        } else {
                            // When the extension cannot be parsed into a city, no event is posted
                            // and the cached city lists are removed instead.
                            ThreadUtils.runOnBackgroundThread(CacheClearTask)
                        }
                    }
                }

                // Cancelling sends the back log for pageFrom and repeats the location-change
                // caching that onSelected does, but changes no stored city.
                override fun onCancel() {
                    uploadslctstcity_back(pageFrom)
                    if (CurrentCityManager.getLocationCityId() != tempLocationCityId) {
                        // 新的定位与现有的不同，暂时缓存上一次定位结果
                        CTTourDBCacheUtil.getInstance().put(
                                "tour_pre_location_city_id",
                                tempLocationCityId.toString(),
                                10
                        )
                    }
                }
            }

            // The config ties together the search box, data downloader, highlighted city, location
            // handler and callback built above; open() below hands it to the shared selector.
            val config = CTCitySelectorConfig.Builder()
                    .setBizType("vacation_home")
                    .setTitle("选择出发站")
                    .setCTCitySelectorSearchModel(searchModel)
                    .setCTCitySelectorDataDownloader(dataDownLoader)
                    .setCTCitySelectorCurrentCity(departureCityModel)
                    .setCTCtripCityTransformer(CTCtripCityTransformers.htl())
                    .setCTCitySelectorCityLocationHandler(locationHandler)
                    .setCallback(callback)
                    .build()
            CTCitySelectorManager.open(activity, config)
        }
    }

    /**
     * A single shared Runnable, since it carries no state; it removes these four cache keys, run
     * from the background thread when parsing fails.
     */
    private object CacheClearTask : Runnable {
        override fun run() {
            CTTourDBCacheUtil.getInstance().remove("cttour_ctsl_cache_oversea_common_test")
            CTTourDBCacheUtil.getInstance().remove("cttour_ctsl_cache_oversea_common_prd")
            CTTourDBCacheUtil.getInstance().remove("cttour_ctsl_cache_inland_common_prd")
            CTTourDBCacheUtil.getInstance().remove("cttour_ctsl_cache_inland_common_tst")
        }
    }
}
