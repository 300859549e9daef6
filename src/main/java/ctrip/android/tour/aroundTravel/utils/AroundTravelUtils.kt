/*
 * Drives the around-travel home page: it settles a departure city, fetches which page floors to
 * show, fetches each floor's data and passes parsed models to the AroundTravelDataView, and it
 * also animates the title bar as the list scrolls. Startup runs initCity, which may locate the
 * user and then calls requestFloorIds. That feeds loadFloors, which chains the home data, hot
 * scenic, sale and ranking requests and finally calls renderModules on the UI thread.
 * loadCachedData draws a first screen from CTStorage, and loadFloors writes fresh data back under
 * the same keys. saleType, set in loadCachedData, picks the seckill or bargain-product path for
 * both loading and rendering. The view fields stay null, and updates to them are skipped, until
 * setupViews binds them.
 */
package ctrip.android.tour.aroundTravel.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.tour.R
import ctrip.android.location.CTLocation
import ctrip.android.location.CTLocationManager
import ctrip.android.tour.aroundTravel.AroundSwitchHelper
import ctrip.android.tour.aroundTravel.callback.AroundTravelDataView
import ctrip.android.tour.aroundTravel.component.NestedRecyclerView
import ctrip.android.tour.aroundTravel.request.BargainProductRequest
import ctrip.android.tour.aroundTravel.request.HomePageSend
import ctrip.android.tour.aroundTravel.request.HotScenicRequest
import ctrip.android.tour.aroundTravel.request.PageFloorsRequest
import ctrip.android.tour.aroundTravel.request.RankingListSend
import ctrip.android.tour.aroundTravel.request.SearchBoxTextRequest
import ctrip.android.tour.aroundTravel.request.SecKillSend
import ctrip.android.tour.aroundTravel.model.Advertisement
import ctrip.android.tour.aroundTravel.model.AlbumInfo
import ctrip.android.tour.aroundTravel.model.DestinationInfo
import ctrip.android.tour.aroundTravel.model.HotScenicItemModel
import ctrip.android.tour.aroundTravel.model.Icon
import ctrip.android.tour.aroundTravel.model.ProductInfo
import ctrip.android.tour.aroundTravel.model.SpecialSaleInfo
import ctrip.android.tour.aroundTravel.model.TopicRankingInfo
import ctrip.android.tour.business.CTTourBaseFragment
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.business.enums.TourPageEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.LocationManager
import ctrip.android.tour.util.PageSkipController
import ctrip.android.tour.util.cache.CacheManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.VacationHomeLogger
import ctrip.android.view.h5.CtripH5Manager
import ctrip.base.ui.loadinglayout.CtripLoadingLayout
import ctrip.business.login.User
import ctrip.business.messagecenter.messageview.CtripMessageBox
import ctrip.business.ubt.CtripActionLogUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Page controller for the around-travel home screen, which also serves as its own location
 * callback by implementing CallBackObjectV2; activity and fragment are used for UI-thread hops,
 * dialogs and locating, and aroundTravelViewV3 receives every parsed floor.
 */
class AroundTravelUtils(private var activity: CtripBaseActivity?, private val rootView: View?, private var fragment: CTTourBaseFragment?, private val aroundTravelViewV3: AroundTravelDataView) : BaseSend.CallBackObjectV2<LocationCityResponseModel?> {
    /**
     * Empty-state container, cast without a null check, so a missing rootView or id fails at
     * construction; logEmptyState shows it and a successful loadFloors hides it.
     */
    private val containerLayout = rootView?.findViewById<View>(R.id.around_empty_view) as LinearLayout
    private var loadingLayout: CtripLoadingLayout? = null
    private var searchHintView: TextView? = null
    private var floorLayout: LinearLayout? = null
    private var backIcon: CTTourIconFont? = null
    private var imIcon: CTTourIconFont? = null
    private var messageBox: CtripMessageBox? = null
    private var titleView: TextView? = null
    private var cityNameView: TextView? = null
    private var favLayout: LinearLayout? = null
    private var traceIcon: ImageView? = null
    private var closeIcon: ImageView? = null
    /**
     * Makes the load-time trace in loadFloors fire only on the first response for this instance,
     * whether that response succeeded or failed.
     */
    private var hasTraced: Boolean = false
    /**
     * Filled in loadFloors from CurrentCityManager; when that returns 0 it falls back to the
     * SaleCityId field of the home response. It is then passed to the seckill and bargain
     * requests.
     */
    var saleCityId: Int = 0
    /**
     * Makes the message-box exposure log in setupViews fire at most once per instance, even if
     * setupViews runs again.
     */
    private var exposureLogged: Boolean = false
    /**
     * Keys are the floor ids; requestFloorIds sends only the key set to the server, and the values
     * are not read anywhere in this class.
     */
    private val tabNameMap = hashMapOf<String, String>()
    /**
     * Default floor order, used by requestFloorIds when the floor request fails; it lists the same
     * nine ids as tabNameMap.
     */
    private val floorIds = arrayListOf<String>()

    /**
     * Fills both floor tables once, so every instance starts with the same nine ids.
     */
    init {
        tabNameMap["icon"] = "Icons"
        tabNameMap["onsale"] = "Onsales"
        tabNameMap["advert"] = "Adverts"
        tabNameMap["ranking"] = "Ranking"
        tabNameMap["spanadvert"] = "Spanadvert"
        tabNameMap["hotdest"] = "HotDests"
        tabNameMap["album"] = "Albums"
        tabNameMap["allalbum"] = "Allalbums"
        tabNameMap["producttab"] = "Products"
        floorIds.add("icon")
        floorIds.add("onsale")
        floorIds.add("advert")
        floorIds.add("ranking")
        floorIds.add("spanadvert")
        floorIds.add("hotdest")
        floorIds.add("album")
        floorIds.add("allalbum")
        floorIds.add("producttab")
    }

