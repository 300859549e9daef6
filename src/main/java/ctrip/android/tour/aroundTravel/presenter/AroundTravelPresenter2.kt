/*
 * Coordinates the around-travel screen: it decides whether to locate the user, loads page sections
 * from a local database cache and from AroundTravelController, writes fresh results back to the
 * cache, and pushes them to AroundTravelView on the UI thread. Each load method follows one
 * pattern: it replays the cached copy when useCache is set, then requests from the network when
 * nothing is cached or needLoad is set. The controller is built with this presenter, whose
 * overridden callbacks cache, render or forward results to the external listener. Location results
 * arrive through CityLocationListener, LocationManager and the CallBackObjectV2 hooks.
 */
package ctrip.android.tour.aroundTravel.presenter

import android.content.Context
import android.support.v4.app.Fragment
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.location.CTCoordinate2D
import ctrip.android.location.CTCoordinateType
import ctrip.android.location.CTLocation
import ctrip.android.location.CTLocationListener
import ctrip.android.location.CTLocationManager
import ctrip.android.location.CTLocationUtil
import ctrip.android.tour.aroundTravel.AroundSwitchHelper
import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback2
import ctrip.android.tour.aroundTravel.callback.AroundTravelView
import ctrip.android.tour.aroundTravel.model.AroundTravelController
import ctrip.android.tour.aroundTravel.model.AroundTravelInfo
import ctrip.android.tour.aroundTravel.model.PushOrDetail
import ctrip.android.tour.aroundTravel.model.PushProduct
import ctrip.android.tour.aroundTravel.model.SpecialSaleInfo
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.business.enums.TourPageEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.extra.LocationCitySender
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel
import ctrip.android.tour.util.Const
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.LocationManager
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.cache.CacheManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.BlocksInfo
import ctrip.android.tour.vacationhome.model.HomePageFlowCardsInfoV2
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo
import ctrip.business.ubt.CtripActionLogUtil

/**
 * Most view updates go through activity?.runOnUiThread, so with a null activity results are still
 * cached but not rendered; view may also be null.
 */
