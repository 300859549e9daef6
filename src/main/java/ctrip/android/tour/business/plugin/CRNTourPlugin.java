/*
 * Bridges React Native pages to native tour features: one wildcard method receives every plugin
 * call by name and branches on the string constants to city lookup and update, location, search
 * history, search and destination navigation, IM windows and URL launching. Most branches need the
 * caller to be a CRNBaseActivity; the search-history and association branches also accept
 * activities implementing AdvancedSearchViewDestinationListener. Branches that end in return are
 * handled only natively, while the others, and any unmatched name, also reach the tour bus forward
 * at the end, whose first result answers the JS callback. City state is shared through
 * CurrentCityManager, CacheManager and the DB cache, and departure-city history is kept per page
 * code in separate internal and abroad lists that addHistoryList writes and the history branch
 * reads. saveSearchHistory is a static helper that builds a search URL when none is given and
 * stores it as a history entry.
 */
package ctrip.android.tour.business.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.location.CTLocation;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.tour.business.TourEventBusModelResult;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.extra.LocationCitySender;
import ctrip.android.tour.business.viewmodel.CityResponseModel;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.destination.callback.SearchPidCallback;
import ctrip.android.tour.destination.history.SearchHistoryUtil;
import ctrip.android.tour.destination.model.DestinationSearchPidData;
import ctrip.android.tour.destination.model.HistorySearchModelType;
import ctrip.android.tour.destination.sender.DestinationGetSearchIdSender;
import ctrip.android.tour.priceCalendar.model.CommonPassengerInfo;
import ctrip.android.tour.util.Builder;
import ctrip.android.tour.util.CTTourSearchJumpUtil;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.JumpSearchExtParams;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.util.widget.CallPopupWindowV2;
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo;
import ctrip.android.tour.vacationhome.component.destination.AdvancedSearchViewDestinationListener;
import ctrip.base.component.CtripBaseApplication;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds no instance state: every call works on static managers, the DB cache and the activity
 * passed in, so one instance can serve any page.
 */
public class CRNTourPlugin implements CRNPlugin {

    /**
     * 海外玩乐跳转
     */
    private static final String JUMP_PALYOVERSEA = "openTTD";

    /**
     * 跳转到浏览器
     */
    private static final String JUMP_BROWER = "openApplicationURL";

    /**
     * 跳转到自由行主页
     */
    private static final String JUMP_VACATION_HOME_B = "openVacationHomeB";

    /**
     * 切换出发城市
     */
    private static final String JUMP_VACATION_HOME_B_UPDATE = "openVacationHomeBUpdate";

    /**
     * 跳转来源参数key
     */
    private static final String JUMP_FROM_TICKET = "from";

    /**
     * 调用原生方法 获取用户所在城市 参数：无
     * 返回值：
     * departureCityId 出发城市编号
     * saleCityId 商圈城市编号
     * locationCityId 定位城市编号
     * latitude 定位城市纬度
     * longitude 定位城市经度
     * departureCityName 出发城市名称
     * saleCityName 商圈城市名称
     * locationCityName 定位城市名称
     * isInternal 是否为国内城市，true为国内
     * coordinateType 定位类型
     * provinceId 省份编号
     */
    private static final String SEND_LOCATION = "getDepartureCityInfo";

    /**
     * crn页面更新城市后，通知native更新，native需要更新cache。参数： departureCityId 出发城市编号 isInternal
     * 是否为国内城市, true为国内
     */
    private static final String UPDATE_CITYINFO = "updateCityInfo";

    /**
     * 显示IM悬浮窗 参数： conversationType logActionCode groupBizType
     */
    private static final String CALL_GROUPIM_BTN = "callIMServiceWindow";

    /**
     * 显示原生IM电话弹窗 参数：params JSON字符串
     */
    private static final String CALL_NATIVE_IM_PHONE_WINDOW = "callNativeIMPhoneWindow";

    /**
     * 移除IM悬浮窗
     */
    private static final String REMOVE_GROUPIM_BTN = "removeIMServiceWindow";

    /**
     * 获取搜索历史
     */
    private static final String GET_SEARCH_HISTORY_DATA = "dest_getSearchHistoryData";

    /**
     * 历史搜索点击
     */
    private static final String SEARCH_HISTORY_CLICK = "dest_searchHistoryClick";
    /**
     * 联想历史点击
     */
    private static final String ASSOCIATION_HISTORY_SEARCH = "asso_history_search";

    /**
     * 清空搜索历史
     */
    private static final String SEARCH_HISTORY_CLEAR = "dest_destinationClear";

    /**
     * 目的地搜索点击
     */
    private static final String DESTINAATION_CLICK = "dest_destinationClick";

    /**
     * 联想搜索点击
     */
    private static final String ASSOCIATION_SEARCH = "asso_search";

    /**
     * 主页跳转目的地
     */
    private static final String JUMP_DESTINATION = "discovery_jumpToDestination";

    /**
     * 跳转自由行主页
     */
    private static final String JUMP_VACATIONHOME = "discovery_jumpToVacationHome";

    /**
     * 跳转目的地页并关闭当前页
     */
    private static final String ASSOCIATION_JUMP_DESTINATION = "asso_destination";

    /**
     * 获取缓存城市信息
     */
    private static final String DEPART_CITY_CACHE_LOCATION_INFO = "depart_city_cache_location_info";