    /**
     * CTStorage key for the search-box hint; loadTitleText writes it, and setupViews reads it on
     * the next launch.
     */
    private var hintKey = "TOUR_AROUND_SEARCH_HINT"
    /**
     * Empty until loadCachedData runs; only the exact value "B" switches loading and rendering to
     * the seckill path.
     */
    private var saleType = ""
    /**
     * No-op until the host assigns a lambda; notifyScrollChanged and notifyIndexChanged only
     * forward to these two listeners.
     */
    var scrollListener: (Int, Int, Int, Int) -> Unit = { _, _, _, _ -> }
    var indexListener: (Int) -> Unit = { _ -> }

    /**
     * Collects the map's keys into a list. HashMap iteration order is not defined, so the result
     * need not follow insertion order; callers that use it only need the set of ids.
     */
    fun keysOf(map: HashMap<String, String>): ArrayList<String> {
        val keyList = arrayListOf<String>()
        for ((key, value) in map) {
            keyList.add(key)
        }
        return keyList
    }

    /**
     * Splits a floor list at index 4 when it has at least four entries: the main page keeps
     * indices 0 to 3 and the about page keeps index 4 onward. With nine ids, false gives the first
     * four and true gives the last five. With fewer than four, the same list instance comes back
     * unchanged for either flag.
     */
    fun filterFloors(list: ArrayList<String>, isAboutPage: Boolean): ArrayList<String> {
        var properFloors = list
        if (list.size >= 4) {
            properFloors = arrayListOf()
            for (index in 0 until list.size) {
                if (isAboutPage && index > 3) {
                    properFloors.add(list[index])
                } else if (!isAboutPage && index <= 3) {
                    properFloors.add(list[index])
                }
            }
        }
        return properFloors
    }

    /**
     * Draws a first screen from stored data before network results arrive; when no main message is
     * cached it shows the spinner instead.
     */
    fun loadCachedData() {
        val floorsCache: String
        val floors = arrayListOf<String>()
        var barginStr: String
        var salesInfos: List<SpecialSaleInfo> = listOf()
        var mainMsg: String
        // Only the first four cached floor ids are rendered from cache, because filterFloors is
        // called with false.
        CTStorage.getInstance().get("tour", "TOUR_AROUND_FlOORIDS", "").let {
            floorsCache = it
            if (floorsCache.isNotEmpty() && floorsCache != "[]") {
                floors.addAll(filterFloors(parseFloorIds(floorsCache), false))
            }
        }
        // saleType is set only here and is later read by loadFloors and renderModules. If this
        // method has not run first, it stays "" and the bargain-product path is used instead of
        // seckill.
        saleType = AroundTravelViewUtil.getRedeaAbTestResult()
        // Cached bargain products are read only on the non-"B" path. Seckill data is never cached,
        // so on the "B" path the onsale floor is skipped when rendering from cache.
        if (saleType != "B") {
            CTStorage.getInstance().get("tour", "TOUR_AROUND_BARGINPRODUCT", "").let {
                barginStr = it
                if (barginStr.isNotEmpty() && barginStr != "[]") {
                    salesInfos = JSON.parseArray(barginStr, SpecialSaleInfo::class.java)
                }
            }
        }
        CTStorage.getInstance().get("tour", "TOUR_AROUND_MAINMSG", "").let {
            mainMsg = it
            if (mainMsg.isNotEmpty() && mainMsg != "[]") {
                // Ranking is passed as "" and hot scenics as null, so those floors draw nothing
                // from cache; loadFloors later clears the views and renders again with full data.
                renderModules(mainMsg, floors, salesInfos, "", "", null)
            } else {
                // The spinner stays up until the loadFloors callback calls hideLoading.
                showLoading()
            }
        }
    }

    /**
     * Asks the server which floors to show, then loads them. Success caches the raw response;
     * failure falls back to the built-in nine ids.
     */
    fun requestFloorIds() {
        PageFloorsRequest(keysOf(tabNameMap)).requestPageFloors(object : BaseSend.CallBackObject {
            override fun CallbackFunction(isSuccess: Boolean, data: Any?) {
                val floors = arrayListOf<String>()
                if (isSuccess) {
                    // The raw, unfiltered response is cached; loadCachedData applies filterFloors
                    // when it reads the cache back.
                    CTStorage.getInstance().set("tour", "TOUR_AROUND_FlOORIDS", data.toString(), -1)
                    floors.addAll(parseFloorIds(data.toString()))
                } else {
                    floors.addAll(floorIds)
                }
                // loadFloors gets the full list, not the four-entry cached subset, so the network
                // render can show every floor.
                loadFloors(floors)
            }
        })
    }

    /**
     * Fetches the home popup and passes its PopInfo JSON to luckDrawView on the UI thread;
     * failures are ignored.
     */
    private fun showPopInfo() {
        HomePageSend(arrayListOf("homepop")).send(object : BaseSend.CallBackObject {
            override fun CallbackFunction(isSuccess: Boolean, data: Any?) {
                if (activity != null)
                    activity!!.runOnUiThread {
                        if (isSuccess) {
                            aroundTravelViewV3.luckDrawView(CommonUtil.getJsonStr(data.toString(), "PopInfo"))
                        }
                    }
            }
        })
    }


