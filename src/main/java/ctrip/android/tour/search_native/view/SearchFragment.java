/*
 * Runs one tab of a paged product search: it builds search parameters from the fragment arguments,
 * sends product queries through searchSender, and binds the results, preference chips,
 * sort/route/day dropdowns and removable filter tags into the list and its header. filterSender
 * shares the same SearchURLModel and is used here only to refetch filter options with one filter
 * type taken out. Paging lives in searchSender's page index together with the products list, which
 * is cleared on page 1 and appended to on later pages. Follow-up requests for package links,
 * recommended cities, viewed ids, details and favorites patch that same list and redraw
 * productAdapter. The order onAttach, onCreate, onCreateView, onActivityCreated matters, because
 * each step reads the activity, prefs, url model or views set by an earlier one.
 */
package ctrip.android.tour.search_native.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.tour.R;
import ctrip.android.tour.component.CTTourRefreshListview;
import ctrip.android.tour.component.CityGridView;
import ctrip.android.tour.component.FlowLayout;
import ctrip.android.tour.component.MaxHeightView;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.search_native.NavBarView;
import ctrip.android.tour.search_native.adapter.FilterAdapter;
import ctrip.android.tour.search_native.adapter.NearbyAdapter;
import ctrip.android.tour.search_native.adapter.PreferAdapter;
import ctrip.android.tour.search_native.adapter.ProductAdapter;
import ctrip.android.tour.search_native.enu.FilterEnum;
import ctrip.android.tour.search_native.enu.Sort;
import ctrip.android.tour.search_native.pojo.SearchURLModel;
import ctrip.android.tour.search_native.requestmodel.Filtered;
import ctrip.android.tour.search_native.requestmodel.ParameterFiltered;
import ctrip.android.tour.search_native.requestmodel.ParameterItem;
import ctrip.android.tour.search_native.sender.MyFavoritesSender;
import ctrip.android.tour.search_native.sender.NearbySender;
import ctrip.android.tour.search_native.sender.PackageLinkSender;
import ctrip.android.tour.search_native.sender.ProductClickSender;
import ctrip.android.tour.search_native.sender.RecommendCitySender;
import ctrip.android.tour.search_native.sender.SearchDetailSender;
import ctrip.android.tour.search_native.sender.SearchSender;
import ctrip.android.tour.search_native.sender.TraceIdSender;
import ctrip.android.tour.search_native.util.CompareUtil;
import ctrip.android.tour.search_native.util.FilterAnimator;
import ctrip.android.tour.search_native.util.FilterHistoryUtil;
import ctrip.android.tour.search_native.util.ProductUrlBuilder;
import ctrip.android.tour.search_native.util.RecentViewUtil;
import ctrip.android.tour.search_native.util.SearchTrackUtil;
import ctrip.android.tour.search_native.view.widget.ReduceFilterView;
import ctrip.android.tour.sender.BaseSender;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.UrlUtil;
import ctrip.android.tour.util.abtest.AbTestManager;
import ctrip.android.tour.util.url.H5UrlBuilder;
import ctrip.android.tour.viewmodel.search.Filter;
import ctrip.android.tour.viewmodel.search.Item;
import ctrip.android.tour.viewmodel.search.PackageLink;
import ctrip.android.tour.viewmodel.search.PreferFilter;
import ctrip.android.tour.viewmodel.search.Product;
import ctrip.android.tour.viewmodel.search.SearchModel;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.fragment.CtripBaseFragmentV2;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment listens to its own tabs, list rows, load-more and pull-to-refresh, and receives
 * keyword edits from ProductAdapter through setData. The host activity must be a SearchActivityV2
 * that implements OnFragmentInteractionListener, or onAttach fails.
 */
public class SearchFragment extends CtripBaseFragmentV2 implements View.OnClickListener, AdapterView.OnItemClickListener, CTTourRefreshListview.OnLoadMoreListener, CTTourRefreshListview.OnRefreshListener, ProductAdapter.OnKeywordListener {

    /**
     * Keys of the argument Bundle read in onCreate; URL carries the search URL whose query
     * parameters become the SearchURLModel, and URL_MODEL a model that is kept only on the default
     * tab.
     */
    public static final String CURRENT_TAB = "currentTab";
    public static final String DEFALUT_TAB = "defalutTab";
    public static final String URL = "url";
    public static final String SEARCH_INFO = "searchInfo";
    public static final String URL_MODEL = "urlModel";
    private CTTourRefreshListview listView;
    private CtripLoadingLayout loadingLayout;
    private RecyclerView preferRecycler;
    private View rootView;
    private SearchActivityV2 activity;
    private LinearLayout sortTab;
    private LinearLayout wayTab;
    private LinearLayout dayTab;
    private LinearLayout filterButton;
    private LinearLayout searchTipLayout;
    private LinearLayout filterMask;
    private ListView sortList;
    private ListView wayList;
    private ListView dayList;
    private LinearLayout filterBottomLayout;
    private TextView compareText;
    private TextView compareCount;
    private TextView footprintText;
    private ImageView backToTopView;
    private CityGridView cityGrid;
    private View emptyView;
    private View packageLinkView;
    /**
     * Parsed search parameters. On the default tab it comes straight from the arguments; on other
     * tabs initUrlModel rebuilds it from the rewritten url. Both senders are built from this one
     * object in initData.
     */
    SearchURLModel searchUrlModel;
    private LinearLayout nearbyLayout;
    private MaxHeightView filterTagContainer;
    private FlowLayout filterTagLayout;
    private TextView tipText;
    private TextView tipAction;
    private RelativeLayout topBar;
    /**
     * Dropdown opened by the last tab click: 1 sort, 2 route, 3 days. A tap on the mask reads it
     * to collapse the matching arrow; it keeps its value after the panel closes.
     */
    private int activeTab;
    private OnFragmentInteractionListener listener;
    /**
     * Model handed in through the arguments; only the default tab binds it, without a network
     * request.
     */
    SearchModel initialModel;
    /**
     * Last model received or bound; tab clicks do nothing while it is still null.
     */
    SearchModel searchModel;
    /**
     * Prefs instance set in onAttach, which runs before onCreate, so initUrlModel can pass it to
     * SearchURLModel.initData.
     */
    AppPrefs urlHelper;
    CompareUtil compareUtil;
    ProductAdapter productAdapter;
    PreferAdapter preferAdapter;
    View rootView2;
    /**
     * Parallel to tabLists: tabs[i] is a header whose second child is the arrow that
     * FilterAnimator expands or collapses, and tabLists[i] is its dropdown. The route entry is the
     * inner layout of wayTab, so callers must pass that same inner object, since matching is by
     * identity.
     */
    LinearLayout[] tabs;
    /**
     * The filter button has no dropdown here, so its slot is null; it opens the host's panel
     * through listener instead.
     */
    ListView[] tabLists;
    SearchSender searchSender;
    /**
     * Used only by loadFilterData to ask for filter options, so changing its filter never touches
     * the query that fills the list.
     */
    SearchSender filterSender;
    CtripBaseDialogFragmentV2 progressDialog;
    FilterAdapter sortAdapter;
    FilterAdapter wayAdapter;
    FilterAdapter dayAdapter;
    NavBarView navBarView;
    private String url;
    /**
     * Tab id from the arguments. It is written into the url on non-default tabs and compared with
     * fixed ids to decide whether package links or recommended cities are loaded.
     */
    private int currentTab;
    /**
     * Set by bindProducts; the list's next layout pass consumes it to log load time.
     */
    private boolean pendingTrace;
    /**
     * True when the arguments already carry a model and a sender, so initData binds at once and
     * loadView does not start the first request.
     */
    private boolean defaultTab = false;
    /**
     * True until the first bindSearchModel. It decides between the full-page loading layout and a
     * progress dialog, and whether a failed request shows the retry layout.
     */
    private boolean firstLoad = true;
    /**
     * Makes the load-time trace fire at most once per fragment; it is cleared after the first
     * trace and not reset anywhere here.
     */
    private boolean traceOnce = true;
    //产品list
    private List<Product> products = new ArrayList<>();
    //推荐的Product list,在前面
    private List<Product> recommendProducts = new ArrayList<>();
    /**
     * Pixel offset computed on the previous scroll callback, used to turn the offset into a
     * per-callback delta.
     */
    private int lastScrollOffset = 0;
    /**
     * Recomputed on every scroll callback: false when the list holds fewer products than there are
     * visible rows.
     */
    boolean hasMore = true;
    /**
     * Ids of already viewed products from TraceIdSender; each result replaces the whole list, and
     * updateIsTraced matches product ids against it.
     */
    private List<Integer> traceIds = new ArrayList<Integer>();
    /**
     * Backing list of wayAdapter. configWay clears and refills it in place, so the adapter keeps
     * the same list object and a notify is enough.
     */
    List<Item> wayItems = new ArrayList<>();
    /**
     * Backing list of dayAdapter, refilled in place by configDay for the same reason.
     */
    List<Item> dayItems = new ArrayList<>();
    /**
     * Set by pull-to-refresh. The next successful response then rebinds only the preference chips
     * and leaves the product rows untouched.
     */
    boolean refreshing = false;
    /**
     * Set by onLoadMore just before loadSearchData, which captures and clears it so that only a
     * failed page fetch rolls the page index back.
     */
    private boolean loadingMore = false;

