/*
 * Shows one tab of tour search results and keeps the list, the quick-filter tabs and the
 * empty-state views in step with a shared SearchSender. onCreate builds url and searchUrlModel
 * from the arguments, and onCreateView binds views. onActivityCreated then either renders the
 * result passed in for the default tab or waits for loadView to start loadSearchData. Each
 * successful response is posted to the UI thread and flows through applyResult into
 * renderProducts, renderPrefers, refreshResultView and updateFilterLabels. After that, side
 * requests (details, prices, favorites, trace ids, package link, sale city) mutate the shared
 * products list and notify productAdapter. Filter changes edit searchSender's filters, reset the
 * page index to 1 and reload, while filterSender only refreshes the way and day option lists.
 */
package ctrip.android.tour.search.view;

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
import ctrip.android.tour.business.config.AppConfig;
import ctrip.android.tour.business.component.CTTourRefreshListview;
import ctrip.android.tour.business.component.CityGridView;
import ctrip.android.tour.business.component.FlowLayout;
import ctrip.android.tour.business.component.MaxHeightView;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.search.NavBarController;
import ctrip.android.tour.search.adapter.CityAdapter;
import ctrip.android.tour.search.adapter.FilterOptionAdapter;
import ctrip.android.tour.search.adapter.PreferAdapter;
import ctrip.android.tour.search.adapter.ProductAdapter;
import ctrip.android.tour.search_native.enu.FilterEnum;
import ctrip.android.tour.search_native.enu.Sort;
import ctrip.android.tour.search.model.Filter;
import ctrip.android.tour.search.model.Item;
import ctrip.android.tour.search.model.PackageLink;
import ctrip.android.tour.search.model.PreferFilter;
import ctrip.android.tour.search.model.Product;
import ctrip.android.tour.search.model.SearchModel;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.search.requestmodel.Filtered;
import ctrip.android.tour.search.requestmodel.ParameterFiltered;
import ctrip.android.tour.search.requestmodel.ParameterItem;
import ctrip.android.tour.search.sender.DestinationSender;
import ctrip.android.tour.search.sender.MyFavoritesSender;
import ctrip.android.tour.search.sender.PackageLinkSender;
import ctrip.android.tour.search.sender.ProductClickSender;
import ctrip.android.tour.search.sender.Proinfo4dynamicSender;
import ctrip.android.tour.search.sender.RecommendSender;
import ctrip.android.tour.search.sender.SearchDetailSender;
import ctrip.android.tour.search.sender.SearchSender;
import ctrip.android.tour.search.sender.TraceIdSender;
import ctrip.android.tour.search_native.util.CompareUtil;
import ctrip.android.tour.search.util.DetailUrlUtil;
import ctrip.android.tour.search.util.FilterAnimUtil;
import ctrip.android.tour.search_native.util.FilterHistoryUtil;
import ctrip.android.tour.search.util.ProductUtil;
import ctrip.android.tour.search.util.SearchTrackUtil;
import ctrip.android.tour.search.util.SearchTypeUtil;
import ctrip.android.tour.search.view.widget.ReduceFilterView;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.UrlUtils;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogType;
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
 * Acts as click handler for tabs, buttons and preference chips, as item handler for the result
 * list and the three option lists, and as load-more and pull-refresh listener. onAttach requires
 * the host to implement OnFragmentInteractionListener and to be a SearchActivityV2, because it
 * casts the context to both.
 */
