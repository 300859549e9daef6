/*
 * Builds the vacation home screen as one RecyclerView of delegate items: eight fixed header
 * delegates, then content units that VacationHomeDataListener callbacks append after
 * LocalGuideController loads them. Loads start at view creation and run again on pull-to-refresh,
 * location success, a departure-city result, and on resume after a city or login change. The
 * scroll listener drives the title bar colour, the sticky select bar, the floating audio bar and
 * autoplay of visible items. onAttach must run first, since every step reads the activity it
 * stores.
 */
package ctrip.android.tour.vacationhome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationManager;
import ctrip.android.tour.R;
import ctrip.android.tour.aroundTravel.utils.AroundTravelHelper;
import ctrip.android.tour.business.CTTourBaseFragment;
import ctrip.android.tour.business.TourCityModelResult;
import ctrip.android.tour.business.component.CTTourIconFont;
import ctrip.android.tour.business.component.pulltorefresh.ObservableRecyclerView;
import ctrip.android.tour.business.component.pulltorefresh.PullToRefreshBase;
import ctrip.android.tour.business.component.pulltorefresh.PullToRefreshRecyclerView;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.plugin.PlayOverseaLinkManager;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.map.VacationMapActivity;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.Const;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.TourWakeUpCodeTraceManager;
import ctrip.android.tour.util.abtest.TourABTestManager;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.vacationhome.AdviserTracker;
import ctrip.android.tour.vacationhome.ExposureTracker;
import ctrip.android.tour.vacationhome.IVacationHomeActivity;
import ctrip.android.tour.vacationhome.VacationHomeInitializer;
import ctrip.android.tour.vacationhome.VacationLinearLayoutManager;
import ctrip.android.tour.vacationhome.adapter.VacationHomeAdapter;
import ctrip.android.tour.vacationhome.listener.VacationHomeDataListener;
import ctrip.android.tour.vacationhome.controller.LocalGuideController;
import ctrip.android.tour.vacationhome.component.audio.AudioPlayerListener;
import ctrip.android.tour.vacationhome.component.audio.AudioPlayerView;
import ctrip.android.tour.vacationhome.component.audio.AudioPlayerManager;
import ctrip.android.tour.vacationhome.statistics.ItemCountReporter;
import ctrip.android.tour.vacationhome.delegate.AdViewStubDelegate;
import ctrip.android.tour.vacationhome.delegate.AdvertDelegate;
import ctrip.android.tour.vacationhome.delegate.AudioHeadDelegate;
import ctrip.android.tour.vacationhome.delegate.AudioPlayerDelegate;
import ctrip.android.tour.vacationhome.delegate.CouponIndexDelegate;
import ctrip.android.tour.vacationhome.delegate.DestDelegate;
import ctrip.android.tour.vacationhome.delegate.HandInHandDelegate;
import ctrip.android.tour.vacationhome.delegate.LimitedTimeSaleDelegate;
import ctrip.android.tour.vacationhome.delegate.LocalGuideDelegate;
import ctrip.android.tour.vacationhome.delegate.MarketingDelegate;
import ctrip.android.tour.vacationhome.delegate.NavigationDelegate;
import ctrip.android.tour.vacationhome.delegate.PlayOverseaDelegate;
import ctrip.android.tour.vacationhome.delegate.ProductDelegate;
import ctrip.android.tour.vacationhome.delegate.SelectBarDelegate;
import ctrip.android.tour.vacationhome.delegate.StrategyDelegate;
import ctrip.android.tour.vacationhome.delegate.ThreeBannerDelegate;
import ctrip.android.tour.vacationhome.delegate.VacationHomeItem;
import ctrip.android.tour.vacationhome.model.AdvertUnitInfo;
import ctrip.android.tour.vacationhome.model.AlbumCardInfo;
import ctrip.android.tour.vacationhome.model.AroundStoreResponseModel;
import ctrip.android.tour.vacationhome.model.AudioPlayUnitInfo;
import ctrip.android.tour.vacationhome.model.BICardUnitInfo;
import ctrip.android.tour.vacationhome.model.DestUnitInfo;
import ctrip.android.tour.vacationhome.model.HandProductInfo;
import ctrip.android.tour.vacationhome.model.HomePageMarketingInfo;
import ctrip.android.tour.vacationhome.model.LocalGuide;
import ctrip.android.tour.vacationhome.model.PageTabInfo;
import ctrip.android.tour.vacationhome.model.ProductUnitInfo;
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType;
import ctrip.android.tour.vacationhome.sender.SearchDefaultCopySender;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationHomeFragmentV2 extends CTTourBaseFragment implements View.OnClickListener
        , LocationManager.LocationCallBack, VacationHomeDataListener, CtripHandleDialogFragmentEvent {
    /**
     * Read once when the fragment is constructed from the city manager's current model.
     */
    private CurrentCityModel currentCity = CurrentCityManager.getCurrentCityModel();
    private View rootView;
    private IVacationHomeActivity activity;
    /**
     * Replaced from CurrentCityManager in initViews, onResume and cityModelResult, and by the
     * location result in success; 2 only holds until then.
     */
    private int saleCityId = 2;
    /**
     * Baseline for spotting a departure-city change: success and onResume compare it with
     * CurrentCityManager and reload when the two differ.
     */
    private int departureCityId = 2;
    private ACache cache;
    /**
     * Tab last requested through refreshSelectData; a request for the same name, compared
     * case-insensitively, is skipped, and initSelectbarView resets it to the first tab whenever
     * the tabs are rebuilt.
     */
    private String selectedTabName = "";
    /**
     * Handle returned by LocationManager.startLocating, set only when no city was chosen yet;
     * onDestroy cancels it when non-null.
     */
    private Object mLocation = null;
    private CtripMessageBox messageBox;
    /**
     * Login state seen at the last check; onResume compares it with CtripLoginManager.isLoginOut()
     * to decide whether coupons and personalised data must reload.
     */
    private boolean isLoggedOut = false;
    private TextView searchHintView;
    private CTTourIconFont backIcon;
    private LinearLayout cityLayout;
    private TextView departCityView;
    private CTTourIconFont myAdviserIcon;
    /**
     * Keeps AdviserTracker.logAdviserShow() to one call per fragment instance, however often
     * updateAdviserEntry runs.
     */
    private boolean adviserShown;
    /**
     * Written by the pull view's title hide and show callbacks together with the title bar's
     * visibility.
     */
    private boolean isTitleHidden;
    public static final int REQUEST_CODE_IM = 13579;
    private PullToRefreshRecyclerView pullRefreshView;
    public LinearLayout homeSearchLayout;
    private ObservableRecyclerView recyclerView;
    private LinearLayout titleBar;
    /**
     * Reassigned by initItemList to the index of the destination delegate; with the eight header
     * items that is 6. getStickyPosition may use one less.
     */
    private int stickyPosition = 6;   //顶部悬浮TAB的位置
    /**
     * Reassigned by initItemList to the header count, 8, so it is the adapter index of the first
     * content unit and the target when a tab is tapped.
     */
    private int contentStartPosition = 6; //内容区开始位置
    /**
     * Placeholder until onCreateView sets it to 48dp; code run inside initViews on the first build
     * still sees 152.
     */
    private int titleBarHeight = 152;
    private MarketingDelegate marketingDelegate;
    private SelectBarDelegate selectBarDelegate;
    private DestDelegate destDelegate;
    /**
     * The adapter is built from this list, and every add or remove made here is followed by
     * refreshItem, notifyItemChanged, notifyDataSetChanged or refreshAll, or waits for
     * refreshLayoutAfterUpdata.
     */
    private List<VacationHomeItem> items = new ArrayList<>();
    private VacationHomeAdapter adapter;
    /**
     * Filled once from the recycler's hit rectangle in initViews and handed to the marketing and
     * destination delegates.
     */
    private Rect hitRect;
    /**
     * Latest select-bar keyword, updated through keywordListener; each content delegate gets the
     * value current when it is created.
     */
    private String searchKeyword = "";
    private KeywordListener keywordListener;
    private PlayOverseaLinkManager playOverseaManager;

    /**
     * Logs the search tap, sets the GUESS_KEEP cache flag to "YES" (onResume clears it again),
     * then opens the destination search page with searchType "all"; nothing opens if the activity
     * is null.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> map = new HashMap<>();
            CommonUtil.setBasicStatistics(map);
            map.put("pagecode", "");
            map.put("pagebu", "");
            map.put("pagetab", "");
            CtripActionLogUtil.logCode("c_vac_home_search", map);
            cache.put(Const.GUESS_KEEP, "YES");

            if (activity != null) {
                HashMap<String, String> pmap = new HashMap<>();
                pmap.put("searchType", "all");
                PageSkipController.skipDestinationPage(getActivity(), null, pmap, null);
            }
        }
    };

    /**
     * Adapter index that moveToPosition last aimed at; onScrolled uses it to correct the final
     * offset.
     */
    private int scrollTargetPosition;
    /**
     * Set only when the target was below the visible range; the next onScrolled moves the target's
     * top up to just under the title bar.
     */
    private boolean needsScrollAdjust = false;
    /**
     * Set by every moveToPosition call and consumed by the next onScrolled, which then pulls the
     * target down below the title bar and the bottom-bar offset.
     */
    private boolean scrollTargetPending = false;

    /**
     * Logs the tap and opens the departure city picker, tagging the request with getVacHome() and
     * passing this fragment; the choice comes back through cityModelResult, which acts only on
     * that tag.
     */
    private View.OnClickListener departureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> map = new HashMap<>();
            CommonUtil.setBasicStatistics(map);
            map.put("pagecode", "");
            map.put("pagebu", "");
            map.put("pagetab", "");
            CtripActionLogUtil.logCode("c_vac_home_selectcity", map);
            HashMap<String, String> pmap = new HashMap<>();
            pmap.put("sourcefrom", "");
            PageSkipController.skipDepartureCityPage(activity, null, pmap,
                    TourCityModelResult.Companion.getVacHome(), VacationHomeFragmentV2.this);
        }
    };

    private VacationLinearLayoutManager layoutManager;
    /**
     * Ad item height in pixels; onCreateView and getADH both compute it.
     */
    private int cardWidth;

    /**
     * The host must implement IVacationHomeActivity or the cast throws; the stored reference is
     * used by every later lifecycle step, so nothing may run before this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (IVacationHomeActivity) context;
    }

    /**
     * Inflates and builds the view tree only when rootView is null; otherwise the kept view is
     * detached from its old parent before being returned again, because a view may have only one
     * parent.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AroundTravelHelper.init(activity);
        isLoggedOut = CtripLoginManager.isLoginOut();
        if (rootView == null) {
            cache = ACache.get(activity);

            rootView = inflater.inflate(R.layout.vacation_index_activity_v2, null);
            // The controller and exposure tracker must exist before initViews, which hands the
            // tracker to DestDelegate and the controller to ThreeBannerDelegate and starts loads
            // through it.
            localGuideController = new LocalGuideController(activity, getActivity(), this);
            exposureTracker = new ExposureTracker();

            audioPlayerView = (AudioPlayerView) rootView.findViewById(R.id.audio_player_view);
            initViews();

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Scales the screen width by 136.3dp/360dp, about 0.379, then subtracts 1dp. For a
        // 1080px-wide screen at density 3 that is about 409px minus 3px, so roughly 406px.
        cardWidth = (int) ((float) CommonUtil.getScreenWidth(activity) * ((float) CommonUtil.dp2px(activity, 136.3f) / (float) (CommonUtil.dp2px(activity, 360f)))) -CommonUtil.dp2px(activity, 1f);
        // Both heights are set after initViews on the first build; at density 3 they are 144px and
        // 129px, the offsets used by the scroll corrections and the audio bar margin.
        titleBarHeight = CommonUtil.dp2px(getActivity(), 48);
        bottomBarHeight = CommonUtil.dp2px(getActivity(), 43);

        return rootView;
    }

    /**
     * Starts the first content-flow load once the host activity exists; the controller is null
     * only if onCreateView did not build the view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (localGuideController != null)
            localGuideController.loadFlowData(true, true);
        VacationHomeInitializer.init(activity);
    }

    /**
     * Runs from every onResume, so the message box is found, initialised and refreshed again each
     * time the screen returns.
     */
    private void initMessageBox() {
        messageBox = (CtripMessageBox) rootView.findViewById(R.id.tour_index_msg);
        messageBox.initBox(activity, CtripMessageBox.MessageBoxType.Normal, "Vacation", null, null);
        messageBox.refresh();
    }

    /**
     * The whole build sits in one try block: an exception part way, such as a missing font asset,
     * leaves every later view and listener unset. The network-error retry calls this again.
     */
    private void initViews() {
        try {
            String city;

            titleBar = (LinearLayout) rootView.findViewById(R.id.vacation_home_title);
            playOverseaManager = new PlayOverseaLinkManager(activity);
            // Debug floating buttons appear only in test environments outside automation packages;
            // posting defers adding them to the activity content view until a later pass of the UI
            // loop.
            if (Env.isTestEnv() && !ctrip.android.basebusiness.env.Package.isAutomationPackage()) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRobotDebugView();
                        showMapDebugView();
                        showH5DebugView();
                    }
                });
            }

            pullRefreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycle_pull_refresh_scrollview);
            pullRefreshView.setPullRefreshEnabled(true);
            pullRefreshView.setPullLoadEnabled(false);
            pullRefreshView.setScrollLoadEnabled(false);
            // Only pull-down is enabled; it runs refreshData(true), which also ends the refresh
            // animation, so the pull-up callback stays empty.
            pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableRecyclerView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ObservableRecyclerView> refreshView) {
                    refreshData(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ObservableRecyclerView> refreshView) {

                }
            });
            // Hides or shows the title bar as the pull view asks, recording the state in
            // isTitleHidden.
            pullRefreshView.setTitleHideListener(new PullToRefreshBase.TitleHideListener() {
                @Override
                public void hideTitle() {
                    isTitleHidden = true;
                    if (titleBar != null) {
                        titleBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void showeTitle() {
                    isTitleHidden = false;
                    if (titleBar != null) {
                        titleBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            hitRect = new Rect();
            recyclerView = pullRefreshView.getRefreshableView();
            // The rectangle is taken once here and is not updated on later layouts.
            recyclerView.getHitRect(hitRect);
            //初始化marketing item
            marketingDelegate = new MarketingDelegate(activity, true, rootView, hitRect);
            //初始化selectbar item
            selectBarDelegate = new SelectBarDelegate(activity, true, rootView);
            selectBarDelegate.setFragment(this);
            // items.size() is read before initItemList fills the list, so on the first build it
            // passes 0.
            destDelegate = new DestDelegate(activity, VacationHomeViewHolderType.Focus, hitRect, exposureTracker, items.size());

            keywordListener = new KeywordListener() {
                @Override
                public void onKeywordChanged(String s) {
                    searchKeyword = s;
                }
            };

            selectBarDelegate.setKeywordListener(keywordListener);

            // One typeface serves the coupon delegate, the back icon and the city arrow; a missing
            // asset throws and the outer catch ends the build.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ct_font_tour.ttf");
            couponDelegate = new CouponIndexDelegate(CouponIndexDelegate.Type.VacationHomeV2, cache, activity, rootView, typeface, null);
            marketingDelegate.setCouponDelegate(couponDelegate);

            // Must run after the marketing, select-bar and destination delegates exist, because
            // initItemList does nothing if any is null, and before the adapter is created from the
            // list.
            initItemList();
            adapter = new VacationHomeAdapter(items);
            layoutManager = new VacationLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // With no item animator, refreshItem and notifyItemChanged redraw at once without
            // change animations.
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
                // Index of the item whose playback this listener started, or -1 when none is
                // playing.
                int currentPosition = -1;

                @Override
                public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // After scrollToPosition to an item below the screen, the item sits near the
                    // bottom; this scrolls by its top minus the title height. A top of 1800px with
                    // a 144px title gives scrollBy(0, 1656).
                    if (needsScrollAdjust) {
                        needsScrollAdjust = false;
                        int viewPosition = scrollTargetPosition - layoutManager.findFirstVisibleItemPosition();
                        if (viewPosition >= 0 && viewPosition < recyclerView.getChildCount()) {
                            recyclerView.scrollBy(0, recyclerView.getChildAt(viewPosition).getTop() - titleBarHeight);
                        }
                    }
                    // When the target is the first visible item, as after scrollToPosition to an
                    // item above, scrolling back by bottomBarHeight plus titleBarHeight (129 + 144
                    // = 273px at density 3) keeps it from being hidden under the title and sticky
                    // bar.
                    if (scrollTargetPending && scrollTargetPosition == layoutManager.findFirstVisibleItemPosition()) {
                        scrollTargetPending = false;
                        recyclerView.scrollBy(0, -bottomBarHeight - titleBarHeight);
                    }
                    // Otherwise the target's top is moved to bottomBarHeight + titleBarHeight: a
                    // top of 500px scrolls by 500 - 129 - 144 = 227px.
                    if (scrollTargetPending && scrollTargetPosition != layoutManager.findFirstVisibleItemPosition()) {
                        scrollTargetPending = false;
                        int viewPosition = scrollTargetPosition - layoutManager.findFirstVisibleItemPosition();
                        if (viewPosition >= 0 && viewPosition < recyclerView.getChildCount()) {
                            int position = recyclerView.getChildAt(viewPosition).getTop();
                            recyclerView.scrollBy(0, -(bottomBarHeight - position + titleBarHeight));
                        }
                    }

                    // Needs two laid-out children, since the second child's top drives the title
                    // fade and the sticky bar.
                    if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(1) != null) {
                        setFirstVisibleItemPosition(recyclerView.getChildAt(0).getTop(), recyclerView.getChildAt(1).getTop(), layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                    }
                }

                // Runs only when scrolling settles. A playing item that left the screen is stopped
                // first; then, if nothing plays, the visible range is scanned from the bottom up
                // and the first playable hand-in-hand item or any destination cluster starts, so
                // the lowest visible one wins.
                @Override
                public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();

                        if (newState == android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE) {
                            //当前滑动结束
                            if (currentPosition != -1 && (currentPosition < first || currentPosition > last)) {
                                //切换出屏幕
                                if (items.get(currentPosition) instanceof HandInHandDelegate) {
                                    ((HandInHandDelegate) items.get(currentPosition)).stopPlay();
                                } else if (items.get(currentPosition) instanceof DestDelegate) {
                                    ((DestDelegate) items.get(currentPosition)).stopPlay();
                                }
                                currentPosition = -1;
                            }
                            if (currentPosition == -1) {
                                //有可能没有触屏滑动或者已经滑出屏幕
                                for (int i = last; i >= first; i--) {
                                    // The cast relies on every HandInHand view type belonging to a
                                    // HandInHandDelegate, and likewise DestCluster to
                                    // DestDelegate.
                                    if (items.get(i).viewType == VacationHomeViewHolderType.HandInHand
                                            && ((HandInHandDelegate) items.get(i)).canPlay()) {
                                        currentPosition = i;
                                        ((HandInHandDelegate) items.get(currentPosition)).startPlay();
                                        return;
                                    }
                                    if (items.get(i).viewType == VacationHomeViewHolderType.DestCluster) {
                                        currentPosition = i;
                                        ((DestDelegate) items.get(currentPosition)).startPlay();
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            searchHintView = (TextView) rootView.findViewById(R.id.vacation_home_search);
            // Tapping this area sends the host a synthetic back-key press, only when the host is a
            // CtripBaseActivity.
            rootView.findViewById(R.id.ll_spinner).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity instanceof CtripBaseActivity) {
                        KeyEvent ty_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                        activity.onKeyDown(KeyEvent.KEYCODE_BACK, ty_down);
                    }
                }
            });
            backIcon = (CTTourIconFont) rootView.findViewById(R.id.vacation_home_back);
            if (typeface != null) {
                backIcon.setTypeface(typeface);
            }
            // The departure id read here becomes the baseline that success and onResume compare
            // against.
            saleCityId = CurrentCityManager.getSaleCityId();
            departureCityId = CurrentCityManager.getDepartureCityId();
            cityLayout = (LinearLayout) rootView.findViewById(R.id.vacation_home_city_layout);
            departCityView = (TextView) rootView.findViewById(R.id.vacation_home_city);

            ((TextView) rootView.findViewById(R.id.vacation_home_arraw)).setTypeface(typeface);
            city = CurrentCityManager.getDepartureCityName();
            setDepartcityName(departCityView, city);
            loadSearchDefaultCopy(true, true);

            // With no chosen city, the navigation, header and marketing loads run with false as
            // their second argument and location starts; success() then reloads them with true.
            // With a chosen city they get true at once.
            if (!CacheManager.isChoosedCity()) {
                refreshLocalGuide(true, false);
                if (localGuideController != null)
                    localGuideController.loadHeaderData(true, false);
                if (marketingDelegate != null)
                    marketingDelegate.loadData(true, false);
                mLocation = LocationManager.startLocating(TourPageEnum.VacationHome, activity, this, this);
            } else {
                refreshLocalGuide(true, true);
                if (localGuideController != null)
                    localGuideController.loadHeaderData(true, true);
                if (marketingDelegate != null)
                    marketingDelegate.loadData(true, true);
            }

            cityLayout.setOnClickListener(departureClickListener);
            searchHintView.setOnClickListener(searchClickListener);
            if (localGuideController != null) {
                localGuideController.loadLocalGuide(false, true);
            }
            // Hides the list and shows it again only if the network is available; offline, the
            // retry view takes its place.
            updateNetworkState();

            myAdviserIcon = (CTTourIconFont) rootView.findViewById(R.id.vacation_home_adviser);
            updateAdviserEntry();

            initAudioBar();
            openGroupChatIM();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Views are looked up only the first time, and the close-button font is set on every call.
     * Each call replaces the listener registered on AudioPlayerManager, so the latest fragment
     * view receives playback events.
     */
    private void initAudioBar() {
        if (audioBarLayout == null) {
            audioBarLayout = (RelativeLayout) rootView.findViewById(R.id.audio_bar_layout);
        }
        if (audioBarCloseArea == null) {
            audioBarCloseArea = rootView.findViewById(R.id.audio_bar_close_area);
        }
        if (audioBarCloseButton == null) {
            audioBarCloseButton = (TextView) rootView.findViewById(R.id.audio_bar_close_tv);
        }
        if (audioBarTitle == null) {
            audioBarTitle = (TextView) rootView.findViewById(R.id.audio_bar_title);
        }
        audioBarCloseButton.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/ct_font_tour.ttf"));

        // Pauses any playback left from before and hides the bar when pause() returns true.
        if (AudioPlayerManager.Companion.pause()) {
            audioBarLayout.setVisibility(View.GONE);
            audioBarVisibility = 123;
        }

        // Tapping the bar area only pauses and hides; the bar can come back on a later scroll.
        audioBarCloseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioPlayerManager.Companion.pause()) {
                    audioBarLayout.setVisibility(View.GONE);
                    audioBarVisibility = 123;
                }
            }
        });
        // The close button also clears audioBarEnabled, which keeps the bar hidden in
        // setFirstVisibleItemPosition until relaseAudioPlayerw sets it back.
        audioBarCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioBarEnabled = false;
                if (AudioPlayerManager.Companion.pause()) {
                    audioBarLayout.setVisibility(View.GONE);
                    audioBarVisibility = 123;
                }
            }
        });

        // When playback ends the bar is hidden only if showCloseButton is true; title changes
        // update the bar text while the bar view exists.
        AudioPlayerManager.Companion.setListener(new AudioPlayerListener() {
            @Override
            public void onPlayFinished(boolean showCloseButton) {
                if (showCloseButton){
                    audioBarLayout.setVisibility(View.GONE);
                    audioBarVisibility = 123;
                }
            }

            @Override
            public void onTitleChanged(@NotNull String title) {
                if (audioBarTitle != null){
                    audioBarTitle.setText(title);
                }
            }
        });
    }

    public interface KeywordListener {
        void onKeywordChanged(String s);
    }

    /**
     * Acts only when the tab differs from the last one. A click first scrolls to
     * contentStartPosition (8 with the default headers); the tab load then runs on a Handler after
     * 5 ms, behind the scroll request already queued.
     */
    public void refreshSelectData(final Boolean isClick, final String pageList, final String tabName) {
        if (!selectedTabName.equalsIgnoreCase(tabName)) {
            selectedTabName = tabName;

            if (isClick) {
                moveToPosition(contentStartPosition);
            }

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    localGuideController.loadTabData(pageList, tabName);
                }
            }, 5);
        }
    }

    /**
     * Rebuilds the header section in a fixed order: ad stub 0, local guide 1, oversea 2,
     * navigation 3, three banner 4, marketing 5, destination 6, select bar 7. Content units
     * appended later start at index 8.
     */
    private void initItemList() {
        if (items != null && marketingDelegate != null && selectBarDelegate != null && destDelegate != null) {
            items.clear();
            //广告视图
            items.add(new AdViewStubDelegate(activity, VacationHomeFragmentV2.this, true, getADH()));
            //本地导游
            items.add(new LocalGuideDelegate(activity, true, cache));
            //跨境
            items.add(new PlayOverseaDelegate(activity, true, playOverseaManager));
            //navigation
            items.add(new NavigationDelegate(activity, true, cache));
            //新印象
            items.add(new ThreeBannerDelegate(activity, true, cache, localGuideController));
            //召回和优惠券
            items.add(marketingDelegate);
            //tabbar加目的地
            items.add(destDelegate);
            // Taken before the select bar is added, so it is the destination delegate's index, 6.
            stickyPosition = items.size() - 1;
            //顶部悬浮
            items.add(selectBarDelegate);
            //内容区域开始条目数
            contentStartPosition = items.size();

            // Reports the header count, 8, before any content unit exists.
            ItemCountReporter.Companion.setItemCount(items.size());

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reloads the local guide data with the same arguments used at startup and on refresh.
     */
    public void initLocalGuide() {
        if (localGuideController != null)
            localGuideController.loadLocalGuide(false, true);
    }

    /**
     * The adviser icon shows only when the A/B switch allows it; its tap goes to onClick, which
     * opens the group chat robot.
     */
    private void updateAdviserEntry() {
        if (TourABTestManager.isShowMyAdviser()) {
            myAdviserIcon.setVisibility(View.VISIBLE);
            if (!adviserShown) {
                AdviserTracker.logAdviserShow();
                adviserShown = true;
            }
            myAdviserIcon.setOnClickListener(this);
        } else {
            myAdviserIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Names longer than four characters keep the first three plus "...", so a five-character name
     * becomes three characters and an ellipsis; four or fewer stay whole, and null shows as empty.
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

    /**
     * Reloads the search hint, navigation, header, marketing and local guide from the network. On
     * a pull the spinner is closed after 800 ms whatever the loads return, and exceptions are
     * discarded.
     */
    private void refreshData(Boolean isPullEnd) {
        try {
            loadSearchDefaultCopy(false, true);
            refreshLocalGuide(false, true);

            if (localGuideController != null) {
                localGuideController.loadHeaderData(false, true);
            }
            if (marketingDelegate != null) {
                marketingDelegate.loadData(false, true);
            }
            if (localGuideController != null) {
                localGuideController.loadLocalGuide(false, true);
            }

            if (isPullEnd) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshView.onPullDownRefreshComplete();
                    }
                }, 800);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets the error view to hidden with the image shown and progress hidden, and hides the
     * list; the list shows again only if the network is available. Offline, a toast appears and
     * the error view becomes a tap-to-retry button.
     */
    private void updateNetworkState() {
        try {
            final View vacationNetError = rootView.findViewById(R.id.vacation_home_error);

            final Object navigationObject = cache.getAsObject(Const.index_cacheNavigationDataKey);
            final TextView netErrorTxt = (TextView) rootView.findViewById(R.id.vacation_home_error_text);
            final ImageView netErrorImg = (ImageView) rootView.findViewById(R.id.vacation_home_error_img);
            final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.vacation_home_error_progress);
            // This local shadows the recyclerView field; it is the pull-to-refresh container found
            // by the same id.
            final PullToRefreshRecyclerView recyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycle_pull_refresh_scrollview);
            vacationNetError.setVisibility(View.GONE);
            netErrorImg.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            netErrorTxt.setText("");
            if (!CommonUtil.isNetworkAvailable(activity))//网络是否可用
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CtripActionLogUtil.logCode("c_vac_home_no_network");
                        Toast.makeText(activity, "网络不给力哦~", Toast.LENGTH_SHORT).show();
                        if (navigationObject != null) {
                        } else {
                        }

                        // 点击重试
                        vacationNetError.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                        // Retry swaps the error image for the progress bar and rebuilds through
                        // initViews, which checks the network again and leaves the error view up
                        // if still offline.
                        vacationNetError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                netErrorImg.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                netErrorTxt.setText("");

                                initViews();
                            }
                        });

                    }
                });
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * isLoad shows the cached hint at once; a request goes out when nothing is cached or
     * isNetSource is true. A successful reply is cached and shown on the UI thread, and an empty
     * hint keeps the previous one.
     */
    private void loadSearchDefaultCopy(boolean isLoad, boolean isNetSource) {
        try {
            SearchDefaultCopyInfo searchDefaultCopyInfo = (SearchDefaultCopyInfo) cache.getAsObject(Const.index_searchDefaultCopyCacheKey);
            if (isLoad) {
                if (searchDefaultCopyInfo != null && searchDefaultCopyInfo.getDefaultCopyWriter() != null && searchDefaultCopyInfo.getDefaultCopyWriter().length() > 0) {
                    searchHintView.setHint(searchDefaultCopyInfo.getDefaultCopyWriter());
                }
            }
            if (searchDefaultCopyInfo == null || isNetSource) {
                SearchDefaultCopySender.getInstance().sendRequest(new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, final Object result) {
                        if (isSuccess == true) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SearchDefaultCopyInfo searchDefaultCopyInfo = (SearchDefaultCopyInfo) result;

                                    cache.put(Const.index_searchDefaultCopyCacheKey, searchDefaultCopyInfo);
                                    if (searchDefaultCopyInfo != null && searchDefaultCopyInfo.getDefaultCopyWriter() != null && searchDefaultCopyInfo.getDefaultCopyWriter().length() > 0) {
                                        searchHintView.setHint(searchDefaultCopyInfo.getDefaultCopyWriter());
                                    }
                                }
                            });
                        } else {
                            LogUtil.e("TAG", "Http 有误...");
                        }
                    }
                }, 1);
            }
        } catch (Exception e) {
            LogUtil.e("", e.getMessage());
        }
    }

    /**
     * Every network-sourced refresh re-checks connectivity before the navigation load, so going
     * offline shows the retry view.
     */
    private void refreshLocalGuide(boolean isLoad, boolean isNetSource) {
        if (isNetSource) {
            updateNetworkState();
        }

        if (localGuideController != null)
            localGuideController.loadNavigation(isLoad, isNetSource);
    }

    /**
     * Leaving the screen pauses audio, hides the bar and marks it hidden so the next scroll can
     * show it again, and pauses exposure tracking.
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioPlayerManager.Companion.pause();
        if (audioBarLayout != null) {
            audioBarLayout.setVisibility(View.GONE);
            audioBarVisibility = 123;
        }
        exposureTracker.pause();
    }


    /**
     * Releases the player, then drops every view reference so the fragment keeps no view tree;
     * with rootView null the next onCreateView inflates and builds a new one.
     */
    @Override
    public void onDestroyView() {
        relaseAudioPlayerw();
        audioBarCloseButton = null;
        audioPlayerView = null;
        audioBarCloseArea = null;
        audioBarLayout = null;
        audioBarTitle = null;
        backIcon = null;
        messageBox = null;
        homeSearchLayout = null;
        cityLayout = null;
        myAdviserIcon = null;
        pullRefreshView = null;
        recyclerView = null;
        searchHintView = null;
        titleBar = null;
        departCityView = null;
        rootView = null;
        super.onDestroyView();
    }

    /**
     * The "location" dialog's positive button opens the same departure city picker as the city
     * label, with the same result tag.
     */
    public void onPositiveBtnClick(String tag) {
        if (tag.equals("location")) {
            HashMap<String, String> pmap = new HashMap<>();
            pmap.put("sourcefrom", "");
            PageSkipController.skipDepartureCityPage(activity, null, pmap,
                    TourCityModelResult.Companion.getVacHome(), VacationHomeFragmentV2.this);
        }
    }

    public void onNegtiveBtnClick(String tag) {

    }

    /**
     * Coordinates come from the city manager's current model, saleCityId from the reply. Two
     * runnables go to the UI thread in order: the first refreshes the oversea item if the
     * departure city changed, the second shows the new name and reloads marketing, header,
     * navigation and flow data.
     */
    @Override
    public void success(final LocationCityResponseModel model) {
        try {
            cache.put(Const.latitude, CurrentCityManager.getCurrentCityModel().getLatitude() + "");
            cache.put(Const.longitude, CurrentCityManager.getCurrentCityModel().getLongitude() + "");
            try {
                saleCityId = model.getSaleCityId();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int newDepartureCityId = CurrentCityManager.getDepartureCityId();
                        if (departureCityId != newDepartureCityId) {
                            departureCityId = newDepartureCityId;
                            refreshPlayOverseaItem();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setDepartcityName(departCityView, model.getDepartureCityName());

                    if (marketingDelegate != null) {
                        marketingDelegate.loadData(false, true);
                    }
                    if (localGuideController != null) {
                        localGuideController.loadHeaderData(false, true);
                    }

                    refreshLocalGuide(false, true);

                    if (localGuideController != null) {
                        localGuideController.loadFlowData(false, true);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location failure only shows a toast; the screen keeps the data it loaded without a chosen
     * city.
     */
    @Override
    public void failure(CTLocation.CTLocationFailType ctLocationFailType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A departure-city change takes precedence over a login change because of the else-if. If both
     * changed, the check at the end still sees the login change and reloads only the local guide.
     * The oversea item and marketing refresh on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            initMessageBox();
            saleCityId = CurrentCityManager.getSaleCityId();
            // Clears the flag set by the search click, so it only spans the trip to the search
            // page and back.
            cache.put(Const.GUESS_KEEP, "");
            int newDepartureCityId = CurrentCityManager.getDepartureCityId();
            if (departureCityId != newDepartureCityId) { // 其他地方改变了出发城市
                departureCityId = CurrentCityManager.getDepartureCityId();
                setDepartcityName(departCityView, CurrentCityManager.getDepartureCityName());
                localGuideController.loadHeaderData(false, true);
                localGuideController.loadFlowData(false, true);
                refreshLocalGuide(false, true);
            } else if (isLoggedOut != CtripLoginManager.isLoginOut()) { //登录状态发生了改变
                isLoggedOut = CtripLoginManager.isLoginOut();
                // Clearing loaded makes the coupon delegate fetch again for the new login state.
                couponDelegate.loaded = false;
                marketingDelegate.loadData(false, true);
                localGuideController.loadHeaderData(false, true);
                refreshLocalGuide(false, true);
                localGuideController.loadLocalGuide(false, true);
                localGuideController.loadFlowData(false, true);
            }
            refreshPlayOverseaItem();
            if (marketingDelegate != null) {
                marketingDelegate.refresh();
            }

            if (isLoggedOut != CtripLoginManager.isLoginOut()) {
                isLoggedOut = CtripLoginManager.isLoginOut();
                if (localGuideController != null) {
                    localGuideController.loadLocalGuide(false, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the oversea item in place; -1 from indexOfItemType means it is not in the list and
     * nothing happens.
     */
    private void refreshPlayOverseaItem() {
        int pos = indexOfItemType(VacationHomeViewHolderType.PlayOversea);
        if (pos != -1) {
            if (adapter != null) {
                adapter.refreshItem(pos);
            }
        }
    }

    /**
     * Unlike refreshPlayOverseaItem, marks the delegate to reload its data before redrawing, as
     * needed after a new departure city is chosen.
     */
    private void showPlayOverseaItem() {
        int pos = indexOfItemType(VacationHomeViewHolderType.PlayOversea);
        if (pos != -1 && items != null) {
            (((PlayOverseaDelegate) items.get(pos))).setNeedRefresh(true);
            if (adapter != null) {
                adapter.refreshItem(pos);
            }
        }
    }

    /**
     * Acts only on results tagged getVacHome(), the tag used by the picker this fragment opens. It
     * takes the new ids and name, reloads every section and forces the oversea item to reload.
     */
    @Override
    public void cityModelResult(@Nullable String from) {
        super.cityModelResult(from);
        if (TextUtils.equals(from, TourCityModelResult.Companion.getVacHome())) {
            saleCityId = CurrentCityManager.getSaleCityId();
            departureCityId = CurrentCityManager.getDepartureCityId();
            setDepartcityName(departCityView, CurrentCityManager.getDepartureCityName());
            if (marketingDelegate != null) {
                marketingDelegate.loadData(false, true);
            }
            if (localGuideController != null) {
                localGuideController.loadHeaderData(false, true);
            }
            refreshLocalGuide(false, true);
            if (localGuideController != null) {
                localGuideController.loadLocalGuide(false, true);
            }

            if (localGuideController != null) {
                localGuideController.loadFlowData(false, true);
            }
            showPlayOverseaItem();
        }
    }

    /**
     * Cancels locating only if it was started, then releases the ad stub and stops the marketing
     * item.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mLocation != null)
                CTLocationManager.getInstance(activity).cancelLocating(mLocation);
            releaseAdViewItem();
            stopMarketingItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast relies on the Marketing view type belonging to a MarketingDelegate.
     */
    private void stopMarketingItem() {
        int pos = indexOfItemType(VacationHomeViewHolderType.Marketing);
        if (pos != -1) {
            MarketingDelegate delegate = (MarketingDelegate) items.get(pos);
            if (delegate != null) {
                delegate.stop();
            }
        }
    }

    /**
     * The cast relies on the AdViewStub view type belonging to an AdViewStubDelegate.
     */
    private void releaseAdViewItem() {
        int pos = indexOfItemType(VacationHomeViewHolderType.AdViewStub);
        if (pos != -1) {
            AdViewStubDelegate delegate = (AdViewStubDelegate) items.get(pos);
            if (delegate != null) {
                delegate.release();
            }
        }
    }

    /**
     * Floating debug button placed (180 + 135)dp above the bottom and 50dp from the right edge;
     * the robot and map buttons use 45dp and 90dp, so the three are stacked 45dp apart.
     */
    private void showH5DebugView() {
        ViewGroup root = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        final CtripFloatDebugView debugView = new CtripFloatDebugView(activity, R.drawable.debug_icon_h5);
        debugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(180 + 135), DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        root.addView(debugView, root.getChildCount());
        debugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {

            @Override
            public void onOpen() {
                CtripH5Manager.openUrl(activity, "http://203.0.113.12:5389/index.android.bundle?CRNModuleName=CTTourApp&CRNType=1&initialPage=QuickLanguagePage", null);
            }
        });
    }

    /**
     * Opening calls the bus action "tourim/test_robot" with no arguments; failures are only
     * printed.
     */
    private void showRobotDebugView() {
        ViewGroup root = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        final CtripFloatDebugView debugView = new CtripFloatDebugView(activity, R.drawable.debug_icon_robot);
        debugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(180 + 45),
                DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        root.addView(debugView, root.getChildCount());
        debugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {

            @Override
            public void onOpen() {
                try {
                    Bus.callData(activity, "tourim/test_robot", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A logged-in member goes straight to the map activity; otherwise the login page opens with
     * request code 38930.
     */
    private void showMapDebugView() {
        ViewGroup root = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        final CtripFloatDebugView debugView = new CtripFloatDebugView(activity, R.drawable.debug_icon_map);
        debugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(180 + 90),
                DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        root.addView(debugView, root.getChildCount());
        debugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {

            @Override
            public void onOpen() {
                if (CtripLoginManager.isMemberLogin()) {
                    Intent intent = new Intent(activity, VacationMapActivity.class);
                    activity.startActivity(intent);
                } else {
                    CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(3, "map_btn_test");
                    builder.setShowMemberOrNot(false);
                    CtripLoginManager.goLogin(builder.creat(), activity, 38930);
                }
            }
        });
    }

    /**
     * Redraws the three-banner delegate from its current data, if the item is present.
     */
    public void refreshThreeBody() {
        int pos = indexOfItemType(VacationHomeViewHolderType.ThreeBanner);
        if (pos != -1) {
            ThreeBannerDelegate delegate = (ThreeBannerDelegate) items.get(pos);
            if (delegate != null) {
                delegate.refresh();
            }
        }
    }

    /**
     * The adviser icon is the only view registered with this fragment as its click listener.
     */
    @Override
    public void onClick(View v) {
        if (v == myAdviserIcon) {
            openGroupChatRobot();
        }
    }

    /**
     * Writes a JSON object with an empty IMCode under the shared storage key before opening the
     * robot page; the timestamp query makes each opened URL distinct. The click is logged after
     * the page is requested.
     */
    private void openGroupChatRobot() {
        try {
            JSONObject bizData = new JSONObject();
            bizData.put("IMCode", "");
            CTStorage.getInstance().set("tour", TOUR_GROUPCHAT_ROBOT, bizData.toString(), -1L);
            CtripH5Manager.openUrl(activity, "example://wireless/tour_groupchat_robot?timestamp=" + System.currentTimeMillis(), null);
            AdviserTracker.logAdviserClick();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at the end of initViews: writes the same storage entry, then shows the group-chat view
     * under the activity code with "-mask-IM" appended.
     */
    private void openGroupChatIM() {
        try {
            JSONObject bizData = new JSONObject();
            bizData.put("IMCode", "");
            CTStorage.getInstance().set("tour", TOUR_GROUPCHAT_ROBOT, bizData.toString(), -1L);
            CommonUtil.callSuspendIMView(activity, "groupchat",
                    activity.getCode() + "-mask-IM", 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one strategy delegate per card after everything already in the list and redraws each
     * new index; a null or empty list adds nothing.
     */
    public void initStrategyView(ArrayList<AlbumCardInfo> list, boolean b) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                StrategyDelegate delegate = new StrategyDelegate(activity, true, rootView, searchKeyword);
                delegate.setData(list.get(i));
                items.add(delegate);
                if (adapter != null) {
                    adapter.refreshItem(items.size() - 1);
                }
            }
        }
    }

    /**
     * Updates the single marketing delegate in place rather than adding an item.
     */
    @Override
    public void initMarketingView(@Nullable HomePageMarketingInfo homePageMarketingInfo, boolean b) {
        int pos = indexOfItemType(VacationHomeViewHolderType.Marketing);
        if (pos != -1) {
            ((MarketingDelegate) items.get(pos)).setData(homePageMarketingInfo);
            if (adapter != null) {
                adapter.refreshItem(pos);
            }
        }
    }

    /**
     * Appends one hand-in-hand delegate per product, sharing the exposure tracker; these are the
     * items the scroll listener may start playing.
     */
    @Override
    public void initHandinHandView(@Nullable ArrayList<HandProductInfo> productUnitInfoArrayList, boolean b) {
        if (productUnitInfoArrayList != null && productUnitInfoArrayList.size() != 0) {
            for (int i = 0; i < productUnitInfoArrayList.size(); i++) {
                HandInHandDelegate delegate = new HandInHandDelegate(activity, rootView, exposureTracker);
                delegate.setData(productUnitInfoArrayList.get(i));
                items.add(delegate);
                if (adapter != null) {
                    adapter.refreshItem(items.size() - 1);
                }
            }
        }
    }

    /**
     * Guide data is set only while the adapter exists; fuzzy mode passes null here to clear it.
     */
    @Override
    public void initGuideView(@Nullable Map<?, ?> map, boolean b) {
        int pos = indexOfItemType(VacationHomeViewHolderType.ThreeBanner);
        if (pos != -1) {
            if (adapter != null) {
                ((ThreeBannerDelegate) (items.get(pos))).setGuideData(map);
                adapter.refreshItem(pos);
            }
        }
    }

    /**
     * Logs the navigation load, plus a page-performance event when the host is
     * VacationHomeActivity, then updates the grid and picks the guide source from the same list.
     */
    @Override
    public void initIndexNavigationView(@Nullable ArrayList<HashMap<String, Object>> navigationList, boolean b) {
        AdviserTracker.logNavigationLoaded();
        if (activity instanceof VacationHomeActivity) {
            TourWakeUpCodeTraceManager mngr = TourWakeUpCodeTraceManager.INSTANCE;
            String code = ((VacationHomeActivity) activity).getCode();
            mngr.logMarketPagePerformance(code);
        }

        refreshNavigationItem(navigationList, b);
        refreshGuideByNavigation(navigationList, b);

    }

    private void refreshNavigationItem(ArrayList<HashMap<String, Object>> navigationList, boolean b) {
        int pos = indexOfItemType(VacationHomeViewHolderType.NavigationGridView);
        if (pos != -1) {
            ((NavigationDelegate) items.get(pos)).setData(navigationList);
            if (adapter != null) {
                adapter.refreshItem(pos);
            }
        }
    }

    /**
     * If any navigation entry has butype "weilingdui", the guide section is cleared; otherwise the
     * around-store load runs and its reply arrives in initAroundStoreView.
     */
    private void refreshGuideByNavigation(ArrayList<HashMap<String, Object>> navigationList, boolean b) {
        boolean fuzzyMode = false;
        if (navigationList != null) {
            for (HashMap<String, Object> map : navigationList) {
                if (map != null && map.get("butype") != null && TextUtils.equals(map.get("butype").toString(), "weilingdui")) {
                    fuzzyMode = true;
                }
            }
        }

        if (!fuzzyMode) {
            if (localGuideController != null) {
                localGuideController.loadAroundStore();
            }
        } else {
            this.initGuideView(null, b);
        }
    }

    /**
     * Store data goes to the same three-banner item as the guide data.
     */
    @Override
    public void initAroundStoreView(@Nullable AroundStoreResponseModel storeModel, boolean b) {
        int pos = indexOfItemType(VacationHomeViewHolderType.ThreeBanner);
        if (pos != -1) {
            if (adapter != null) {
                ((ThreeBannerDelegate) (items.get(pos))).setStoreData(storeModel);
                adapter.refreshItem(pos);
            }
        }
    }

    @Override
    public void initLocalGuideView(@Nullable ArrayList<LocalGuide> localGuides, boolean b) {
        int pos = indexOfItemType(VacationHomeViewHolderType.LocalGuideV2);
        if (pos != -1) {
            ((LocalGuideDelegate) items.get(pos)).setData(localGuides);
            if (adapter != null) {
                adapter.refreshItem(pos);
            }
        }
    }

    /**
     * Content units are appended without a notify; refreshLayoutAfterUpdata redraws them together.
     * The size check leaves them out until the header section exists.
     */
    @Override
    public void initProductUnitsView(@Nullable ProductUnitInfo info, boolean isRefresh, boolean isLastItem) {
        if (adapter != null && items != null && items.size() > 0) {
            items.add(new ProductDelegate(activity, rootView, isRefresh, VacationHomeViewHolderType.Product, info, searchKeyword));
        }
    }

    /**
     * Also a ProductDelegate, but tagged Strategy, so clearUnitItems removes it together with
     * strategy items.
     */
    @Override
    public void initBICUnitsView(@Nullable BICardUnitInfo info, boolean isRefresh, boolean isLastItem) {
        if (adapter != null && items != null && items.size() > 0) {
            items.add(new ProductDelegate(activity, rootView, isRefresh, VacationHomeViewHolderType.Strategy, info, searchKeyword));
        }
    }

    @Override
    public void initAdvertUnitsView(@Nullable AdvertUnitInfo info, boolean isRefresh) {
        if (adapter != null && items != null && items.size() > 0) {
            items.add(new AdvertDelegate(activity, info, searchKeyword));
        }
    }

    @Override
    public void initAudioPlayerHead(@Nullable String title, boolean isRefresh) {
        if (adapter != null && items != null && items.size() > 0) {
            items.add(new AudioHeadDelegate(activity, title, searchKeyword));
        }
    }

    @Override
    public void initAudioPlayerView(@Nullable ArrayList<AudioPlayUnitInfo> playUnitInfoArrayList, boolean isRefresh) {
        if (adapter != null && items != null && items.size() > 0) {
            items.add(new AudioPlayerDelegate(activity, playUnitInfoArrayList, searchKeyword));
            // Records the player's index so the audio bar can tell whether the player is on screen
            // and where to sit.
            audioBarPosition = items.size() - 1;
        }

    }

    /**
     * Type "1" appends a focus item and "2" or "dest" a destination cluster; other types and null
     * info add nothing. indexOfItemType(Focus) still finds the header delegate at index 6, since
     * appended ones come later.
     */
    @Override
    public void initDestUnitView(@Nullable DestUnitInfo info, boolean isRefresh) {
        Log.e("", "-------------------------------------------       null");
        if (info != null) {
            Log.e("", "-------------------------------------------       " + info.getType());
            if ("1".equalsIgnoreCase(info.getType())) {    //主焦点
                items.add(new DestDelegate(activity, VacationHomeViewHolderType.Focus, exposureTracker, info, hitRect, contentStartPosition, searchKeyword));
            } else if ("2".equalsIgnoreCase(info.getType()) || "dest".equalsIgnoreCase(info.getType())) { //目的地
                items.add(new DestDelegate(activity, VacationHomeViewHolderType.DestCluster, exposureTracker, info, hitRect, contentStartPosition, searchKeyword));
            }
        }

    }

    @Override
    public void initDestView(@Nullable DestUnitInfo destUnitInfo, boolean b) {
        int pos = indexOfItemType(VacationHomeViewHolderType.Focus);
        if (pos != -1) {
            ((DestDelegate) items.get(pos)).setData(destUnitInfo);
            if (adapter != null) {
                adapter.refreshItem(pos);
            }
        }
    }

    /**
     * Each call removes the first existing limited-time item before appending the new one; this is
     * the only place such items are added, so at most one is in the list. refreshAll then redraws
     * everything.
     */
    @Override
    public void initLimitTimeSaleView(@Nullable ArrayList<HashMap<String, Object>> arrayList, boolean b) {
        if (adapter != null && items != null && items.size() > 0) {
            int pos = indexOfItemType(VacationHomeViewHolderType.LimitedTimeSale);
            if (pos != -1) {
                items.remove(pos);
            }
            items.add(new LimitedTimeSaleDelegate(activity, cache, arrayList));
            adapter.refreshAll();
        }

    }

    /**
     * Replaces the tabs when forced or when the data differs, then makes the first tab the
     * selected name so refreshSelectData skips it. A forced update with no tabs scrolls to the
     * top; exceptions are discarded.
     */
    @Override
    public void initSelectbarView(@Nullable ArrayList<PageTabInfo> pageTabInfoList, boolean b, boolean updated) {
        try {
            Log.e("", "initSelectbarView: **********************************      " + updated);
            int pos = indexOfItemType(VacationHomeViewHolderType.SelectBar);
            if (pos != -1 && (updated || !((SelectBarDelegate) items.get(pos)).isSameData(pageTabInfoList))) {
                ((SelectBarDelegate) items.get(pos)).setData(pageTabInfoList);
                if (adapter != null && selectBarDelegate != null) {
                    if (pageTabInfoList != null && pageTabInfoList.size() > 0) {
                        selectedTabName = (pageTabInfoList.get(0).getPageTabName());
                    }
                    selectBarDelegate.setNeedRefresh(true);
                    adapter.notifyItemChanged(pos);
                }
                if (updated && pageTabInfoList == null) {
                    moveToPosition(0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the content units and redraws immediately.
     */
    @Override
    public void clearFlowDelegateRefreshLayout() {
        clearUnitItems(true);
    }

    /**
     * Drops the content units but leaves the redraw to refreshLayoutAfterUpdata once new units are
     * appended.
     */
    @Override
    public void clearFlowDelegateNoLayout() {
        clearUnitItems(false);
    }

    /**
     * One full redraw after a batch of appended content units.
     */
    @Override
    public void refreshLayoutAfterUpdata() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 43px placeholder until onCreateView sets 43dp; added below the title bar in scroll
     * corrections and in the audio bar's top margin.
     */
    private int bottomBarHeight = 43;
    private RelativeLayout audioBarLayout;
    /**
     * Created once, full width and 44dp high; only its top margin changes afterwards.
     */
    private RelativeLayout.LayoutParams audioBarParams;
    private View audioBarCloseArea;
    private TextView audioBarCloseButton;
    private TextView audioBarTitle;
    /**
     * Cleared by the audio bar's close button and set again only by relaseAudioPlayerw.
     */
    private boolean audioBarEnabled = true;
    /**
     * -1 means no player item; then isAudioPlayerInRange is false for any laid-out position and
     * the bar margin includes the bottom-bar offset.
     */
    private int audioBarPosition = -1;
    AudioPlayerView audioPlayerView;

    /**
     * Removes every content-unit type and keeps the header items, including the header destination
     * delegate, which is excluded by identity among Focus items. Only when something was removed
     * are the adapter reset and the select bar marked uninitialised, so it is set up again.
     */
    private void clearUnitItems(boolean refreshLayout) {
        try {
            if (items != null) {
                List<VacationHomeItem> removeDelegates = new ArrayList<>();

                for (int i = 0; i < items.size(); i++) {    //如果多次下拉刷新，就需要把旧的item全部删除了
                    if (items.get(i).viewType == VacationHomeViewHolderType.HandInHand
                            || items.get(i).viewType == VacationHomeViewHolderType.Strategy
                            || items.get(i).viewType == VacationHomeViewHolderType.Product
                            || items.get(i).viewType == VacationHomeViewHolderType.AdvertUnit
                            || items.get(i).viewType == VacationHomeViewHolderType.AudioPlyer
                            || items.get(i).viewType == VacationHomeViewHolderType.AudioTitle
                            || items.get(i).viewType == VacationHomeViewHolderType.DestCluster
                            || (items.get(i).viewType == VacationHomeViewHolderType.Focus && items.get(i) != destDelegate)
                            || items.get(i).viewType == VacationHomeViewHolderType.LimitedTimeSale) {
                        removeDelegates.add(items.get(i));
                    }
                }
                if (removeDelegates.size() > 0) {
                    items.removeAll(removeDelegates);
                    if (adapter != null) {
                        adapter.reset();
                        if (selectBarDelegate != null) {
                            selectBarDelegate.initialized = false;
                        }
                        if (refreshLayout) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes with the same formula as onCreateView because initItemList calls it before that
     * line runs.
     */
    public int getADH() {
        cardWidth = (int) ((float) CommonUtil.getScreenWidth(activity) * ((float) CommonUtil.dp2px(activity, 136.3f) / (float) (CommonUtil.dp2px(activity, 360f)))) -CommonUtil.dp2px(activity, 1f);
        return cardWidth;
    }

    /**
     * Returns the first index whose view type matches, or -1 for none or an empty list; the header
     * copy of a type therefore wins over later copies.
     */
    private int indexOfItemType(VacationHomeViewHolderType type) {
        try {
            if (items == null || items.size() == 0) {
                return -1;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).viewType == type) {
                    return i;
                }
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Starts fully transparent; holds the last computed fade colour so it can be reused while the
     * second child is under the title bar.
     */
    private int titleBgColor = 0;
    private Boolean titleTextDark = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("");

    /**
     * Alpha is titleBarHeight / secondOffset * 255 with white RGB: with a 144px title and the
     * second child at 576px that is 0.25 * 255 = 63, colour 0x3FFFFFFF. As the second child rises
     * toward the title bar the alpha approaches 255; at the very top the shadow drawable is used
     * instead.
     */
    public void setFirstVisibleItemPosition(int firstOffset, int secondOffset, int curFirstPosition, int lastVisiblePosition) {
        try {
            if (null != titleBar) {
                if (curFirstPosition == 0) {
                    if (secondOffset <= titleBarHeight) {
                        titleBar.setBackgroundColor(titleBgColor);
                    } else {
                        titleBgColor = ((int) (((float) titleBarHeight / (float) secondOffset * 255))) << 24 | 0xffffff;
                        if (firstOffset == 0) {
                            titleBar.setBackgroundResource(R.drawable.vacationhome_title_shadow);
                            if (backIcon != null && myAdviserIcon != null && messageBox != null) {
                                // titleTextDark records which icon colour set is on, so scrolling
                                // below the first item switches the icons only once.
                                titleTextDark = false;
                                backIcon.setTextColor(Color.parseColor(""));
                                myAdviserIcon.setTextColor(Color.parseColor(""));
                                messageBox.setIconColor(Color.parseColor(""));
                            }
                        } else {
                            titleBar.setBackgroundColor(titleBgColor);
                            if (backIcon != null && myAdviserIcon != null && messageBox != null) {
                                titleTextDark = true;
                                backIcon.setTextColor(Color.parseColor(""));
                                myAdviserIcon.setTextColor(Color.parseColor(""));
                                messageBox.setIconColor(Color.parseColor(""));
                            }
                        }
                    }
                } else {
                    if (backIcon != null && myAdviserIcon != null && messageBox != null && !titleTextDark) {  //当前是白色模式，有过渡效果
                        titleTextDark = true;
                        backIcon.setTextColor(Color.parseColor(""));
                        myAdviserIcon.setTextColor(Color.parseColor(""));
                        messageBox.setIconColor(Color.parseColor(""));
                    }
                    titleBar.setBackgroundColor(Color.parseColor(""));

                }
            }

            // && binds tighter than ||: the sticky bar shows when the anchor item is first visible
            // and the next child's top has reached the title bar, or when the anchor has scrolled
            // off; with anchor 6, first position 6 with a top of 144 or less, or any first
            // position of 7 or more.
            int cur = getStickyPosition();
            if (curFirstPosition == cur && secondOffset <= titleBarHeight || curFirstPosition > cur) {
                selectBarDelegate.showSticky();
            } else {
                selectBarDelegate.hideSticky();
            }

            // The bar stays hidden while nothing plays, while the player item is on screen, or
            // after the user closed it. Only state changes act: hidden to shown sets the margin
            // and title, shown to hidden hides it.
            if (audioBarLayout != null) {
                boolean playingAudio = AudioPlayerManager.Companion.isPlaying();
                if (!playingAudio || isAudioPlayerInRange(curFirstPosition, lastVisiblePosition) || !audioBarEnabled) {
                    if (audioBarVisibility == 121) {
                        audioBarLayout.setVisibility(View.GONE);
                        audioBarVisibility = 123;
                    }
                } else {
                    if (audioBarVisibility == 123) {
                        if (audioBarParams == null) {
                            audioBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(activity, 44));
                        }
                        // When the player item has scrolled above the screen, the bar sits below
                        // the title bar plus the bottom-bar offset, otherwise just below the title
                        // bar.
                        if (audioBarPosition < curFirstPosition) {
                            audioBarParams.setMargins(0, bottomBarHeight + titleBarHeight, 0, 0);
                        } else {
                            audioBarParams.setMargins(0, titleBarHeight, 0, 0);
                        }
                        audioBarLayout.setLayoutParams(audioBarParams);
                        audioBarLayout.setVisibility(View.VISIBLE);
                        audioBarVisibility = 121;
                        if (audioBarTitle != null)
                            audioBarTitle.setText(AudioPlayerManager.Companion.getTitle());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 123: audio bar hidden, 121: audio bar shown
    private int audioBarVisibility = 123;

    /**
     * Inclusive at both ends, matching the first and last visible positions passed in.
     */
    private boolean isAudioPlayerInRange(int from, int to) {
        return audioBarPosition >= from && audioBarPosition <= to;
    }

    /**
     * Above the screen, scrollToPosition brings the target to the top; on screen, it scrolls by
     * the target's top minus the title height, so a 900px top scrolls 756px; below, it jumps and
     * sets needsScrollAdjust. The pending flag lets onScrolled then add the bar offsets, for
     * example scrolling back 129px when the target lands at 144px behind a partly visible item.
     */
    public void moveToPosition(int position) {
        //目标移动的元素position
        if(layoutManager == null || recyclerView == null) return;

        scrollTargetPending = true;
        scrollTargetPosition = position;

        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position < firstItem) {
            recyclerView.scrollToPosition(position);    //当移动目标在可视范围之上时，一般不需要考虑上方遮挡的问题
        } else if (position <= lastItem) {  //移动目标在当前页面
            int movement = recyclerView.getChildAt(position - firstItem).getTop() - titleBarHeight;  //移动的距离
            recyclerView.scrollBy(0, movement);
        } else { //移动的item在可视范围之下
            recyclerView.scrollToPosition(position);
            needsScrollAdjust = true;
        }
    }

    public void bringToTop() {

    }

    /**
     * When the destination delegate has no content, the item before it, index 5, becomes the
     * sticky anchor.
     */
    private int getStickyPosition() {
        return (destDelegate == null || destDelegate.hasContent()) ? stickyPosition : stickyPosition - 1;
    }

    /**
     * Frees the player and returns the bar to its starting state: no player index, re-enabled by
     * default and hidden.
     */
    @Override
    public void relaseAudioPlayerw() {
        AudioPlayerManager.Companion.release();
        audioBarPosition = -1;
        audioBarEnabled = true;
        if (audioBarLayout != null) {
            audioBarLayout.setVisibility(View.GONE);
            audioBarVisibility = 123;
        }
    }

    /**
     * Storage key written by both group-chat openers.
     */
    private static final String TOUR_GROUPCHAT_ROBOT = "TOUR_GROUPCHAT_ROBOT";

    /**
     * Built in onCreateView with this fragment passed in; load results come back through the
     * VacationHomeDataListener methods above.
     */
    private LocalGuideController localGuideController;
    /**
     * Shared with the marketing delegate in initViews; onResume clears its loaded flag after a
     * login change.
     */
    private CouponIndexDelegate couponDelegate;

    /**
     * One tracker shared by the destination and hand-in-hand delegates; onPause pauses it.
     */
    private ExposureTracker exposureTracker;

}
