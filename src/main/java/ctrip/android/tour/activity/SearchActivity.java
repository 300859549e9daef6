/*
 * Shows search results for a keyword as tabs, each a web page fragment in a pager, plus an
 * expandable panel with one button per tab and a set of link filters. onCreate binds the views and
 * click listeners, then calls loadData. loadData parses the "Uri" intent extra, shows the loading
 * view and sends the search request. On the UI thread, the response handler builds the visible
 * tabs, wires the pager, tab strip and filter buttons, and selects the tab named by curtab. The
 * click listeners must exist before loadData runs, because the handler attaches them to the views
 * it inflates.
 */
package ctrip.android.tour.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.tour.AdvancedTabView.SmartTabLayout;
import ctrip.android.tour.AdvancedTabView.utils.v4.FragmentPagerItem;
import ctrip.android.tour.AdvancedTabView.utils.v4.FragmentPagerItems;
import ctrip.android.tour.AdvancedTabView.utils.v4.PagerItemAdapter;
import ctrip.android.tour.search.SearchPageFragment;
import ctrip.android.tour.search.SearchViewPager;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.search.SearchApi;
import ctrip.android.tour.viewmodel.search.SearchInfo;
import ctrip.android.tour.viewmodel.search.SearchInfo.TabInfo;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself with the shared activity stack through TourBaseActivity's onCreate and
 * onDestroy.
 */
public class SearchActivity extends TourBaseActivity {
    LayoutInflater inflater;
    TextView keywordView;
    SmartTabLayout tabLayout;
    SearchViewPager viewPager;
    View expandView;
    ViewGroup tabContainer;
    ViewGroup filterContainer;
    ImageView moreButton;
    CtripLoadingLayout loadingLayout;
    View resultView;
    InputMethodManager inputMethodManager;

    View.OnClickListener tabClickListener;
    View.OnClickListener filterClickListener;

    /**
     * Type id of the tab to show first. It is read from the curtab parameter and is null when that
     * is missing or not an integer; the response handler replaces it with the first visible tab
     * when it is not among them.
     */
    Integer currentTab;
    /**
     * Tab type ids in display order. Each is looked up as a key in the response's tab map, so this
     * array, not the map, fixes the page order.
     */
    final Integer[] tabTypes = {
            0x7e, 0x40, 0x200, 2, 4, -8, 0x2000, 0x400,
    };
    /**
     * Type ids looked up in the same tab map, but shown as link buttons in the filter panel
     * instead of as pager pages.
     */
    final Integer[] filterTypes = {
            -16, -4, -2, 32
    };

    /**
     * Type ids that got a pager page, in page order, so page index i belongs to
     * visibleTabs.get(i); the page listener relies on this to find the tab to log.
     */
    ArrayList<Integer> visibleTabs = new ArrayList<>();
    /**
     * Filter type ids found in the response, appended in filterTypes order.
     */
    ArrayList<Integer> selectedFilters = new ArrayList<>();
    String searchType;
    /**
     * Tracks whether the panel is open; setExpanded keeps it in step so the click handlers can
     * toggle and test it.
     */
    boolean expanded = false;

