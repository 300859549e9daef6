/*
 * Turns a tour search request into navigation. The open overloads work out the departure and sale
 * city and the promotion or store values, build the search URL, then hand off to skipSearch.
 * skipSearch opens an explicit URL, a cached outside link for the keyword, or the search page. The
 * search-page branch either returns a destination result to the caller or opens the page, and
 * records the keyword in a capped history list kept in CTTourDBCacheUtil. When the call comes from
 * the association screen, skipSearch then closes that screen or its dialog. openSearchDetail and
 * openTheme are other entry points that also save history.
 */
package ctrip.android.tour.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel
import ctrip.android.tour.destination.AssociationActicity
import ctrip.android.tour.destination.model.HistorySearchModel
import ctrip.android.tour.destination.model.HistorySearchModelType
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.component.destination.AdvancedSearchViewDestinationListener
import ctrip.android.view.h5.CtripH5Manager

object CTTourSearchJumpUtil {
    /**
     * Cache key for the general history list. The "around" type stores its lists under this key
     * with "_around" and the category appended.
     */
    val HISTORY_KEY = "des_mudidi_searchV3"

    /**
     * 跳转搜索 搜索引擎
     */
    @JvmStatic
    fun open(activity: CtripBaseActivity, type: String?, kwd: String?, poid: String?, filter: String?,
             tab: String?, poidType: String?, kwdfrom: String?, category: String?, isOnResult: Boolean = false, extParams: JumpSearchExtParams? = null, isFromAssociation: Boolean = false) {
        // Passes a null extUrl, so this overload never opens an explicit URL and goes to the
        // outside-link check or the search page.
        open(activity, type, kwd, poid, filter, tab, poidType, kwdfrom, null, category, isOnResult, extParams, isFromAssociation)
    }

    @JvmStatic
    fun open(activity: CtripBaseActivity, type: String?, kwd: String?, poid: String?, filter: String?, tab: String?, poidType: String?, kwdfrom: String?, extUrl: String?, category: String?, isOnResult: Boolean = false, extParams: JumpSearchExtParams? = null, isFromAssociation: Boolean = false) {
        // These values start from extParams or the current city, and an AssociationActicity can
        // then replace them.
        var scity: String?
        var salecity: String?
        var promotionId: String?
        var storeProviderBrand: String?
        var storeProviderId: String?
        if (extParams != null) {
            // The current city is used only when both cities are null. With scity "2" and salecity
            // null, salecity stays null and is not filled from the current city.
            if (extParams.scity == null && extParams.salecity == null) {
                scity = CurrentCityManager.getDepartureCityId().toString()
                salecity = CurrentCityManager.getSaleCityId().toString()
            } else {
                scity = extParams.scity
                salecity = extParams.salecity
            }
            promotionId = extParams.promotionId
            storeProviderBrand = extParams.storeProviderBrand
            storeProviderId = extParams.storeProviderId
        } else {
            scity = CurrentCityManager.getDepartureCityId().toString()
            salecity = CurrentCityManager.getSaleCityId().toString()
            promotionId = null
            storeProviderBrand = null
            storeProviderId = null
        }
        // Any non-null value on the association screen takes priority over both extParams and the
        // current city.
        if (activity is AssociationActicity) {
            if (activity.startCity != null) {
                scity = activity.startCity!!
            }
            if (activity.saleCity != null) {
                salecity = activity.saleCity!!
            }
            if (activity.promotionId != null) {
                promotionId = activity.promotionId
            }
            if (activity.storeProviderBrand != null) {
                storeProviderBrand = activity.storeProviderBrand
            }
            if (activity.storeProviderId != null) {
                storeProviderId = activity.storeProviderId
            }
        }
        // The tab is added only when it is non-empty, and kwdfrom only when it is non-null, so the
        // builder's own values stay for other inputs.
        val searchBuilder: Builder = Builder(type, salecity, scity)
        searchBuilder.kwd(kwd).poid(poid).filter(filter).poitype(poidType).promotionId(promotionId).storeProviderBrand(storeProviderBrand).storeProviderId(storeProviderId)
        if (tab != null && tab.length > 0) {
            searchBuilder.tab(tab)
        }
        if (kwdfrom != null) {
            searchBuilder.kwdfrom(kwdfrom)
        }
        val searchUrl = searchBuilder.builde().createSearchUrl()
        skipSearch(activity, extUrl, searchUrl, kwd, poid, poidType, type, category, isOnResult, isFromAssociation)
    }

