/*
 * Builds a vertical page of five sections (search copy, X resources, tabs, special selling,
 * popular products), each held by one entry of the shared items list and saved in ACache under its
 * own key. Each load method can first copy cached data into its item, then call a sender, write
 * the reply into the same item and the cache, and post a single-item adapter refresh to the UI
 * thread. Full reloads run on first view creation, on a location success, on a diy-home city
 * result, and in onResume when the departure city changed; a login change reloads only X
 * resources. Special selling waits for three requests through a shared counter, and idle scrolls
 * drive exposure logging.
 */
package ctrip.android.tour.independentTravel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationManager;
import ctrip.android.tour.R;
import ctrip.android.tour.aroundTravel.utils.AroundTravelLogHelper;
import ctrip.android.tour.business.CTTourBaseFragment;
import ctrip.android.tour.business.TourCityModelResult;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.independentTravel.adapter.IndependentTravelAdapter;
import ctrip.android.tour.independentTravel.sender.PopularProductSender;
import ctrip.android.tour.independentTravel.sender.SpecialSellingImgSender;
import ctrip.android.tour.independentTravel.sender.SpecialSellingListSender;
import ctrip.android.tour.independentTravel.sender.TabListSender;
import ctrip.android.tour.independentTravel.model.PopularProductInfo;
import ctrip.android.tour.independentTravel.model.PopularProductInfoItem;
import ctrip.android.tour.independentTravel.model.SearchInfo;
import ctrip.android.tour.independentTravel.model.SpecialSellingImg;
import ctrip.android.tour.independentTravel.model.SpecialSellingInfo;
import ctrip.android.tour.independentTravel.model.SpecialSellingInfoItem;
import ctrip.android.tour.independentTravel.model.TabInfo;
import ctrip.android.tour.independentTravel.model.TabInfoItem;
import ctrip.android.tour.independentTravel.utils.IndependentTravelUtils;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.cache.TourSharedPreferencesUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.vacationhome.callback.XListCallBack;
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;
import ctrip.android.tour.vacationhome.model.XList;
import ctrip.android.tour.vacationhome.sender.GuideStatusSender;
import ctrip.android.tour.vacationhome.sender.SearchDefaultCopySender;
import ctrip.android.tour.vacationhome.sender.XResourceSender;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the page and receives location results through LocationManager.LocationCallBack, so
 * startLocating in initViews ends in success or failure below.
 */
public class IndependentTravelFragment extends CTTourBaseFragment implements LocationManager.LocationCallBack {
    /**
     * Set in onAttach by casting the context, and used as Context, as the UI-thread poster and as
     * the cache owner.
     */
    private IndependentTravelActivity activity;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private IndependentTravelAdapter adapter;
    /**
     * Section models in fixed order; entries are found by instanceof, so each section type must
     * appear exactly once, and the adapter reads the same list.
     */
    private List<Object> items;
    /**
     * Holds one serialized model per section under the "independent_travel_*" keys, so a later
     * launch can show data before the network answers.
     */
    private ACache cache;
    private FrameLayout containerLayout;
    // 保存定位请求的Token
    private Object locatingToken = null;
    // 记录各视图是否已曝光
    private Map<View, Boolean> exposedViews = new HashMap<>();
    /**
     * Read once in onCreate; its departure city id goes to the special-selling and popular-product
     * requests, and its sale city id goes to the X-resource request.
     */
    private CurrentCityModel cityModel;
    // 保存定位前登录状态
    private boolean wasLoginOut;
    // 保存定位前选择的出发城市id
    private int preSelectedId = 2;
    /**
     * Counts finished special-selling requests between the reset in loadSpecialSelling and the
     * third callback; see countSpecialSellingDone.
     */
    private int mCount = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IndependentTravelActivity, otherwise this cast throws
        // ClassCastException when the fragment is attached.
        this.activity = (IndependentTravelActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AroundTravelLogHelper.init(activity);
        cache = ACache.get(activity);
        // Snapshots the city, the login state and the departure id, so onResume can detect changes
        // made on other screens while this one was hidden.
        cityModel = CurrentCityManager.getCurrentCityModel();
        wasLoginOut = CtripLoginManager.isLoginOut();
        preSelectedId = CurrentCityManager.getDepartureCityId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tour_independent_travel_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must run after initViews, because the listener reads containerLayout and layoutManager,
        // which initViews assigns.
        addScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        resetState();
        // departureCityChanged updates preSelectedId as it runs, so calling it a second time in
        // the same resume returns false.
        if (departureCityChanged()) {
            // Search info is the one section that redisplays its cached copy here rather than
            // requesting a new one, because needSend is false; it still requests when nothing is
            // cached.
            loadSearchInfo(true, false);
            loadTabInfo(false,true);
            loadSpecialSelling(false, true);
            loadPopularProduct(false, true);
            loadXResource(false, true);
            // 登陆态发生变化才刷新专享服务内容
        } else if (loginStateChanged()) {
            loadXResource(false, true);
        }
    }

