/*
 * Serves as the HomeView that HomePageDataLoader reports to. loadHomeData starts every module
 * request, and as each result arrives the matching override hands it on to the HomePageView,
 * mostly unchanged. Flow card results go through showBlocks, which turns each valid block into a
 * flow delegate placed after the page's top items. When paging, it then reports only the inserted
 * range; on a first page or tab change it updates the no-result state and refreshes the whole
 * layout. Every callback shares the one view reference, and after detach sets it to null all later
 * results are dropped by the null-safe calls.
 */
package ctrip.android.tour.vacationhome.homepage

import android.content.Context
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.contract.HomePageView
import ctrip.android.tour.vacationhome.contract.HomeView
import ctrip.android.tour.vacationhome.model.AroundStoreResponseModel
import ctrip.android.tour.vacationhome.model.BlocksInfo
import ctrip.android.tour.vacationhome.model.HomePageCouponInfo
import ctrip.android.tour.vacationhome.model.HomePageDataLoader
import ctrip.android.tour.vacationhome.model.HomePageFloorData
import ctrip.android.tour.vacationhome.model.HomePageFloorExactData
import ctrip.android.tour.vacationhome.model.HomePageFlowCardsInfoV2
import ctrip.android.tour.vacationhome.model.HomePageFlowCardsInfoV4
import ctrip.android.tour.vacationhome.model.HomePageLeadGuideValue
import ctrip.android.tour.vacationhome.model.HomePageMarketSenderInfo
import ctrip.android.tour.vacationhome.model.HomePageModule
import ctrip.android.tour.vacationhome.model.LocalGuide
import ctrip.android.tour.vacationhome.model.PageCategoryInfo
import ctrip.android.tour.vacationhome.model.VHTravelCalData
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.util.VacationHomeUtil

/**
 * Loads the modules of the home page through HomePageDataLoader and hands each result to the
 * home page view.
 */
class HomePagePresenter(context: Context?, private var view: HomePageView?) : HomeView {

    /**
     * The loader is created with this presenter as its HomeView, so each of its results comes back
     * through the overrides below.
     */
    private val dataLoader = HomePageDataLoader(context, this)

    // When the page data was last requested, in milliseconds
    private var loadTime = 0L

    /**
     * This is 0 until loadHomeData first runs; after that it holds the millisecond time of the
     * latest call.
     */
    fun getLoadState(): Long = loadTime

    /**
     * Requests every module of the home page. destId and destName, when both are given, ask for
     * the page of that destination.
     */
    fun loadHomeData(destId: String?, destName: String?) {
        loadTime = System.currentTimeMillis()
        // The departure city id, as a string, is used for both the bargain products request and
        // the first flow cards request.
        val city = CurrentCityManager.getDepartureCityId().toString()
        dataLoader.requestFloor(null)
        dataLoader.requestCoupon(null)
        dataLoader.requestTravelCal(true)
        dataLoader.requestBargainProducts(city)
        dataLoader.requestLookDestination("", true, null)
        dataLoader.requestLeadGuide()
        dataLoader.requestAroundStores()
        dataLoader.requestLocalGuides()
        // Both values must be non-empty. For example, destId "123" with a null destName sends no
        // destination request.
        if (!destId.isNullOrEmpty() && !destName.isNullOrEmpty()) {
            dataLoader.requestDestination(destId, destName)
        }
        // This request uses the page list "vac_home" and the flag true, while loadFlowTab passes
        // the tab's own values and false.
        dataLoader.requestFlowCards(city, "vac_home", true)
    }

    /**
     * Loads the flow cards of one tab of the flow.
     */
    fun loadFlowTab(pageList: String?, tabName: String?) {
        dataLoader.requestFlowCards(pageList, tabName, false)
    }

    fun loadLocalGuides() {
        dataLoader.requestLocalGuides()
    }

    /**
     * Requests the coupons again, for example when a coupon countdown ends.
     */
    fun loadCoupon(force: Boolean, uiChanged: Boolean, sessionKey: String?) {
        dataLoader.requestCoupon(sessionKey)
    }

    /**
     * All view calls below use ?., so once the view is dropped, results that arrive later reach
     * nothing.
     */
    fun detach() {
        view = null
    }

    override fun setSelectedTab(category: Int) {
        // Category 0 shows the load error UI, and any other category hides it.
        view?.showLoadErrorUI(category == 0)
    }

    override fun scrollToSection(sectionIndex: Int) {
    }

    override fun setCardCount(count: Int) {
    }

    override fun setPageSize(pageSize: Int) {
    }

    override fun initPageCategoryView(pageCategoryInfos: PageCategoryInfo?, isCache: Boolean) {
        view?.initDestination(pageCategoryInfos?.showPage, pageCategoryInfos?.linkUrl)
    }

    override fun initFloorDataView(floorData: HomePageFloorData?, isCache: Boolean) {
        // A null floor result leaves the current UI as it is, including any error state; a
        // non-null result first clears the error UI.
        if (floorData != null) {
            view?.showLoadErrorUI(false)
            view?.initFloorInfo(floorData, isCache)
        }
    }

    override fun appendFloorDataView(data: HomePageFloorData?, isCache: Boolean) {
        view?.initCouponFloor(data)
    }

    override fun notifyFloorChanged(pageIndex: Int) {
        view?.refreshLayoutAfterUpdata()
    }