public class SearchFragment
        extends CtripBaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        CTTourRefreshListview.OnLoadMoreListener, CTTourRefreshListview.IOnRefreshListener,
        ProductAdapter.ProductClickListener {

    private View rootView;
    private CTTourRefreshListview refreshListView;
    private CtripLoadingLayout loadingLayout;
    private RecyclerView recyclerView;
    /**
     * Set in onAttach and cleared in onDetach; onScroll and the filter tab click call it to move
     * the header and to open the host's filter screen.
     */
    private OnFragmentInteractionListener listener;
    private SearchActivityV2 activity;

    /**
     * searchModel is the result passed in the arguments, used only by the default tab;
     * currentModel is the latest successful result and stays null until one arrives, so tab clicks
     * return early before then.
     */
    SearchModel searchModel;
    SearchModel currentModel;
    public static final String CURRENT_TAB = "currentTab";
    public static final String DEFALUT_TAB = "defalutTab";
    public static final String SEARCH_INFO = "searchInfo";
    public static final String URL = "url";
    public static final String URL_MODEL = "urlModel";
    /**
     * Read from the arguments and written into the url's tab parameter; its value also decides
     * whether loadPackageLink (126, 2, 65536) and loadSaleProduct (64, 512) send anything.
     */
    private int currentTab;
    private boolean defaultTab = false;
    private String url;
    SearchURLModel searchUrlModel;
    AppPrefs localCacheUtil;
    /**
     * Stays true until applyResult finishes once; while true, loadSearchData shows the full
     * loading layout, and a failure shows a retry error page instead of only a toast.
     */
    private boolean firstLoad = true;
    /**
     * renderProducts sets needLogPerf on every render, but firstLoadPending lets the layout
     * listener report first-screen time only once per fragment.
     */
    private boolean needLogPerf = false;
    private boolean firstLoadPending = true;
    /**
     * Backing list of productAdapter, which keeps this same reference; besides real products it
     * can hold synthetic rows (ad placeholder, around hint, package link, recommended city), so
     * its size is not the product count.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Recommendations of the last page-1 result, kept apart so updateIsTraced can mark them even
     * when they are not in products.
     */
    private List<Product> recommendProducts = new ArrayList<>();
    CompareUtil compareUtil;
    ProductAdapter productAdapter;
    PreferAdapter preferAdapter;
    /**
     * Scroll distance measured on the previous onScroll; the difference to the new distance is the
     * delta passed to onHeaderScroll.
     */
    private int lastScrollY = 0;

    View headerView;
    RelativeLayout headerContainer;

    private LinearLayout sortTab;
    private LinearLayout wayTab;
    private LinearLayout dayTab;
    private LinearLayout filterTab;

    private LinearLayout filterPanel;

    private ListView sortListView;
    private ListView wayListView;
    private ListView dayListView;

    LinearLayout[] filterTabs;
    ListView[] filterListViews;

    private LinearLayout kwdBar;
    private LinearLayout resultBar;
    private TextView compareButton;
    private TextView compareCount;
    private TextView footprintButton;
    private ImageView scrollTopButton;

    FilterOptionAdapter sortAdapter;
    FilterOptionAdapter wayAdapter;
    FilterOptionAdapter dayAdapter;

    NavBarController navBarController;

    private View emptyView;
    private TextView emptyText;
    private LinearLayout hotCityLayout;
    private MaxHeightView filterScrollView;
    private FlowLayout filterFlow;
    private CityGridView cityGrid;

    private View packageLinkView;

    private long startTime;


    /**
     * Which drop-down was opened last (1 sort, 2 way, 3 day); a click on the dim panel uses it to
     * collapse the matching arrow.
     */
    private int selectedTab;

    /**
     * searchSender holds the page index and the active filters for the visible list; filterSender
     * is a second instance so that option-list refreshes never change those.
     */
    SearchSender searchSender;
    SearchSender filterSender;

    /**
     * Recomputed in onScroll: false when fewer products exist than rows on screen.
     */
    boolean hasMore = true;
    CtripBaseDialogFragmentV2 progressDialog;
    /**
     * Product ids returned by TraceIdSender; updateIsTraced sets hasTrace on matching rows.
     */
    private List<Integer> traceIds = new ArrayList<>();

    /**
     * Filled in place by configWay and configDay, because wayAdapter and dayAdapter keep these
     * same list objects and only need notifyDataSetChanged.
     */
    List<Item> wayItems = new ArrayList<>();
    List<Item> dayItems = new ArrayList<>();

    /**
     * When set, a successful response only refreshes the preference strip; the product list is
     * left as is. It is cleared again on both success and failure.
     */
    boolean refreshFromTop = false;// 是否下拉刷新
    /**
     * Set by onLoadMore; loadSearchData captures and clears it so that a failed next-page request
     * can roll the page index back.
     */
    private boolean loadingMore = false;

    /**
     * pageTag is the last page name built by logPageView; lastPageTag suppresses logging the same
     * name twice in a row.
     */
    private String pageTag = "";
    private String lastPageTag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is read and url and searchUrlModel stay null. onAttach runs
        // before onCreate, so localCacheUtil is already set when initUrl passes it on.
        if (getArguments() != null) {
            currentTab = getArguments().getInt(CURRENT_TAB);
            defaultTab = getArguments().getBoolean(DEFALUT_TAB, false);
            searchModel = (SearchModel) getArguments().getSerializable(SEARCH_INFO);
            url = getArguments().getString(URL);
            searchUrlModel = (SearchURLModel) getArguments().getSerializable(URL_MODEL);
            if (defaultTab) {
                // Only the default tab receives a start time from the host; the other tabs restart
                // it in loadView on their first showing.
                startTime = getArguments().getLong("startTime");
            }
            initUrl();
        }
    }


    /**
     * When not the default tab, the url is pinned to the current tab with issrch 0 and an
     * empty filter, and searchUrlModel is rebuilt from it. As the default tab, url and searchUrlModel
     * are kept as passed.
     */
    private void initUrl() {
        UrlUtils.splitQuery(url);
        if (!defaultTab) {
            // Each replaceParam rewrites one query parameter, so a url opened on another tab
            // reloads unfiltered on this fragment's own tab, and its model is rebuilt from the
            // rewritten query.
            url = UrlUtils.replaceParam(url, "tab", currentTab + "");
            url = UrlUtils.replaceParam(url, "issrch", "0");
            url = UrlUtils.replaceParam(url, "filter", "");
            Map<String, String> params = UrlUtils.splitQuery(url);
            searchUrlModel = new SearchURLModel();
            searchUrlModel.initData(params, localCacheUtil);
        }
        LogUtil.d("搜索url" + url);
        LogUtil.d("搜索searchURLModel" + searchUrlModel);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.test_fragment_search, container, false);
        // bindViews must run here, before onActivityCreated, because initSearch may call
        // applyResult, which writes to the bound views.
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSearch();
    }

    /**
     * Runs after bindViews. As the default tab, the result passed in the arguments is rendered
     * at once, without a request. The sender stored as "searchSeander" replaces the fresh one, so
     * its page and filters carry over; if reading it throws, the fresh sender stays.
     */
    private void initSearch() {
        // The compare helper is keyed by sale city and keyword; updateFilterLabels later feeds it
        // the chosen product line and travel days.
        compareUtil = new CompareUtil(searchUrlModel.salecity, searchUrlModel.kwd);
        searchSender = new SearchSender(searchUrlModel);
        // Both senders start from the same url model, but after this they hold separate page and
        // filter state.
        filterSender = new SearchSender(searchUrlModel);

        if (defaultTab) {
            try {
                searchSender = getArguments().getParcelable("searchSeander");
            } catch (Exception e) {

            }
            // When the url carries a filter, the original model is fetched again in the background
            // and set when it arrives; otherwise the passed-in result serves as the original
            // model.
            if (!TextUtils.equals("", searchUrlModel.filter)) {
                resendWithFilter();
            } else {
                searchSender.setOriginalSearchModel(searchModel);
            }
            // currentModel must be set before applyResult, because updateFilterLabels and
            // refreshResultView read it.
            currentModel = searchModel;
            try {
                // A null product list throws inside the try, and the page is then logged as having
                // no data.
                logPageView(!currentModel.getProducts().isEmpty(), false);
            } catch (Exception e) {
                logPageView(false, false);
            }
            applyResult(searchModel);
        }
    }

    /**
     * Sends a fresh request built from the url model, so it carries the url's filter. The callback
     * runs without switching threads and touches only searchSender; a failure leaves the original
     * model unset.
     */
    private void resendWithFilter() {
        SearchSender sender = new SearchSender(searchUrlModel);
        sender.Send(new ApiRequest.ApiCallback() {
            @Override
            public void onResult(boolean isSuccess, Object result) {
                if (isSuccess && result != null) {
                    SearchModel tmpModel = (SearchModel) result;
                    searchSender.setOriginalSearchModel(tmpModel);
                }
            }
        });

    }

    private void bindViews(View rootView) {

        refreshListView = (CTTourRefreshListview) rootView.findViewById(R.id.list);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnLoadMoreListener(this);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setFooterViewBackground(R.drawable.cttour_list_footer_selector);
        // Reports the time from startTime to the first layout after products were rendered;
        // startTime comes from the arguments for the default tab and from loadView for the others.
        refreshListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                if (needLogPerf && firstLoadPending) {
                    needLogPerf = false;
                    firstLoadPending = false;
                    //结果页第一屏信息展示耗时
                    SearchTrackUtil.trackFirstScreen(searchUrlModel, System.currentTimeMillis() - startTime);
                }
            }
        });

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Height and top of the row that was first visible at a given adapter position,
            // recorded as the list scrolls.
            class ItemHeight {
                int height = 0;
                int top = 0;
            }

            // Keyed by adapter position; positions never seen as first visible are missing and
            // count as 0 height.
            private SparseArray itemHeights = new SparseArray<>(0);
            private int firstVisible = 0;
            private int lastDelta = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list is dragged or flung and resumes when it
                // settles; touch scroll falls through to default, which only breaks.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        ImageLoader.getInstance().pause();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoader.getInstance().pause();
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // For example, 3 products with 6 rows on screen gives hasMore false.
                if (products.size() < visibleItemCount) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                // The scroll-to-top button appears once the first visible position passes 10.
                if (firstVisibleItem > 10) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.GONE);
                }
                // While the list reports state 1 or 2, no geometry is recorded and the header is
                // not moved.
                if (refreshListView.getListviewState() == 1
                        || refreshListView.getListviewState() == 2) {
                    return;
                }
                // Position 1 as first visible is skipped, so its height is never recorded and
                // firstVisible keeps its previous value.
                if (firstVisibleItem == 1) {
                    return;
                }
                firstVisible = firstVisibleItem;

                View c = view.getChildAt(0);
                if (c == null) {
                    return;
                }

                // The row object for a position is reused and refreshed, so its height and top are
                // always the latest seen.
                ItemHeight ih = (ItemHeight) itemHeights.get(firstVisibleItem);
                if (ih == null) {
                    ih = new ItemHeight();
                }
                ih.height = c.getHeight();
                ih.top = c.getTop();
                itemHeights.append(firstVisibleItem, ih);

                // Example: positions 0 to 2 recorded at 100 px each and position 3 at top -30
                // gives 330; if the last value was 300, deltaY is 30.
                int currentScrollY = scrolledDistance();
                int deltaY = currentScrollY - lastScrollY;
                lastScrollY = currentScrollY;

                // A delta is dropped only when the previous delta was 0 or less, the new one is
                // positive and it exceeds the previous by more than 200. For example, after 0 a
                // jump to 250 is skipped and lastDelta stays 0, so the header does not leap on one
                // sudden reading.
                if (lastDelta > 0 || deltaY <= 0 || deltaY - lastDelta <= 200) {
                    lastDelta = deltaY;
                    if (headerContainer != null) {
                        listener.onHeaderScroll(deltaY, headerContainer);
                    }
                }

            }

            // Adds the recorded heights of all positions before firstVisible, then subtracts the
            // first visible row's top (0 if unknown). Missing positions add nothing, so the result
            // is an estimate.
            private int scrolledDistance() {
                int height = 0;
                for (int i = 0; i < firstVisible; i++) {
                    ItemHeight ih = (ItemHeight) itemHeights.get(i);
                    if (ih != null) {
                        height += ih.height;
                    }
                }

                ItemHeight ih = (ItemHeight) itemHeights.get(firstVisible);
                if (ih == null) {
                    ih = new ItemHeight();
                }
                return height - ih.top;
            }

        });

        headerContainer = (RelativeLayout) rootView.findViewById(R.id.header_container);

        loadingLayout = (CtripLoadingLayout) rootView.findViewById(R.id.loading);
        // The loading layout starts without its spinner; loadSearchData shows it on the first
        // load.
        loadingLayout.removeProcess();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // activity is already set here, because onAttach runs before onCreateView. The horizontal
        // recycler holds the preference chips.
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);


        sortTab = (LinearLayout) rootView.findViewById(R.id.sort);
        wayTab = (LinearLayout) rootView.findViewById(R.id.way);
        dayTab = (LinearLayout) rootView.findViewById(R.id.day);
        filterTab = (LinearLayout) rootView.findViewById(R.id.filter);
        kwdBar = (LinearLayout) rootView.findViewById(R.id.kwdbar);
        headerView = rootView.findViewById(R.id.bars);

        // Parallel to filterListViews by index. The way entry is wayTab's first child because that
        // inner layout holds the label and arrow; each entry's child 1 is the arrow that is
        // animated.
        filterTabs = new LinearLayout[]{
                sortTab,
                (LinearLayout) wayTab.getChildAt(0),
                dayTab,
                filterTab
        };

        sortTab.setOnClickListener(this);
        wayTab.setOnClickListener(this);
        dayTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);

        filterPanel = (LinearLayout) rootView.findViewById(R.id.filterpanel);
        // The panel is the dim area behind an open drop-down; a click on it closes every list.
        filterPanel.setOnClickListener(this);
        sortListView = (ListView) rootView.findViewById(R.id.sort_listview);
        wayListView = (ListView) rootView.findViewById(R.id.way_listview);
        dayListView = (ListView) rootView.findViewById(R.id.day_listview);

        // The filter tab has no drop-down list, so its slot is null and showFilterTabCotent never
        // toggles a list for it.
        filterListViews = new ListView[]{
                sortListView,
                wayListView,
                dayListView,
                null
        };

        sortListView.setOnItemClickListener(this);
        wayListView.setOnItemClickListener(this);
        dayListView.setOnItemClickListener(this);

        resultBar = (LinearLayout) rootView.findViewById(R.id.resultbar);
        compareButton = (TextView) rootView.findViewById(R.id.compare);
        compareCount = (TextView) rootView.findViewById(R.id.compare_count);
        footprintButton = (TextView) rootView.findViewById(R.id.footprint);
        // Around searches hide the footprint button but keep its space, because it is set to
        // INVISIBLE rather than GONE.
        if (searchUrlModel != null && SearchTypeUtil.isAroundType(searchUrlModel.searchtype)) {
            footprintButton.setVisibility(View.INVISIBLE);
        }

        scrollTopButton = (ImageView) rootView.findViewById(R.id.scrollTop);
        scrollTopButton.setOnClickListener(this);

        compareButton.setOnClickListener(this);
        footprintButton.setOnClickListener(this);


        emptyView = rootView.findViewById(R.id.emptyview);
        emptyView.setVisibility(View.GONE);
        //热门目的地
        hotCityLayout = (LinearLayout) rootView.findViewById(R.id.hotCityLayout);
        packageLinkView = rootView.findViewById(R.id.package_link);
        hotCityLayout.setVisibility(View.GONE);
        cityGrid = (CityGridView) rootView.findViewById(R.id.cityGrid);

        filterScrollView = (MaxHeightView) rootView.findViewById(R.id.filterScroll);
        filterFlow = (FlowLayout) rootView.findViewById(R.id.filterFlow);

        emptyText = (TextView) rootView.findViewById(R.id.emptytext);
        filterHintText = (TextView) rootView.findViewById(R.id.filterHintText);

        // The top padding depends on the hint view and on kwdBar visibility as they are at bind
        // time.
        int statusBarMargin = getStatusBarHeight();

        headerContainer.setPadding(headerContainer.getPaddingLeft(), statusBarMargin,
                headerContainer.getPaddingRight(), headerContainer.getPaddingBottom());

        loadingLayout.setPadding(loadingLayout.getPaddingLeft(), statusBarMargin,
                loadingLayout.getPaddingRight(), loadingLayout.getPaddingBottom());


    }

    private TextView filterHintText;

    /**
     * Sort tab text becomes the name of the highlighted sort item. The way and day tabs are first
     * reset to their gray default label and arrow, then recolored orange for a highlighted item,
     * whose type is also pushed into compareUtil.
     */
    private void updateFilterLabels() {
        if (currentModel.getOptimalFilters() != null) {
            Filter sortFilter = (Filter) currentModel.getOptimalFilters().get("Sort");
            List<Item> items = sortFilter.getItems();
            for (Item item : items
                    ) {
                // Only a highlighted sort item changes the text; if none is highlighted, the label
                // keeps what it showed before.
                if (item.getIsShowLight() == 1) {
                    ((TextView) sortTab.getChildAt(0)).setText(item.getName());
                }
            }
        }

        //wayTab
        ((TextView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(0)).setText("游玩线路");
        ((TextView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(0)).setTextColor(
                activity.getResources().getColor(R.color.ct_tour_charcoal_gray));
        ((ImageView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(1)).setImageResource(R.drawable.cttour_road_list_arrow_up_gray);

        // Each highlighted item overwrites the previous one, so with several highlighted the last
        // one in the list is shown.
        for (Item item :
                wayItems) {
            if (item.getIsShowLight() == 1) {
                compareUtil.setProductLineId(item.getType());
                ((TextView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(0)).setText(item.getName());
                ((TextView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(0)).setTextColor(
                        activity.getResources().getColor(R.color.ct_tour_orange));
                ((ImageView) ((LinearLayout) wayTab.getChildAt(0)).getChildAt(1)).setImageResource(R.drawable.cttour_road_list_arrow_up_orange);
            }
        }

        //dayTab
        ((TextView) dayTab.getChildAt(0)).setText("天数");
        ((TextView) dayTab.getChildAt(0)).setTextColor(
                activity.getResources().getColor(R.color.ct_tour_charcoal_gray));
        ((ImageView) dayTab.getChildAt(1)).setImageResource(R.drawable.cttour_road_list_arrow_up_gray);


        for (Item item : dayItems) {
            if (item.getIsShowLight() == 1) {
                compareUtil.setTravelDays(item.getType());
                ((TextView) dayTab.getChildAt(0)).setText(item.getName());
                ((TextView) dayTab.getChildAt(0)).setTextColor(
                        activity.getResources().getColor(R.color.ct_tour_orange));
                ((ImageView) dayTab.getChildAt(1)).setImageResource(R.drawable.cttour_road_list_arrow_up_orange);
            }
        }

        // The filter tab is orange whenever the full filter set marks its button as lit, for
        // example after selecting items on the host's filter screen.
        if (searchSender.getFilterAllFormal().filterBtnIsLight()) {
            ((TextView) filterTab.getChildAt(1)).setTextColor(
                    activity.getResources().getColor(R.color.ct_tour_orange));
            ((ImageView) filterTab.getChildAt(0)).setImageResource(R.drawable.cttour_road_list_filter_orange);
        } else {
            ((TextView) filterTab.getChildAt(1)).setTextColor(activity.getResources().getColor(R.color.ct_tour_charcoal_gray));
            ((ImageView) filterTab.getChildAt(0)).setImageResource(R.drawable.cttour_road_list_filter_gray);
        }

    }

    /**
     * Drops the original model and all filters, so the next loadSearchData searches with an empty
     * Filtered.
     */
    public void clearFilter() {
        if (searchSender != null) {
            searchSender.setOriginalSearchModel(null);
            searchSender.setFilterAllFormal(new Filtered());
        }
    }

    /**
     * needLoading asks for a progress dialog when this is not the first load; reset also resets
     * the list and makes the callback record search tracking and filter history.
     */
    public void loadSearchData(boolean needLoading, final boolean reset) {

        if (loadingLayout != null && firstLoad) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.hideError();
            loadingLayout.showProcess();
        } else if (needLoading) {
            progressDialog = showDialogFragment(new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "").creat());
        }
        // A page-1 load scrolls the list back to the top before the request goes out.
        if (searchSender.getPageIndex() == 1) {
            refreshListView.setSelection(0);
        }
        if (reset) {
            refreshListView.resetAll();
        }
        // The flag and the page index are captured before sending, because onLoadMore can change
        // both while the request is in flight.
        final boolean loadMore = loadingMore;
        final int sentPageIndex = searchSender.getPageIndex();
        loadingMore = false;
        searchSender.Send(new ApiRequest.ApiCallback() {
            @Override
            public void onResult(final boolean isSuccess, final Object result) {
                // The callback may arrive off the main thread, so all view work is posted to the
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tracking and filter history for "tour" searches are recorded on every
                        // reset load, whether or not it succeeds.
                        if (reset) {
                            SearchTrackUtil.trackSearch(searchSender, searchUrlModel);
                            if (TextUtils.equals("tour", searchUrlModel.searchtype)) {
                                FilterHistoryUtil.saveHistory(searchSender.getFilterAllFormal(), searchUrlModel);
                            }

                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        refreshListView.onRefreshComplete(true);
                        if (isSuccess && result != null) {
                            loadingLayout.setVisibility(View.INVISIBLE);
                            currentModel = (SearchModel) result;
                            try {
                                logPageView(!currentModel.getProducts().isEmpty(), false);
                            } catch (Exception e) {
                                logPageView(false, false);
                            }
                            if (loadingLayout != null) {
                                loadingLayout.hideError();
                                loadingLayout.removeProcess();
                            }
                            // A pull-to-refresh result only refreshes the preference strip; rows
                            // and filter tabs keep their state.
                            if (refreshFromTop) {
                                refreshFromTop = false;
                                renderPrefers(currentModel);
                            } else {
                                applyResult(currentModel);
                            }

                        } else {
                            refreshListView.onLoadMoreComplete();
                            refreshFromTop = false;
                            // Rolls back only if nothing else changed the index meanwhile.
                            // Example: page 3 fails, the index becomes 2, and the next load-more
                            // asks for page 3 again.
                            if (loadMore && searchSender.getPageIndex() == sentPageIndex) {
                                searchSender.setPageIndex(sentPageIndex - 1);
                            }
                            Toast.makeText(activity, "请检查网络！", Toast.LENGTH_SHORT).show();
                            // On the first load a failure shows the error layout with a retry that
                            // reloads with a progress dialog; later failures only show the toast.
                            if (firstLoad && loadingLayout != null) {
                                loadingLayout.setVisibility(View.VISIBLE);
                                ResponseModel errorModel = new ResponseModel();
                                // The response model carries a fixed error code that showErrorInfo
                                // displays.
                                errorModel.setErrorCode(90002);
                                loadingLayout.setRefreashClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadSearchData(true, false);
                                    }
                                });
                                loadingLayout.showErrorInfo(errorModel);
                            }
                            logPageView(false, true);
                            SearchTrackUtil.trackResult(searchUrlModel, searchSender);
                            SearchTrackUtil.trackResultExposure(searchUrlModel, searchSender);
                        }
                    }
                });
            }
        });


    }

    /**
     * First reads the selected way and day keys from searchSender's filters, taking the first item
     * of each. It then rebuilds the option lists and renders, in an order that matters:
     * updateListPadding reads the strip visibility set by renderPrefers, and updateFilterLabels
     * reads wayItems and dayItems set by configWay and configDay.
     */
    private void applyResult(SearchModel currentModel) {
        try {
            String way = null;
            String day = null;
            for (ParameterFiltered filtered : searchSender.getFilteredsFormal()) {
                if (filtered.getType().equals(FilterEnum.TravelDays.getShortType()) && filtered.getItems().size() > 0) {
                    day = filtered.getItems().get(0).getKey();
                } else if (filtered.getType().equals(FilterEnum.ProductLine.getShortType()) && filtered.getItems().size() > 0) {
                    way = filtered.getItems().get(0).getKey();
                }
            }
            // The option lists come from the result's optimal filters; without them the tabs keep
            // their previous items.
            if (currentModel.getOptimalFilters() != null) {
                configDay((Filter) currentModel.getOptimalFilters().get(FilterEnum.TravelDays.getType()));
                configWay((Filter) currentModel.getOptimalFilters().get(FilterEnum.ProductLine.getType()));
            }
            // With a way or day selection active, the server's list for that tab is narrowed to
            // the selection, so loadFilterData requests the list again without that selection.
            if (day != null) {
                loadFilterData(day, FilterEnum.TravelDays.getShortType());
            }
            if (way != null) {
                loadFilterData(way, FilterEnum.ProductLine.getShortType());
            }
        } catch (Exception e) {
        }
        renderProducts(currentModel);
        renderPrefers(currentModel);
        refreshResultView();
        updateListPadding();
        updateFilterLabels();
        // From now on loadSearchData uses a progress dialog instead of the full loading layout.
        firstLoad = false;
    }

    /**
     * type is the selected key and filterType the short filter type. The request uses a deep copy
     * of searchSender's filters with that type's entry removed, so the reply lists every option
     * for the tab, and the selected one is then highlighted again.
     */
    public void loadFilterData(final String type, final String filterType) {
        if (filterType != null) {
            Filtered filtered = (Filtered) searchSender.getFilterAllFormal().deepCopy();
            ParameterFiltered taget = null;
            for (ParameterFiltered f : filtered.getFiltered()) {
                if (f.getType().equals(filterType)) {
                    taget = f;
                    break;
                }
            }
            // If no entry of that type exists, taget is null and removing it changes nothing.
            filtered.getFiltered().remove(taget);
            filterSender.setFilterAllFormal(filtered);
        }
        filterSender.setFilter(true);
        filterSender.filterSend(new ApiRequest.ApiCallback() {
            @Override
            public void onResult(final boolean isSuccess, final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess && result != null) {
                            final SearchModel model = (SearchModel) result;
                            // "l" refreshes the way tab; any other filterType refreshes the day
                            // tab.
                            if (filterType.equals("l")) {
                                Filter filter = (Filter) model.getOptimalFilters().get(FilterEnum.ProductLine.getType());
                                if (filter != null && filter.getItems() != null) {
                                    for (Item item : filter.getItems()) {
                                        // Only the first item whose type equals the selected key
                                        // is highlighted.
                                        if (item != null && item.getType().equals(type)) {
                                            item.setIsShowLight(1);
                                            break;
                                        }
                                    }
                                }
                                configWay(filter);
                            } else {
                                Filter filter = (Filter) model.getOptimalFilters().get(FilterEnum.TravelDays.getType());
                                if (filter != null && filter.getItems() != null) {
                                    for (Item item : filter.getItems()) {
                                        if (item != null && item.getType().equals(type)) {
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
     * Preference chips are tracked on every call; the adapter is created once and later refreshed
     * with the new list. An empty or null list hides the strip, which removes the extra 40 dp from
     * updateListPadding.
     */
    private void renderPrefers(SearchModel currentModel) {
        if (currentModel != null && currentModel.getPrefers() != null && currentModel.getPrefers().size() > 0) {
            SearchTrackUtil.trackPrefers(searchUrlModel, currentModel.getPrefers());
            if (preferAdapter == null) {
                preferAdapter = new PreferAdapter(currentModel.getPrefers(), this);
                recyclerView.setAdapter(preferAdapter);
            } else {
                preferAdapter.updateData(currentModel.getPrefers());
                preferAdapter.notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Page 1 replaces the rows and later pages append. New rows are gathered in newProductsNotify,
     * because the side requests and the end-of-list check apply only to what this response added.
     */
    private void renderProducts(SearchModel currentModel) {
        headerView.setVisibility(View.VISIBLE);
        List<Product> newProductsNotify = new ArrayList<>();
        if (searchSender.getPageIndex() == 1) {
            products.clear();
        }

        // With no model only the empty or result view is refreshed and the load-more footer is
        // left unchanged.
        if (currentModel == null) {
            refreshResultView();
        } else {
            // Recommendations are used only on page 1. A high-level user gets a single placeholder
            // row with ad switch 1 in their place; otherwise they are put at the front. In both
            // cases they count as new rows.
            if (currentModel.getRecommendProducts() != null
                    && currentModel.getRecommendProducts().size() > 0
                    && searchSender.getPageIndex() == 1) {
                if (searchSender != null && searchSender.isHighLevelUser()) {
                    Product empty = new Product();
                    empty.setAdSwitch(1);
                    products.add(0, empty);
                } else {
                    products.addAll(0, currentModel.getRecommendProducts());
                }
                this.recommendProducts = currentModel.getRecommendProducts();
                newProductsNotify.addAll(recommendProducts);
            }

            // Inserted after the recommendations at index 0, so page 1 reads: around hint,
            // recommendations, products.
            if (searchUrlModel.around_flag.equals("true") && searchSender.getPageIndex() == 1) {
                Product searchInfo = new Product();
                searchInfo.setShowAroundHint(1);
                products.add(0, searchInfo);
            }

            if (currentModel.getProducts() != null) {
                products.addAll(currentModel.getProducts());
                newProductsNotify.addAll(currentModel.getProducts());
            }

            // Applies trace ids already known; loadTraceIds calls it again when fresh ids arrive.
            updateIsTraced();
            needLogPerf = true;
            // The adapter is created once with the shared products list, so later inserts only
            // need notifyDataSetChanged.
            if (productAdapter == null) {
                productAdapter = new ProductAdapter(activity, 1, products, compareButton, compareCount, compareUtil, url);
                productAdapter.setCompareView((TextView) rootView.findViewById(R.id.compare_text));
                productAdapter.setClickListener(this);
                productAdapter.setSearchUrlModel(searchUrlModel);
                productAdapter.setSearchSender(searchSender);
                if (searchSender.getPageIndex() == 1) {
                    productAdapter.setRecommendProducts(currentModel.getRecommendProducts());
                }
                refreshListView.setAdapter(productAdapter);
            } else {
                if (searchSender.getPageIndex() == 1) {
                    productAdapter.setRecommendProducts(currentModel.getRecommendProducts());
                }

                productAdapter.notifyDataSetChanged();
            }


            // Package link, sale city row and trace ids are fetched once per fresh search, not per
            // page.
            if (searchSender.getPageIndex() == 1) {
                loadPackageLink();
                loadSaleProduct();
                loadTraceIds();
            }

            if (newProductsNotify.size() != 0) {
                loadDetailInfo(newProductsNotify);
                loadProinfo(newProductsNotify);
                // Favorites are only looked up for a logged-in member.
                if (CtripLoginManager.isMemberLogin()) {
                    loadFavorites(newProductsNotify);
                }
            }

            // Ends paging when page 1 added fewer than 15 rows, when a page added none, or when a
            // destination name is set. Example: page 1 with 3 recommendations and 10 products
            // gives 13, so the list is marked fully loaded.
            if ((searchSender.getPageIndex() == 1 && newProductsNotify.size() < 15)
                    || newProductsNotify.size() == 0
                    || !TextUtils.isEmpty(searchSender.getCurrentDestName())) {
                refreshListView.onAllLoaded();
            } else {
                refreshListView.onLoadMoreComplete();
            }
        }



    }

    /**
     * Synthetic rows count too, so a list holding only a hint or placeholder still counts as
     * having products.
     */
    private boolean hasProducts() {
        return products.size() > 0;
    }


    private void refreshResultView() {
        if (hasProducts()) {
            refreshListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            resultBar.setVisibility(View.VISIBLE);
            kwdBar.setVisibility(View.VISIBLE);
            // Integer.valueOf throws for a null or non-numeric keyword, which keeps the keyword
            // bar visible.
            try {
                // 关键字为数字时隐藏关键字栏
                Integer.valueOf(searchUrlModel.kwd);
                kwdBar.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            if (searchSender.getPageIndex() == 1) {
                SearchTrackUtil.trackResultFound(searchUrlModel, searchSender);
                SearchTrackUtil.trackResultExposure(searchUrlModel, searchSender);
            }
            // The nav bar is told results were found and is given the total.
            refreshNavBar(currentModel.getTotal(), true);

        } else {

            // Every empty case first hides the result views and the hint and tag areas; each
            // branch below then shows what fits.
            resultBar.setVisibility(View.INVISIBLE);
            kwdBar.setVisibility(View.GONE);
            refreshListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            filterHintText.setVisibility(View.GONE);
            hotCityLayout.setVisibility(View.GONE);
            filterScrollView.setVisibility(View.GONE);
            //有筛选条件时展示可删除的筛选标签
            if (searchSender.getFilterAllFormal().hasFilter()) {
                buildFilterTags();
                refreshNavBar(currentModel.getTotal(), true);
            } else {
                // Non-around searches offer hot destinations; around searches first ask the server
                // whether results exist elsewhere.
                if (!SearchTypeUtil.isAroundType(searchUrlModel.searchtype)) {
                    loadHotCities();
                } else {
                    //无结果时查询是否有可跳转的周边结果
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingLayout.hideError();
                    loadingLayout.showProcess();
                    searchSender.simpleSend(new ApiRequest.TypedCallback<Integer>() {
                        @Override
                        public void onResult(final boolean isSuccess, final Integer isExist) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // When the count is above 0, the same url is reopened with
                                    // searchtype all, tab and curtab 126 and around_flag true, and
                                    // this page is finished.
                                    if (isSuccess && isExist != null && isExist > 0) {
                                        //有结果时跳转到对应的结果页
                                        String aroundUrl = UrlUtils.replaceParam(url, "searchtype", "all");
                                        aroundUrl = UrlUtils.replaceParam(aroundUrl, "curtab", "126");
                                        aroundUrl = UrlUtils.replaceParam(aroundUrl, "tab", "126");
                                        aroundUrl = UrlUtils.replaceParam(aroundUrl, "around_flag", "true");
                                        CtripH5Manager.openUrl(activity, aroundUrl, null);
                                        SearchTrackUtil.trackAroundFail(searchUrlModel.scity, searchUrlModel.kwd);
                                        activity.finish();
                                    } else {
                                        if (loadingLayout != null) {
                                            loadingLayout.setVisibility(View.INVISIBLE);
                                            loadingLayout.hideError();
                                            loadingLayout.removeProcess();
                                        }
                                        emptyText.setText("没有找到符合条件的产品\n请修改条件或尝试其他搜索");
                                    }
                                }
                            });
                        }
                    }, true);
                }
                // The nav bar is told nothing was found; this also runs while the around check is
                // still pending.
                refreshNavBar(currentModel.getTotal(), false);
            }
            // Result tracking fires once per fresh search, both here and for found results above.
            if (searchSender.getPageIndex() == 1) {
                SearchTrackUtil.trackResult(searchUrlModel, searchSender);
                SearchTrackUtil.trackResultExposure(searchUrlModel, searchSender);
            }
        }
    }

    /**
     * Tags use 5 px right and bottom margins. Each click removes one condition from the live
     * filter and reloads page 1 without reset.
     */
    private void buildFilterTags() {
        // 每个筛选条件生成一个标签,点击标签即删除该条件并重新搜索
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        params.rightMargin = 5;
        params.bottomMargin = 5;
        View.OnClickListener clickListener;
        filterScrollView.setVisibility(View.VISIBLE);
        filterFlow.removeAllViews();

        // This is the sender's own Filtered, not a copy, so each tag click edits the search
        // filters directly.
        final Filtered filterModel = searchSender.getFilterAllFormal();

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort, price, date and promotion tags carry a String tag. Filter tags carry a
                // ParameterFiltered, and casting that to String throws, which sends those clicks
                // into the catch branch.
                try {
                    final String tag = (String) v.getTag();
                    if ("Sort".equals(tag)) {
                        // 8 is the sort value this class uses for no explicit sort: no tag is
                        // built for it, and tapping a lit sort option sets it.
                        filterModel.setSort(8);
                    } else if ("MaxPrice".equals(tag)) {
                        filterModel.setMaxPrice(null);
                        filterModel.setMinPrice(null);
                    } else if ("EndDate".equals(tag)) {
                        filterModel.setBeginDate(null);
                        filterModel.setEndDate(null);
                    } else if ("Promotion".equals(tag)) {
                        filterModel.setPromotion(0);
                    }
                } catch (Exception e) {
                    final ParameterFiltered tag = (ParameterFiltered) v.getTag();
                    // Removes the first item whose text occurs in the tag's text; an OnSale tag
                    // clears all of that entry's items.
                    if (!tag.getType().equals("OnSale")) {
                        List<ParameterItem> items = tag.getItems();
                        for (ParameterItem item : items) {
                            if (((ReduceFilterView) v).getText().contains(item.getText())) {
                                items.remove(item);
                                break;
                            }
                        }
                    } else {
                        tag.setItems(null);
                    }
                }
                searchSender.setPageIndex(1);
                loadSearchData(true, false);
            }
        };
        // The tag text is the name of the Sort constant whose id matches the current sort.
        if (filterModel.getSort() != 8) {
            ReduceFilterView view = new ReduceFilterView(activity);
            for (Sort sort : Sort.values()
                    ) {
                if (sort.getSortId() == filterModel.getSort()) {
                    view.setText(sort.getName());
                    view.setTag("Sort");
                    view.setOnClickListener(clickListener);// 点击清除
                    filterFlow.addView(view, params);
                }
            }
        }

        if (filterModel.getMaxPrice() != null || filterModel.getMinPrice() != null) {
            ReduceFilterView view = new ReduceFilterView(activity);
            // Example: min 100 and max 500 give "100元-500元"; with only one bound the text reads
            // "above" or "below" that price.
            if (filterModel.getMaxPrice() != null && filterModel.getMinPrice() != null) {
                view.setText(filterModel.getMinPrice() + "元-" + filterModel.getMaxPrice() + "元");
            } else if (filterModel.getMaxPrice() == null && filterModel.getMinPrice() != null) {
                view.setText(filterModel.getMinPrice() + "元以上");
            } else if (filterModel.getMaxPrice() != null && filterModel.getMinPrice() == null) {
                view.setText(filterModel.getMaxPrice() + "元以下");
            }
            view.setTag("MaxPrice");
            view.setOnClickListener(clickListener);
            filterFlow.addView(view, params);
        }
        if (filterModel.getBeginDate() != null || filterModel.getEndDate() != null) {
            ReduceFilterView view = new ReduceFilterView(activity);
            if (filterModel.getBeginDate() != null && filterModel.getEndDate() != null) {
                view.setText(filterModel.getBeginDate() + "至" + filterModel.getEndDate() + "出发");
            } else if (filterModel.getBeginDate() != null && filterModel.getEndDate() == null) {
                view.setText("最早" + filterModel.getBeginDate() + "出发");
            } else if (filterModel.getBeginDate() == null && filterModel.getEndDate() != null) {
                view.setText("最晚" + filterModel.getEndDate() + "出发");
            }
            view.setTag("EndDate");
            view.setOnClickListener(clickListener);
            filterFlow.addView(view, params);
        }
        if (filterModel.getPromotion() != null && filterModel.getPromotion() != 0) {
            ReduceFilterView view = new ReduceFilterView(activity);
            view.setText("只看优惠促销");
            view.setTag("Promotion");
            view.setOnClickListener(clickListener);
            filterFlow.addView(view, params);
        }

        // One tag per selected item. Every tag of the same type shares its ParameterFiltered, and
        // the click handler finds the item again by its text.
        for (ParameterFiltered filtered : filterModel.getFiltered()
                ) {
            if (filtered.getItems() != null) {
                for (ParameterItem item : filtered.getItems()) {
                    ReduceFilterView view = new ReduceFilterView(activity);
                    try {
                        if (TextUtils.equals(filtered.getType(), FilterEnum.OnSale.getShortType())) {
                            view.setText("只看限时特卖");
                        } else if (TextUtils.equals(filtered.getType(), FilterEnum.SaleDepartureStat.getShortType())) {
                            view.setText(item.getText() + "出发");
                        } else if (TextUtils.equals(filtered.getType(), FilterEnum.NewDestinationNavIDs.getShortType())
                                || TextUtils.equals(filtered.getType(), FilterEnum.ProductDistrict.getShortType())) {
                            view.setText("途径" + item.getText());
                        } else {
                            view.setText(item.getText());
                        }
                    } catch (Exception e) {
                    }
                    view.setTag(filtered);
                    view.setOnClickListener(clickListener);
                    filterFlow.addView(view, params);
                }
            }
        }
    }


    /**
     * Skipped for tab-512 search types. A non-empty reply fills the city grid; an empty or failed
     * reply keeps the block hidden.
     */
    private void loadHotCities() {
        if (!SearchTypeUtil.isTab512Type(searchUrlModel.searchtype)) {
            DestinationSender sender = new DestinationSender(searchUrlModel.salecity, searchUrlModel.scity, searchUrlModel.tab);
            sender.sendRequest(new ApiRequest.TypedCallback<List<HashMap>>() {
                @Override
                public void onResult(final boolean isSuccess, final List<HashMap> result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSuccess && result != null && result.size() > 0) {
                                hotCityLayout.setVisibility(View.VISIBLE);
                                CityAdapter adapter = new CityAdapter(activity, 1, result, url, searchUrlModel);
                                cityGrid.setAdapter(adapter);
                            } else {
                                hotCityLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The returned list itself is not used; success only triggers a redraw, so any updates have to
     * reach the shared product objects.
     */
    private void loadDetailInfo(final List<Product> products) {
        SearchDetailSender sender = new SearchDetailSender(searchUrlModel, products);
        sender.sendRequest(new ApiRequest.TypedCallback<List<Product>>() {
            @Override
            public void onResult(final boolean isSuccess, final List<Product> result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess && result != null) {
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
     * Redraws the adapter after a successful favorites reply, in the same way as the detail
     * request.
     */
    private void loadFavorites(final List<Product> products) {
        MyFavoritesSender myFavoritesSender = new MyFavoritesSender(products);
        myFavoritesSender.sendRequest(new ApiRequest.TypedCallback<List<Product>>() {
            @Override
            public void onResult(final boolean isSuccess, final List<Product> result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess && result != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

    }

    /**
     * Redraws the adapter after a successful reply, in the same way as the detail request.
     */
    private void loadProinfo(final List<Product> products) {
        Proinfo4dynamicSender sender = new Proinfo4dynamicSender(products, searchUrlModel);
        sender.sendRequest(new ApiRequest.TypedCallback<List<Product>>() {
            @Override
            public void onResult(final boolean isSuccess, final List<Product> result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess && result != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Re-queries favorites for every row, including the synthetic ones.
     */
    public void updateMyFavorites() {
        loadFavorites(products);
    }

    /**
     * Runs only for tabs 126, 2 and 65536 and for tab-512 search types.
     */
    private void loadPackageLink() {
        if (!(currentTab == 126 || currentTab == 2 || currentTab == 65536
                || SearchTypeUtil.isTab512Type(searchUrlModel.searchtype))) {
            return;
        }
        PackageLinkSender sender = new PackageLinkSender(searchUrlModel.kwd, activity, searchUrlModel);
        sender.sendRequest(new ApiRequest.TypedCallback<PackageLink>() {
            @Override
            public void onResult(final boolean isSuccess, final PackageLink result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess && result != null) {
                            // With rows present, the link becomes an inline row, unless a tab-512
                            // search's tab hides it; in all other cases the standalone link view
                            // above the list is shown.
                            if (hasProducts()
                                    && !(SearchTypeUtil.isTab512Type(searchUrlModel.searchtype)
                                    && SearchTypeUtil.hidesInlinePackageLink(searchUrlModel.tab))) {
                                Product p = new Product();
                                p.setPackageLink(result);
                                // If row 0 is the around hint, the link goes to index 1 so that
                                // the hint stays first.
                                if (products.get(0) != null &&
                                        products.get(0).getShowAroundHint() != null &&
                                        products.get(0).getShowAroundHint() == 1) {
                                    // 首项为周边提示时,把link放在其后
                                    products.add(1, p);
                                } else {
                                    products.add(0, p);
                                }
                                productAdapter.notifyDataSetChanged();
                            } else {
                                packageLinkView.setVisibility(View.VISIBLE);
                                final PackageLink link = result;
                                packageLinkView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openPackageLink(result);
                                    }
                                });

                                ProductAdapter.LinkViewHolder holder = new ProductAdapter.LinkViewHolder(packageLinkView);
                                // The standalone view is only bound when an adapter exists to bind
                                // it.
                                if (productAdapter != null && link != null) {
                                    productAdapter.bindLinkViewHolder(holder, link);
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Runs only for tabs 64 and 512. The recommended-city row goes 10 rows after the
     * recommendations, counted from the start of the list. Example: 5 recommendations and 30 rows
     * put it at index 15; with 12 rows it is appended.
     */
    private void loadSaleProduct() {
        if (currentTab == 64 || currentTab == 512) {
            RecommendSender recommendSender = new RecommendSender(searchUrlModel.salecity, searchUrlModel.kwd);
            recommendSender.sendRequest(new ApiRequest.TypedCallback<Map<String, Object>>() {
                @Override
                public void onResult(final boolean isSuccess, final Map<String, Object> result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSuccess && result != null) {
                                Product product = new Product();
                                product.setrCity(result);
                                try {
                                    int recommendSize = 0;
                                    if (currentModel != null && currentModel != null && currentModel.getRecommendProducts() != null) {
                                        recommendSize = currentModel.getRecommendProducts().size();
                                    }
                                    if (products.size() > recommendSize + 10) {
                                        products.add(recommendSize + 10, product);
                                    } else {
                                        products.add(product);
                                    }
                                    productAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    LogUtil.e(e.getMessage());
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Around searches fetch no trace ids. The reply replaces the whole list before the rows are
     * marked again.
     */
    private void loadTraceIds() {
        if (SearchTypeUtil.isAroundType(searchUrlModel.searchtype)) {
            return;
        }
        TraceIdSender sender = new TraceIdSender(
               searchUrlModel.searchtype);
        sender.sendRequest(new ApiRequest.TypedCallback<List<Integer>>() {
            @Override
            public void onResult(boolean isSuccess, final List<Integer> result) {
                if (isSuccess && result != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            traceIds = result;

                            updateIsTraced();
                            productAdapter.notifyDataSetChanged();

                        }
                    });

                }
            }
        });
    }

    /**
     * Compares every row id with every trace id and only ever sets hasTrace to true; an empty or
     * null id list does nothing.
     */
    public void updateIsTraced() {
        if (this.traceIds == null || this.traceIds.size() == 0) {
            return;
        }
        for (int i = 0; i < products.size(); i++) {
            for (int j = 0; j < this.traceIds.size(); j++) {
                if (this.traceIds.get(j).intValue() == products.get(i).getId()) {
                    products.get(i).setHasTrace(true);
                }
            }

        }
        // Recommendations are marked separately only when they are not all in products, as when a
        // placeholder replaced them for a high-level user.
        if (!products.containsAll(this.recommendProducts)) {
            for (int i = 0; i < this.recommendProducts.size(); i++) {
                for (int j = 0; j < this.traceIds.size(); j++) {
                    if (this.traceIds.get(j).intValue() == this.recommendProducts.get(i).getId()) {
                        this.recommendProducts.get(i).setHasTrace(true);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host throws at attach time; localCacheUtil is created here so onCreate can
        // already use it.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
            activity = (SearchActivityV2) context;
            localCacheUtil = AppPrefs.getInstance(activity);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * onSearchChanged hands the live sender and url model to the host when the filter tab opens;
     * onHeaderScroll receives each accepted scroll delta.
     */
    public interface OnFragmentInteractionListener {
        void onSearchChanged(SearchSender sender, SearchURLModel searchURLModel);

        void onHeaderScroll(int dy, RelativeLayout headerContainer);
    }

    @Override
    public void onClick(View v) {
        //偏好筛选项点击
        if (v.getId() == R.id.linear_layout) {
            if (activity != null && headerContainer != null) {
                activity.restoreHeader(headerContainer);
            }
            try {
                final PreferFilter prefer = (PreferFilter) v.getTag();
                // The chip's type must name a FilterEnum constant; otherwise valueOf throws and
                // the click is ignored.
                FilterEnum fe = FilterEnum.valueOf(prefer.getType());
                List<ParameterItem> items = new ArrayList<>();
                // An unselected chip turns all its values into items; a selected chip sends an
                // empty list, which clears that filter.
                if (!prefer.isSelected() && prefer.getValues() != null) {
                    for (String key : prefer.getValues()) {
                        items.add(new ParameterItem(key, prefer.getName()));
                    }
                }
                searchSender.setFiltered(fe.getShortType(), items);
                if (!prefer.isSelected()) {
                    SearchTrackUtil.trackFilterSelect(searchUrlModel, searchSender, prefer);
                }
                searchSender.setPageIndex(1);
                loadSearchData(true, false);
            } catch (Exception e) {

            }

        } else if (v.getId() == R.id.sort) {
            if (currentModel == null) {
                return;
            }
            // The sort list is rebuilt from the latest result each time the tab opens.
            selectedTab = 1;
            showFilterTabCotent(sortTab);
            if (currentModel.getOptimalFilters() != null) {
                configSort((Filter) currentModel.getOptimalFilters().get(FilterEnum.Sort.getType()));
            }
        } else if (v.getId() == R.id.way) {
            if (currentModel == null) {
                return;
            }
            selectedTab = 2;
            showFilterTabCotent((LinearLayout) wayTab.getChildAt(0));
        } else if (v.getId() == R.id.day) {
            if (currentModel == null) {
                return;
            }
            selectedTab = 3;
            showFilterTabCotent(dayTab);
        } else if (v.getId() == R.id.filter) {
            if (currentModel == null) {
                return;
            }
            // Opens only when the result has full filters; the host shows the filter screen
            // through onSearchChanged.
            if (currentModel != null && currentModel.getFilters() != null) {
                if (activity != null && headerContainer != null) {
                    activity.restoreHeader(headerContainer);
                }
                showFilterTabCotent(filterTab);
                listener.onSearchChanged(searchSender, searchUrlModel);
                SearchTrackUtil.trackFilterOpen(searchUrlModel);
            }

        } else if (v.getId() == R.id.filterpanel) {
            // Closes all three lists and collapses only the arrow recorded in selectedTab.
            filterPanel.setVisibility(View.GONE);
            sortListView.setVisibility(View.GONE);
            wayListView.setVisibility(View.GONE);
            dayListView.setVisibility(View.GONE);
            switch (selectedTab) {
                case 1:

                    FilterAnimUtil.getInstance().collapse(sortTab.getChildAt(1));

                    break;
                case 2:

                    FilterAnimUtil.getInstance().collapse(((LinearLayout) wayTab.getChildAt(0)).getChildAt(1));

                    break;
                case 3:

                    FilterAnimUtil.getInstance().collapse(dayTab.getChildAt(1));
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.footprint) {
            // "tour" searches open one footprint page and all others open another; both get the
            // device id appended.
            if (searchUrlModel.searchtype.equals("tour")) {
                CtripH5Manager.openUrl(activity, "/tour/index.html#footprint" + "?deviceId=" + DeviceInfoUtil.getTelePhoneIMEI(), null);

            } else {
                CtripH5Manager.openUrl(activity, "/tour/index.html#tourfootprint" + "?deviceId=" + DeviceInfoUtil.getTelePhoneIMEI(), null);
            }
        } else if (v.getId() == R.id.compare) {
            //打开对比页
            try {
                CtripH5Manager.openUrl(activity, "/tour/index.html#compare_list?from_native_list=1&from_native_page=1", null);
            } catch (Exception e) {
                LogUtil.e("对比", e);
            }

        } else if (v.getId() == R.id.scrollTop) {
            refreshListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Only one drop-down is open at a time. The first loop closes at most one other open list,
     * then the tab's own list is toggled. Example: with sort open, tapping way closes sort, opens
     * way and shows the panel. The filter tab has no list, so tapping it only restores the header
     * and hides the panel.
     */
    public void showFilterTabCotent(LinearLayout tab) {
        if (activity != null && headerContainer != null) {
            activity.restoreHeader(headerContainer);
        }
        filterPanel.setVisibility(View.GONE);
        for (int i = 0; i < filterListViews.length; i++) {
            if (filterListViews[i] != null
                    && filterListViews[i].getVisibility() == View.VISIBLE
                    && filterTabs[i] != tab) {
                filterListViews[i].setVisibility(View.GONE);
                FilterAnimUtil.getInstance().collapse(filterTabs[i].getChildAt(1));
                break;
            }
        }
        for (int i = 0; i < filterTabs.length; i++) {
            if (filterTabs[i] != tab) {
                continue;
            }
            if (filterListViews[i] != null) {
                if (filterListViews[i].getVisibility() == View.VISIBLE) {
                    filterListViews[i].setVisibility(View.GONE);
                    FilterAnimUtil.getInstance().collapse(filterTabs[i].getChildAt(1));
                } else {
                    filterListViews[i].setVisibility(View.VISIBLE);
                    filterPanel.setVisibility(View.VISIBLE);
                    FilterAnimUtil.getInstance().expand(filterTabs[i].getChildAt(1));
                }
            }
            break;
        }
    }


    /**
     * A new adapter is built on every call.
     */
    public void configSort(Filter filter) {
        sortAdapter = new FilterOptionAdapter(activity, 1, filter.getItems(), false);
        sortListView.setAdapter(sortAdapter);
    }

    /**
     * An empty list hides the way tab and lets the day tab stretch; otherwise the day tab gets a
     * fixed 70 dp width.
     */
    public void configWay(Filter filter) {
        wayItems.clear();
        if (filter != null && filter.getItems() != null) {
            wayItems.addAll(filter.getItems());
        }
        if (wayItems.size() == 0) {
            wayTab.setVisibility(View.GONE);
            setWayFilterWidth(true);
        } else {
            wayTab.setVisibility(View.VISIBLE);
            setWayFilterWidth(false);
            if (wayAdapter == null) {
                wayAdapter = new FilterOptionAdapter(activity, 1, wayItems, true);
                wayListView.setAdapter(wayAdapter);
            } else {
                wayAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Edits the day tab's existing layout params in place: width 0 with weight 1 fills the free
     * space, and a fixed width with weight 0 does not.
     */
    private void setWayFilterWidth(boolean isWayGone) {
        LinearLayout.LayoutParams params;
        params = (LinearLayout.LayoutParams) dayTab.getLayoutParams();
        if (isWayGone) {
            params.width = 0;
            params.weight = 1;
        } else {
            params.width = DensityUtil.dip2px(activity, 70);
            params.weight = 0;
        }
    }

    /**
     * An empty list hides the day tab; otherwise the existing adapter is refreshed, or one is
     * created on first use.
     */
    public void configDay(Filter filter) {
        dayItems.clear();
        if (filter != null && filter.getItems() != null) {
            dayItems.addAll(filter.getItems());
        }
        if (dayItems.size() == 0) {
            dayTab.setVisibility(View.GONE);
        } else {
            dayTab.setVisibility(View.VISIBLE);
            if (dayAdapter == null) {
                dayAdapter = new FilterOptionAdapter(activity, 1, dayItems, false);
                dayListView.setAdapter(dayAdapter);
            } else {
                dayAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows of the result list open a detail page; the other lists change the sort or a filter.
        if (parent == refreshListView) {
            Product product = (Product) parent.getAdapter().getItem(position);
            openProductDetail(product);
        } else {
            if (parent == sortListView) {
                Item item = sortAdapter.getItem(position);
                // Tapping the lit sort option sets sort 8, so the same item turns sorting off
                // again.
                if (item.getIsShowLight() == 1) {
                    searchSender.setSort(8);
                } else {
                    searchSender.setSort(Integer.valueOf(item.getType()));
                }
                sortListView.setVisibility(View.GONE);
                FilterAnimUtil.getInstance().collapse(sortTab.getChildAt(1));
            } else if (parent == wayListView) {
                Item item = wayAdapter.getItem(position);
                List<ParameterItem> items = new ArrayList<>();
                // Tapping an unlit option selects it alone; tapping the lit one sends an empty
                // list, which clears the filter.
                if (item.getIsShowLight() == 0) {
                    items.add(new ParameterItem(item.getType(), item.getName()));
                }
                try {
                    searchSender.setFiltered(item.getFilterEnum().getShortType(), items);
                } catch (Exception e) {
                    return;
                }
                wayListView.setVisibility(View.GONE);
                FilterAnimUtil.getInstance().collapse(((LinearLayout) wayTab.getChildAt(0)).getChildAt(1));
            } else if (parent == dayListView) {
                Item item = dayAdapter.getItem(position);
                List<ParameterItem> items = new ArrayList<>();
                if (item.getIsShowLight() == 0) {
                    items.add(new ParameterItem(item.getType(), item.getName()));
                }
                try {
                    searchSender.setFiltered(item.getFilterEnum().getShortType(), items);
                } catch (Exception e) {
                    return;
                }
                FilterAnimUtil.getInstance().collapse(dayTab.getChildAt(1));
                dayListView.setVisibility(View.GONE);
            }

            // Every option change restarts at page 1 and reloads with reset, which records
            // tracking and filter history.
            searchSender.setPageIndex(1);
            filterPanel.setVisibility(View.GONE);
            loadSearchData(true, true);

        }
    }

    /**
     * Package-link rows open their link. Recommended-city and ad-placeholder rows do nothing; only
     * real products open a detail page.
     */
    private void openProductDetail(final Product product) {
        if (product.getPackageLink() != null) {
            openPackageLink(product.getPackageLink());
        } else if (product.getrCity() == null && product.getAdSwitch() == null) {
            String baseUrl;
            // The row is marked as viewed at once, before the page opens.
            product.setHasTrace(true);
            productAdapter.notifyDataSetChanged();
            // The sale city must be numeric; otherwise valueOf throws.
            int departureCityId = Integer.valueOf(searchUrlModel.salecity);
            int originType = 4;
            // The product type picks the url builder and the origin type sent with the click
            // record. Example: 1024 gives the simple url with origin 128; unknown types use the
            // default builder and keep 4.
            switch (product.getType()) {
                case 2:
                case 4:
                case 1:
                case 2048:
                case 4096:
                case 65536:
                    baseUrl = DetailUrlUtil.buildUrl(product.getId(), departureCityId, product.getDepartureCityId());
                    break;
                case -2:
                    baseUrl = DetailUrlUtil.buildUrlById(product.getId());
                    originType = 64;
                    break;
                case 8192:
                    baseUrl = DetailUrlUtil.buildUrl(product.getId(), departureCityId, product.getDepartureCityId());
                    originType = 8;
                    break;
                case 128:
                case 256:
                    baseUrl = DetailUrlUtil.buildHotelUrl(product.getId());
                    originType = 32;
                    break;
                case 1024:
                    baseUrl = DetailUrlUtil.buildSimpleUrl(product.getId());
                    originType = 128;
                    break;
                case -4:
                    baseUrl = DetailUrlUtil.buildUrlWithKeyword(departureCityId, product.getDepartureCityId(), product.getId(), searchUrlModel.kwd);
                    originType = 16;
                    break;
                default:

                    baseUrl = DetailUrlUtil.buildUrl(product.getId(), departureCityId, product.getDepartureCityId());
                    break;

            }
            // Clicks are recorded on the server for all but around searches; only a reply of 1 is
            // logged.
            if (product != null && !SearchTypeUtil.isAroundType(searchUrlModel.searchtype)) {
                ProductClickSender productClickSender = new ProductClickSender(product.getId(),
                        product.getDepartureCityId(),
                        searchUrlModel.salecity,
                        searchUrlModel.searchtype,
                        product.getBuType(),
                        originType);
                productClickSender.sendRequest(new ApiRequest.TypedCallback<Integer>() {
                    @Override
                    public void onResult(boolean isSuccess, Integer result) {
                        if (isSuccess && result == 1) {
                            LogUtil.d("添加浏览成功");
                        }
                    }
                });
            }
            ProductUtil.markClicked(product);
            LogUtil.d("跳转详情的URL：" + baseUrl);
            CtripH5Manager.openUrl(activity, baseUrl, null, true);
            SearchTrackUtil.trackProductClick(searchUrlModel, product, searchSender);

        }

    }

    private void openPackageLink(final PackageLink packageLink) {
        // Only a "Native" entry is opened; a link without it does nothing.
        Map<String, String> urls = packageLink.getURL();
        if (urls != null && urls.containsKey("Native")) {
            String h5url = urls.get("Native");
            CtripH5Manager.openUrl(activity, h5url, null);
        }
    }

    /**
     * Opens a new search page for keyword and finishes this one. The keyword is inserted
     * URL-encoded. Any exception, such as a null url, is swallowed and this page stays.
     */
    @Override
    public void setData(String keyword) {
        try {
            String newUrl = new String(url);
            // If the raw keyword is not in the url, the url is taken to hold it encoded. Example:
            // keyword "a b" appears as "kwd=a+b", so that text is replaced.
            if (newUrl.contains("kwd=")) {
                if (newUrl.indexOf("kwd=" + searchUrlModel.kwd) < 0) {
                    newUrl = newUrl.replace("kwd=" + URLEncoder.encode(searchUrlModel.kwd), "kwd=" + URLEncoder.encode(keyword));
                } else {
                    newUrl = newUrl.replace("kwd=" + searchUrlModel.kwd, "kwd=" + URLEncoder.encode(keyword));
                }
            } else {
                // With no kwd parameter, the encoded keyword is appended.
                newUrl = newUrl + "&kwd=" + URLEncoder.encode(keyword);
            }
            // The poid value is emptied, but the parameter name stays.
            newUrl = newUrl.replace("poid=" + searchUrlModel.poid, "poid=");
            // issrch=1 替换为 issrch=0
            if (newUrl.contains("issrch=1")) {
                newUrl = newUrl.replace("issrch=1", "issrch=0");
            }
            // filter and around_flag are removed only where a preceding "&" and the stored value
            // match the url text exactly.
            if (newUrl.contains("&filter=")) {
                newUrl = newUrl.replace("&filter=" + searchUrlModel.filter, "");
            }
            if (newUrl.contains("&around_flag=")) {
                newUrl = newUrl.replace("&around_flag=" + searchUrlModel.around_flag, "");
            }
            CtripH5Manager.openUrl(activity, newUrl, null);
            activity.finish();
        } catch (Exception e) {
        }

    }


    @Override
    public void onLoadMore() {
        // Waits 500 ms, then advances the page and flags the load as load-more so that a failure
        // rolls the index back.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchSender.setPageIndex(searchSender.getPageIndex() + 1);
                loadingMore = true;
                loadSearchData(false, false);
            }
        }, 500L);

    }

    @Override
    public void OnRefresh() {
        // Pull-to-refresh requests the current page index again, and only the preference strip is
        // refreshed.
        refreshFromTop = true;
        loadSearchData(false, false);
    }


    /**
     * The first showing, unless it is the default tab, loads after 150 ms and restarts startTime
     * for first-screen timing. Later calls reload only when needLoad is set. The compare button,
     * nav bar and page log are synced every time.
     */
    public void loadView(boolean needLoad) {
        if (!firstLoad || defaultTab) {
            if (needLoad) {
                loadSearchData(true, false);
            }
        } else {
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTime = System.currentTimeMillis();
                    loadSearchData(false, false);
                }
            }, 150);
        }
        // Updates the compare button and count the same way onResume does.
        List cateGories = compareUtil.getProductIds();
        if (cateGories != null && cateGories.size() > 0 && compareButton != null) {
            compareButton.setVisibility(View.VISIBLE);
            compareCount.setVisibility(View.VISIBLE);
            compareCount.setText("" + cateGories.size());
        } else {
            compareButton.setVisibility(View.INVISIBLE);
            compareCount.setVisibility(View.GONE);
        }

        // 更新导航栏
        if (currentModel != null) {
            refreshNavBar(currentModel.getTotal(), true);
        }

        // Logs the current page name on every showing, bypassing the repeat check in logPageView.
        if (!TextUtils.isEmpty(pageTag))
            CtripActionLogUtil.logPage(pageTag);
    }

    public void refreshNavBar(int total, boolean isFound) {
        // The controller is created once with the search type and tab it first sees.
        if (navBarController == null) {
            navBarController = new NavBarController(activity, searchUrlModel.searchtype, this, searchUrlModel.tab);
        }
        navBarController.update(searchUrlModel.searchtype, currentTab + "", searchUrlModel.kwd, total, isFound);
    }

    /**
     * Builds one share entry. The image is the first product image found, or a default. The link
     * reuses the url's query, with the active filter substituted or appended, curtab mapped from
     * the search type and from removed, placed after the H5 base url.
     */
    public ArrayList<Map<String, String>> getShareContent() {
        String shareImageUrl = "//pic.c-ctrip.com/vacation_v2/h5/group_travel/pic_none.png";
        try {
            for (Product product : products) {
                if (product.getProductDetail() != null && product.getProductDetail().getProductImage() != null) {
                    shareImageUrl = product.getProductDetail().getProductImage();
                    break;
                }
            }
        } catch (Exception e) {

        }
        String shareTitle = searchUrlModel.kwd + "旅游线路精选";
        String shareInfo = "这些线路太超值了，快来看看";
        Uri uri = Uri.parse(url);
        String urlQuery = uri.getEncodedQuery();
        if (urlQuery == null) {
            urlQuery = "";
        }
        if (searchSender.getFilterAllFormal() != null && !TextUtils.isEmpty(searchSender.getFilterAllFormal().getFilterParame())) {
            if (urlQuery.contains("filter=")) {
                // The substitution needs the old filter text to appear exactly in the query;
                // otherwise the old value stays.
                urlQuery = urlQuery.replace("filter=" + searchUrlModel.filter, "filter=" + searchSender.getFilterAllFormal().getFilterParame());
            } else {
                urlQuery = urlQuery + "&" + "filter=" + searchSender.getFilterAllFormal().getFilterParame();
            }
        }
        // Example: a tab-512 search turns "curtab=<current>" into "curtab=512"; types that match
        // no check become 2.
        if (SearchTypeUtil.isTab126Type(searchUrlModel.searchtype)) {
            urlQuery = urlQuery.replace("curtab=" + searchUrlModel.curtab, "curtab=126");
        } else if (SearchTypeUtil.isTab64Type(searchUrlModel.searchtype) || SearchTypeUtil.isAroundType(searchUrlModel.searchtype)) {
            urlQuery = urlQuery.replace("curtab=" + searchUrlModel.curtab, "curtab=64");
        } else if (SearchTypeUtil.isTab512Type(searchUrlModel.searchtype)) {
            urlQuery = urlQuery.replace("curtab=" + searchUrlModel.curtab, "curtab=512");
        } else {
            urlQuery = urlQuery.replace("curtab=" + searchUrlModel.curtab, "curtab=2");
        }
        if (urlQuery.contains("&from=")) {
            urlQuery = urlQuery.replace("&from=" + searchUrlModel.from, "");
        }
        String shareUrl = AppConfig.getInstance().getH5BaseUrl() + "vacations/tour/list?" + urlQuery;
        HashMap<String, String> map = new HashMap<>();
        map.put("shareType", "Default");
        map.put("imageUrl", shareImageUrl);
        map.put("title", shareTitle);
        map.put("text", shareInfo);
        map.put("linkUrl", shareUrl);
        ArrayList<Map<String, String>> list = new ArrayList<>();
        list.add(map);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 更新对比数量
        List cateGories = compareUtil.getProductIds();
        if (cateGories != null && cateGories.size() > 0 && compareButton != null) {
            compareButton.setVisibility(View.VISIBLE);
            compareCount.setVisibility(View.VISIBLE);
            compareCount.setText("" + cateGories.size());
        } else {
            // With nothing to compare, the adapter gets an empty list instead of null.
            cateGories = new ArrayList<>();
            compareButton.setVisibility(View.INVISIBLE);
            compareCount.setText("0");
            compareCount.setVisibility(View.GONE);
        }
        if (productAdapter != null) {
            productAdapter.setCompareList(cateGories);
            productAdapter.notifyDataSetChanged();
        }
    }

    private void logPageView(boolean hasData, boolean isFailure) {
        // The name comes from the url model plus the data and failure flags; the same name twice
        // in a row is logged once.
        pageTag = SearchTrackUtil.buildPageName(searchUrlModel, hasData, isFailure);
        if (!pageTag.equals(lastPageTag)) {
            CtripActionLogUtil.logPage(pageTag);
        }
        lastPageTag = pageTag;
    }

    /**
     * 根据偏好栏是否显示,设置列表头部的上边距
     */
    private void updateListPadding() {
        int padding = 0;
        if (recyclerView.getVisibility() == View.VISIBLE) {
            // Example: with the hint hidden, the keyword bar shown and chips visible, the top
            // padding is 50 dp plus 57 dp, converted to pixels separately.
            padding = 40;
        }
        // The list header is found by its tag; it is padded below the overlaid header area.
        View headerView = refreshListView.findViewWithTag("cttour_headview");
        int statusBarMargin = getStatusBarHeight();
        headerView.setPadding(refreshListView.getPaddingLeft()
                , statusBarMargin + DensityUtil.dip2px(activity, 17 + padding)
                , headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    /**
     * 计算头部区域需要空出的高度
     *
     * @return 高度
     */
    private int getStatusBarHeight() {
        int height = 0;
        if (activity != null) {
            // 93 dp when the hint view is visible and 50 dp when hidden; 0 if the activity has no
            // such view.
            RelativeLayout filterHintRootView = (RelativeLayout) activity.findViewById(R.id.filterHintRootView);
            if (filterHintRootView != null) {
                if (filterHintRootView.getVisibility() == View.VISIBLE) {
                    height = DensityUtil.dip2px(activity, 43 + 50);
                } else {
                    height = DensityUtil.dip2px(activity, 50);
                }
            }

            // Example: hint hidden and keyword bar gone gives 50 − 45 = 5 dp; with no hint view
            // the result is negative.
            if (kwdBar.getVisibility() == View.GONE) {
                // 关键字栏隐藏时减去其高度
                height = height - DensityUtil.dip2px(activity, 45);
            }

        }
        return height;
    }

}