    /**
     * Returns true once per change: when the stored id differs from the current departure city,
     * the new id is stored. Example: stored 2, current 5 gives true and stores 5, and the next
     * call gives false.
     */
    private boolean departureCityChanged() {
        boolean isChanged = false;
        if (preSelectedId != CurrentCityManager.getDepartureCityId()) {
            isChanged = true;
            preSelectedId = CurrentCityManager.getDepartureCityId();
        }
        return isChanged;
    }

    private boolean loginStateChanged() {
        // True only for a switch from logged out to logged in; wasLoginOut is set in onCreate
        // alone, so the check is always against the state at creation.
        return wasLoginOut && wasLoginOut != CtripLoginManager.isLoginOut();
    }

    @Override
    public void cityModelResult(@org.jetbrains.annotations.Nullable String result) {
        super.cityModelResult(result);
        // Only the diy-home result triggers the reload; other results are passed to the superclass
        // and otherwise ignored here.
        if (TextUtils.equals(result, TourCityModelResult.Companion.getDiyHome())) {
            // Storing the new id before reloading keeps the next onResume from seeing a changed
            // city and loading every section a second time.
            preSelectedId = CurrentCityManager.getDepartureCityId();
            // 切换出发地或销售地，刷新所有模块信息
            loadSearchInfo(false, true);
            loadTabInfo(false,true);
            loadSpecialSelling(false, true);
            loadPopularProduct(false, true);
            loadXResource(false, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁时取消定位
        if(locatingToken != null) {
            // Cancels a pending locate started in initViews, so success or failure cannot reach
            // this fragment after it is destroyed.
            CTLocationManager.getInstance(activity).cancelLocating(locatingToken);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is stored per user id, so each user gets the one-time branch below once.
        String key = "independent_travel_isFirst_pop_" + User.getUserID();
        Boolean isFirstPop = (Boolean)TourSharedPreferencesUtil.get(activity, key, true);
        // Runs once per user, and only when the departure city name is in
        // IndependentTravelUtils.stations; it clears the flag and redisplays the cached search
        // copy.
        if(isFirstPop && IndependentTravelUtils.isInSelectedStations(cityModel.getDepartureCityName(), IndependentTravelUtils.stations)) {
            TourSharedPreferencesUtil.put(activity, key, false);
            loadSearchInfo(true, false);
        }
    }

    private void resetState() {
    }

    private void addScrollListener() {
        // The hit rect only seeds the object: getLocalVisibleRect overwrites it for each view, so
        // the same Rect is reused as scratch space.
        final Rect rect = new Rect();
        containerLayout.getHitRect(rect);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is checked only when scrolling stops, not on every scroll frame.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    for(Map.Entry<View, Boolean> m : exposedViews.entrySet()) {
                        View v = m.getKey();
                        // getLocalVisibleRect is true when any part of the view is on screen;
                        // entries already marked true are skipped, so each view is logged at most
                        // once.
                        if(v.getLocalVisibleRect(rect) && !m.getValue()) {
                            logExposure(v, firstItem, lastItem);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Only search_info_push_ll logs anything, and it marks itself as exposed only when the event
     * fires; the two other ids are accepted without logging.
     */
    private void logExposure(View view, int firstItem, int lastItem) {
        switch (view.getId()) {
            case R.id.locate_search_ad_layout:
                break;
            case R.id.locate_search_unlock_rl:
                break;
            case R.id.search_info_push_ll:
                // Fires only when the last visible position is 4, the index of the fifth and last
                // entry added to items in initViews.
                if(lastItem == 4) {
                    Map<String, Object> loginMaidian = new HashMap<>();
                    IndependentTravelUtils.setBasicMaidian(loginMaidian, cityModel);
                    Map<String, Object> maidian = new HashMap<>();
                    maidian.put("data", loginMaidian);
                    // Sends the o_diy_home_security_expose trace, with the basic city fields
                    // wrapped under a "data" key.
                    CtripActionLogUtil.logTrace("o_diy_home_security_expose", maidian);
                    exposedViews.put(view, true);
                }
                break;
        }
    }

    private void initViews(View view) {
        // The add order sets each section's position; ItemType and
        // IndependentTravelUtils.localRefresh map a section to the position handed to
        // notifyItemChanged.
        items = new ArrayList<>();
        items.add(new SearchInfo());
        items.add(new XList());
        items.add(new TabInfo());
        items.add(new SpecialSellingInfo());
        items.add(new PopularProductInfo());
        containerLayout = (FrameLayout)view.findViewById(R.id.fragment_container);
        recyclerView = (RecyclerView)view.findViewById(R.id.container_recycle_view);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        disableItemAnimations(recyclerView);
        // The adapter receives exposedViews too, so the views checked for exposure come from the
        // adapter and are not added here.
        adapter = new IndependentTravelAdapter(items, activity, exposedViews, this);
        recyclerView.setAdapter(adapter);
        // Without a chosen city, every section shows its cache and requests only if nothing is
        // cached (X resources shows no cache at all). Locating then runs, and success reloads
        // everything with needSend true.
        if(!CacheManager.isChoosedCity()) {
            // 未选城市时，先展示缓存数据再开始定位
            loadSearchInfo(true, false);
            loadTabInfo(true, false);
            loadSpecialSelling(true, false);
            loadPopularProduct(true, false);
            loadXResource(false, false);
            // The returned token is kept so onDestroy can cancel this request.
            locatingToken = LocationManager.startLocating(TourPageEnum.DIY, activity, this, this);
        } else {
            // With a chosen city, every section shows its cache at once and then requests fresh
            // data anyway.
            loadSearchInfo(true, true);
            loadTabInfo(true,true);
            loadSpecialSelling(true, true);
            loadPopularProduct(true, true);
            loadXResource(false, true);
        }
    }

    /**
     * firstLoad copies cached data into the list item and refreshes it; needSend forces a request.
     * A request also goes out whenever the cache is empty, whatever needSend says.
     */
    private void loadSearchInfo(boolean firstLoad, boolean needSend) {
        try {
            // The cache stores the whole SearchInfo, but only its copy info is moved into the list
            // item, so the adapter keeps the same instance.
            SearchInfo info = (SearchInfo) cache.getAsObject("independent_travel_search_info");
            // 展示缓存数据
            if(info != null && firstLoad) {
                SearchDefaultCopyInfo copyInfo = info.getCopyInfo();
                if(copyInfo != null) {
                    for(int i=0;i < items.size();i++) {
                        if(items.get(i) instanceof SearchInfo) {
                            ((SearchInfo)items.get(i)).setCopyInfo(copyInfo);
                            break;
                        }
                    }
                }
                // Refreshes the position even when the cached copy info was null, so the row is
                // redrawn with whatever it already held.
                refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.LOCATE_SEARCH_ITEM));
            }
            // 需要重新加载或无缓存数据时，重新从服务器请求数据
            if(info == null || needSend) {
                // The try block covers only this synchronous part: an exception inside the
                // callback happens later and is not caught by the catch below.
                SearchDefaultCopySender.getInstance().loadDefaultCopy(new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, Object result) {
                        if(isSuccess) {
                            SearchDefaultCopyInfo info = (SearchDefaultCopyInfo) result;
                            // An empty or null default copy leaves the item and the cache
                            // unchanged, but a successful reply still triggers the refresh below.
                            if (info != null && info.getDefaultCopyWriter() != null && info.getDefaultCopyWriter().length() > 0) {
                                for (int i = 0; i < items.size(); i++) {
                                    // 更新RecyclerView中SearchInfoItem的数据
                                    if (items.get(i) instanceof SearchInfo) {
                                        ((SearchInfo) items.get(i)).setCopyInfo(info);
                                        // 更新缓存
                                        cache.put("independent_travel_search_info",
                                                ((SearchInfo) items.get(i)));
                                        break;
                                    }
                                }
                            }
                         // The callback can arrive off the main thread, so the adapter
                         // notification is posted to the UI thread.
                         activity.runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.LOCATE_SEARCH_ITEM));
                             }
                         });
                        }
                    }
                }, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as loadSearchInfo: the cache is shown only when it holds a non-empty list, and
     * a failed request leaves the current tabs and cache as they are.
     */
    private void loadTabInfo(boolean firstLoad,boolean needSend) {
        try {
            TabInfo info = (TabInfo) cache.getAsObject("independent_travel_tab_info");
            // 展示缓存数据
            if(info != null && firstLoad) {
                List<TabInfoItem> list = info.getList();
                if(list != null && list.size() != 0) {
                    for(int i=0;i < items.size();i++) {
                        if(items.get(i) instanceof TabInfo) {
                            ((TabInfo)items.get(i)).setList(list);
                            break;
                        }
                    }
                    refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.TAB_ITEM));
                }

            }
            if(info == null || needSend) {
                // On success the list goes into the item and the cache even when it is null or
                // empty, so a later first load sees that cache as nothing to show.
                TabListSender.getInstance().send(new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, Object result) {
                        if(isSuccess) {
                            List<TabInfoItem> list = (List<TabInfoItem>)result;
                            for(int i = 0; i < items.size(); i++) {
                                // 更新RecyclerView中TabInfo的List数据
                                if(items.get(i) instanceof TabInfo) {
                                    ((TabInfo)items.get(i)).setList(list);
                                    // 更新缓存
                                    cache.put("independent_travel_tab_info",
                                            ((TabInfo)items.get(i)));
                                    break;
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.TAB_ITEM));
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cached list and image config are restored together, so the section shows what the last
     * three requests saved.
     */
    private void loadSpecialSelling(boolean firstLoad, boolean needSend) {
        try {
            SpecialSellingInfo info = (SpecialSellingInfo) cache.getAsObject("independent_travel_special_selling_info");
            // 展示缓存数据
            if(info != null && firstLoad) {
                List<SpecialSellingInfoItem> list = info.getList();
                if(list != null && list.size() != 0) {
                    for(int i=0;i < items.size();i++) {
                        if(items.get(i) instanceof SpecialSellingInfo) {
                            ((SpecialSellingInfo)items.get(i)).setList(list);
                            if(info.getImgAndConfig() != null) {
                                ((SpecialSellingInfo)items.get(i)).setImgAndConfig(info.getImgAndConfig());
                            }
                            break;
                        }
                    }
                    refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.SPECIAL_SELLING_ITEM));
                }
            }
            if(info == null || needSend) {
                // 三个请求都返回后才刷新
                mCount = 0;
                loadSpecialSellingList();
                loadSpecialSellingImg();
                loadGuideStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new GuideStatusSender is created per call, unlike the shared instances of the other
     * senders.
     */
    private void loadGuideStatus() {
        GuideStatusSender sender = new GuideStatusSender();
        sender.send(new BaseSend.CallBackObject_() {
            @Override
            public void CallbackFunction(boolean isSuccess, Object result) {
                // The result is cast to a map of booleans before use; applyGuideStatus handles
                // both the success and failure cases.
                applyGuideStatus(isSuccess, (Map<String, Boolean>)result);
            }

            public void applyGuideStatus(boolean success, Map<String, Boolean> map) {
                // The item update, the cache write and the counter increment all run on the UI
                // thread for this request.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a reply, the guide flag comes from the "IsInvited" key; a failure
                        // or a null map sets it to false so the guide is hidden.
                        if(success && map != null) {
                            for (int i = 0; i < items.size(); i++) {
                                if(items.get(i) instanceof SpecialSellingInfo) {
                                    ((SpecialSellingInfo) items.get(i)).setShowGuide(map.get("IsInvited"));
                                    cache.put("independent_travel_special_selling_info",
                                            ((SpecialSellingInfo) items.get(i)));
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < items.size(); i++) {
                                if(items.get(i) instanceof SpecialSellingInfo) {
                                    ((SpecialSellingInfo) items.get(i)).setShowGuide(false);
                                    cache.put("independent_travel_special_selling_info",
                                            ((SpecialSellingInfo) items.get(i)));
                                    break;
                                }
                            }
                        }
                        // Counts this request as finished; the nested runOnUiThread is already on
                        // the UI thread, where Android runs the action at once.
                        if(countSpecialSellingDone()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.SPECIAL_SELLING_ITEM));
                                    // Clearing the counter after the refresh means a stray extra
                                    // callback counts from 1 again and cannot refresh early.
                                    mCount = 0;
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Success stores the returned image config; failure stores an empty SpecialSellingImg, so an
     * old image is not shown and the cache holds the empty one.
     */
    private void loadSpecialSellingImg() {
        SpecialSellingImgSender.getInstance().send(new BaseSend.CallBackObject() {
            @Override
            public void CallbackFunction(boolean isSuccess, Object result) {
                if(isSuccess) {
                    SpecialSellingImg imgAndConfig = (SpecialSellingImg) result;
                    for(int i = 0; i < items.size(); i++) {
                        // 更新RecyclerView中SpecialSellingInfoItem的数据
                        if(items.get(i) instanceof SpecialSellingInfo) {
                            ((SpecialSellingInfo)items.get(i)).setImgAndConfig(imgAndConfig);
                            // 更新缓存
                            cache.put("independent_travel_special_selling_info",
                                    ((SpecialSellingInfo)items.get(i)));
                            break;
                        }
                    }
                } else {
                    for(int i = 0; i < items.size(); i++) {
                        if(items.get(i) instanceof SpecialSellingInfo) {
                            ((SpecialSellingInfo)items.get(i)).setImgAndConfig(new SpecialSellingImg());
                            cache.put("independent_travel_special_selling_info",
                                    ((SpecialSellingInfo)items.get(i)));
                            break;
                        }
                    }
                }
                // Called from the sender callback thread, so the increment relies on
                // countSpecialSellingDone being synchronized.
                if(countSpecialSellingDone()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.SPECIAL_SELLING_ITEM));
                            mCount = 0;
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the list for the departure city taken from the cityModel snapshot read in onCreate.
     */
    private void loadSpecialSellingList() {
        SpecialSellingListSender.getInstance().send(cityModel.getDepartureCityId(), new BaseSend.CallBackObject() {
            @Override
            public void CallbackFunction(boolean isSuccess, Object result) {
                if(isSuccess) {
                    List<SpecialSellingInfoItem> list = (List<SpecialSellingInfoItem>)result;
                    for(int i = 0; i < items.size(); i++) {
                        // 更新RecyclerView中SpecialSellingInfoItem的数据
                        if(items.get(i) instanceof SpecialSellingInfo) {
                            ((SpecialSellingInfo)items.get(i)).setList(list);
                            // 更新缓存
                            cache.put("independent_travel_special_selling_info",
                                    ((SpecialSellingInfo)items.get(i)));
                            break;
                        }
                    }
                } else {
                    for(int i = 0; i < items.size(); i++){
                        // 更新RecyclerView
                        if(items.get(i) instanceof SpecialSellingInfo) {
                            // Failure swaps in a whole new SpecialSellingInfo, which drops any
                            // image config or guide flag that an earlier callback put on the old
                            // item; callbacks arriving later write into the new item.
                            items.set(i, new SpecialSellingInfo());
                            // 更新缓存
                            cache.put("independent_travel_special_selling_info",
                                    new SpecialSellingInfo());
                            break;
                        }
                    }
                }
                if(countSpecialSellingDone()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.SPECIAL_SELLING_ITEM));
                            mCount = 0;
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike the other sections, showing the cache also writes the item back to the cache under
     * the same key.
     */
    private void loadPopularProduct(boolean firstLoad, boolean needSend) {
        try {
            PopularProductInfo info = (PopularProductInfo) cache.getAsObject("independent_travel_popular_product_info");
            // 展示缓存数据
            if(info != null && firstLoad) {
                List<PopularProductInfoItem> list = info.getList();
                if(list != null && list.size() != 0) {
                    for(int i=0;i < items.size();i++) {
                        if(items.get(i) instanceof PopularProductInfo) {
                            ((PopularProductInfo)items.get(i)).setList(list);
                            cache.put("independent_travel_popular_product_info",
                                    ((PopularProductInfo)items.get(i)));
                            break;
                        }
                    }
                    refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.POPULAR_PRODUCT_ITEM));
                }

            }
            if(info == null || needSend) {
                // Popular products do not wait on other requests, so each outcome refreshes the
                // section on its own.
                PopularProductSender.getInstance().send(cityModel.getDepartureCityId(),  new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, Object result) {
                        if(isSuccess) {
                            List<PopularProductInfoItem> list = (List<PopularProductInfoItem>)result;
                            for(int i = 0; i < items.size(); i++) {
                                // 更新RecyclerView中PopularProductInfoItem的List数据
                                if(items.get(i) instanceof PopularProductInfo) {
                                    ((PopularProductInfo)items.get(i)).setList(list);
                                    // 更新缓存
                                    cache.put("independent_travel_popular_product_info",
                                            ((PopularProductInfo)items.get(i)));
                                    break;
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.POPULAR_PRODUCT_ITEM));
                                }
                            });
                        } else {
                            for(int i = 0; i < items.size(); i++){
                                // 更新RecyclerView
                                if(items.get(i) instanceof PopularProductInfo) {
                                    // Failure replaces the item with an empty model and caches
                                    // another empty one, so the section and the next launch show
                                    // no products instead of old ones.
                                    items.set(i, new PopularProductInfo());
                                    // 更新缓存
                                    cache.put("independent_travel_popular_product_info",
                                            new PopularProductInfo());
                                    break;
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.POPULAR_PRODUCT_ITEM));
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * firstLoad is false at every call in this class, so this method only requests, and only when
     * needSend is true or nothing is cached.
     */
    private void loadXResource(boolean firstLoad, boolean needSend) {
        try {
            XList info = (XList) cache.getAsObject("independent_travel_x_resource_info");
            // 展示缓存数据
            if(info != null && firstLoad) {
                for(int i=0;i < items.size();i++) {
                    if(items.get(i) instanceof XList) {
                        ((XList)items.get(i)).FlightXHotelList = info.FlightXHotelList;
                        ((XList)items.get(i)).XResourceOrderList =  info.XResourceOrderList;
                        ((XList)items.get(i)).DiyRecommendationList = info.DiyRecommendationList;
                        ((XList)items.get(i)).PromotionId = info.PromotionId;
                        ((XList)items.get(i)).PromotionStatus = info.PromotionStatus;
                        // 更新缓存
                        cache.put("independent_travel_x_resource_info",
                                ((XList)items.get(i)));
                        break;
                    }
                }
                refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.X_RESOURCE_ITEM));
            }
            if(info == null || needSend) {
                // This request uses the sale city id, not the departure id used by the other
                // sections.
                XResourceSender.getInstance().send("", false,  cityModel.getSaleCityId(), "A", new XListCallBack() {
                    @Override
                    public void onError(Object o) {
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        XList info = (XList) obj;
                        // Copies the five fields into the existing XList rather than replacing it,
                        // so the adapter keeps the same instance.
                        for(int i = 0; i < items.size(); i++) {
                            // 更新RecyclerView中XList的数据
                            if(items.get(i) instanceof XList) {
                                ((XList)items.get(i)).FlightXHotelList = info.FlightXHotelList;
                                ((XList)items.get(i)).XResourceOrderList =  info.XResourceOrderList;
                                ((XList)items.get(i)).DiyRecommendationList = info.DiyRecommendationList;
                                ((XList)items.get(i)).PromotionId = info.PromotionId;
                                ((XList)items.get(i)).PromotionStatus = info.PromotionStatus;
                                // 更新缓存
                                cache.put("independent_travel_x_resource_info",
                                        ((XList)items.get(i)));
                                break;
                            }
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshItem(IndependentTravelUtils.localRefresh(items, ItemType.X_RESOURCE_ITEM));
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshItem(int index) {
        // Guards a refresh before initViews has created the adapter.
        if(adapter != null) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Synchronized because the three special-selling callbacks may run on different threads; it
     * returns true only on the call that raises the count to exactly 3.
     */
    private synchronized boolean countSpecialSellingDone() {
        mCount ++;
        return mCount == 3;
    }

    private void disableItemAnimations(RecyclerView recyclerView) {
        // Zero durations make notifyItemChanged redraw a section at once instead of cross-fading
        // its old and new content.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
    }

    /**
     * Names a section for IndependentTravelUtils.localRefresh, whose result is passed to
     * refreshItem as the adapter position.
     */
    public enum ItemType {
        LOCATE_SEARCH_ITEM,
        TAB_ITEM,
        SPECIAL_SELLING_ITEM,
        POPULAR_PRODUCT_ITEM,
        X_RESOURCE_ITEM
    }

    // 定位回调
    @Override
    public void success(LocationCityResponseModel locationCityResponseModel) {
        // A null model is ignored, so the cached content shown by initViews stays on screen.
        if(locationCityResponseModel != null) {
            try {
                //获取定位城市信息 定位成功刷新数据
                preSelectedId = CurrentCityManager.getDepartureCityId();
                // The loads are posted to the UI thread because they refresh the adapter straight
                // away when they show cached data.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadSearchInfo(false, true);
                        loadTabInfo(false, true);
                        loadSpecialSelling(false, true);
                        loadPopularProduct(false, true);
                        loadXResource(false, true);
                    }
                });
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void failure(CTLocation.CTLocationFailType ctLocationFailType) {
        // Posted to the UI thread because a Toast is shown from this callback; the message asks
        // the user to choose a city by hand.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
