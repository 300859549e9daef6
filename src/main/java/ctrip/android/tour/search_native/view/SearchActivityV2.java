/*
 * Hosts a travel product search list. It normalizes the search parameters from the launching
 * intent's "Uri" extra, resolves a departure city, requests results, and builds one pager page and
 * one top indicator for each visible tab. onCreate runs initViews and then initData, which ends in
 * initDepartureCity; each branch there calls requestSearch, whose callback on the UI thread builds
 * the pages and may issue a second request when the wanted tab is not visible. urlModel,
 * currentUrl, tabMap, visibleTabIds, defaultTabId and searchSender are written by these steps and
 * read by the page listener, click handlers and activity results. A right-side drawer holds the
 * filter fragment; only onSearchChanged opens it, and closing it either reloads the current page
 * or restores the filter.
 */
package ctrip.android.tour.search_native.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationManager;
import ctrip.android.tour.R;
import ctrip.android.tour.AdvancedTabView.SmartTabLayout;
import ctrip.android.tour.AdvancedTabView.utils.v4.FragmentPagerItemFactory;
import ctrip.android.tour.AdvancedTabView.utils.v4.FragmentPagerItems;
import ctrip.android.tour.AdvancedTabView.utils.v4.PagerItemAdapter;
import ctrip.android.tour.activity.DestinationActivity;
import ctrip.android.tour.activity.TourBaseActivity;
import ctrip.android.tour.citylist.TourCityListActivity;
import ctrip.android.tour.citylist.model.LocationCityResponseModel;
import ctrip.android.tour.search.SearchPageFragment;
import ctrip.android.tour.search.SearchViewPager;
import ctrip.android.tour.search_native.pojo.SearchURLModel;
import ctrip.android.tour.search_native.sender.SearchSender;
import ctrip.android.tour.search_native.util.SearchFilterUtil;
import ctrip.android.tour.search_native.util.SearchTabUtil;
import ctrip.android.tour.search_native.util.SearchTrackUtil;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.CacheKeys;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.UrlUtil;
import ctrip.android.tour.util.citymanager.CityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.viewmodel.search.SearchModel;
import ctrip.android.tour.viewmodel.search.Tab;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own drawer, handles clicks on its own views, and receives SearchFragment
 * callbacks (onSearchChanged to open the filter drawer, onScrolled to move the header).
 */
public class SearchActivityV2 extends TourBaseActivity implements DrawerLayout.DrawerListener, View.OnClickListener, SearchFragment.OnFragmentInteractionListener {

    /**
     * Moved up by translateHeader together with the current fragment's header layout, so both hide
     * in step.
     */
    private LinearLayout headerContainer;
    SmartTabLayout tabLayout;
    /**
     * setMoreExpanded recolours this container's first child. initData shows the container only
     * for searchtype "all".
     */
    FrameLayout tabBarContainer;

    /* 定位请求 */
    private Object locationRequest;
    /* 更多按钮 */
    TextView moreButton;
    /* 频道遮罩*/
    View moreMaskView;
    /* 频道容器 */
    ViewGroup topTabContainer;
    ViewGroup bottomTabContainer;

    /**
     * Read by the page listener, the indicator clicks and the mask click, so that the expanded tab
     * panel is collapsed only when it is open.
     */
    boolean moreExpanded = false;
    /* header专区部分 */
    private RelativeLayout headerTopLayout;
    private RelativeLayout headerBottomLayout;

    /**
     * Sum of the two header parts' measured heights, in pixels. It is the upper bound that
     * clampHeaderOffset applies to headerOffset.
     */
    private int headerHeight;
    /**
     * Pixels the header is currently moved up. clampHeaderOffset keeps it in 0..headerHeight, and
     * slideDownHeader resets it to 0.
     */
    private int headerOffset = 0;

    /**
     * Position of the selected page. Because it is static, every instance of this activity shares
     * it; onActivityResult and onDrawerClosed use it to find the page to refresh.
     */
    public static int currentPageIndex = 0;

    private int overScrollOffset;
    private boolean headerShown = true;

    private DrawerLayout drawerLayout;
    ImageView closeButton;

    private FilterFragment filterFragment;
    private FilterCityListFragment filterCityListFragment; // 出发城市筛选回退逻辑

    CtripLoadingLayout loadingLayout; // 缺省页
    View loadingMask; // 缺省页遮罩
    InputMethodManager inputMethodManager;

    /* 筛选排序bar */
    private LinearLayout sortLayout; // 排序区
    private LinearLayout departureCityLayout;
    private LinearLayout destinationLayout;
    private TextView departureCityText;
    private TextView keywordText;
    /**
     * Set first thing in onCreate. Anonymous callbacks and view inflation use it where a plain
     * "this" would refer to the inner class.
     */
    private SearchActivityV2 activityInstance;
    private AppPrefs preferenceHelper;
    private SearchSender searchSender;

    /**
     * Captured at the start of each requestSearch and passed to the default tab's fragment as
     * "startTime".
     */
    private long requestStartTime;

    LinearLayout filterPanel; // 筛选面板
    TextView drawerToggleText; // 抽屉按钮
    private FragmentManager fragmentManager;
    /**
     * Stays null until onSearchChanged assigns the city list fragment. Before that, a back press
     * while the filter panel is visible does nothing.
     */
    private BackPressListener filterBackListener;

    /**
     * 如果抽屉没有关闭，则先关闭抽屉， 并拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key while the end drawer is open. If the filter panel is visible,
        // the back press goes to the city list listener; otherwise the drawer closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(Gravity.END)) {
            if (filterPanel.getVisibility() == View.VISIBLE) {
               if(filterBackListener != null){
                   filterBackListener.pressBack();
               }
            } else {
                drawerLayout.closeDrawer(Gravity.END);
            }
            // super.onKeyDown is skipped, so the activity does not start its own back handling for
            // this press.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回退监听器
     */
    public interface BackPressListener{
        void pressBack();
    }