class AroundTravelPresenter2(
	private val context: Context?,
	private val activity: CtripBaseActivity?,
	private val fragment: Fragment?,
	val view: AroundTravelView?,
	private val listener: AroundTravelCallback2
) : AroundTravelCallback2, BaseSend.CallBackObjectV2<LocationCityResponseModel>, LocationManager.LocationCallBack {

	/**
	 * Each section caches under its own key, so around info, flow cards and today's market never
	 * overwrite each other; today's market is stored as a JSON string, the others as objects.
	 */
	private val aroundInfoCacheKey = "around_travel_info_v2"
	private val flowCardsCacheKey = "around_travel_flowcards_v2"
	private val todayMarketCacheKey = "around_travel_today_market_v2"

	/**
	 * Stays null when no context is given; every cache read then yields null and every put is
	 * skipped, so each load falls through to its network request.
	 */
	private var cacheUtil: CTTourDBCacheUtil? = null
	private var locatingToken: Any? = null
	/**
	 * Constructed with this presenter, so the callback overrides below are where its results can
	 * come back.
	 */
	private val request: AroundTravelController = AroundTravelController(context, this)

	init {
		if (context != null) {
			cacheUtil = CTTourDBCacheUtil.getInstance()
		}
	}

	/**
	 * Entry point of the CallBackObjectV2 contract that CityLocationListener hands to
	 * LocationCitySender; a non-null value of another type would throw ClassCastException at the
	 * cast.
	 */
	override fun CallbackFunction(isSuccess: Boolean, data: Any?) {
		onLocationCityChanged(isSuccess, data as LocationCityResponseModel?)

	}

	/**
	 * With the city picker switch on, loading goes through the locate flow; otherwise cached
	 * around info is shown and refreshed from the network at once, the departure city name is set
	 * directly rather than via runOnUiThread, and a coordinate lookup starts.
	 */
	fun loadData() {
		if (AroundSwitchHelper.shouldShowCityPicker()) {
			startLocationLoad()
		} else {
			loadAroundInfo(true, true)
			view?.setDepartureCityName(CurrentCityManager.getDepartureCityName())
			loadAfterLocate(context)
		}
	}

	private fun startLocationLoad() {
		// No chosen city: show cached info and request only if the cache is empty, then start
		// locating with this as the LocationManager callback; with a chosen city, always reload
		// from the network and run the coordinate lookup.
		if (!CacheManager.isChoosedCity()) {
			reloadAroundInfo(true, false)

			locatingToken = LocationManager.startLocating(
				TourPageEnum.Around,
				activity,
				fragment,
				this
			)
		} else {
			reloadAroundInfo(true, true)

			loadAfterLocate(context)
		}
	}

	fun loadAfterLocate(context: Context?){
		startLocating2(context, this)
	}

	/**
	 * Results go to CityLocationListener, which turns a coordinate into a LocationCitySender
	 * request answered through callback.
	 */
	private fun startLocating2(context: Context?, callback: BaseSend.CallBackObjectV2<LocationCityResponseModel>) {
		CTLocationManager.getInstance(context).startLocating(
			15000,
			true,
			CityLocationListener(callback),
			false
		)
	}


	fun onLocationCityChanged(isSuccess: Boolean, responseModel: LocationCityResponseModel?) {
	}

	override fun success(responseModel: LocationCityResponseModel?) {
		//定位成功
		activity?.runOnUiThread {
			view?.locateSuccess(responseModel)
		}
	}

	/**
	 * Reports the failure to the view, then logs a trace whose payload nests the current city
	 * params and an empty type under the key data.
	 */
	override fun failure(failedType: CTLocation.CTLocationFailType?) {
		//定位失败
		activity?.runOnUiThread {
			view?.failed2Locate()
			val data = java.util.HashMap<String, Any?>()
			AroundTravelUtil.putCityParams(data, CurrentCityManager.getCurrentCityModel())
			data["type"] = ""
			val tdata = java.util.HashMap<String, Any?>()
			tdata["data"] = data
			CtripActionLogUtil.logTrace("o_around_slctstcity_locatefail", tdata)
		}
	}

	fun loadAroundInfo(useCache: Boolean, needLoad: Boolean) {
		loadAroundInfoInternal(useCache, needLoad, saveCache = false)
	}

	/**
	 * Same as loadAroundInfo except that saveCache = true is passed on to loadRecommend.
	 */
	fun reloadAroundInfo(useCache: Boolean, needLoad: Boolean) {
		loadAroundInfoInternal(useCache, needLoad, saveCache = true)
	}

	/**
	 * Example: useCache=true, needLoad=false with a cached entry shows it and sends no request;
	 * with no entry nothing is shown and loadRecommend runs. The replay passes saveCache=false, so
	 * the cached copy is not written again.
	 */
	private fun loadAroundInfoInternal(useCache: Boolean, needLoad: Boolean, saveCache: Boolean) {
		val cacheObj = cacheUtil?.getAsObject(aroundInfoCacheKey, AroundTravelInfo::class.java)
		val cacheInfo = cacheObj as? AroundTravelInfo
		if (cacheInfo != null && useCache) {
			showTravelInfo(cacheInfo, false, false)
		}
		if (cacheInfo == null || needLoad) {
			request.loadRecommend(
				CurrentCityManager.getSaleCityId(),
				CurrentCityManager.getDepartureCityId(),
				saveCache
			)
		}
	}

	fun loadFlowCards(useCache: Boolean, needLoad: Boolean) {
		// Cached cards go through onFlowCardsLoaded with saveCache=false, so they are rendered but
		// not stored again.
		val cacheObj = cacheUtil?.getAsObject(flowCardsCacheKey, HomePageFlowCardsInfoV2::class.java)
		val cacheCards = cacheObj as? HomePageFlowCardsInfoV2
		if (cacheCards != null && useCache) {
			onFlowCardsLoaded(cacheCards, false)
		}
		if (cacheCards == null || needLoad) {
			request.loadDetail()
		}
	}

	fun loadTodayMarket(useCache: Boolean, needLoad: Boolean) {
		// Stored as a JSON string and parsed back into SpecialSaleInfo objects before use.
		val cacheJson = cacheUtil?.getAsStringDefault(todayMarketCacheKey, null)
		val cacheList: List<SpecialSaleInfo>? = JsonHelper.parseArray(cacheJson, SpecialSaleInfo::class.java)
		if (cacheList != null && useCache) {
			// The replay reports success=true, so onTodayMarketLoaded writes the same list back to
			// the cache.
			onTodayMarketLoaded(true, cacheList, false)
		}
		if (cacheList == null || needLoad) {
			val saleCityId = CurrentCityManager.getSaleCityId()
			val departureCityId = CurrentCityManager.getDepartureCityId()
			request.loadProducts(saleCityId, departureCityId)
		}
	}

	fun loadSearchCopy(useCache: Boolean, needLoad: Boolean) {
		// Any exception is logged and swallowed, so no request is made if the cache read throws.
		try {
			val cacheObj = cacheUtil?.getAsObject(Const.index_searchDefaultCopyCacheKey, SearchDefaultCopyInfo::class.java)
			val cacheInfo = cacheObj as? SearchDefaultCopyInfo
			// Unlike the other loaders, this calls showDefaultCopy even without a cache entry;
			// showDefaultCopy ignores null.
			if (useCache) {
				showDefaultCopy(cacheInfo)
			}
			if (cacheInfo == null || needLoad) {
				request.loadSaleInfo()
			}
		} catch (e: Exception) {
			CTTourLogUtil.e("初始化推荐产品异常", e.message)
		}
	}

	/**
	 * Writes only when saveCache is set and data is non-null; the view's fromNetwork arguments
	 * receive saveCache, not fromNetwork.
	 */
	override fun showTravelInfo(data: AroundTravelInfo?, fromNetwork: Boolean, saveCache: Boolean) {
		if (saveCache && data != null) {
			cacheUtil?.put(aroundInfoCacheKey, data)
		}
		val mAdvertisements = data?.getAdvertisements()
		activity?.runOnUiThread {
			view?.initMarketing(mAdvertisements, saveCache)
			view?.initTenGrids(data, saveCache)
		}
	}

	/**
	 * Stores non-null cards on a saving load, then on the UI thread clears the flow delegates
	 * before renderFlowCards rebuilds them, so old units are dropped first.
	 */
	override fun onFlowCardsLoaded(flowCards: HomePageFlowCardsInfoV2?, saveCache: Boolean) {
		if (saveCache && flowCards != null) {
			cacheUtil?.put(flowCardsCacheKey, flowCards)
		}
		activity?.runOnUiThread {
			view?.clearFlowDelegateRefreshLayout()
			renderFlowCards(flowCards, saveCache)
		}
	}

	override fun onTodayMarketLoaded(success: Boolean, data: Any?, fromNetwork: Boolean) {
		// as? only checks that data is a List; element types are erased, so SpecialSaleInfo is not
		// verified here.
		val productList = data as? List<SpecialSaleInfo>
		// Any successful non-null list is cached, including one replayed from the cache.
		if (success && productList != null) {
			cacheUtil?.put(todayMarketCacheKey, JsonHelper.toJson(productList))
		}
		activity?.runOnUiThread {
			view?.initTodayMarket(success, productList, fromNetwork)
		}
	}

	/**
	 * Runs on the UI thread from onFlowCardsLoaded; fromNetwork here carries the saveCache flag.
	 */
	private fun renderFlowCards(v2: HomePageFlowCardsInfoV2?, fromNetwork: Boolean) {
		var blocksInfos: ArrayList<BlocksInfo>? = null
		// In this branch currentPageTab is null, so carousels is always null and the scroll unit
		// view is always cleared with null before returning.
		if (v2 == null || v2.currentPageTab == null) {
			val carousels = v2?.currentPageTab?.getCarousels()
			var carouselsSize = 0
			if (carousels != null) {
				carouselsSize = carousels.size
			}
			if (carouselsSize == 0) {
				//轮播图为0个才置空
				view?.initScrollBICUnitsView(false, null, fromNetwork)
			}
			var blocksInfosSize = 0
			if (v2 != null) {
				val currentPageTab = v2.currentPageTab
				if (currentPageTab != null) {
					blocksInfos = currentPageTab.getBlocks()
				}
				if (blocksInfos != null) {
					blocksInfosSize = blocksInfos.size
				}
			}
			return
		}
		//页签
		val currentPageTab = v2.currentPageTab
		if (currentPageTab != null) {
			blocksInfos = currentPageTab.getBlocks()
		}
		// A tab with no blocks returns before any unit is rendered.
		if (blocksInfos == null) {
			return
		}
		// The scroll unit view gets the whole tab before the per-block units are added in list
		// order.
		view?.initScrollBICUnitsView(false, v2.currentPageTab, fromNetwork)
		val size = blocksInfos.size
		// Types match case-insensitively; for example, blocks typed Product, banner and DEST call
		// initProductUnitsView and initDestUnitView, skip banner, then refresh the layout once.
		for (i in 0 until size) {
			if ("product".equals(blocksInfos[i].type, ignoreCase = true)) {
				view?.initProductUnitsView(false, blocksInfos[i].productUnit, fromNetwork)


			} else if ("bicard".equals(blocksInfos[i].type, ignoreCase = true)) {
				view?.initBICUnitsView(false, blocksInfos[i].getBICardUnit(), fromNetwork)
			} else if ("dest".equals(blocksInfos[i].type, ignoreCase = true)) {
				view?.initDestUnitView(blocksInfos[i].destUnit, fromNetwork)
			}
		}
		view?.refreshLayoutAfterUpdata()
	}

	/**
	 * Only a SearchDefaultCopyInfo triggers a view update; null or other types are ignored.
	 */
	override fun showDefaultCopy(data: Any?) {
		val info = data as? SearchDefaultCopyInfo
		if (info != null) {
			activity?.runOnUiThread {
				view?.initDefaultCopyWriter(info.defaultCopyWriter)
			}
		}
	}

	/**
	 * Controller errors reach the view here, while onErrorType and the push callbacks are passed
	 * to the external listener unchanged.
	 */
	override fun showError(type: Int) {
		activity?.runOnUiThread {
			view?.setError(type)
		}
	}

	override fun showPushOrDetail(detail: PushOrDetail, saveCache: Boolean) {
		listener.showPushOrDetail(detail, saveCache)
	}

	override fun showPushProducts(list: List<PushProduct>, saveCache: Boolean) {
		listener.showPushProducts(list, saveCache)
	}

	override fun onErrorType(type: Int) {
		listener.onErrorType(type)
	}

	/**
	 * A Kotlin nested class without inner, so it holds no presenter reference, only the callback
	 * it forwards to.
	 */
	class CityLocationListener(
		private val callback: BaseSend.CallBackObjectV2<LocationCityResponseModel>?
	) : CTLocationListener() {
		/**
		 * Ignores gpsLocate and reads the library's cached coordinate instead; if none exists, it
		 * logs and sends no city request.
		 */
		override fun onCoordinateSuccess(gpsLocate: CTCoordinate2D?) {
			val lbsLocate: CTCoordinate2D? = CTLocationUtil.getCachedCoordinate()
			if (lbsLocate == null) {
				CTTourLogUtil.e("定位成功,返回数据为null")
			} else {
				val glat = lbsLocate.latitude
				val glng = lbsLocate.longitude
				val low_accuracy = CTLocationUtil.isDemosticLocation(lbsLocate)
				val loctype: CTCoordinateType = lbsLocate.coordinateType
				// Arguments go longitude first, then latitude; the request is sent only when a
				// callback exists.
				val sender = LocationCitySender(glng, glat, low_accuracy, loctype, TourPageEnum.Around)
				if (callback != null) {
					sender.Send(callback)
				}
			}
		}

	}


}
