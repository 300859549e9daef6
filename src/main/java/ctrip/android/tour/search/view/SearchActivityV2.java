/*
 * Runs a travel search results screen. It parses the URI passed as the "Uri" intent extra into a
 * SearchURLModel, settles the departure city, sends the search through SearchSender and builds the
 * results from the returned tab map. Each visible tab becomes a pager page: a native
 * SearchFragment for some tab types and an H5 SearchPageFragment for the rest. A matching dropdown
 * list and a row of filter links are built alongside the pages. The callbacks share
 * searchUrlModel, uriString, currentTab, tabMap, visibleTabs and selectedPage. Fragments open the
 * filter drawer and report header scrolling through the listener methods, and closing the drawer
 * either restores or reapplies filters.
 */
package ctrip.android.tour.search.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.ViewPropertyAnimator;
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
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.request.ApiRequest;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.search.model.SearchModel;
import ctrip.android.tour.search.model.Tab;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.search.sender.SearchSender;
import ctrip.android.tour.search.util.SearchFilterUtil;
import ctrip.android.tour.search.util.SearchTrackUtil;
import ctrip.android.tour.search.util.SearchTypeUtil;
import ctrip.android.tour.search.util.SearchUrlParser;
import ctrip.android.tour.search.SearchPageFragment;
import ctrip.android.tour.search.SearchViewPager;
import ctrip.android.tour.search_native.view.FilterCityListFragment;
import ctrip.android.tour.search_native.view.FilterFragment;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.UrlUtils;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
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
 * Acts as the drawer listener for the end-side filter drawer and as the click listener for header
 * and menu views. As SearchFragment's interaction listener, native pages can ask it to open the
 * filter drawer and can report header scrolling.
 */