    /**
     * 定位获取城市信息
     */
    private static final String DEPART_CITY_FETCH_LOCATION_INFO = "depart_city_fetch_location_info";

    /**
     * 获取历史城市记录
     */
    private static final String DEPART_CITY_HISTORY_INFO = "depart_city_history_info";

    /**
     * 城市选择回调
     */
    private static final String DEPART_CITY_SELECT_CITY = "depart_city_select_city";

    /**
     * 获取插件名称
     */
    @Override
    public String getPluginName() {
        // Fixed name reported to the plugin framework; changing it changes the name callers use to
        // reach this plugin.
        return "Tour";
    }

    /**
     * 插件方法入口
     *
     * @param activity
     * @param name
     * @param data
     * @param callback
     */
    @CRNPluginMethod("*")
    public void allEntry(final Activity activity, String name, ReadableMap data, final Callback callback) {
        // An empty or null name ends the call here, before the bus forward, so the callback is
        // never invoked.
        if (StringUtil.emptyOrNull(name)) {
            return;
        }
        // Computed once because several search branches accept either a CRN page or a native page
        // that implements the destination listener.
        boolean isDestinationPage = activity instanceof AdvancedSearchViewDestinationListener;
        // Each branch tests both the name and the activity type; when the name matches but the
        // type does not, no branch runs and the call drops to the bus forward at the end.
        if (TextUtils.equals(name, SEND_LOCATION) && activity instanceof CRNBaseActivity) {
            // A city the user picked by hand is answered at once from CurrentCityManager;
            // otherwise a locate runs first. DEPART_CITY_SELECT_CITY sets or clears this flag,
            // which decides which path is taken here.
            if (CacheManager.isChoosedCity()) {
                callback.invoke(getWritableNativeMap4CityModel());
            } else {
                // Both callbacks answer with the same map, so the JS side gets exactly one reply
                // whether or not locating succeeds.
                LocationManager.startLocating(
                        TourPageEnum.VacationHome,
                        (CRNBaseActivity) activity,
                        null,
                        new LocationManager.LocationCallBack() {
                            @Override
                            public void success(LocationCityResponseModel cityModel) {
                                // The located model passed in is not read; the reply is built from
                                // CurrentCityManager, as on the cached path.
                                callback.invoke(getWritableNativeMap4CityModel());
                            }

                            @Override
                            public void failure(CTLocation.CTLocationFailType failType) {
                                // A failed locate still answers, with whatever city
                                // CurrentCityManager held before, so the JS side is not left
                                // waiting.
                                callback.invoke(getWritableNativeMap4CityModel());
                            }
                        });
            }
            // Returning here keeps this call from also reaching the bus forward.
            return;
        } else if (TextUtils.equals(name, JUMP_PALYOVERSEA) && activity instanceof CRNBaseActivity) {
            // Starts the oversea link job with the activity as context; see jumpPlayOversea.
            jumpPlayOversea(activity, data);
            return;
        } else if (TextUtils.equals(name, JUMP_BROWER) && activity instanceof CRNBaseActivity) {
            // Stays empty when data is null or has no url, which ends the call below with no
            // callback and no bus forward.
            String url = "";
            if (null != data) {
                url = data.getString("url");
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            try {
                Intent intent = new Intent();
                // ACTION_VIEW is started from the application context rather than the activity,
                // which is why FLAG_ACTIVITY_NEW_TASK is added: Android requires a new task when
                // starting an activity from a non-activity context.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                CtripBaseApplication.getInstance().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(name, JUMP_VACATION_HOME_B) && activity instanceof CRNBaseActivity) {
            try {
                // The "from" value selects the link manager: "ticket" runs the mainland job and
                // "oversea" the oversea job, both with the application context; any other value
                // does nothing natively. Exceptions raised while reading data are logged by the
                // catch below.
                if ("ticket".equals(data.getString(JUMP_FROM_TICKET))) {
                    CTTourLogUtil.e("xz", "CRNTourPlugin-ticket");
                    PlayMainlandLinkManager aplayLinkManager = new PlayMainlandLinkManager(CtripBaseApplication.getInstance());
                    aplayLinkManager.doIndependentTravelCRNJob(data);
                } else if ("oversea".equals(data.getString(JUMP_FROM_TICKET))) {
                    CTTourLogUtil.e("xz", "CRNTourPlugin-oversea");
                    PlayOverseaLinkManager aplayLinkManager = new PlayOverseaLinkManager(CtripBaseApplication.getInstance());
                    aplayLinkManager.doIndependentTravelCRNJob(data);
                }
            } catch (Exception e) {
                CTTourLogUtil.e("xz", "CRNTourPlugin-Exception" + e.getMessage());
            }

        } else if (TextUtils.equals(name, JUMP_VACATION_HOME_B_UPDATE) && activity instanceof CRNBaseActivity) {
            // Without data there is no city to switch to, so the call ends before the bus forward.
            if (null == data) {
                return;
            }
            CTTourDBCacheUtil dbCache = CTTourDBCacheUtil.Companion.getInstance();
            LocationCitySender citySender = new LocationCitySender(data.getInt("cityId"), data.getBoolean("oversea"));
            // The selected flag is written before the request is sent, so it is set even when the
            // request later fails.
            dbCache.put("departureCitySelected", "true", 7200);
            // The request runs asynchronously; the result object is cast to
            // LocationCityResponseModel before use.
            citySender.SendOversea(new BaseSend.CallBackObjectV2() {
                @Override
                public void CallbackFunction(boolean isSuccess, Object result) {
                    // The success flag is passed along, but updateDepartureCity acts only on
                    // whether the model is non-null.
                    updateDepartureCity(isSuccess, (LocationCityResponseModel) result);
                }

                public void updateDepartureCity(boolean success, LocationCityResponseModel model) {
                    if (model != null) {
                        // Hands the returned departure and sale city, coordinates and province to
                        // CurrentCityManager, the manager getWritableNativeMap4CityModel reads
                        // from.
                        CurrentCityManager.setCityModel4Departure(
                                model.getLongitude(),
                                model.getLatitude(),
                                model.getDepartureCityId(),
                                model.getDepartureCityName(),
                                model.getSaleCityId(),
                                model.getSaleCityName(),
                                model.isInternal(),
                                model.getProvinceId());
                    }
                }
            });
        } else if (TextUtils.equals(name, UPDATE_CITYINFO) && activity instanceof CRNBaseActivity) {
            // The update runs only with a non-empty departureCityId; isInternal is read alongside
            // it to tell the cache whether the city is domestic.
            if (null != data
                    && !TextUtils.isEmpty(data.getString("departureCityId"))) {
                CacheManager.upDateCityInfo(
                        data.getBoolean("isInternal"), data.getString("departureCityId"));
            }
            return;
        } else if (TextUtils.equals(name, CALL_GROUPIM_BTN) && activity instanceof CRNBaseActivity) {
            if (data != null) {
                try {
                    // conversationType and logActionCode are read in the outer try, so a failure
                    // there skips the window. groupBizType has its own try: a failure reading it
                    // leaves it empty and the window is still shown.
                    String conversationType = data.getString("conversationType");
                    String logActionCode = data.getString("logActionCode");
                    String groupBizType = "";
                    try {
                        groupBizType = data.getString("groupBizType");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CommonUtil.callSuspendIMView(activity, conversationType, logActionCode, 0, 0, groupBizType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        } else if (TextUtils.equals(name, REMOVE_GROUPIM_BTN) && activity instanceof CRNBaseActivity) {
            try {
                // Errors removing the floating IM view are printed; there is no return, so the
                // call then reaches the bus forward.
                CommonUtil.removeSuspendIMView(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(name, GET_SEARCH_HISTORY_DATA)
                && (activity instanceof CRNBaseActivity || isDestinationPage)) {
            String value = "";
            if (data != null) {
                String type = data.getString("searchType");
                String category = data.getString("category");
                // Missing values default to searchType "all" and an empty category before history
                // is looked up.
                String searchTYpe = type == null ? "all" : type;
                String categoryType = category == null ? "" : category;
                // The reply is a JSON string of display names, not a native array. With null data
                // no callback is invoked at all.
                value =
                        JsonHelper.toJson(SearchHistoryUtil.getHistoryDisplayNames(searchTYpe, categoryType));
                callback.invoke(value);
            }
            return;
        } else if (TextUtils.equals(name, SEARCH_HISTORY_CLICK)
                && (activity instanceof CRNBaseActivity || isDestinationPage)) {
            if (data != null) {
                String kwd = data.getString("kwd");
                String searchType = data.getString("searchType");
                String category = data.getString("category");
                // Opens the history search with an empty tab and both trailing flags false, unlike
                // the association-history branch, which passes a tab and a page-type flag.
                SearchHistoryUtil.openHistorySearch(kwd, searchType, null, category, activity, "", false, false);
            }
            return;
        } else if (TextUtils.equals(name, ASSOCIATION_HISTORY_SEARCH)
                && (activity instanceof CRNBaseActivity || isDestinationPage)) {
            /** 联想历史搜索 */
            if (data != null) {
                String kwd = data.getString("kwd");
                String searchType = data.getString("searchType");
                String category = data.getString("category");
                String tab = "";// 默认为空，根据页面传值确定
                if (data.hasKey("tab")) {
                    tab = data.getString("tab");
                }
                String curTab = "";
                if (data.hasKey("curTab")) {
                    curTab = data.getString("curTab");
                }
                // curTab不为空时优先于tab
                String value = !TextUtils.isEmpty(curTab) ? curTab : tab;
                boolean isPageType = true; // 判断页面类型，pageType为"0"时为false

                String pageType = "1";
                if (data.hasKey("pageType")) {
                    pageType = data.getString("pageType");
                }
                // pageType defaults to "1" and only an exact "0" makes the flag false. The
                // association-search branch uses the opposite test, where only "1" makes it true.
                if (TextUtils.equals("0", pageType)) {
                    isPageType = false;
                }
                String callBackSource = data.getString("callBackSource");
                AdvancedSearchDestinationModel destinationModel = new AdvancedSearchDestinationModel();
                destinationModel.setKwd(kwd);
                // With no callBackSource the history search opens directly; otherwise an
                // association event carrying only the keyword is posted and the current page or
                // dialog is closed.
                if (TextUtils.isEmpty(callBackSource)) {
                    SearchHistoryUtil.openHistorySearch(kwd, searchType, null, category, activity, value, false, isPageType);
                } else {
                    associationResult(activity, destinationModel, callBackSource);
                }
            }
            return;
        } else if (TextUtils.equals(name, SEARCH_HISTORY_CLEAR)
                && (activity instanceof CRNBaseActivity || isDestinationPage)) {
            if (data != null) {
                String type = data.getString("searchType");
                String category = data.getString("category");
                // Unlike the get-history branch, no defaults are applied to searchType or category
                // here, and the callback receives true regardless of what was cleared.
                SearchHistoryUtil.clearHistory(type, category);
                callback.invoke(true);
            }
            return;
        } else if (TextUtils.equals(name, DESTINAATION_CLICK) && activity instanceof CRNBaseActivity) {
            if (data != null) {
                String kwd = data.getString("kwd");
                // poid is read as an int and turned into a string by concatenation below, so 42
                // becomes "42".
                int poid = data.getInt("poid");
                String poitype = data.getString("poitype");
                String searchType = data.getString("searchType");
                String category = data.getString("category");
                String filter = data.getString("filter");
                // Opens the search result with the keyword, poid, filter and poi type, and no tab,
                // source or extra parameters.
                CTTourSearchJumpUtil.open(
                        (CRNBaseActivity) activity, searchType, kwd, poid + "", filter, null, poitype, null, category,
                        false, null, false);

            }
            return;
        } else if (TextUtils.equals(name, ASSOCIATION_SEARCH)
                && (activity instanceof CRNBaseActivity || isDestinationPage)) {
            /*联想搜索点击*/
            if (data != null) {
                String kwd = data.getString("kwd");
                String poid = data.getString("poid");
                String poiType = data.getString("poiType");
                String searchType = data.getString("searchType");
                String category = data.getString("category");
                String filter = data.getString("filter");
                String tab = data.getString("tab");
                String departCityId = data.getString("departCityId");
                String promotionId = data.getString("promotionId");
                String storeProviderBrand = data.getString("storeProviderBrand");
                String storeProviderId = data.getString("storeProviderId");
                String callBackSource = data.getString("callBackSource");
                String search_token = data.getString("extUrl");
                String instanceType = data.getString("instanceType");
                String srchfrom = null;
                // instanceType maps to the search source: "1" gives "srch", "2" gives "assword",
                // "3" gives "hist"; any other value leaves it null.
                if (TextUtils.equals(instanceType, "1")) {
                    srchfrom = "srch";
                } else if (TextUtils.equals(instanceType, "2")) {
                    srchfrom = "assword";
                } else if (TextUtils.equals(instanceType, "3")) {
                    srchfrom = "hist";
                }
                // A non-empty tab or extUrl clears callBackSource, so the call navigates to a
                // search page instead of posting an association event.
                if (!TextUtils.isEmpty(tab) || !TextUtils.isEmpty(search_token)) {
                    callBackSource = "";
                }
                String pageType = "1";
                if (data.hasKey("pageType")) {
                    pageType = data.getString("pageType");
                }
                // 判断页面类型，pageType为"1"时为true
                boolean isPageType = TextUtils.equals("1", pageType);
                AdvancedSearchDestinationModel destinationModel = new AdvancedSearchDestinationModel();
                destinationModel.setKwd(kwd);
                destinationModel.setPoid(poid);
                destinationModel.setPoidType(poiType);
                JumpSearchExtParams jumpSearchExtParams = new JumpSearchExtParams();
                jumpSearchExtParams.setPromotionId(promotionId);
                // The departure city comes from the caller's departCityId; the sale city is left
                // null.
                jumpSearchExtParams.setSalecity(null);
                jumpSearchExtParams.setScity(departCityId);
                jumpSearchExtParams.setStoreProviderBrand(storeProviderBrand);
                jumpSearchExtParams.setStoreProviderId(storeProviderId);
                // Three paths: a keyword made only of digits, such as "12345", is looked up as a
                // search id; the theme keyword opens the theme page; anything else, such as "12a",
                // opens a search directly or posts the association result.
                if (Pattern.compile("[0-9]+")
                        .matcher(kwd)
                        .matches()) {
                    DestinationGetSearchIdSender sender = new DestinationGetSearchIdSender();
                    sender.setCheckOnly(false);
                    // callBackSource is reassigned above, so it is not effectively final and must
                    // be copied before the anonymous callback can capture it.
                    final String callBackSourceFinal = callBackSource;
                    sender.sendSearch(CTTourDBCacheUtil.Companion.getInstance(), searchType, kwd, new SearchPidCallback() {
                        @Override
                        public void onHasResult(boolean result) {

                        }

                        @Override
                        public void onPidData(final DestinationSearchPidData data) {
                            // The inner data parameter shadows the outer ReadableMap. A null
                            // result does nothing; a single match opens its detail page by id and
                            // type; otherwise a product id is needed, and without one nothing
                            // happens.
                            if (data == null
                                    || data.getSingle() != null) {
                                if (data == null) {
                                    return;
                                }
                                if (data.getSingle() != null) {
                                    CTTourSearchJumpUtil.openSearchDetail(
                                            activity,
                                            searchType,
                                            category,
                                            data.getSingle().getId(),
                                            data.getSingle().getType());
                                }
                            } else {
                                if (data.getpId() == null) {
                                    return;
                                }
                                if (TextUtils.isEmpty(callBackSourceFinal)) {
                                    // Uses the returned product id as the keyword with a fixed
                                    // "srch" source and no poid, filter or extra parameters, but
                                    // keeps the caller's tab and page-type flag.
                                    CTTourSearchJumpUtil.open(
                                            (CtripBaseActivity) activity,
                                            searchType,
                                            data.getpId(),
                                            null,
                                            null,
                                            tab,
                                            null,
                                            "srch",
                                            category,
                                            false,
                                            null, isPageType);
                                } else {
                                    // The model posted here still carries the typed keyword, poid
                                    // and poi type, not the id returned by the lookup.
                                    associationResult(activity, destinationModel, callBackSourceFinal);
                                }
                            }
                        }
                    });
                } else if (TextUtils.equals("主题游", kwd) && !TextUtils.equals(searchType, "around") && !TextUtils.equals(searchType, "diy")) {
                    CTTourSearchJumpUtil.openTheme(activity, searchType, category);
                } else {
                    // Unlike the digit path, this search carries the derived source, extUrl and
                    // the extra parameters built above.
                    if (TextUtils.isEmpty(callBackSource)) {
                        CTTourSearchJumpUtil.open(
                                (CtripBaseActivity) activity,
                                searchType,
                                kwd,
                                poid,
                                filter,
                                tab,
                                poiType,
                                srchfrom,
                                search_token,
                                category,
                                false,
                                jumpSearchExtParams, isPageType);
                    } else {
                        associationResult(activity, destinationModel, callBackSource);
                    }
                }

            }
            return;
        } else if (TextUtils.equals(name, DEPART_CITY_CACHE_LOCATION_INFO) && activity instanceof CRNBaseActivity) {
            // Answers from the current city without locating; there is no return, so the call also
            // reaches the bus forward.
            callback.invoke(getWritableNativeMap4CityModel());
        } else if (TextUtils.equals(name, JUMP_VACATIONHOME) && activity instanceof CRNBaseActivity) {
            Map<String, String> params = new HashMap<>();
            // Passes back=home to the vacation home page; no data fields are read.
            params.put("back", "home");
            PageSkipController.skipVacationHome(activity, null, params);
        } else if (TextUtils.equals(name, JUMP_DESTINATION) && activity instanceof CRNBaseActivity) {
            // searchType defaults to "all" and module is added only when present; sendEvent is
            // always "true".
            String searchType = "all";
            String module = null;
            if (data.hasKey("searchType")) {
                searchType = data.getString("searchType");
            }
            if (data.hasKey("module")) {
                module = data.getString("module");
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("searchType", searchType);
            params.put("sendEvent", "true");
            if (module != null) {
                params.put("module", module);
            }
            PageSkipController.skipDestinationPage(activity, null, params, null);
        } else if (TextUtils.equals(name, ASSOCIATION_JUMP_DESTINATION) && activity instanceof CRNBaseActivity) {
            String searchType = null;
            if (data.hasKey("searchType")) {
                searchType = data.getString("searchType");
            }
            // category falls back to searchType when no category key is given; both may end up
            // null.
            String category = searchType;
            if (data.hasKey("category")) {
                category = data.getString("category");
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("category", category);
            PageSkipController.skipDestinationPage(activity, null, params, null);
            // The current page is finished after the destination page is started, so the
            // destination page replaces it.
            activity.finish();
        } else if (TextUtils.equals(name, DEPART_CITY_SELECT_CITY) && activity instanceof CRNBaseActivity) {
            CTTourDBCacheUtil dbCache = CTTourDBCacheUtil.Companion.getInstance();
            // Order matters: mark the city as selected, read the fields, update the global city
            // unless the caller is the search page, record history, post the event, then close the
            // page.
            dbCache.put("departureCitySelected", "true", 7200);
            boolean isLocatedCity = false;
            // isLocatedCity, provinceId, lat and lng are optional and default to false, 0 and 0.0;
            // the other keys are read without a hasKey check.
            if (data.hasKey("isLocatedCity")) {
                isLocatedCity = data.getBoolean("isLocatedCity");
            }
            boolean isInternal = data.getBoolean("isInternal");
            int departureCityId = data.getInt("departureCityId");
            int provinceId = 0;
            if (data.hasKey("provinceId")) {
                provinceId = data.getInt("provinceId");
            }
            int saleCityId = data.getInt("saleCityId");
            String departureCityName = data.getString("departureCityName");
            String pageCode = data.getString("pageCode");
            String pageFrom = data.getString("pageFrom");
            String saleCityName = data.getString("saleCityName");
            Double lat = 0.0;
            Double lng = 0.0;
            if (data.hasKey("lat")) {
                lat = data.getDouble("lat");
            }
            if (data.hasKey("lng")) {
                lng = data.getDouble("lng");
            }

            // A pick made from the search page leaves the global departure city unchanged and only
            // records history and posts the event. Otherwise a located city clears the chosen
            // flag, so the next getDepartureCityInfo call locates again, while a manual pick sets
            // it, so that call answers from cache.
            if (!TextUtils.equals(TourEventBusModelResult.Companion.getSearch(), pageFrom)) {
                if (isLocatedCity) {
                    CacheManager.setChoosedCity(false);
                    CurrentCityManager.setCityModel4Departure(
                            lng,
                            lat,
                            departureCityId,
                            departureCityName,
                            saleCityId,
                            saleCityName,
                            isInternal,
                            provinceId);
                } else {
                    CacheManager.setChoosedCity(true);
                    CurrentCityManager.setCityModel4Departure(
                            lng,
                            lat,
                            departureCityId,
                            departureCityName,
                            saleCityId,
                            saleCityName,
                            isInternal,
                            provinceId);
                }
            }
            // The event model copies the ids, names and flags but not the coordinates, which go
            // only to CurrentCityManager above.
            CityResponseModel cityResponseModel = new CityResponseModel();
            cityResponseModel.setDepartureCityId(departureCityId);
            cityResponseModel.setDepartureCityName(departureCityName);
            cityResponseModel.setInternal(isInternal);
            cityResponseModel.setProvinceId(provinceId);
            cityResponseModel.setSaleCityId(saleCityId);
            cityResponseModel.setSaleCityName(saleCityName);
            cityResponseModel.setLocatedCity(isLocatedCity);
            // History is stored per pageCode, so each page keeps its own recent-city lists.
            addHistoryList(cityResponseModel, pageCode);
            TourEventBusModelResult result;
            result = new TourEventBusModelResult();
            result.setCityModel(cityResponseModel);
            result.setPageFrom(pageFrom);
            result.setEventType(TourEventBusModelResult.Companion.getEVENT_TYPE_CITY_MODEL());
            // pageFrom travels with the event so listeners can tell which page asked for the city;
            // it is posted before this page is finished.
            CtripEventBus.post(result);
            activity.finish();
        } else if (TextUtils.equals(name, DEPART_CITY_FETCH_LOCATION_INFO) && activity instanceof CRNBaseActivity) {
            // Uses TourPageEnum.Default, whereas getDepartureCityInfo locates with VacationHome.
            LocationManager.startLocating(
                    TourPageEnum.Default,
                    (CtripBaseActivity) activity,
                    null,
                    new LocationManager.LocationCallBack() {
                        @Override
                        public void success(LocationCityResponseModel cityModel) {
                            // On success the city is nested under "locCity" with suc set to 1;
                            // coordinates are doubles under "lat" and "lng", not the strings under
                            // latitude and longitude that getWritableNativeMap4CityModel returns.
                            WritableNativeMap locationCity = new WritableNativeMap();
                            WritableNativeMap locCity = new WritableNativeMap();
                            locCity.putInt("departureCityId", cityModel.getDepartureCityId());
                            locCity.putString("departureCityName", cityModel.getDepartureCityName());
                            locCity.putBoolean("isInternal", cityModel.isInternal());
                            locCity.putInt("locationCityId", cityModel.getLocationCityId());
                            locCity.putString("locationCityName", cityModel.getLocationCityName());
                            locCity.putInt("provinceId", cityModel.getProvinceId());
                            locCity.putInt("saleCityId", cityModel.getSaleCityId());
                            locCity.putString("saleCityName", cityModel.getSaleCityName());
                            locCity.putDouble("lat", cityModel.getLatitude());
                            locCity.putDouble("lng", cityModel.getLongitude());
                            locationCity.putMap("locCity", locCity);
                            locationCity.putInt("suc", 1);

                            callback.invoke(locationCity);
                        }

                        @Override
                        public void failure(CTLocation.CTLocationFailType failType) {
                            WritableNativeMap locationCity = new WritableNativeMap();
                            // On failure the reply holds only suc set to 0, so callers must check
                            // suc before reading locCity.
                            locationCity.putInt("suc", 0);
                            callback.invoke(locationCity);
                        }
                    });

        } else if (TextUtils.equals(name, DEPART_CITY_HISTORY_INFO) && activity instanceof CRNBaseActivity) {
            String pageCode = data.getString("pageCode");
            int segIndex = data.getInt("segIndex");
            // segIndex 0 reads the internal list and any other value reads the abroad list, under
            // the same keys addHistoryList writes.
            ArrayList<CityResponseModel> history =
                    segIndex == 0
                            ? (ArrayList<CityResponseModel>) CTTourDBCacheUtil.Companion.getInstance().getAsObject("history_city_4_internal" + pageCode, CityResponseModel.class)
                            : (ArrayList<CityResponseModel>) CTTourDBCacheUtil.Companion.getInstance().getAsObject("history_city_4_abroad" + pageCode, CityResponseModel.class);

            // A missing list becomes an empty cities array rather than a null reply.
            callback.invoke(getHistoryCityModelList(history));
        } else if (TextUtils.equals(name, CALL_NATIVE_IM_PHONE_WINDOW) && activity instanceof CRNBaseActivity) {
            if (data != null) {
                try {
                    // JSON parsing errors inside callNativeImPhoneWindow are caught and printed
                    // here, so a bad params string shows no window.
                    callNativeImPhoneWindow(activity, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // 未在上面返回的调用同时转发给tour总线
        Bus.asyncCallData(
                activity,
                "tour/call_native_data_from_crn",
                new BusObject.AsyncCallResultListener() {
                    @Override
                    public void asyncCallResult(String eventName, Object... resultValue) {
                        // Only the first result value is sent back, and only when a callback was
                        // given and the result is non-empty.
                        if (callback != null && resultValue != null && resultValue.length > 0) {
                            callback.invoke(resultValue[0]);
                        }
                    }
                },
                name,
                ReactNativeJson.toHashMap(data));
    }

    /**
     * An empty callBackSource does nothing. "0" marks the event for the vacation home and "1" for
     * the search page; any other non-empty value posts the event without a pageFrom. After
     * posting, a CRN page is finished, while a listener page has its destination dialog dismissed
     * on the UI thread, since view changes must happen there.
     */
    private void associationResult(Activity activity, AdvancedSearchDestinationModel destinationModel, String callBackSource) {
        if (!TextUtils.isEmpty(callBackSource)) {
            TourEventBusModelResult result = new TourEventBusModelResult();
            result.setAdvancedSearchDestinationModel(destinationModel);
            if (TextUtils.equals(callBackSource, "0")) {
                result.setPageFrom(TourEventBusModelResult.Companion.getVacHome());
            } else if (TextUtils.equals(callBackSource, "1")) {
                result.setPageFrom(TourEventBusModelResult.Companion.getSearch());
            }
            result.setEventType(TourEventBusModelResult.Companion.getEVENT_TYPE_ASSOCIATION());
            CtripEventBus.post(result);
            if (activity instanceof CRNBaseActivity) {
                activity.finish();
            } else if (activity instanceof AdvancedSearchViewDestinationListener) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((AdvancedSearchViewDestinationListener) activity).dismissDestinationDialog();
                    }
                });
            }
        }
    }

    /**
     * Loads both recent-city lists for the page, picks the one matching the city's isInternal
     * flag, removes an earlier entry with the same departure city id, puts the new city first,
     * keeps six entries, and writes back only the chosen list. Example: internal [A(1), B(2),
     * C(3)] plus a new city with id 2 gives [new(2), A(1), C(3)].
     */
    public void addHistoryList(CityResponseModel newCity, String pageCode) {
        ArrayList<CityResponseModel> history =
                (ArrayList<CityResponseModel>) CTTourDBCacheUtil.Companion.getInstance().getAsObject("history_city_4_internal" + pageCode, CityResponseModel.class);
        ArrayList<CityResponseModel> abroadHistory =
                (ArrayList<CityResponseModel>) CTTourDBCacheUtil.Companion.getInstance().getAsObject("history_city_4_abroad" + pageCode, CityResponseModel.class);
        if (history == null) {
            history = new ArrayList<CityResponseModel>();
        }
        if (abroadHistory == null) {
            abroadHistory = new ArrayList<CityResponseModel>();
        }
        // A city that is not internal switches the work list to the abroad history; the internal
        // list is then neither changed nor written.
        if (!newCity.isInternal()) {
            history = abroadHistory;
        }

        // Only the first entry with a matching id is removed, which keeps the list free of
        // duplicates as long as every write goes through here.
        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).getDepartureCityId() == newCity.getDepartureCityId()) {
                history.remove(i);
                break;
            }
        }
        history.add(0, newCity);
        // One insert can grow the list by at most one, so dropping index 6 brings a full list of
        // six back to six after the new city is added.
        if (history.size() > 6) {
            history.remove(6);
        }
        if (newCity.isInternal()) {
            CTTourDBCacheUtil.Companion.getInstance().put("history_city_4_internal" + pageCode, history);
        } else {
            CTTourDBCacheUtil.Companion.getInstance().put("history_city_4_abroad" + pageCode, history);
        }
    }

    /**
     * Builds the current city from CurrentCityManager; latitude and longitude are sent as strings
     * by concatenation, so 31.2 becomes "31.2", while ids, coordinate type and province stay
     * numeric.
     */
    private WritableNativeMap getWritableNativeMap4CityModel() {
        WritableNativeMap locationCity = new WritableNativeMap();
        locationCity.putInt("departureCityId", CurrentCityManager.getDepartureCityId());
        locationCity.putInt("saleCityId", CurrentCityManager.getSaleCityId());
        locationCity.putInt("locationCityId", CurrentCityManager.getLocationCityId());
        locationCity.putString("latitude", CurrentCityManager.getCurrentCityModel().getLatitude() + "");
        locationCity.putString(
                "longitude", CurrentCityManager.getCurrentCityModel().getLongitude() + "");
        locationCity.putString("departureCityName", CurrentCityManager.getDepartureCityName());
        locationCity.putString("saleCityName", CurrentCityManager.getSaleCityName());
        locationCity.putString("locationCityName", CurrentCityManager.getLocationCityName());
        locationCity.putBoolean("isInternal", CurrentCityManager.isInternal());
        locationCity.putInt("coordinateType", CurrentCityManager.getCoordinateType());
        locationCity.putInt(
                "provinceId", CurrentCityManager.getCurrentCityModel().getProvinceId());
        return locationCity;
    }

    /**
     * Wraps the history cities in a map under "cities"; a null or empty list yields an empty
     * array. Each city carries names, pinyin and ids but no coordinates.
     */
    private WritableNativeMap getHistoryCityModelList(ArrayList<CityResponseModel> models) {
        WritableNativeMap locationCity = new WritableNativeMap();
        WritableArray cities = new WritableNativeArray();

        if (models != null && models.size() > 0) {
            for (CityResponseModel city : models) {
                WritableNativeMap locCity = new WritableNativeMap();
                locCity.putInt("departureCityId", city.getDepartureCityId());
                locCity.putString("departureCityName", city.getDepartureCityName());
                locCity.putString("departureEName", city.getDepartureEName());
                locCity.putString("displayName", city.getDisplayName());
                locCity.putBoolean("isInternal", city.isInternal());
                locCity.putString("pinYin", city.getPinYin());
                locCity.putInt("provinceId", city.getProvinceId());
                locCity.putInt("saleCityId", city.getSaleCityId());
                locCity.putString("saleCityName", city.getSaleCityName());
                cities.pushMap(locCity);
            }
        }
        locationCity.putArray("cities", cities);
        return locationCity;
    }

    private void jumpPlayOversea(Context context, ReadableMap params) {
        PlayOverseaLinkManager mPlayOverseaLinkManager = new PlayOverseaLinkManager(context);
        // Runs the RN job with the given context, whereas openVacationHomeB runs the CRN job with
        // the application context.
        mPlayOverseaLinkManager.doIndependentTravelRNJob(params);
    }

    /**
     * Does nothing without a "params" key. params is a JSON string whose imEntry and contactInfo
     * values are themselves JSON strings, parsed into IMEntryInfo and CommonPassengerInfo or left
     * null when empty.
     */
    private void callNativeImPhoneWindow(Activity activity, ReadableMap data) {
        if (data.hasKey("params")) {
            String params = data.getString("params");
            com.alibaba.fastjson.JSONObject paramsJson = com.alibaba.fastjson.JSONObject.parseObject(params);
            if (paramsJson != null) {
                String imEntrystr = paramsJson.getString("imEntry");
                IMEntryInfo imEntry = !TextUtils.isEmpty(imEntrystr) ? com.alibaba.fastjson.JSONObject.parseObject(imEntrystr, IMEntryInfo.class) : null;
                String productInfo = paramsJson.getString("productId");
                String tourNo = paramsJson.getString("pageId");
                String userInfo = paramsJson.getString("imParams");
                boolean isShowPopUp = paramsJson.getBoolean("proposal");
                String passengerInfoStr = paramsJson.getString("contactInfo");
                CommonPassengerInfo passengerInfo = !TextUtils.isEmpty(passengerInfoStr) ? com.alibaba.fastjson.JSONObject.parseObject(passengerInfoStr, CommonPassengerInfo.class) : null;
                String imFrom = paramsJson.getString("from");
                // 默认TOUR_CRN_PRICE_CALENDAR，来源为订单时用TOUR_CRN_ORDER
                TourSenderModuleCode moduleCode = TourSenderModuleCode.TOUR_CRN_PRICE_CALENDAR;
                // Only a from value equal to the order module's from string switches to
                // TOUR_CRN_ORDER; an empty or other value keeps the price-calendar code.
                if (!TextUtils.isEmpty(imFrom)) {
                    if (imFrom.equals(TourSenderModuleCode.TOUR_CRN_ORDER.getFrom())) {
                        moduleCode = TourSenderModuleCode.TOUR_CRN_ORDER;
                    }
                }
                String pageTab = paramsJson.getString("pageTab");
                // The third string is built as pageTab-pageId-, so pageTab "p" and pageId "9" give
                // "p-9-"; a missing pageTab appears as "null" through concatenation.
                new CallPopupWindowV2().showPopupWindowForCrn(activity, imEntry, productInfo,
                        pageTab + "-" + tourNo + "-", userInfo, isShowPopUp,
                        false, "", passengerInfo, moduleCode);
            }
        }
    }

    /**
     * A non-empty presetUrl is saved as is; otherwise a search URL is built from the current
     * departure and sale city, overridden by the extra parameters when they carry either city. Any
     * exception is swallowed, so a failed build saves nothing.
     */
    public static void saveSearchHistory(
            Activity activity,
            String searchType,
            String kwd,
            String displayName,
            String presetUrl,
            JumpSearchExtParams jumpSearchExtParams,
            String poid,
            String filter,
            String poitype,
            String tab,
            String kwdFrom) {
        try {
            String url = presetUrl;
            if (TextUtils.isEmpty(presetUrl)) {
                String sCity = String.valueOf(CurrentCityManager.getDepartureCityId());
                String saleCity = String.valueOf(CurrentCityManager.getSaleCityId());
                String promotionId = "";
                String storeProviderBrand = "";
                String storeProviderId = "";
                if (jumpSearchExtParams != null) {
                    promotionId = jumpSearchExtParams.getPromotionId();
                    storeProviderBrand = jumpSearchExtParams.getStoreProviderBrand();
                    storeProviderId = jumpSearchExtParams.getStoreProviderId();
                    // If either the departure or the sale city is set in the extra parameters,
                    // both are taken from them, so scity "2" with a null sale city gives sCity "2"
                    // and saleCity null.
                    if (!TextUtils.isEmpty(jumpSearchExtParams.getScity()) || !TextUtils.isEmpty(jumpSearchExtParams.getSalecity())) {
                        sCity = jumpSearchExtParams.getScity();
                        saleCity = jumpSearchExtParams.getSalecity();
                    }
                }
                // The constructor takes the sale city before the departure city; keep that order
                // when changing the call.
                Builder urlBuilder = new Builder(searchType, saleCity, sCity);
                urlBuilder
                        .kwd(kwd)
                        .poid(poid)
                        .filter(filter)
                        .poitype(poitype)
                        .promotionId(promotionId)
                        .storeProviderBrand(storeProviderBrand)
                        .storeProviderId(storeProviderId);
                // tab and kwdFrom are added only when non-empty, so empty values leave those parts
                // out of the built URL.
                if (!TextUtils.isEmpty(tab)) {
                    urlBuilder.tab(tab);
                }
                if (!TextUtils.isEmpty(kwdFrom)) {
                    urlBuilder.kwdfrom(kwdFrom);
                }
                url = urlBuilder.builde().createSearchUrl();
            }
            // The entry is stored as a Search type, the same history that the get-history and
            // history-click branches read.
            CTTourSearchJumpUtil.saveHistorySearch(
                    activity, searchType, kwd, displayName, url, HistorySearchModelType.Search);
        } catch (Exception e) {
        }
    }
}
