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
 * Holds one sender per home-page module and forwards each request to it, always with the view
 * given here. Every sender is created in init, so all sender fields are non-null afterwards except
 * cacheSender.
 */
class HomePageDataLoader(context: Context?, view: HomeView?){

    //产品的sender
    private var productSender: AroundStoreSender?

    //local guide sender
    private var hotSender: LocalGuideSender?

    //search sender
    private var searchSender: HomePageFlowCardSender?
    private var bannerSender: HomePageFlowCardV4Sender?

    private var destinationSender: HomePageDestinationSender?

    private var citySender: HomePageLookDestinationSender?


    private var cacheSender: CacheSender?


    //请求sale city
    private var saleCitySender: CitySenderHolder?

    private var iconSender: HomePageTopNewsSender2?

    private var floorSender: HomePageFloorSender?

    private var newsSender: HomePageTopNewsSender?


    private var couponSender: HomePageCouponSender?


    private var countSender:HomePageTravelCalSender?


    private var saleSender: LeadGuideSender?

    private var view: HomeView?


    init {
        productSender = AroundStoreSender()
        hotSender = LocalGuideSender()
        searchSender = HomePageFlowCardSender()
        bannerSender = createBannerSender(context)
        destinationSender = HomePageDestinationSender()
        citySender = HomePageLookDestinationSender()
        // Without a context no cache sender is created, and the context itself is not kept.
        cacheSender = if (context != null) CacheSender.forCache(CTTourDBCacheUtil.getInstance()) else null
        // The sale city id is read once, here, when the loader is built.
        saleCitySender = CitySenderHolder.forCity(CurrentCityManager.getSaleCityId())
        this.iconSender = HomePageTopNewsSender2()
        this.floorSender = HomePageFloorSender()
        this.newsSender =HomePageTopNewsSender()
        this.couponSender = HomePageCouponSender()
        this.countSender = HomePageTravelCalSender()
        this.saleSender = LeadGuideSender()

        this.view = view

    }



    /**
     * 请求产品模块的数据
     */
    fun requestProducts() {
        // The view must also implement FlowView, or this cast throws; a null view passes through
        // the cast as null.
        productSender?.loadAroundStores(view as FlowView?)
    }

    /**
     * 请求本地攻略模块的数据
     */
    fun requestHot() {
        // Same FlowView cast as in requestProducts.
        hotSender?.requestLocalGuides(view as FlowView?)
    }

    /**
     * 请求搜索框里搜索热词的数据
     *
     * @param pageFrom
     * 调用来源的页面
     */
    fun requestSearch(city: String?, pageFrom: String?, start: Boolean) {
        searchSender?.loadFlowCards(view as FlowView?, city, pageFrom, start)
    }



    /**
     * 请求banner的数据
     *
     * @param PageTitle
     * 调用来源的页面的pageTitle
     */
    fun requestBanner(
        city: String?,
        flowcardv4BtnId: Int,
        PageTitle: String,
        flowcardv4FloorId: String,
        autoTrigger: Boolean
    ) {
        // The last argument is false here and true in requestBannerWithFlag; every other argument
        // is passed on unchanged.
        bannerSender?.loadFlowCards(
            view as FlowView?,
            city,
            flowcardv4BtnId,
            PageTitle,
            flowcardv4FloorId,
            autoTrigger,
            false
        )
    }


    /**
     * Identical to requestBanner except that the final flag given to the sender is true.
     */
    fun requestBannerWithFlag(
        city: String?,
        flowcardv4BtnId: Int,
        PageTitle: String,
        flowcardv4FloorId: String,
        autoTrigger: Boolean
    ) {
        bannerSender?.loadFlowCards(
            view as FlowView?,
            city,
            flowcardv4BtnId,
            PageTitle,
            flowcardv4FloorId,
            autoTrigger,
            true
        )
    }

    /**
     * Both values are sent only when neither is an empty string; see buildDestinationRequest.
     */
    fun requestDestination(destId: String, destName: String) {
        destinationSender?.loadDestination(view, destId, destName)
    }

    fun requestCity(destName: String, trigger: Boolean, select: ArrayList<String>?) {
        citySender?.loadLookDestination(view, destName, trigger, select)
    }

    fun requestCount(trigger: Boolean) {
        countSender?.loadTravelCal(view, trigger)
    }

    /**
     * Despite its name, city becomes the floor sender's typeList, so "vhomepop" switches that
     * request to append mode.
     */
    fun requestFloor(city: String?) {
        floorSender?.loadFloor(view,city)
    }

    fun requestNews(city: String?) {
        newsSender?.loadBargainProducts(view, city)
    }

    fun requestCoupon(city: String?) {
        couponSender?.loadCoupon(view,city)
    }

    /**
     * Declared for Java callers; the body only forwards to the sender.
     */
    @Throws(JSONException::class)
    fun requestSale() {
        saleSender?.loadLeadGuide(view)
    }


    /**
     * 创建banner的sender
     */
    fun createBannerSender(context: Context?):HomePageFlowCardV4Sender {
        return HomePageFlowCardV4Sender()
    }

}