public class SearchActivityV2 extends TourBaseActivity implements DrawerLayout.DrawerListener, View.OnClickListener,
        SearchFragment.OnFragmentInteractionListener {

    /**
     * Static, so every instance shares one value and it outlives the activity. requestSearch and
     * onPageSelected set it. onActivityResult and onDrawerClosed read it to find the pager page to
     * refresh.
     */
    public static int selectedPage = 0;
    SmartTabLayout tabLayout;
    LinearLayout moreMenuLayout;
    ViewGroup tabListLayout;
    ViewGroup filterTabContainer;
    ImageView closeButton;
    FrameLayout headerFrame;
    CtripLoadingLayout loadingLayout;
    View maskView;
    InputMethodManager inputMethodManager;
    LinearLayout drawerMenuLayout;
    TextView drawerBackButton;
    TextView moreView;
    FragmentPagerItemAdapter pagerAdapter;
    SearchViewPager viewPager;
    TextView titleView;
    /**
     * Tab type parsed from the URL's curtab parameter, or null when that does not parse.
     * requestSearch replaces it with the first visible tab when visibleTabs does not contain it.
     */
    Integer currentTab;
    /**
     * Tab type sent as curTab to the destination page for some search types. It starts from curtab
     * and is updated from each native page that gets loaded.
     */
    private int lastTab = 0;
    SearchSender sender;
    /**
     * Maps tab type to the Tab from the latest search response, plus any tabs this class adds.
     * Pager pages, dropdown rows and filter links are all read from it.
     */
    HashMap<Integer, Tab> tabMap;
    SearchURLModel searchUrlModel;
    private DrawerLayout drawerLayout;
    SearchModel searchModel;
    private FragmentManager fragmentManager;
    private FilterFragment filterFragment;
    private FilterCityListFragment filterCityListFragment;
    private BackHandler backHandler;
    private RelativeLayout headerLayout;
    private RelativeLayout subHeaderLayout;
    private LinearLayout contentLayout;
    private RelativeLayout currentPageLayout;
    /**
     * Pixel height the header may slide up by. onHeaderScroll sets it from measured heights and
     * onPageSelected sets it to a fixed dp value.
     */
    private int headerHeight;
    private int scrollState;
    /**
     * Set at the start of every requestSearch and handed to the default native page in its
     * arguments.
     */
    private long startTime;
    /**
     * Order in which tab types become pager pages when the search type matches none of the
     * specific lists below. Each typed list is used for one search type instead.
     */
    final Integer[] allTabTypes = {126, 64, 512, 2, 65536, 4, -8, 8192, 1024};
    final Integer[] tabTypesForTypeD = {-8, 64, 65536, 1024};
    final Integer[] tabTypesForTypeE = {512, 65536, -8, 1024};
    final Integer[] tabTypesForTypeC = {2, 65536, -8};
    final Integer[] tabTypesForTypeB = {64, 512, 1024};
    /**
     * Tab types shown as links in the filter row rather than as pager pages.
     */
    final Integer[] filterTabTypes = {-16, -4, -2, 32};
    /**
     * Pager position equals index in this list, and it also equals the child index in the dropdown
     * list. The dropdown click handler and the tab-click logging both depend on this.
     */
    ArrayList<Integer> visibleTabs = new ArrayList<Integer>();
    boolean moreMenuShown = false;
    /**
     * Upward translation of the header and current page in pixels. clampScrollOffset keeps it
     * between 0 and headerHeight, and restoreHeader resets it to 0.
     */
    private int scrollOffset = 0;
    private boolean headerShown = true;
    private LinearLayout hintLayout;
    private LinearLayout departureCityLayout;
    private LinearLayout destinationLayout;
    private TextView departureCityView;
    private TextView keywordView;
    /**
     * Refers to the activity from the anonymous callbacks, which need a Context or runOnUiThread.
     */
    private SearchActivityV2 self;
    /**
     * Set only when request code 124 returns RESULT_OK and never cleared. isCityChanged compares
     * city ids only once this is true.
     */
    private boolean cityChanged;
    String uriString;
    private AppPrefs statusHelper;
    private SearchFragment currentFragment;
    /**
     * Handle returned by startLocating. onDestroy passes it to cancelLocating when it is non-null.
     */
    private Object locationRequest;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the end drawer is open, back does not reach super, so it never closes the activity.
        // Back either goes to the drawer's city menu handler or closes the drawer.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(Gravity.END)) {
            // With the city sub-menu showing, back goes to the city list first rather than closing
            // the whole drawer.
            if (drawerMenuLayout.getVisibility() == View.VISIBLE) {
                if (backHandler != null) {
                    backHandler.pressBack();
                }
            } else {
                drawerLayout.closeDrawer(Gravity.END);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches the dropdown tab list on or off and swaps the label and colors of the "more" text.
     * moreMenuShown mirrors the dropdown's visibility, and onClick and onPageSelected test that
     * flag to decide whether to close it.
     */
    protected void toggleMoreMenu(boolean show) {
        if (show) {
            moreMenuLayout.setVisibility(View.VISIBLE);
            moreView.setText(getString(R.string.search_tip_tour_home));
            moreView.setTextColor(Color.parseColor("#666666"));
            // Expects headerFrame to have a child at index 0. That child gets the arrow drawable
            // while the menu is open and a flat color when it is closed.
            headerFrame.getChildAt(0).setBackgroundResource(R.drawable.bg_arrow);
            moreMenuShown = true;
        } else {
            moreMenuLayout.setVisibility(View.GONE);
            moreView.setText(getString(R.string.tab_more));
            moreView.setTextColor(Color.parseColor("#FFFFFF"));
            headerFrame.getChildAt(0).setBackgroundColor(Color.parseColor("#089fde"));
            moreMenuShown = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // self and the prefs helper are set before super.onCreate so they exist for everything
        // that follows.
        self = this;
        statusHelper = AppPrefs.getInstance(this);
        // This local holds the creation time for the metrics below. It is separate from the
        // startTime field, which requestSearch sets.
        long startTime = System.currentTimeMillis();

        // initViews must run first because initSearchData reads the views it binds. initSearchData
        // then starts the city lookup and the search request.
        super.onCreate(savedInstanceState);
        initViews();
        initSearchData();

        try {
            long now = System.currentTimeMillis();
            // Logs elapsed seconds, not milliseconds: a 250 ms setup logs 0.25. Any logging
            // failure is only printed and does not stop creation.
            CtripActionLogUtil.logMetrics("c_vac_search_excutetime", (now - startTime) / 1000.0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initSearchData assigns searchUrlModel from the parser, so it is normally set here. The
        // check only guards the page-load log.
        if (searchUrlModel != null) {
            SearchTrackUtil.logPageLoad(searchUrlModel, startTime);
        }
    }

    private void initViews() {
        // Kept so onPageSelected can hide the soft keyboard when an H5 page takes focus.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // setContentView has to come before every findViewById below, or those lookups return
        // null.
        setContentView(R.layout.search_layout);
        titleView = (TextView) findViewById(R.id.search_title);
        viewPager = (SearchViewPager) findViewById(R.id.search_viewpager);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (SmartTabLayout) findViewById(R.id.search_tabs);
        moreMenuLayout = (LinearLayout) findViewById(R.id.search_more_menu);
        moreMenuLayout.setOnClickListener(this);
        tabListLayout = (ViewGroup) findViewById(R.id.search_menu_layout);
        filterTabContainer = (ViewGroup) findViewById(R.id.search_filter_layout);

        moreView = (TextView) findViewById(R.id.search_more_tab);
        moreView.setOnClickListener(this);
        headerFrame = (FrameLayout) findViewById(R.id.search_header_frame);
        loadingLayout = (CtripLoadingLayout) findViewById(R.id.tour_loading_layout);
        maskView = findViewById(R.id.search_mask);
        headerLayout = (RelativeLayout) findViewById(R.id.search_header_layout);
        subHeaderLayout = (RelativeLayout) findViewById(R.id.search_sub_header_layout);
        contentLayout = (LinearLayout) findViewById(R.id.search_content_layout);
        drawerMenuLayout = (LinearLayout) findViewById(R.id.search_drawer_menu_view);
        drawerBackButton = (TextView) findViewById(R.id.search_drawer_back_btn);
        drawerLayout = (DrawerLayout) findViewById(R.id.search_drawer_layout);
        // Locked closed, the filter drawer cannot be swiped open. It opens only through
        // onSearchChanged, and onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        drawerLayout.setDrawerListener(this);
        drawerBackButton.setOnClickListener(this);
        hintLayout = (LinearLayout) findViewById(R.id.search_hint_container);
        departureCityLayout = (LinearLayout) findViewById(R.id.search_departure_city_layout);
        departureCityLayout.setOnClickListener(this);
        destinationLayout = (LinearLayout) findViewById(R.id.search_destination_layout);
        destinationLayout.setOnClickListener(this);
        // Both text views are picked by child position: index 0 of the departure layout and index
        // 1 of the destination layout. Reordering those children in the layout would break these
        // casts.
        departureCityView = (TextView) departureCityLayout.getChildAt(0);
        keywordView = (TextView) destinationLayout.getChildAt(1);
        closeButton = (ImageView) findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(this);
    }

    private void updateTabStyle() {
        // Channel search gets a transparent strip, a different indicator color and its own tab
        // layout. Every other search type uses the colored header style.
        if (SearchTypeUtil.isChannelSearch(searchUrlModel.searchtype)) {
            tabLayout.setBackgroundColor(Color.parseColor("#00000000"));
            tabLayout.setSelectedIndicatorColors(Color.parseColor("#009fde"));
            tabLayout.setCustomTabView(R.layout.vac_custom_tab, R.id.tab_name);
        } else {
            tabLayout.setBackgroundColor(Color.parseColor("#089fde"));
            tabLayout.setSelectedIndicatorColors(Color.parseColor("#ffffff"));
            tabLayout.setCustomTabView(R.layout.search_custom_tab_view, R.id.tab_name);
        }
    }

    /**
     * Also serves as the retry action on the error view. It therefore re-reads the "Uri" extra
     * from the intent, reparses the model and builds a new sender, which drops any curtab or tab
     * rewrite requestSearch made to uriString.
     */
    protected void initSearchData() {
        findViewById(R.id.search_mask_header).setVisibility(View.INVISIBLE);
        findViewById(R.id.search_magnham_layout).setVisibility(View.INVISIBLE);
        fragmentManager = getSupportFragmentManager();
        // Both drawer fragments are looked up from the layout, and the filter fragment is used
        // right away, so the layout must declare them.
        filterFragment = (FilterFragment) fragmentManager.findFragmentById(R.id.search_drawer_fragment);
        filterCityListFragment = (FilterCityListFragment) fragmentManager
                .findFragmentById(R.id.search_drawer_city_list_fragment);
        filterFragment.setFilterLayout(drawerLayout);
        uriString = getIntent().getStringExtra("Uri");

        searchUrlModel = SearchUrlParser.parse(uriString);
        updateTabStyle();
        titleView.setText(searchUrlModel.kwd);
        keywordView.setText(searchUrlModel.kwd);
        // Only general search shows headerFrame and uses tabs sized to their text. Other types
        // spread tabs evenly and hide the frame.
        if (SearchTypeUtil.isGeneralSearch(searchUrlModel.searchtype)) {
            tabLayout.setDistributeEvenly(false);
            headerFrame.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setDistributeEvenly(true);
            headerFrame.setVisibility(View.GONE);
        }
        try {
            // A curtab that is missing or not numeric leaves currentTab null. visibleTabs never
            // holds null, so requestSearch then switches to the first visible tab.
            currentTab = Integer.valueOf(searchUrlModel.curtab);
            lastTab = currentTab;
        } catch (Exception e) {
            currentTab = null;
        }
        updateHintVisibility();

        sender = new SearchSender(searchUrlModel);

        // A filter string carried in the URL is applied to the sender before the first request is
        // sent.
        if (!TextUtils.equals("", searchUrlModel.filter)) {
            SearchFilterUtil.applyFilter(searchUrlModel.filter, sender);
        }

        // Every path through this call ends in requestSearch, either at once or after the location
        // callback.
        resolveDepartureCity();
    }

    private void updateHintVisibility() {
        // Runs from initSearchData and after each native page load, while onPageSelected hides the
        // hint for H5 pages.
        if (hintLayout != null && searchUrlModel != null) {
            if (SearchTypeUtil.isChannelSearch(searchUrlModel.searchtype) ||
                    SearchTypeUtil.isLocalSearch(searchUrlModel.searchtype)) {
                hintLayout.setVisibility(View.GONE);
            } else {
                hintLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resolveDepartureCity() {
        // A departure city of "0" means no city was given. The stored current city is used unless
        // the city manager is still at its first init; in that case a location lookup fills the
        // ids first.
        if (TextUtils.equals(searchUrlModel.scity, "0")) {
            if (!CurrentCityManager.getCurrentCityModel().getIsFirstInit()) {
                CurrentCityModel model = CurrentCityManager.getCurrentCityModel();
                searchUrlModel.scity = model.getDepartureCityId() + "";
                searchUrlModel.salecity = model.getSaleCityId() + "";
                setCityText(departureCityView, model.getDepartureCityName());
                requestSearch();
            } else {
                // Shows a placeholder label until a location callback replaces it.
                departureCityView.setText("定位中");
                locationRequest = ctrip.android.tour.util.LocationManager.startLocating(TourPageEnum.Search, this, null,
                        new ctrip.android.tour.util.LocationManager.LocationCallBack() {
                            @Override
                            public void success(final LocationCityResponseModel response) {
                                // If reading the ids throws, the model keeps its previous scity
                                // and salecity, yet the search is still sent.
                                try {
                                    searchUrlModel.scity = response.getDepartureCityId() + "";
                                    searchUrlModel.salecity = response.getSaleCityId() + "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The callback may arrive off the main thread, and both the text
                                // update and requestSearch touch views, so they are posted to the
                                // UI thread.
                                self.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setCityText(departureCityView, response.getDepartureCityName());
                                        requestSearch();
                                    }
                                });
                            }

                            @Override
                            public void failure(CTLocation.CTLocationFailType ctLocationFailType) {
                                self.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the model gets a fixed id for both the
                                        // departure and sale city, and a matching fixed name is
                                        // shown. The search then runs with those values.
                                        CommonUtil.showToast("定位失败，已为你推荐上海站");
                                        searchUrlModel.scity = "2";
                                        searchUrlModel.salecity = "2";
                                        setCityText(departureCityView, "上海");
                                        requestSearch();
                                    }
                                });
                            }
                        });
            }
        } else {
            // The URL already named a departure city, so no lookup is needed.
            requestSearch();
        }
    }

    private boolean isCityChanged() {
        // Returns true only when cityChanged is set and the target model's ids differ from
        // CurrentCityManager's. The target is the current native page if one was loaded, otherwise
        // the activity's own model. Before returning true it copies the new ids into that model,
        // and for a page it also clears its filter. Any exception, such as a null id string, is
        // swallowed and yields false.
        boolean isChange = false;
        try {
            if (cityChanged) {
                if (currentFragment != null) {
                    if (!currentFragment.searchUrlModel.salecity.equals(CurrentCityManager.getSaleCityId() + "") ||
                            !currentFragment.searchUrlModel.scity.equals(CurrentCityManager.getDepartureCityId() + "")) {
                        currentFragment.searchUrlModel.scity = CurrentCityManager.getDepartureCityId() + "";
                        currentFragment.searchUrlModel.salecity = CurrentCityManager.getSaleCityId() + "";
                        currentFragment.clearFilter();
                        isChange = true;
                    }
                } else if (!searchUrlModel.salecity.equals(CurrentCityManager.getSaleCityId() + "") ||
                        !searchUrlModel.scity.equals(CurrentCityManager.getDepartureCityId() + "")) {
                    searchUrlModel.scity = CurrentCityManager.getDepartureCityId() + "";
                    searchUrlModel.salecity = CurrentCityManager.getSaleCityId() + "";
                    isChange = true;
                }
            }
        } catch (Exception e) {

        }
        return isChange;
    }

    /**
     * Shows the loader and sends the search, then handles the result on the UI thread. On success
     * it builds the pages, dropdown and filter row; on failure it shows the error view. It may
     * call itself once more when the requested tab turns out not to be visible.
     */
    private void requestSearch() {
        startTime = System.currentTimeMillis();

        if (null != loadingLayout) {
            loadingLayout.hideError();
            loadingLayout.showProcess();
        }

        sender.Send(new ApiRequest.ApiCallback() {
            @Override
            public void onResult(final boolean isSuccess, final Object data) {
                SearchActivityV2.this.runOnUiThread(new Runnable() {
                    public void run() {

                        if (isSuccess) {
                            if (null != loadingLayout) {
                                loadingLayout.removeProcess();
                                loadingLayout.hideError();
                            }
                            searchModel = (SearchModel) data;

                            // A null or empty tab map gets one default tab keyed by the URL's tab
                            // parameter, so the page-building below always has an entry to look
                            // up.
                            tabMap = searchModel.getOptimalTabs();
                            if (tabMap == null) {
                                tabMap = new HashMap<Integer, Tab>();
                            }
                            if (tabMap.size() == 0) {
                                tabMap.put(Integer.valueOf(searchUrlModel.tab), SearchUrlParser.createDefaultTab(searchUrlModel));
                            }

                            // 更新headerview
                            updateHeader(sender);
                            //没有自由行tab时补一个
                            if (SearchTypeUtil.isFreeTravelSearch(searchUrlModel.searchtype)&&!tabMap.containsKey(2)) {
                                Tab fxxTab = new Tab();
                                fxxTab.setCount(0);
                                fxxTab.setName("自由行");
                                searchModel.setTotal(0);
                                fxxTab.setType(2);
                                try {
                                    fxxTab.setUrl("tour/index.html#freetravel?" + Uri.parse(uriString).getQuery());
                                } catch (Exception e) {
                                    LogUtil.e(e.getMessage());
                                }
                                tabMap.put(2, fxxTab);
                            }
                            try {
                                // A numeric, nonzero keyword with results adds a type 126 tab
                                // counting the products and hides both headers. For example,
                                // keyword "123" with 5 products gives a tab count of 5 and a total
                                // of 5. A non-numeric keyword throws, the exception is swallowed,
                                // and this step is skipped.
                                int temp = Integer.valueOf(searchUrlModel.kwd);
                                if (temp != 0 && searchModel.getProducts().size() > 0) {
                                    Tab tab = new Tab();
                                    tab.setCount(searchModel.getProducts().size());
                                    tab.setName(searchUrlModel.kwd);
                                    searchModel.setTotal(searchModel.getProducts().size());
                                    tab.setType(126);
                                    tabMap.put(126, tab);
                                    subHeaderLayout.setVisibility(View.GONE);
                                    headerFrame.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {}

                            // A new item list and adapter are built on every successful response,
                            // replacing the pages from any earlier result.
                            FragmentPagerItems items = new FragmentPagerItems(SearchActivityV2.this);
                            pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), items);

                            visibleTabs.clear();

                            // The first matching search-type check picks the list. A type that
                            // matches none of them uses allTabTypes.
                            Integer[] tabTypes = allTabTypes;
                            if (SearchTypeUtil.isChannelSearch(searchUrlModel.searchtype)) {
                                tabTypes = tabTypesForTypeD;
                            } else if (SearchTypeUtil.isLocalSearch(searchUrlModel.searchtype)) {
                                tabTypes = tabTypesForTypeE;
                            } else if (SearchTypeUtil.isFreeTravelSearch(searchUrlModel.searchtype)) {
                                tabTypes = tabTypesForTypeC;
                            } else if (SearchTypeUtil.isGroupTourSearch(searchUrlModel.searchtype)) {
                                tabTypes = tabTypesForTypeB;
                            }

                            for (Integer type : tabTypes) {
                                Tab tab = tabMap.get(type);

                                // A tab is shown only if the response has it with a positive
                                // count. Types 1024 and -8 also need a URL, because they only ever
                                // become H5 pages.
                                if (tab == null || tab.getCount() <= 0) {
                                    continue;
                                }

                                if ((type == 1024 || type == -8) && tab.getUrl() == null) {
                                    continue;
                                }

                                visibleTabs.add(type);
                            }

                            // When no tab qualifies, the search type decides a single tab to show
                            // anyway. If no type check matches, visibleTabs stays empty and no
                            // pages are built.
                            if (visibleTabs.size() == 0) {
                                if (SearchTypeUtil.isGeneralSearch(searchUrlModel.searchtype)) {
                                    visibleTabs.add(126);
                                } else if (SearchTypeUtil.isGroupTourSearch(searchUrlModel.searchtype)) {
                                    visibleTabs.add(64);
                                } else if (SearchTypeUtil.isFreeTravelSearch(searchUrlModel.searchtype)) {
                                    visibleTabs.add(2);
                                } else if (SearchTypeUtil.isChannelSearch(searchUrlModel.searchtype)) {
                                    visibleTabs.add(64);
                                } else if (SearchTypeUtil.isLocalSearch(searchUrlModel.searchtype)) {
                                    visibleTabs.add(512);
                                }
                            }

                            // When currentTab (possibly null) is not visible, the first visible
                            // tab replaces it in both curtab and tab of uriString. The model is
                            // reinitialized and the search is sent again, and this response is not
                            // rendered. For example, with curtab 4 but only 64 and 512 visible, it
                            // retries with 64.
                            if (!visibleTabs.contains(currentTab) && visibleTabs.size() > 0) {
                                currentTab = visibleTabs.get(0);
                                lastTab = currentTab;
                                uriString = UrlUtils.replaceParam(uriString, "curtab", currentTab.toString());
                                uriString = UrlUtils.replaceParam(uriString, "tab", currentTab.toString());
                                searchUrlModel.initData(UrlUtils.splitQuery(uriString), AppPrefs.getInstance(SearchActivityV2.this));
                                requestSearch();
                                return;
                            }

                            // An empty current tab hides both headers, but only when no filter is
                            // active, so the user can still reach the filter controls.
                            if (tabMap.get(currentTab) == null || (tabMap.get(currentTab) != null && tabMap.get(currentTab).getCount() == 0)) {
                                if (TextUtils.equals("", searchUrlModel.filter)) {
                                    subHeaderLayout.setVisibility(View.GONE);
                                    headerFrame.setVisibility(View.GONE);
                                }
                            }

                            // Pager items and dropdown rows are added in the same visibleTabs
                            // order. That is why a row's child index can be passed straight to
                            // setCurrentItem.
                            View lastTabView = null;
                            tabListLayout.removeAllViews();
                            for (Integer tabType : visibleTabs) {
                                Tab tab = tabMap.get(tabType);

                                if (tab == null) {
                                    tab = SearchUrlParser.createDefaultTab(searchUrlModel);
                                    tab.setType(tabType);
                                    tabMap.put(tabType, tab);
                                }

                                Bundle bundle = new Bundle();
                                if (tab.getUrl() != null) {
                                    // H5 URLs are resolved against the hybrid module folder. Types
                                    // -8 and 1024 also get searchType and curTab appended with
                                    // '&', which assumes the tab URL already has a query part.
                                    String url = H5URL.getHybridModleFolderPath() + tab.getUrl();
                                    if (tab.getType() == -8 || tab.getType() == 1024) {
                                        url += ("&searchType=" + searchUrlModel.searchtype + "&curTab=" + tab.getType());
                                    }
                                    bundle.putString("load url", url);
                                }
                                bundle.putBoolean("hide nav bar flag", true);
                                bundle.putBoolean("DEFAULT_VISIBLE", tabType.equals(currentTab));
                                // Only these five types get a native SearchFragment; every
                                // other tab is an H5 page.
                                if (
                                        tab.getType() != 126
                                        && tab.getType() != 64
                                        && tab.getType() != 512
                                        && tab.getType() != 2
                                        && tab.getType() != 65536
                                ) {
                                    items.add(FragmentPagerItem.of(tab.getName(), SearchPageFragment.class, bundle));
                                } else {
                                    bundle.putSerializable("searchInfo", searchModel);
                                    bundle.putString("url", uriString);
                                    bundle.putInt("currentTab", tabType);
                                    bundle.putSerializable("urlModel", searchUrlModel);
                                    // currentTab is non-null here: this loop runs only when
                                    // visibleTabs is non-empty, and the earlier check made sure it
                                    // contains currentTab. Only the current native page receives
                                    // the sender, full filter state, start time and default flag;
                                    // the other native pages get just the response model, URI and
                                    // URL model.
                                    if (tabType.intValue() == currentTab.intValue()) {
                                        bundle.putBoolean("defalutTab", true);
                                        bundle.putLong("startTime", startTime);
                                        bundle.putSerializable("FilterAllFormal", sender.getFilterAllFormal());
                                        bundle.putParcelable("searchSeander", sender);
                                    }
                                    items.add(FragmentPagerItem.of(tab.getName(), SearchFragment.class, bundle));
                                }
                                // Each dropdown row shows the tab's name and count. Clicking it
                                // selects the pager page at the row's own index and closes the
                                // menu.
                                lastTabView = View.inflate(self, R.layout.vac_tab_dropdown_item, null);
                                ((TextView) lastTabView.findViewById(R.id.tab_dropdown_name)).setText(tab.getName());
                                ((TextView) lastTabView.findViewById(R.id.tab_dropdown_count)).setText(String.valueOf(tab.getCount()));
                                lastTabView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int index = tabListLayout.indexOfChild(v);
                                        viewPager.setCurrentItem(index);
                                        toggleMoreMenu(false);
                                    }
                                });
                                tabListLayout.addView(lastTabView);
                            }
                            // The last row drops its divider, so no line shows under the end of
                            // the list.
                            if (lastTabView != null) {
                                lastTabView.findViewById(R.id.tab_dropdown_divider).setVisibility(View.GONE);
                            }

                            // The adapter must be set before setViewPager, and the listener is
                            // attached only after that. selectedPage is then updated to the
                            // current tab's position.
                            viewPager.setAdapter(pagerAdapter);
                            tabLayout.setViewPager(viewPager);
                            tabLayout.setOnPageChangeListener(pageChangeListener);
                            for (int i = 0; i < visibleTabs.size(); i++) {
                                if (visibleTabs.get(i).equals(currentTab)) {
                                	int page = i;
                                	selectedPage = page;
                                    viewPager.setCurrentItem(page);
	                                //选中第0页时setCurrentItem不会回调onPageSelected，手动调用
	                                if (page == 0) {
		                                pageChangeListener.onPageSelected(0);
	                                }
                                    break;
                                }
                            }
                            // The filter row is rebuilt from the same tabMap after the pages
                            // exist.
                            addFilterTabs();
                            loadingLayout.setVisibility(View.VISIBLE);
                            maskView.setVisibility(View.VISIBLE);
                            return;
                        }//error callback
                        else {
                            // The error view shows the response model with a fixed error code. Its
                            // retry action reruns initSearchData, which repeats URI parsing, city
                            // lookup and the request.
                            if (null != loadingLayout) {
                                ResponseModel resp = new ResponseModel();
                                resp.setErrorCode(90002);

                                loadingLayout.setRefreashClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        initSearchData();

                                    }
                                });
                                loadingLayout.showErrorInfo(resp);
                            }
                        }
                    }
                });
            }
        });
    }

    private void updateHeader(SearchSender sender) {
        // The departure city row appears only when the sender reports a non-empty city name.
        keywordView.setText(searchUrlModel.kwd);
        if (!TextUtils.isEmpty(sender.getCurrentCity())) {
            departureCityLayout.setVisibility(View.VISIBLE);
            setCityText(departureCityView, sender.getCurrentCity());
        } else {
            departureCityLayout.setVisibility(View.GONE);
        }
    }

    private void addFilterTabs() {
        // For each filter type present in tabMap, taken in filterTabTypes order, a link view is
        // added with the Tab stored as its tag. The click handler reads the tab back from the tag
        // rather than from the loop.
        Integer[] types = filterTabTypes;

        filterTabContainer.removeAllViews();
        View lastView = null;
        for (Integer id : types) {
            Tab tab = tabMap.get(id);
            if (tab != null) {
                lastView = View.inflate(self, R.layout.tour_tab_filter_item, null);
                ((TextView) lastView.findViewById(R.id.tab_filter_name)).setText(tab.getName());
                lastView.setTag(tab);
                lastView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tab t = (Tab) v.getTag();
                        if (t != null) {
                            String url = t.getUrl();
                            if (url != null) {
                                if (!url.startsWith("http") && !url.startsWith("ctrip://")) {
                                    url = File.separator + url;
                                }
                                CtripH5Manager.openUrl(SearchActivityV2.this, url, null);
                            }
                            // The click is logged even for a tab with no URL, and the more menu is
                            // closed in every case.
                            Map<String, Object> eventParams = new HashMap<String, Object>();
                            eventParams.put("name", t.getName());
                            eventParams.put("type", t.getType());
                            CtripActionLogUtil.logCode("c_vac_search_tab_click", eventParams);
                        }
                        toggleMoreMenu(false);
                    }
                });
                filterTabContainer.addView(lastView);
            }
        }
        // The last filter link hides its divider.
        if (lastView != null) {
            View divider = lastView.findViewById(R.id.tab_filter_divider);
            divider.setVisibility(View.GONE);
        }
    }

    private void loadPageFragment(int index) {
        // Called when the pager page is null or is not an H5 page. A page not yet created comes
        // back null and nothing happens. When the city has changed, loadView(true) makes the page
        // reload with the ids isCityChanged just copied into it.
        SearchFragment fragment = (SearchFragment) pagerAdapter.getPage(index);
        if (fragment != null) {
            currentFragment = fragment;
            if (isCityChanged()) {
                fragment.loadView(true);
            } else {
                fragment.loadView(false);
            }
            try {
                // lastTab follows the loaded page's own tab parameter. If that does not parse, the
                // previous value is kept.
                lastTab = Integer.valueOf(fragment.searchUrlModel.tab);
            } catch (Exception e) {
            }
            updateHintVisibility();
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A zero offset means the pager is resting on a page. Any movement off it slides the
            // header back into view.
            if (positionOffset != 0) {
                restoreHeader(currentPageLayout);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Each newly selected page starts with the header fully shown and a zero scroll
            // offset.
            restoreHeader(currentPageLayout);
            selectedPage = position;
            try {
            	// The cast throws for a native SearchFragment page, and the catch then loads it as
            	// a native page. A null page goes to the same loader.
            	SearchPageFragment tabFragment = (SearchPageFragment) pagerAdapter.getPage(position);
                if (null == tabFragment) {
                    loadPageFragment(position);
                    return;
                } else {
                    hintLayout.setVisibility(View.GONE);
                    if (headerLayout != null && subHeaderLayout != null) {
                        // The measured sum is replaced by a fixed 93 dp converted to pixels, so
                        // the H5 page's top padding does not depend on the measured header
                        // heights.
                        headerHeight = headerLayout.getMeasuredHeight() + subHeaderLayout.getMeasuredHeight();
	                    headerHeight = DensityUtil.dip2px(self,93.0f);
                    }

                    if (tabFragment != null) {
                        tabFragment.getView().setPadding(
                                pagerAdapter.getPage(position).getView().getPaddingLeft(),
                                headerHeight,
                                pagerAdapter.getPage(position).getView().getPaddingRight(),
                                pagerAdapter.getPage(position).getView().getPaddingBottom()
                        );

                        // The web view loads only now, on first display. Focus moves to it and the
                        // soft keyboard is hidden.
                        tabFragment.loadWebViewDelay();
                        tabFragment.refreshTitle();
			            if (tabFragment.mWebView != null) {
                            tabFragment.mWebView.requestFocus();
                            inputMethodManager.hideSoftInputFromWindow(tabFragment.mWebView.getWindowToken(), 0);
                        }
                    }
                }
            } catch (Exception e) {
                loadPageFragment(position);
            }

            // The tab-click log uses visibleTabs to turn the position back into a tab type. If
            // that type is missing from tabMap, the log has empty parameters.
            if (position >= 0 && position < visibleTabs.size()) {
                int type = visibleTabs.get(position);
                Tab tab = tabMap.get(type);
                Map<String, Object> eventParams = new HashMap<String, Object>();
                if (tab != null) {
                    eventParams.put("name", tab.getName());
                    eventParams.put("type", tab.getType());
                }
                CtripActionLogUtil.logCode("c_vac_search_tab_click", eventParams);
            }

            if (moreMenuShown == true) {
                toggleMoreMenu(false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onSearchChanged(SearchSender sender, SearchURLModel urlModel) {
        UiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.openDrawer(Gravity.END);
            }
        }, 100L);
        filterFragment.setFilterParameter(sender, urlModel.searchtype, urlModel);
        filterFragment.setFilterCityListFragment(filterCityListFragment);
        backHandler = filterCityListFragment;
    }

    @Override
    public void onHeaderScroll(int scroll, RelativeLayout layout) {
        // Heights are re-measured on every event. The clamped offset is applied before this
        // event's delta is added, so the translation lags one event. For example, with a header of
        // 200, an offset of 190 and a scroll of +30, the offset is applied as 190 and becomes 220.
        // The next event clamps it to 200.
        headerHeight = headerLayout.getMeasuredHeight() + subHeaderLayout.getMeasuredHeight();
        currentPageLayout = layout;
        clampScrollOffset();
        applyScrollOffset(scrollOffset, layout);
        // Downward scrolling grows the offset only below the header height. Upward scrolling
        // shrinks it whenever the header has height, and the clamp on the next event stops it at
        // zero.
        if ((scrollOffset < headerHeight && scroll > 0) || (headerHeight > 0 && scroll < 0)) {
            scrollOffset += scroll;
        }
        if (scrollState < 0) {
            scrollState = 0;
        } else {
            scrollState += scroll;
        }
    }

    private void clampScrollOffset() {
        // Keeps scrollOffset within 0 to headerHeight before it is applied.
        if (scrollOffset > headerHeight) {
            scrollOffset = headerHeight;
            return;
        }

        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Code 123 refreshes favorites on the selected page, 124
        // applies a city change, and 125 closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 123) {
                try {
                    ((SearchFragment) pagerAdapter.getPage(selectedPage)).updateMyFavorites();
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
            } else if (requestCode == 124) {
                // With the flag set, isCityChanged copies the new city ids into the current native
                // page, or into the activity's model before any page has loaded. That page reloads
                // its data; without one, the whole search is sent again.
                cityChanged = true;
                setCityText(departureCityView, CurrentCityManager.getDepartureCityName());
                if (isCityChanged()) {
                    if (currentFragment != null) {
                        currentFragment.loadSearchData(true, false);
                    } else {
                        requestSearch();
                    }
                }
            } else if (requestCode == 125) {
                // 125 is the request code used to launch the destination page, so an OK result
                // from it closes this screen.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_drawer_back_btn) {
            // Same routing as the back key while the drawer is open: the city sub-menu first,
            // otherwise close the drawer.
            if (drawerMenuLayout.getVisibility() == View.VISIBLE) {
                if (backHandler != null) {
                    backHandler.pressBack();
                }
            } else {
                drawerLayout.closeDrawer(Gravity.END);
            }
        } else if (v.getId() == R.id.search_departure_city_layout) {
            // Channel search never opens the city page, but the click is still logged.
            if (searchUrlModel != null && !SearchTypeUtil.isChannelSearch(searchUrlModel.searchtype)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("sourcefrom", searchUrlModel.searchtype);
                PageSkipController.skipDepartureCityPage(this, null, params, null, null);
            }
            SearchTrackUtil.logClick(searchUrlModel, "出发站");
        } else if (v.getId() == R.id.search_destination_layout) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("searchType", searchUrlModel.searchtype);
            // curTab is passed only for channel, local and free-travel searches. It comes from
            // lastTab, not from the selected pager page.
            if (SearchTypeUtil.isChannelSearch(searchUrlModel.searchtype) ||
                    SearchTypeUtil.isLocalSearch(searchUrlModel.searchtype) ||
                    SearchTypeUtil.isFreeTravelSearch(searchUrlModel.searchtype)) {
                params.put("curTab", "" + lastTab);
            }
            PageSkipController.skipDestinationPage(self, null, params, 125);
            SearchTrackUtil.logClick(searchUrlModel, "目的地");
        } else if (v == this.moreView) {
            toggleMoreMenu(!moreMenuShown);
            CtripActionLogUtil.logCode("c_vac_search_more_click");
        } else if (v == moreMenuLayout) {
            // Tapping the dropdown's own layout closes it if it is open.
            if (moreMenuShown) {
                toggleMoreMenu(false);
            }
            CtripActionLogUtil.logCode("c_vac_search_more_click");
        } else if (v == closeButton) {
            finish();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        try {
            // Closing always hides the city sub-menu and locks the drawer again. Unconfirmed
            // filter edits are rolled back, and confirmed ones reload the selected page. For an H5
            // page the cast throws, and the exception is only logged.
            if (drawerMenuLayout.getVisibility() == View.VISIBLE) {
                drawerMenuLayout.setVisibility(View.GONE);
            }
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            if (!filterFragment.isSured) {
                filterFragment.resumeFilterAll();
            } else {
                ((SearchFragment) pagerAdapter.getPage(selectedPage)).loadSearchData(true, true);
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public String getCode() {
        // Returns no page code.
        return null;
    }

    public void setPageCode(String pageCode) {
        // Writes the PageCode field inherited from the base activity.
        PageCode = pageCode;
    }

    private void applyScrollOffset(int offset, RelativeLayout currentPage) {
        // Moves both the page and the content up by the offset, so larger offsets hide more of the
        // header.
        currentPage.setTranslationY(-offset);
        contentLayout.setTranslationY(-offset);
    }

    public void restoreHeader(RelativeLayout currentPage) {
        // Does nothing until onHeaderScroll has recorded a page layout. Animation and reset happen
        // only when the offset is positive.
        if (currentPage != null) {
            if (scrollOffset > 0) {
                ViewPropertyAnimator animator = contentLayout.animate().translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2.0f));
                animator.start();
                ViewPropertyAnimator animator1 = currentPage.animate().translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2.0f));
                animator1.start();
                scrollOffset = 0;
            }
            headerShown = true;
        }
    }

    private void setCityText(TextView cityText, String text) {
        // A null name falls back to a fixed default city name. Names longer than four characters
        // keep their first three and get "..." added, so a five-character name shows three
        // characters and the ellipsis, while a four-character name stays whole. A fixed suffix
        // character is always appended.
        if (text == null) {
            text = "上海";
        }
        String name = text.length() > 4 ? text.substring(0, 3) + "..." : text;
        cityText.setText(name + "站");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the location lookup started in resolveDepartureCity, if one was started.
        if (locationRequest != null) {
            CTLocationManager.getInstance(this).cancelLocating(locationRequest);
        }
    }

    /**
     * FilterCityListFragment implements this interface. While the drawer's city sub-menu is
     * visible, both the back key and the drawer's back button call pressBack on it.
     */
    public interface BackHandler {
        void pressBack();
    }
}
