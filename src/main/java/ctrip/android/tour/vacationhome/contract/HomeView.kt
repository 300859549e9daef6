/*
 * Extends FlowView with callbacks for the home page's tabs, sections, floors, coupons, guides,
 * calendar and market sender data. It also covers paging, the header offset and the loading state.
 */
package ctrip.android.tour.vacationhome.contract

import ctrip.android.tour.vacationhome.model.HomePageCouponInfo
import ctrip.android.tour.vacationhome.model.HomePageFloorData
import ctrip.android.tour.vacationhome.model.HomePageFloorExactData
import ctrip.android.tour.vacationhome.model.HomePageLeadGuideValue
import ctrip.android.tour.vacationhome.model.HomePageMarketSenderInfo
import ctrip.android.tour.vacationhome.model.PageCategoryInfo
import ctrip.android.tour.vacationhome.model.VHTravelCalData

/**
 * Implementers must also supply every FlowView method.
 */
interface HomeView: FlowView {

    fun setSelectedTab(category: Int)
    fun scrollToSection(sectionIndex: Int)

    fun setCardCount(count: Int)

    fun setPageSize(pageSize: Int)

    fun initPageCategoryView(pageCategoryInfos: PageCategoryInfo?, isCache: Boolean)

    fun initFloorDataView(floorData: HomePageFloorData?, isCache: Boolean)

    /**
     * Floor data has both an init and an append method, as does floor-exact data below, and each
     * takes a boolean flag.
     */
    fun appendFloorDataView(data: HomePageFloorData?, isCache: Boolean)

    fun notifyFloorChanged(pageIndex: Int)

    fun initCouponInfoView(couponInfo: HomePageCouponInfo?, isCache: Boolean)

    fun initLeadGuideView(data: HomePageLeadGuideValue?, isCache: Boolean)

    fun initTravelCalView(data: VHTravelCalData?, isCache: Boolean)

    /**
     * Only this method also receives a traceId.
     */
    fun initMarketSenderView(data: HomePageMarketSenderInfo?, isCache: Boolean, traceId: String?)

    fun initFloorExactDataView(floorExactData: HomePageFloorExactData?, isRefresh: Boolean)

    fun appendFloorExactDataView(floorExactData: HomePageFloorExactData?, isRefresh: Boolean)

    /**
     * setHeaderOffset and setLoadingVisible take plain values, not data models.
     */
    fun setHeaderOffset(offset: Int)

    fun setLoadingVisible(isVisible: Boolean)
}