    override fun initCouponInfoView(couponInfo: HomePageCouponInfo?, isCache: Boolean) {
        view?.initCouponData(couponInfo)
    }

    override fun initLeadGuideView(data: HomePageLeadGuideValue?, isCache: Boolean) {
        view?.initCertificate(data)
    }

    override fun initTravelCalView(data: VHTravelCalData?, isCache: Boolean) {
        view?.initTravelCalData(data)
    }

    override fun initMarketSenderView(data: HomePageMarketSenderInfo?, isCache: Boolean, traceId: String?) {
        view?.initMarketingV2View(data, isCache, traceId)
    }

    override fun initFloorExactDataView(floorExactData: HomePageFloorExactData?, isRefresh: Boolean) {
        if (floorExactData != null) {
            view?.initFloorExactInfo(floorExactData, isRefresh)
        }
    }

    override fun appendFloorExactDataView(floorExactData: HomePageFloorExactData?, isRefresh: Boolean) {
        // Appended exact floor data takes the same path as the initial data, including the null
        // check.
        initFloorExactDataView(floorExactData, isRefresh)
    }

    override fun setHeaderOffset(offset: Int) {
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        // Only the hide case is passed on; a request to show loading changes nothing here.
        if (!isVisible) {
            view?.hideLoadingMoreInProgress()
        }
    }

    override fun initAroundStore(data: AroundStoreResponseModel?, isRefresh: Boolean) {
        view?.initAroundStoreView(data, isRefresh)
    }

    override fun initLocalGuides(data: ArrayList<LocalGuide>?, isCache: Boolean) {
        // The view receives !isCache, so a cached result arrives as false and any other result as
        // true.
        view?.initLocalGuideView(data, !isCache)
    }

    override fun initFlowCardsV2(data: HomePageFlowCardsInfoV2?, sessionId: String?, isRefresh: Boolean) {
        view?.hideLoadingMoreInProgress()
        // A null V2 result ends the loading indicator and shows the empty flow state, without
        // touching the tabs or the existing cards.
        if (data == null) {
            view?.showFlowNoResult(true)
            return
        }
        view?.initSelectbarView(data.pageTabs, isRefresh, false)
        // Existing flow delegates are cleared before the new tab's blocks are added, so showBlocks
        // starts counting from the non-flow rows.
        view?.clearFlowDelegateNoLayout()
        // isRefresh is forwarded as fromNetWork, and append false makes showBlocks refresh the
        // whole layout.
        showBlocks(data.currentPageTab?.blocks, isRefresh, false)
    }

    override fun initFlowCardsV4(data: HomePageFlowCardsInfoV4, sessionId: String?, isRefresh: Boolean) {
        view?.hideLoadingMoreInProgress()
        view?.initSelectbarView(data.pageTabs, isRefresh, false)
        view?.clearFlowDelegateNoLayout()
        showBlocks(data.currentPageTab?.blocks, isRefresh, false)
    }

    /**
     * Paging adds the next blocks below the current ones, without rebuilding the tab bar or
     * clearing delegates.
     */
    override fun appendFlowCardsV4(data: HomePageFlowCardsInfoV4, sessionId: String?, isRefresh: Boolean) {
        view?.hideLoadingMoreInProgress()
        showBlocks(data.currentPageTab?.blocks, isRefresh, true)
    }

    override fun showFlowCount(count: Int) {
        view?.hideLoadingMoreInProgress()
        // Only a zero count shows the empty state; a positive count does not hide it here.
        if (count == 0) {
            view?.showFlowNoResult(true)
        }
    }

    override fun setFlowIndex(index: Int) {
        // The index is kept in shared VacationHomeUtil state rather than in the presenter.
        VacationHomeUtil.setCurrentIndex(index)
    }

    /**
     * Adds one flow card per valid block, after the top items of the page.
     */
    private fun showBlocks(blocks: ArrayList<BlocksInfo>?, fromNetWork: Boolean, append: Boolean) {
        // If the view is detached, no blocks are filtered or added.
        val v = view ?: return
        val valid = VacationHomeUtil.filterValidBlocks(blocks ?: ArrayList())
        val start = v.currentDelegatesCount()
        val top = v.determineTopItemsCount()
        for (block in valid) {
            // A block whose type matches none of the four branches is skipped and adds no card.
            when (block.type) {
                HomePageModule.BlockTypes.product() ->
                    v.initFlowTypeImgTxt(block.productUnit, VacationHomeViewHolderType.FLOW_TYPE_IMG_TXT, top, true, fromNetWork)
                HomePageModule.BlockTypes.advert() -> v.initFlowTypeAdBanner(block.advertUnit, top, true, fromNetWork)
                HomePageModule.BlockTypes.guide() -> v.initFlowTypeLocalGuide(block.guideUnit, top, true, fromNetWork)
                HomePageModule.BlockTypes.ranking() -> v.initFlowTypeRankList(block.rankingUnit, top, true, fromNetWork)
            }
        }
        // Paging notifies only the new range, so existing rows keep their state. A first page or
        // tab change instead sets the empty state from the valid blocks and refreshes everything.
        if (append) {
            // The count is taken after the loop, so the range covers only delegates that were
            // actually added. For example, 12 delegates before and 15 after gives
            // notifyRangeInserted(12, 3).
            v.notifyRangeInserted(start, v.currentDelegatesCount() - start)
        } else {
            v.showFlowNoResult(valid.isEmpty())
            v.refreshLayoutAfterUpdata()
        }
    }
}
