/*
 * Lets the user pick a departure city from a domestic page and an overseas page, a keyword search
 * over cached city lists, the located city, or the history, hot, letter and recommended entries.
 * Each pick goes through addHistoryList, which keeps up to six recent cities per region in ACache
 * under keys suffixed with the activity's page code. It then goes through closeActivity, which
 * stores the city in CurrentCityManager, logs it, broadcasts it and finishes with RESULT_OK.
 * Locating runs through LocationManager callbacks that move locationState among 1, 2 and 3 and
 * push that state to both child lists.
 */
package ctrip.android.tour.citylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationManager;
import ctrip.android.tour.R;
import ctrip.android.tour.business.config.TourDynamicConfigModel;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.citylist.modelv2.CityListRespomseModel;
import ctrip.android.tour.business.viewmodel.CityResponseModel;
import ctrip.android.tour.citylist.modelv2.DepartureCity;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own pager listener, search text watcher, search box click listener and location
 * callback.
 */
public class TourCityListFragment extends CtripBaseFragment implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, LocationManager.LocationCallBack {

    private ACache cache;
    private TourCityListActivity activity;
    private EditText searchBox;
    private LinearLayout contentLayout;
    private View locationView;
    private LinearLayout tabLayout;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    private FrameLayout searchResultLayout;
    private ListView searchList;
    private TextView emptyView;
    /**
     * One list reused for every query: onTextChanged clears it before each filter, and
     * searchAdapter displays this same list.
     */
    private ArrayList<CityResponseModel> searchResults = new ArrayList<>();
    private ArrayList<CityResponseModel> internalHistory;
    private ArrayList<CityResponseModel> abroadHistory;
    private SearchResultAdapter searchAdapter;
    /**
     * Both lists are created in setupPages even when only the domestic page is shown, so the
     * location and history calls on abroadList always have an object.
     */
    DepartureCityList internalList;//国内的
    DepartureCityList abroadList;//国外的
    /**
     * Loaded lazily from the cache on the first search and kept for later searches.
     */
    private CityListRespomseModel internalCityList;
    private CityListRespomseModel abroadCityList;

    // 1定位中, 2定位完成, 3定位失败
    private int locationState = 1;
    private LocationCityResponseModel location;

    private Object locationRequest = null;//用来取消定位请求
    private String source;
    /**
     * ViewPager中的子Fragment
     */
    private List<DepartureCityList> pagerFragments = new ArrayList<>();

    /**
     * The bundle's "from" value becomes source in onCreate.
     */
    public static TourCityListFragment newInstance(Bundle bundle) {
        TourCityListFragment zkFragment = new TourCityListFragment();
        zkFragment.setArguments(bundle);
        return zkFragment;
    }

