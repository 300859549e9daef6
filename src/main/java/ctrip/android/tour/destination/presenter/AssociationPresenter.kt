/*
 * Drives a destination search screen by fetching search history, hot searches, recommended
 * destinations, default placeholder copy, search ids and keyword suggestions, and passing each
 * result to the AssociationalCallback view. For suggestions, the suggest source builds the
 * request, parses the response and turns it into display items. An incrementing assoFlag is
 * stamped on each suggestion request so that a late response for an older keyword is dropped. The
 * last accepted response and its items are stored in fields and read back through getters inside
 * the callbacks. initAssociation binds the view and starts the default-copy request, and the
 * presenter acts as its own SearchPidCallback for search-id lookups.
 */
package ctrip.android.tour.destination.presenter

import android.content.Context
import android.text.TextUtils
import android.view.View
import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback
import ctrip.android.tour.aroundTravel.model.AroundTravelInfo
import ctrip.android.tour.aroundTravel.model.PushOrDetail
import ctrip.android.tour.aroundTravel.model.PushProduct
import ctrip.android.tour.aroundTravel.request.AroundTravelSender
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.destination.DestinationStatLogger
import ctrip.android.tour.destination.callback.SearchPidCallback
import ctrip.android.tour.destination.e.AssociationalCallback
import ctrip.android.tour.destination.history.SearchHistoryUtil
import ctrip.android.tour.destination.model.AroundHotDestResponseModel
import ctrip.android.tour.destination.model.AssociationalOptimizedItem
import ctrip.android.tour.destination.model.AssociationalResponseModel
import ctrip.android.tour.destination.model.AssociationalSuggestConverter
import ctrip.android.tour.destination.model.AssociationalSuggestSource
import ctrip.android.tour.destination.model.AssociationalType
import ctrip.android.tour.destination.model.DestInfoType
import ctrip.android.tour.destination.model.DestinationHotSearchModel
import ctrip.android.tour.destination.model.DestinationSearchPidData
import ctrip.android.tour.destination.model.HistorySearchModel
import ctrip.android.tour.destination.sender.DestHotSearchSender
import ctrip.android.tour.destination.sender.DestRecommendListSender
import ctrip.android.tour.destination.sender.DestinationGetSearchIdSender
import ctrip.android.tour.util.CTTourSearchJumpUtil
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.business.login.User
import ctrip.business.ubt.CtripActionLogUtil
import org.json.JSONObject

/**
 * The searchType given to the constructor is kept only for the page code in logSearchClick; the
 * type arguments of the other methods are separate values.
 */
