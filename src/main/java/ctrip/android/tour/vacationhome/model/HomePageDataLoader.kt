/*
 * Gives the vacation home page one object to start its network loads from. Each request method
 * forwards to the sender that fetches one part of the page and passes the stored view, so that
 * sender can deliver results or failures back to it. The constructor creates every sender up front
 * and keeps the view. No method changes a field after that, so the loader itself imposes no call
 * order and calls may repeat.
 */
package ctrip.android.tour.vacationhome.model

import android.content.Context
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.contract.FlowView
import ctrip.android.tour.vacationhome.contract.HomeView
import ctrip.android.tour.vacationhome.sender.AroundStoreSender
import ctrip.android.tour.vacationhome.sender.CacheSender
import ctrip.android.tour.vacationhome.sender.CitySenderHolder
import ctrip.android.tour.vacationhome.sender.HomePageCouponSender
import ctrip.android.tour.vacationhome.sender.HomePageDestinationSender
import ctrip.android.tour.vacationhome.sender.HomePageFloorSender
import ctrip.android.tour.vacationhome.sender.HomePageFlowCardSender
import ctrip.android.tour.vacationhome.sender.HomePageFlowCardV4Sender
import ctrip.android.tour.vacationhome.sender.HomePageLookDestinationSender
import ctrip.android.tour.vacationhome.sender.HomePageTopNewsSender
import ctrip.android.tour.vacationhome.sender.HomePageTopNewsSender2
import ctrip.android.tour.vacationhome.sender.HomePageTravelCalSender
import ctrip.android.tour.vacationhome.sender.LeadGuideSender
import ctrip.android.tour.vacationhome.sender.LocalGuideSender
import org.json.JSONException

/**
 * context is only checked for null and passed to createFlowCardV4Sender. view may be null, in
 * which case every sender receives null.
 */
class HomePageDataLoader(context: Context?, view: HomeView?){

    /**
     * Each sender field is nullable but is set once in init, and only cacheSender can end up null
     * there. Every request uses ?., so a null sender turns that request into a no-op.
     */
    private var aroundStoreSender: AroundStoreSender?

    //local guide sender
    private var localGuideSender: LocalGuideSender?

    private var flowCardSender: HomePageFlowCardSender?
    private var flowCardV4Sender: HomePageFlowCardV4Sender?

    private var destinationSender: HomePageDestinationSender?

    private var lookDestinationSender: HomePageLookDestinationSender?


    private var cacheSender: CacheSender?


    //请求sale city
    private var saleCitySender: CitySenderHolder?

    private var topNewsSender: HomePageTopNewsSender2?

    private var floorSender: HomePageFloorSender?

    private var bargainProductSender: HomePageTopNewsSender?


    private var couponSender: HomePageCouponSender?


    private var travelCalSender:HomePageTravelCalSender?


    private var leadGuideSender: LeadGuideSender?

    private var view: HomeView?


    init {
        aroundStoreSender = AroundStoreSender()
        localGuideSender = LocalGuideSender()
        flowCardSender = HomePageFlowCardSender()
        flowCardV4Sender = createFlowCardV4Sender(context)
        destinationSender = HomePageDestinationSender()
        lookDestinationSender = HomePageLookDestinationSender()
        // cacheSender is created only when a context is given, from the CTTourDBCacheUtil
        // singleton; with a null context it stays null.
        cacheSender = if (context != null) CacheSender.forCache(CTTourDBCacheUtil.getInstance()) else null
        // The sale city id is read once here, at construction time, not on each request.
        saleCitySender = CitySenderHolder.forCity(CurrentCityManager.getSaleCityId())
        this.topNewsSender = HomePageTopNewsSender2()
        this.floorSender = HomePageFloorSender()
        this.bargainProductSender =HomePageTopNewsSender()
        this.couponSender = HomePageCouponSender()
        this.travelCalSender = HomePageTravelCalSender()
        this.leadGuideSender = LeadGuideSender()

        // view is stored last because no sender above receives it at construction; each request
        // method passes it along instead.
        this.view = view

    }



    /**
     * 请求周边门店的数据
     */
    fun requestAroundStores() {
        // view must be null or implement FlowView. Any other HomeView makes this cast throw
        // ClassCastException before the sender is called.
        aroundStoreSender?.loadAroundStores(view as FlowView?)
    }

    /**
     * 请求本地攻略模块的数据
     */
    fun requestLocalGuides() {
        // Same FlowView cast as in requestAroundStores.
        localGuideSender?.requestLocalGuides(view as FlowView?)
    }

    /**
     * 请求信息流卡片的数据
     */
    fun requestFlowCards(requestPage: String?, pageTitle: String?, hasTemplate: Boolean) {
        // requestPage, pageTitle and hasTemplate pass through unchanged, and the FlowView cast
        // rule applies here too.
        flowCardSender?.loadFlowCards(view as FlowView?, requestPage, pageTitle, hasTemplate)
    }



    /**
     * 请求信息流卡片(V4)的数据
     *
     * @param pageTitle
     * 调用来源的页面的pageTitle
     */
    fun requestFlowCardsV4(
        requestPage: String?,
        pageIndex: Int,
        pageTitle: String,
        floorId: String,
        hasTemplate: Boolean
    ) {
        // The last argument is false here and true in requestNextFlowCardsV4; every other argument
        // is passed on unchanged.
        flowCardV4Sender?.loadFlowCards(
            view as FlowView?,
            requestPage,
            pageIndex,
            pageTitle,
            floorId,
            hasTemplate,
            false
        )
    }


    /**
     * Identical to requestFlowCardsV4 except that the final flag given to the sender is true.
     */
    fun requestNextFlowCardsV4(
        requestPage: String?,
        pageIndex: Int,
        pageTitle: String,
        floorId: String,
        hasTemplate: Boolean
    ) {
        flowCardV4Sender?.loadFlowCards(
            view as FlowView?,
            requestPage,
            pageIndex,
            pageTitle,
            floorId,
            hasTemplate,
            true
        )
    }

    fun requestDestination(destId: String, destName: String) {
        // This call and the ones below pass the HomeView directly, with no FlowView cast, so any
        // HomeView or null is accepted.
        destinationSender?.loadDestination(view, destId, destName)
    }

    fun requestLookDestination(destName: String, isStrongPanel: Boolean, indexes: ArrayList<String>?) {
        lookDestinationSender?.loadLookDestination(view, destName, isStrongPanel, indexes)
    }

    fun requestTravelCal(needCache: Boolean) {
        travelCalSender?.loadTravelCal(view, needCache)
    }

    /**
     * pageFrom "vhomepop" switches the floor request to append mode.
     */
    fun requestFloor(pageFrom: String?) {
        // pageFrom is handed on unchanged. The sender uses it both for the request field and to
        // choose between replacing and appending floors.
        floorSender?.loadFloor(view,pageFrom)
    }

    fun requestBargainProducts(floorId: String?) {
        bargainProductSender?.loadBargainProducts(view, floorId)
    }

    fun requestCoupon(floorId: String?) {
        couponSender?.loadCoupon(view,floorId)
    }

    /**
     * The annotation declares JSONException for Java callers, and nothing in this method catches
     * what loadLeadGuide throws.
     */
    @Throws(JSONException::class)
    fun requestLeadGuide() {
        leadGuideSender?.loadLeadGuide(view)
    }


    /**
     * 创建信息流卡片(V4)的sender
     */
    fun createFlowCardV4Sender(context: Context?):HomePageFlowCardV4Sender {
        // Returns a new sender on each call; init stores the one from its single call.
        return HomePageFlowCardV4Sender()
    }

}