    fun skipTicketUrl(context: Context, scenicspotId: Int?) {
        // The id is unwrapped with !!, so the caller must pass a non-null id.
        val url = "/rn_ttd/_crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=detail&id=" + scenicspotId!!.toString()
        CtripH5Manager.openUrl(context, url, null)
    }

    /**
     * Hands the chosen destination back to the activity that started this one, under the
     * "destinationModel" extra. If the activity is null, no result is set.
     */
    private fun setDestinationResult(kwd: String?, poid: String?, poidType: String?, activity: Activity?) {
        var data: Intent = Intent()
        var model = AdvancedSearchDestinationModel().apply {
            this.kwd = kwd
            this.poid = poid
            this.poidType = poidType
        }
        data.putExtra("destinationModel", model)
        activity?.setResult(Activity.RESULT_OK, data)
    }

    /**
     * The target is chosen in this order: a non-empty extUrl, then an "outside_link" cache entry
     * keyed by kwd, then the search page. History is saved only on the search-page branch.
     */
    fun skipSearch(activity: Activity, extUrl: String?, searchUrl: String, kwd: String?, poid: String?, poidType: String?, type: String?, category: String?, isOnResult: Boolean = false, isFromAssociation: Boolean = false) {
        if (!TextUtils.isEmpty(extUrl)) {
            CtripH5Manager.openUrl(activity, extUrl?.trim(), null)
        } else if (kwd != null) {
            // If the cached map is missing or is not a HashMap, the safe cast gives null and the
            // search page is used.
            val mMap = CTTourDBCacheUtil.getInstance().getAsObject("outside_link", HashMap::class.java) as? HashMap<String, Any>
            if (mMap != null) {
                if (mMap[kwd] != null) {
                    val url = mMap[kwd] as String
                    CtripH5Manager.openUrl(activity, url.trim(), null)
                } else {
                    skipSearchPage(activity, searchUrl, kwd, poid, poidType, type, category, isOnResult)
                }
            } else {
                skipSearchPage(activity, searchUrl, kwd, poid, poidType, type, category, isOnResult)
            }
        } else {
            skipSearchPage(activity, searchUrl, kwd, poid, poidType, type, category, isOnResult)
        }
        // Cleanup runs only for association flows. There it closes the destination dialog or pops
        // the current activity, and pops "CTTourSearchActivity" unless a result is being returned.
        if (activity !is AssociationActicity && !isFromAssociation) {
            return
        } else {
            if (activity is AdvancedSearchViewDestinationListener) {
                activity.dismissDestinationDialog()
            } else {
                TourActivityManager.getInstance().popOneActivity(activity)
            }
            if (!isOnResult) {
                TourActivityManager.getInstance().popOneActivity("CTTourSearchActivity")
            }

        }
    }

    /**
     * When isOnResult is true, no page opens and the destination goes back as an activity result.
     * Otherwise the search activity is popped before the URL opens. History is recorded in both
     * cases.
     */
    fun skipSearchPage(activity: Activity, searchUrl: String, kwd: String?, poid: String?, poidType: String?, type: String?, category: String?, isOnResult: Boolean = false) {
        if (isOnResult) {
            setDestinationResult(kwd, poid, poidType, activity)
        } else {
            if (!isOnResult) {
                TourActivityManager.getInstance().popOneActivity("CTTourSearchActivity")
            }
            CtripH5Manager.openUrl(activity, searchUrl, null)
        }
        saveHistorySearch(activity, type, kwd, category, searchUrl, HistorySearchModelType.Search)
    }

