/*
 * Builds the vacation home tab as one two-column staggered RecyclerView whose rows are the entries
 * of the delegates list, in list order. initItemList fixes the top rows and records their count in
 * contentStartPosition; every row after that index is a card of the flow under the tab bar.
 * HomePagePresenter does the loading and calls the HomePageView methods back. Each call either
 * hands data to one top delegate and refreshes that row, or appends flow cards that are later
 * announced to the adapter. Pull-down, a changed departure city, a city event or the error view
 * all go through refreshData, which clears the flow, shows the loading row and reloads.
 */
package ctrip.android.tour.vacationhome.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationManager;
import ctrip.android.tour.R;
import ctrip.android.tour.business.CTTourBaseFragment;
import ctrip.android.tour.business.TourCityModelResult;
import ctrip.android.tour.business.TourEventBusModelResult;
import ctrip.android.tour.business.component.advancedSearch.AdvancedDepartureDataCategory;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel;
import ctrip.android.tour.business.component.advancedSearch.FestivalAndMonth;
import ctrip.android.tour.business.component.pulltorefresh.ObservableRecyclerView;
import ctrip.android.tour.business.component.pulltorefresh.PullToRefreshBase;
import ctrip.android.tour.business.component.pulltorefresh.PullToRefreshRecyclerView;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.IVacationHomeActivity;
import ctrip.android.tour.vacationhome.PlayerController;
import ctrip.android.tour.vacationhome.adapter.VacationRecyclerAdapter;
import ctrip.android.tour.vacationhome.component.CouponDialogFragment;
import ctrip.android.tour.vacationhome.component.IVacationHomeLayoutManager;
import ctrip.android.tour.vacationhome.component.IVacationHomeLayoutManagerStaggeredImpl;
import ctrip.android.tour.vacationhome.component.VacationHomeStaggeredGridLayoutManager;
import ctrip.android.tour.vacationhome.component.audio.AudioPlayerManager;
import ctrip.android.tour.vacationhome.contract.HomePageView;
import ctrip.android.tour.vacationhome.delegate.AdapterDelegate;
import ctrip.android.tour.vacationhome.delegate.AdvertUnitDelegate;
import ctrip.android.tour.vacationhome.delegate.AroundStoreAdapter;
import ctrip.android.tour.vacationhome.delegate.AudioPlayerDelegate;
import ctrip.android.tour.vacationhome.delegate.AudioTitleDelegate;
import ctrip.android.tour.vacationhome.delegate.CalendarMonthDelegate;
import ctrip.android.tour.vacationhome.delegate.DestUnitDelegate;
import ctrip.android.tour.vacationhome.delegate.GuideBannerAdapter;
import ctrip.android.tour.vacationhome.delegate.HomeAdSearchDelegate;
import ctrip.android.tour.vacationhome.delegate.MarketingDelegate;
import ctrip.android.tour.vacationhome.delegate.RecommendFloorAdapter;
import ctrip.android.tour.vacationhome.delegate.SixSecurityDelegate;
import ctrip.android.tour.vacationhome.delegate.TopNewsDelegate;
import ctrip.android.tour.vacationhome.delegate.VacationCardAdapter;
import ctrip.android.tour.vacationhome.delegate.VacationTabDelegate;
import ctrip.android.tour.vacationhome.delegate.card.AdvertDelegate;
import ctrip.android.tour.vacationhome.delegate.card.GuideAdapter;
import ctrip.android.tour.vacationhome.delegate.card.LoadingDelegate;
import ctrip.android.tour.vacationhome.delegate.card.NoResultDelegate;
import ctrip.android.tour.vacationhome.delegate.card.PageTabBase;
import ctrip.android.tour.vacationhome.delegate.card.ProductCardDelegate;
import ctrip.android.tour.vacationhome.delegate.card.RankingDelegate;
import ctrip.android.tour.vacationhome.homepage.HomePagePresenter;
import ctrip.android.tour.vacationhome.model.AdvertUnitInfo;
import ctrip.android.tour.vacationhome.model.AroundStoreResponseModel;
import ctrip.android.tour.vacationhome.model.AudioPlayUnitInfo;
import ctrip.android.tour.vacationhome.model.BICardUnitInfo;
import ctrip.android.tour.vacationhome.model.DestUnitInfo;
import ctrip.android.tour.vacationhome.model.GroupProductUnitInfo;
import ctrip.android.tour.vacationhome.model.GuideUnitInfo;
import ctrip.android.tour.vacationhome.model.HomePageCouponInfo;
import ctrip.android.tour.vacationhome.model.HomePageFloorData;
import ctrip.android.tour.vacationhome.model.HomePageFloorDataList;
import ctrip.android.tour.vacationhome.model.HomePageFloorExact;
import ctrip.android.tour.vacationhome.model.HomePageFloorExactData;
import ctrip.android.tour.vacationhome.model.HomePageLeadGuideValue;
import ctrip.android.tour.vacationhome.model.HomePageMarketSenderInfo;
import ctrip.android.tour.vacationhome.model.LocalGuide;
import ctrip.android.tour.vacationhome.model.PageTabInfo;
import ctrip.android.tour.vacationhome.model.ProductUnitInfo;
import ctrip.android.tour.vacationhome.model.RankingUnitInfo;
import ctrip.android.tour.vacationhome.model.VHTravelCalData;
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType;
import ctrip.android.tour.vacationhome.sender.HomePageTopNewsSender2;
import ctrip.android.tour.vacationhome.util.VacationHomeUtil;

