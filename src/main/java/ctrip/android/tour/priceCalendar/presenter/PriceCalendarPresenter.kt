/*
 * Drives the price calendar screen by loading calendar data, the price description, product ids,
 * tour info, the year-month price map and the IM entry, and passing each result to
 * PriceCalendarView. Each load reads PriceCalendarCache first, replays any hit through its own
 * callback with refreshing=false, and sends a request through calendarSender when the cache is
 * empty or a refresh is forced. Results that arrive with refreshing=true are stored into the cache
 * and into PriceCalendarUtil state. The calendar-data callback is the hub: it starts the dependent
 * loads and sets up passengers, cities, proposal flags and multi-line info before the view's
 * number box and footer are built.
 */
package ctrip.android.tour.priceCalendar.presenter

import android.content.Context
import android.text.TextUtils

import ctrip.android.tour.business.presenter.VacationBasePresenter
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.priceCalendar.delegates.numberBoxDelegate.DiyNumberBoxDelegate
import ctrip.android.tour.priceCalendar.model.CalendarDataInfo
import ctrip.android.tour.priceCalendar.model.ChildData
import ctrip.android.tour.priceCalendar.model.CityInfo
import ctrip.android.tour.priceCalendar.model.CommonPassengerInfo
import ctrip.android.tour.priceCalendar.model.Error
import ctrip.android.tour.priceCalendar.model.ErrorStrings
import ctrip.android.tour.priceCalendar.model.MultiLineInfo
import ctrip.android.tour.priceCalendar.model.PassengerInfo
import ctrip.android.tour.priceCalendar.model.PriceCalendarInfo
import ctrip.android.tour.priceCalendar.model.PriceCalendarModel
import ctrip.android.tour.priceCalendar.model.ProposalFlgs
import ctrip.android.tour.priceCalendar.model.TourInfo
import ctrip.android.tour.priceCalendar.model.WechatConfig
import ctrip.android.tour.priceCalendar.model.WechatShareData
import ctrip.android.tour.priceCalendar.utils.PriceCalendarBuryPoint
import ctrip.android.tour.priceCalendar.utils.PriceCalendarCache
import ctrip.android.tour.priceCalendar.utils.PriceCalendarParams
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback
import ctrip.android.tour.priceCalendar.view.PriceCalendarView
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo
import ctrip.android.tour.vacationDetail.modelV4.XRecommend
import ctrip.business.login.CtripLoginManager

import java.util.ArrayList
import java.util.TreeMap
import java.util.regex.Pattern