    /**
     * Start time for the load-time trace; it comes from the arguments on the default tab and from
     * loadView's delayed request on other tabs.
     */
    private long startTime;
    /**
     * Page code seen on the last trackPage call; loadView logs it again only when it is not empty.
     */
    private String pageCode = "";
    /**
     * Lets trackPage skip logging when the page code has not changed between calls.
     */
    private String lastPageCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments none of the fields below is set and initUrlModel does not run, so
        // searchUrlModel stays null for initData.
        if (getArguments() != null) {
            currentTab = getArguments().getInt(CURRENT_TAB);
            defaultTab = getArguments().getBoolean(DEFALUT_TAB, false);
            initialModel = (SearchModel) getArguments().getSerializable(SEARCH_INFO);
            url = getArguments().getString(URL);
            searchUrlModel = (SearchURLModel) getArguments().getSerializable(URL_MODEL);
            // Only the default tab receives a start time; other tabs stamp it when loadView fires
            // their first request.
            if (defaultTab) {
                startTime = getArguments().getLong("startTime");
            }
            initUrlModel();
        }
    }

    private void initUrlModel() {
        UrlUtil.parseParams(url);
        // Non-default tabs rewrite the shared url before parsing it: tab becomes this fragment's
        // id, issrch becomes 0 and filter is emptied. With currentTab 64 the url carries "tab=64",
        // and a fresh SearchURLModel is built from the rewritten parameters and urlHelper.
        if (!defaultTab) {
            url = UrlUtil.replaceParam(url, "tab", currentTab + "");
            url = UrlUtil.replaceParam(url, "issrch", "0");
            url = UrlUtil.replaceParam(url, "filter", "");
            Map<String, String> stringMap = UrlUtil.parseParams(url);
            searchUrlModel = new SearchURLModel();
            searchUrlModel.initData(stringMap, urlHelper);
        }
        // Debug logs of the final url and model.
        LogUtil.d("搜索url" + url);
        LogUtil.d("搜索searchURLModel" + searchUrlModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trip_fragment_search, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        //这里需要保证searchSender和filterSender中的searchURLModel是同一个对象，
        //且每次对searchSender和filterSender修改，都要保证searchURLModel已经更新。
        compareUtil = new CompareUtil(searchUrlModel.salecity, searchUrlModel.kwd);
        searchSender = new SearchSender(searchUrlModel);
        filterSender = new SearchSender(searchUrlModel);
        // The default tab swaps the new searchSender for the one passed as a Parcelable in the
        // arguments; if reading it throws, the sender built just above stays in use.
        if (defaultTab) {
            try {
                searchSender = getArguments().getParcelable("searchSeander");
            } catch (Exception e) {

            }

            //筛选条件不为空，是基于筛选条件接口的搜索列表，需要重新查询筛选条件
            if (!TextUtils.equals("", searchUrlModel.filter)) {
                // Fetches the model for this filter in the background and stores it on
                // searchSender when it arrives; the views are still bound from initialModel below.
                loadFilterModel();
            } else {
                searchSender.setSearchModel(initialModel);
            }
            // The default tab binds initialModel directly, so trackPage and bindSearchModel run
            // here without waiting for a network request.
            searchModel = initialModel;
            trackPage(searchModel.getTotal() > 0, false);
            bindSearchModel(initialModel);
        }
    }

    /**
     * Requests with its own sender built from the shared url model, so paging and filters on
     * searchSender are left alone. Only a successful, non-null result is stored; failures are
     * dropped.
     */
    private void loadFilterModel() {
        SearchSender sender = new SearchSender(searchUrlModel);
        sender.searchProducts(new BaseSender.ResponseCallback() {
            @Override
            public void onResult(boolean success, Object backmodel) {
                if (success && backmodel != null) {
                    SearchModel searchModel = (SearchModel) backmodel;
                    searchSender.setSearchModel(searchModel);
                }
            }
        });
    }

    private void initView(View rootView) {

        listView = (CTTourRefreshListview) rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        listView.setFooterViewBackground(R.drawable.list_select_background_bottom);
        // After bindProducts sets pendingTrace, the next layout of the list logs the time since
        // startTime. Because traceOnce is cleared here, later pages or reloads do not log it
        // again.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (pendingTrace && traceOnce) {
                    pendingTrace = false;
                    traceOnce = false;
                    SearchTrackUtil.traceLoadTime(searchUrlModel, System.currentTimeMillis() - startTime);
                }
            }
        });
        // Pauses image loading while the list moves and resumes it when it stops. It also
        // estimates the list's pixel offset so the host can move the top bar by the scroll delta.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            private SparseArray itemInfos = new SparseArray(0);
            private int firstPosition = 0;

            //scroll狀態改變時，調用的方法
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Touch scrolling and flinging both pause the loader; only the idle state resumes
                // it.
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        ImageLoader.getInstance().pause();
                        break;
                    case SCROLL_STATE_IDLE:
                        //滾動停止時
                        ImageLoader.getInstance().resume();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        //正在滚动
                        ImageLoader.getInstance().pause();
                        break;
                    default:
                        break;
                }


            }

            //int firstVisibleItem, 第一个可见条目的下标
            // int visibleItemCount, 屏幕可显示的条目的个数
            // int totalItemCount  listView中所有条目的个数
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // hasMore is recomputed on every callback from the products list size against the
                // visible row count.
                if (products.size() < visibleItemCount) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                // The back-to-top button appears once the first visible row index is past 10 and
                // hides again at 10 or less.
                if (firstVisibleItem > 10) {
                    backToTopView.setVisibility(View.VISIBLE);
                } else {
                    backToTopView.setVisibility(View.GONE);
                }

                // While the refresh list reports state 1 or 2 the offset is not tracked, so no
                // delta reaches the host in those states.
                if (listView.getListviewState() == 1 ||
                        listView.getListviewState() == 2) {
                    return;
                }
                // Callbacks with row 1 at the top are skipped entirely, so neither the cache nor
                // the delta is updated for them.
                if (firstVisibleItem == 1) {
                    return;
                }
                // Rows differ in height, so the height and top of the current first row are cached
                // by adapter position; computeScrollOffset adds the cached heights of earlier
                // rows.
                this.firstPosition = firstVisibleItem;
                //由于listView条目高度不一样，先得到第一条目的高度
                View first = view.getChildAt(0); //ListView中第一个可见条目
                if (first == null) {
                    return;
                }
                ScrollItemInfo firstItemInfo = (ScrollItemInfo) this.itemInfos.get(firstVisibleItem);
                if (firstItemInfo == null) {
                    firstItemInfo = new ScrollItemInfo();
                }
                firstItemInfo.height = first.getHeight();
                firstItemInfo.top = first.getTop();
                this.itemInfos.append(firstVisibleItem, firstItemInfo);
                // The new delta is taken unless the previous delta was zero or negative, the new
                // one is positive and it is more than 200 larger. Example: previous -5, current
                // 300 gives 305 above 200, so it is dropped and -5 stays; previous 10, current 300
                // is accepted. lastScrollOffset is updated in both cases.
                int currentScrollOffset = computeScrollOffset();
                int currentScrollDelta = currentScrollOffset - lastScrollOffset;
                lastScrollOffset = currentScrollOffset;
                if (this.scrollDelta > 0 || currentScrollDelta <= 0 || currentScrollDelta - this.scrollDelta <= 200) {
                    this.scrollDelta = currentScrollDelta;
                    if (SearchFragment.this.topBar != null)
                        listener.onScrolled(currentScrollDelta, SearchFragment.this.topBar);
                }

            }

            private int scrollDelta = 0;

            // The offset is the sum of the cached heights of rows above firstPosition minus the
            // top of the first row. Example: cached heights 100, 120 and 80 with row 3 at top -30
            // give 300 + 30 = 330. Rows never seen add 0, so the value is an estimate.
            private int computeScrollOffset() {
                int headerHeight = 0;
                //计算第一条目上方不可见部分的高度
                for (int i = 0; i < this.firstPosition; ++i) {
                    ScrollItemInfo itemInfo = (ScrollItemInfo) itemInfos.get(i);
                    if (itemInfo != null) {
                        headerHeight += itemInfo.height;
                    }
                }
                ScrollItemInfo itemInfo = (ScrollItemInfo) itemInfos.get(this.firstPosition);
                if (itemInfo == null) {
                    itemInfo = new ScrollItemInfo();
                }
                return headerHeight - itemInfo.top;
            }

            // Height and top of one row as last seen at the top of the list, stored per position
            // in itemInfos.
            class ScrollItemInfo {
                public int height = 0;
                public int top = 0;
            }
        });

        topBar = (RelativeLayout) rootView.findViewById(R.id.search_top_bar);
        loadingLayout = (CtripLoadingLayout) rootView.findViewById(R.id.loadingLayout);

        // The progress view is removed at start; loadSearchData shows it again for the first load.
        loadingLayout.removeProcess();
        preferRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview_prefer);
        // Preference chips scroll horizontally. This uses activity, which onAttach has already
        // set.
        LinearLayoutManager manager
                = new LinearLayoutManager(activity);
        //设置布局管理器
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        preferRecycler.setLayoutManager(manager);
        sortTab = (LinearLayout) rootView.findViewById(R.id.tab_sort);
        wayTab = (LinearLayout) rootView.findViewById(R.id.tab_way);
        dayTab = (LinearLayout) rootView.findViewById(R.id.tab_day);
        filterButton = (LinearLayout) rootView.findViewById(R.id.filter_button);
        searchTipLayout = (LinearLayout) rootView.findViewById(R.id.search_tip_layout);
        rootView2 = (View) rootView.findViewById(R.id.root_view2);
        // The route tab's text and arrow sit one level deeper, inside its first child, so that
        // inner layout is stored and later passed to showFilterTabCotent.
        tabs = new LinearLayout[]{sortTab, (LinearLayout) wayTab.getChildAt(0), dayTab, filterButton};
        sortTab.setOnClickListener(this);
        wayTab.setOnClickListener(this);
        dayTab.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        filterMask = (LinearLayout) rootView.findViewById(R.id.filter_mask);
        filterMask.setOnClickListener(this);
        sortList = (ListView) rootView.findViewById(R.id.sort_list);
        wayList = (ListView) rootView.findViewById(R.id.way_list);
        dayList = (ListView) rootView.findViewById(R.id.day_list);
        // tabLists shares indexes with tabs; the filter button at index 3 has no dropdown here.
        tabLists = new ListView[]{sortList, wayList, dayList, null};
        sortList.setOnItemClickListener(this);
        wayList.setOnItemClickListener(this);
        dayList.setOnItemClickListener(this);
        filterBottomLayout = (LinearLayout) rootView.findViewById(R.id.filter_bottom_layout);
        compareText = (TextView) rootView.findViewById(R.id.compare_text);
        compareCount = (TextView) rootView.findViewById(R.id.compare_count);
        footprintText = (TextView) rootView.findViewById(R.id.footprint_text);
        // For the "around" search type the footprint entry is hidden with INVISIBLE, so it still
        // takes up its space in the bottom bar.
        if (searchUrlModel != null && "around".equals(searchUrlModel.searchtype)) {
            footprintText.setVisibility(View.INVISIBLE);
        }
        backToTopView = (ImageView) rootView.findViewById(R.id.moveup);
        backToTopView.setOnClickListener(this);
        compareText.setOnClickListener(this);
        footprintText.setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.empty_layout);
        // The empty view and the nearby block stay hidden until updateResultViews decides, from
        // the first result, which one applies.
        emptyView.setVisibility(View.GONE);
        nearbyLayout = (LinearLayout) rootView.findViewById(R.id.nearby_layout);
        packageLinkView = rootView.findViewById(R.id.package_link_layout);
        nearbyLayout.setVisibility(View.GONE);
        cityGrid = (CityGridView) rootView.findViewById(R.id.recommend_city_conner_grid);
        filterTagContainer = (MaxHeightView) rootView.findViewById(R.id.filter_tag_container);
        filterTagLayout = (FlowLayout) rootView.findViewById(R.id.filter_tag_layout);
        tipText = (TextView) rootView.findViewById(R.id.text_tip);
        tipAction = (TextView) rootView.findViewById(R.id.text_do_tip);
        // The padding depends on the activity's optimal bar and on searchTipLayout as they are
        // right now; updateHeaderPadding computes it again after results change their visibility.
        int topHeight = computeTopPadding();
        //设置产品列表为导航条多高
        topBar.setPadding(topBar.getPaddingLeft(), topHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
        loadingLayout.setPadding(loadingLayout.getPaddingLeft(), topHeight, loadingLayout.getPaddingRight(), loadingLayout.getPaddingBottom());
    }

    /**
     * Resets the route and day tab labels, colours and arrows to their defaults, then applies the
     * item flagged with isShowLight 1. If several items are flagged, the last one wins.
     */
    private void updateTabs() {

        //update search config
        if (searchModel.getOptimalFilters() != null) {
            // The sort tab takes the name of the highlighted entry in the "Sort" filter; when
            // nothing is highlighted the label keeps its previous text.
            List<Item> items = searchModel.getOptimalFilters().get("Sort").getItems();
            for (Item item : items) {
                if (item.getIsShowLight() == 1) {
                    ((TextView) sortTab.getChildAt(0)).setText(item.getName());
                }
            }
        }
        ((TextView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(0)).setText("游玩线路");
        ((TextView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.color_gray_2));
        ((ImageView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(1)).setImageResource(R.drawable.list_filter_ic_down);
        // The highlighted route also sets the product line in compareUtil, so compare state
        // follows the chosen route.
        for (Item item : wayItems) {
            if (item.getIsShowLight() == 1) {
                compareUtil.setProductLineId(item.getType());
                ((TextView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(0)).setText(item.getName());
                ((TextView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.color_blue));
                ((ImageView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(1)).setImageResource(R.drawable.list_filter_ic_up);
            }
        }

        ((TextView) dayTab.getChildAt(0)).setText("天数");
        ((TextView) dayTab.getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.color_gray_2));
        ((ImageView) dayTab.getChildAt(1)).setImageResource(R.drawable.list_filter_ic_down);
        // The highlighted day range sets the travel days in compareUtil in the same way.
        for (Item item : dayItems) {
            if (item.getIsShowLight() == 1) {
                compareUtil.setTravelDays(item.getType());
                ((TextView) dayTab.getChildAt(0)).setText(item.getName());
                ((TextView) dayTab.getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.color_blue));
                ((ImageView) dayTab.getChildAt(1)).setImageResource(R.drawable.list_filter_ic_up);
            }
        }


        // The filter button turns blue with the selected icon when the current Filtered reports an
        // active filter, and goes back to grey otherwise.
        if (searchSender.getFilter().filterBtnIsLight()) {
            ((TextView) filterButton.getChildAt(1)).setTextColor(activity.getResources().getColor(R.color.color_blue));
            ((ImageView) filterButton.getChildAt(0)).setImageResource(R.drawable.list_search_filter_ic_selected);
        } else {
            ((TextView) filterButton.getChildAt(1)).setTextColor(activity.getResources().getColor(R.color.color_gray_2));
            ((ImageView) filterButton.getChildAt(0)).setImageResource(R.drawable.list_search_filter_ic_normal);
        }
    }

    /**
     * Drops the cached model and installs an empty Filtered on searchSender. It does not reload,
     * so the caller must start a new search.
     */
    public void clearFilter() {
        if (searchSender != null) {
            searchSender.setSearchModel(null);
            searchSender.setFilter(new Filtered());
        }
    }

    /**
     * loadSearchData
     * 重新加载数据
     *
     * @param reConfig 是否重置列表并记录本次搜索
     */
    public void loadSearchData(final boolean needLoadingDialog, final boolean reConfig) {
        // The first load uses the full-page loading layout; later loads show a progress dialog
        // only when asked, and pull-to-refresh or load-more pass false.
        if (loadingLayout != null && firstLoad) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.hideError();
            loadingLayout.showProcess();
        } else if (needLoadingDialog) {
            progressDialog = showDialogFragment(new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "").creat());
        }
        // A search that starts from page 1 jumps the list back to the top before new rows arrive.
        if (searchSender.getPageIndex() == 1) {
            listView.setSelection(0);
        }

        // In the calls shown here, reConfig is true only for dropdown picks in onItemClick; it
        // also makes the response handler trace the search and save filter history.
        if (reConfig) {
            //reset any search configs
            listView.resetAll();
        }
        // The load-more flag and the page index that was sent are captured, and the flag is
        // cleared before sending, so the failure branch knows whether a page increment has to be
        // undone.
        final boolean loadMore = loadingMore;
        final int sentPageIndex = searchSender.getPageIndex();
        loadingMore = false;
        searchSender.searchProducts(new BaseSender.ResponseCallback() {
            @Override
            public void onResult(boolean success, Object backmodel) {
                // The sender's callback is handled on the UI thread because every branch touches
                // views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (reConfig) {
                            //打搜索、筛选开关
                            SearchTrackUtil.traceSearch(searchSender, searchUrlModel);
                            //保存筛选记录
                            if (TextUtils.equals("tour", searchUrlModel.searchtype)) {
                                FilterHistoryUtil.saveHistory(searchSender.getFilter(), searchUrlModel);
                            }
                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The pull-to-refresh header is closed on success and on failure alike.
                        listView.onRefreshComplete(true);
                        if (success && backmodel != null) {
                            loadingLayout.setVisibility(View.INVISIBLE);
                            searchModel = (SearchModel) backmodel;
                            //网络请求成功时回调
                            trackPage(searchModel.getTotal() > 0, false);
                            if (loadingLayout != null) {
                                loadingLayout.hideError();
                                loadingLayout.removeProcess();
                            }
                            // A pull-to-refresh response only rebinds the preference chips;
                            // products, tabs and padding keep what the last full bind set.
                            if (refreshing) {
                                refreshing = false;
                                bindPrefers(searchModel);
                            } else {
                                bindSearchModel(searchModel);
                            }
                        } else {
                            //网络请求失败时回调
                            listView.onLoadMoreComplete();
                            refreshing = false;
                            // Rolls back the page that failed. Example: onLoadMore moved the index
                            // from 2 to 3 and page 3 fails, so it goes back to 2 and the next
                            // load-more asks for 3 again. Nothing is changed if the index has
                            // moved since the request was sent.
                            if (loadMore && searchSender.getPageIndex() == sentPageIndex) {
                                searchSender.setPageIndex(sentPageIndex - 1);
                            }

                            Toast.makeText(activity, "请检查网络！", Toast.LENGTH_SHORT).show();
                            // The retry screen only appears before the first successful bind; its
                            // button reloads with a dialog flag, but while firstLoad is still true
                            // the loading layout is shown instead.
                            if (firstLoad && loadingLayout != null) {
                                loadingLayout.setVisibility(View.VISIBLE);
                                ResponseModel responseModel = new ResponseModel();
                                responseModel.setErrorCode(90002);
                                loadingLayout.setRefreashClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadSearchData(true, false);
                                    }
                                });
                                loadingLayout.showErrorInfo(responseModel);
                            }
                            // Failures are tracked as a network error and as a no-result search
                            // with the current filter.
                            trackPage(false, true);
                            SearchTrackUtil.traceNoResult(searchUrlModel, searchSender);
                            SearchTrackUtil.traceSearchFilter(searchUrlModel, searchSender);
                        }
                    }
                });
            }
        });
    }

    private void bindSearchModel(SearchModel searchModel) {
        try {
            String travelType = null;
            String productLine = null;
            // Finds the first selected key of any travel-days and product-line parameter filters;
            // if a type appears twice, the later entry overwrites the earlier key.
            List<ParameterFiltered> parameterFilters = searchSender.getParameterFilters();
            for (ParameterFiltered parameterFiltered : parameterFilters) {
                if (parameterFiltered.getType().equals(FilterEnum.TravelDays.getShortType()) && parameterFiltered.getItems().size() > 0) {
                    travelType = parameterFiltered.getItems().get(0).getKey();
                } else if (parameterFiltered.getType().equals(FilterEnum.ProductLine.getShortType()) && parameterFiltered.getItems().size() > 0) {
                    productLine = parameterFiltered.getItems().get(0).getKey();
                }
            }
            // The day and route dropdowns are filled first from the optimal filters of this
            // response.
            if (searchModel.getOptimalFilters() != null) {
                configDay(searchModel.getOptimalFilters().get(FilterEnum.TravelDays.getType()));
                configWay(searchModel.getOptimalFilters().get(FilterEnum.ProductLine.getType()));
            }
            //筛选条件产生变更，更新筛选条件数据
            if (travelType != null) {
                loadFilterData(travelType, FilterEnum.TravelDays.getShortType());
            }
            if (productLine != null) {
                loadFilterData(productLine, FilterEnum.ProductLine.getShortType());
            }
        } catch (Exception ignored) {
        }
        //产品列表比较数据更新
        bindProducts(searchModel);
        //推荐区偏好显示与数据更新
        bindPrefers(searchModel);
        updateResultViews();
        updateHeaderPadding();
        updateTabs();
        firstLoad = false;
    }

    /**
     * position is the item type key to highlight again in the refetched options, and filterType is
     * the short type of the filter to leave out.
     */
    public void loadFilterData(String position, final String filterType) {
        //请求基于具体条件筛选的接口
        if (filterType != null) {
            //去掉该类型的筛选条件后重新查询筛选项
            Filtered filtered = (Filtered) searchSender.getFilter().deepCopy();
            for (ParameterFiltered filter : filtered.getFiltered()) {
                if (filter.getType().equals(filterType)) {
                    filtered.getFiltered().remove(filter);
                    // Only the first matching entry is removed, and the loop stops at once;
                    // continuing a for-each after remove would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
            filterSender.setFilter(filtered);
        }
        // With a null filterType the filter is not replaced and filterSender keeps whatever it was
        // given last time.
        filterSender.setLimitedFilters(true);
        filterSender.searchFilters(new BaseSender.ResponseCallback() {
            @Override
            public void onResult(boolean success, Object backmodel) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success && backmodel != null) {
                            SearchModel filterModel = (SearchModel) backmodel;
                            // The short type "l" is handled as the route filter; every other value
                            // is treated as travel days.
                            if (filterType.equals("l")) {
                                //配置游玩路线
                                //游玩线路中的选中项
                                Filter filter = filterModel.getOptimalFilters().get(FilterEnum.ProductLine.getType());
                                if (filter != null && filter.getItems() != null) {
                                    for (Item item : filter.getItems()) {
                                        // The entry whose type equals position is flagged so the
                                        // refetched dropdown shows the current choice; only the
                                        // first match is flagged. The tab labels are not updated
                                        // here, so they keep what updateTabs set.
                                        if (item != null && item.getType().equals(position)) {
                                            item.setIsShowLight(1);
                                            break;
                                        }
                                    }
                                }
                                configWay(filter);
                            } else {
                                //配置天数
                                Filter filter = filterModel.getOptimalFilters().get(FilterEnum.TravelDays.getType());
                                if (filter != null && filter.getItems() != null) {
                                    for (Item item : filter.getItems()) {
                                        if (item != null && item.getType().equals(position)) {
                                            item.setIsShowLight(1);
                                            break;
                                        }
                                    }
                                }
                                configDay(filter);
                            }
                        }
                    }
                });
            }
        });


    }

    /**
     * 数据更新到view
     *
     * @param searchModel
     */
    private void bindPrefers(SearchModel searchModel) {
        // Chips show only for a non-empty prefers list; the adapter is created once and reused
        // with new data afterwards. Each bind traces the shown prefers.
        if (searchModel != null && searchModel.getPrefers() != null && searchModel.getPrefers().size() > 0) {
            SearchTrackUtil.tracePrefers(searchUrlModel, searchModel.getPrefers());
            if (preferAdapter == null) {
                preferAdapter = new PreferAdapter(searchModel.getPrefers(), this);
                preferRecycler.setAdapter(preferAdapter);
            } else {
                preferAdapter.setPrefers(searchModel.getPrefers());
                preferAdapter.notifyDataSetChanged();
            }
            preferRecycler.setVisibility(View.VISIBLE);
        } else {
            preferRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 产品列表数据更新到view
     *
     * @param searchModel
     */
    private void bindProducts(SearchModel searchModel) {
        // Collects only this response's rows; they are what the detail and favorite lookups below
        // are sent for.
        rootView2.setVisibility(View.VISIBLE);
        List<Product> recommedProductInModel = new ArrayList<>();
        // Page 1 replaces the list; later pages append to it, so productAdapter, which holds this
        // same list, sees every change.
        if (searchSender.getPageIndex() == 1) {
            products.clear();
        }

        if (searchModel == null) {
            updateResultViews();
        } else {
            //是否有推荐产品
            if (searchModel.getRecommendProducts() != null && searchModel.getRecommendProducts().size() > 0 && searchSender.getPageIndex() == 1) {
                if (searchSender != null && searchSender.isVipUser()) {
                    //显示广告位
                    Product adProduct = new Product();
                    adProduct.setAdSwitch(1);
                    products.add(0, adProduct);
                } else {
                    products.addAll(0, searchModel.getRecommendProducts());
                }
                recommendProducts = searchModel.getRecommendProducts();
                recommedProductInModel.addAll(recommendProducts);
            }
            //加入Product
            if (searchModel.getProducts() != null) {
                products.addAll(searchModel.getProducts());
                recommedProductInModel.addAll(searchModel.getProducts());
            }
            // Rows are marked as viewed with the ids already known, before the adapter draws them.
            updateIsTraced();

            // Arms the one-time load-time trace that fires on the list's next layout.
            pendingTrace = true;
            // The adapter is created once around the products list; after that only
            // notifyDataSetChanged is needed, with the recommendations refreshed on page 1.
            if (productAdapter == null) {
                productAdapter = new ProductAdapter(activity, 1, products, compareText, compareCount, compareUtil, url);
                View bottomViewInnerMsg = rootView.findViewById(R.id.bottom_layer_inner_msg);
                productAdapter.setBottomMsgView((TextView) bottomViewInnerMsg);
                productAdapter.setKeywordListener(this);
                productAdapter.setSearchUrlModel(searchUrlModel);
                productAdapter.setSearchSender(searchSender);
                if (searchSender.getPageIndex() == 1) {
                    productAdapter.setRecommendProducts(searchModel.getRecommendProducts());
                }
                listView.setAdapter(productAdapter);
            } else {
                if (searchSender.getPageIndex() == 1) {
                    productAdapter.setRecommendProducts(searchModel.getRecommendProducts());
                }
                productAdapter.notifyDataSetChanged();
            }

            // Extra rows and viewed ids are requested on page 1 only; their callbacks insert into
            // products later, so row positions can shift after this bind.
            if (searchSender.getPageIndex() == 1) {
                loadPackageLink();
                loadRecommendCity();
                loadTraceIds();
            }
            if (recommedProductInModel.size() != 0) {
                loadProductDetails(recommedProductInModel);
                if (CtripLoginManager.isMemberLogin()) {
                    loadFavorites(recommedProductInModel);
                }
            }


            // Read as (page 1 and fewer than 15 rows) or no rows or a destination name set.
            // Example: page 1 with 12 rows stops load-more, while page 2 with 12 rows keeps it on.
            // The count includes recommended rows.
            if (searchSender.getPageIndex() == 1 && recommedProductInModel.size() < 15 || recommedProductInModel.size() == 0 || !TextUtils.isEmpty(searchSender.getDestName())) {
                listView.onAllLoaded();
            } else {
                listView.onLoadMoreComplete();
            }

        }

    }

    /**
     * 判断列表是否有数据
     *
     * @return
     */
    private boolean hasProducts() {
        // Counts every row, including inserted package link, city and ad rows.
        return (products.size() > 0);
    }

    /**
     * 控制筛选条件、统计数、打搜索开关
     */
    private void updateResultViews() {
        if (hasProducts()) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            filterBottomLayout.setVisibility(View.VISIBLE);
            searchTipLayout.setVisibility(View.VISIBLE);
            // The tip row is hidden when the keyword parses as an integer; the parsed value is
            // only a test and a parse failure leaves the tip visible.
            try {
                int keyWords = Integer.valueOf(searchUrlModel.kwd).intValue();
                searchTipLayout.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            //列表真正地搜索行为
            if (searchSender.getPageIndex() == 1) {
                SearchTrackUtil.traceHasResult(searchUrlModel, searchSender);
                SearchTrackUtil.traceSearchFilter(searchUrlModel, searchSender);
            }

            refreshNavBar(searchModel.getTotal(), true);
        } else {
            // With no rows the empty state takes over and the optional parts start hidden; one of
            // the branches below shows the part that applies.
            filterBottomLayout.setVisibility(View.INVISIBLE);
            searchTipLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            tipAction.setVisibility(View.GONE);
            nearbyLayout.setVisibility(View.GONE);
            filterTagContainer.setVisibility(View.GONE);

            // An empty result with an active filter shows the removable filter tags. Without a
            // filter, non-"around" searches look for nearby cities and "around" searches ask for a
            // count across the broader search.
            if (searchSender.getFilter().hasFilter()) {
                showFilterTags();
                refreshNavBar(searchModel.getTotal(), true);
            } else {
                if (!searchUrlModel.searchtype.equals("around")) {
                    loadNearbyCities();
                } else {
                    //搜索周边游
                    searchSender.fetchTotalCount(new BaseSender.CountCallback<Integer>() {
                        @Override
                        public void onResult(boolean success, final Integer backmodel) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // A positive count offers a link that rewrites the url to
                                    // search type "all" with the curtab and tab values shown,
                                    // opens it and closes this activity. With a zero or failed
                                    // count only the generic empty message appears.
                                    if (success && backmodel != null && backmodel.intValue() > 0) {
                                        tipAction.setVisibility(View.VISIBLE);
                                        tipAction.setText("去看看度假产品吧");
                                        tipText.setText("没有找到符合条件的“" + searchSender.getCityName() + "-" + searchUrlModel.kwd + "”的周边游产品");
                                        tipAction.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (url != null && url.contains("searchtype=around")) {
                                                    String current = url;
                                                    current = UrlUtil.replaceParam(current, "searchtype", "all");
                                                    current = UrlUtil.replaceParam(current, "curtab", "126");
                                                    current = UrlUtil.replaceParam(current, "tab", "126");

                                                    CtripH5Manager.openUrl(activity, current, null);
                                                    activity.finish();
                                                }
                                            }
                                        });
                                    } else {
                                        tipText.setText("没有找到符合条件的产品\n" +
                                                "请修改条件或尝试其他搜索");
                                    }
                                }
                            });
                        }
                    }, true);
                }
                refreshNavBar(searchModel.getTotal(), false);
            }
            //无筛列表真正地搜索行为
            if (searchSender.getPageIndex() == 1) {
                SearchTrackUtil.traceNoResult(searchUrlModel, searchSender);
                SearchTrackUtil.traceSearchFilter(searchUrlModel, searchSender);
            }
        }
    }

    /**
     * 控制筛选条件
     */
    private void showFilterTags() {
        // Every tag shares these wrap-content params with 5 px right and bottom margins.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams.rightMargin = 5;
        layoutParams.bottomMargin = 5;
        filterTagContainer.setVisibility(View.VISIBLE);
        filterTagLayout.removeAllViews();
        // The live filter of searchSender is captured, so tag clicks edit the running query
        // directly.
        final Filtered filtered = searchSender.getFilter();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String tags name the built-in fields. Parameter tags hold a ParameterFiltered,
                // whose cast to String throws a ClassCastException, which sends them into the
                // catch branch below.
                try {
                    String type = (String) v.getTag();
                    if ("Sort".equals(type)) {
                        // 8 is the sort value for which no sort tag is drawn, so setting it
                        // removes the sort tag on the next render.
                        filtered.setSort(8);
                    } else if ("MaxPrice".equals(type)) {
                        filtered.setMaxPrice(null);
                        filtered.setMinPrice(null);
                    } else if ("EndDate".equals(type)) {
                        filtered.setBeginDate(null);
                        filtered.setEndDate(null);
                    } else if ("Promotion".equals(type)) {
                        filtered.setPromotion(0);
                    }
                } catch (Exception e) {
                    ParameterFiltered parameterFiltered = (ParameterFiltered) v.getTag();
                    if (!parameterFiltered.getType().equals("OnSale")) {
                        for (ParameterItem parameterItem : parameterFiltered.getItems()) {
                            // Tag text adds fixed prefixes or suffixes around the item text, so
                            // the item is matched by containment and the first match is removed.
                            if (((ReduceFilterView) v).getText().contains(parameterItem.getText())) {
                                parameterFiltered.getItems().remove(parameterItem);
                                break;
                            }
                        }
                    } else {
                        //清除选中项
                        parameterFiltered.setItems(null);
                    }
                }
                // Any removal restarts from page 1 with a progress dialog; with reConfig false no
                // history is saved for this change.
                searchSender.setPageIndex(1);
                loadSearchData(true, false);
            }
        };
        //排序
        if (filtered.getSort() != 8) {
            ReduceFilterView reduceFilterView = new ReduceFilterView(activity);
            for (Sort sort : Sort.values()) {
                if (sort.getSortId() == filtered.getSort()) {
                    reduceFilterView.setText(sort.getName());
                    reduceFilterView.setTag("Sort");
                    reduceFilterView.setOnClickListener(listener);
                    filterTagLayout.addView(reduceFilterView, layoutParams);
                }
            }
        }
        //价格
        if (filtered.getMaxPrice() != null || filtered.getMinPrice() != null) {
            ReduceFilterView reduceFilterView = new ReduceFilterView(activity);
            if (filtered.getMaxPrice() != null && filtered.getMinPrice() != null) {
                reduceFilterView.setText(filtered.getMinPrice() + "元-" + filtered.getMaxPrice() + "元");
            } else {
                if (filtered.getMaxPrice() == null && filtered.getMinPrice() != null) {
                    reduceFilterView.setText(filtered.getMinPrice() + "元以上");
                } else if (filtered.getMaxPrice() != null && filtered.getMinPrice() == null) {
                    reduceFilterView.setText(filtered.getMaxPrice() + "元以下");
                }
            }
            reduceFilterView.setTag("MaxPrice");
            reduceFilterView.setOnClickListener(listener);
            filterTagLayout.addView(reduceFilterView, layoutParams);
        }
        //日期
        if (filtered.getBeginDate() != null || filtered.getEndDate() != null) {
            ReduceFilterView reduceFilterView = new ReduceFilterView(activity);
            if (filtered.getBeginDate() != null && filtered.getEndDate() != null) {
                reduceFilterView.setText(filtered.getBeginDate() + "至" + filtered.getEndDate() + "出发");
            } else {
                if (filtered.getBeginDate() != null && filtered.getEndDate() == null) {
                    reduceFilterView.setText("最早" + filtered.getBeginDate() + "出发");
                } else if (filtered.getBeginDate() == null && filtered.getEndDate() != null) {
                    reduceFilterView.setText("最晚" + filtered.getEndDate() + "出发");
                }
            }
            reduceFilterView.setTag("EndDate");
            reduceFilterView.setOnClickListener(listener);
            filterTagLayout.addView(reduceFilterView, layoutParams);
        }
        //优惠促销
        if (filtered.getPromotion() != null && filtered.getPromotion() != 0) {
            ReduceFilterView reduceFilterView = new ReduceFilterView(activity);
            reduceFilterView.setText("只看优惠促销");
            reduceFilterView.setTag("Promotion");
            reduceFilterView.setOnClickListener(listener);
            filterTagLayout.addView(reduceFilterView, layoutParams);
        }
        //其他
        for (ParameterFiltered parameterFiltered : filtered.getFiltered()) {
            if (parameterFiltered.getItems() != null) {
                for (ParameterItem parameterItem : parameterFiltered.getItems()) {
                    ReduceFilterView reduceFilterView = new ReduceFilterView(activity);
                    try {
                        if (TextUtils.equals(parameterFiltered.getType(), FilterEnum.OnSale.getShortType())) {
                            reduceFilterView.setText("只看限时特卖");
                        } else if (TextUtils.equals(parameterFiltered.getType(), FilterEnum.SaleDepartureStat.getShortType())) {
                            reduceFilterView.setText(parameterItem.getText() + "出发");
                        } else if (TextUtils.equals(parameterFiltered.getType(), FilterEnum.NewDestinationNavIDs.getShortType()) || TextUtils.equals(parameterFiltered.getType(), FilterEnum.ProductDistrict.getShortType())) {
                            reduceFilterView.setText("途径" + parameterItem.getText());
                        } else {
                            reduceFilterView.setText(parameterItem.getText());
                        }
                    } catch (Exception e) {
                    }
                    reduceFilterView.setTag(parameterFiltered);
                    reduceFilterView.setOnClickListener(listener);
                    filterTagLayout.addView(reduceFilterView, layoutParams);
                }
            }
        }
    }

    private void loadNearbyCities() {
        // Nearby cities are looked up by sale city, start city and tab; an empty or failed result
        // keeps the block hidden.
        NearbySender nearbySender = new NearbySender(searchUrlModel.salecity, searchUrlModel.scity, searchUrlModel.tab);
        nearbySender.fetch(new BaseSender.CountCallback<List<HashMap>>() {
            @Override
            public void onResult(boolean success, final List<HashMap> backmodel) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (success && backmodel != null && backmodel.size() > 0) {
                            nearbyLayout.setVisibility(View.VISIBLE);
                            NearbyAdapter cityAdapter = new NearbyAdapter(activity, 1, backmodel, url, searchUrlModel);
                            cityGrid.setAdapter(cityAdapter);
                        } else {
                            nearbyLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * The callback does not use the returned list; on success it only redraws the adapter.
     */
    private void loadProductDetails(List<Product> products) {
        SearchDetailSender sender = new SearchDetailSender(searchUrlModel, products);
        sender.fetch(new BaseSender.CountCallback<List<Product>>() {
            @Override
            public void onResult(boolean success, List<Product> backmodel) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (success && backmodel != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    productAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Only rows passed in are checked; a successful answer just redraws the list.
     */
    private void loadFavorites(List<Product> products) {
        MyFavoritesSender sender = new MyFavoritesSender(products);
        sender.fetch(new BaseSender.CountCallback<List<Product>>() {
            @Override
            public void onResult(boolean success, List<Product> backmodel) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success && backmodel != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Re-checks favorites for every row currently in the list, not just the last page.
     */
    public void updateMyFavorites() {
        loadFavorites(products);
    }

    /**
     * 查询套餐
     */
    private void loadPackageLink() {
        // Package links are requested only for the three tab ids listed.
        if (currentTab == 126 || currentTab == 2 || currentTab == 65536) {
            PackageLinkSender sender = new PackageLinkSender(searchUrlModel.kwd, activity, searchUrlModel);
            sender.fetch(new BaseSender.CountCallback<PackageLink>() {
                @Override
                public void onResult(boolean success, final PackageLink packageLink) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (success) {
                                if (packageLink != null) {
                                    // With rows present the link becomes the first row, which
                                    // getShareContent checks for. With no rows it fills the
                                    // separate package link view, bound through ProductAdapter's
                                    // ViewHolder when the adapter exists.
                                    if (hasProducts()) {
                                        Product product = new Product();
                                        product.setPackageLink(packageLink);
                                        products.add(0, product);
                                        productAdapter.notifyDataSetChanged();
                                    } else {
                                        packageLinkView.setVisibility(View.VISIBLE);
                                        final PackageLink p = packageLink;
                                        packageLinkView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                openPackageLink(p);
                                            }
                                        });
                                        ProductAdapter.ViewHolder vh = new ProductAdapter.ViewHolder(packageLinkView);
                                        if (productAdapter != null && p != null) {
                                            productAdapter.bindPackageLink(vh, p);
                                        }


                                    }
                                }
                            }
                        }
                    });
                }
            });
        }


    }

    /**
     * 插入含有rCity的Product
     */
    private void loadRecommendCity() {
        // Recommended cities are requested only for the two tab ids listed.
        if (currentTab == 64 || currentTab == 512) {
            RecommendCitySender sender2 = new RecommendCitySender(searchUrlModel.salecity, searchUrlModel.kwd);
            sender2.fetch(new BaseSender.CountCallback<Map<String, Object>>() {
                @Override
                public void onResult(boolean success, final Map<String, Object> backmodel) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (success) {
                                if (backmodel != null) {
                                    Product product = new Product();
                                    product.setrCity(backmodel);
                                    try {
                                        int allRp = 0;
                                        if (searchModel != null && searchModel != null &&
                                                searchModel.getRecommendProducts() != null) {
                                            allRp = searchModel.getRecommendProducts().size();
                                        }
                                        // The city row goes after the first 10 normal rows,
                                        // skipping the recommendations. Example: 3 recommendations
                                        // and 25 rows put it at index 13; with 12 rows it is
                                        // appended instead.
                                        if (products.size() > 10 + allRp) {
                                            products.add(10 + allRp, product);
                                        } else {
                                            products.add(product);
                                        }
                                        productAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        LogUtil.e(e.getMessage());
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * 查询已浏览过的产品id
     */
    private void loadTraceIds() {
        // Viewed ids are not fetched for the "around" search type, so its rows keep the flags set
        // when opened.
        if (!"around".equals(searchUrlModel.searchtype)) {
            TraceIdSender sender = new TraceIdSender(searchUrlModel.searchtype);
            sender.fetch(new BaseSender.CountCallback<List<Integer>>() {
                @Override
                public void onResult(boolean success, final List<Integer> backmodel) {
                    if (success && backmodel != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The new ids replace the old list and are applied to every row
                                // currently loaded, then the list is redrawn.
                                traceIds = backmodel;
                                updateIsTraced();
                                productAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Compares every row with every viewed id and only sets flags, never clears them. A row stays
     * marked even when its id is no longer returned.
     */
    public void updateIsTraced() {
        if (traceIds != null && traceIds.size() != 0) {
            for (int i = 0; i < products.size(); i++) {
                for (int j = 0; j < traceIds.size(); j++) {
                    if (traceIds.get(j).intValue() == products.get(i).getId()) {
                        products.get(i).setHasTrace(true);
                    }
                }
            }
            // When the recommendations are not all in the list, which is the case when an ad row
            // replaced them, they are flagged separately.
            if (!products.containsAll(recommendProducts)) {
                for (int i = 0; i < recommendProducts.size(); i++) {
                    for (int j = 0; j < traceIds.size(); j++) {
                        if (traceIds.get(j).intValue() == recommendProducts.get(i).getId()) {
                            recommendProducts.get(i).setHasTrace(true);
                        }
                    }
                }
            }

        }
    }


    //--------- Overrider ---------//
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener interface fails fast here. The same context is then cast to
        // SearchActivityV2.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        activity = (SearchActivityV2) context;
        // urlHelper is set here so onCreate's initUrlModel can use it.
        urlHelper = AppPrefs.getInstance(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is cleared; activity stays referenced.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // A preference chip carries its PreferFilter as its tag. A type name that FilterEnum does
        // not know throws, which the catch below swallows, so the tap does nothing.
        if (v.getId() == R.id.tab_filter_text) {
            //查询偏好
            if (activity != null && topBar != null) {
                activity.showTopBar(topBar);
            }
            try {
                PreferFilter preferFilter = (PreferFilter) v.getTag();
                FilterEnum filterEnum = FilterEnum.valueOf(preferFilter.getType());

                List<ParameterItem> items = new ArrayList<>();
                // Tapping a selected chip sends an empty item list, which clears that filter. An
                // unselected chip adds one item per value, all labelled with the chip's name.
                if (!preferFilter.isSelected()) {
                    if (preferFilter.getValues() != null) {
                        for (String key : preferFilter.getValues())
                            items.add(new ParameterItem(key, preferFilter.getName()));
                    }
                }
                searchSender.setParameterFilter(filterEnum.getShortType(), items);
                if (!preferFilter.isSelected()) {
                    //打筛选的开关
                    SearchTrackUtil.tracePreferClick(searchUrlModel, searchSender, preferFilter);
                }
                //从第一页重新查询
                searchSender.setPageIndex(1);
                loadSearchData(true, false);
            } catch (Exception e) {
            }


        } else if (v.getId() == R.id.tab_sort) {
            //排序选项
            if (searchModel != null) {
                // Sort options are rebuilt from the current model every time the tab opens.
                activeTab = 1;
                showFilterTabCotent(sortTab);
                if (searchModel.getOptimalFilters() != null) {
                    configSort(searchModel.getOptimalFilters().get(FilterEnum.Sort.getType()));
                }
            }

        } else if (v.getId() == R.id.tab_way) {
            if (searchModel != null) {
                activeTab = 2;
                showFilterTabCotent((LinearLayout) wayTab.getChildAt(0));
            }

        } else if (v.getId() == R.id.tab_day) {
            if (searchModel != null) {
                activeTab = 3;
                showFilterTabCotent(dayTab);
            }

        } else if (v.getId() == R.id.filter_button) {
            // The filter panel opens only when the model has filters. The host receives this
            // sender and url model so its panel edits the same query.
            if (searchModel != null) {
                if (searchModel != null) {
                    if (searchModel.getFilters() != null) {
                        if (activity != null && topBar != null) {
                            activity.showTopBar(topBar);
                        }
                        showFilterTabCotent(filterButton);
                        listener.onSearchChanged(searchSender, searchUrlModel);
                        //筛选打开埋点
                        SearchTrackUtil.traceFilterOpen(searchUrlModel);
                    }
                }
            }
        } else if (v.getId() == R.id.filter_mask) {
            // Tapping the mask closes every dropdown without searching and collapses only the
            // arrow of activeTab.
            filterMask.setVisibility(View.GONE);
            sortList.setVisibility(View.GONE);
            wayList.setVisibility(View.GONE);
            dayList.setVisibility(View.GONE);
            switch (activeTab) {
                case 1: {
                    FilterAnimator.getInstance().collapse(sortTab.getChildAt(1));
                }
                break;
                case 2: {
                    FilterAnimator.getInstance().collapse(((LinearLayout) wayTab.getChildAt(0)).getChildAt(1));
                }
                break;
                case 3: {
                    FilterAnimator.getInstance().collapse(dayTab.getChildAt(1));
                }
                break;
            }
        } else if (v.getId() == R.id.footprint_text) {
            //足迹
            if (searchUrlModel.searchtype.equals("tour")) {
                CtripH5Manager.openUrl(activity, "/tour/index.html#footprint?deviceId=" + DeviceInfoUtil.getTelePhoneIMEI(), null);
            } else {
                CtripH5Manager.openUrl(activity, "/tour/index.html#tourfootprint?deviceId=" + DeviceInfoUtil.getTelePhoneIMEI(), null);
            }

        } else if (v.getId() == R.id.compare_text) {
            //对比
            try {
                CtripH5Manager.openUrl(activity, "/tour/index.html#compare_list?from_native_list=1&from_native_page=1", null);
            } catch (Exception e3) {
                LogUtil.e("对比", e3);
            }

        } else if (v.getId() == R.id.moveup) {
            //回到顶部
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * The first loop closes a different open dropdown and stops at the first one found; the second
     * toggles the requested one. Example: sort is open and days is tapped, so sort closes and days
     * opens with the mask.
     */
    public void showFilterTabCotent(LinearLayout linearLayout) {
        if (activity != null && topBar != null) {
            activity.showTopBar(topBar);
        }
        filterMask.setVisibility(View.GONE);
        for (int i = 0; i < tabLists.length; i++) {

            if (tabLists[i] != null && tabLists[i].getVisibility() == View.VISIBLE && tabs[i] != linearLayout) {
                //上一个没有关闭，需要上一个先关闭
                tabLists[i].setVisibility(View.GONE);
                FilterAnimator.getInstance().collapse(tabs[i].getChildAt(1));
                break;
            }
        }
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == linearLayout) {
                // The filter button's null slot opens nothing here, and the mask stays hidden.
                if (tabLists[i] != null) {
                    if (tabLists[i].getVisibility() == View.VISIBLE) {
                        tabLists[i].setVisibility(View.GONE);
                        FilterAnimator.getInstance().collapse(tabs[i].getChildAt(1));
                    } else {
                        tabLists[i].setVisibility(View.VISIBLE);
                        filterMask.setVisibility(View.VISIBLE);
                        FilterAnimator.getInstance().expand(tabs[i].getChildAt(1));
                    }
                }
                break;
            }
        }
    }

    public void configSort(final Filter filter) {

        // A new adapter is built on each open, so the list shows the options of the latest model.
        sortAdapter = new FilterAdapter(activity, 1, filter.getItems(), false);
        sortList.setAdapter(sortAdapter);
    }

    /**
     * @param filter
     */
    public void configWay(final Filter filter) {
        // An empty route list hides the route tab and lets the day tab fill the space; otherwise
        // the day tab is fixed at 70 dp.
        wayItems.clear();
        if (filter != null && filter.getItems() != null) {
            wayItems.addAll(filter.getItems());
        }
        if (wayItems.size() == 0) {
            wayTab.setVisibility(View.GONE);
            setDayTabWidth(true);
        } else {
            wayTab.setVisibility(View.VISIBLE);
            setDayTabWidth(false);
            if (wayAdapter == null) {
                wayAdapter = new FilterAdapter(activity, 1, wayItems, true);
                wayList.setAdapter(wayAdapter);
            } else {
                wayAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 根据游玩线路是否隐藏，动态设置天数tab的宽度
     *
     * @param hide
     */
    private void setDayTabWidth(boolean hide) {
        LinearLayout.LayoutParams dayTabLayoutParams = (LinearLayout.LayoutParams) dayTab.getLayoutParams();
        if (hide) {
            // With width 0 and weight 1 the day tab takes the remaining width of its row.
            dayTabLayoutParams.width = 0;
            dayTabLayoutParams.weight = 1;
        } else {
            dayTabLayoutParams.width = DensityUtil.dp2px(activity, 70);
            dayTabLayoutParams.weight = 0;
        }
    }


    public void configDay(final Filter filter) {
        dayItems.clear();
        if (filter != null && filter.getItems() != null) {
            dayItems.addAll(filter.getItems());
        }
        // An empty day list hides the day tab; the adapter is created once and then only notified.
        if (dayItems.size() == 0) {
            dayTab.setVisibility(View.GONE);
        } else {
            dayTab.setVisibility(View.VISIBLE);
            if (dayAdapter == null) {
                dayAdapter = new FilterAdapter(activity, 1, dayItems, false);
                dayList.setAdapter(dayAdapter);
            } else {
                dayAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows of the product list open a detail page; taps in any of the three dropdowns change
        // the query.
        if (parent == listView) {
            Product product = (Product) parent.getAdapter().getItem(position);
            openProduct(product);

        } else {

            if (parent == sortList) {
                Item sortItem = sortAdapter.getItem(position);
                // Tapping the highlighted sort sets 8, the value that showFilterTags treats as no
                // sort; any other entry uses its numeric type as the sort.
                if (sortItem.getIsShowLight() == 1) {
                    searchSender.setSort(8);
                } else {
                    int sort = Integer.valueOf(sortItem.getType()).intValue();
                    searchSender.setSort(sort);
                }
                //点击标签后，更换名称
                sortList.setVisibility(View.GONE);
                FilterAnimator.getInstance().collapse(sortTab.getChildAt(1));
            } else if (parent == wayList) {

                Item wayItem = wayAdapter.getItem(position);
                List<ParameterItem> items = new ArrayList<>();
                // Tapping the highlighted route sends an empty list and clears it; any other entry
                // replaces the choice with that single item.
                if (wayItem.getIsShowLight() == 0) {
                    items.add(new ParameterItem(wayItem.getType(), wayItem.getName()));
                }
                // If the item has no usable filter enum the method returns early, with no search
                // and the dropdown still open.
                try {
                    searchSender.setParameterFilter(wayItem.getFilterEnum().getShortType(), items);
                } catch (Exception e) {
                    return;
                }
                //点击标签后，更换名称
                wayList.setVisibility(View.GONE);
                FilterAnimator.getInstance().collapse(((LinearLayout) wayTab.getChildAt(0)).getChildAt(1));

            } else if (parent == dayList) {
                Item dayItem = dayAdapter.getItem(position);
                List<ParameterItem> items = new ArrayList<>();
                if (dayItem.getIsShowLight() == 0) {
                    items.add(new ParameterItem(dayItem.getType(), dayItem.getName()));
                }
                try {
                    searchSender.setParameterFilter(dayItem.getFilterEnum().getShortType(), items);
                } catch (Exception e) {
                    return;
                }
                FilterAnimator.getInstance().collapse(dayTab.getChildAt(1));
                //点击标签后，更换名称
                dayList.setVisibility(View.GONE);
            }
            // Every dropdown pick restarts at page 1 with a dialog and reConfig true, so it is
            // traced and saved as history.
            searchSender.setPageIndex(1);
            filterMask.setVisibility(View.GONE);
            loadSearchData(true, true);
        }
    }

    /**
     * 进入详情页
     *
     * @param product
     */
    private void openProduct(final Product product) {
        // Click type sent with "around" click reports; the switch below overrides it for some
        // product types.
        int clickType = 4;
        // Package link rows open their link. City and ad rows, which have rCity or adSwitch set,
        // open nothing.
        if (product.getPackageLink() != null) {
            openPackageLink(product.getPackageLink());
        } else if (product.getrCity() == null && product.getAdSwitch() == null) {
            //是否已经访问过，被标记为访问
            product.setHasTrace(true);
            productAdapter.notifyDataSetChanged();
            String url;
            // The sale city must parse as an integer; otherwise this throws before anything opens.
            int salecity = Integer.valueOf(searchUrlModel.salecity);
            // The product type chooses the URL builder and the click type; types not listed use
            // the standard detail URL.
            switch (product.getType()) {
                case -4: {
                    url = ProductUrlBuilder.buildFreeTravelUrl(salecity, product.getDepartureCityId(), product.getId(), searchUrlModel.kwd);
                    clickType = 16;
                }
                break;
                case -2: {
                    url = ProductUrlBuilder.buildScenicUrl(product.getId());
                    clickType = 64;
                }
                break;
                case 1:
                case 2:
                case 4:
                case 2048:
                case 4096:
                case 65536: {
                    url = ProductUrlBuilder.buildDetailUrl(product.getId(), salecity, product.getDepartureCityId());
                }
                break;
                case 128:
                case 256: {
                    url = ProductUrlBuilder.buildFlightUrl(product.getId());
                    clickType = 32;
                }
                break;
                case 1024: {
                    url = ProductUrlBuilder.buildGroupUrl(product.getId());
                    clickType = 128;
                }
                break;
                case 8192: {
                    url = ProductUrlBuilder.buildDetailUrl(product.getId(), salecity, product.getDepartureCityId());
                    clickType = 8;
                }
                break;
                default: {
                    url = ProductUrlBuilder.buildDetailUrl(product.getId(), salecity, product.getDepartureCityId());
                }
                break;

            }
            // Only "around" searches report the click; the result is only logged.
            if (product != null && searchUrlModel.searchtype.equals("around")) {
                ProductClickSender sender = new ProductClickSender(product.getId(), product.getDepartureCityId(), searchUrlModel.salecity
                        , searchUrlModel.searchtype, product.getBuType(), clickType);
                sender.fetch(new BaseSender.CountCallback<Integer>() {
                    @Override
                    public void onResult(boolean success, Integer backmodel) {
                        if (success) {
                            if (backmodel.intValue() == 1) {
                                LogUtil.d("添加浏览成功");
                            }
                        }
                    }
                });
            }
            //全景标签
            if ((product.getId() == 52165 || product.getId() == 5521) && AbTestManager.isEnabled()) {
                String departCityName = "";
                String destCityName = "";
                if (product.getProductDetail() != null && product.getProductDetail().getDepartureCityName() != null) {
                    departCityName = product.getProductDetail().getDepartureCityName();
                    destCityName = product.getId() == 52165 ? "三亚" : "香港";
                }
                String H5Url = H5UrlBuilder.build(departCityName, destCityName, 1);
                CtripH5Manager.openUrl(activity, H5Url, null);
            } else {
                // Every other product is saved to recent views before its detail URL opens.
                RecentViewUtil.save(product);
                LogUtil.d("跳转详情的URL：" + url);

                CtripH5Manager.openUrl(activity, url, null, true);
            }


            //打开详情的开关
            SearchTrackUtil.traceProductClick(searchUrlModel, product, searchSender);
        }
    }

    private void openPackageLink(PackageLink packageLink) {
        // Only the "Native" entry of the link map is opened; without it the tap does nothing.
        Map<String, String> url = packageLink.getURL();
        if (url != null && url.containsKey("Native")) {
            String nativeUrl = url.get("Native");
            CtripH5Manager.openUrl(activity, nativeUrl, null);
        }
    }

    /**
     * 顶部导航栏搜索框
     *
     * @param keyword
     */
    @Override
    public void setData(String keyword) {
        try {
            // The keyword replaces the current kwd value, matched in raw form first and
            // URL-encoded form second. If kwd is absent, it is appended. Example:
            // "...&kwd=abc&issrch=1&filter=x" with keyword "xyz" becomes "...&kwd=xyz&issrch=0".
            // The new keyword is inserted URL-encoded. Any exception leaves the page as it is.
            String old = new String(url);
            String new_url = old;
            if (new_url.contains("kwd=")) {
                if (new_url.indexOf("kwd=" + searchUrlModel.kwd) >= 0) {
                    new_url = new_url.replace("kwd=" + searchUrlModel.kwd, "kwd=" + URLEncoder.encode(keyword));
                } else {
                    new_url = new_url.replace("kwd=" + URLEncoder.encode(searchUrlModel.kwd), "kwd=" + URLEncoder.encode(keyword));
                }
            } else {
                //kwd在原始url后面
                new_url = new_url + "&kwd=" + URLEncoder.encode(keyword);
            }
            // A poid parameter with the model's poid value is emptied but keeps its key.
            new_url = new_url.replace("poid=" + searchUrlModel.poid, "poid=");
            if (new_url.contains("issrch=1")) {
                new_url = new_url.replace("issrch=1", "issrch=0");
            }
            if (new_url.contains("&filter=")) {
                new_url = new_url.replace("&filter=" + searchUrlModel.filter, "");
            }
            // The edited url opens as a new page and this activity finishes, rather than the list
            // reloading in place.
            CtripH5Manager.openUrl(activity, new_url, null);
            activity.finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadMore() {
        // After a 500 ms delay the page index goes up by one; loadingMore lets a failed request
        // move it back.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchSender.setPageIndex(searchSender.getPageIndex() + 1);
                loadingMore = true;
                loadSearchData(false, false);
            }
        }, 500);
    }

    @Override
    public void OnRefresh() {
        // The page index is not reset, so the response comes from the current page and only
        // rebinds the chips.
        refreshing = true;
        loadSearchData(false, false);
    }


    /**
     * onSearchChanged fires when the filter panel opens; onScrolled receives each accepted scroll
     * delta with the top bar to move.
     */
    public interface OnFragmentInteractionListener {
        public void onSearchChanged(SearchSender sender, SearchURLModel model);

        public void onScrolled(int delta, RelativeLayout relativeLayout);
    }

    /**
     * 请求后台数据
     *
     * @param type
     */
    public void loadView(boolean type) {

        // The first visit of a non-default tab starts its request after 150 ms and sets startTime
        // there for the load-time trace. Later visits reload only when type is true.
        if (firstLoad && !defaultTab) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTime = System.currentTimeMillis();
                    loadSearchData(false, false);
                }
            }, 150);
        } else if (type) {
            loadSearchData(true, false);
        }

        // The compare count is refreshed on every visit, even without a reload.
        List<String> ids = compareUtil.getProductIds();
        if (ids != null && ids.size() > 0 && compareText != null) {
            compareText.setVisibility(View.VISIBLE);
            compareCount.setVisibility(View.VISIBLE);
            compareCount.setText(ids.size() + "");
        } else {
            compareText.setVisibility(View.INVISIBLE);
            compareCount.setVisibility(View.GONE);
        }
        if (searchModel != null) {
            refreshNavBar(searchModel.getTotal(), true);
        }
        // The page view is logged with the activity's current page code whenever one has been
        // recorded before.
        if (!TextUtils.isEmpty(pageCode)) {
            CtripActionLogUtil.logPage(activity.getPageCode());
        }
    }

    /**
     * 更新导航搜索栏
     */
    public void refreshNavBar(int num, boolean hasFilter) {

        // The nav bar is created once from the first search type and tab, then updated with the
        // total and filter state.
        if (navBarView == null) {
            navBarView = new NavBarView(activity, searchUrlModel.searchtype, this, searchUrlModel.tab);
        }
        navBarView.update(searchUrlModel.searchtype, currentTab + "", searchUrlModel.kwd, num, hasFilter);
    }

    /**
     * 获取产品分享数据
     *
     * @return
     */
    public ArrayList<Map<String, String>> getShareContent() {
        String ImageUrl = "//pic.cdn.example/vacation_v2/h5/group_travel/pic_none.png";

        try {
            // With a package link in the first row, the image comes from the second row. An empty
            // list or missing details throw, and the default image stays.
            if (products.get(0).getPackageLink() != null) {
                ImageUrl = products.get(1).getProductDetail().getProductImage();
            } else {
                ImageUrl = products.get(0).getProductDetail().getProductImage();
            }
        } catch (Exception e) {

        }

        String title = searchUrlModel.kwd + "旅游线路精选";
        // The share link reuses the url's query. curtab is rewritten per search type and the from
        // parameter is removed.
        String path = Uri.parse(url).getEncodedQuery();
        if (path == null) {
            path = "";
        }
        if ("all".equals(searchUrlModel.searchtype)) {
            path = path.replace("curtab=" + searchUrlModel.curtab, "curtab=126");
        } else if ("tour".equals(searchUrlModel.searchtype) || "around".equals(searchUrlModel.searchtype)) {
            path = path.replace("curtab=" + searchUrlModel.curtab, "curtab=64");
        } else {
            path = path.replace("curtab=" + searchUrlModel.curtab, "curtab=2");
        }
        if (path.contains("&from=")) {
            path = path.replace("&from=" + searchUrlModel.from, "");
        }
        String shareLink = ConfigManager.getInstance().getH5Host() + ("vacations/tour/list?" + path);
        // The FAT environment shares a link on a fixed test host; any other environment uses the
        // configured H5 host.
        String sLink = "FAT".equals(ConfigManager.getInstance().getEnv()) ? "http://m.fat67.qa.test.example/webapp/" + ("vacations/tour/list?" + path) : shareLink;

        final Map<String, String> model = new HashMap<>();
        model.put("shareType", "Default");
        model.put("imageUrl", ImageUrl);
        model.put("title", title);
        model.put("text", "这些线路太超值了，快来看看");
        model.put("linkUrl", sLink);
        ArrayList<Map<String, String>> ret = new ArrayList<>();
        ret.add(model);
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter gets the current compare ids, or an empty list when there are none, so rows
        // redraw their compare state after returning from other pages.
        List<String> ids = compareUtil.getProductIds();
        if (ids != null && ids.size() > 0 && compareText != null) {
            compareText.setVisibility(View.VISIBLE);
            compareCount.setVisibility(View.VISIBLE);
            compareCount.setText(ids.size() + "");
        } else {
            ids = new ArrayList<String>();
            compareText.setVisibility(View.INVISIBLE);
            compareCount.setText("0");
            compareCount.setVisibility(View.GONE);
        }
        if (productAdapter != null) {
            productAdapter.setCompareIds(ids);
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据统计
     *
     * @param boo
     * @param isNetError
     */
    private void trackPage(boolean boo, boolean isNetError) {
        // The page is traced on every call but logged only when its code differs from the previous
        // call. Example: two calls with the same code log it once.
        SearchTrackUtil.tracePage(searchUrlModel, activity, boo, isNetError);
        pageCode = activity.getPageCode();
        if (!pageCode.equals(lastPageCode)) {
            CtripActionLogUtil.logPage(pageCode);
        }
        lastPageCode = activity.getPageCode();
    }

    /**
     * 设置列表头部的顶部padding
     * 顶部tab高、偏好高
     */
    private void updateHeaderPadding() {
        // The tagged list header is pushed below the top bar plus 17 dp, and 40 dp more when the
        // chip row is visible. Example: a visible bar gives 93 dp + 17 dp + 40 dp = 150 dp with
        // the chips and the tip shown.
        int height = 0;
        if (preferRecycler.getVisibility() == View.VISIBLE) {
            height = 40;
        }
        View tipView = listView.findViewWithTag("cttour_headview");
        int topPadding = computeTopPadding();
        tipView.setPadding(listView.getPaddingLeft(), topPadding + DensityUtil.dp2px(activity, 17 + height), tipView.getPaddingRight(), tipView.getPaddingBottom());
    }

    /**
     * Starts at 93 dp when the activity's optimal bar is visible, 50 dp when it is hidden, and 0
     * when the bar is missing, then subtracts 45 dp when the tip row is gone. Example: hidden bar
     * and no tip give 50 - 45 = 5 dp.
     */
    private int computeTopPadding() {
        int topPadding = 0;
        if (activity != null) {
            RelativeLayout barLayout = (RelativeLayout) activity.findViewById(R.id.search_optimal_bar);
            if (barLayout != null) {
                if (barLayout.getVisibility() == View.VISIBLE) {
                    topPadding += DensityUtil.dp2px(activity, 93);
                } else {
                    topPadding += DensityUtil.dp2px(activity, 50);
                }
            }
            if (searchTipLayout.getVisibility() == View.GONE) {
                topPadding -= DensityUtil.dp2px(activity, 25 + 20);
            }
        }
        return topPadding;
    }
}