import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The home tab of VacationHomeActivity: one RecyclerView whose rows are AdapterDelegates. The top
 * rows (search box and banner, cards of the page) come first, then the tab bar of the flow and
 * the flow cards of the selected tab. HomePagePresenter loads the data and calls back here.
 */
public class VacationHomeFragmentV3 extends CTTourBaseFragment implements HomePageView, LocationManager.LocationCallBack {
    private View rootView;
    /**
     * Handle returned by startLocating, kept so onDestroy can cancel a locating request that is
     * still running.
     */
    private Object mLocation = null;
    /**
     * Set in onAttach by casting the host, so the host activity must implement
     * IVacationHomeActivity or attaching throws ClassCastException.
     */
    private IVacationHomeActivity activity;
    /**
     * Starts empty so initSelectbarView picks the first tab of the first list. Every flow card is
     * bound with this name, and refreshSelectData ignores a tab whose name matches it, ignoring
     * case.
     */
    private String selectedTabName = "";
    public static final int REQUEST_CODE_IM = 13579;
    private PullToRefreshRecyclerView pullRefreshView;
    private ObservableRecyclerView recyclerView;
    /**
     * Overwritten in initItemList with the number of top rows, which is 9 with the current list,
     * so 10 only holds before the views exist.
     */
    private int contentStartPosition = 10; //内容区开始位置
    /**
     * Set to 48 dp in onCreateView. Scroll targets are placed this far below the top of the list
     * so the title bar does not cover them.
     */
    private int titleBarHeight = 0;
    /**
     * The single source of rows, handed to the adapter at construction. A change here shows only
     * after it is announced through insertItem, removeItem, refreshItem, or reloadSilently
     * followed by a notify call.
     */
    private final List<AdapterDelegate> delegates = new ArrayList<>();
    private VacationRecyclerAdapter adapter;
    /**
     * Filled once in initViews from the RecyclerView's hit rect and shared with several top
     * delegates, so it must exist before initItemList runs.
     */
    private Rect hitRect;
    private HomePagePresenter presenter;
    private PlayerController playerController;
    private CTTourDBCacheUtil cacheUtil;
    private String destId;
    private String destName;

    private HomeAdSearchDelegate adSearchDelegate;
    private TopNewsDelegate topNewsDelegate;
    private CalendarMonthDelegate calendarDelegate;
    private RecommendFloorAdapter floorDelegate;
    private SixSecurityDelegate securityDelegate;
    private GuideBannerAdapter guideDelegate;
    private AroundStoreAdapter aroundStoreDelegate;
    private MarketingDelegate marketingDelegate;
    private VacationTabDelegate tabDelegate;
    private LoadingDelegate loadingDelegate;
    private NoResultDelegate noResultDelegate;

    /**
     * Adapter position that moveToPosition aims at, read again in onScrolled when the target
     * started below the visible range.
     */
    private int scrollTargetPosition;
    /**
     * Set only when a target lay below the screen; the next onScrolled clears it and does the
     * final offset.
     */
    private boolean needsScrollAdjust = false;

    /**
     * Wraps the staggered manager so first and last visible positions come from one place.
     */
    private IVacationHomeLayoutManager layoutManager;
    private int adBannerHeight;
    /**
     * Departure city id recorded by the last refreshData; location success reloads only when the
     * current id differs from it.
     */
    private int departureCityId;

    /**
     * Receives the name of a tab chosen in the tab bar of the flow.
     */
    public interface StringCallback {
        void onResult(String s);
    }