    /**
     * 展开或收起更多频道
     */
    protected void setMoreExpanded(boolean expand) {
        // Switches the "more channels" panel. Expanding shows the mask and uses the shadow
        // background with grey button text; collapsing hides the mask and restores the solid blue
        // bar with white text.
        if (expand) {
            moreMaskView.setVisibility(View.VISIBLE);
            moreButton.setText(getString(R.string.drag_up));
            moreButton.setTextColor(Color.parseColor("#666666"));
            // This line requires tabBarContainer to have at least one child.
            tabBarContainer.getChildAt(0).setBackgroundResource(R.drawable.search_tab_shadow_bg);
            moreExpanded = true;
        } else {
            moreMaskView.setVisibility(View.GONE);
            moreButton.setText(getString(R.string.drag_down));
            moreButton.setTextColor(Color.parseColor("#FFFFFF"));
            tabBarContainer.getChildAt(0).setBackgroundColor(Color.parseColor("#089fde"));
            moreExpanded = false;

        }
    }

    /**
     * Display order of tab ids for the pager and the top indicators. requestSearch walks this
     * array, so a tab whose id is absent here never gets a page.
     */
    final Integer[] tabIdOrder = {126, 64, 512, 2, 65536, 4, -8, 8192, 1024} ;
    /**
     * Tab ids shown as link entries in the bottom row by initBottomTabs, in this order.
     */
    final Integer[] footerTabIds = {-16, -4, -2, 32};

    SearchViewPager viewPager;
    TextView titleText;

    /**
     * Parsed from urlModel.curtab. It is null when curtab is not numeric;
     * visibleTabIds.contains(null) is then false, so requestSearch falls back to the first visible
     * tab.
     */
    Integer defaultTabId;
    /**
     * Rebuilt on every successful response. Its order is the page order and the top indicator
     * order, so a position in one list is a position in the others.
     */
    ArrayList<Integer> visibleTabIds = new ArrayList<>(); // 当前显示tab列表
    SearchModel searchModel;
    SearchURLModel urlModel;
    PagerItemAdapter pagerAdapter;

    /**
     * Attached through tabLayout in requestSearch. It reveals the header, configures the selected
     * page and logs the tab switch.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any nonzero horizontal drag between pages slides the header back into view.
            if(positionOffset != 0){
                slideDownHeader(currentHeaderLayout);
            }
        }

        @Override
        public void onPageSelected(int position) {
            slideDownHeader(currentHeaderLayout);
            currentPageIndex = position;

            try {
                //根据每个 Tab的类型 判断加载那个Fragment
                SearchPageFragment fragment = (SearchPageFragment) pagerAdapter.getPage(position);
                // A null result here leads to the native branch, which also does nothing when the
                // page is null.
                if(fragment == null){
                    SearchFragment searchFragment = (SearchFragment)pagerAdapter.getPage(position);
                    if(searchFragment!=null){
                        currentFragment = searchFragment;
                        // checkCityChanged returns true only after a departure city switch. In
                        // that case the page reloads with true, which refetches after its model's
                        // cities were updated.
                        if(checkCityChanged()){
                            searchFragment.loadView(true);
                        }else{
                            searchFragment.loadView(false);
                        }
                        // The sort bar is hidden for "diy" and "around" searches, the same rule
                        // initData applies on first load.
                        if(urlModel.searchtype.equals("diy") || urlModel.searchtype.equals("around")){
                            sortLayout.setVisibility(View.GONE);
                        }else{
                            sortLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Returning here skips the tab-switch log and the panel collapse below.
                    return;
                }
                // Web pages have no sort bar.
                sortLayout.setVisibility(View.GONE);
                if (headerTopLayout != null && headerBottomLayout != null) {
                    // The measured sum is replaced on the next line by a fixed 93 dp, so web pages
                    // always get that top padding.
                    headerHeight = headerTopLayout.getMeasuredHeight() + headerBottomLayout.getMeasuredHeight();
                    headerHeight = DensityUtil.dip2px(activityInstance,93);
                }
                if (fragment != null) {

                    // Keeps left, right and bottom padding and sets the top padding to
                    // headerHeight, so the web content starts below the overlaid header.
                    fragment.getView().setPadding(pagerAdapter.getPage(position).getView().getPaddingLeft(), headerHeight, pagerAdapter.getPage(position).getView().getPaddingRight(), pagerAdapter.getPage(position).getView().getPaddingBottom());

                    fragment.loadWebViewDelay();
                    fragment.refreshTitle();

                    if (fragment.mWebView != null) {
                        fragment.mWebView.requestFocus();
                        // Focusing the web view and hiding the soft keyboard stops a keyboard
                        // opened on another page from covering this one.
                        inputMethodManager.hideSoftInputFromWindow(fragment.mWebView.getWindowToken(), 0);
                    }
                }
            }catch (Exception e){
                // Same native-page setup as the null branch above, reached when the page is not a
                // SearchPageFragment.
                SearchFragment searchFragment = (SearchFragment)pagerAdapter.getPage(position);
                if(searchFragment!=null){
                    currentFragment = searchFragment;
                    if(checkCityChanged()){
                        searchFragment.loadView(true);
                    }else{
                        searchFragment.loadView(false);
                    }
                    if(urlModel.searchtype.equals("diy") || urlModel.searchtype.equals("around")){
                        sortLayout.setVisibility(View.GONE);
                    }else{
                        sortLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 上报频道切换
            if(position>=0 && position<visibleTabIds.size()){
                // The bounds check above protects against a position outside visibleTabIds. The
                // tab may be missing from tabMap, in which case an empty map is logged.
                int tabIndicatorId = visibleTabIds.get(position);
                Tab tab = tabMap.get(tabIndicatorId);
                Map<String,Object> map = new HashMap<>();
                if(tab!=null){
                    map.put("name",tab.getName());
                    map.put("type",tab.getType());
                }
                CtripActionLogUtil.logCode("c_vac_search_tab_click",map);
            }


            //收起导航
            if(moreExpanded){
                // Picking a page from the expanded panel or the strip collapses the panel.
                setMoreExpanded(false);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Set only in onPageSelected to the last native page shown. While it is non-null, city changes
     * and the destination click act on its model instead of urlModel.
     */
    private SearchFragment currentFragment;
    /**
     * Tabs returned by the last successful search, keyed by tab id. requestSearch adds placeholder
     * entries for ids it forces into view.
     */
    HashMap<Integer,Tab> tabMap;
    /**
     * Normalized search URL. initData rewrites it when it fills in parameters, requestSearch
     * rewrites it when the default tab changes, and it is handed to native pages as "url".
     */
    String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are assigned before super.onCreate because the later steps and callbacks rely on
        // them.
        activityInstance = this;
        preferenceHelper = AppPrefs.getInstance(SearchActivityV2.this);