    /**
     * Opening the panel hides the bottom bar and shows the close icon; closing shows the bar and
     * the more icon again, so through this method the panel and bar are never visible together.
     */
    protected void setExpanded(boolean expanded) {
        if(expanded) {
            expandView.setVisibility(View.VISIBLE);
            moreButton.setImageResource(R.drawable.search_close_more);
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
            this.expanded = true;
        } else {
            expandView.setVisibility(View.GONE);
            moreButton.setImageResource(R.drawable.search_more);
            findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
            this.expanded = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long t = System.currentTimeMillis();      //开始执行方法计算
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        setContentView(R.layout.search_result_activity_layout);

        inflater = LayoutInflater.from(this);

        keywordView = (TextView)findViewById(R.id.keyword);
        viewPager = (SearchViewPager)findViewById(R.id.search_container);

        // Keeps up to three pages on each side of the current one alive, so their web views are
        // not torn down and rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = (SmartTabLayout)findViewById(R.id.indicator);

        expandView = findViewById(R.id.sort_controller);
        tabContainer = (ViewGroup) findViewById(R.id.sort_tab_wrap);
        filterContainer = (ViewGroup) findViewById(R.id.sort_fabrics_wrap);
        moreButton = (ImageView) findViewById(R.id.more_retrieval);


        loadingLayout = (CtripLoadingLayout)findViewById(R.id.loading_content);
        resultView = findViewById(R.id.result_view);

        // Every tap toggles the panel and logs the click, whether it opens or closes.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);

                CtripActionLogUtil.logCode("c_vac_search_more_click");
            }
        });

        // Tapping the open panel closes it; the click is logged even when the panel was already
        // closed.
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    setExpanded(false);
                }
                CtripActionLogUtil.logCode("c_vac_search_more_click");
            }
        });

        // Relies on the panel's tab buttons being added in page order, so a button's child index
        // is its page index.
        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = tabContainer.indexOfChild(v);
                viewPager.setCurrentItem(index);
                setExpanded(false);
            }
        };

        filterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each filter button carries its TabInfo as the view tag; a view without a tag
                // only closes the panel.
                SearchInfo.TabInfo tab =  (SearchInfo.TabInfo)v.getTag();
                if(tab != null) {
                    String key = tab.getKey();
                    if(key != null) {
                        // Keys that are not full http(s) or app-scheme URLs are treated as
                        // relative paths and get a leading separator, e.g. "tour/x.html" opens as
                        // "/tour/x.html".
                        if(!key.startsWith("http") && !key.startsWith("ctrip://"))
                            key = File.separator + key;

                        CtripH5Manager.openUrl(SearchActivity.this, key, null);
                    }

                    // The click is logged with the tab's label and id even when its key is null
                    // and nothing opened.
                    Map<String, Object>  params = new HashMap<>();
                    params.put("name", tab.getLabel());
                    params.put("type", tab.getId());

                    CtripActionLogUtil.logCode("c_vac_search_tab_click", params);
                }

                setExpanded(false);
            }
        };

        // 后退
        (findViewById(R.id.go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // loadData returns once the request is sent; the response is handled later on the UI
        // thread.
        loadData();
        try {
            // Because of that, the time logged covers setup up to sending the request, not the
            // response; for example, 250 ms is logged as 0.25.
            t = System.currentTimeMillis() - t;  //计算代码执行结束
            CtripActionLogUtil.logMetrics("c_vac_search_excutetime", ((double)t/1000.0), null);   //系统时间转换成秒
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the search parameters, shows the loading view and sends the request; the callback
     * builds all tabs and filters. The error view's refresh action also calls it.
     */
    protected void loadData() {
        // INVISIBLE hides these views but keeps their space in the layout, unlike GONE.
        findViewById(R.id.submit).setVisibility(View.INVISIBLE);
        findViewById(R.id.bottom_iamge).setVisibility(View.INVISIBLE);

        String uri = getIntent().getStringExtra("Uri");
        Map<String, String> paramMap;
        // A missing or unparsable extra falls back to an empty map, so the keyword, search type
        // and curtab below all read as null.
        try {
            paramMap = SearchApi.parseParams(Uri.parse(uri));
        } catch (Exception e) {
            paramMap = new HashMap<>();
        }

        keywordView.setText(paramMap.get("kwd"));
        searchType = paramMap.get("searchtype");

        // Only "tour" and "all" change the tab strip; any other search type, null included, leaves
        // the layout's defaults.
        if(TextUtils.equals(searchType, "tour")) {
            tabLayout.setDistributeEvenly(true);
            findViewById(R.id.separate_filter).setVisibility(View.GONE);
        } else if(TextUtils.equals(searchType, "all")) {
            tabLayout.setDistributeEvenly(false);
            findViewById(R.id.separate_filter).setVisibility(View.VISIBLE);
        }

        // Integer.valueOf throws on null or non-numeric text, which leaves currentTab null so the
        // first visible tab is chosen later.
        try {
            currentTab = Integer.valueOf(paramMap.get("curtab"));
        } catch (Exception e) {
            currentTab = null;
        }

        if(loadingLayout != null) {
            loadingLayout.hideError();
            loadingLayout.showProcess();
        }

        // Copied to a final local so the anonymous callback can read it.
        final Map<String, String> finalParamMap = paramMap;
        SearchApi.createRequest(paramMap, uri).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResponse(final boolean success, final Object data) {
                // All view work in the callback is posted to the UI thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            if(loadingLayout != null) {
                                loadingLayout.removeProcess();
                                loadingLayout.hideError();
                            }

                            // On success the data is cast to SearchInfo. If the response has no
                            // tabs, the loading view is already gone and nothing is built.
                            SearchInfo searchInfo = (SearchInfo)data;
                            final HashMap<Integer, TabInfo> tabs = searchInfo.getTabs();
                            if(tabs == null || tabs.size() == 0) {
                                // 没有标签数据
                                return;
                            }

                            int totalCount = searchInfo.getTotalCount();
                            // For a "diy" search whose response lacks tab 2, a placeholder tab
                            // with count 0 is added; its key points to the free travel page with
                            // the original query. totalCount becomes 0, so this tab ends up the
                            // only page. If parsing the query fails, the key stays unset and the
                            // error is logged.
                            if("diy".equals(finalParamMap.get("searchtype")) && !tabs.containsKey(2)){
                                TabInfo tabInfo = new TabInfo();
                                tabInfo.setCount(0);
                                tabInfo.setLabel("自由行");
                                tabInfo.setId(2);
                                try {
                                    tabInfo.setKey("tour/index.html#freetravel?" + Uri.parse(uri).getQuery());
                                } catch (Exception e) {
                                    LogUtil.e(e.getMessage());
                                }
                                tabs.put(2, tabInfo);
                                totalCount = 0;
                            }

                            // The bottom "all" view is shown only for a non-diy search that has
                            // results.
                            if(totalCount == 0) {
                                findViewById(R.id.bottom_all_view).setVisibility(View.GONE);
                            } else if("diy".equals(finalParamMap.get("searchtype"))){
                                findViewById(R.id.bottom_all_view).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.bottom_all_view).setVisibility(View.VISIBLE);
                            }

                            final FragmentPagerItems pages = new FragmentPagerItems(SearchActivity.this);
                            final PagerItemAdapter pagerAdapter = new PagerItemAdapter(getSupportFragmentManager(), pages);
                            // Walks tabTypes in order, and a diy search considers only type 2.
                            // When totalCount is 0, the first tab present is added and the loop
                            // stops, giving a single page. Otherwise each present tab with a count
                            // above 0 is added. Example: with counts 0x40 to 5, 2 to 0 and 4 to 3
                            // and a total of 8, visibleTabs becomes [0x40, 4].
                            for(Integer typeId : tabTypes) {
                                if(!"diy".equals(finalParamMap.get("searchtype"))
                                        || typeId == 2) {
                                    TabInfo tabInfo = tabs.get(typeId);
                                    if (tabInfo != null) {
                                        if (totalCount == 0) {
                                            visibleTabs.add(typeId);
                                            break;
                                        }
                                        if (tabInfo.getCount() > 0) {
                                            visibleTabs.add(typeId);
                                        }
                                    }
                                }
                            }

                            // A null or absent currentTab falls back to the first visible tab;
                            // with no visible tabs it is left unchanged.
                            if(!visibleTabs.contains(currentTab) && visibleTabs.size() > 0) {
                                currentTab = visibleTabs.get(0);
                            }

                            View lastTabView = null;
                            for(Integer typeId : visibleTabs) {
                                TabInfo tabInfo = tabs.get(typeId);
                                // Each page's bundle holds its URL (hybrid module folder plus tab
                                // key), a flag to hide the web nav bar, and whether it is the
                                // initially selected tab.
                                Bundle bundle = new Bundle();
                                if(tabInfo.getKey() != null) {
                                    bundle.putString("load url", H5URL.getHybridModleFolderPath() + tabInfo.getKey());
                                }
                                bundle.putBoolean("hide nav bar flag", true);
                                bundle.putBoolean("DEFAULT_VISIBLE", typeId.equals(currentTab));

                                if (tabInfo.getLabel() != null) {
                                    // A null label becomes an empty page title.
                                    pages.add(FragmentPagerItem.of(tabInfo.getLabel(), SearchPageFragment.class, bundle));
                                } else {
                                    pages.add(FragmentPagerItem.of("", SearchPageFragment.class, bundle));
                                }

                                // One panel button per page, showing the tab's label and count,
                                // added in the same order as the pages.
                                lastTabView = inflater.inflate(R.layout.search_head_item, null);
                                ((TextView)lastTabView.findViewById(R.id.gap_tag_item_title)).setText(tabInfo.getLabel());
                                ((TextView)lastTabView.findViewById(R.id.gap_tag_item_num)).setText(String.valueOf(tabInfo.getCount()));

                                lastTabView.setOnClickListener(tabClickListener);
                                tabContainer.addView(lastTabView);
                            }

                            // Hides the last button's separator so no divider trails the row.
                            if(lastTabView != null) {
                                lastTabView.findViewById(R.id.separate_line).setVisibility(View.GONE);
                            }

                            viewPager.setAdapter(pagerAdapter);
                            tabLayout.setViewPager(viewPager);

                            // On each selection, the listener records the page index, makes the
                            // page load its web view and refresh its title, focuses the web view
                            // and hides the keyboard. It then logs the tab and closes the panel.
                            final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    currentPageIndex = position;

                                    SearchPageFragment f = (SearchPageFragment) pagerAdapter.getPage(position);
                                    if(f != null) {
                                        f.loadWebViewDelay();
                                        f.refreshTitle();

                                        if(f.mWebView != null) {
                                            f.mWebView.requestFocus();
                                            inputMethodManager.hideSoftInputFromWindow(f.mWebView.getWindowToken(), 0);
                                        }
                                    }

                                    // The bounds check guards the lookup from page index to tab id
                                    // in visibleTabs.
                                    if(position >= 0 && position < visibleTabs.size()) {
                                        int tabId = visibleTabs.get(position);
                                        TabInfo tabInfo = tabs.get(tabId);

                                        Map<String, Object> params = new HashMap<>();
                                        if(tabInfo != null) {
                                            params.put("name", tabInfo.getLabel());
                                            params.put("type", tabInfo.getId());
                                        }

                                        CtripActionLogUtil.logCode("c_vac_search_tab_click", params);
                                    }

                                    if (expanded) {
                                        setExpanded(false);
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            };
                            tabLayout.setOnPageChangeListener(listener);

                            // Moves the pager to currentTab's page. ViewPager fires no selection
                            // when the requested item is already current, and a fresh adapter
                            // starts at page 0, so page 0 is passed to the listener by hand to get
                            // its web view loaded and logged.
                            for(int i = 0; i < visibleTabs.size(); i++) {
                                if (visibleTabs.get(i).equals(currentTab)) {
                                    currentPageIndex = i;
                                    viewPager.setCurrentItem(i);

                                    if(i == 0) {
                                        listener.onPageSelected(0);
                                    }
                                    break;
                                }
                            }

                            // Each filter type present in the response becomes a tagged button in
                            // the filter panel, whatever its count.
                            View lastFilterView = null;
                            for(Integer typeId : filterTypes) {
                                TabInfo tabInfo = tabs.get(typeId);
                                if (tabInfo != null) {
                                    selectedFilters.add(typeId);

                                    lastFilterView = inflater.inflate(R.layout.search_fabric_item, null);
                                    ((TextView)lastFilterView.findViewById(R.id.search_item_title)).setText(tabInfo.getLabel());
                                    lastFilterView.setTag(tabInfo);
                                    lastFilterView.setOnClickListener(filterClickListener);
                                    filterContainer.addView(lastFilterView);
                                }
                            }

                            // Hides the separator after the last filter button.
                            if(lastFilterView != null) {
                                lastFilterView.findViewById(R.id.fabrics_separate_line).setVisibility(View.GONE);
                            }

                            // The loading layout and result view are shown only after the tabs and
                            // filters have been built.
                            loadingLayout.setVisibility(View.VISIBLE);
                            resultView.setVisibility(View.VISIBLE);
                        } else {
                            // On failure, the error view shows a generic error code, and its
                            // refresh action runs loadData again.
                            if(loadingLayout != null) {
                                ResponseModel e = new ResponseModel();
                                e.setErrorCode(90002);

                                loadingLayout.setRefreashClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadData();
                                    }
                                });

                                loadingLayout.showErrorInfo(e);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Static, so every instance shares it; the page listener and the initial selection set it.
     */
    public static int currentPageIndex = 0;

}