    /**
     * Returns the live list itself, so a caller that changes it must also update the adapter.
     */
    public List<AdapterDelegate> getDelegates() {
        return delegates;
    }

    public VacationRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast once here and reused for UI-thread posts, toasts, locating and banner
        // sizing.
        activity = (IVacationHomeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views and delegates are built only when there is no root view. A kept root view is
        // reused after being detached from its old parent, since Android refuses to add a view
        // that still has a parent.
        if (rootView == null) {
            Bundle args = getArguments();
            if (args != null) {
                destId = args.getString("destId");
                destName = args.getString("destName");
            }
            // The cache utility and presenter must exist before initViews, because initItemList
            // passes them into the guide, store, calendar, security and marketing delegates.
            cacheUtil = CTTourDBCacheUtil.Companion.getInstance();
            // A player controller or presenter left from an earlier view is released or detached
            // before being replaced, so the old presenter stops calling back into this fragment.
            if (playerController != null) playerController.release();
            playerController = new PlayerController();
            if (presenter != null) presenter.detach();
            presenter = new HomePagePresenter(activity, this);
            rootView = inflater.inflate(R.layout.vacation_index_activity_v2, null);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Recomputed on every view creation so it tracks the current display density.
        titleBarHeight = CommonUtil.dp2px(getActivity(), 48);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads with the departure city already stored; locating only runs when the user never
        // chose a city, and a located city that differs triggers a second load.
        refreshData(false);
        // 未选择过城市时定位出发城市
        if (!CacheManager.isChoosedCity()) {
            mLocation = LocationManager.startLocating(TourPageEnum.VacationHome, activity, this, this);
        }
    }

    @Override
    public void success(LocationCityResponseModel model) {
        // 按定位到的出发城市重新加载
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (departureCityId != CurrentCityManager.getDepartureCityId()) {
                    refreshData(false);
                }
            }
        });
    }

    @Override
    public void failure(CTLocation.CTLocationFailType failType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews() {
        try {
            pullRefreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycle_pull_refresh_scrollview);
            // Only pull-down refresh is on; loading more at the bottom is disabled, so
            // onPullUpToRefresh does nothing.
            pullRefreshView.setPullRefreshEnabled(true);
            pullRefreshView.setPullLoadEnabled(false);
            pullRefreshView.setScrollLoadEnabled(false);
            pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableRecyclerView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ObservableRecyclerView> refreshView) {
                    refreshData(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ObservableRecyclerView> refreshView) {

                }
            });
            hitRect = new Rect();
            recyclerView = pullRefreshView.getRefreshableView();
            recyclerView.getHitRect(hitRect);

            // The delegates list must be filled before the adapter is built from it.
            initItemList();
            adapter = new VacationRecyclerAdapter(delegates);
            // Two vertical columns; the adapter's delegates decide how wide each row spans.
            VacationHomeStaggeredGridLayoutManager manager = new VacationHomeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager = new IVacationHomeLayoutManagerStaggeredImpl(manager);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            // With no item animator, row refreshes and inserts apply at once without animation.
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (needsScrollAdjust) {
                        // The flag is cleared before scrollBy, so the onScrolled caused by that
                        // scrollBy does not adjust a second time.
                        needsScrollAdjust = false;
                        // Turns the adapter position into a child index; for example, target 8
                        // with first visible 5 is child 3, which is then scrolled to sit
                        // titleBarHeight below the top.
                        int viewPosition = scrollTargetPosition - layoutManager.findFirstVisibleItemPosition();
                        if (viewPosition >= 0 && viewPosition < recyclerView.getChildCount()) {
                            recyclerView.scrollBy(0, recyclerView.getChildAt(viewPosition).getTop() - titleBarHeight);
                        }
                    }
                }
            });
            initAudioBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAudioBar() {
        // The bar stays hidden until something else shows it. If the layout lacks it, neither the
        // close click nor the title listener is registered.
        final RelativeLayout audioBarLayout = (RelativeLayout) rootView.findViewById(R.id.audio_bar_layout);
        final TextView audioBarTitle = (TextView) rootView.findViewById(R.id.audio_bar_title);
        View audioBarCloseArea = rootView.findViewById(R.id.audio_bar_close_area);
        if (audioBarLayout == null) {
            return;
        }
        audioBarLayout.setVisibility(View.GONE);
        if (audioBarCloseArea != null) {
            audioBarCloseArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the bar pauses the shared player instead of releasing it, so
                    // playback can resume from the same point.
                    AudioPlayerManager.INSTANCE.pause();
                    audioBarLayout.setVisibility(View.GONE);
                }
            });
        }
        // The shared player's title listener is replaced with one bound to this view's title text.
        AudioPlayerManager.INSTANCE.setTitleChangeListener(new AudioPlayerManager.TitleChangeListener() {
            @Override
            public void onTitleChange(String title) {
                if (audioBarTitle != null) {
                    audioBarTitle.setText(title);
                }
            }
        });
    }

    public void refreshSelectData(final Boolean isClick, final String pageList, final String tabName) {
        // Reselecting the current tab does nothing, so repeated taps do not reload.
        if (!selectedTabName.equalsIgnoreCase(tabName)) {
            selectedTabName = tabName;

            if (isClick) {
                // contentStartPosition - 1 is the tab bar row, index 8 with the current top rows,
                // so a tap brings the bar up under the title bar.
                moveToPosition(contentStartPosition - 1);
            }

            // The clear and reload run 5 ms later, after the scroll above has been issued.
            // Handler() binds to the calling thread's looper, so this must be called on the main
            // thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    clearUnitItems(true);
                    showLoading();
                    presenter.loadFlowTab(pageList, tabName);
                }
            }, 5);
        }
    }

    private void initItemList() {
        FragmentActivity context = getActivity();
        // Clearing first makes a rebuild start from an empty list; the order of the adds below is
        // the order of the rows on screen.
        delegates.clear();
        //搜索框和广告
        adSearchDelegate = new HomeAdSearchDelegate(context, this, true, getAdBannerHeight());
        delegates.add(adSearchDelegate);
        //实时热门
        topNewsDelegate = new TopNewsDelegate(context, true, rootView, hitRect);
        delegates.add(topNewsDelegate);
        //行事历
        calendarDelegate = new CalendarMonthDelegate(context, VacationHomeViewHolderType.TravelCalendar, hitRect, presenter);
        delegates.add(calendarDelegate);
        //推荐目的地
        floorDelegate = new RecommendFloorAdapter(context, VacationHomeViewHolderType.FocusCity, hitRect, playerController, 3);
        delegates.add(floorDelegate);
        //六大保障
        securityDelegate = new SixSecurityDelegate(context, true, presenter);
        delegates.add(securityDelegate);
        //本地向导
        guideDelegate = new GuideBannerAdapter(context, true, cacheUtil);
        delegates.add(guideDelegate);
        //周边门店
        aroundStoreDelegate = new AroundStoreAdapter(context, true, cacheUtil, presenter);
        delegates.add(aroundStoreDelegate);
        //营销
        marketingDelegate = new MarketingDelegate(context, true, rootView, hitRect, presenter);
        delegates.add(marketingDelegate);
        //信息流tab
        tabDelegate = new VacationTabDelegate(context, true, rootView);
        tabDelegate.setFragment(this);
        tabDelegate.setTabListener(new StringCallback() {
            @Override
            public void onResult(String s) {
                // the tab goes on to refreshSelectData, which takes its name when it loads the tab
            }
        });
        delegates.add(tabDelegate);
        //内容区域开始条目数
        contentStartPosition = delegates.size();
        // The loading and no-result rows are only created here; showLoading and showFlowNoResult
        // add them to the end of the list when needed.
        loadingDelegate = new LoadingDelegate(context);
        noResultDelegate = new NoResultDelegate(context, VacationHomeViewHolderType.FLOW_TYPE_NO_RESULT);
    }

    /**
     * Reloads the local guides, for example after the user came back from the chat (13579).
     */
    public void initLocalGuide() {
        // Does nothing before onCreateView has created the presenter.
        if (presenter != null) {
            presenter.loadLocalGuides();
        }
    }

    /**
     * Applies the destination chosen in the destination dialog to the search box.
     */
    public void updateDestination(AdvancedSearchDestinationModel destinationModel) {
        if (adSearchDelegate != null) {
            adSearchDelegate.setDestination(destinationModel);
            refreshDelegate(adSearchDelegate);
        }
    }

    /**
     * Applies the departure date chosen in the calendar to the search box.
     */
    public void updateCalendar(Calendar calendar, FestivalAndMonth festivalAndMonth, AdvancedDepartureDataCategory category) {
        if (adSearchDelegate != null) {
            adSearchDelegate.updateCalendar(calendar, festivalAndMonth, category);
            refreshDelegate(adSearchDelegate);
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * A name longer than 4 characters keeps its first 3 plus "...", so a 5-character name shows 3
     * characters and the dots. A 4-character name is kept whole, and null shows as empty.
     */
    public void setDepartcityName(TextView tv, String cityName) {
        if (cityName == null) {
            cityName = "";
        }
        if (cityName.length() > 4) {
            cityName = cityName.substring(0, 3) + "...";
        }
        tv.setText(cityName + "");

    }

    private void refreshData(Boolean isPullEnd) {
        try {
            // The flow is cleared with a full redraw before the loading row is appended, so the
            // loading row sits right after the top rows.
            clearUnitItems(true);
            showLoading();
            // Records the city used for this load, for the comparison in success.
            departureCityId = CurrentCityManager.getDepartureCityId();
            if (presenter != null) {
                presenter.loadHomeData(destId, destName);
            }
            if (isPullEnd) {
                // The pull indicator is closed after a fixed 800 ms whatever the state of the
                // load.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullRefreshView != null) {
                            pullRefreshView.onPullDownRefreshComplete();
                        }
                    }
                }, 800);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cityModelResult(@Nullable String from) {
        super.cityModelResult(from);
        // Only city results tagged for the vacation home page reload; results meant for other
        // pages are ignored here.
        if (TextUtils.equals(from, TourCityModelResult.Companion.getVacHome())) {
            refreshData(false);
        }
    }

    @Override
    public void associationResult(@Nullable String from, @Nullable AdvancedSearchDestinationModel destinationModel) {
        super.associationResult(from, destinationModel);
        // Reacts only to vacation-home events that carry a destination.
        if (TextUtils.equals(from, TourEventBusModelResult.Companion.getVacHome()) && destinationModel != null) {
            updateDestination(destinationModel);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the player's state, so audio can resume; onDestroyView releases it.
        AudioPlayerManager.INSTANCE.pause();
    }

    @Override
    public void onDestroyView() {
        // Runs while rootView is still set, so the audio bar can be found and hidden. Nulling the
        // views afterwards makes the next onCreateView inflate a new layout.
        relaseAudioPlayerw();
        pullRefreshView = null;
        recyclerView = null;
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cancels any locating still running, stops the banner ads and player, and detaches
            // the presenter so no callback reaches the destroyed fragment. An exception skips the
            // remaining steps and is only logged.
            if (mLocation != null) {
                CTLocationManager.getInstance(activity).cancelLocating(mLocation);
            }
            if (adSearchDelegate != null) {
                adSearchDelegate.releaseAds();
            }
            if (playerController != null) {
                playerController.release();
            }
            if (presenter != null) {
                presenter.detach();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshDelegate(AdapterDelegate delegate) {
        // The index in delegates is the adapter position. A delegate not in the list, or a call
        // before the adapter exists, refreshes nothing.
        int pos = delegates.indexOf(delegate);
        if (pos != -1 && adapter != null) {
            adapter.refreshItem(pos);
        }
    }

    private void showLoading() {
        // The contains check keeps a single loading row, appended at the current end of the list.
        if (!delegates.contains(loadingDelegate) && loadingDelegate != null) {
            delegates.add(loadingDelegate);
            if (adapter != null) {
                adapter.insertItem(delegates.size() - 1);
            }
        }
    }

    @Override
    public void initCouponData(@Nullable HomePageCouponInfo data) {
        // Returns without a dialog when there are no promotions or the fragment is not added,
        // since getChildFragmentManager needs an attached fragment.
        if (data == null || data.getPopInfo() == null || data.getPopInfo().getPromotionInfoList() == null
                || data.getPopInfo().getPromotionInfoList().size() == 0 || !isAdded()) {
            return;
        }
        try {
            // A coupon dialog already showing under the same tag is dismissed first, so at most
            // one stays on screen.
            CouponDialogFragment showing = (CouponDialogFragment) getChildFragmentManager().findFragmentByTag("home_coupon");
            if (showing != null) showing.dismiss();
            CouponDialogFragment dialogFragment = new CouponDialogFragment();
            dialogFragment.initDialogFragment(data, null);
            dialogFragment.show(getChildFragmentManager(), "home_coupon");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshLayoutAfterUpdata() {
        if (adapter != null) {
            // Redraws every row, including flow cards appended without their own notification.
            adapter.refreshAll();
        }
    }

    @Override
    public void initCouponFloor(@Nullable HomePageFloorData data) {
        // The passed floor data is not used; the marketing row refreshes its deals by itself.
        if (marketingDelegate != null) {
            marketingDelegate.refreshDeals();
        }
    }

    @Override
    public void initDestination(@Nullable String isShow, @Nullable String linkUrl) {
    }

    @Override
    public void initFloorExactInfo(HomePageFloorExactData data, boolean fromNetWork) {
        // Only the first category is used. The same entry also feeds the recommended-destination
        // row through initLookDestinationData.
        if (data.getCategory() != null && data.getCategory().size() > 0) {
            // the search box of the home page reads its texts and consultant switch from this floor
            adSearchDelegate.setFloorData(data.getCategory().get(0).getExtData(), "1", true);
            refreshDelegate(adSearchDelegate);
            initLookDestinationData(data.getCategory().get(0), false, fromNetWork);
        }
    }

    /**
     * The floors of the page: the hot list (top news) of the first floor is loaded for the top
     * news row.
     */
    @Override
    public void initFloorInfo(HomePageFloorData data, boolean fromNetWork) {
        // The search row is refreshed first, even when the reply has no floors.
        refreshDelegate(adSearchDelegate);
        if (data.getFloors() == null || topNewsDelegate == null) {
            return;
        }
        // Loads top news for the first floor with a positive id only; for ids "0", "12", "30" only
        // 12 is requested.
        for (HomePageFloorDataList floor : data.getFloors()) {
            int floorId = VacationHomeUtil.INSTANCE.parseIntSafe(floor.getFloorId());
            if (floorId > 0) {
                Ref.IntRef index = new Ref.IntRef();
                // The top news row's current position is handed to the callback both as a mutable
                // holder and as a plain value.
                index.element = delegates.indexOf(topNewsDelegate);
                new HomePageTopNewsSender2().loadTopNews(floorId, true,
                        new FloorExactTopNewsCallback(topNewsDelegate, this, index, fromNetWork, index.element));
                break;
            }
        }
    }

    @Override
    public void initLookDestinationData(@Nullable HomePageFloorExact data, boolean refreshPosOnly, boolean fromNetWork) {
        // Only the floor data is applied; refreshPosOnly and fromNetWork do not change what
        // happens here.
        if (floorDelegate != null) {
            floorDelegate.setFloorInfo(data);
            refreshDelegate(floorDelegate);
        }
    }

    @Override
    public void showFlowNoResult(boolean needShow) {
        // Removing the loading row first means the no-result row takes its place at the end of the
        // list.
        hideLoadingMoreInProgress();
        int pos = delegates.indexOf(noResultDelegate);
        // Adds the row only if absent and removes it only if present, so repeated calls with the
        // same flag change nothing.
        if (needShow && pos == -1 && noResultDelegate != null) {
            delegates.add(noResultDelegate);
            if (adapter != null) {
                adapter.insertItem(delegates.size() - 1);
            }
        } else if (!needShow && pos != -1) {
            delegates.remove(pos);
            if (adapter != null) {
                adapter.removeItem(pos);
            }
        }
    }

    @Override
    public void hideLoadingMoreInProgress() {
        // Removes the loading row wherever it sits; without one, nothing changes.
        int pos = delegates.indexOf(loadingDelegate);
        if (pos != -1) {
            delegates.remove(pos);
            if (adapter != null) {
                adapter.removeItem(pos);
            }
        }
    }

    @Override
    public void initDestView(@Nullable DestUnitInfo destUnitInfo, boolean fromNetWork) {
        initDestUnitView(destUnitInfo, fromNetWork);
    }

    @Override
    public void initGroupProductView(@Nullable GroupProductUnitInfo data, boolean fromNetWork) {
    }

    @Override
    public void initAroundStoreView(@Nullable AroundStoreResponseModel storeModel, boolean b) {
        // The top-row setters here follow one pattern: hand the data to the delegate, then redraw
        // only its row. Before initViews the delegate is null and the data is dropped.
        if (aroundStoreDelegate != null) {
            aroundStoreDelegate.setStoreModel(storeModel);
            refreshDelegate(aroundStoreDelegate);
        }
    }

    @Override
    public void initLocalGuideView(@Nullable ArrayList<LocalGuide> localGuides, boolean b) {
        if (guideDelegate != null) {
            guideDelegate.setGuides(localGuides);
            refreshDelegate(guideDelegate);
        }
    }

    @Override
    public void initAudioPlayerHead(@Nullable String title, boolean isRefresh) {
        // Appended to the flow with no adapter notification here; notifyRangeInserted and
        // refreshLayoutAfterUpdata are the methods of this class that announce rows.
        delegates.add(new AudioTitleDelegate(getActivity(), title, selectedTabName));
    }

    @Override
    public void initAudioPlayerView(@Nullable ArrayList<AudioPlayUnitInfo> playUnitInfoArrayList, boolean isRefresh) {
        delegates.add(new AudioPlayerDelegate(getActivity(), playUnitInfoArrayList, selectedTabName));
    }

    @Override
    public void relaseAudioPlayerw() {
        // Releases the shared player and hides the bar when a view exists, so a stale title is not
        // left on screen.
        AudioPlayerManager.INSTANCE.release();
        if (rootView != null) {
            View audioBarLayout = rootView.findViewById(R.id.audio_bar_layout);
            if (audioBarLayout != null) {
                audioBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initSelectbarView(@Nullable ArrayList<PageTabInfo> pageTabInfoList, boolean b, boolean isHidden) {
        // A null tab list leaves the bar unchanged; only an empty selected name takes the first
        // tab as default.
        if (tabDelegate != null && pageTabInfoList != null) {
            if (pageTabInfoList.size() > 0 && TextUtils.isEmpty(selectedTabName)) {
                selectedTabName = pageTabInfoList.get(0).getPageTabName();
            }
            // the bar is drawn again for a new tab list only, so a tab's reply keeps that tab selected
            if (!tabDelegate.isSameTabList(pageTabInfoList)) {
                tabDelegate.setPendingBind(true);
            }
            tabDelegate.setTabList(pageTabInfoList);
            refreshDelegate(tabDelegate);
        }
    }

    @Override
    public void showLoadErrorUI(boolean show) {
        if (rootView != null) {
            View errorView = rootView.findViewById(R.id.vacation_home_error);
            if (errorView != null) {
                errorView.setVisibility(show ? View.VISIBLE : View.GONE);
                // A tap on the error view hides it and runs a full reload.
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                        refreshData(false);
                    }
                });
            }
        }
    }

    @Override
    public void initCertificate(@Nullable HomePageLeadGuideValue data) {
        if (securityDelegate != null) {
            securityDelegate.setGuideValue(data);
            refreshDelegate(securityDelegate);
        }
    }

    @Override
    public void initAdvertUnitsView(@Nullable AdvertUnitInfo info, boolean isRefresh) {
        delegates.add(new AdvertUnitDelegate(getActivity(), info, selectedTabName));
    }

    @Override
    public void initProductUnitsView(@Nullable ProductUnitInfo info, boolean isListener, boolean fromNetWork) {
        delegates.add(new VacationCardAdapter(getActivity(), rootView, isListener, VacationHomeViewHolderType.Product, info, selectedTabName));
    }

    @Override
    public void initDestUnitView(@Nullable DestUnitInfo info, boolean isRefresh) {
        if (info != null) {
            // A null info adds no row. The card gets contentStartPosition so it can work out its
            // place relative to the top rows.
            delegates.add(new DestUnitDelegate(getActivity(), VacationHomeViewHolderType.DestCluster, playerController, info, hitRect, contentStartPosition, selectedTabName));
        }
    }

    @Override
    public void initBICUnitsView(@Nullable BICardUnitInfo info, boolean isListener, boolean fromNetWork) {
        delegates.add(new VacationCardAdapter(getActivity(), rootView, isListener, VacationHomeViewHolderType.Strategy, info, selectedTabName));
    }

    @Override
    public void initMarketingV2View(@Nullable HomePageMarketSenderInfo data, boolean fromNetWork, @Nullable String floorId) {
        if (marketingDelegate != null) {
            marketingDelegate.setSenderInfo(data);
            marketingDelegate.setSourceTag(floorId);
            refreshDelegate(marketingDelegate);
        }
    }

    @Override
    public int currentDelegatesCount() {
        return delegates.size();
    }

    @Override
    public int currentSelectRowCount() {
        // With the tab bar at index 8 this returns 9. If the tab bar is missing, indexOf gives -1
        // and the result is 0.
        return delegates.indexOf(tabDelegate) + 1;
    }

    @Override
    public int determineTopItemsCount() {
        // The presenter uses this count to know where flow cards begin.
        return contentStartPosition;
    }

    @Override
    public void notifyRangeInserted(int start, int itemCount) {
        // A zero count is ignored. reloadSilently runs before the range notification so the
        // adapter has the new rows when it is told of them.
        if (adapter != null && itemCount > 0) {
            adapter.reloadSilently();
            adapter.notifyItemRangeInserted(start, itemCount);
        }
    }

    @Override
    public void initTravelCalData(@Nullable VHTravelCalData data) {
        if (calendarDelegate != null) {
            calendarDelegate.setTravelCalData(data);
            refreshDelegate(calendarDelegate);
        }
    }

    @Override
    public void clearFlowDelegateNoLayout() {
        // Drops the flow cards without notifyDataSetChanged, so the old rows stay drawn until the
        // next notification.
        clearUnitItems(false);
    }

    @Override
    public void initFlowTypeRankList(@Nullable RankingUnitInfo data, int topItemCounts, boolean isListener, boolean fromNetWork) {
        addFlowCard(new RankingDelegate(getActivity(), rootView, isListener, VacationHomeViewHolderType.FLOW_TYPE_RANK_LIST, data), topItemCounts);
    }

    @Override
    public void initFlowTypeImgTxt(@Nullable ProductUnitInfo data, @Nullable VacationHomeViewHolderType type, int topItemCounts, boolean isListener, boolean fromNetWork) {
        addFlowCard(new ProductCardDelegate(getActivity(), rootView, isListener, type, data), topItemCounts);
    }

    @Override
    public void initFlowTypeLocalGuide(@Nullable GuideUnitInfo data, int topItemCounts, boolean isListener, boolean fromNetWork) {
        addFlowCard(new GuideAdapter(getActivity(), rootView, isListener, VacationHomeViewHolderType.FLOW_TYPE_LOCAL_GUIDE, data), topItemCounts);
    }

    @Override
    public void initFlowTypeAdBanner(@Nullable AdvertUnitInfo data, int topItemCounts, boolean isListener, boolean fromNetWork) {
        addFlowCard(new AdvertDelegate(getActivity(), rootView, isListener, VacationHomeViewHolderType.FLOW_TYPE_ADVERTISEMENT_BANNER, data), topItemCounts);
    }

    /**
     * Appends one card of the flow; its position in the flow counts from the first card after the
     * top items.
     */
    private void addFlowCard(PageTabBase card, int topItemCounts) {
        // Binding before add uses the current size as the index: with 9 top rows and an empty
        // flow, the first card is bound as 0 and the next as 1. A null tab name is bound as empty.
        card.bind(delegates.size() - topItemCounts, selectedTabName == null ? "" : selectedTabName, topItemCounts);
        delegates.add(card);
    }

    /**
     * Removes the cards of the flow, which are all rows after the top items.
     */
    private void clearUnitItems(boolean refreshLayout) {
        try {
            // Removes everything from contentStartPosition to the end, including any loading or
            // no-result row. For example, 9 top rows and 5 cards give a size of 14, and indices 9
            // to 13 go.
            if (delegates.size() > contentStartPosition) {
                delegates.subList(contentStartPosition, delegates.size()).clear();
                if (adapter != null) {
                    adapter.reloadSilently();
                    if (refreshLayout) {
                        // Without refreshLayout the adapter only reloads its data and the screen
                        // is not redrawn.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAdBannerHeight() {
        // Scales the screen width by the ratio of the two dp sizes, so density mostly cancels,
        // then takes off 1 dp. A 1080 px wide screen gives about 408 px before that dp comes off.
        adBannerHeight = (int) ((float) CommonUtil.getScreenWidth(activity) * ((float) CommonUtil.dp2px(activity, 136.3f) / (float) (CommonUtil.dp2px(activity, 360f)))) -CommonUtil.dp2px(activity, 1f);
        return adBannerHeight;
    }

    public void moveToPosition(int position) {
        //目标移动的元素position
        if(layoutManager == null || recyclerView == null) return;

        scrollTargetPosition = position;

        // Visible positions are read before scrolling, to pick one of three cases for the target.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position < firstItem) {
            recyclerView.scrollToPosition(position);    //当移动目标在可视范围之上时，一般不需要考虑上方遮挡的问题
        } else if (position <= lastItem) {  //移动目标在当前页面
            // The child index is position minus first visible; with first 3, last 10 and target 8,
            // child 5 is scrolled to just below the title bar.
            View child = recyclerView.getChildAt(position - firstItem);
            if (child != null) {
                recyclerView.scrollBy(0, child.getTop() - titleBarHeight);  //移动的距离
            }
        } else { //移动的item在可视范围之下
            recyclerView.scrollToPosition(position);
            // scrollToPosition only brings the target into view at the bottom; onScrolled then
            // lifts it to just below the title bar.
            needsScrollAdjust = true;
        }
    }

    public void bringToTop() {
        scrollToTop();
    }
}