    private int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity was set in onAttach, which runs before onCreate, so the cache and page code are
        // available here.
        cache = ACache.get(activity);
        // source is the activity's normalized origin; a null value counts as not "around" in every
        // check below.
        source = getArguments().getString("from");
        // 缓存历史列表
        internalHistory = (ArrayList<CityResponseModel>) cache.getAsObject("history_city_4_internal" + activity.getPageCode());
        abroadHistory = (ArrayList<CityResponseModel>) cache.getAsObject("history_city_4_abroad" + activity.getPageCode());
        if (internalHistory == null)
            internalHistory = new ArrayList<>();
        if (abroadHistory == null)
            abroadHistory = new ArrayList<>();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.c_tour_departure_list, null);
        bindViews(root);
        return root;
    }

    /**
     * 数据绑定
     */
    private void bindViews(View root) {
        // tab view
        searchBox = (EditText) root.findViewById(R.id.search_box);
        searchBox.setOnClickListener(this);
        // Every text change runs a search through onTextChanged.
        searchBox.addTextChangedListener(this);
        locationView = root.findViewById(R.id.search_location_container);

        // The "around" source hides the location row.
        if ("around".equals(source))
            locationView.setVisibility(View.GONE);
        else
            locationView.setVisibility(View.VISIBLE);

        contentLayout = (LinearLayout) root.findViewById(R.id.content_layout);

        tabLayout = (LinearLayout) root.findViewById(R.id.tab_container);
        TextView tv1 = (TextView) root.findViewById(R.id.tab_1);
        TextView tv2 = (TextView) root.findViewById(R.id.tab_2);
        if (!TextUtils.isEmpty(TourDynamicConfigModel.getInstance().departureDomesticTitle)) {
            tv1.setText(TourDynamicConfigModel.getInstance().departureDomesticTitle);
        }
        if (!TextUtils.isEmpty(TourDynamicConfigModel.getInstance().departureOverseaTitle)) {
            tv2.setText(TourDynamicConfigModel.getInstance().departureOverseaTitle);
        }
        indicatorLayout = (LinearLayout) root.findViewById(R.id.tab_indicator_container);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final TextView tab = (TextView) tabLayout.getChildAt(i);
            // The tag holds the child index, which selectTab uses as the pager page index.
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    selectTab(index);
                }
            });
        }

        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        // Swiping between pages calls onPageSelected, which restyles the tabs.
        viewPager.addOnPageChangeListener(this);

        searchList = (ListView) root.findViewById(R.id.search_result_list);
        emptyView = (TextView) root.findViewById(R.id.empty_tip);
        searchResultLayout = (FrameLayout) root.findViewById(R.id.search_container);
    }

    /**
     * 点击Tab逻辑
     */
    private void selectTab(int index) {
        currentTab = index;
        viewPager.setCurrentItem(index);

        // Only two tabs are styled: index 0 highlights the first, and any other index highlights
        // the second.
        if (index == 0) {
            ((TextView) tabLayout.getChildAt(0)).setTextColor(Color.parseColor("#009FDE"));
            ((TextView) tabLayout.getChildAt(1)).setTextColor(Color.parseColor("#333333"));

            indicatorLayout.getChildAt(0).setBackgroundColor(Color.parseColor("#009FDE"));
            indicatorLayout.getChildAt(1).setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            ((TextView) tabLayout.getChildAt(0)).setTextColor(Color.parseColor("#333333"));
            ((TextView) tabLayout.getChildAt(1)).setTextColor(Color.parseColor("#009FDE"));

            indicatorLayout.getChildAt(0).setBackgroundColor(Color.parseColor("#ffffff"));
            indicatorLayout.getChildAt(1).setBackgroundColor(Color.parseColor("#009FDE"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages, adapters and locating are set up here, after onCreateView has bound the views
        // they use.
        setupPages();
    }


    /**
     * 数据绑定
     */
    private void setupPages() {
        Bundle bundle1 = new Bundle();
        // tabFlag 1 marks the domestic list and 2 the overseas list, the same numbers
        // clearHistoryList takes.
        bundle1.putInt("tabFlag", 1);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("tabFlag", 2);
        internalList = new DepartureCityList();
        internalList.setArguments(bundle1);
        abroadList = new DepartureCityList();
        abroadList.setArguments(bundle2);

        // 第一个页面是国内城市列表
        pagerFragments.add(internalList);
        // 第二个页面是海外城市列表
        if ("around".equals(source))//around 独一份
            ;
        else {
            // The overseas page is added only when source is not "around", so that source gets a
            // single page.
            pagerFragments.add(abroadList);
        }
        viewPager.setAdapter(new DepartureCityPagerAdapter(getFragmentManager(), pagerFragments));

        // 搜索结果列表
        searchAdapter = new SearchResultAdapter(activity, 0, searchResults, this);
        searchList.setAdapter(searchAdapter);
        // Opens on the overseas page when the current city is not domestic; locating then starts
        // and its handle is kept for cancelling.
        if (!CurrentCityManager.isInternal()) {
            viewPager.setCurrentItem(1);
        }

        // 获取当前位置
        locationState = 1;
        // 请求定位
        locationRequest = LocationManager.startLocating(TourPageEnum.SelectCity, activity, this, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be TourCityListActivity; the reference is used for the
        // cache, the page code, the result and finishing.
        this.activity = (TourCityListActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_box:
                Map<String, Object> key = new HashMap<>();
                CommonUtil.setBasicStatistics(key);
                key.put("pagecode", activity.getPageCode());
                CtripActionLogUtil.logCode("scity_search_click", key);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override//接下来是搜索相关
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 关键字搜索内容变更处理
        if (TextUtils.isEmpty(s)) {
            // An empty query restores the tab content; any other text hides it and shows the
            // search results.
            contentLayout.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
        } else {
            // 搜索相关
            searchResults.clear();
            contentLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
            // filterCities only appends to searchResults, so the clear above stops results from
            // earlier keystrokes piling up.
            filterCities(s.toString());
            // If both cached lists are missing, filterCities returns without adding anything and
            // the empty tip shows.
            if (searchResults.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                searchList.setVisibility(View.VISIBLE);
            }
            searchAdapter.notifyDataSetChanged();
            // Every non-empty text change is traced together with the current query.
            CityListTraceCodeUtil.traceClick(CityListTraceCodeUtil.ClickTrace.seachbox, activity.getPageCode(), cache, s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // 用户在输入框中输入字符串之后，过滤出符合条件的城市,采用两个集合查询
    private void filterCities(String key) {
        // Each list is read from the cache only while it is still null, under a key suffixed with
        // the page code.
        if (internalCityList == null) {
            internalCityList = (CityListRespomseModel) cache.getAsObject("internal_city_list" + activity.getPageCode());
        }
        if (abroadCityList == null) {
            abroadCityList = (CityListRespomseModel) cache.getAsObject("abroad_city_list" + activity.getPageCode());
        }
        if (internalCityList == null && abroadCityList == null) {
            return;
        }

        // Matching is a case-insensitive substring test on the city name or pinyin, e.g. key "SH"
        // becomes "sh" and matches any pinyin containing "sh".
        String lowKey = key.toLowerCase();
        //先筛选国内所有城市
        if (internalCityList != null) {
            // Domestic full-list cities are added without a duplicate check; the hot and overseas
            // lists below skip any city id already collected.
            for (DepartureCity departureCity : internalCityList.getDepartureCityList()) {
                for (CityResponseModel firstModel : departureCity.getCityList()) {
                    if (firstModel.getDepartureCityName().toLowerCase().contains(lowKey)
                            || firstModel.getPinYin().toLowerCase().contains(lowKey)) {
                        searchResults.add(firstModel);
                    }
                }
            }
            //国内热门城市
            for (CityResponseModel secondModel : internalCityList.getHotCityList()) {
                if ((secondModel.getDepartureCityName().toLowerCase().contains(lowKey)
                        || secondModel.getPinYin().toLowerCase().contains(lowKey))
                        && !containsCityId(searchResults, secondModel.getDepartureCityId())) {
                    searchResults.add(secondModel);
                }
            }
        }
        // Overseas matches are collected after domestic ones; the final sort only regroups them by
        // region.
        if (abroadCityList != null) {
            //海外所有城市
            for (DepartureCity departureCity : abroadCityList.getDepartureCityList()) {
                for (CityResponseModel firstModel : departureCity.getCityList()) {
                    if ((firstModel.getDepartureCityName().toLowerCase().contains(lowKey)
                            || firstModel.getPinYin().toLowerCase().contains(lowKey))
                            && !containsCityId(searchResults, firstModel.getDepartureCityId())) {
                        searchResults.add(firstModel);
                    }
                }
            }

            //海外热门城市
            for (CityResponseModel secondModel : abroadCityList.getHotCityList()) {
                if ((secondModel.getDepartureCityName().toLowerCase().contains(lowKey)
                        || secondModel.getPinYin().toLowerCase().contains(lowKey))
                        && !containsCityId(searchResults, secondModel.getDepartureCityId())) {
                    searchResults.add(secondModel);
                }
            }
        }
        //按照当前Tab对应的国内或海外城市优先的原则排序
        Collections.sort(searchResults, cityComparator);
    }

    /**
     * Linear scan by departure city id; a null or empty list yields false.
     */
    private boolean containsCityId(ArrayList<CityResponseModel> list, int cityid) {
        if (list == null || list.size() == 0)
            return false;

        for (int i = 0, j = list.size(); i < j; i++) {
            if (list.get(i).getDepartureCityId() == cityid)
                return true;
        }
        return false;
    }

    /**
     * Orders cities only by region, relative to the current pager page. Cities of the same region
     * compare as 0, and Collections.sort is stable, so within a region they keep the order in
     * which they were collected.
     */
    Comparator cityComparator = new Comparator<CityResponseModel>()



    {
        @Override
        public int compare (CityResponseModel cityModel1, CityResponseModel cityModel2){
            return compareInternalFirst(cityModel1, cityModel2);
        }

        // 用于國內國外城市优先排序
        public int compareInternalFirst(CityResponseModel city1, CityResponseModel city2){
            int compaer = -1;

            // Example: on page 1, an overseas city1 against a domestic city2 returns -1, so
            // overseas cities lead; on page 0 the same pair returns 1.
            if (viewPager.getCurrentItem() == 0) {
                // 国内搜索
                // 如果city1是国内城市,且不为city2，city1排在前面
                if (city1.isInternal() && !city2.isInternal()) {
                    compaer = -1;
                }

                // 如果city2为国内城市,且不为city1，city2排在前面
                else if (!city1.isInternal() && city2.isInternal()) {
                    compaer = 1;
                } else {
                    compaer = 0;
                }
            } else {
                // 国外搜索
                // 如果city1是国内城市,且不为city2，city1排在后面
                if (city1.isInternal() && !city2.isInternal()) {
                    compaer = 1;
                }

                // 如果city2为国内城市,且不为city1，city2排在后面
                else if (!city1.isInternal() && city2.isInternal()) {
                    compaer = -1;
                } else {
                    compaer = 0;
                }
            }
            return compaer;
        }
    };

    /**
     * 点击定位城市View
     */
    public View.OnClickListener locationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // State 2 with a result selects the located city, and state 3 restarts locating. While
            // locating is in progress (state 1), a click does nothing.
            if (locationState == 2 && location != null) {
                // 定位成功
                if (!location.isLocatedCity()) {
                    // A located city that is not a served departure city only shows a toast and
                    // keeps the page open.
                    Toast.makeText(activity, "您所定位的城市暂未开通旅游服务", Toast.LENGTH_SHORT).show();
                } else {
                    // The location is copied into a CityResponseModel so it enters the history
                    // like any other pick; the display name is the located city's name.
                    CityResponseModel resmodel = new CityResponseModel();
                    resmodel.setDepartureCityId(location.getDepartureCityId());
                    resmodel.setDepartureCityName(location.getDepartureCityName());
                    resmodel.setDisplayName(location.getLocationCityName());
                    resmodel.setSaleCityId(location.getSaleCityId());
                    resmodel.setInternal(location.isInternal());
                    // 记录历史记录
                    addHistoryList(resmodel);
                    closeActivity(null, location);
                }
            } else if (locationState == 3) {
                // 重新定位
                locationState = 1;
                // Both lists are told that locating has restarted before the new request begins.
                internalList.updateLocationProgress(locationState, null);
                abroadList.updateLocationProgress(locationState, null);
                // 请求定位
                if (locationRequest != null) {
                    // Any earlier request is cancelled before its handle is replaced, so only one
                    // request is tracked for onDestroy.
                    CTLocationManager.getInstance(activity).cancelLocating(locationRequest);
                    locationRequest = null;
                }
                locationRequest = LocationManager.startLocating(TourPageEnum.SelectCity, activity, TourCityListFragment.this, TourCityListFragment.this);
            }
        }
    };

    /**
     * 点击历史列表
     */
    public View.OnClickListener historyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each item view must carry its CityResponseModel as its tag; the history, hot, letter
            // and recommend listeners all read it this way.
            CityResponseModel tag = (CityResponseModel) v.getTag();
            // History is saved before closeActivity, because closeActivity finishes the activity.
            addHistoryList(tag);
            closeActivity(tag, null);
            Map<String, Object> key = new HashMap<>();
            CommonUtil.setBasicStatistics(key);
            key.put("module", tag.getDepartureCityName());
            key.put("pagecode", getPageCode());
            CtripActionLogUtil.logCode("scity_history_click", key);
            CityListTraceCodeUtil.traceClick(CityListTraceCodeUtil.ClickTrace.history, activity.getPageCode(), cache, tag.getDepartureCityName());
        }
    };

    /**
     * 点击热门城市列表
     */
    public View.OnClickListener hotClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CityResponseModel tag = (CityResponseModel) v.getTag();
            addHistoryList(tag);
            closeActivity(tag, null);
            Map<String, Object> key = new HashMap<>();
            CommonUtil.setBasicStatistics(key);
            key.put("module", tag.getDepartureCityName());
            key.put("pagecode", getPageCode());
            CtripActionLogUtil.logCode("scity_hotcity_click", key);
            CityListTraceCodeUtil.traceClick(CityListTraceCodeUtil.ClickTrace.hot, activity.getPageCode(), cache, tag.getDepartureCityName());
        }
    };

    /**
     * 点击字母Tab
     */
    public View.OnClickListener letterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CityResponseModel tag = (CityResponseModel) v.getTag();
            addHistoryList(tag);
            closeActivity(tag, null);
            CityListTraceCodeUtil.traceClick(CityListTraceCodeUtil.ClickTrace.quick, activity.getPageCode(), cache, tag.getDepartureCityName());
        }
    };

    /**
     * 点击推荐城市
     */
    public View.OnClickListener recommendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CityResponseModel tag = (CityResponseModel) v.getTag();
            addHistoryList(tag);
            closeActivity(tag, null);
            CityListTraceCodeUtil.traceClick(CityListTraceCodeUtil.ClickTrace.rec, activity.getPageCode(), cache, tag.getDepartureCityName());
        }
    };

    /**
     * 保存历史列表
     */
    public void addHistoryList(CityResponseModel city) {
        // A city goes to the domestic or overseas history by its own internal flag, not by the
        // current tab.
        ArrayList<CityResponseModel> targetList = city.isInternal() ? internalHistory : abroadHistory;
        // An entry with the same departure city id is removed first, so a repeat pick moves to the
        // front instead of appearing twice.
        for (int i = 0; i < targetList.size(); i++) {
            if (targetList.get(i).getDepartureCityId() == city.getDepartureCityId()) {
                targetList.remove(i);
                break;
            }
        }
        targetList.add(0, city);
        // Capped at six: with six entries, inserting a new city at 0 makes seven, and index 6, the
        // oldest, is dropped.
        if (targetList.size() > 6) {
            targetList.remove(6);
        }
        if (city.isInternal()) {
            // The whole list is written back to the cache on each pick.
            cache.put("history_city_4_internal" + activity.getPageCode(), targetList);
        } else {
            cache.put("history_city_4_abroad" + activity.getPageCode(), targetList);
        }
    }

    /**
     * 清除所有历史记录
     */
    public void clearHistoryList(int tab) {
        // tab 1 clears the domestic history; any other value clears the overseas history.
        ArrayList<CityResponseModel> targetList = tab == 1 ? internalHistory : abroadHistory;
        targetList.clear();
        if (tab == 1) {
            cache.put("history_city_4_internal" + activity.getPageCode(), targetList);
            // The list on screen is also cleared so it matches the emptied cache.
            internalList.clearHistory();
        } else {
            cache.put("history_city_4_abroad" + activity.getPageCode(), targetList);
            abroadList.clearHistory();
        }
    }

    /**
     * 关闭当前页面，回到上一页
     */
    public void closeActivity(CityResponseModel city, LocationCityResponseModel model) {
        CurrentCityModel lastCityModel = CurrentCityManager.getCurrentCityModel();
        // Read before the city is replaced; cityChange is true when lastCityModel reports a
        // different id after the update.
        int departureCityId = lastCityModel.getDepartureCityId();
        Double longitude, latitude;

        Map<String, Object> key = new HashMap<>();
        // Taken before the update, so these keys record the previously selected city.
        key.put("orgcityid", CurrentCityManager.getDepartureCityId());
        key.put("orgcityname", CurrentCityManager.getDepartureCityName());

        if (model != null) {
            // 定位选中城市
            CacheManager.setChoosedCity(false);
            // A located pick sets the chosen-city flag to false and passes the location's own
            // coordinates.
            CurrentCityManager.setCityModel4Departure(model.getLongitude(),
                    model.getLatitude(), model.getDepartureCityId(),
                    model.getDepartureCityName(), model.getSaleCityId(),
                    model.getSaleCityName(), model.isInternal(),
                    model.getProvinceId());
        } else {
            CacheManager.setChoosedCity(true);
            // A manual pick sends null coordinates unless its id equals the last located city id,
            // in which case the cached coordinates are reused.
            longitude = null;
            latitude = null;
            if (city.getDepartureCityId() == lastCityModel.getLocationCityId()) {
                longitude = CacheManager.getLongitude();
                latitude = CacheManager.getLatitude();
            }
            CurrentCityManager.setCityModel4Departure(longitude,
                    latitude, city.getDepartureCityId(),
                    city.getDepartureCityName(), city.getSaleCityId(),
                    city.getSaleCityName(), city.isInternal(),
                    city.getProvinceId());
        }

        CommonUtil.setBasicStatistics(key);
        key.put("pagecode", activity.getPageCode());
        key.put("pagetab", "vac");
        key.put("pagebu", "slctstcity_list");
        CtripActionLogUtil.logCode("c_vac_slctstcity_choosecity", key);

        try {
            JSONObject cityObject = new JSONObject();
            // Values are read back from CurrentCityManager after the update, so the broadcast
            // carries the new sale and departure ids and names as JSON. Any failure is printed and
            // skipped, so the result is still set.
            cityObject.put("cityId", CurrentCityManager.getSaleCityId());
            cityObject.put("cityName", CurrentCityManager.getSaleCityName());
            cityObject.put("virtualCityId", CurrentCityManager.getDepartureCityId());
            cityObject.put("virtualCityName", CurrentCityManager.getDepartureCityName());
            Intent localIntent = new Intent("ctrip.tour.callback.cityselected");
            localIntent.putExtra("cityinfo", cityObject.toString());
            activity.sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // cityChange tells the caller whether the departure city id differs from the one held
        // before.
        if (departureCityId != lastCityModel.getDepartureCityId()) {
            intent.putExtra("cityChange", true);
        } else {
            intent.putExtra("cityChange", false);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pageIndex) {
        // Keeps the tab styling in step when the user swipes between pages.
        selectTab(pageIndex);
        // Each page change is traced with its page index.
        CityListTraceCodeUtil.traceTabClick(activity.getPageCode(), cache, pageIndex);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void success(LocationCityResponseModel locationModel) {
        // Stored before the state flips to 2 so locationClick can use it; the list updates are
        // posted to the UI thread.
        location = locationModel;
        try {
            locationState = 2;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    internalList.updateLocationProgress(locationState, location);
                    abroadList.updateLocationProgress(locationState, location);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void failure(CTLocation.CTLocationFailType failType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the state becomes 3 on the UI thread, so the next location click
                // retries.
                locationState = 3;
                internalList.updateLocationProgress(locationState, null);
                abroadList.updateLocationProgress(locationState, null);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending location request so that no callbacks arrive after the fragment is
        // destroyed.
        if (null != locationRequest) {
            CTLocationManager.getInstance(activity).cancelLocating(locationRequest);
        }
    }

}