class PriceCalendarPresenter(private val context: Context?, private val mPriceCalendarView: PriceCalendarView)
    : VacationBasePresenter(), PriceCalendarCallback {
    /**
     * Shared cache instance passed to every PriceCalendarCache read and write in this class.
     */
    private val dbCacheUtil: CTTourDBCacheUtil = CTTourDBCacheUtil.getInstance()
    /**
     * Built with this presenter, which implements PriceCalendarCallback; every outgoing request in
     * this class goes through this sender.
     */
    private val calendarSender: PriceCalendarModel = PriceCalendarModel(this, this)
    var lineName: String? = null
    var showIntentSheet = false
    var imArgument: String = ""

    val selectionParams: PriceCalendarParams? = PriceCalendarParams()
    var commonPassenger: CommonPassengerInfo? = null

    /**
     * Flags remembered from the last refreshAll call. onCalendarDataFetched combines them with its
     * own refreshing argument to decide how the dependent loads run.
     */
    private var refreshing = false
    private var forceRefresh = false

    /**
     * Entry point for a full reload; does nothing when PriceCalendarUtil has no query info. The
     * flags are stored before any load starts because a cache hit calls onCalendarDataFetched
     * synchronously, and that callback reads them.
     */
    fun refreshAll(refreshing: Boolean, forceRefresh: Boolean) {
        PriceCalendarUtil.getQueryInfo(this) ?: return
        this.refreshing = refreshing
        this.forceRefresh = forceRefresh
        PriceCalendarCache.setCacheEnabled(false)
        refreshCalendarInfo(refreshing, forceRefresh)
        refreshPriceInfo(refreshing, forceRefresh)
        // Product ids are always replayed from cache when present and always requested again,
        // whatever the arguments.
        refreshProductIds(true, true)
        // Forced, so the common-passenger request is sent whenever the user is logged in.
        fetchPassengerInfo(false, true)
    }

    override fun onPriceInfoFetched(priceInfo: PriceInfo?, refreshing: Boolean) {
        mPriceCalendarView.refreshTips(priceInfo, refreshing)
    }

    override fun onWechatConfigFetched(wechatConfig: WechatConfig?, refreshing: Boolean) {
        if (refreshing) {
            PriceCalendarUtil.setWechatConfig(wechatConfig, this)
        }
        mPriceCalendarView.refreshShare(wechatConfig)
    }

    override fun onWechatShareDataFetched(wechatShareData: WechatShareData?, refreshing: Boolean) {
        mPriceCalendarView.go2Share(wechatShareData)
    }

    /**
     * The product id list is handed to PriceCalendarUtil for both cached and fresh results, but
     * only fresh results overwrite the cache.
     */
    override fun onProductIdsFetched(productIds: List<Int>?, refreshing: Boolean) {
        if (refreshing) {
            PriceCalendarCache.setSdpToolIds(dbCacheUtil, productIds)
        }
        PriceCalendarUtil.setSelectedProductIds(this, productIds)
    }

    /**
     * Tour info updates util state and cache only when refreshing is true. The view is told the
     * load finished in both cases, and the loaded flag feeds the inventory tracking.
     */
    override fun onTourInfoFetched(tourInfoList: ArrayList<TourInfo>?, refreshing: Boolean) {
        if (refreshing) {
            PriceCalendarUtil.setTourList(tourInfoList, this)
            PriceCalendarCache.setTourInfoList(dbCacheUtil, tourInfoList, this)
        }
        mPriceCalendarView.completeFetchTourInfo()
        tourInfoLoaded = true
        postBuryPointTrack()
    }

    /**
     * The cache keeps the full description. Only tour2 products show the min-price remark; other
     * products get a null description view.
     */
    override fun onPriceCalendarInfoFetched(priceCalendarInfo: PriceCalendarInfo?, refreshing: Boolean) {
        if (refreshing) {
            PriceCalendarCache.setDescription(dbCacheUtil, priceCalendarInfo, this)
        }

        val priceDescription = priceCalendarInfo?.minPrice?.priceRemark
        if (PriceCalendarUtil.isTour2(this)) {
            mPriceCalendarView.initPriceDescriptionView(priceDescription, refreshing)
        } else {
            mPriceCalendarView.initPriceDescriptionView(null, refreshing)
        }
    }

    override fun onErrorOccurred(error: Error) {
        mPriceCalendarView.initErrorView(error)
    }

    /**
     * Fresh data (refreshing=true) is cached first, so the dependent steps below read the same
     * data from PriceCalendarUtil.
     */
    override fun onCalendarDataFetched(calendarDataInfo: CalendarDataInfo, refreshing: Boolean) {
        if (refreshing) {
            PriceCalendarUtil.setCalendarData(calendarDataInfo, this)
            PriceCalendarCache.setCalendarDataInfo(dbCacheUtil, calendarDataInfo, this)
        }

        // Trace with refreshAll(true, true) and a cache hit. The cached replay arrives with
        // refreshing=false, so dependents get shouldUpdate=true and forceUpdate=false: they replay
        // their own caches and request only on a miss. The later network result arrives with
        // refreshing=true, so dependents get shouldUpdate=false and forceUpdate=true: they request
        // fresh data without replaying the cache again.
        refreshYearMonthMap(this.refreshing && !refreshing, forceRefresh && refreshing)
        refreshIMEntry(this.refreshing && !refreshing, forceRefresh && refreshing)
        if (!PriceCalendarUtil.isTour2(this)) {
            updatePassengerInfoFromBook(calendarDataInfo, dbCacheUtil)
        } else {
            updatePassengerInfoFromVisit(calendarDataInfo, dbCacheUtil)
        }

        updateCityInfo(calendarDataInfo)
        updateProposalFlags(calendarDataInfo)
        // Must run before updateQueryInfo, which sets the multiline flag from the list this step
        // stores.
        if (PriceCalendarUtil.isTour2(this)) {
            buildMultiLineInfos(calendarDataInfo, this.refreshing && !refreshing, forceRefresh && refreshing)
        }
        updateQueryInfo(calendarDataInfo)
        // Tour2 products with several travel options load tour info for the main product only.
        // Multi-line tour2 products already loaded it in buildMultiLineInfos.
        if (PriceCalendarUtil.isTour2(this) && PriceCalendarUtil.isMultiTravel2(this)) {
            requestSingleProduct(this.refreshing && !refreshing, forceRefresh && refreshing)
        }
        mPriceCalendarView.initNumBoxView(calendarDataInfo, refreshing)
        mPriceCalendarView.initFooterNextBtnView()

        if (PriceCalendarUtil.isTour2(this)) {
            mPriceCalendarView.refreshWhenNoneDateSelect()
        }
        requestCalendarStatus()
    }

    /**
     * Logging runs on a new thread each time tour info or the year-month map arrives. For tour2 it
     * is gated on both loads having finished; for other products it logs on every call.
     */
    private fun postBuryPointTrack() {
        Thread {
            if (PriceCalendarUtil.isTour2(this@PriceCalendarPresenter)) {
                tryTrackBuryPoint()
            } else {
                PriceCalendarBuryPoint.logInventory(this@PriceCalendarPresenter)
            }
        }.start()
    }

    /**
     * Set to true by onTourInfoFetched and onYearMonthMapFetched and never reset here. Once both
     * are true, every later tour2 callback logs the inventory again.
     */
    private var tourInfoLoaded = false
    private var calendarLoaded = false

    private fun tryTrackBuryPoint() {
        if (tourInfoLoaded && calendarLoaded) {
            PriceCalendarBuryPoint.logInventory(this)
        }
    }

    /**
     * Applies the recommendation result. Only a success string equal to "Success" marks the
     * calendar bookable; any other value clears the calendar flag and decides which message to
     * show.
     */
    override fun onRecommendFetched(
        recommend: XRecommend?, success: String,
        adultCount: Int, childCount: Int,
        error: String, refreshing: Boolean
    ) {
        if (refreshing) {
            PriceCalendarUtil.setRecommend(recommend, this)
            if (TextUtils.equals(success, "Success")) {
                PriceCalendarUtil.setCalendarFlag(true, this)
            } else {
                var shouldAlert = true
                PriceCalendarUtil.setCalendarFlag(false, this)

                // Passenger limit is checked first. Its unbook toast also suppresses the generic
                // unbookable message below.
                val passengerLimitReached = PriceCalendarUtil.checkPassengerCount(this.context, this)
                if (passengerLimitReached) {
                    showUnbookToast(true)
                    shouldAlert = false
                }
                // Short-circuit order matters: checkInventoryExceeded shows its own toast and log,
                // and it runs only when the proposal limit is not exceeded. The generic unbookable
                // toast appears only when none of the three conditions holds.
                if (!isProposalOverLimit() && !checkInventoryExceeded() && !passengerLimitReached) {
                    val message = String.format(ErrorStrings.DateTimeHelper.unbookableFormat())
                    PriceCalendarUtil.showToast(this.context, message)
                    showUnbookToast(true)
                    shouldAlert = false
                    PriceCalendarBuryPoint.logInterruption(this, "", message)
                }
                // Still true when the passenger limit was not reached but the proposal limit or
                // inventory was exceeded. In the inventory case, the inventory message and this
                // server error are both logged.
                if (shouldAlert) {
                    PriceCalendarBuryPoint
                        .logInterruption(this, "", if (TextUtils.isEmpty(error)) "" else error)
                }
            }
        }
        mPriceCalendarView.initPriceChangeView(adultCount, childCount)
    }

    /**
     * Returns true and warns when adults plus children exceed the lowest known inventory; infants
     * are not counted. Example: inventory 5 with 4 adults and 2 children gives 6 > 5, so a toast
     * is shown and the method returns true.
     */
    fun checkInventoryExceeded(): Boolean {
        val passengerInfo = PriceCalendarUtil.getPassengerInfo(this)
        val departInfo = PriceCalendarUtil.getDepartInfo(this)
        // Falls back to -1 when there is no depart info. Any inventory of 0 or less skips the
        // check entirely.
        var minInventory = (departInfo?.inventory ?: -1)
        // For tour2 multi-line products, the selected line's inventory replaces the depart
        // inventory. If the line has no inventory value, the depart value is kept.
        if (PriceCalendarUtil.isTour2(this) && PriceCalendarUtil.isMultiline2(this)
            && PriceCalendarUtil.getMultiLineInfo(this) != null)
            minInventory = PriceCalendarUtil.getMultiLineInfo(this)?.inventory ?: minInventory

        if ((minInventory > 0) && (passengerInfo.adultCount + passengerInfo.childCount > minInventory)) {
            val message = String.format(ErrorStrings.DateTimeHelper.inventoryShortFormat(), minInventory)
            PriceCalendarUtil.showToast(this.context, message)
            showUnbookToast(true)
            PriceCalendarBuryPoint.logInterruption(this, "", message)
            return true
        }
        return false
    }

    fun showUnbookToast(toast: Boolean) {
        mPriceCalendarView.showUnbookToastView(toast)
    }

    /**
     * True only when the more-people proposal flag is set and more than 6 people are chosen.
     * Example: 5 adults and 2 children gives 7, so the result is true.
     */
    private fun isProposalOverLimit(): Boolean {
        val proposalFlgs = PriceCalendarUtil.getProposalFlags(this)
        val passengerInfo = PriceCalendarUtil.getPassengerInfo(this)
        return proposalFlgs.moreProposalFlg
                && (passengerInfo.adultCount + passengerInfo.childCount > 6)
    }

    /**
     * Only fresh results count. A non-empty order string opens the completion page, an empty one
     * shows the order error, and cached replays do nothing.
     */
    override fun onOrderSubmitted(orderInfo: String?, refreshing: Boolean) {
        if (refreshing && !TextUtils.isEmpty(orderInfo)) {
            mPriceCalendarView.jump2OrderCompletePage()
        } else if (refreshing && TextUtils.isEmpty(orderInfo)) {
            mPriceCalendarView.initErrorView(Error.Order)
        }
    }

    /**
     * Besides drawing the calendar, this marks the calendar as loaded for the tour2 inventory
     * tracking.
     */
    override fun onYearMonthMapFetched(mYearMonthMap: TreeMap<String, PriceCalendarInfo>, refreshing: Boolean) {
        if (refreshing) {
            PriceCalendarCache.setYearMonthMap(dbCacheUtil, mYearMonthMap, this)
            PriceCalendarUtil.setYearMonthMap(mYearMonthMap, this)
        }
        mPriceCalendarView.initCalendarView(mYearMonthMap, refreshing)
        calendarLoaded = true
        postBuryPointTrack()
    }

    override fun onPromotionFetched(promotionInfo: ClassifyPromotionInfo?, refreshing: Boolean) {
        mPriceCalendarView.initCouponView(promotionInfo, refreshing)
    }

    override fun onImEntryFetched(imEntryInfo: IMEntryInfo, refreshing: Boolean) {
        if (refreshing) {
            PriceCalendarCache.setImEntryInfo(dbCacheUtil, imEntryInfo, this)
        }
        mPriceCalendarView.initFooterIMView(imEntryInfo, refreshing)
    }

    /**
     * Cache-then-network: a cached description is replayed only when refreshing is true, and the
     * request is sent on a cache miss or when forced.
     */
    fun refreshPriceInfo(refreshing: Boolean, forceRefresh: Boolean) {
        var priceCalendarInfo: PriceCalendarInfo? = null
        priceCalendarInfo = PriceCalendarCache.getDescription(dbCacheUtil, this)
        if (priceCalendarInfo != null && refreshing) {
            onPriceCalendarInfoFetched(priceCalendarInfo, false)
        }
        if (priceCalendarInfo == null || forceRefresh) {
            calendarSender.requestDescription(PriceCalendarUtil.getStartDate2(this))
        }
    }

    /**
     * The shouldUpdate and forceUpdate arguments are not read; coupons are always requested for
     * the given date, sale city, depart city and products.
     */
    fun requestCoupons(selectedDate: String?, productIds: List<Int>, shouldUpdate: Boolean, forceUpdate: Boolean) {
        calendarSender.requestCoupons(
                selectedDate, PriceCalendarUtil.getSaleCityId2(this), PriceCalendarUtil.getDepartCityId(this), productIds
        )
    }

    /**
     * Same cache-then-network pattern as refreshPriceInfo, applied to the product id list.
     */
    fun refreshProductIds(shouldUpdate: Boolean, forceUpdate: Boolean) {
        var productIds: List<Int>?
        productIds = PriceCalendarCache.getSdpToolIds(dbCacheUtil)
        if (productIds != null && shouldUpdate) {
            onProductIdsFetched(productIds, false)
        }
        if (productIds == null || forceUpdate) {
            calendarSender.requestSdpTool()
        }
    }

    /**
     * Looks up the travel entry whose alias matches the current line name, ignoring case, and
     * sends its name with the request. The first match wins; with no line name or no match, an
     * empty product line name is sent.
     */
    fun requestCalendarForDeparture(productId: Int, departureDate: String, adultCount: Int, childCount: Int, calendarPrice: Int?) {
        var productLineName = ""
        val lineName = PriceCalendarUtil.getLineName(this)
        if (lineName != null && !lineName.isBlank()) {
            val travelInfoList = PriceCalendarUtil.getCalendarData(this).travelList
            if (travelInfoList != null && travelInfoList.isNotEmpty()) {
                for (travelInfo in travelInfoList) {
                    if (travelInfo.name != null && !travelInfo.name.isBlank() && lineName.equals(travelInfo.alias, true)) {
                        productLineName = travelInfo.name
                        break
                    }
                }
            }
        }

        // Missing query info yields empty station names and -1 station types.
        val searchInfo = PriceCalendarUtil.getQueryInfo(this)
        val departStation = searchInfo?.crhDepartName ?: ""
        val destStation = searchInfo?.crhDestName ?: ""
        val departType = searchInfo?.crhDepartType ?: -1
        val destType = searchInfo?.crhDestType ?: -1

        calendarSender.requestMultiLine(
                productId,
                departureDate,
                PriceCalendarUtil.getSaleCityId2(this),
                PriceCalendarUtil.getDepartCityId(this),
                adultCount,
                childCount,
                calendarPrice,
                lineName,
                productLineName,
                departStation,
                departType,
                destStation,
                destType)
    }

    fun createProposalOrder(requestType: Int) {
        calendarSender.requestForm(requestType)
    }

    /**
     * Tour2 products request the calendar over the start-to-end datetime range. Other products use
     * the request that takes only a start date.
     */
    fun refreshYearMonthMap(shouldUpdate: Boolean, forceUpdate: Boolean) {
        var yearMonthMap: TreeMap<String, PriceCalendarInfo>? = null
        yearMonthMap = PriceCalendarCache.getYearMonthMap(dbCacheUtil, this)
        if (yearMonthMap != null && shouldUpdate) {
            this.onYearMonthMapFetched(yearMonthMap, false)
        }
        if (yearMonthMap == null || forceUpdate) {
            if (PriceCalendarUtil.isTour2(this)) {
                calendarSender.requestCalendar(
                        PriceCalendarUtil.getProductId(this),
                        PriceCalendarUtil.getStartDateTime(this),
                        PriceCalendarUtil.getEndDateTime(this),
                        PriceCalendarUtil.getSaleCityId2(this),
                        PriceCalendarUtil.getDepartCityId(this))
            } else {
                calendarSender.requestDiy(
                        PriceCalendarUtil.getProductId(this),
                        PriceCalendarUtil.getStartDate2(this),
                        PriceCalendarUtil.getSaleCityId2(this),
                        PriceCalendarUtil.getDepartCityId(this))
            }
        }
    }

    /**
     * shouldUpdate is not read. The request is skipped unless forced and skipped when the user is
     * logged out.
     */
    private fun fetchPassengerInfo(shouldUpdate: Boolean, forceUpdate: Boolean) {
        if (!forceUpdate || CtripLoginManager.isLoginOut()) {
            return
        }
        calendarSender.sendCallback(object : BaseSend.CallBackObject {
            override fun CallbackFunction(success: Boolean, data: Any?) {
                // Data of any other type reaches setCommonPassenger as null through the safe cast.
                if (success && data != null) {
                    PriceCalendarUtil
                        .setCommonPassenger(data as? CommonPassengerInfo, this@PriceCalendarPresenter)
                }
            }
        })
    }

    /**
     * Replaying a cached value calls onCalendarDataFetched synchronously, which in turn starts
     * every dependent load.
     */
    private fun refreshCalendarInfo(shouldUpdate: Boolean, forceUpdate: Boolean) {
        var calendarDataInfo: CalendarDataInfo? = null
        calendarDataInfo = PriceCalendarCache.getCalendarDataInfo(dbCacheUtil, this)
        if (calendarDataInfo != null && shouldUpdate) {
            this.onCalendarDataFetched(calendarDataInfo, false)
        }
        if (calendarDataInfo == null || forceUpdate) {
            calendarSender.requestDateInfo(
                false,
                -1,
                PriceCalendarUtil.getDepartCityId(this),
                PriceCalendarUtil.getProductId(this),
                null
            )
        }
    }

    /**
     * Cache-then-network for the IM entry. The request carries the product id and the suffix from
     * resolveSuffix.
     */
    private fun refreshIMEntry(shouldUpdate: Boolean, forceUpdate: Boolean) {
        var imEntryInfo: IMEntryInfo? = null
        imEntryInfo = PriceCalendarCache.getImEntryInfo(dbCacheUtil, this)
        if (imEntryInfo != null && shouldUpdate) {
            this.onImEntryFetched(imEntryInfo, false)
        }
        if (imEntryInfo == null || forceUpdate) {
            val suffix = resolveSuffix()
            calendarSender.requestIm(PriceCalendarUtil.getProductId(this), suffix)
        }
    }

    /**
     * The product-category check overrides the tour-type choice of suffix.
     */
    private fun resolveSuffix(): String {
        val baseSuffix = if (PriceCalendarUtil.isTour2(this)) "" else ""
        val calendarData = PriceCalendarUtil.getCalendarData(this)
        return if (isEmptyProductCategory(calendarData)) "" else baseSuffix
    }

    /**
     * Converts each tour group product into a MultiLineInfo, marked valid and unchecked, stores
     * the list, then loads tour info for those product ids.
     */
    private fun buildMultiLineInfos(calendarDataInfo: CalendarDataInfo, shouldUpdate: Boolean, forceUpdate: Boolean) {
        val sortNames = arrayOf(
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        )
        val tourGroupInfo = calendarDataInfo.tourGroupInfo
        // A null group info gives an empty list, so no lines are built.
        val tourGroupInfoList = tourGroupInfo?.tourGroupProductInfo ?: ArrayList()

        val multiLineInfos = ArrayList<MultiLineInfo>()
        val productIds = ArrayList<Int>()
        val itemCount = tourGroupInfoList.size
        for (idx in 0 until itemCount) {
            val multiLineInfo = MultiLineInfo()
            val item = tourGroupInfoList[idx]
            multiLineInfo.productId = item.productId
            productIds.add(item.productId)
            // sortNames has 26 entries, so sortNumber must lie between 1 and 26, or indexing
            // throws.
            multiLineInfo.alias = sortNames[item.sortNumber - 1]
            multiLineInfo.name = item.description
            // Without short info the line is not child-bookable and both person limits are 0.
            multiLineInfo.isChildBook = item.productShortInfo?.forChild ?: false
            multiLineInfo.maxPerson = item.productShortInfo?.maxPersonQuantity ?: 0
            multiLineInfo.minPerson = item.productShortInfo?.minPersonQuantity ?: 0
            multiLineInfo.valid = true
            multiLineInfo.checked = false
            multiLineInfos.add(multiLineInfo)
        }

        PriceCalendarUtil.setMultiLineList(multiLineInfos, this)

        // Guarantees at least one id: with no group products, the main product id is used.
        if (productIds.size == 0) {
            productIds.add(PriceCalendarUtil.getProductId(this))
        }

        this.requestProductIds(productIds, shouldUpdate, forceUpdate)
    }

    private fun requestSingleProduct(shouldUpdate: Boolean, forceUpdate: Boolean) {
        val productIds = ArrayList<Int>()
        productIds.add(PriceCalendarUtil.getProductId(this))
        this.requestProductIds(productIds, shouldUpdate, forceUpdate)
    }

    /**
     * The cache lookup does not take productIds, so a cached tour list is replayed whatever ids
     * are passed. The ids are used only for the network request.
     */
    private fun requestProductIds(productIds: List<Int>?, shouldUpdate: Boolean, forceUpdate: Boolean) {
        var tourInfoList: ArrayList<TourInfo>?
        tourInfoList = PriceCalendarCache.getTourInfoList(dbCacheUtil, this)
        if (tourInfoList != null && shouldUpdate) {
            onTourInfoFetched(tourInfoList, false)
        }
        if (tourInfoList == null || forceUpdate) {
            calendarSender.requestResources(productIds)
        }
    }

    /**
     * Only tour2 products request product detail; the request uses the product id for sale.
     */
    fun requestCalendarStatus() {
        if (!PriceCalendarUtil.isTour2(this)) {
            return
        }
        calendarSender.requestProductDetail(PriceCalendarUtil.getProductIdForSale(this))
    }

    fun requestDefaultPrice() {
        calendarSender.requestTips(
            false,
            -1,
            PriceCalendarUtil.getDepartCityId(this),
            PriceCalendarUtil.getProductIdForSale(this),
            null
        )
    }

    /**
     * With no recommendation stored, the day detail is requested with a null shopping id.
     */
    fun requestShoppingRecommend() {
        val recommend = PriceCalendarUtil.getRecommend(this)
        val shoppingId = if (recommend == null) null else recommend.shoppingId
        calendarSender.requestDayDetail(PriceCalendarUtil.getProductIdForSale(this), shoppingId)
    }

    /**
     * Derives query flags from the latest data: multi-travel means more than one travel entry,
     * multiline means a non-empty stored multi-line list, and infants are hidden exactly when the
     * query is a tour.
     */
    private fun updateQueryInfo(calendarDataInfo: CalendarDataInfo) {
        val travelList = calendarDataInfo.travelList
        val multiLineList = PriceCalendarUtil.getMultiLineList(this)
        val queryInfo = PriceCalendarUtil.getQueryInfo(this)
        queryInfo.setMultiTravel(travelList != null && travelList.size > 1)
        queryInfo.setMultiline(multiLineList != null && !multiLineList.isEmpty())
        queryInfo.setHideInfant(queryInfo.isTour)
    }

    /**
     * Runs only when intent order info exists; otherwise the previously stored flags stay.
     * Non-tour2 products always get both proposal flags false, and the third flag is always false.
     */
    private fun updateProposalFlags(calendarDataInfo: CalendarDataInfo) {
        val intentOrderInfo = calendarDataInfo.intentOrderInfo
        intentOrderInfo?.let { data ->
            val isProposalOrder: Boolean
            val isMorePersonProposalOrder: Boolean

            if (PriceCalendarUtil.isTour2(this)) {
                isProposalOrder = data.isProposalOrder
                isMorePersonProposalOrder = data.isMorePersonProposalOrder
            } else {
                isProposalOrder = false
                isMorePersonProposalOrder = false
            }

            val flags = ProposalFlgs(isMorePersonProposalOrder, isProposalOrder, false)
            PriceCalendarUtil.setProposalFlags(flags, this)
        }
    }

    /**
     * The stored depart city object is updated in place when one exists. The arrival city is
     * replaced with a new CityInfo built from the basic info.
     */
    private fun updateCityInfo(calendarDataInfo: CalendarDataInfo) {
        val basicInfo = calendarDataInfo.basicInfo
        val departCity = PriceCalendarUtil.getDepartCity(this)
        departCity?.id = basicInfo?.departureId
        departCity?.name = basicInfo?.departureCityName

        val destCity = CityInfo()
        destCity.id = basicInfo?.destCityId
        destCity.name = basicInfo?.destCityName
        PriceCalendarUtil.setArriveCity(destCity, this)
    }

    /**
     * Passenger setup for non-tour2 products from the saved visit info. Book limits default to 9
     * max and 1 min, and an adult count of 0 becomes 2.
     */
    private fun updatePassengerInfoFromBook(calendarDataInfo: CalendarDataInfo, dbCacheUtil: CTTourDBCacheUtil?) {
        if (dbCacheUtil == null) return

        val maxPerson = calendarDataInfo.bookInfo?.maxBookPerson ?: 9
        val minPerson = calendarDataInfo.bookInfo?.minBookPerson ?: 1
        val childBookable = calendarDataInfo.bookInfo?.isChildBook ?: false

        val visitInfo = PriceCalendarUtil.loadVisitInfo(dbCacheUtil)
        var childCount = visitInfo?.childDiy ?: 0
        var adultCount = visitInfo?.adultDiy ?: 2
        if (adultCount == 0) adultCount = 2
        var infantCount = visitInfo?.infant ?: 0
        val childDataList = visitInfo?.childDataList ?: ArrayList()

        // An invalid saved combination resets to max(minPerson, 2) adults with no children or
        // infants. Example: minPerson 3 gives 3 adults; minPerson 1 gives 2.
        if (!isPassengerCountValid(infantCount, adultCount, childDataList, childCount, maxPerson)) {
            adultCount = if (minPerson > 2) minPerson else 2
            infantCount = 0
            childCount = 0
            // When the list came from visitInfo it is the same list object, so clearing it also
            // empties the list that saveVisitInfo writes below.
            childDataList.clear()
        }

        var infantMax = 0
        var adultMax = maxPerson
        var childMax = 0
        var haveInfant = false

        // Per-type maxima are computed only for child-bookable products. Otherwise adults may go
        // up to maxPerson and children and infants up to 0.
        if (childBookable) {
            haveInfant = visitInfo?.haveInfant ?: false
            adultMax = PriceCalendarUtil.getMaxSelectable(this, childCount, adultCount, infantCount, maxPerson, DiyNumberBoxDelegate.Type.ADULT)
            childMax = PriceCalendarUtil.getMaxSelectable(this, childCount, adultCount, infantCount, maxPerson, DiyNumberBoxDelegate.Type.CHILD)
            infantMax = PriceCalendarUtil.getMaxSelectable(this, childCount, adultCount, infantCount, maxPerson, DiyNumberBoxDelegate.Type.INFANT)
        }

        val currentPassengerInfo = PassengerInfo(maxPerson, minPerson, childBookable, false)
        currentPassengerInfo.childCount = childCount
        currentPassengerInfo.infantCount = infantCount
        currentPassengerInfo.adultCount = adultCount
        currentPassengerInfo.infantMax = infantMax
        currentPassengerInfo.adultMax = adultMax
        currentPassengerInfo.childMax = childMax
        currentPassengerInfo.maxPerson = maxPerson
        currentPassengerInfo.minPerson = minPerson
        currentPassengerInfo.isChildBook = childBookable
        currentPassengerInfo.adultMinPerson = 1
        currentPassengerInfo.childDataList.addAll(childDataList)
        currentPassengerInfo.haveInfant = haveInfant
        PriceCalendarUtil.setPassengerInfo(currentPassengerInfo, this)
        if (visitInfo != null) {
            visitInfo.isChildBook = currentPassengerInfo.isChildBook
        }

        PriceCalendarUtil.saveVisitInfo(this.dbCacheUtil, visitInfo)
    }

    /**
     * Splits children into those counted as adults and the rest. When every age is known, the
     * combination is valid only if no warning text comes back; otherwise only the plain counts are
     * checked.
     */
    private fun isPassengerCountValid(infantCount: Int, adultCount: Int, childDataList: ArrayList<ChildData>, childCount: Int, maxPerson: Int): Boolean {
        val adultChildCount = PriceCalendarUtil.countAdultChildren(childDataList)
        val nonCompanionChildCount = childDataList.size - adultChildCount

        if (allChildAgesKnown(childDataList)) {
            val warning = PriceCalendarUtil
                .getPassengerWarning(infantCount, adultCount, adultChildCount, nonCompanionChildCount, maxPerson, this)
            return warning == ""
        } else {
            return PriceCalendarUtil.isPassengerCountValid(infantCount, childCount, adultCount, maxPerson, this)
        }
    }

    /**
     * An age of -1 marks an unknown age. An empty list counts as all known.
     */
    private fun allChildAgesKnown(childDataList: ArrayList<ChildData>): Boolean {
        for (childData in childDataList) {
            if (childData.age == -1) {
                return false
            }
        }
        return true
    }

    /**
     * Passenger setup for tour2 products. It starts from the defaults set by setAdultData and
     * setChildData and adopts the saved counts only when they fit the booking limits.
     */
    private fun updatePassengerInfoFromVisit(calendarDataInfo: CalendarDataInfo, dbCacheUtil: CTTourDBCacheUtil?) {
        if (dbCacheUtil == null) return

        val maxPerson = calendarDataInfo.bookInfo?.maxBookPerson ?: 9
        val minPerson = calendarDataInfo.bookInfo?.minBookPerson ?: 1
        val childBookable = calendarDataInfo.bookInfo?.isChildBook ?: false

        var visitInfo = PriceCalendarUtil.loadVisitInfo(dbCacheUtil)
        val currentPassengerInfo = PassengerInfo(maxPerson, minPerson, childBookable, false)

        currentPassengerInfo.setAdultData(2, 1)
        currentPassengerInfo.setChildData(0, maxPerson)

        if (visitInfo != null) {
            val adultCount = visitInfo.adult
            val childCount = visitInfo.child
            val totalPersons = adultCount + childCount

            // Child-bookable products check adults plus children against the limits. Example: with
            // min 1 and max 9, 3 adults and 2 children total 5, so both counts are adopted; an
            // adult count of 0 becomes 2.
            if (currentPassengerInfo.isChildBook) {
                currentPassengerInfo.haveInfant = visitInfo.haveInfant
                if (totalPersons <= maxPerson && totalPersons >= minPerson) {
                    if (adultCount > 0) {
                        currentPassengerInfo.adultCount = adultCount
                    } else {
                        currentPassengerInfo.adultCount = 2
                    }
                    if (childCount > 0) {
                        currentPassengerInfo.childCount = childCount
                    } else {
                        currentPassengerInfo.childCount = 0
                    }
                }
            } else {
                // Without child booking only the adult count is range-checked, and saved children
                // are ignored.
                if (adultCount <= maxPerson && adultCount >= minPerson) {
                    if (adultCount > 0) {
                        currentPassengerInfo.adultCount = adultCount
                    } else {
                        currentPassengerInfo.adultCount = 2
                    }
                }
            }
        }

        // For this category, with no saved visit or a saved visit of zero people, the defaults are
        // replaced, and separate defaults apply when children cannot book. The adult minimum drops
        // to 0 whether or not there was a saved visit.
        if (isEmptyProductCategory(calendarDataInfo)) {
            if (visitInfo == null || visitInfo.child == 0 && visitInfo.adult == 0) {
                currentPassengerInfo.setAdultData(0, 0)
                currentPassengerInfo.setChildData(1, maxPerson)
                if (!currentPassengerInfo.isChildBook) {
                    currentPassengerInfo.setAdultData(1, 0)
                    currentPassengerInfo.setChildData(0, maxPerson)
                }
            }
            currentPassengerInfo.adultMinPerson = 0
        }

        PriceCalendarUtil.setPassengerInfo(currentPassengerInfo, this)
    }

    /**
     * A missing category id counts as 0. The id is matched as a decimal string against the
     * pattern.
     */
    private fun isEmptyProductCategory(calendarDataInfo: CalendarDataInfo): Boolean {
        val category = calendarDataInfo.basicInfo?.productCategoryID ?: 0
        val pattern = Pattern.compile("")
        val categoryStr = "" + category

        return pattern.matcher(categoryStr).matches()
    }
}