    /**
     * 保存搜索历史记录
     *
     * @param type
     * @param key
     * @param url
     */
    @JvmStatic
    fun saveHistorySearch(activity: Activity, type: String?, key: String?, category: String? = "", url: String, historySearchModeltype: HistorySearchModelType?) {
        // Every failure is swallowed, including cache errors and keyboard hiding, so saving
        // history never interrupts navigation.
        try {
            // Store searches are never recorded.
            if (TextUtils.equals(type, "store")) return
            val obj = CTTourDBCacheUtil.getInstance().getAsObject(HISTORY_KEY, HistorySearchModel::class.java)
            var list = obj as? ArrayList<HistorySearchModel>
            // Around searches keep one list per category. Category "food" reads and writes
            // "des_mudidi_searchV3_aroundfood" instead of the shared list.
            if (TextUtils.equals(type, "around")) {
                // 周边类型按分类单独缓存
                val cacheKey = HISTORY_KEY + "_" + type + category
                list = CTTourDBCacheUtil.getInstance().getAsObject(cacheKey, HistorySearchModel::class.java) as? ArrayList<HistorySearchModel>
            }
            if (list == null) {
                list = ArrayList<HistorySearchModel>()
            }
            //删除过去重复的
            val iterator = list.iterator()
            // Only the first entry with the same display name is removed, and the loop breaks
            // right after remove, before the iterator advances again.
            while (iterator.hasNext()) {
                val m = iterator.next()
                if (TextUtils.equals(key, m.displayName)) {
                    list.remove(m)
                    break
                }
            }
            // With 20 entries, index 19 is dropped before the insert at the front, so the list
            // stays at 20 and the newest item is first.
            if (list.size >= 20) {
                list.removeAt(19)
            }
            val model = HistorySearchModel()
            model.url = url
            if (historySearchModeltype != null) {
                model.type = historySearchModeltype
            }
            model.displayName = key
            model.timeSaved = System.currentTimeMillis()
            list.add(0, model)
            if (TextUtils.equals(type, "around")) {
                val cacheKey = HISTORY_KEY + "_" + type + category
                CTTourDBCacheUtil.getInstance().put(cacheKey, list)
            } else {
                CTTourDBCacheUtil.getInstance().put(HISTORY_KEY, list)
            }
            //隐藏键盘
            if (activity.getWindow().getDecorView() != null && activity.getWindow().getDecorView().getWindowToken() != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0)
            }
        } catch (e: Exception) {
        }
    }

    //跳转产品详情，保存搜索历史记录
    @JvmStatic
    fun openSearchDetail(activity: Activity, searchType: String?, category: String? = "",
                         productid: Int, type: Int) {
        // The history key is the product id as text and the stored URL is empty, so the entry is
        // marked by its SearchDetail type.
        ProductDetailUrlManager.jumpProductDetailPage(activity,
                productid, type, CurrentCityManager.getSaleCityId(), CurrentCityManager.getDepartureCityId(), productid.toString())
        saveHistorySearch(activity, searchType, productid.toString(), category, "", HistorySearchModelType.SearchDetail)
        // Only the association screen closes itself after the jump.
        if (activity is AssociationActicity) {
            TourActivityManager.getInstance().popOneActivity(activity)
        }
    }

    //跳转主题游，保存搜索历史纪录
    @JvmStatic
    fun openTheme(activity: Activity, searchType: String?, category: String? = "") {
        // isAbord is the opposite of isInternal. Every city value comes from CurrentCityManager at
        // call time.
        val isAbord: Boolean = !CurrentCityManager.isInternal()
        val themeUrl = "/themetravel/index.html#index?" + "&salecityid=" + CurrentCityManager.getSaleCityId() + "&dcitynm=" + CurrentCityManager.getDepartureCityName() + "&scity=" + CurrentCityManager.getDepartureCityId() + "&isAbord=" + isAbord
        CtripH5Manager.openUrl(activity, themeUrl, null)
        // The display name is the fixed "主题游", so repeated theme visits replace one history entry
        // instead of adding new ones.
        saveHistorySearch(activity, searchType, "主题游", category, themeUrl, HistorySearchModelType.Theme)
    }
}