    /**
     * Fetches the data for the given floor ids, then chains hot scenic, sale and ranking requests
     * before rendering. Each later request runs even when an earlier one failed, with an empty or
     * null value in its place. The two UI-thread hops need a live activity; if activity is null
     * the response is dropped.
     */
    private fun loadFloors(ids: ArrayList<String>) {
        HomePageSend(ids).send(object : BaseSend.CallBackObject {
            override fun CallbackFunction(isSuccess: Boolean, data: Any?) {
                if (activity != null)
                    activity!!.runOnUiThread {
                        hideLoading()
                        if (isSuccess) {
                            // On success, the empty view hides and the floor layout returns with
                            // the light theme, undoing the changes made by hideLoading just above.
                            containerLayout.visibility = View.GONE
                            floorLayout?.visibility = View.VISIBLE
                            applyLightTheme()
                            val mainMsg = data.toString()
                            // Stored for loadCachedData on the next launch.
                            CTStorage.getInstance().set("tour", "TOUR_AROUND_MAINMSG", mainMsg, -1)
                            saleCityId = CurrentCityManager.getSaleCityId()
                            if (saleCityId == 0) {
                                saleCityId = CommonUtil.getJsonInt(mainMsg, "SaleCityId")
                            }
                            // The popup request starts here and runs alongside the chain below, so
                            // neither one waits for the other.
                            showPopInfo()
                            HotScenicRequest().requestHotScenic(object:BaseSend.CallBackObject{
                                override fun CallbackFunction(isSuccess: Boolean, data: Any?) {
                                    // The success flag is not checked: anything that is not an
                                    // ArrayList becomes null, and renderModules then skips the
                                    // hotscenic floor.
                                    val scenics:ArrayList<HotScenicItemModel>? = data as? ArrayList<HotScenicItemModel>
                                    // saleType was fixed by loadCachedData. "B" fetches seckill
                                    // JSON, and any other value fetches bargain products; both
                                    // paths then fetch the ranking list.
                                    if (saleType == "B") {
                                        SecKillSend(saleCityId).send(object : BaseSend.CallBackObject {
                                            override fun CallbackFunction(isSuccess: Boolean, data: Any?) {
                                                var secKill = ""
                                                if (isSuccess) {
                                                    secKill = data.toString()
                                                }
                                                // A failed seckill request leaves secKill as "", so
                                                // the onsale floor is skipped but the ranking and
                                                // render steps still run.
                                                RankingListSend().send(object : BaseSend.CallBackObject {
                                                    override fun CallbackFunction(isSuccess: Boolean, data: Any?) {
                                                        var rankingList = ""
                                                        if (isSuccess) {
                                                            rankingList = data.toString()
                                                        }
                                                        if (activity != null)
                                                            activity!!.runOnUiThread {
                                                                // Clears the views drawn from cache before
                                                                // redrawing, so floors are not added twice.
                                                                aroundTravelViewV3.clearDelegateView()
                                                                renderModules(mainMsg, ids, null, secKill, rankingList,scenics)
                                                            }
                                                    }
                                                })

                                            }
                                        })
                                    } else {
                                        // Bargain products are requested for the departure city
                                        // together with the resolved saleCityId; on failure an
                                        // empty list is passed, and renderModules then skips the
                                        // onsale floor.
                                        BargainProductRequest().requestBargainProducts(object : BaseSend.CallBackObject {
                                            override fun CallbackFunction(isSuccess: Boolean, data: Any?) {
                                                var products: List<SpecialSaleInfo> = listOf()
                                                if (isSuccess) {
                                                    // Unchecked cast; a success payload that is not a
                                                    // List throws here.
                                                    products = data as List<SpecialSaleInfo>
                                                }
                                                RankingListSend().send(object : BaseSend.CallBackObject {
                                                    override fun CallbackFunction(isSuccess: Boolean, data: Any?) {
                                                        var rankingList = ""
                                                        if (isSuccess) {
                                                            rankingList = data.toString()
                                                        }
                                                        if (activity != null)
                                                            activity!!.runOnUiThread {
                                                                aroundTravelViewV3.clearDelegateView()
                                                                renderModules(mainMsg, ids, products, "", rankingList,scenics)
                                                            }
                                                    }
                                                })

                                            }
                                        }, CurrentCityManager.getDepartureCityId(), saleCityId
                                        )
                                    }
                                }
                            })


                        } else {
                            // Failure path: the delegate views are cleared, and the empty state is
                            // logged as 6 when the server returned data or as 5 when data is null.
                            aroundTravelViewV3.clearAddDelegateView()
                            if (data != null) {
                                logEmptyState(6)
                            } else {
                                logEmptyState(5)
                            }
                        }
                        if (!hasTraced) {
                            hasTraced = true
                            // Milliseconds between the page start time reported by the view and
                            // this first response, sent as "time" in the load trace.
                            val costTime: Double = System.currentTimeMillis() - aroundTravelViewV3.pageStartTime().toDouble()
                            val dataTrace = hashMapOf<String, Any>()
                            dataTrace["time"] = costTime
                            dataTrace["pagecode"] = "10320662802"
                            dataTrace["pagetab"] = "around"
                            dataTrace["pagebu"] = "around_home"
                            dataTrace["uid"] = User.getUserID()
                            CommonUtil.setBasicStatistics(dataTrace)
                            val mapListInfo = hashMapOf<String, Any>()
                            mapListInfo["data"] = dataTrace
                            CtripActionLogUtil.logTrace("o_around_home_load_test", mapListInfo)
                        }
                    }
            }
        })
    }

    /**
     * Expects a JSON array of objects and keeps each object's FloorId string in array order.
     * Malformed JSON throws a JSONException, which this method does not catch.
     */
    fun parseFloorIds(data: String): ArrayList<String> {
        val floorIdList = arrayListOf<String>()
        val floorArray = JSONArray(data)
        for (i in 0 until floorArray.length()) {
            floorIdList.add(CommonUtil.getJsonStr(floorArray.get(i).toString(), "FloorId"))
        }
        return floorIdList
    }