class AssociationPresenter(associationView: AssociationalCallback, searchType: String?) : 
    SearchPidCallback {

    private var searchType = searchType

    private var associationView: AssociationalCallback? = associationView

    private var suggestModel: AssociationalSuggestSource? = AssociationalSuggestConverter()

    /**
     * Starts at -1, so the first suggestion request carries flag 0, because requestAssociation
     * increments the counter before stamping it.
     */
    private var assoFlag = -1

    /**
     * Holds the most recently accepted parsed suggestion response; each non-stale response
     * overwrites it, even with null.
     */
    private var associationalResponse : AssociationalResponseModel? = null

    /**
     * Holds the items built from the last accepted response; when the first item is a Head, it is
     * removed from this list after display.
     */
    private var optimizedItems : ArrayList<AssociationalOptimizedItem>? = null

    public fun getAssociationView(): AssociationalCallback? {
        return associationView
    }

    public fun getSuggestModel(): AssociationalSuggestSource? {
        return suggestModel
    }

    fun setAssoFlag(assoFlag: Int) {
        this.assoFlag = assoFlag
    }

    fun getAssoFlag(): Int {
        return assoFlag
    }

    fun setAssociationalResponse(response: AssociationalResponseModel?) {
        associationalResponse = response
    }

    fun getAssociationalResponse(): AssociationalResponseModel? {
        return associationalResponse
    }

    fun setOptimizedItems(items: ArrayList<AssociationalOptimizedItem>?) {
        optimizedItems = items
    }

    fun getOptimizedItems(): ArrayList<AssociationalOptimizedItem>? {
        return optimizedItems
    }

    /**
     * Hands the item view to the callback before requesting the default search copy, whose answer
     * comes back later through showSearchResult.
     */
    fun initAssociation(itemView: View?, type: String?) {
        associationView?.initAssociationalView(itemView)
        loadDefaultCopy(type)
    }

    /**
     * Always reads the shared history key first; for type "around" it replaces that result with
     * the list stored under HISTORY_KEY + "_" + type + businessType, so businessType "visa" gives
     * the suffix "_aroundvisa". The view receives null if nothing is cached or the cached object
     * is not an ArrayList.
     */
    fun loadHistory(context: Context, type: String?, businessType: String?) {
        var historyList: ArrayList<HistorySearchModel>?
        historyList = CTTourDBCacheUtil.getInstance()
            .getAsObject(CTTourSearchJumpUtil.HISTORY_KEY, HistorySearchModel::class.java)
                as? ArrayList<HistorySearchModel>
        if (TextUtils.equals(type, "around")) {
            historyList = CTTourDBCacheUtil.getInstance()
                .getAsObject(CTTourSearchJumpUtil.HISTORY_KEY + "_" + type + businessType, HistorySearchModel::class.java)
            as? ArrayList<HistorySearchModel>
        }
        associationView?.showHistory(historyList)
    }

    /**
     * Removes the stored history through SearchHistoryUtil, then tells the view to show an empty
     * history.
     */
    fun clearHistory(context: Context, type: String?, businessType: String?) {
        SearchHistoryUtil.clearHistory(type, businessType)
        associationView?.showHistory(null)
    }

    /**
     * "around" never sends a request and shows no hot searches; every other type, null included,
     * asks the server.
     */
    fun loadDestinations(searchType: String?) {
        when (searchType) {
            "around" -> associationView?.showHotSearch(null)
            else -> {
                DestHotSearchSender(searchType).send(TourSenderModuleCode.TOUR_NATIVE_SEARCH, object : BaseSend.CallBackObjectV2<Any?> {
                    override fun CallbackFunction(success: Boolean, bean: Any?) {
                        // The cast is unchecked, so the element types of the list are not verified
                        // here.
                        handleHotSearch(success, bean as MutableList<DestinationHotSearchModel>?)
                    }
                    fun handleHotSearch(success: Boolean, hotList: MutableList<DestinationHotSearchModel>?) {
                        // A failed request and a null list are both reported to the view as null.
                        if (success && hotList != null) {
                            associationView?.showHotSearch(hotList as MutableList<DestinationHotSearchModel>)
                        } else {
                            associationView?.showHotSearch(null)
                        }
                    }
                })
            }
        }
    }

    /**
     * Only showTravelInfo does anything: it ignores travelData and reads hot destinations cached
     * for the current departure city.
     */
    fun loadAroundData() {
        AroundTravelSender().loadAroundTravel(CurrentCityManager.getSaleCityId(),
            CurrentCityManager.getDepartureCityId(),
            true, object : AroundTravelCallback {
                override fun showDefaultCopy(data: Any?) {
                }

                override fun showTravelInfo(
                    travelData: AroundTravelInfo?,
                    isFromCache: Boolean,
                    isReload: Boolean
                ) {
                    val tv = CTTourDBCacheUtil.getInstance()
                        .getAsObject(
                            "AroundHotDestResponseModel" + CurrentCityManager.getDepartureCityId(),
                            AroundHotDestResponseModel::class.java)
                            as? ArrayList<AroundHotDestResponseModel>

                    // showAroundHotDests runs only for a non-empty cached list.
                    if (tv != null && tv.size > 0) {
                        associationView?.showAroundHotDests(tv)

                    }
                    // A second cache entry, keyed with a "2" suffix, is passed to
                    // updateAroundHotDests every time, even when it is null.
                    val tv2 = CTTourDBCacheUtil.getInstance().getAsObject("AroundHotDestResponseModel2" + CurrentCityManager.getDepartureCityId(),
                            AroundHotDestResponseModel::class.java)
                            as? List<AroundHotDestResponseModel>

                    //判断更新列表数据
                    associationView?.updateAroundHotDests(tv2)
                }

                override fun showPushProducts(productData: MutableList<PushProduct>?, isReload: Boolean) {
                }

                override fun showPushOrDetail(detail: PushOrDetail?, isReload: Boolean) {
                }

                override fun showError(type: Int) {
                }

            })
    }

    /**
     * Maps the search type to a page number: tour 2, diy 3, around 4, pgroup 5, and local, null or
     * any other value 1.
     */
    private fun loadDefaultCopy(type: String?) {
        var pageType = 1
        val json = JSONObject()
        try {
            json.put("channel", "app")
            when (type) {
                "tour" -> {
                    pageType = 2
                }
                "diy" -> {
                    pageType = 3
                }
                "around" -> {
                    pageType = 4
                }
                "local" -> {
                    pageType = 1
                }
                "pgroup" -> {
                    pageType = 5
                }
            }
            json.put("page", pageType)
            json.put("cityID", CurrentCityManager.getDepartureCityId())
        } catch (e: Exception) { }

        // The response is read as a JSON object whose "text" and "value" go to showSearchResult; a
        // missing key does not throw, and a malformed body is ignored.
        TourServerSenderManager.asyncPostWithTimeout(
                TourSenderModuleCode.TOUR_NATIVE_SEARCH,
                RequestUrlsEnum.IndexSearchDefaultCopy,
                json.toString(),
                object : TourHttpCallBack() {
                    override fun onResponse(response: String) {
                        try {
                            val res = JSONObject(response)
                            val text = res.optString("text")
                            val value = res.optString("value")
                            associationView?.showSearchResult(text, value)
                        } catch (e: Exception) { }
                    }

                    // On failure the view keeps whatever copy it already shows.
                    override fun onFailure(tourHttpFailure: TourHttpFailure) {
                    }
                })
    }

    /**
     * isNative switches the sender to check-only mode; the result arrives through onPidData
     * because this presenter is passed as the callback.
     */
    fun requestSearchId(mBase: Context, searchType: String, number: String, isNative: Boolean) {
        val sender = DestinationGetSearchIdSender()
        sender.setCheckOnly(isNative)
        sender.sendSearch(CTTourDBCacheUtil.getInstance(), searchType, number, this)
    }

    override fun onPidData(data: DestinationSearchPidData?) {
        associationView?.showPidData(data)
    }

    override fun onHasResult(hasResult: Boolean) { }

    /**
     * With isSearch true, the outcome is only logged as a search-button click; otherwise the
     * suggestion list in the view is updated. isNoInput is passed through to the log.
     */
    fun requestAssociation(departCityId: Int, saleCityId: Int,
                           type: String,
                           keyword: String, isSearch: Boolean, isNoInput: Boolean = false) {
        val request = suggestModel?.buildRequest(departCityId, saleCityId, type, keyword)

        // If the first call stamps 0 and a second call stamps 1, a late response for the first
        // request sees 0 != 1 and is dropped. When buildRequest returns null, the counter still
        // advances and that response is always treated as stale.
        assoFlag++
        request?.assoFlag = assoFlag

        TourServerSenderManager.asyncPostWithTimeout(
                TourSenderModuleCode.TOUR_NATIVE_SEARCH,
                RequestUrlsEnum.AssociationSearch,
                request,
                object : TourHttpCallBack() {
                    override fun onResponse(response: String?) {
                        //核对请求的参数和当前的assoFlag值, 如果不相等 说明已经有新的参数请求了
                        val requestFlag = request?.assoFlag
                        val flag = getAssoFlag()

                        if (requestFlag == null || requestFlag != flag) {
                            CTTourLogUtil.d("keyword已经变化")
                            return
                        }

                        // The result is stored through the setter, so the getters below read this
                        // response rather than an earlier one.
                        setAssociationalResponse(getSuggestModel()?.parseResponse(response))

                        if (getAssociationalResponse() != null) {
                            val results = getSuggestModel()?.buildItems(request, getAssociationalResponse(), type)
                            setOptimizedItems(results)

                            if (getOptimizedItems() != null && getOptimizedItems()!!.size > 0) {
                                if (isSearch) {
                                    logSearchClick(keyword, getOptimizedItems(), type, true, isNoInput)
                                } else {
                                    // A leading Head item first replaces the list with all the
                                    // items, then is removed from the stored list, and the
                                    // remaining items are shown.
                                    if (getOptimizedItems()?.getOrNull(0)?.showType  == AssociationalType.Head) {
                                        replaceAssociationItems(getOptimizedItems())
                                        getOptimizedItems()?.removeAt(0)
                                        showAssociationItems(getOptimizedItems())
                                    } else {
                                        // Without a head, the old view is dismissed before the new
                                        // items are shown.
                                        clearAssociationView()
                                        showAssociationItems(getOptimizedItems())
                                    }
                                }

                            } else if (!isSearch) {
                                // When no items are built in list mode, the list is emptied and
                                // then dismissed.
                                showAssociationItems(null)
                                replaceAssociationItems(null)
                            }
                        } else {
                            // A response that cannot be parsed is logged as a failed search, or
                            // clears the list.
                            if (isSearch) {
                                logSearchClick(keyword, null, type, false, isNoInput)
                            } else {
                                replaceAssociationItems(null)
                            }
                        }
                    }

                    // Failures pass the same staleness check, so an error on an old keyword cannot
                    // clear a newer list.
                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {

                        //核对请求的参数和当前的assoFlag值, 如果不相等 说明已经有新的参数请求了
                        val flag = getAssoFlag()
                        val requestFlag = request?.assoFlag

                        if (requestFlag == null || flag != requestFlag) {
                            CTTourLogUtil.d("keyword已经变化")
                            return
                        }

                        if (isSearch) {
                            logSearchClick(keyword, null, type, false, isNoInput)
                        } else {
                            replaceAssociationItems(null)
                        }
                    }
                })
    }

    /**
     * Builds one click-log map from the basic statistics, the keyword, the page tab and page code
     * derived from type and the presenter's searchType, the user id and fixed pagebu and btnmode
     * values.
     */
    fun logSearchClick(keyword: String, items: List<AssociationalOptimizedItem>?,
                       type: String,
                       isSuccess: Boolean, noInput: Boolean) {
        val map = java.util.HashMap<String, Any>()
        CommonUtil.setBasicStatistics(map)
        map["kwd"] = keyword
        DestinationStatLogger.putPageTab(type, map)
        DestinationStatLogger.putPageCode(type, searchType, map)
        map["uid"] = User.getUserID()
        map["pagebu"] = "dcitys_list" //pagebu
        map["btnmode"] = "2"

        if (noInput) {
            // noinput and isSuc are stored as the numbers 1 and 0, while showass and inass are
            // stored as the strings "1" and "0".
            map["noinput"] = 1
        } else {
            map["noinput"] = 0
        }

        // inass is "1" when any item's displayName exactly equals the keyword; for keyword "Tokyo"
        // and display names "Tokyo" and "Tokyo Tower", it becomes "1".
        if (items != null && items.isNotEmpty()) {
            map["showass"] = "1"

            var inAss = "0"
            for (item in items) {
                if (TextUtils.equals(item.displayName, keyword)) {
                    inAss = "1"
                }
            }
            map["inass"] = inAss
        } else {
            map["showass"] = "0"
            map["inass"] = "0"
        }
        if (isSuccess) {
            map["isSuc"] = 1
        } else {
            map["isSuc"] = 0
        }

        CtripActionLogUtil.logCode("c_dcitys_searchbtn_click", map)
        CTTourLogUtil.d(map.toString())
    }


    /**
     * For any type except "around", it first shows up to nine cached entries, then asks for
     * recommendations. It sends the history display names, a page type (64 for tour or pgroup, 2
     * for diy, 126 otherwise) and whether businessType is "visa". For "around", nothing is loaded
     * or shown.
     */
    fun loadHotSearch(context: Context, type: String?, businessType: String?) {
        var hotDests: ArrayList<AroundHotDestResponseModel>? = null

        if (type != "around") {
            val tv2= CTTourDBCacheUtil.getInstance().getAsObject("hot_search_" + type,
                    DestInfoType::class.java) as? List<DestInfoType>

            // 优先显示缓存
            if (tv2 != null && tv2.isNotEmpty()) {
                // Each cached entry becomes a model whose keyword and title are both the
                // destination name.
                hotDests = ArrayList()
                for (destInfoType in tv2) {
                    val itemHot = AroundHotDestResponseModel()
                    itemHot.keyword = destInfoType.destName
                    itemHot.title = destInfoType.destName
                    hotDests?.add(itemHot)

                    // The loop breaks after the ninth entry is added, so at most nine are shown.
                    if ((hotDests?.size ?: 0) >= 9) {
                        break
                    }
                }
            }
            // 缓冲数据
            val seclectIds = SearchHistoryUtil.getHistoryDisplayNames(type ?: "all", businessType ?: "")
            // 获取推荐数据
            val pageType = when (type) {
                "tour", "pgroup" -> 64
                "diy"-> 2
                else -> 126
            }
            // The callback replaces hotDests with a fresh list and shows that list itself, apart
            // from the display at the end of the method.
            DestRecommendListSender(pageType, seclectIds, businessType == "visa").send(TourSenderModuleCode.TOUR_NATIVE_SEARCH, object : BaseSend.CallBackObjectV2<Any?> {
                override fun CallbackFunction(success: Boolean, bean: Any?) {
                    handleRecommend(success, bean as MutableList<DestInfoType>?)
                }

                fun handleRecommend(success: Boolean, destList: MutableList<DestInfoType>?) {
                    if (success && destList != null) {
                        // The recommended list is capped at nine in the same way as the cached
                        // one.
                        hotDests = ArrayList()
                        for (destInfoType in destList) {
                            val itemHot = AroundHotDestResponseModel()
                            itemHot.keyword = destInfoType.destName
                            itemHot.title = destInfoType.destName
                            hotDests?.add(itemHot)
                            if ((hotDests?.size ?: 0) >= 9) {
                                break
                            }
                        }
                        // When the request fails or returns an empty list, the view is left as it
                        // is.
                        if (hotDests != null && hotDests!!.size > 0) {
                            associationView?.showAroundHotDests(hotDests!!)
                        }
                    }
                }
            })
        }

        // Shows whatever hotDests holds when send returns, which is normally the cached list.
        if (hotDests != null && hotDests!!.size > 0) {
            associationView?.showAroundHotDests(hotDests!!)
        }
    }

    fun showAssociationItems(items: List<AssociationalOptimizedItem>?) {
        associationView?.showAssociationalItems(items)
    }

    /**
     * Dismisses before showing, so a null list both hides the view and clears its items.
     */
    fun replaceAssociationItems(items: ArrayList<AssociationalOptimizedItem>?) {
        associationView?.dismiss()
        associationView?.showAssociationalItems(items)
    }

    /**
     * Only dismisses and leaves the items in the view untouched.
     */
    fun clearAssociationView() {
        associationView?.dismiss()
    }
}
