/*
 * Declares the contract a home page view implements, with one method per section type to render
 * its data. Most of these methods take a flag telling whether the data came from the network. A
 * few methods return Int counts of rows already present, and the flow-type methods take a
 * topItemCounts value alongside their data.
 */
package ctrip.android.tour.vacationhome.contract

import ctrip.android.tour.vacationhome.model.AdvertUnitInfo
import ctrip.android.tour.vacationhome.model.AroundStoreResponseModel
import ctrip.android.tour.vacationhome.model.AudioPlayUnitInfo
import ctrip.android.tour.vacationhome.model.BICardUnitInfo
import ctrip.android.tour.vacationhome.model.DestUnitInfo
import ctrip.android.tour.vacationhome.model.GroupProductUnitInfo
import ctrip.android.tour.vacationhome.model.GuideUnitInfo
import ctrip.android.tour.vacationhome.model.HomePageCouponInfo
import ctrip.android.tour.vacationhome.model.HomePageFloorData
import ctrip.android.tour.vacationhome.model.HomePageFloorExact
import ctrip.android.tour.vacationhome.model.HomePageFloorExactData
import ctrip.android.tour.vacationhome.model.HomePageLeadGuideValue
import ctrip.android.tour.vacationhome.model.HomePageMarketSenderInfo
import ctrip.android.tour.vacationhome.model.LocalGuide
import ctrip.android.tour.vacationhome.model.PageTabInfo
import ctrip.android.tour.vacationhome.model.ProductUnitInfo
import ctrip.android.tour.vacationhome.model.RankingUnitInfo
import ctrip.android.tour.vacationhome.model.VHTravelCalData
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType

interface HomePageView {

    fun initCouponData(data: HomePageCouponInfo?)
    fun refreshLayoutAfterUpdata()
    fun initCouponFloor(data: HomePageFloorData?)
    fun initDestination(isShow: String?, linkUrl: String?)
    /**
     * Unlike most init methods here, these two take non-null data, so a caller must check for null
     * first.
     */
    fun initFloorExactInfo(data: HomePageFloorExactData, fromNetWork: Boolean)
    fun initFloorInfo(data: HomePageFloorData, fromNetWork: Boolean)
    fun initLookDestinationData(data: HomePageFloorExact?, refreshPosOnly: Boolean, fromNetWork: Boolean)
    fun showFlowNoResult(needShow: Boolean)
    fun hideLoadingMoreInProgress()
    fun initDestView(data: DestUnitInfo?, fromNetWork: Boolean)
    fun initGroupProductView(data: GroupProductUnitInfo?, fromNetWork: Boolean)
    fun initAroundStoreView(data: AroundStoreResponseModel?, fromNetWork: Boolean)
    fun initLocalGuideView(data: ArrayList<LocalGuide>?, fromNetWork: Boolean)
    fun initAudioPlayerHead(title: String?, fromNetWork: Boolean)
    fun initAudioPlayerView(data: ArrayList<AudioPlayUnitInfo>?, fromNetWork: Boolean)
    fun relaseAudioPlayerw()
    fun initSelectbarView(data: ArrayList<PageTabInfo>?, fromNetWork: Boolean, isHidden: Boolean)
    fun showLoadErrorUI(show: Boolean)
    fun initCertificate(data: HomePageLeadGuideValue?)
    fun initAdvertUnitsView(data: AdvertUnitInfo?, fromNetWork: Boolean)
    /**
     * isListener appears only on the product, BI card and flow-type methods, next to fromNetWork.
     */
    fun initProductUnitsView(data: ProductUnitInfo?, isListener: Boolean, fromNetWork: Boolean)
    fun initDestUnitView(data: DestUnitInfo?, fromNetWork: Boolean)
    fun initBICUnitsView(data: BICardUnitInfo?, isListener: Boolean, fromNetWork: Boolean)
    /**
     * floorId is passed only to this method among the init methods.
     */
    fun initMarketingV2View(data: HomePageMarketSenderInfo?, fromNetWork: Boolean, floorId: String?)
    /**
     * These three return counts and take no arguments, so implementers derive them from their own
     * state.
     */
    fun currentDelegatesCount(): Int
    fun currentSelectRowCount(): Int
    fun determineTopItemsCount(): Int


    /**
     * Takes a start position and an item count, the same pair RecyclerView's range-insert
     * notification uses.
     */
    fun notifyRangeInserted(start: Int, itemCount: Int)

    fun initTravelCalData(data: VHTravelCalData?)
    fun clearFlowDelegateNoLayout()
    /**
     * Each initFlowType method takes topItemCounts as an Int after its data and before isListener
     * and fromNetWork.
     */
    fun initFlowTypeRankList(data: RankingUnitInfo?, topItemCounts: Int, isListener: Boolean, fromNetWork: Boolean)
    /**
     * Only this flow method also takes a VacationHomeViewHolderType, which may be null.
     */
    fun initFlowTypeImgTxt(data: ProductUnitInfo?, type: VacationHomeViewHolderType?,
                           topItemCounts: Int, isListener: Boolean, fromNetWork: Boolean)
    fun initFlowTypeLocalGuide(data: GuideUnitInfo?, topItemCounts: Int, isListener: Boolean, fromNetWork: Boolean)
    fun initFlowTypeAdBanner(data: AdvertUnitInfo?, topItemCounts: Int, isListener: Boolean, fromNetWork: Boolean)
}