        // The start time is taken before super.onCreate, so the metric below also covers the base
        // activity's setup.
        long s = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        initViews();
        initData();

        try{
            // Milliseconds divided by 1000.0 give seconds; for example 250 ms is logged as 0.25.
            CtripActionLogUtil.logMetrics("c_vac_search_excutetime", (System.currentTimeMillis() - s) / 1000.0, null);
        }catch(Exception e){
            e.printStackTrace();
        }
        // SearchTrackUtil reads urlModel, and initData has already assigned it by this point.
        if(urlModel != null)
            SearchTrackUtil.logPageLoad(urlModel,s);

    }

    /**
     * 初始化 列表页 View
     * */
    private void initViews(){

        // Icon font used for the more button and the departure city arrow.
        Typeface fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fonts/tour_search_iconfont.ttf");
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_search_v2);

        titleText = (TextView) findViewById(R.id.pricetitle);
        viewPager = (SearchViewPager) findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive, so switching back does
        // not recreate them.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        moreMaskView = findViewById(R.id.moreMaskView);
        moreMaskView.setOnClickListener(this);
        topTabContainer = (ViewGroup) findViewById(R.id.topTabContainer);
        bottomTabContainer = (ViewGroup) findViewById(R.id.bottomTabContainer);
        moreButton = (TextView) findViewById(R.id.moreButton);
        moreButton.setTypeface(fontAwesomeFont);
        moreButton.setOnClickListener(this);
        tabBarContainer = (FrameLayout) findViewById(R.id.tabBarContainer); // tab栏容器
        loadingLayout = (CtripLoadingLayout) findViewById(R.id.lodingLayout); // 缺省页
        loadingMask = findViewById(R.id.loadingMask); // 缺省页遮罩


        headerTopLayout = (RelativeLayout) findViewById(R.id.headerTopLayout);
        headerBottomLayout = (RelativeLayout) findViewById(R.id.headerBottomLayout);

        headerContainer = (LinearLayout) findViewById(R.id.header_top_filter); // 头部容器
        filterPanel = (LinearLayout) findViewById(R.id.filter_panel); // 筛选面板
        drawerToggleText = (TextView) findViewById(R.id.header_top_right);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_search_layout);
        // The drawer cannot be opened by swiping. onSearchChanged opens it from code, and
        // onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        drawerLayout.setDrawerListener(this);
        drawerToggleText.setOnClickListener(this);


        sortLayout = (LinearLayout) findViewById(R.id.header);
        departureCityLayout = (LinearLayout) findViewById(R.id.departure_city_layout);
        departureCityLayout.setOnClickListener(this);
        destinationLayout = (LinearLayout) findViewById(R.id.destination_layout);
        destinationLayout.setOnClickListener(this);
        // These lines depend on child order in the layout: child 0 of the departure layout is its
        // label, child 1 its icon, and child 1 of the destination layout is the keyword.
        departureCityText = (TextView) departureCityLayout.getChildAt(0);
        keywordText = (TextView) destinationLayout.getChildAt(1);
        TextView ico = (TextView) departureCityLayout.getChildAt(1);
        ico.setTypeface(fontAwesomeFont);


        closeButton = (ImageView)findViewById(R.id.backImage);

        closeButton.setOnClickListener(this);


    }

    /**
     * Requires urlModel to be set, since it reads urlModel.searchtype. "diy" and "around" get a
     * transparent strip with a blue indicator; every other type gets the blue strip with a white
     * indicator.
     */
    private void initTabStyle() {
        if(urlModel.searchtype.equals("diy") || urlModel.searchtype.equals("around")){
            tabLayout.setBackgroundColor(Color.parseColor("#00000000"));
            tabLayout.setSelectedIndicatorColors(Color.parseColor("#009fde"));
            tabLayout.setCustomTabView(R.layout.custom_tab_v2, R.id.tabtitle);
        }else{
            tabLayout.setBackgroundColor(Color.parseColor("#089fde"));
            tabLayout.setSelectedIndicatorColors(Color.parseColor("#ffffff"));
            tabLayout.setCustomTabView(R.layout.custom_tab_v2_white, R.id.tabtitle);
        }
    }
    /**
     * Normalizes the URL parameters, builds urlModel and searchSender, configures the header and
     * starts city resolution. The refresh button on the error page calls it again, which repeats
     * the whole sequence from the intent's URL.
     */
    protected void initData(){

        findViewById(R.id.brightenup_bottom_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.brightenup_bottom_right_btn).setVisibility(View.INVISIBLE);

        fragmentManager = getSupportFragmentManager();
        // Both fragments are declared in the layout. filterFragment is used without a null check,
        // so the layout must contain it.
        filterFragment = (FilterFragment) fragmentManager.findFragmentById(R.id.search_filter_fragment);
        filterCityListFragment = (FilterCityListFragment) fragmentManager.findFragmentById(R.id.filter_city_list_fragment);
        filterFragment.setFilterLayout(drawerLayout);
        // The URL parameters are parsed from this extra, and every later rewrite starts from it.
        currentUrl = getIntent().getStringExtra("Uri");
        LogUtil.d("搜索列表页url："+currentUrl);

        Map<String,String>  map = UrlUtil.parseParams(currentUrl);

        try {
            // 无 "scity" 参数时，用 "salecity" 替代
            if(!map.containsKey("scity")){
                // If "salecity" is also missing, "scity" is mapped to null.
                map.put("scity",map.get("salecity")) ;
            }
            // "scity" 为 "0" 时，用 "salecity" 替代
            if("0".equals(map.get("scity"))){
                // For example, "scity=0&salecity=2" becomes "scity=2".
                map.put("scity",map.get("salecity")) ;
            }

            /* URL不带curtab时，默认为 126 */
            String curtabStr = map.get("curtab");
            if(curtabStr == null ){
                // curtabStr stays null after this line, so the checks below still see the value
                // the URL originally carried.
                map.put("curtab", "126");
                // Each rewrite rebuilds the URL from its base plus the whole map, so every earlier
                // change to the map is carried along.
                currentUrl = UrlUtil.buildUrl(UrlUtil.getBaseUrl(currentUrl), map);
            }


            /* 无法识别的searchtype */
            String searchtype =  map.get("searchtype");
            // Only the map is changed here; the local searchtype keeps the original value, so the
            // type checks below do not match a replaced value.
            if(!(SearchTabUtil.isAll(searchtype)
                    || SearchTabUtil.isTour(searchtype)
                    || SearchTabUtil.isDiy(searchtype)
                    || SearchTabUtil.isAround(searchtype))){
                // 如果分类主题都不满足 采用 searchtype=all
                map.put("searchtype","all");
                currentUrl = UrlUtil.buildUrl(UrlUtil.getBaseUrl(currentUrl), map);
            }

            // For a "tour" search, a curtab that is neither a group tab nor a tour tab becomes 64.
            if(SearchTabUtil.isTour(searchtype)
                    && (!SearchTabUtil.isGroupTab(curtabStr)
                    && !SearchTabUtil.isTourTab(curtabStr))){
                map.put("curtab", "64");
                currentUrl = UrlUtil.buildUrl(UrlUtil.getBaseUrl(currentUrl), map);
            }

            // For a "diy" search, a curtab that isFreeTravelTab rejects becomes 2.
            if(SearchTabUtil.isDiy(searchtype)
                    && (!SearchTabUtil.isFreeTravelTab(curtabStr))){
                map.put("curtab", "2");
                currentUrl = UrlUtil.buildUrl(UrlUtil.getBaseUrl(currentUrl), map);
            }
            // For an "around" search, curtab is kept only if it is a group tab, a free travel tab,
            // "-8" or "1024"; otherwise it becomes 64.
            if(SearchTabUtil.isAround(searchtype)
                    && (!SearchTabUtil.isGroupTab(curtabStr) && !SearchTabUtil.isFreeTravelTab(curtabStr)
                    && !"-8".equals(curtabStr) && !"1024".equals(curtabStr))){
                map.put("curtab", "64");
                currentUrl = UrlUtil.buildUrl(UrlUtil.getBaseUrl(currentUrl), map);
            }


        }catch (Exception e){

        }

        // 无 tab 字段时，用 curtab 作为默认字段
        if(!map.containsKey("tab")){
            // This runs after normalization, so "tab" copies the final curtab. For example, a URL
            // without tab and without curtab gets tab=126.
            map.put("tab",map.get("curtab")) ;
            currentUrl = UrlUtil.addParam(currentUrl,"tab",map.get("curtab")) ;
        }

        urlModel = new SearchURLModel();
        // The model is built from the normalized map. scity and salecity may be changed later by
        // initDepartureCity and checkCityChanged.
        urlModel.initData(map,AppPrefs.getInstance(this));


        // Tab style depends on searchtype, so it must run after urlModel exists.
        initTabStyle();

        titleText.setText(urlModel.kwd);
        keywordText.setText(urlModel.kwd);

        // Only "all" searches show the scrollable tab bar; the other types hide it and spread tabs
        // evenly.
        if (SearchTabUtil.isAll(urlModel.searchtype)) {
            tabLayout.setDistributeEvenly(false);
            tabBarContainer.setVisibility(View.VISIBLE);
        } else {

            tabLayout.setDistributeEvenly(true);
            tabBarContainer.setVisibility(View.GONE);
        }


        try{
            // A non-numeric curtab leaves defaultTabId null, which requestSearch handles by
            // choosing the first visible tab.
            defaultTabId = Integer.valueOf(urlModel.curtab);
        }catch(Exception e){
            defaultTabId = null;
        }

        // The sort bar is shown for "all" and "tour" searches and hidden for "diy" and "around".
        if(!SearchTabUtil.isDiy(urlModel.searchtype) && !SearchTabUtil.isAround(urlModel.searchtype)){
            sortLayout.setVisibility(View.VISIBLE);
        }else{
            sortLayout.setVisibility(View.GONE);
        }

        // The sender keeps urlModel. Each requestSearch goes through it, and it is passed to the
        // default native page.
        searchSender = new SearchSender(urlModel);

        // 加载FilterSender
        if(!TextUtils.equals("",urlModel.filter)){
            // Unless the URL's filter string is empty, it is parsed into the sender before the
            // first request, so initial results are already filtered.
            SearchFilterUtil.parseFilter(urlModel.filter,searchSender);
        }

        // Issues the first requestSearch, possibly after a location lookup.
        initDepartureCity();


    }


    /**
     * A scity of "0" means no departure city is known yet. It is taken from the saved city choice,
     * then from a location fix, then from the fixed fallback id "2". Every branch ends in exactly
     * one requestSearch call.
     */
    private void initDepartureCity(){
        if(urlModel.scity.equals("0")){

            // A city already picked by the user wins over location.
            if(preferenceHelper.getBoolean(CacheKeys.HAS_SELECTED_CITY, false)){
                CurrentCityModel cityModel = CityManager.getInstance().getCurrentCity();
                urlModel.scity = ""+ cityModel.getDepartureCityId();
                urlModel.salecity = ""+ cityModel.getSaleCityId() ;
                setDepartureCityText(departureCityText,cityModel.getDepartureCityName() );
                requestSearch();
            }else{
                departureCityText.setText("定位中");
                // The request handle is kept so that onDestroy can cancel a lookup that is still
                // running.
                locationRequest = LocationManager.startLocation(LocationManager.Tag.search, this, null, new LocationManager.LocationCallback() {
                    @Override
                    public void success(final LocationCityResponseModel model, double geoLat, double geoLng, boolean isFromMock) {
                        try{
                            // A failure while reading the model is only printed, and the search
                            // still runs with whatever scity and salecity already hold.
                            urlModel.scity = ""+model.getDepartureCityId();
                            urlModel.salecity = ""+model.getSaleCityId();
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        // The callback may arrive off the UI thread, so the view update and the
                        // request are posted to the UI thread.
                        activityInstance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDepartureCityText(departureCityText,model.getDepartureCityName() );
                                requestSearch();
                            }
                        });
                    }

                    @Override
                    public void failure(CTLocation.CTLocationFailType type) {
                        activityInstance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.showToast("定位失败，已为你推荐上海站");

                                // Location failure falls back to city id "2" for both the
                                // departure and the sale city, with a matching fixed label.
                                urlModel.scity = "2";
                                urlModel.salecity = "2";
                                setDepartureCityText(departureCityText,"上海" );
                                requestSearch();
                            }
                        });

                    }
                });
            }

        }else{
            // The URL already names a city, so the search starts at once.
            requestSearch();
        }

    }

    /**
     * 判断是否切换过站点
     */
    private boolean cityChanged = false;
    /**
     * Works only once cityChanged is set, which happens after the city list returns (result 124);
     * the flag is never cleared, so later page selections compare again. It reads the saved
     * departure id (default 0) and sale id (default 2), and a departure id of 0 falls back to the
     * sale id: for example, saved 0 and 2 are compared as "2" and "2". It returns true when the
     * models differ, and any exception yields false.
     */
    private boolean checkCityChanged(){
        boolean changed = false;
        boolean needChange = cityChanged;


        try {
            if(needChange){
                // 判断定位或者站点是否变化
                int departureCityId = preferenceHelper.getInt(CacheKeys.DEPARTURE_CITY_ID, 0);
                int saleCityId = preferenceHelper.getInt(CacheKeys.SALE_CITY_ID, 2);
                if (departureCityId == 0) {
                    departureCityId = saleCityId;
                }

                // With a native page shown, only that page's model is updated and its filter is
                // cleared, because the old filter may not apply to the new city.
                if(currentFragment != null){
                    if(!currentFragment.searchUrlModel.salecity.equals("" + saleCityId)
                            || !currentFragment.searchUrlModel.scity.equals("" + departureCityId)){
                        currentFragment.searchUrlModel.scity = "" + departureCityId;
                        currentFragment.searchUrlModel.salecity = "" + saleCityId;
                        currentFragment.clearFilter();
                        changed = true;
                    }

                }else{
                    if (!urlModel.salecity.equals("" + saleCityId)
                            || !urlModel.scity.equals("" + departureCityId)) {
                        // Without a page, scity is taken from START_CITY_ID (default 2) rather
                        // than the departure id compared above.
                        urlModel.scity =  ""+preferenceHelper.getInt(CacheKeys.START_CITY_ID, 2)  ;
                        urlModel.salecity = ""+saleCityId ;
                        changed = true;
                    }
                }
            }
        }catch (Exception e){
        }

        // Callers reload only when this is true, so an unchanged city causes no new request.
        return changed;
    }

    /**
     * Shows the loading animation, fetches products through searchSender and, on success, rebuilds
     * the tabs, pages and indicators from the response. On failure it shows an error page whose
     * refresh button reruns initData.
     */
    private void requestSearch() {
        requestStartTime = System.currentTimeMillis();
        if (loadingLayout != null) {
            loadingLayout.hideError(); // 隐藏
            loadingLayout.showProcess(); // 显示加载动画
        }

        // The sender is assumed to invoke the callback once per call; all UI work below is posted
        // to the main thread.
        searchSender.searchProducts(new RequestSender.ResponseCallback() {

            @Override
            public void onResult(final boolean success, final Object data) {

                SearchActivityV2.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (success) {
                            if (loadingLayout != null) {
                                loadingLayout.removeProcess();
                                loadingLayout.hideError();
                            }

                            searchModel = (SearchModel) data;
                            // When there are no tabs, the method stops after hiding the spinner,
                            // and no pages or indicators are built.
                            tabMap = searchModel.getOptimalTabs();
                            if(tabMap==null || tabMap.size() == 0){
                                return;
                            }
                            // The sort bar is updated before any tab handling, so the city label
                            // reflects the sender even on an early return.
                            updateSortBar(searchSender);

                            /* 自由行查询时，补齐自由行Tab */
                            if("diy".equals(urlModel.searchtype) && !tabMap.containsKey(2)){
                                // A "diy" search without tab 2 gets a placeholder free travel tab
                                // with count 0, and the total is set to 0. Because its count is 0
                                // the visibility loop skips it, and it is shown only when the
                                // fallback below adds id 2.
                                Tab freeTravelTab = new Tab();
                                freeTravelTab.setCount(0);
                                freeTravelTab.setName("自由行");
                                searchModel.setTotal(0);

                                freeTravelTab.setType(2);
                                try{
                                    // The tab's URL reuses the query of currentUrl, so the hybrid
                                    // page receives the same search parameters.
                                    freeTravelTab.setUrl("tour/index.html#freetravel?" + Uri.parse(currentUrl).getQuery());
                                }catch (Exception e){
                                    LogUtil.e(e.getMessage());
                                }
                                tabMap.put(2,freeTravelTab);
                            }
                            try{
                                // Integer.valueOf throws for a non-numeric keyword and the catch
                                // ignores it, so this applies only to numeric, nonzero keywords
                                // with products. Tab 126 is then replaced by a tab named after the
                                // keyword, and the header bottom and tab bar are hidden.
                                if(Integer.valueOf(urlModel.kwd).intValue() != 0 && searchModel.getProducts().size()>0 ){
                                    Tab tourTab = new Tab();
                                    tourTab.setCount(searchModel.getProducts().size());
                                    tourTab.setName(urlModel.kwd);
                                    searchModel.setTotal(searchModel.getProducts().size());
                                    tourTab.setType(126);
                                    tabMap.put(126,tourTab);
                                    headerBottomLayout.setVisibility(View.GONE);
                                    tabBarContainer.setVisibility(View.GONE);
                                }
                            }catch(Exception e){
                            }

                            //根据每个 Tab的类型 判断加载那个Fragment
                            FragmentPagerItems pages = new FragmentPagerItems(SearchActivityV2.this);

                            // A new adapter is created on every successful response, so pages from
                            // an earlier result are replaced when it is set.
                            pagerAdapter = new PagerItemAdapter(getSupportFragmentManager(), pages);


                            // Visible ids are collected in tabIdOrder order from tabs whose count
                            // is above 0.
                            visibleTabIds.clear();
                            Tab tab;
                            for(Integer tabId:tabIdOrder){
                                // "diy" searches only consider ids 2 and 65536.
                                if( "diy".equals(urlModel.searchtype) && tabId.intValue() != 2 && tabId.intValue() != 65536){
                                    continue;
                                }
                                // "around" searches only consider ids 65536, 64, 1024 and -8.
                                if( "around".equals(urlModel.searchtype) && tabId.intValue() != 65536 && tabId.intValue() != 64
                                && tabId.intValue() != 1024 && tabId.intValue() != -8){
                                    continue;
                                }


                                tab = tabMap.get(tabId);
                                if(tab!=null && tab.getCount()>0){
                                    visibleTabIds.add(tabId);
                                }
                            }
                            // When no tab has results, one id is forced in by searchtype: all
                            // gives 126, tour gives 64, diy gives 2 and around gives 64. The loop
                            // below creates an entry for it if tabMap has none.
                            if(visibleTabIds.size() == 0){
                                if(urlModel.searchtype.equals("all")){
                                    visibleTabIds.add(126);
                                }else if(urlModel.searchtype.equals("tour")){
                                    visibleTabIds.add(64);
                                }else if(urlModel.searchtype.equals("diy")){
                                    visibleTabIds.add(2);
                                }else if(SearchTabUtil.isAround(urlModel.searchtype)){
                                    visibleTabIds.add(64);
                                }
                            }

                            // If the requested tab is not visible, the first visible tab becomes
                            // the default, curtab and tab in the URL are rewritten, the model is
                            // rebuilt and the search is sent again. This response builds no pages.
                            // For example, curtab=512 with visible [126, 64] gives a second
                            // request with curtab=126.
                            if(!visibleTabIds.contains(defaultTabId) && visibleTabIds.size()>0){
                                // 第一个TAB页作为激活的页
                                defaultTabId = visibleTabIds.get(0);
                                currentUrl = UrlUtil.replaceParam(currentUrl,"curtab",defaultTabId.toString()) ;
                                currentUrl = UrlUtil.replaceParam(currentUrl,"tab",defaultTabId.toString()) ;
                                urlModel.initData(UrlUtil.parseParams(currentUrl),AppPrefs.getInstance(SearchActivityV2.this));
                                requestSearch();
                            }else{
                                // 零搜索结果  直接隐藏筛选排序区和地区
                                if(searchModel.getTotal()==0 && TextUtils.equals("",urlModel.filter)){
                                    // With zero results and no filter there is nothing to sort or
                                    // switch, so the header bottom and tab bar are hidden.
                                    headerBottomLayout.setVisibility(View.GONE);
                                    tabBarContainer.setVisibility(View.GONE);
                                }

                                View lastIndicatorView = null;
                                // Indicators are rebuilt from scratch to match visibleTabIds.
                                topTabContainer.removeAllViews();
                                for(Integer tabId:visibleTabIds){
                                    tab = tabMap.get(tabId);
                                    // Ids added by the fallback above may have no entry in tabMap.
                                    // They get an empty tab named after the keyword, so their page
                                    // and indicator are still built.
                                    if(tab == null){
                                        tab = new Tab();
                                        tab.setType(tabId);
                                        tab.setName(urlModel.kwd);
                                        tab.setCount(0);
                                        tabMap.put(tabId, tab);
                                    }
                                    Bundle bundle = new Bundle();
                                    if(tab.getUrl() != null){
                                        // The page URL is the tab's relative path under the hybrid
                                        // module folder.
                                        bundle.putString("load url",H5URL.getHybridModleFolderPath() + tab.getUrl());
                                    }
                                    bundle.putBoolean("hide nav bar flag",true);
                                    // Only the page for defaultTabId is marked visible at
                                    // creation.
                                    bundle.putBoolean("DEFAULT_VISIBLE",tabId.equals(defaultTabId));
                                    // Types 126, 64, 512, 2 and 65536 get the native
                                    // SearchFragment with the full search model. Every other
                                    // type gets SearchPageFragment, which loads the "load url"
                                    // path.
                                    // add fragments
                                    if(
                                            tab.getType() == 126
                                                    || tab.getType() == 64
                                                    || tab.getType() == 512
                                                    || tab.getType() == 2
                                                    || tab.getType() == 65536
                                    ){
                                        bundle.putSerializable("searchInfo", searchModel);
                                        bundle.putString("url",currentUrl);
                                        bundle.putInt("currentTab",tabId);
                                        bundle.putSerializable("urlModel",urlModel);
                                        // Only the default native page receives the start time,
                                        // the current filter and the sender, so it can show the
                                        // results already fetched.
                                        if(tabId.intValue() == defaultTabId.intValue()){
                                            bundle.putBoolean("defalutTab",true);
                                            bundle.putLong("startTime",requestStartTime);
                                            bundle.putSerializable("FilterAllFormal",searchSender.getFilter());
                                            bundle.putParcelable("searchSeander",searchSender);
                                        }

                                        // Native pages get the whole search model, the URL, their
                                        // tab id and urlModel.
                                        pages.add(FragmentPagerItemFactory.create(tab.getName(), SearchFragment.class,bundle));
                                    }else{
                                        pages.add(FragmentPagerItemFactory.create(tab.getName(), SearchPageFragment.class,bundle));
                                    }


                                    // add top indicator
                                    lastIndicatorView = View.inflate(activityInstance, R.layout.tab_indicator_v2, null);
                                    TextView indicatorName = (TextView) lastIndicatorView.findViewById(R.id.indicator_tab_name);
                                    indicatorName.setText(tab.getName());
                                    TextView indicatorEvent = (TextView) lastIndicatorView.findViewById(R.id.indicator_tab_num);
                                    indicatorEvent.setText(String.valueOf(tab.getCount()));

                                    lastIndicatorView.setOnClickListener(new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v) {
                                            // Indicators are added in page order, so the view's
                                            // index in the container is its page position.
                                            int tabIndicatorIndex = topTabContainer.indexOfChild(v);
                                            viewPager.setCurrentItem(tabIndicatorIndex);
                                            setMoreExpanded(false);
                                        }
                                    });

                                    topTabContainer.addView(lastIndicatorView);

                                }

                                // The last indicator hides its trailing icon, presumably a
                                // divider.
                                if(lastIndicatorView!=null){
                                    lastIndicatorView.findViewById(R.id.indicator_tab_basticon).setVisibility(View.GONE);
                                }

                                // The adapter is set before the strip is bound, because
                                // setViewPager reads pages from it.
                                viewPager.setAdapter(pagerAdapter);


                                tabLayout.setViewPager(viewPager);
                                tabLayout.setOnPageChangeListener(pageChangeListener);

                                // Moves the pager to the default tab's position.
                                for (int i = 0; i < visibleTabIds.size();i++) {
                                    if(visibleTabIds.get(i).equals(defaultTabId)){
                                        currentPageIndex = i;
                                        viewPager.setCurrentItem(i);
                                        // Selecting position 0 on a pager already at 0 fires no
                                        // selection event, so the listener is called by hand to
                                        // load that page.
                                        if(i == 0){
                                            pageChangeListener.onPageSelected(0); // 选中第一页时手动触发
                                        }
                                        break;
                                    }
                                }
                                // The bottom tabs read the same tabMap, so they are built after it
                                // is final.
                                initBottomTabs();

                                loadingLayout.setVisibility(View.VISIBLE);
                                loadingMask.setVisibility(View.VISIBLE);


                            }
                        } else {
                            if (loadingLayout != null) {
                                ResponseModel errorModel = new ResponseModel();
                                // The error layout is given a response model carrying this code.
                                errorModel.setErrorCode(90002);

                                loadingLayout.setRefreashClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retrying reruns initData, which re-parses the intent
                                        // URL, resolves the city again and calls requestSearch.
                                        initData();
                                    }
                                });
                                loadingLayout.showErrorInfo(errorModel);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Refreshes the keyword and the departure label from the sender; the city block is hidden when
     * the sender has no city name.
     */
    private void updateSortBar(SearchSender sender) {
        keywordText.setText(urlModel.kwd);

        if(sender.getCityName() != null){
            departureCityLayout.setVisibility(View.VISIBLE);
            setDepartureCityText(departureCityText, sender.getCityName());
        }else{
            departureCityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化底部tab
     */
    private void initBottomTabs() {
        // Built after each successful search from footerTabIds. Only ids present in tabMap get an
        // entry, and each entry opens its tab's URL instead of switching pages.
        bottomTabContainer.removeAllViews();
        View lastIndicatorView = null;
        Tab tab;
        for(Integer tabId:footerTabIds){
            tab = tabMap.get(tabId);
            if(tab != null){

                lastIndicatorView = View.inflate(activityInstance, R.layout.bottom_tab_indicator_v2, null);
                TextView indicatorName = (TextView) lastIndicatorView.findViewById(R.id.bottom_tab_name);
                indicatorName.setText(tab.getName());
                // The tab is stored on the view so the shared click handler can read it back.
                lastIndicatorView.setTag(tab);
                lastIndicatorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tab tab = (Tab) v.getTag() ;
                        if(tab != null){
                            String theUrl = tab.getUrl();
                            if(theUrl != null) {
                                // 非 http 和 ctrip:// 地址时按本地 H5 路径打开
                                if (!theUrl.startsWith("http") && !theUrl.startsWith("ctrip://")) {
                                    // A URL that is neither an http(s) link nor an app-scheme link
                                    // is treated as a local H5 path and gets a leading separator.
                                    theUrl = File.separator + theUrl;
                                }
                                // A tab without a URL opens nothing, but the click is still logged
                                // and the panel collapsed.
                                CtripH5Manager.openUrl(SearchActivityV2.this,theUrl,null);
                            }
                            Map<String,Object> map = new HashMap<>();
                            map.put("name",tab.getName());
                            map.put("type",tab.getType());
                            // Bottom links log the same event code as pager tab switches, with the
                            // tab's name and type.
                            CtripActionLogUtil.logCode("c_vac_search_tab_click",map);
                        }
                        setMoreExpanded(false);
                    }
                });
                bottomTabContainer.addView(lastIndicatorView);
            }
        }
        // The last bottom entry hides its trailing icon.
        if(lastIndicatorView!=null){
            lastIndicatorView.findViewById(R.id.bottom_tab_basticon).setVisibility(View.GONE);
        }


    }

    /**
     * 响应筛选按钮 打开抽屉
     */
    @Override
    public void onSearchChanged(SearchSender sender,SearchURLModel urlModel) {
        // Opening the drawer is delayed by 100 ms and posted to the UI handler, while the filter
        // parameters below are set at once, before it opens.
        UiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.openDrawer(Gravity.END);
            }
        }, 100);

        // The filter fragment receives the page's sender and model, so a confirmed filter applies
        // to that page.
        filterFragment.setFilterParameter(sender, urlModel.searchtype,urlModel);
        filterFragment.setFilterCityListFragment(filterCityListFragment);
        // From here on, back presses and the header's right button go to the city list fragment
        // while the filter panel is visible.
        filterBackListener = filterCityListFragment;

    }

    /**
     * Called by native pages as they scroll. dy is the scroll delta in pixels and layout is the
     * page's own header, which moves with the activity header.
     */
    @Override
    public void onScrolled(int dy , RelativeLayout layout) {

        // Measured every call, so a header that changes height is clamped against its current
        // size.
        headerHeight = headerTopLayout.getMeasuredHeight() + headerBottomLayout.getMeasuredHeight();
        currentHeaderLayout = layout;
        // The offset is clamped and applied before this event's dy is added, so the header moves
        // with the previous event's total. The new sum is clamped on the next call.
        clampHeaderOffset();
        translateHeader(headerOffset,layout);
        // For example, with headerHeight 200 and headerOffset 190, dy 30 makes the offset 220, and
        // the next call clamps it to 200. Upward scrolls (negative dy) always count while the
        // header has height, and values below 0 are clamped on the next call.
        if ((headerOffset < headerHeight && dy > 0) || (headerHeight > 0 && dy < 0)) {
            headerOffset += dy;
        }
        if (overScrollOffset < 0) {
            overScrollOffset = 0;
        } else {
            overScrollOffset  = overScrollOffset+dy;
        }
    }

    /**
     * 将头部偏移限制在 0 到头部高度之间
     */
    private void clampHeaderOffset() {
        // Keeps headerOffset in 0..headerHeight, so the header is never moved past fully hidden or
        // below its resting place.
        if (headerOffset > headerHeight) {
            headerOffset = headerHeight;
        }else if(headerOffset < 0){
            headerOffset = 0;
        }
    }

    /**
     * 123 refreshes favorites on the current page, 124 comes from the city list started in
     * onClick, and 125 comes from the destination page started in onClick and closes this list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //123 刷新数据
        if(resultCode == RESULT_OK){
            // A page that is not a SearchFragment makes the cast throw; the exception is only
            // logged.
            if(requestCode == 123){
                try{
                    ((SearchFragment) pagerAdapter.getPage(currentPageIndex)).updateMyFavorites();
                }catch (Exception e){
                    LogUtil.d(e.getMessage());
                }
            }else if (requestCode == 124) {
                // 切换出发地
                cityChanged = true;
                // The label is updated from preferences even if checkCityChanged later finds no
                // difference.
                String departCityName = preferenceHelper.getString(CacheKeys.DEPARTURE_CITY_NAME, CacheKeys.DEFAULT_CITY_NAME);
                setDepartureCityText(departureCityText, departCityName);
                // A shown native page reloads its own data; without one, the whole search runs
                // again with the updated urlModel.
                if(checkCityChanged()){
                    if(currentFragment!=null){
                        currentFragment.loadSearchData(true,false);
                    }else{
                        requestSearch();
                    }
                }
            }else if(requestCode == 125){
                // Returning from the destination page ends this list, so the destination flow can
                // start a new search.
                finish();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The header's right button acts like back inside the drawer: it leaves the filter city
        // list if that is shown, and otherwise closes the drawer.
        if (v.getId() == R.id.header_top_right) {

            if(filterPanel.getVisibility() == View.VISIBLE) {
                if (filterBackListener != null){
                    filterBackListener.pressBack();
                }
            }else{
                drawerLayout.closeDrawer(Gravity.END);
            }

        } else if (v.getId() == R.id.departure_city_layout) {
            // The city picker opens only for "all" and "tour" searches, but the click is logged
            // for every type.
            if(urlModel!=null && !"diy".equals(urlModel.searchtype) && !"around".equals(urlModel.searchtype)){

                Intent intent = new Intent(this, TourCityListActivity.class);
                // The picker is told "vac" for "all" searches and "grp" for all other allowed
                // types.
                intent.putExtra("from", ("all".equals(urlModel.searchtype)?"vac":"grp"));
                startActivityForResult(intent, 124);
            }
            SearchTrackUtil.logClick(urlModel,"出发站");
        }else if(v.getId() == R.id.destination_layout) {


            Intent intent = new Intent(this, DestinationActivity.class);
            intent.putExtra("type",urlModel.searchtype);
            // For "around" searches the destination page gets the current page's tab, if a native
            // page has been shown.
            if("around".equals(urlModel.searchtype)){
                if(currentFragment!=null){
                    intent.putExtra("curtab", currentFragment.searchUrlModel.tab);
                }
            }
            startActivityForResult(intent, 125);
            SearchTrackUtil.logClick(urlModel,"目的地");
        }else if(v == moreButton){
            // Toggles the expanded channel panel and logs the click.
            setMoreExpanded(!moreExpanded);
            CtripActionLogUtil.logCode("c_vac_search_more_click");
        }else if(v==moreMaskView){
            if(moreExpanded){
                setMoreExpanded(false);
            }
            CtripActionLogUtil.logCode("c_vac_search_more_click");
        }else if(v == closeButton){
            finish();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    /**
     * Resets the drawer after every close. It hides the filter panel and relocks the drawer. An
     * unconfirmed filter is restored to its earlier state, and a confirmed one reloads the current
     * page. Errors such as a non-native current page are only logged.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        try {
            if(filterPanel.getVisibility() ==View.VISIBLE) {
                filterPanel.setVisibility(View.GONE);

            }
            // Relocking means only onSearchChanged can open the drawer again.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            // isSured is read from the filter fragment; when it is true the current page reloads
            // with the new filter.
            if(!filterFragment.isSured){
                filterFragment.resumeFilterAll();
            }else{
                ((SearchFragment)pagerAdapter.getPage(currentPageIndex)).loadSearchData(true, true);
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }


    /**
     * 上报Code标记
     */
    public void setPageCode(String pageCode) {
        // Assigns PageCode directly; nothing else changes here.
        PageCode = pageCode;
    }


    /**
     * Both views move up by the same offset, so the activity header and the page's header stay
     * aligned.
     */
    private void translateHeader(int offset, RelativeLayout layout) {
        headerContainer.setTranslationY(-offset);
        layout.setTranslationY(-offset);
    }

    private RelativeLayout currentHeaderLayout;

    /**
     * Animates the header back to rest. It does nothing until onScrolled has supplied a header
     * layout, and it animates only when the header is partly or fully hidden.
     */
    public void slideDownHeader(RelativeLayout headerLayout){
        if(headerLayout != null){
            if (headerOffset > 0) {
                headerContainer.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2f))
                        .start();
                headerLayout.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2f))
                        .start();
                // Reset at once rather than when the animation ends, so the next scroll starts
                // from a fully shown header.
                headerOffset = 0;
            }
            headerShown = true;
        }
    }

    /**
     * Cancels a running location lookup so its callback does not run after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(locationRequest != null){
            CTLocationManager.getInstance(this).cancelLocating(locationRequest);
        }
    }


    /**
     * A null name shows the fixed fallback city. Names longer than four characters keep three and
     * get "...". For example, "ABCDE" becomes "ABC..." plus the station suffix, while a
     * four-character name is kept whole.
     */
    private void setDepartureCityText(TextView textView,String name){
        if(name == null){
            name = "上海";
        }
        String departCityName  = name.length()>4?name.substring(0,3) + "...":name;
        String text = departCityName + "站";
        textView.setText(text);
    }

}