    /**
     * Walks the floor ids in order and builds each known floor from its part of the data, so the
     * server's floor order sets the order of the init calls. Unknown ids are ignored. Each floor
     * has its own minimum item count and skips itself below it. notifyAllDelegate runs once after
     * the loop.
     */
    fun renderModules(data: String, floors: ArrayList<String>, specialSales: List<SpecialSaleInfo>?, secKillInfo: String?, rankingList: String,hotScenics: ArrayList<HotScenicItemModel>?) {
        Log.d("???>>>","scenics = ${hotScenics?.size}")
        Log.d("around travel common", JsonHelper.toJson(floors))
        var jsonStr = ""
        for (i in 0 until floors.size) {
            when (floors[i]) {
                "icon" -> {
                    jsonStr = CommonUtil.getJsonStr(data, "Icons")
                    if (jsonStr.isNotEmpty() && jsonStr != "[]") {
                        try {
                            val datas = JSON.parseArray(jsonStr, Icon::class.java)
                            // One icon is enough to build the grid.
                            if (datas.size > 0) {
                                aroundTravelViewV3.initTenGrids(datas)
                            }
                        } catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
                "advert" -> {
                    jsonStr = CommonUtil.getJsonStr(data, "Adverts")
                    if (jsonStr.isNotEmpty() && jsonStr != "[]") {
                        try {
                            val datas = JSON.parseArray(jsonStr, Advertisement::class.java)
                            // Adverts need at least two items; a single advert is not drawn.
                            if (datas.size > 1) {
                                aroundTravelViewV3.initAdvertView(datas)
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
                "onsale" -> {
                    if (saleType == "B") {
                        if (!secKillInfo.isNullOrEmpty()) {
                            aroundTravelViewV3.initSecondKillView(secKillInfo)
                        }
                    } else {
                        // Special sales need at least three items; a null list or one with two or
                        // fewer is skipped.
                        if (!(specialSales == null || specialSales.size <= 2)) {
                            aroundTravelViewV3.initSpecialSaleView(specialSales)
                        }
                    }
                }
                "hotdest" -> {
                    jsonStr = CommonUtil.getJsonStr(data, "HotDests")
                    if (jsonStr.isNotEmpty() && jsonStr != "[]") {
                        try {
                            var datas = JSON.parseArray(jsonStr, DestinationInfo::class.java)
                            // Trims the destinations to the largest multiple of three, up to nine.
                            // For example, 11 become 9, 8 become 6 and 4 become 3; fewer than
                            // three are skipped.
                            if (datas.size >= 3) {
                                if (datas.size >= 9) {
                                    datas = datas.subList(0, 9)
                                } else if (datas.size >= 6) {
                                    datas = datas.subList(0, 6)
                                } else if (datas.size >= 3) {
                                    datas = datas.subList(0, 3)
                                }
                                aroundTravelViewV3.initDestinationView(datas)
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
                "hotscenic" -> {
                    // Needs the zbylc test result "B" and at least seven scenics. "hotscenic" is
                    // not in the default floorIds, so this floor appears only when the server's
                    // floor list names it.
                    if ("B" == AroundTravelViewUtil.getZbylcAbTestResult() && hotScenics != null && hotScenics.size > 6) {
                        aroundTravelViewV3.HotScenic(hotScenics)
                    }
                }
                "ranking" -> {
                    // Drawn only when the jidla test result is "B" and at least three rankings
                    // parse.
                    if (AroundTravelViewUtil.getJidlaAbTestResult()=="B") {
                        if (rankingList.isNotEmpty() && rankingList != "[]") {
                            val list = JSON.parseArray(rankingList, TopicRankingInfo::class.java) as ArrayList<TopicRankingInfo>
                            if (list.size>2){
                                aroundTravelViewV3.initTopicRankingView(list)
                            }
                        }
                    }
                }
                "album" -> {
                    // AlbumTab holds two arrays, TopAlbums and Albums. Each one is parsed on its
                    // own, and a parse failure leaves that list empty; the view is built when
                    // either list has entries.
                    jsonStr = CommonUtil.getJsonStr(data, "AlbumTab")
                    val normalAlbums = CommonUtil.getJsonStr(jsonStr, "Albums")
                    val topAlbums = CommonUtil.getJsonStr(jsonStr, "TopAlbums")
                    var normalAlbumList = arrayListOf<AlbumInfo>()
                    var topAlbumList = arrayListOf<AlbumInfo>()
                    if (topAlbums.isNotEmpty() && topAlbums != "[]") {
                        try {
                            topAlbumList = JSON.parseArray(topAlbums, AlbumInfo::class.java) as ArrayList
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    if (normalAlbums.isNotEmpty() && normalAlbums != "[]") {
                        try {
                            normalAlbumList = JSON.parseArray(normalAlbums, AlbumInfo::class.java) as ArrayList
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    if (topAlbumList.size <= 0 && normalAlbumList.size <= 0) {

                    } else {
                        aroundTravelViewV3.initAlbumsView(topAlbumList, normalAlbumList)
                    }
                }
                "allalbum" -> {
                    CommonUtil.getJsonStr(data, "Allalbums")
                }
                "spanadvert" -> {
                    // This floor takes nothing from the response; the view loads its own content.
                    aroundTravelViewV3.AdRoastingV2()
                }
                "producttab" -> {
                    // ProductTabs is an array of tabs, each with TabName, TabID and a Products
                    // array; tabs whose product list is empty or fails to parse are dropped.
                    jsonStr = CommonUtil.getJsonStr(data, "ProductTabs")
                    if (jsonStr.isNotEmpty() && jsonStr != "[]") {
                        val productTabs = JSONArray(jsonStr)
                        val productLists = hashMapOf<String, MutableList<ProductInfo>>()
                        if (productTabs.length() > 0) {
                            val tabName = arrayListOf<String>()
                            val tabListIds = arrayListOf<String>()

                            for (j in 0 until productTabs.length()) {
                                val tabJsonStr = productTabs.getJSONObject(j).toString()
                                val eachTabName = CommonUtil.getJsonStr(tabJsonStr, "TabName")
                                val eachProductList = CommonUtil.getJsonStr(tabJsonStr, "Products")
                                val eachTabListId = CommonUtil.getJsonStr(tabJsonStr, "TabID")
                                var eachList = arrayListOf<ProductInfo>()
                                if (eachProductList.isNotEmpty() && eachProductList != "[]") {
                                    try {
                                        eachList = JSON.parseArray(eachProductList, ProductInfo::class.java) as ArrayList<ProductInfo>
                                    }catch (e:Exception){
                                        e.printStackTrace()
                                    }
                                }
                                // Each kept tab gets one blank ProductInfo appended, so a tab with
                                // 5 products passes a list of 6. tabName and tabListIds grow
                                // together and stay index-aligned; if two tabs share a name, the
                                // map keeps only the later list while both names stay in tabName.
                                if (eachList.size > 0) {
                                    eachList.add(ProductInfo())
                                    productLists[eachTabName] = eachList
                                    tabName.add(eachTabName)
                                    tabListIds.add(eachTabListId)
                                }
                            }
                            // Called whenever the array is non-empty, even if every tab was
                            // dropped, in which case it gets empty lists.
                            aroundTravelViewV3.initProductTab(tabName, productLists, tabListIds)
                        }
                    }
                }
            }
        }
        aroundTravelViewV3.notifyAllDelegate()
    }

    /**
     * Binds the header, title, search and icon views, registers their click handlers, and starts
     * the scroll-driven title-bar animation. activity must not be null here, because the dp
     * conversions use activity!!. It also starts the search-hint request and sets up the favorite
     * and history click targets.
     */
    fun setupViews(listView: NestedRecyclerView?) {
        val scrollHeight = CommonUtil.dp2px(activity!!, 10.0f).toFloat()
        val maxScrollHeight = CommonUtil.dp2px(activity!!, 48.0f).toFloat()
        val iconTopDefault = CommonUtil.dp2px(activity!!, 10.0f).toFloat()
        val iconTopMax = CommonUtil.dp2px(activity!!, 80.0f).toFloat()
        val backMax = CommonUtil.dp2px(activity!!, 45.0f).toFloat()
        val imMax = CommonUtil.dp2px(activity!!, 6.5f)
        val alphaMaxHeight = CommonUtil.dp2px(activity!!, 216.0f)
        loadingLayout = rootView?.findViewById<View>(R.id.around_loading_layout) as CtripLoadingLayout
        loadingLayout?.hideError()
        backIcon = rootView?.findViewById<View>(R.id.around_title_back) as? CTTourIconFont
        floorLayout = rootView?.findViewById<LinearLayout>(R.id.around_floor_layout)
        titleView = rootView?.findViewById(R.id.around_title) as? TextView
        rootView?.findViewById<RelativeLayout>(R.id.around_title_container) as? RelativeLayout
        val holderView = rootView?.findViewById<RelativeLayout>(R.id.around_title_paddingview) as? RelativeLayout
        holderView?.apply {
            if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
                setPadding(0, CtripStatusBarUtil.getStatusBarHeight(activity), 0, 0)
            }
        }
        imIcon = rootView?.findViewById<View>(R.id.around_title_im) as? CTTourIconFont
        messageBox = rootView?.findViewById<CtripMessageBox>(R.id.around_custom_behavior_messagebox)
        cityNameView = rootView?.findViewById<TextView>(R.id.around_city_name)
        favLayout = rootView?.findViewById<LinearLayout>(R.id.around_fav_trace_fav_layout)
        traceIcon = rootView?.findViewById<ImageView>(R.id.around_fav_trace_trace_icon)
        closeIcon = rootView?.findViewById<ImageView>(R.id.around_fav_trace_close)
        val layoutParamsFloor = floorLayout?.layoutParams as? ViewGroup.MarginLayoutParams
        val layoutParamsTitle = titleView?.layoutParams as? ViewGroup.MarginLayoutParams
        // Vertical gap that centers the title inside the 48dp bar. For example, with a 48px bar
        // and a 20px title, the gap is 14px, and that becomes the title's starting top margin.
        val iconDistance = (maxScrollHeight - measureHeight(titleView)) / 2
        layoutParamsTitle?.topMargin = iconDistance.toInt()
        titleView?.layoutParams = layoutParamsTitle
        var background = holderView?.background
        // mutate gives this view its own drawable state, so setting alpha fades only this
        // background and not other views sharing the same drawable.
        background = background?.mutate()
        background?.alpha = 0
        // While the top of the list scrolls, fade in the title bar background and move the search bar into the title bar
        listView?.setOnScrollListener(object : NestedRecyclerView.OnDrawnListener {
            var isOverMax = false
            override fun onDrawn() {
                val layoutManager = listView?.layoutManager
                val firstItemPosition = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
                val scrollY = AroundTravelViewUtil.getFirstVisibleItemOffset(listView)
                if (activity != null)
                    activity!!.runOnUiThread(Runnable {
                        // Only reacts while one of the first two list items is at the top and an
                        // offset could be read; further down, the last applied layout stays as it
                        // was.
                        if (scrollY != -1 && firstItemPosition < 2) {
                            // Worked example with 1dp equal to 1px: scrollY 40 gives a scaled
                            // value of 26. The search bar's top becomes 48-26=22, its right margin
                            // becomes 26*70/38+10≈57.9, and its left margin becomes
                            // 26*35/38+10≈33.9, so the bar rises and narrows as the list scrolls.
                            val scaledScrollY = scrollY * 0.65f
                            var iconFontTopValue = maxScrollHeight - scaledScrollY
                            var floorRight = scaledScrollY * (iconTopMax - iconTopDefault) / (maxScrollHeight - scrollHeight) + iconTopDefault
                            var titleTopValue = iconDistance - scaledScrollY
                            var floorLeft = scaledScrollY * (backMax - scrollHeight) / (maxScrollHeight - scrollHeight) + scrollHeight
                            // Clamps keep the left margin at or below backMax, the right margin at
                            // or below iconTopMax, the top at or above imMax and the title margin
                            // at or above zero.
                            if (floorLeft >= backMax) {
                                floorLeft = backMax
                            }
                            if (floorRight > iconTopMax) {
                                floorRight = iconTopMax
                            }
                            if (iconFontTopValue < imMax) {
                                iconFontTopValue = imMax.toFloat()
                            }
                            if (titleTopValue <= 0) {
                                titleTopValue = 0f
                            }
                            // The background fades in linearly over the first 216dp of scroll. At
                            // 40px out of 216px, the alpha is about 255*40/216≈47; past 216dp it
                            // stays at 255.
                            if (scrollY <= alphaMaxHeight) {
                                background?.alpha = (255 * scrollY / alphaMaxHeight).toInt()
                            } else {
                                background?.alpha = (255).toInt()
                            }
                            // The title fades as its margin shrinks. Once the margin reaches 0,
                            // for example a gap of 14 with a scaled scroll of 26, the alpha is 0
                            // and the icons switch to the dark theme; otherwise they stay light.
                            val alphaValue = 255 * titleTopValue / iconDistance
                            var alphaForWord = alphaValue
                            if (alphaValue <= 0) {
                                alphaForWord = 0f
                                applyDarkTheme()
                            } else {
                                alphaForWord = alphaValue
                                applyLightTheme()
                            }
                            titleView?.setTextColor(titleView?.textColors?.withAlpha(alphaForWord.toInt()))
                            layoutParamsTitle?.topMargin = titleTopValue.toInt()
                            titleView?.layoutParams = layoutParamsTitle
                            layoutParamsFloor?.topMargin = iconFontTopValue.toInt()
                            layoutParamsFloor?.rightMargin = floorRight.toInt()
                            layoutParamsFloor?.leftMargin = floorLeft.toInt()
                            floorLayout?.layoutParams = layoutParamsFloor
                            // The status bar switches to light mode once scrollY reaches the 48dp
                            // bar height, and back when it drops below.
                            isOverMax = scrollY >= maxScrollHeight
                            if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
                                CtripStatusBarUtil.setStatusBarLightMode(activity, isOverMax)
                            }
                        }
                    })
            }
        })
        searchHintView = rootView?.findViewById(R.id.around_search_hint) as? TextView
        // Shows the hint cached by the last loadTitleText; an empty or null cache keeps the
        // layout's default hint.
        val hintCache = CTStorage.getInstance().get("tour", hintKey, "")
        if (!(hintCache == null || hintCache.isEmpty())) {
            searchHintView?.hint = hintCache
        }
        // Opens the association search page with searchType "around", then logs the click with the
        // current city parameters.
        searchHintView?.setOnClickListener {
            val jumpMaps = hashMapOf<String, String>()
            jumpMaps["searchType"] = "around"
            PageSkipController.skipAssociationPage(activity, jumpMaps, null, null)
            val map = hashMapOf<String, Any>()
            AroundTravelUtil.putCityParams(map, CurrentCityManager.getCurrentCityModel())
            val dataMap = hashMapOf<String, Any>()
            dataMap["data"] = map
            CtripActionLogUtil.logTrace("o_around_home_search", dataMap)
        }
        // Logs the IM click with page fields, then opens the group chat through openGroupChat.
        imIcon?.setOnClickListener {
            val imDataMap = hashMapOf<String, Any>()
            CommonUtil.setBasicStatistics(imDataMap)
            imDataMap["pagetab"] = "around"
            imDataMap["pagebu"] = "around_home"
            imDataMap["pagecode"] = "10320662802"
            imDataMap["pageid"] = "10320662802"
            CtripActionLogUtil.logCode("c_around_home_im_click", imDataMap)
            openGroupChat()
        }
        // The message box icon starts white to match the light theme used over the header image.
        messageBox?.initBox(activity, CtripMessageBox.MessageBoxType.Normal, "Vacation", null, null)
        messageBox?.refresh()
        messageBox?.setIconColor(Color.parseColor("#FFFFFF"))
        if (!exposureLogged) {
            exposureLogged = true
            val exposureDataMap = hashMapOf<String, Any>()
            CommonUtil.setBasicStatistics(exposureDataMap)
            exposureDataMap["pagetab"] = "around"
            exposureDataMap["pagebu"] = "around_home"
            exposureDataMap["pageid"] = "10320662802"
            CtripActionLogUtil.logCode("c_around_home_message_expo", exposureDataMap)
        }
        // The activity finishes first and the back trace is logged afterwards; any exception from
        // either step is caught and printed.
        backIcon?.setOnClickListener {
            try {
                activity?.finish()
                val backTraceMap = hashMapOf<String, Any>()
                AroundTravelUtil.putCityParams(backTraceMap, CurrentCityManager.getCurrentCityModel())
                val logBackInfo = hashMapOf<String, Any>()
                logBackInfo["data"] = backTraceMap
                CtripActionLogUtil.logTrace("o_around_home_back", logBackInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Shows the stored departure city right away; initCity or the locating callbacks may
        // replace it later.
        setCityName(CurrentCityManager.getDepartureCityName())
        loadTitleText()
        bindFavTraceClicks()
    }

    /**
     * Tags the favorite and history entries with the departure city id and opens the matching H5
     * pages on click; the tags are read when this runs, so a later city change is not reflected.
     */
    fun bindFavTraceClicks() {
        favLayout?.setTag(R.id.tourTagView, "jid-10320662802-mask-fav-" + CurrentCityManager.getDepartureCityId())
        favLayout?.setOnClickListener { _ ->
            CtripH5Manager.openUrl(activity, "/favorite/index.html?tagid=VOCATION_GROUP", null)
        }
        traceIcon?.setTag(R.id.tourTagView, "jid-10320662802-mask-trace-" + CurrentCityManager.getDepartureCityId())
        traceIcon?.setOnClickListener { _ ->
            CtripH5Manager.openUrl(activity, "/rn_history/_crn_config?CRNModuleName=CtripApp&CRNType=1&tagid=vacation", null)
        }
    }

    /**
     * Dark icons and title for when the header is solid; it pairs with applyLightTheme, and the
     * scroll listener switches between them each frame.
     */
    private fun applyDarkTheme() {
        backIcon?.setTextColor(activity?.resources?.getColor(R.color.c_333333) ?: 0)
        imIcon?.setTextColor(activity?.resources?.getColor(R.color.c_333333) ?: 0)
        messageBox?.setIconColor(Color.parseColor("#333333"))
        titleView?.setTextColor(activity?.resources?.getColor(R.color.c_333333) ?: 0)
    }

    private fun applyLightTheme() {
        backIcon?.setTextColor(activity?.resources?.getColor(R.color.white) ?: 0)
        imIcon?.setTextColor(activity?.resources?.getColor(R.color.white) ?: 0)
        messageBox?.setIconColor(Color.parseColor("#FFFFFF"))
        titleView?.setTextColor(activity?.resources?.getColor(R.color.white) ?: 0)
    }

    /**
     * Fetches the search-box text. On success it caches the text and shows it as the view's text;
     * on failure it clears the cache, so the next setupViews keeps the default hint.
     */
    private fun loadTitleText() {
        SearchBoxTextRequest(4).requestSearchBoxText(object : BaseSend.CallBackObject {
            override fun CallbackFunction(isSuccess: Boolean, data: Any?) {
                if (isSuccess) {
                    if (activity != null)
                        activity!!.runOnUiThread {
                            CTStorage.getInstance().set("tour", hintKey, data.toString(), -1)
                            searchHintView?.text = data.toString()
                        }
                } else {
                    CTStorage.getInstance().set("tour", hintKey, "", -1)
                }
            }
        })
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the view's natural height regardless of
     * its parent; a null view gives 0.
     */
    private fun measureHeight(view: TextView?): Int {
        val immMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view?.measure(immMeasureSpec, immMeasureSpec)
        return view?.measuredHeight ?: 0
    }

    /**
     * Falls back to a fixed default name when null, and shortens names longer than four characters
     * to their first three plus "...". A five-character name therefore shows three characters and
     * the ellipsis, and a fixed suffix character is always appended.
     */
    fun setCityName(name: String?) {
        var value = name
        if (value == null) {
            value = "上海"
        }
        if (null != value && value.length > 4) {
            value = value.substring(0, 3) + "..."
        }
        cityNameView?.text = value + "站"
    }

    /**
     * Stores the chat page parameters under TOUR_GROUPCHAT_ROBOT before opening the chat URL; the
     * current time in the query makes each URL distinct. Only JSON errors from building the object
     * are caught.
     */
    private fun openGroupChat() {
        try {
            val pageInfo = JSONObject()
            pageInfo.put("IMCode", "97000800")
            pageInfo.put("pageId", "10320662802")
            pageInfo.put("isPreSale", "1")
            CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", pageInfo.toString(), -1)
            CtripH5Manager.openUrl(activity, "ctrip://wireless/tour_groupchat_robot?timestamp=" + System.currentTimeMillis(), null)
            VacationHomeLogger.logAroundTripAdviser()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Always shows the empty view with the departure city name in brackets. State 5 logs a
     * no-network trace and state 6 logs a no-result trace; any other value only shows the view.
     */
    fun logEmptyState(state: Int) {
        containerLayout.visibility = View.VISIBLE
        val emptyText = rootView?.findViewById<TextView>(R.id.around_no_result_text)
        emptyText?.text = "[${CurrentCityManager.getDepartureCityName()}]"
        when (state) {
            5 -> {
                val traceInfo = hashMapOf<String, Any>()
                AroundTravelUtil.putCityParams(traceInfo, CurrentCityManager.getCurrentCityModel())
                val traceDataInfo = hashMapOf<String, Any>()
                traceDataInfo["data"] = traceInfo
                CtripActionLogUtil.logTrace("o_around_home_no_network", traceDataInfo)
            }
            6 -> {
                val loadTimeMap = hashMapOf<String, Any>()
                AroundTravelUtil.putCityParams(loadTimeMap, CurrentCityManager.getCurrentCityModel())
                loadTimeMap["pagecode"] = "10320662802"
                val loadFailInfo = hashMapOf<String, Any>()
                loadFailInfo["data"] = loadTimeMap
                CtripActionLogUtil.logTrace("o_around_home_noresult_load_test", loadFailInfo)
            }
        }

    }

    /**
     * Starts the spinner; loadCachedData calls it when nothing is cached, and hideLoading in the
     * loadFloors callback stops it.
     */
    fun showLoading() {
        loadingLayout?.showProcess()
    }

    /**
     * Hides floorLayout and applies the dark theme. The success path in loadFloors runs after
     * this and makes the layout visible again with the light theme, so the order matters.
     */
    fun hideLoading() {
        loadingLayout?.removeProcess()
        loadingLayout?.hideError()
        floorLayout?.visibility = View.GONE
        applyDarkTheme()
    }

    /**
     * Forwards scroll position data to whatever scrollListener the host assigned; nothing else in
     * this class reads it.
     */
    fun notifyScrollChanged(position:Int,top:Int,headHeight:Int,headItemCount:Int){
        scrollListener(position,top,headHeight,headItemCount)
    }

    fun notifyIndexChanged(index:Int){
        indexListener(index)
    }

    /**
     * Binds the close icon's click to CommonUtil.rotateyAnimRun, using offsets computed here from
     * the two close icons' screen positions.
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun bindCloseAnimation(topIconChild: RelativeLayout?, closeIconView: ImageView?, closeIconView2: ImageView?) {
        val immMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val immMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        topIconChild?.measure(immMeasureSpec, immMeasureSpecHeight)
        val viewWidth = CommonUtil.getScreenWidth(activity)
        val topViewHeight = topIconChild?.measuredHeight ?: 0
        val rightColulm = CommonUtil.getScreenWidth(activity)
        closeIconView2?.measure(immMeasureSpec, immMeasureSpecHeight)
        val closeIconHeight = closeIconView2?.measuredHeight ?: 0
        val closeIconWidth = closeIconView2?.measuredWidth ?: 0
        val toastLocationRight = rightColulm - closeIconWidth
        val toastLocationHeight = topViewHeight - closeIconHeight
        val closeLocation = IntArray(2)
        // Screen positions are read once, when this method runs, not at click time, so the offsets
        // reflect the layout at that moment.
        closeIconView?.getLocationOnScreen(closeLocation)
        val closeX = closeLocation[0]
        CTTourLogUtil.i("position---->", "${closeLocation[0]}" + "  " + "${closeLocation[1]}")
        val closeLocationDisabled = IntArray(2)
        closeIconView2?.getLocationOnScreen(closeLocationDisabled)
        val disableX = closeLocationDisabled[0]
        val disableY = closeLocationDisabled[1]
        closeIcon?.setTag(R.id.tourTagView, "jid-10320662802-mask-close-" + CurrentCityManager.getDepartureCityId() + "-" + CurrentCityManager.getLocationCityId())
        // The x offset is the distance from closeIconView to closeIconView2, minus half of the
        // screen width less the icon width, plus 10dp. For example, 900-300-(1080-40)/2=80, and
        // with 10dp added that is 90 at 1dp=1px. The y offset is a fixed 110dp.
        closeIcon?.setOnClickListener { _ ->
            val xDrawable = disableX - closeX - toastLocationRight / 2
            val xToastDrawable = xDrawable + CommonUtil.dp2px(activity, 10f)
            val yDrawable = CommonUtil.dp2px(activity, 110f)
            CommonUtil.rotateyAnimRun(topIconChild, closeIconView, xToastDrawable, yDrawable, closeIconView2)
        }

    }


    /**
     * Locates the user only when no city has been chosen. Success updates the city name and maps
     * the departure city; failure shows a toast on the UI thread and logs a trace. Every branch
     * then calls requestLocation and requestFloorIds, so the floors always load.
     */
    private fun startLocating3() {
        if (!CacheManager.isChoosedCity()) {
            LocationManager.startLocating(TourPageEnum.Around, activity, fragment, object : LocationManager.LocationCallBack {
                override fun success(cityMsg: LocationCityResponseModel?) {
                    setCityName(cityMsg?.departureCityName)
                    requestLocation(activity)
                    requestFloorIds()
                    AroundTravelViewUtil.mapDepartureCityToAround()
                }

                override fun failure(failedType: CTLocation.CTLocationFailType?) {
                    if (activity != null) {
                        activity!!.runOnUiThread {
                            if (activity != null) {
                                Toast.makeText(activity, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT).show()
                            }
                            val map = hashMapOf<String, Any>()
                            AroundTravelUtil.putCityParams(map, CurrentCityManager.getCurrentCityModel())
                            map["type"] = ""
                            val mapListInfo = hashMapOf<String, Any>()
                            mapListInfo["data"] = map
                            CtripActionLogUtil.logTrace("o_around_slctstcity_locatefail", mapListInfo)
                            requestLocation(activity)
                            requestFloorIds()
                        }
                    }
                }

            })
        } else {
            requestLocation(activity)
            requestFloorIds()
        }

    }

    /**
     * Startup entry. The city picker switch decides whether to run locating first; otherwise it
     * shows the stored departure city and loads right away.
     */
    fun initCity() {
        if (AroundSwitchHelper.shouldShowCityPicker()) {
            startLocating3()
        } else {
            setCityName(CurrentCityManager.getDepartureCityName())
            requestLocation(activity)
            requestFloorIds()
        }
    }

    /**
     * Starts a location lookup whose result comes back to this object through CallbackFunction.
     */
    fun requestLocation(context: Context?) {
        startCtripLocating(context, this)
    }

    /**
     * Location results arrive here from the LocationCitySendListener built in startCtripLocating
     * and are passed on to onLocationResult.
     */
    override fun CallbackFunction(isSuccess: Boolean, `object`: LocationCityResponseModel?) {
        onLocationResult(isSuccess, `object`)
    }

    /**
     * Wraps the callback in a LocationCitySendListener and starts CTLocationManager with the given
     * arguments.
     */
    private fun startCtripLocating(context: Context?, callback: BaseSend.CallBackObjectV2<LocationCityResponseModel?>?) {
        CTLocationManager.getInstance(context).startLocating(15000, true,
                LocationCitySendListener(callback), false)
    }

    fun onLocationResult(isSuccess: Boolean, responseModel: LocationCityResponseModel?) {}

}
