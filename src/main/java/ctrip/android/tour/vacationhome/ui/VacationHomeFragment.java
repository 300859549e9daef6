package ctrip.android.tour.vacationhome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.tour.R;
import ctrip.android.tour.aroundTravel.preload.AroundTravelPreloader;
import ctrip.android.tour.business.component.CTTourIconFont;
import ctrip.android.tour.business.component.MyGridView;
import ctrip.android.tour.business.component.MyListView;
import ctrip.android.tour.business.component.pulltorefresh.ObservableScrollView;
import ctrip.android.tour.business.component.pulltorefresh.PullToRefreshBase;
import ctrip.android.tour.business.component.pulltorefresh.PullToRefreshScrollView;
import ctrip.android.tour.business.component.pulltorefresh.ScrollViewListener;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.config.TourDynamicConfigModel;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.plugin.PlayOverseaLinkManager;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.citylist.model.LocationCityResponseModel;
import ctrip.android.tour.map.VacationMapActivity;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.Const;
import ctrip.android.tour.util.LocalLog;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.UrlBuildUtil;
import ctrip.android.tour.util.abtest.TourABTestManager;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.vacationhome.IVacationHomeActivity;
import ctrip.android.tour.vacationhome.VacationHomeInitializer;
import ctrip.android.tour.vacationhome.VacationTracker;
import ctrip.android.tour.vacationhome.adapter.HandProductAdapter;
import ctrip.android.tour.vacationhome.adapter.NavigationAdapter;
import ctrip.android.tour.vacationhome.adapter.RecommendProductAdapter;
import ctrip.android.tour.vacationhome.adapter.SaleAdAdapter;
import ctrip.android.tour.vacationhome.delegate.CouponIndexDelegate;
import ctrip.android.tour.vacationhome.delegate.LocalGuideDelegate;
import ctrip.android.tour.vacationhome.model.Advertisement;
import ctrip.android.tour.vacationhome.model.AroundStoreResponseModel;
import ctrip.android.tour.vacationhome.model.HandPOIInfo;
import ctrip.android.tour.vacationhome.model.HandProductInfo;
import ctrip.android.tour.vacationhome.model.HandTabInfo;
import ctrip.android.tour.vacationhome.model.ListHandInfo;
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;
import ctrip.android.tour.vacationhome.model.SementInfo;
import ctrip.android.tour.vacationhome.sender.AroundStoreSender;
import ctrip.android.tour.vacationhome.sender.MicroGroupSender;
import ctrip.android.tour.vacationhome.sender.NavigationSender;
import ctrip.android.tour.vacationhome.sender.RecommendProductSender;
import ctrip.android.tour.vacationhome.sender.SaleAdSender;
import ctrip.android.tour.vacationhome.sender.SearchCopySender;
import ctrip.android.tour.vacationhome.sender.VacationIndexHandSender;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.base.ui.advertisement.H5AdView;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.User;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 度假首页的Fragment
 */
public class VacationHomeFragment extends Fragment implements
        View.OnClickListener, LocationManager.LocationCallBack,
        CtripHandleDialogFragmentEvent {

    public static final int REQUEST_CODE_IM = 13579;
    /**
     * 根据配置项定位出售卖城市
     */
    private int saleCityId = 2;
    /**
     * 当前出发城市
     */
    private int departCityId = 2;

    private CtripABTestingManager.CtripABTestResultModel abTestResult = null;

    /**
     * Created in initViews from rootView, the host and the cache. It is loaded on init, pull-down,
     * location success, every onResume, a departure-city result and the public initLocalGuide
     * entry.
     */
    private LocalGuideDelegate localGuideDelegate;

    private View scrollContent;
    public LinearLayout homeSearchLayout;
    private TextView departCityText;
    /**
     * Hosts the pull-down gesture and the title hide and show events; scrollView below is its
     * refreshable view, and the scroll content is added to that view.
     */
    private PullToRefreshScrollView refreshScrollView;
    private ObservableScrollView scrollView;
    /**
     * Set and cleared by the title-hide listener registered in initViews. While it is true, the
     * scroll handler leaves the search bar alone, so scrolling cannot bring back a bar that the
     * pull gesture has hidden.
     */
    private boolean titleHidden;

    private RelativeLayout navGridContainer;

    private LinearLayout recommendLayout;
    private ImageView assuranceImage;
    private TextView searchHintText;
    private LinearLayout departCityLayout;
    private CTTourIconFont leftIcon;
    private CTTourIconFont adviserIcon;

    private LinearLayout titleLayout;
    private LinearLayout nearbyStoreLayout;
    private LinearLayout groupLayout;
    /**
     * Handle returned by LocationManager.startLocating, set only when no city has been chosen yet.
     * onDestroy cancels it, and the network-error retry cancels it and nulls it before initViews
     * may start a new one.
     */
    private Object locationRequest = null;
    private boolean loginOut = false;
    /**
     * Assigned in initViews through ACache.get. Every loader, listener and delegate reads and
     * writes section data, coordinates, label choices and the GUESS_KEEP flag through this one
     * object, so it must be set before any of them run.
     */
    private ACache cache;

    private CouponIndexDelegate couponDelegate;
    private CtripMessageBox messageBox;

    private LayoutInflater layoutInflater;

    private CurrentCityModel currentCity = CurrentCityManager
            .getCurrentCityModel();

    /**
     * Logs the search tap and writes "YES" to GUESS_KEEP, so the next onResume skips its
     * hand-section reload once and the label choices survive the trip. It then opens the
     * destination search page with searchType "all".
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> headData = new HashMap<String, Object>();
            CommonUtil.setBasicStatistics(headData);
            headData.put("pagecode", "vac_home");
            headData.put("pagebu", "vac_home");
            headData.put("pagetab", "vac");
            CtripActionLogUtil.logCode("c_vac_home_search", headData);
            cache.put(Const.GUESS_KEEP, "YES");
            // The jump only happens while a host is attached; the page itself is opened with
            // getActivity().
            if (VacationHomeFragment.this.activity != null) {
                HashMap<String, String> otherData = new HashMap<String, String>();
                otherData.put("searchType", "all");
                PageSkipController.skipDestinationPage(
                        VacationHomeFragment.this.getActivity(), null,
                        otherData, null);
            }
        }
    };

    /**
     * Logs the city tap and opens the departure-city page with request code 10000.
     * onActivityResult handles that code by reloading every section that depends on the city.
     */
    private View.OnClickListener departCityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 出发城市选择
            Map<String, Object> headData = new HashMap<String, Object>();
            CommonUtil.setBasicStatistics(headData);
            headData.put("pagecode", "vac_home");
            headData.put("pagebu", "vac_home");
            headData.put("pagetab", "vac");
            CtripActionLogUtil.logCode("c_vac_home_selectcity", headData);

            HashMap<String, String> other = new HashMap<String, String>();
            other.put("sourcefrom", "vac");
            // Passing this fragment as the last argument ties the result to this fragment's
            // onActivityResult.
            PageSkipController.skipDepartureCityPage(
                    VacationHomeFragment.this.activity, null, other, 10000,
                    VacationHomeFragment.this);
        }
    };

    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onTitleClick(View v) {
        }

        @Override
        public void onLogoClick(View v) {
        }

        @Override
        public void onButtonClick(View v) {
        }
    };

    /**
     * ARGB colour of the search bar, recomputed on each scroll inside the fade range. Its low 24
     * bits are always 0xffffff (white), and only the alpha byte changes with the scroll distance.
     */
    private int titleColor = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Banner web view, created once in initAdView and destroyed in onDestroy.
     */
    private H5AdView h5AdView;
    /**
     * Banner height in pixels, computed in initViews. The same value sets the stub height and the
     * AdvHeight request parameter, and also bounds the title fade range.
     */
    private int adHeight;
    /**
     * Query suffix for the banner web view, built once on the first initAdView call and reused on
     * later calls.
     */
    private String adParams;
    private ViewStub adViewStub;

    /**
     * Reports the assurance image exposure the first time the image is visible and part of it lies
     * inside the scroll view's hit rectangle. It then unregisters itself, so each registration
     * reports at most once.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect rect = new Rect();
            scrollView.getHitRect(rect);
            // The visibility check comes first, so a hidden image is never reported even when its
            // bounds fall inside the rectangle.
            if (assuranceImage.getVisibility() == View.VISIBLE
                    && assuranceImage.getLocalVisibleRect(rect)) {
                Map extral = new HashMap();
                extral.put("scityid", CurrentCityManager.getDepartureCityId());
                extral.put("flag", 0);
                extral.put("pagetab", "vac_home");
                CtripActionLogUtil.logCode("pkg_home_security_expose", extral);
                // isAlive is checked because calling remove on a ViewTreeObserver that is no
                // longer alive throws IllegalStateException.
                if (scrollView.getViewTreeObserver().isAlive()) {
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                }
            }
        }
    };
    /**
     * Acts only for the group booking layout and only when a redirect URL is cached under the
     * current user's id. loadGroupInfo writes that URL when the server reports the user as
     * invited. When the URL is opened, the empty imgurl field is removed from the log and the URL
     * is added instead.
     */
    private View.OnClickListener guideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String envH5URL = TourConfig.getInstance().GetEnvH5URL();

            Map<String, Object> headData = new HashMap<String, Object>();
            CommonUtil.setBasicStatistics(headData);
            headData.put("pagecode", "vac_home");
            headData.put("pagebu", "vac_home");
            headData.put("pagetab", "vac");
            headData.put("imgurl", "");
            headData.put("uid", User.getUserID());
            // The cached URL is read twice, once for the check and once for use; an empty value
            // for this user makes the tap do nothing.
            if (v.getId() == R.id.group_layout_booking_new
                    && !TextUtils.isEmpty(cache.getAsStringDefault(Const.GUIDE_CACHE + User.getUserID(), ""))) {
                String url = cache.getAsStringDefault(Const.GUIDE_CACHE + User.getUserID(), "");
                if (!TextUtils.isEmpty(url)) {
                    CtripH5Manager.openUrl(activity, url, null);
                    headData.put("url", url);
                    headData.remove("imgurl");
                    CtripActionLogUtil.logCode("c_vac_home_microgroup", headData);
                }

            }
        }
    };

    /**
     * Makes the nearby-store show event fire once per fragment instance, even though
     * renderAroundStore runs after every around-store load.
     */
    private boolean storeTipShown;
    private RelativeLayout tabInterestLayout;
    private RelativeLayout tabDestinationLayout;
    private RelativeLayout tabTimeLayout;
    private View interestIndicator;
    private View destinationIndicator;
    private View timeIndicator;

    /**
     * Label lists copied from the last HOME result. LINES results leave them and their check
     * states untouched, and the tap handlers toggle entries in place by each label's index.
     */
    private ArrayList<HandTabInfo> interestTabs = new ArrayList<>();
    private ArrayList<HandTabInfo> timeUpTabs = new ArrayList<>();
    private ArrayList<HandTabInfo> timeDownTabs = new ArrayList<>();
    private ArrayList<HandTabInfo> destinationTabs = new ArrayList<>();

    /**
     * Products from the latest result, with lineType "3" removed. This is the list bound to
     * productAdapter, and exposeProducts walks it in step with the rows of productList.
     */
    private ArrayList<HandProductInfo> productInfos = new ArrayList<>();
    private MyListView productList;
    private HandProductAdapter productAdapter;
    /**
     * Holds the three label pages in pager order: interest at 0, destination at 1 and time at 2.
     * It is cleared and refilled on each render of the hand section.
     */
    private List<View> pageViews = new ArrayList<>();
    private ViewPager handPager;
    /**
     * Rebuilt on every renderHandTabs call over pageViews; a PagerAdapter keeps no state of its
     * own here.
     */
    private PagerAdapter handPagerAdapter;

    private View interestPage;
    private View timePage;
    private View destinationPage;

    /**
     * Each flag starts true and is cleared when its section is reported. The scroll-stop and tab
     * handlers post an exposure only while the flag is set, and the interest and destination flags
     * are set again when a new label batch is shown.
     */
    private boolean bjAdExposePending = true;
    private boolean recommendExposePending = true;
    private boolean cardExposePending = true;
    private boolean handExposePending = true;
    private boolean interestLabelExposePending = true;
    private boolean destinationLabelExposePending = true;
    private boolean timeLabelExposePending = true;

    // 待曝光的标签
    private ArrayList<HandTabInfo> exposedInterestTabs = new ArrayList<>();
    /**
     * These four lists collect the labels drawn by the latest render of each row. The expose
     * methods log them in order and then clear them, so a label is reported again only after its
     * row is redrawn.
     */
    private ArrayList<HandTabInfo> exposedDestinationTabs = new ArrayList<>();
    private ArrayList<HandTabInfo> exposedTimeUpTabs = new ArrayList<>();
    private ArrayList<HandTabInfo> exposedTimeDownTabs = new ArrayList<>();

    /**
     * 微领队曝光只上报一次
     */
    private int groupExposeCount = 1;
    /**
     * Created at the end of initViews. The null checks in success, onResume and onActivityResult
     * cover calls that arrive before that point.
     */
    private PlayOverseaLinkManager playOverseaManager;

    /**
     * Index of the shown label page: 0 interest, 1 destination, 2 time. It survives re-renders, so
     * a rebuilt pager reopens on the same page, and the scroll-stop handler reports interest
     * labels only while it is 0.
     */
    private int currentPage = 0;
    /**
     * Start index of the shown interest batch. The change-batch button sets it, and
     * renderInterestDestinationRow reads it back, resetting it to 0 when the list is too short for
     * it.
     */
    private int interestOffset = 0;
    /**
     * Same role as interestOffset, for the destination labels.
     */
    private int destinationOffset = 0;
    /**
     * The host, cast in onAttach and used as the Context, the UI-thread runner and the openUrl
     * target throughout.
     */
    private IVacationHomeActivity activity;
    /**
     * Ensures the adviser show event is logged only once per fragment, however often
     * updateAdviserButton runs.
     */
    private boolean adviserShown;

    /**
     * Smooth-scrolls the page back to the top. scrollView exists only after initViews has run from
     * onCreateView.
     */
    public void bringToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement IVacationHomeActivity fails here with a
        // ClassCastException.
        activity = (IVacationHomeActivity) context;
    }

    /**
     * Builds the view tree only on the first call and keeps it in rootView, so sections, listeners
     * and loaded data survive a view re-creation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 预加载
        AroundTravelPreloader.preload(activity);
        layoutInflater = inflater;
        // initViews runs only on this first pass; on later passes the retained tree is reused as
        // it is.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.index_scrollview, null);
            scrollContent = inflater.inflate(R.layout.index_uniform_back, null);
            initViews();
        } else {
            // A view can have only one parent, so the retained root is detached from its old
            // container before it is returned; the fragment host would otherwise throw when adding
            // it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Runs after onCreateView, so the around-store result renders into views that already exist.
     * VacationHomeInitializer receives the host.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadAroundStore();
        VacationHomeInitializer.init(activity);
    }

    /**
     * Created once in onCreateView and reused for the fragment's lifetime; every findViewById in
     * this class searches this tree.
     */
    private View rootView;

    /**
     * 根据特定的页面进行初始化
     */
    private void initMessageBox() {
        // Runs on every onResume, so the message box is looked up again, initialised for the
        // "Vacation" channel and refreshed each time the screen comes back.
        messageBox = (CtripMessageBox) rootView.findViewById(R.id.index_message);
        messageBox.initBox(activity,
                CtripMessageBox.MessageBoxType.Normal, "Vacation", null, null);
        messageBox.refresh();
    }


    /**
     * Binds every view, listener and loader. It runs from onCreateView and again from the
     * network-error retry, so its steps must tolerate a second run. Order matters: adHeight must
     * be computed before initAdView, the cache must be set before the delegates and loaders, and
     * scrollContent is added to the scroll view only while it has no parent.
     */
    private void initViews() {

        loginOut = CtripLoginManager.isLoginOut();

        // 测试环境加入调试浮窗
        if (Env.isTestEnv() && !ctrip.android.basebusiness.env.Package.isAutomationPackage()) {
            // The three floating debug icons are added on a later UI-thread pass rather than
            // inline. Only test builds that are not automation packages get them.
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    addRobotDebugView();
                    addMapDebugView();
                    addCrnDebugView();
                }
            });
        }

        // 确保图片初始化失败的应对方案
        ImageLoaderInitUtil.checkAndInitImageLoader();

        refreshScrollView = (PullToRefreshScrollView) rootView
                .findViewById(R.id.uniform_back_scroll);
        // Only pull-down is enabled, and it runs refreshAll; pull-up and scroll loading are off,
        // and the pull-up callback is left empty.
        refreshScrollView.setPullRefreshEnabled(true);
        refreshScrollView.setPullLoadEnabled(false);
        refreshScrollView.setScrollLoadEnabled(false);
        refreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ObservableScrollView> refreshView) {
                        refreshAll();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ObservableScrollView> refreshView) {

                    }
                });
        // All scroll, touch and exposure logic below uses this inner scroll view rather than the
        // pull wrapper.
        scrollView = refreshScrollView.getRefreshableView();
        // On a retry scrollContent is already inside the scroll view, and adding a view that
        // already has a parent throws, hence the check.
        if (scrollContent.getParent() == null) {
            scrollView.addView(scrollContent);
        }
        // Tapping this text opens search; loadSearchCopy writes its hint.
        searchHintText = (TextView) rootView
                .findViewById(R.id.home_search_edittext);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
        final LinearLayout searchBarLayout = (LinearLayout) rootView.findViewById(R.id.home_search_layout);
        homeSearchLayout = searchBarLayout;
        // Scales a 136.3:360 dp banner to the screen width, then removes 1 dp. Example: a 1080 px
        // wide screen gives about 1080 × 136.3 / 360 ≈ 408 px before that 1 dp is taken off.
        adHeight = (int) ((float) CommonUtil.getScreenWidth(activity)
                * ((float) CommonUtil.dp2px(activity, 136.3f) / (float) CommonUtil
                .dp2px(activity, 360)))
                - CommonUtil.dp2px(activity, 1);
        // Scroll distance over which the bar fades in: the banner height minus the 48 dp bar. Past
        // this distance the bar is solid white.
        final int titleScrollLimit = adHeight
                - CommonUtil.dp2px(activity, 48);
        scrollView
                .setScrollViewListener(new ScrollViewListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        // A hidden title and negative y (overscroll) both skip every change, so
                        // the bar keeps its last look.
                        if (!titleHidden && y >= 0) {
                            searchBarLayout
                                    .setVisibility(View.VISIBLE);
                            // Inside the fade range the bar's opacity grows linearly with the
                            // scroll distance.
                            if (y <= titleScrollLimit) {
                                // 根据滚动距离改变标题栏背景透明度
                                float alpha = (float) y
                                        / titleScrollLimit;
                                titleColor = 0xffffff
                                        | ((int) (alpha * 255) << 24);
                                // At the very top the bar shows its drawable background with white
                                // icons; anywhere else inside the range it uses the computed
                                // colour with black icons. The null checks are needed because
                                // leftIcon and adviserIcon are bound later in initViews and
                                // messageBox only in onResume, while scrolling can start earlier.
                                if (y == 0) {
                                    searchBarLayout
                                            .setBackgroundResource(R.drawable.home_tour_background);
                                    if (leftIcon != null && adviserIcon != null && messageBox != null) {
                                        leftIcon.setTextColor(Color.parseColor("#FFFFFF"));
                                        adviserIcon.setTextColor(Color.parseColor("#FFFFFF"));
                                        messageBox.setIconColor(Color.parseColor("#FFFFFF"));
                                    }
                                } else {
                                    searchBarLayout.setBackgroundColor(titleColor);
                                    if (leftIcon != null && adviserIcon != null && messageBox != null) {
                                        leftIcon.setTextColor(Color.parseColor("#000000"));
                                        adviserIcon.setTextColor(Color.parseColor("#000000"));
                                        messageBox.setIconColor(Color.parseColor("#000000"));
                                    }
                                }
                            } else {
                                // Beyond the fade range the bar is opaque white; the icon colours
                                // keep whatever the last in-range scroll set.
                                searchBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            }

                        }
                    }
                });
        // The pull view calls hideTitle and showeTitle; titleHidden freezes the scroll handler
        // between the two calls.
        refreshScrollView
                .setTitleHideListener(new PullToRefreshBase.TitleHideListener() {

                    @Override
                    public void hideTitle() {
                        titleHidden = true;
                        searchBarLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void showeTitle() {
                        titleHidden = false;
                        searchBarLayout.setVisibility(View.VISIBLE);
                    }
                });
        // 导航数据
        navGridContainer = (RelativeLayout) rootView
                .findViewById(R.id.uniform_back_gridview_container);
        // 推荐产品
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.index_recommend);
        // 放心游
        assuranceImage = (ImageView) rootView.findViewById(R.id.assurance_image);

        // The assurance image loads only when a URL is configured. Once loaded, its height is set
        // to screen width × image height / image width to keep the aspect ratio. Example: a 750 ×
        // 200 image on a 1080 px screen gets 1080 × 200 / 750 = 288 px.
        if (TourDynamicConfigModel.getInstance().homeAssuranceImageUrl != null) {
            CTTourImageLoader.displayImage(TourDynamicConfigModel.getInstance().homeAssuranceImageUrl, assuranceImage, new DrawableInfoListener() {
                @Override
                public void onLoadingComplete(String imageUri, ImageView imageView, Drawable bitmap, CtripImageInfo imageInfo) {
                    // Info with a zero width is skipped so the height is never divided by zero.
                    // The other loading callbacks do nothing, so a failed load keeps the layout
                    // height.
                    if (imageInfo != null && imageInfo.getWidth() != 0) {
                        float fixLayoutHeight = ((float) CommonUtil.getScreenWidth(activity) * imageInfo.getHeight()) / imageInfo.getWidth();
                        if (assuranceImage.getLayoutParams() != null) {
                            assuranceImage.getLayoutParams().height = (int) fixLayoutHeight;
                            assuranceImage.requestLayout();
                        }
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, ImageView imageView) {

                }

                @Override
                public void onLoadingFailed(String imageUri, ImageView imageView, Throwable throwable) {

                }

                @Override
                public void onLoadingComplete(String imageUri, ImageView imageView, Drawable drawable) {

                }
            });
        }

        // Shown whether or not a URL is configured; showNetworkError may hide it again when there
        // is no network and nothing is cached.
        assuranceImage.setVisibility(View.VISIBLE);

        // 微领队的个人预订的提示
        groupLayout = (LinearLayout) rootView.findViewById(R.id.group_layout_booking_new);
        nearbyStoreLayout = (LinearLayout) rootView.findViewById(R.id.group_layout_nearby_store);


        // 缓存数据
        cache = ACache.get(activity);

        // Both ids are read from the city manager here. departCityId becomes the baseline that
        // onResume and success compare against to detect a departure-city change.
        saleCityId = CurrentCityManager.getSaleCityId();
        departCityId = CurrentCityManager.getDepartureCityId();
        // One icon font instance from the assets is shared by the coupon delegate, the left icon
        // and the title-bar icon.
        Typeface iconFont = Typeface.createFromAsset(activity.getAssets(),
                "fonts/ct_font_tour.ttf");
        // The coupon delegate gets this fragment's cache, host, root view and font, and draws into
        // views found under rootView.
        couponDelegate = new CouponIndexDelegate(CouponIndexDelegate.Type.VacationHome, cache, activity, rootView, iconFont, null);
        // The local-guide delegate also works inside rootView and shares the same cache.
        localGuideDelegate = new LocalGuideDelegate(rootView, activity, cache);

        // Forwards a back key press to the host when it extends the base activity class, so this
        // view acts like the system back button; any other host ignores the tap.
        rootView.findViewById(2131624049).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof CtripBaseActivity) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_BACK);
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                }
            }
        });

        leftIcon = (CTTourIconFont) rootView.findViewById(R.id.home_search_left_icon);
        leftIcon.setTypeface(iconFont);
        departCityLayout = (LinearLayout) rootView
                .findViewById(R.id.depart_city_layout);
        departCityText = (TextView) rootView.findViewById(R.id.depart_city_text);
        TextView titlebarAdIcon = (TextView) rootView.findViewById(R.id.home_titlebar_advice);
        titlebarAdIcon.setTypeface(iconFont);

        // 设置出发城市
        String cityName = CurrentCityManager.getDepartureCityName();

        // Shows the stored departure city at once; success and onActivityResult later overwrite it
        // with newer names.
        setDepartcityName(departCityText, cityName);

        // adHeight has to be known before this call, since initAdView sizes the stub from it.
        initAdView();

        // The search hint is always refreshed from the network, after any cached hint has been
        // shown.
        loadSearchCopy(true, true);

        // When no city has been chosen, each section shows its cached copy and sends a request
        // only if nothing is cached, and locating starts; success then reloads them all with a
        // forced refresh. With a chosen city, cached copies are shown and every section is also
        // refreshed from the network.
        if (!CacheManager.isChoosedCity()) {
            loadSaleAds(true, false);
            loadNavigation(true, false);
            loadRecommendProducts(true, false);
            loadHandTabs(true, false, false);
            couponDelegate.load(true, false);

            // This fragment is passed both as the location callback (success and failure) and as
            // the dialog event handler (onPositiveBtnClick).
            locationRequest = LocationManager.startLocating(
                    TourPageEnum.VacationHome, activity,
                    this, this);
        } else {
            loadSaleAds(true, true);
            loadNavigation(true, true);
            loadRecommendProducts(true, true);
            loadHandTabs(true, true, false);
            couponDelegate.load(true, true);
        }

        // 选择出发城市
        departCityLayout.setOnClickListener(departCityClickListener);
        // 进入搜索页
        searchHintText.setOnClickListener(searchClickListener);
        // 微领队的个人预订的提示
        groupLayout.setOnClickListener(guideClickListener);

        // Logs the tap with the departure city id and opens the configured assurance link.
        assuranceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map extral = new HashMap();
                extral.put("scityid", CurrentCityManager.getDepartureCityId());
                extral.put("flag", 0);
                extral.put("pagetab", "vac_home");
                CtripActionLogUtil.logCode("pkg_home_security", extral);
                CtripH5Manager.openUrl(activity, TourDynamicConfigModel.getInstance().homeAssuranceLinkUrl, null);
            }
        });
        // Registers the one-time assurance exposure listener; the retry and onDestroy unregister
        // it.
        if (scrollView.getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        // The local-guide load starts last among the section loads, after the listeners it does
        // not depend on.
        localGuideDelegate.load(true, false);
        // Checks connectivity only after every load has started, so it can fall back on cached
        // navigation to decide whether to show the retry panel.
        showNetworkError();
        // Asks the server whether to show the group layout. renderNavigation asks again once
        // navigation data is drawn.
        loadGroupInfo();

        // Bound here, after the scroll listener above was registered, which is why that listener
        // null-checks it.
        adviserIcon = (CTTourIconFont) rootView.findViewById(R.id.home_titlebar_left);
        updateAdviserButton();

        // Forwards each finger lift to notifyTouchUp; returning false lets the scroll view handle
        // the touch as usual. renderHandTabs installs an identical listener later.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    refreshScrollView.notifyTouchUp();
                }
                return false;
            }
        });

        // 曝光广告
        refreshScrollView.setOnSrcollStoppedListener(new PullToRefreshScrollView.OnSrcollStoppedListener() {

            @Override
            public void onScrollStopped() {
                // After a scroll stops, while the sale-ad report is still pending, the ad's
                // visibility is checked 1.5 s later. Once renderHandTabs has run, its own
                // scroll-stop listener also covers this ad.
                if (bjAdExposePending) {
                    refreshScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exposeBjRankAd();
                        }
                    }, 1500);
                }
            }
        });

        // Also checks once 1.5 s after init, so an ad that is visible without any scrolling still
        // gets reported.
        if (bjAdExposePending) {
            refreshScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exposeBjRankAd();
                }
            }, 1500);
        }

        // Created last; the null checks on playOverseaManager elsewhere rely on this field being
        // unset until here.
        playOverseaManager = new PlayOverseaLinkManager(activity);
    }

    /**
     * Public entry that forces a local-guide reload from the network; it does nothing before
     * initViews has created the delegate.
     */
    public void initLocalGuide() {
        if (localGuideDelegate != null) localGuideDelegate.load(false, true);
    }

    /**
     * Visibility follows the A/B test result. The show event is logged once per fragment, and taps
     * go to onClick, which opens the group chat robot.
     */
    private void updateAdviserButton() {
        if (TourABTestManager.isShowMyAdviser()) {
            adviserIcon.setVisibility(View.VISIBLE);
            if (!adviserShown) {
                VacationTracker.logAdviserShow();
                adviserShown = true;
            }
            adviserIcon.setOnClickListener(this);
        } else {
            adviserIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the departure city followed by "站"; null falls back to "上海". Names longer than four
     * characters keep their first three plus "...": a five-character name becomes its first three
     * characters, then "...", then "站", while a four-character name is shown whole.
     */
    public void setDepartcityName(TextView departCityText, String cityName) {
        if (cityName == null) {
            cityName = "上海";
        }
        String res;
        if (cityName.length() > 4) {
            res = cityName.substring(0, 3) + "...";
        } else {
            res = cityName;
        }
        departCityText.setText(res + "站");
    }

    /**
     * 刷新所有
     */
    private void refreshAll() {
        // Pull-down handler: forces every section to reload from the network without drawing
        // cached copies first.
        loadSearchCopy(false, true);
        loadSaleAds(false, true);
        loadNavigation(false, true);
        loadRecommendProducts(false, true);
        loadHandTabs(false, true, true);
        couponDelegate.load(false, true);
        localGuideDelegate.load(false, true);

        // The pull indicator closes after a fixed 800 ms, not when the requests finish; their
        // results arrive and render on their own.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshScrollView.onPullDownRefreshComplete();
            }
        }, 800);
    }

    /**
     * Banner使用H5容器加载
     */
    private void initAdView() {
        // The stub is inflated and the H5AdView added only on the first call; on a retry the
        // existing view and parameters are reused and only initWebView runs again. The stub height
        // is set before inflate because a ViewStub passes its layout params on to the view it
        // inflates.
        if (adViewStub == null) {
            adViewStub = (ViewStub) rootView.findViewById(R.id.head_big_banner);
            adViewStub.getLayoutParams().height = adHeight;
            adViewStub.inflate();

            LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.h5_ad_content);
            h5AdView = new H5AdView(activity);
            h5AdView.setDefaultAdViewImageResource(R.drawable.index_slider_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            parent.addView(h5AdView, params);

            // AdvWidth carries params.width, which is the MATCH_PARENT constant -1 rather than a
            // pixel width; AdvHeight is adHeight in pixels.
            adParams = "&BizType=" + 5
                    + "&PageCode=" + 2
                    + "&TraceName=tour"
                    + "&ChannelID=8888"
                    + "&AdvWidth=" + params.width
                    + "&AdvHeight=" + adHeight;
        }

        // Runs on every call, including a retry, so the banner page reloads each time initViews
        // runs.
        h5AdView.initWebView(this, adParams);
    }

    /**
     * First resets the error panel to its idle state: hidden, icon shown, spinner hidden, retry
     * text. Then, only when the network is down, it shows a toast and, if no navigation data is
     * cached, hides the content sections and shows the panel with a retry. With cached navigation
     * the cached sections stay visible and no retry is offered.
     */
    private void showNetworkError() {

        View recommendView = rootView.findViewById(R.id.index_recommend);//推荐
        View handLayoutView = rootView.findViewById(R.id.uniform_table_hand_layout);//猜你喜欢
        final View errorLayout = rootView.findViewById(R.id.uniform_back_network_error);
        View saleAdLayout = rootView.findViewById(R.id.uniform_back_caxneilin_saleAD_reclayout);
        final Object cachedNavigation = cache.getAsObject(Const.index_cacheNavigationDataKey);

        final TextView errorText = (TextView) rootView
                .findViewById(R.id.uniform_back_network_error_text);
        final ImageView errorIcon = (ImageView) rootView
                .findViewById(R.id.uniform_back_network_error_icon);
        final ProgressBar errorProgress = (ProgressBar) rootView
                .findViewById(R.id.uniform_back_network_error_progress);
        errorLayout.setVisibility(View.GONE);
        errorIcon.setVisibility(View.VISIBLE);
        errorProgress.setVisibility(View.GONE);
        errorText.setText("网络不给力哦,点击重试~");
        // With a working network nothing further happens; the panel stays hidden.
        if (!CommonUtil.isNetworkAvailable(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CtripActionLogUtil.logCode("c_vac_home_no_network");
                    Toast.makeText(activity, "网络不给力哦~", Toast.LENGTH_SHORT)
                            .show();
                    // 没数据，网络不给力
                    if (cachedNavigation == null) {
                        // Only these sections are hidden; the banner, coupon and guide sections
                        // keep their own state.
                        navGridContainer.setVisibility(View.GONE);

                        recommendView.setVisibility(View.GONE);
                        handLayoutView.setVisibility(View.GONE);
                        assuranceImage.setVisibility(View.GONE);
                        saleAdLayout.setVisibility(View.GONE);

                        errorLayout.setVisibility(View.VISIBLE);
                        errorLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The panel switches to the spinner and loading text before
                                // initViews runs. initViews then calls showNetworkError again,
                                // which resets the panel and hides it unless the network is still
                                // down.
                                errorIcon.setVisibility(View.GONE);
                                errorProgress.setVisibility(View.VISIBLE);
                                errorText.setText("重新加载中...");
                                // The retry re-runs the whole initViews, which finds the views
                                // again and reloads every section; the scroll listener and any
                                // pending locating are released first and registered there anew.
                                if (scrollView.getViewTreeObserver().isAlive()) {
                                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                                }
                                if (locationRequest != null) {
                                    CTLocationManager.getInstance(activity).cancelLocating(locationRequest);
                                    locationRequest = null;
                                }
                                initViews();
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * 加载导航
     */
    private void loadNavigation(boolean initFromCache, boolean forceRefresh) {
        // initFromCache draws the cached grid right away, and forceRefresh sends a request even
        // when a cache exists. Both can happen: the cached grid shows first and the response then
        // replaces it. A cast or render failure is caught and only logged, leaving the grid as it
        // was.
        try {
            ArrayList<HashMap<String, Object>> navigations = (ArrayList<HashMap<String, Object>>) cache
                    .getAsObject(Const.index_cacheNavigationDataKey);
            // The same log line is printed here and in the response callback.
            if (initFromCache && navigations != null) {
                Log.e("123", "CallbackFunction: .................................1");
                renderNavigation(navigations);
            }
            // Without forceRefresh, a cached copy means no request is sent.
            if (navigations == null || forceRefresh) {
                NavigationSender navigationSender = NavigationSender.getInstance(cache);
                navigationSender.sendRequest(new BaseSend.CallBack() {
                    @Override
                    public void CallbackFunction(boolean isSuccess,
                                                 final ArrayList<HashMap<String, Object>> navigations2) {
                        Log.e("123", "CallbackFunction: .................................1");
                        if (isSuccess) {// 访问http接口成功
                            // The response is cached before it is rendered, so the next launch and
                            // the empty-cache check in showNetworkError both see it.
                            cache.put(Const.index_cacheNavigationDataKey,
                                    navigations2);
                            // Rendering is posted to the UI thread because the callback is not
                            // assumed to run there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderNavigation(navigations2);
                                }
                            });
                        } else {// 请求接口错误
                            LogUtil.e("TAG", "请求接口错误");
                        }
                    }
                });
            }

        } catch (Exception e) {
            LogUtil.e("初始化10宫格异常", e.getMessage());
        }
    }

    /**
     * Draws the navigation grid with five columns. If any item has butype "weilingdui", the
     * separate group layout is hidden and the tip row is re-balanced; otherwise loadGroupInfo
     * decides whether the group layout shows.
     */
    private void renderNavigation(
            ArrayList<HashMap<String, Object>> navigations) {
        boolean hasGroup = false;
        VacationTracker.logNavigationShow();
        GridView gridView = (GridView) rootView
                .findViewById(R.id.uniform_back_caxneilin_gridview);
        // An empty list does not hide the container; it keeps its previous visibility.
        if (navigations.size() > 0) {
            navGridContainer.setVisibility(View.VISIBLE);
        }
        gridView.setNumColumns(5);// 每行显示的个数
        gridView.setAdapter(new NavigationAdapter(activity, navigations));

        // The loop does not stop at the first match; any single matching item sets hasGroup.
        if (navigations != null) {
            for (HashMap<String, Object> data : navigations) {
                if (data.get("butype") != null && TextUtils.equals(data.get("butype").toString(), "weilingdui")) {
                    hasGroup = true;
                }
            }
        }
        // Both branches end in a refreshStoreTip call, here directly and in loadGroupInfo from its
        // response.
        if (hasGroup) {
            groupLayout.setVisibility(View.GONE);
            refreshStoreTip();
        } else {
            loadGroupInfo();
        }
    }

    /**
     * 加载推荐产品
     */
    private void loadRecommendProducts(boolean initFromCache, boolean forceRefresh) {
        // The sale city is re-read first because both the product request and the adapter depend
        // on it. The same cache-then-network pattern as loadNavigation follows.
        try {
            saleCityId = CurrentCityManager.getSaleCityId();
            ArrayList<HashMap<String, Object>> products = (ArrayList<HashMap<String, Object>>) cache
                    .getAsObject(Const.index_cacheRecommedProductDataKey);
            if (products != null && initFromCache) {
                renderRecommendProducts(products);
            }
            // The request goes to the sender instance for the current sale city.
            if (products == null || forceRefresh) {
                RecommendProductSender recommendProductSender = RecommendProductSender
                        .getInstance(saleCityId);
                recommendProductSender.sendRequest(new BaseSend.CallBack() {
                    @Override
                    public void CallbackFunction(boolean isSuccess,
                                                 final ArrayList<HashMap<String, Object>> products2) {
                        if (isSuccess) {// 访问http接口成功
                            cache.put(Const.index_cacheRecommedProductDataKey,
                                    products2);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderRecommendProducts(products2);
                                }
                            });
                        } else {// 请求接口错误
                            LogUtil.e("TAG", "Http 有误...");
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e("初始化推荐产品异常", e.getMessage());
        }
    }

    /**
     * A null list hides the section. An odd count loses its last item so the count is even, for
     * example 5 products become 4. The list is trimmed in place before it goes to the adapter.
     */
    private void renderRecommendProducts(
            ArrayList<HashMap<String, Object>> products) {
        MyGridView myGridView = (MyGridView) rootView
                .findViewById(R.id.index_recommend_grid);
        if (products == null) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            // A single product is odd too, so it is removed, and the empty list then hides the
            // section.
            if (products.size() % 2 != 0) {
                products.remove(products.size() - 1);
            }
            if (products.size() > 0) {
                recommendLayout.setVisibility(View.VISIBLE);
                myGridView.setAdapter(new RecommendProductAdapter(activity,
                        products, saleCityId, cache));
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 猜你喜欢
     */
    private void loadHandTabs(boolean initFromCache, boolean forceRefresh, boolean isLines) {
        // Draws the cached HOME result, then requests a new one when nothing is cached or
        // forceRefresh is set. The request is a HOME request with empty filters; loadHandData
        // fills in the interest value from the first stored interest label.
        try {
            saleCityId = CurrentCityManager.getSaleCityId();
            ListHandInfo tabInfo = (ListHandInfo) cache
                    .getAsObject(Const.index_handDataCacheKey);
            // Rendering the cache also rebuilds the stored label lists, so loadHandData below can
            // already use the first interest label.
            if (tabInfo != null && initFromCache) {
                renderHandTabs(VacationIndexHandSender.Type.HOME, tabInfo);
            }
            if (tabInfo == null || forceRefresh) {
                if (isLines) {
                    loadHandData(VacationIndexHandSender.Type.HOME, "", "", "", "");
                } else {
                    loadHandData(VacationIndexHandSender.Type.HOME, "", "", "", "");
                }
            }
        } catch (Exception e) {
            LogUtil.d("初始化猜你喜欢", e.getMessage());
        }
    }

    /**
     * Builds the whole label filter and product list from scratch for either result type. HOME
     * results must carry all five lists, each non-null and non-empty, or the section is hidden;
     * they also replace the stored label lists. LINES results, which follow a label tap, keep the
     * stored labels, need all of them non-empty, and otherwise return with no change.
     */
    private void renderHandTabs(VacationIndexHandSender.Type type, ListHandInfo tabInfo) {
        if (tabInfo != null) {
            if (type == VacationIndexHandSender.Type.HOME) {
                // Null lists are checked before empty ones so the size calls below cannot hit
                // null.
                if (tabInfo.getHandProductList() == null ||
                        tabInfo.getDestinationList() == null ||
                        tabInfo.getInterestList() == null ||
                        tabInfo.getTimeUpList() == null ||
                        tabInfo.getTimeDownList() == null) {
                    LinearLayout handLayout = (LinearLayout) rootView.findViewById(R.id.uniform_table_hand_layout);
                    handLayout.setVisibility(View.GONE);
                    return;
                } else if (tabInfo.getHandProductList().size() == 0 ||
                        tabInfo.getInterestList().size() == 0 ||
                        tabInfo.getTimeUpList().size() == 0 ||
                        tabInfo.getTimeDownList().size() == 0 ||
                        tabInfo.getDestinationList().size() == 0) {
                    LinearLayout handLayout = (LinearLayout) rootView.findViewById(R.id.uniform_table_hand_layout);
                    handLayout.setVisibility(View.GONE);
                    return;
                }
            } else if (type == VacationIndexHandSender.Type.LINES) {
                if (interestTabs.size() == 0 || timeUpTabs.size() == 0 ||
                        timeDownTabs.size() == 0 || destinationTabs.size() == 0) {
                    return;
                }
            }

            // The section is emptied and a fresh content view inflated on every render, so no
            // views or listeners from an earlier render remain inside it.
            LinearLayout handLayout = (LinearLayout) rootView.findViewById(R.id.uniform_table_hand_layout);
            handLayout.setVisibility(View.VISIBLE);
            handLayout.removeAllViews();
            View content = layoutInflater.inflate(R.layout.index_hand_layout, null);

            // 筛选结果提示
            View errorProductTips = content.findViewById(R.id.index_hand_product_list_fail_tips);
            // The filter-result tip is shown for LINES results that are not all-recommended but
            // still have products, and for LINES results with no products; all-recommended results
            // hide it. A HOME result that is not all-recommended matches none of the branches, so
            // the tip keeps the visibility of the freshly inflated layout.
            if (!tabInfo.isAllRecommend() &&
                    tabInfo.getHandProductList() != null &&
                    tabInfo.getHandProductList().size() != 0 &&
                    type == VacationIndexHandSender.Type.LINES) {
                errorProductTips.setVisibility(View.VISIBLE);
            } else if (tabInfo.getHandProductList() != null &&
                    tabInfo.getHandProductList().size() == 0 &&
                    type == VacationIndexHandSender.Type.LINES) {
                errorProductTips.setVisibility(View.VISIBLE);
            } else if (tabInfo.isAllRecommend()) {
                errorProductTips.setVisibility(View.GONE);
            }

            // 产品列表
            if (tabInfo.getHandProductList() != null) {
                // The list is replaced in place because the new adapter and exposeProducts both
                // work on this same object; products with lineType "3" are removed first.
                productInfos.clear();
                ArrayList<HandProductInfo> handProducts = filterLineProducts(tabInfo.getHandProductList());
                productInfos.addAll(handProducts);
            }

            // Every product is marked unexposed so exposeProducts reports the new list again,
            // including products that were already reported.
            for (HandProductInfo business : productInfos) {
                business.setHasExposured(false);
            }

            // A new adapter is bound to the fresh list view; the old adapter goes away with the
            // old content.
            productList = (MyListView) content.findViewById(R.id.index_hand_product_list);
            productAdapter = new HandProductAdapter(activity, productInfos, cache, saleCityId);
            productList.setAdapter(productAdapter);

            // Only HOME results replace the labels, which drops any check state; LINES results
            // keep the labels and choices that produced them.
            if (type == VacationIndexHandSender.Type.HOME) {
                // 兴趣标签
                if (tabInfo.getInterestList() != null) {
                    interestTabs.clear();
                    interestTabs.addAll(tabInfo.getInterestList());
                }

                // 时间作上标签
                if (tabInfo.getTimeUpList() != null) {
                    timeUpTabs.clear();
                    timeUpTabs.addAll(tabInfo.getTimeUpList());
                }

                // 时间作下标签
                if (tabInfo.getTimeDownList() != null) {
                    timeDownTabs.clear();
                    timeDownTabs.addAll(tabInfo.getTimeDownList());
                }

                // 目的地标签
                if (tabInfo.getDestinationList() != null) {
                    destinationTabs.clear();
                    destinationTabs.addAll(tabInfo.getDestinationList());
                }
            }

            // 查找Tab标签
            tabInterestLayout = (RelativeLayout) content
                    .findViewById(R.id.uniform_table_hand_tab_product_layout);
            tabDestinationLayout = (RelativeLayout) content
                    .findViewById(R.id.uniform_table_hand_tab_destination_layout);
            tabTimeLayout = (RelativeLayout) content
                    .findViewById(R.id.uniform_table_hand_tab_time_layout);
            interestIndicator = content
                    .findViewById(R.id.uniform_table_hand_tab_product_indicator);
            destinationIndicator = content
                    .findViewById(R.id.uniform_table_hand_tab_destination_indicator);
            timeIndicator = content
                    .findViewById(R.id.uniform_table_hand_tab_time_indicator);
            handPager = (ViewPager) content.findViewById(R.id.uniform_table_hand_pager);

            // Tab分页
            LayoutInflater inflater = LayoutInflater.from(activity);
            // The three pages are inflated again on every render, so these fields always point at
            // the current views that refreshTabSelection and onHandTabSelected redraw.
            interestPage = inflater.inflate(R.layout.index_hand_table_interest, null);
            timePage = inflater.inflate(R.layout.index_hand_time_tabel, null);
            destinationPage = inflater.inflate(R.layout.index_hand_table_destination, null);

            // 填充标签
            renderInterestDestinationRow(interestPage, interestTabs);
            // Both time rows share one page: renderTimeRow puts the up labels into the page's
            // default table layout and the down labels into their own layout, chosen by the label
            // type.
            renderTimeRow(timePage, timeUpTabs);
            renderTimeRow(timePage, timeDownTabs);
            renderInterestDestinationRow(destinationPage, destinationTabs);

            // This order fixes the indexes used by the tab taps, onPageSelected and
            // showPageIndicator: 0 interest, 1 destination, 2 time.
            pageViews.clear();
            pageViews.add(interestPage);
            pageViews.add(destinationPage);
            pageViews.add(timePage);

            // Serves the three fixed page views: instantiateItem adds the stored view, destroyItem
            // removes it, and isViewFromObject compares identity because the view itself is the
            // page key.
            handPagerAdapter = new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position,
                                        Object object) {
                    container.removeView(pageViews.get(position));
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = pageViews.get(position);
                    container.addView(view);
                    return view;
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }

                @Override
                public int getCount() {
                    return pageViews.size();
                }
            };
            handPager.setAdapter(handPagerAdapter);
            // currentPage survives the rebuild, so a filtered reload keeps the user on the same
            // page.
            handPager.setCurrentItem(currentPage);
            // Only the selected indicator is made visible here; the others keep the visibility
            // they have in the freshly inflated layout.
            showPageIndicator(currentPage);

            // A tab tap hides all indicators, shows its own, switches the pager and records the
            // page before logging. Interest labels are reported on scroll stop rather than here.
            tabInterestLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideTabIndicators();
                    handPager.setCurrentItem(0);
                    currentPage = 0;
                    interestIndicator.setVisibility(View.VISIBLE);
                    logInterestTabClick();
                }
            });

            tabDestinationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideTabIndicators();
                    handPager.setCurrentItem(1);
                    currentPage = 1;
                    destinationIndicator.setVisibility(View.VISIBLE);

                    // Destination labels are reported on the first visit to their page; a new
                    // batch sets the flag again for the next visit.
                    if (destinationLabelExposePending) {
                        exposeDestinationLabels();
                    }

                    logDestinationTabClick();
                }
            });

            tabTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideTabIndicators();
                    handPager.setCurrentItem(2);
                    currentPage = 2;
                    timeIndicator.setVisibility(View.VISIBLE);

                    // Time labels are reported on the first visit only; no shown code sets this
                    // flag again.
                    if (timeLabelExposePending) {
                        exposeTimeLabels();
                    }

                    logTimeTabClick();
                }
            });

            // Keeps the indicators and currentPage in step with swipes. Swipes neither log tab
            // clicks nor report labels.
            handPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The pager is read directly rather than the callback argument; after a
                    // selection both give the same page.
                    int currentItem = handPager.getCurrentItem();
                    currentPage = currentItem;
                    hideTabIndicators();
                    switch (currentItem) {
                        case 0:
                            interestIndicator.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            destinationIndicator.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            timeIndicator.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // The content goes in only after all its listeners are set, as the last step of
            // building the section.
            handLayout.addView(content);

            // 滑动停止后的曝光
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        refreshScrollView.notifyTouchUp();
                    }
                    return false;
                }
            });

            // Scroll-stop handler once the hand section exists. Each stop schedules, 1.5 s later,
            // the one-time hand card report, the interest labels when page 0 is shown, every newly
            // visible product, and the sale ad while it is still pending.
            refreshScrollView
                    .setOnSrcollStoppedListener(new PullToRefreshScrollView.OnSrcollStoppedListener() {
                        @Override
                        public void onScrollStopped() {
                            if (handExposePending) {
                                refreshScrollView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exposeHandCard();
                                    }
                                }, 1500);
                            }

                            if (interestLabelExposePending && currentPage == 0) {
                                refreshScrollView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exposeInterestLabels();
                                    }
                                }, 1500);
                            }

                            // 产品曝光
                            refreshScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exposeProducts();
                                }
                            }, 1500);

                            // 广告曝光
                            if (bjAdExposePending) {
                                refreshScrollView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exposeBjRankAd();
                                    }
                                }, 1500);
                            }
                        }
                    });
        }
    }

    /**
     * 过滤掉 lineType 为 3 的产品
     */
    private ArrayList<HandProductInfo> filterLineProducts(ArrayList<HandProductInfo> products) {
        // Returns a new list and never null: null or empty input gives an empty list, and null
        // entries and lineType "3" products are dropped, keeping their order. Example: products
        // with types 1, 3 and 2 leave the first and the third.
        ArrayList<HandProductInfo> filteredTabs = new ArrayList<>();
        if (products == null || products.size() == 0) {
            return filteredTabs;
        }

        filteredTabs.clear();
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i) != null &&
                    !TextUtils.equals(products.get(i).getLineType(), "3")) {
                filteredTabs.add(products.get(i));
            }
        }

        return filteredTabs;
    }

    /**
     * 渲染兴趣和目的地的标签
     */
    private void renderInterestDestinationRow(View page, ArrayList<HandTabInfo> tabInfos) {
        // Draws one batch of labels into a table of up to two rows. An empty list returns early
        // and leaves the previous table in place.
        if (tabInfos == null || tabInfos.size() == 0) {
            return;
        }

        // The row type comes from the first label, so the list is expected to hold labels of one
        // type.
        HandTabInfo.Type type = tabInfos.get(0).getType();

        if (type == HandTabInfo.Type.INTEREST) {
            exposedInterestTabs.clear();
        }

        if (type == HandTabInfo.Type.DESTINATION) {
            exposedDestinationTabs.clear();
        }

        // 每行标签个数
        int tabRowCount = 4;

        // Four labels per row by default, five for time types; every caller in this class passes
        // interest or destination labels, so four applies.
        if (type == HandTabInfo.Type.TIME_DOWN ||
                type == HandTabInfo.Type.TIME_UP) {
            tabRowCount = 5;
        }

        // Time-down labels draw into their own layout on the page; every other type uses the
        // default table layout, which is emptied before drawing.
        final LinearLayout targetLayout;
        if (type == HandTabInfo.Type.TIME_DOWN) {
            targetLayout = (LinearLayout) page.findViewById(R.id.uniform_table_hand_tab_table_time_down_layout);
        } else {
            targetLayout = (LinearLayout) page.findViewById(R.id.uniform_table_hand_tab_table_layout);
        }
        targetLayout.removeAllViews();

        // One row holds up to tabRowCount slots; more labels add a second row, never a third.
        // Example: 6 labels give two rows of four slots, and the last two slots stay empty.
        int rowCount = tabInfos.size() > tabRowCount ? 2 : 1;

        // 1 动态标签的个数是否超过规格控制
        boolean isTabControlled = tabInfos.size() > 7 &&
                (type == HandTabInfo.Type.DESTINATION ||
                        type == HandTabInfo.Type.INTEREST);

        // tabCount is the 1-based position of the next label in the batch. With more than seven
        // interest or destination labels, only seven are drawn per batch and the eighth slot holds
        // the change-batch button; otherwise every label up to the slot count is drawn.
        int tabCount = 1;
        int realTabCount = isTabControlled ? 7 : tabInfos.size();

        // 2: 根据Tab类型选取最新的offset
        int offset = 0;
        if (type == HandTabInfo.Type.INTEREST) {
            offset = interestOffset;
        } else if (type == HandTabInfo.Type.DESTINATION) {
            offset = destinationOffset;
        }
        // A stored offset is used only for a batched list, and goes back to 0 once the list has
        // become too short for it.
        if (!isTabControlled || offset >= tabInfos.size()) {
            offset = 0;
        }
        // Captured for the click handlers, since the offset fields change as soon as a new batch
        // is chosen.
        final int startOffset = offset;

        // One LayoutParams object is shared by every button in the rows: width from calcTabWidth,
        // height 30 dp, and 5 dp right and top margins.
        final LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                calcTabWidth(tabRowCount),
                CommonUtil.dp2px(activity, 30));
        tabParams.rightMargin = CommonUtil.dp2px(activity, 5);
        tabParams.topMargin = CommonUtil.dp2px(activity, 5);

        // 3: 根据offset取得Tab中的数据(i表示表格行数，j表示表格列数)
        int tabTableOffset = offset;
        // Walks the slots row by row. For a batched list the index wraps to 0 past the end.
        // Example with 10 labels and offset 4: slots 1 to 7 take labels 4, 5, 6, 7, 8, 9 and 0,
        // and slot 8 becomes the change button.
        for (int i = 0; i < rowCount; i++) {
            // 创建表格的每一行
            LinearLayout linearLayout = new LinearLayout(activity);
            // Orientation 0 is LinearLayout.HORIZONTAL, so each row lays its labels side by side.
            linearLayout.setOrientation(0);

            for (int j = 0; j < tabRowCount; j++) {
                // Slots after the last label stay empty for a list drawn whole.
                if (tabCount <= realTabCount) {
                    // 越界处理
                    if (tabTableOffset == tabInfos.size() && isTabControlled) {
                        tabTableOffset = 0;
                    }

                    // 创建标签
                    final HandTabInfo tabInfo = tabInfos.get(tabTableOffset);
                    // Each drawn label is recorded for the next exposure report of its type.
                    if (tabInfo.getType() == HandTabInfo.Type.INTEREST) {
                        exposedInterestTabs.add(tabInfo);
                    } else if (tabInfo.getType() == HandTabInfo.Type.DESTINATION) {
                        exposedDestinationTabs.add(tabInfo);
                    }
                    final TextView tabButton = new TextView(activity);
                    styleTabButton(tabInfo, tabButton);
                    // The slot position, not the list index, is what the label click log reports.
                    final int tabPos = tabCount;
                    tabButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The clicked label is read back from the view tag that styleTabButton
                            // set.
                            HandTabInfo tabInfo = (HandTabInfo) view.getTag();

                            // Filtered products arrive later, so their visibility is checked 1.5 s
                            // after the tap.
                            refreshScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exposeProducts();
                                }
                            }, 1500);

                            // Dispatches on the row type. Interest and destination taps are also
                            // logged with their slot position; time cases are listed for
                            // completeness.
                            switch (type) {
                                case INTEREST:
                                    onHandTabSelected(view, tabInfo.getIndex(), interestTabs, startOffset);
                                    logInterestLabelClick(tabInfo, tabPos);
                                    break;
                                case DESTINATION:
                                    onHandTabSelected(view, tabInfo.getIndex(), destinationTabs, startOffset);
                                    logDestinationLabelClick(tabInfo, tabPos);
                                    break;
                                case TIME_UP:
                                    onHandTabSelected(view, tabInfo.getIndex(), timeUpTabs, 0);
                                    break;
                                case TIME_DOWN:
                                    onHandTabSelected(view, tabInfo.getIndex(), timeDownTabs, 0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    // Labels are added in slot order, so the row shows them in the same order they
                    // were recorded for exposure.
                    linearLayout.addView(tabButton, tabParams);

                    // 变量控制
                    tabTableOffset++;
                    tabCount++;
                } else if (isTabControlled) {
                    // 换一批
                    final TextView changeButton = new TextView(activity);
                    // Reached only in the eighth slot of a batched list, since seven labels fill
                    // the slots before it. It takes the shared label size and a grey 14 sp text.
                    changeButton.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    changeButton.setBackgroundResource(R.drawable.index_hand_button_bg_change_btn);
                    changeButton.setGravity(Gravity.CENTER);
                    changeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    changeButton.setTextColor(Color.rgb(0x66, 0x66, 0x66));
                    changeButton.setText("换一批");
                    // The new batch replaces the old one in the same row; checks in the group are
                    // cleared first.
                    changeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 确定换批后的起始位置
                            int nextOffset = startOffset + 7;
                            // Works out where the next batch of seven starts. Worked numbers with
                            // 10 labels: from startOffset 0 the next batch starts at 7. From
                            // startOffset 7, the value 14 is past the last index 9, so it becomes
                            // 7 - (10 - 7) = 4. The new offset is stored per type and read back
                            // when the row is rendered again.
                            nextOffset = nextOffset > (tabInfos.size() - 1) ?
                                    7 - (tabInfos.size() - startOffset) : nextOffset;

                            // 换批操作
                            switch (type) {
                                // Stores the new start, clears all interest checks and redraws the
                                // row. It then forces a label report for the new batch and logs
                                // the change button at position 8.
                                case INTEREST:
                                    interestOffset = nextOffset;
                                    refreshTabSelection(interestTabs);

                                    interestLabelExposePending = true;
                                    exposeInterestLabels();

                                    Map<String, Object> header = new HashMap<String, Object>();
                                    CommonUtil.setBasicStatistics(header);
                                    header.put("tabid", "1");
                                    header.put("tablabelid", "100");
                                    header.put("tabname", "兴趣");
                                    header.put("labelid", "");
                                    header.put("labelname", "换一批");
                                    header.put("labelpos", "8");
                                    header.put("labelvalue", "");
                                    header.put("pagebu", "vac_home");
                                    header.put("pagecode", "vac_home");
                                    CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", header);
                                    LogUtil.e("c_vac_home_hand_by_hand_label_click" + header);
                                    logHandByHandClick(2);
                                    break;
                                // The destination case follows the interest case with the
                                // destination offset, list, flag and tab ids 2 and 101.
                                case DESTINATION:
                                    destinationOffset = nextOffset;
                                    refreshTabSelection(destinationTabs);

                                    destinationLabelExposePending = true;
                                    exposeDestinationLabels();

                                    Map<String, Object> footer = new HashMap<String, Object>();
                                    CommonUtil.setBasicStatistics(footer);
                                    footer.put("tabid", "2");
                                    footer.put("tablabelid", "101");
                                    footer.put("tabname", "目的地");
                                    footer.put("labelid", "");
                                    footer.put("labelname", "换一批");
                                    footer.put("labelpos", "8");
                                    footer.put("labelvalue", "");
                                    footer.put("pagebu", "vac_home");
                                    footer.put("pagecode", "vac_home");
                                    CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", footer);
                                    LogUtil.e("c_vac_home_hand_by_hand_label_click" + footer);
                                    logHandByHandClick(2);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    linearLayout.addView(changeButton, tabParams);
                }
            }
            // Each finished row goes into the target table; a one-row batch adds only one.
            targetLayout.addView(linearLayout);
        }
    }

    /**
     * 渲染时间作上和作下的标签
     */
    private void renderTimeRow(View page, ArrayList<HandTabInfo> tabInfos) {
        // Draws one row of time labels into the page: up to three TIME_UP labels at a fixed 85 dp
        // width, or up to six TIME_DOWN labels sized to share the screen width. Labels beyond
        // those counts are neither drawn nor recorded for exposure. An empty list returns early.
        if (tabInfos == null || tabInfos.size() == 0) {
            return;
        }

        // As in renderInterestDestinationRow, the first label decides which exposed list is
        // cleared and which layout is used.
        HandTabInfo.Type type = tabInfos.get(0).getType();

        if (type == HandTabInfo.Type.TIME_UP) {
            exposedTimeUpTabs.clear();
        }

        if (type == HandTabInfo.Type.TIME_DOWN) {
            exposedTimeDownTabs.clear();
        }

        // The up row and the down row use separate layouts on the same page, so redrawing one
        // leaves the other in place.
        final LinearLayout targetLayout;
        if (type == HandTabInfo.Type.TIME_DOWN) {
            targetLayout = (LinearLayout) page.findViewById(R.id.uniform_table_hand_tab_table_time_down_layout);
        } else {
            targetLayout = (LinearLayout) page.findViewById(R.id.uniform_table_hand_tab_table_layout);
        }
        targetLayout.removeAllViews();
        int tabCount = tabInfos.size();

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(0);

        // Any type other than the two time types adds only an empty row.
        if (type == HandTabInfo.Type.TIME_UP) {
            // 对时间作上标签最多显示3个
            int realShowCount = tabInfos.size() > 3 ? 3 : tabCount;
            // Up labels keep a fixed 85 dp width whatever the screen width; three of them plus
            // margins take 270 dp.
            final LinearLayout.LayoutParams upTabParams = new LinearLayout.LayoutParams(
                    CommonUtil.dp2px(activity, 85),
                    CommonUtil.dp2px(activity, 30));
            upTabParams.rightMargin = CommonUtil.dp2px(activity, 5);
            upTabParams.topMargin = CommonUtil.dp2px(activity, 5);
            for (int i = 0; i < realShowCount; i++) {
                final HandTabInfo tabInfo = tabInfos.get(i);
                final TextView tabButton = new TextView(activity);
                styleTabButton(tabInfo, tabButton);
                final int finalI = i;
                tabButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exposeProducts();
                            }
                        }, 1500);

                        HandTabInfo tabInfo = (HandTabInfo) view.getTag();
                        onHandTabSelected(view, tabInfo.getIndex(), timeUpTabs, 0);
                        // logTimeLabelClick adds 1, so the first up label is reported at position
                        // 1.
                        logTimeLabelClick(tabInfo, finalI);
                    }
                });

                linearLayout.addView(tabButton, upTabParams);

                exposedTimeUpTabs.add(tabInfo);
            }
        } else if (type == HandTabInfo.Type.TIME_DOWN) {
            // 对时间作下标签最多显示6个
            int realShowCount = tabInfos.size() > 6 ? 6 : tabCount;
            // Six down labels share the screen width as computed by calcTabWidth(6).
            final LinearLayout.LayoutParams downTabParams = new LinearLayout.LayoutParams(
                    calcTabWidth(6),
                    CommonUtil.dp2px(activity, 30));
            downTabParams.rightMargin = CommonUtil.dp2px(activity, 5);
            downTabParams.topMargin = CommonUtil.dp2px(activity, 5);
            for (int i = 0; i < realShowCount; i++) {
                final HandTabInfo tabInfo = tabInfos.get(i);
                final TextView tabButton = new TextView(activity);
                styleTabButton(tabInfo, tabButton);
                final int finalI = i;

                tabButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exposeProducts();
                            }
                        }, 1500);

                        HandTabInfo tabInfo = (HandTabInfo) view.getTag();
                        onHandTabSelected(view, tabInfo.getIndex(), timeDownTabs, 0);
                        // Down labels are numbered after the up labels shown, which are at most
                        // three. Example: with 3 up labels shown, the second down label (i = 1) is
                        // passed as 4 and logged as position 5.
                        int timeUpCount = timeUpTabs.size() > 3 ? 3 : timeUpTabs.size();
                        logTimeLabelClick(tabInfo, finalI + timeUpCount);
                    }
                });

                linearLayout.addView(tabButton, downTabParams);

                // Down labels are recorded after they are added, matching the order in which
                // exposeTimeLabels reports them.
                exposedTimeDownTabs.add(tabInfo);
            }
        }

        // The row goes in after all labels, so an empty row is added when no label qualified.
        targetLayout.addView(linearLayout);
    }

    /**
     * Gives every label the same look and stores its HandTabInfo as the view tag, which the click
     * handlers read back. The selected state mirrors the label's checked flag.
     */
    private void styleTabButton(HandTabInfo tabInfo, TextView tabButton) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tabButton.setLayoutParams(params);
        tabButton.setBackgroundResource(R.drawable.index_hand_button_bg);
        tabButton.setGravity(Gravity.CENTER);
        tabButton.setTextColor(activity.getResources().getColorStateList(R.color.index_hand_table_button_text_color_bg));
        tabButton.setText(tabInfo.getBtnText());
        // Long label text stays on one line and is cut with an ellipsis at the end.
        tabButton.setMaxEms(4);
        tabButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tabButton.setClickable(true);
        tabButton.setFocusable(true);
        tabButton.setSingleLine(true);
        tabButton.setEllipsize(TextUtils.TruncateAt.END);
        // This is the only place a check state becomes visible, which is why every toggle is
        // followed by a redraw.
        tabButton.setSelected(tabInfo.getChecked());
        tabButton.setTag(tabInfo);
    }

    // 计算Tab标签的长度
    // based on screen width and tabs per row count
    private int calcTabWidth(int tabCount) {
        // Removes 5 dp per label plus 15 dp from the screen width, then splits what is left.
        // Example: 4 labels on a 1080 px screen at density 3 remove 35 dp = 105 px, leaving 975
        // px, so each label is 243 px after integer division.
        return (CommonUtil.getScreenWidth(activity) - CommonUtil.dp2px(activity, tabCount * 5 + 15)) / tabCount;
    }

    /**
     * Clears every check in the group and redraws its row from the given list; the change-batch
     * button uses it. Only interest and destination types redraw, and a null list returns early.
     */
    private void refreshTabSelection(ArrayList<HandTabInfo> tabInfos) {
        if (tabInfos == null || tabInfos.get(0) == null) {
            return;
        }

        HandTabInfo.Type type = tabInfos.get(0).getType();
        switch (type) {
            case INTEREST:
                clearChecked(interestTabs);
                renderInterestDestinationRow(interestPage, tabInfos);
                break;
            case DESTINATION:
                clearChecked(destinationTabs);
                renderInterestDestinationRow(destinationPage, tabInfos);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the tapped label with at most one selection per group. Tapping an unchecked label
     * clears the group and checks that label; tapping the checked one unchecks it, leaving nothing
     * checked. The row is redrawn to show the new state, each group's choice is written to the
     * cache, and a LINES request is sent with the chosen values. The label's getIndex must equal
     * its position in the group list, since it picks the entry.
     */
    private void onHandTabSelected(View tabView, int pos, ArrayList<HandTabInfo> tabTypes, int offset) {
        // 根据用户选中的Tab更新底层的产品列表
        // 1: 取得Tab标签的类型
        final HandTabInfo tabInfo = (HandTabInfo) tabView.getTag();
        final HandTabInfo.Type type = tabInfo.getType();
        // The type comes from the tapped view's tag, not from the list that was passed in.
        switch (type) {
            case INTEREST:
                // Clearing happens only for an unchecked label, so tapping the checked label just
                // flips it off.
                if (!interestTabs.get(pos).getChecked()) {
                    clearChecked(interestTabs);
                }
                interestTabs.get(pos).setChecked(!interestTabs.get(pos).getChecked());
                renderInterestDestinationRow(interestPage, tabTypes);

                break;
            case TIME_UP:
                if (!timeUpTabs.get(pos).getChecked()) {
                    clearChecked(timeUpTabs);
                }
                timeUpTabs.get(pos).setChecked(timeUpTabs.get(pos).getChecked() ? false : true);
                renderTimeRow(timePage, tabTypes);

                break;
            case TIME_DOWN:
                if (!timeDownTabs.get(pos).getChecked()) {
                    clearChecked(timeDownTabs);
                }
                timeDownTabs.get(pos).setChecked(timeDownTabs.get(pos).getChecked() ? false : true);
                renderTimeRow(timePage, tabTypes);

                break;
            case DESTINATION:
                if (!destinationTabs.get(pos).getChecked()) {
                    clearChecked(destinationTabs);
                }
                destinationTabs.get(pos).setChecked(destinationTabs.get(pos).getChecked() ? false : true);
                renderInterestDestinationRow(destinationPage, tabTypes);

                break;
            default:
                break;
        }

        // 处理最终取标签参数
        String selectedInterest = "";
        String selectedTimeUp = "";
        String selectedTimeDown = "";
        String selectedDestination = "";

        // 收集选中的标签值并写入缓存
        for (int i = 0; i < interestTabs.size(); i++) {
            // Each loop stops at the first checked label and caches its text and value. If it
            // reaches the last label with nothing checked, both keys are set to empty, so a
            // dropped choice does not linger in the cache. An empty group writes nothing.
            if (interestTabs.get(i) != null && interestTabs.get(i).getChecked()) {
                selectedInterest = interestTabs.get(i).getValue();
                cache.put(Const.tab_interest, interestTabs.get(i).getBtnText());
                cache.put(Const.tab_interest_id, interestTabs.get(i).getValue());
                break;
            }
            // This runs only for the last index, so the empty values are written once per group.
            if (i == interestTabs.size() - 1 && !interestTabs.get(i).getChecked()) {
                cache.put(Const.tab_interest, "");
                cache.put(Const.tab_interest_id, "");
            }
        }

        for (int i = 0; i < timeUpTabs.size(); i++) {
            if (timeUpTabs.get(i) != null && timeUpTabs.get(i).getChecked()) {
                selectedTimeUp = timeUpTabs.get(i).getValue();
                cache.put(Const.tab_time_up, timeUpTabs.get(i).getBtnText());
                cache.put(Const.tab_time_up_id, timeUpTabs.get(i).getValue());
                break;
            }
            if (i == timeUpTabs.size() - 1 && !timeUpTabs.get(i).getChecked()) {
                cache.put(Const.tab_time_up, "");
                cache.put(Const.tab_time_up_id, "");
            }
        }

        for (int i = 0; i < timeDownTabs.size(); i++) {
            if (timeDownTabs.get(i) != null && timeDownTabs.get(i).getChecked()) {
                selectedTimeDown = timeDownTabs.get(i).getValue();
                cache.put(Const.tab_time_down, timeDownTabs.get(i).getBtnText());
                cache.put(Const.tab_time_down_id, timeDownTabs.get(i).getValue());
                break;
            }
            if (i == timeDownTabs.size() - 1 && !timeDownTabs.get(i).getChecked()) {
                cache.put(Const.tab_time_down, "");
                cache.put(Const.tab_time_down_id, "");
            }
        }

        for (int i = 0; i < destinationTabs.size(); i++) {
            if (destinationTabs.get(i) != null && destinationTabs.get(i).getChecked()) {
                selectedDestination = destinationTabs.get(i).getValue();
                cache.put(Const.tab_destination, destinationTabs.get(i).getBtnText());
                cache.put(Const.tab_destination_id, destinationTabs.get(i).getValue());
                break;
            }
            if (i == destinationTabs.size() - 1 && !destinationTabs.get(i).getChecked()) {
                cache.put(Const.tab_destination, "");
                cache.put(Const.tab_destination_id, "");
            }
        }

        // Empty strings stand for "no choice" in a group; loadHandData swaps an empty interest for
        // the first interest label's value.
        loadHandData(VacationIndexHandSender.Type.LINES,
                selectedInterest, selectedDestination, selectedTimeUp, selectedTimeDown);
    }

    /**
     * 把同类型的标签全清空
     */
    private void clearChecked(ArrayList<HandTabInfo> allTabs) {
        // A null list is ignored. Each label's flag is reset, which the next redraw shows as
        // unselected.
        if (allTabs != null) {
            for (int i = 0; i < allTabs.size(); i++) {
                allTabs.get(i).setChecked(false);
            }
        }
    }

    /**
     * Called before one indicator is shown, so at most one indicator stays visible.
     */
    private void hideTabIndicators() {
        interestIndicator.setVisibility(View.GONE);
        destinationIndicator.setVisibility(View.GONE);
        timeIndicator.setVisibility(View.GONE);
    }

    /**
     * 显示指定分页的指示器
     *
     * @param pageIndex
     */
    private void showPageIndicator(int pageIndex) {
        // Indexes follow the pageViews order; any other value shows nothing.
        switch (pageIndex) {
            case 0:
                interestIndicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                destinationIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                timeIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 加载猜你喜欢的产品列表数据
     *
     * @param type
     * @param interest
     * @param destination
     */
    private void loadHandData(final VacationIndexHandSender.Type type,
                              final String interest, final String destination, final String timeUp, final String timeDown) {
        // The coordinates are cached as the text of a Double (see success), which may be "null".
        double latitude = 0;
        // Both coordinates default to 0 when nothing is cached. If parsing fails, the value not
        // yet assigned stays at 0.
        double longitude = 0;
        // The cached coordinate text is written by success.
        try {
            latitude = Double.parseDouble(cache.getAsStringDefault(Const.latitude, "0"));
            longitude = Double.parseDouble(cache.getAsStringDefault(Const.longitude, "0"));
        } catch (NumberFormatException e) {
        }
        // With no interest chosen, the first stored interest label's value is sent instead; it
        // stays empty until a HOME result has filled interestTabs.
        String interestValue = interest;
        if (TextUtils.isEmpty(interestValue) && interestTabs.size() > 0 && interestTabs.get(0) != null) {
            interestValue = interestTabs.get(0).getValue();
        }
        // The sender is built from the current saleCityId, the coordinates and all four filter
        // values.
        VacationIndexHandSender sender = VacationIndexHandSender.getInstance(type, saleCityId,
                latitude, longitude,
                interestValue, destination, timeUp, timeDown, cache);
        // The sender's cancelRequest runs before the new request is sent.
        sender.cancelRequest();

        sender.sendRequest(new BaseSend.CallBackObject() {
            @Override
            public void CallbackFunction(boolean isSuccess, final Object data) {

                // The payload is cast before the success check, so a failed call with null data is
                // still cast without error.
                final ListHandInfo tabInfo = (ListHandInfo) data;
                // 将请求回来的数据put进缓存
                if (isSuccess && type == VacationIndexHandSender.Type.HOME) {
                    // Only HOME results are cached here, so the cached copy that loadHandTabs
                    // draws is never a filtered one.
                    cache.put(Const.index_handDataCacheKey, tabInfo);
                }

                // A successful result of either type is drawn on the UI thread; renderHandTabs
                // then treats the two types differently.
                if (isSuccess) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            renderHandTabs(type, tabInfo);
                        }
                    });
                } else {
                    // A failed HOME request only writes a local log, while a failed LINES request
                    // asks the user to pick the labels again.
                    if (type == VacationIndexHandSender.Type.HOME) {
                        LocalLog.dump("handinhand: get in home page for the first time and time out");
                    } else if (type == VacationIndexHandSender.Type.LINES) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "呀，超时了，请重新选择标签试试吧。", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 曝光猜你喜欢tab
     */
    private void exposeHandCard() {
        // Reports the hand section once, when its tab bar intersects the scroll view's hit
        // rectangle. The flag is cleared first so later scroll stops skip the report. Two events
        // are sent, the second from the same map with a "category" of "显示" added.
        Rect rect = new Rect();
        refreshScrollView.getHitRect(rect);
        try {
            LinearLayout handTab = (LinearLayout) rootView.findViewById(R.id.uniform_table_hand_tab_layout);
            // A section that is not on screen keeps the flag set, so the next scroll stop tries
            // again.
            if (handExposePending &&
                    handTab.getLocalVisibleRect(rect)) {
                handExposePending = false;

                Map<String, Object> datas = new HashMap<>();
                CommonUtil.setBasicStatistics(datas);
                datas.put("uid", User.getUserID());
                datas.put("pagetab", "vac");
                datas.put("pagebu", "vac_home");
                datas.put("pagecode", "vac_home");

                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_espose", datas);
                LogUtil.e("c_vac_home_hand_by_hand_espose" + datas);
                datas.put("category", "显示");
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_isshow_expo", datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 曝光兴趣tab中的标签
     */
    private void exposeInterestLabels() {
        Rect rect = new Rect();
        refreshScrollView.getHitRect(rect);
        try {
            // Reports only while the pager is inside the visible area; otherwise the flag stays
            // set and the next scroll stop on page 0 tries again.
            if (handPager.getLocalVisibleRect(rect)) {
                interestLabelExposePending = false;

                Map<String, Object> extral = new HashMap<>();
                CommonUtil.setBasicStatistics(extral);
                extral.put("tabid", "1");
                extral.put("tablabelid", "100");
                extral.put("tabname", "兴趣");
                extral.put("pagebu", "vac_home");
                extral.put("pagecode", "vac_home");

                ArrayList<Map<String, Object>> labels = new ArrayList<>();
                // Zero recorded labels still clear the flag, but no event is sent.
                int exposeCount = exposedInterestTabs.size();
                if (exposeCount > 0) {
                    for (int i = 0; i < exposeCount; i++) {
                        HandTabInfo tabInfo = exposedInterestTabs.get(i);
                        Map<String, Object> label = new HashMap<>();
                        label.put("labelid", tabInfo.getValue());
                        label.put("labelname", tabInfo.getBtnText());
                        // Positions are 1-based in drawing order, matching tabPos in the click
                        // logs.
                        label.put("labelpos", "" + (i + 1));
                        label.put("labelvalue", "");
                        labels.add(label);
                    }
                }

                // Seven recorded labels add the change-batch button as position 8, the slot it
                // fills in a batch.
                if (exposeCount == 7) {
                    Map<String, Object> changeBatchLabel = new HashMap<>();
                    changeBatchLabel.put("labelid", "");
                    changeBatchLabel.put("labelname", "换一批");
                    changeBatchLabel.put("labelpos", "8");
                    changeBatchLabel.put("labelvalue", "");
                    labels.add(changeBatchLabel);
                }

                extral.put("labels", labels);

                if (labels.size() > 0) {
                    CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_expose", extral);
                    LogUtil.e("c_vac_home_hand_by_hand_label_expose" + extral);
                }

                // Cleared after reporting, so the same labels are not reported again until the row
                // is redrawn.
                exposedInterestTabs.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 曝光目的地标签
     */
    private void exposeDestinationLabels() {
        // Unlike the interest report there is no visibility check, because this runs from a
        // destination tab tap or a new batch. With nothing recorded, no event is sent but the flag
        // is still cleared.
        try {
            destinationLabelExposePending = false;

            Map<String, Object> extral = new HashMap<>();
            CommonUtil.setBasicStatistics(extral);
            extral.put("tabid", "2");
            extral.put("tablabelid", "101");
            extral.put("tabname", "目的地");
            extral.put("pagebu", "vac_home");
            extral.put("pagecode", "vac_home");

            ArrayList<Map<String, Object>> labels = new ArrayList<>();
            int exposeCount = exposedDestinationTabs.size();
            if (exposeCount > 0) {
                for (int i = 0; i < exposeCount; i++) {
                    HandTabInfo tabInfo = exposedDestinationTabs.get(i);
                    Map<String, Object> label = new HashMap<>();
                    label.put("labelid", tabInfo.getValue());
                    label.put("labelname", tabInfo.getBtnText());
                    label.put("labelpos", "" + (i + 1));
                    label.put("labelvalue", "");
                    labels.add(label);
                }
            }

            if (exposeCount == 7) {
                Map<String, Object> changeBatchLabel = new HashMap<>();
                changeBatchLabel.put("labelid", "");
                changeBatchLabel.put("labelname", "换一批");
                changeBatchLabel.put("labelpos", "8");
                changeBatchLabel.put("labelvalue", "");
                labels.add(changeBatchLabel);
            }

            extral.put("labels", labels);

            if (labels.size() > 0) {
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_expose", extral);
                LogUtil.e("c_vac_home_hand_by_hand_label_expose" + extral);
            }

            exposedDestinationTabs.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 曝光时间标签
     */
    private void exposeTimeLabels() {
        // Reports both time rows in one event on the first time-tab tap, then clears both recorded
        // lists. Up labels use their index + 1; down labels are shifted by the number of up labels
        // shown, which is at most 3.
        timeLabelExposePending = false;

        Map<String, Object> extral = new HashMap<>();
        CommonUtil.setBasicStatistics(extral);
        extral.put("tabid", "3");
        extral.put("tablabelid", "102");
        extral.put("tabname", "时间");
        extral.put("pagebu", "vac_home");
        extral.put("pagecode", "vac_home");

        ArrayList<Map<String, Object>> labels = new ArrayList<>();
        int exposeUpCount = exposedTimeUpTabs.size();

        if (exposeUpCount > 0) {
            for (int i = 0; i < exposeUpCount; i++) {
                HandTabInfo tabInfo = exposedTimeUpTabs.get(i);
                Map<String, Object> label = new HashMap<>();
                label.put("labelid", tabInfo.getValue());
                label.put("labelname", tabInfo.getBtnText());
                // Up positions come from the label's own index, not from the loop counter.
                label.put("labelpos", "" + (tabInfo.getIndex() + 1));
                label.put("labelvalue", "");
                labels.add(label);
            }
        }

        int exposeDownCount = exposedTimeDownTabs.size();
        if (exposeDownCount > 0) {
            for (int i = 0; i < exposeDownCount; i++) {
                HandTabInfo tabInfo = exposedTimeDownTabs.get(i);
                Map<String, Object> label = new HashMap<>();
                label.put("labelid", tabInfo.getValue());
                label.put("labelname", tabInfo.getBtnText());
                // Example: with 3 up labels, a down label with index 0 is reported at position 0 +
                // 1 + 3 = 4, the same numbering the click log uses.
                int timeUpCount = timeUpTabs.size() > 3 ? 3 : timeUpTabs.size();
                label.put("labelpos", "" + (tabInfo.getIndex() + 1 + timeUpCount));
                label.put("labelvalue", "");
                labels.add(label);
            }
        }

        extral.put("labels", labels);

        if (labels.size() > 0) {
            CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_expose", extral);
            LogUtil.e("c_vac_home_hand_by_hand_label_expose" + extral);
        }

        exposedTimeUpTabs.clear();
        exposedTimeDownTabs.clear();
    }

    /**
     * 曝光产品
     */
    private void exposeProducts() {
        // Reports each product once, when its row intersects the scroll view's hit rectangle. The
        // hasExposured flag stays on the item until renderHandTabs resets it. Row i of productList
        // is read as product i, and any failure, such as a row that is not laid out yet, is caught
        // and printed.
        Rect rect = new Rect();
        refreshScrollView.getHitRect(rect);
        try {
            int productCount = productInfos.size();
            for (int i = 0; i < productCount; i++) {
                HandProductInfo productInfo = productInfos.get(i);
                // The exposed check comes first, so rows already reported are not measured again.
                if (!productInfo.isHasExposured() &&
                        ((LinearLayout) productList.getChildAt(i)).getLocalVisibleRect(rect)) {
                    // 设置该产品已经被曝光
                    productInfo.setHasExposured(true);

                    Map<String, Object> extral = new HashMap<>();
                    CommonUtil.setBasicStatistics(extral);
                    extral.put("lineid", productInfo.LineID);
                    extral.put("linename", productInfo.LineName);
                    // linepos is 1-based and counts rows in list order.
                    extral.put("linepos", i + 1);
                    extral.put("isrecommend", productInfo.isRecommend());
                    extral.put("pagebu", "vac_home");
                    extral.put("pagecode", "vac_home");

                    ArrayList<Map<String, Object>> pois = new ArrayList<>();
                    // Every point of interest on the line is listed with a 1-based position in the
                    // line's own order.
                    for (int j = 0; j < productInfo.LinePOIInfos.size(); j++) {
                        HandPOIInfo poiInfo = productInfo.LinePOIInfos.get(j);
                        Map<String, Object> poi = new HashMap<>();
                        poi.put("poiid", poiInfo.POIID);
                        poi.put("poiname", poiInfo.POIName);
                        poi.put("pos", "" + (j + 1));
                        pois.add(poi);
                    }

                    extral.put("pois", pois);

                    CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_card_expose", extral);
                    LogUtil.e("c_vac_home_hand_by_hand_card_expose" + extral);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 猜你喜欢点击埋点（1: tab, 2: label, 3: card）
     */
    private void logHandByHandClick(int category) {
        // Sends the shared click event with the category tab, label or card for 1, 2 or 3; any
        // other value sends it with no category.
        Map<String, Object> extral = new HashMap<>();
        CommonUtil.setBasicStatistics(extral);
        extral.put("uid", User.getUserID());
        extral.put("pagetab", "vac");
        extral.put("pagebu", "vac_home");
        extral.put("pagecode", "vac_home");
        if (category == 1) {
            extral.put("category", "tab");
        } else if (category == 2) {
            extral.put("category", "label");
        } else if (category == 3) {
            extral.put("category", "card");
        }
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_click", extral);
        LogUtil.e("c_vac_home_hand_by_hand_click" + extral);
    }

    /**
     * Each tab logger sends the tab event with its tab's fixed ids (1/100 here, 2/101 for
     * destination, 3/102 for time) and then the shared click event as a tab click.
     */
    private void logInterestTabClick() {
        Map<String, Object> extral = new HashMap<>();
        CommonUtil.setBasicStatistics(extral);
        extral.put("tabid", "1");
        extral.put("tablabelid", "100");
        extral.put("tabname", "兴趣");
        extral.put("pagebu", "vac_home");
        extral.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_tab", extral);
        LogUtil.e("c_vac_home_hand_by_hand_tab" + extral);
        logHandByHandClick(1);
    }

    /**
     * Destination tab: ids 2 and 101, then the shared tab click.
     */
    private void logDestinationTabClick() {
        Map<String, Object> extral = new HashMap<>();
        CommonUtil.setBasicStatistics(extral);
        extral.put("tabid", "2");
        extral.put("tablabelid", "101");
        extral.put("tabname", "目的地");
        extral.put("pagebu", "vac_home");
        extral.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_tab", extral);
        LogUtil.e("c_vac_home_hand_by_hand_tab" + extral);
        logHandByHandClick(1);
    }

    /**
     * Time tab: ids 3 and 102, then the shared tab click.
     */
    private void logTimeTabClick() {
        Map<String, Object> extral = new HashMap<>();
        CommonUtil.setBasicStatistics(extral);
        extral.put("tabid", "3");
        extral.put("tablabelid", "102");
        extral.put("tabname", "时间");
        extral.put("pagebu", "vac_home");
        extral.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_tab", extral);
        LogUtil.e("c_vac_home_hand_by_hand_tab" + extral);
        logHandByHandClick(1);
    }

    /**
     * labelPos is logged as given, the 1-based slot number within the shown batch.
     */
    private void logInterestLabelClick(HandTabInfo tabInfo, int labelPos) {
        Map<String, Object> extral = new HashMap<>();
        CommonUtil.setBasicStatistics(extral);
        extral.put("tabid", "1");
        extral.put("tablabelid", "100");
        extral.put("tabname", "兴趣");
        extral.put("labelid", tabInfo.getValue());
        extral.put("labelname", tabInfo.getBtnText());
        extral.put("labelpos", labelPos);
        extral.put("labelvalue", "");
        extral.put("pagebu", "vac_home");
        extral.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", extral);
        LogUtil.e("c_vac_home_hand_by_hand_label_click" + extral);
        logHandByHandClick(2);
    }

    /**
     * Same event as the interest label click, with the destination tab ids.
     */
    private void logDestinationLabelClick(HandTabInfo tabInfo, int labelPos) {
        Map<String, Object> extral = new HashMap<>();
        CommonUtil.setBasicStatistics(extral);
        extral.put("tabid", "2");
        extral.put("tablabelid", "101");
        extral.put("tabname", "目的地");
        extral.put("labelid", tabInfo.getValue());
        extral.put("labelname", tabInfo.getBtnText());
        extral.put("labelpos", labelPos);
        extral.put("labelvalue", "");
        extral.put("pagebu", "vac_home");
        extral.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", extral);
        LogUtil.e("c_vac_home_hand_by_hand_label_click" + extral);
        logHandByHandClick(2);
    }

    /**
     * Callers pass a 0-based position, and it is logged as text after adding 1.
     */
    private void logTimeLabelClick(HandTabInfo tabInfo, int labelPos) {
        Map<String, Object> extral = new HashMap<>();
        CommonUtil.setBasicStatistics(extral);
        extral.put("tabid", "3");
        extral.put("tablabelid", "102");
        extral.put("tabname", "时间");
        extral.put("labelid", tabInfo.getValue());
        extral.put("labelname", tabInfo.getBtnText());
        // This is the only label logger that shifts the position itself.
        extral.put("labelpos", "" + (labelPos + 1));
        extral.put("labelvalue", "");
        extral.put("pagebu", "vac_home");
        extral.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", extral);
        LogUtil.e("c_vac_home_hand_by_hand_label_click" + extral);
        logHandByHandClick(2);
    }

    /**
     * 初始化搜索文案
     */
    private void loadSearchCopy(boolean initFromCache, boolean forceRefresh) {
        // Sets the search box hint from the cached copy, then from the response. A null or empty
        // copy leaves the current hint.
        try {
            SearchDefaultCopyInfo info = (SearchDefaultCopyInfo) cache
                    .getAsObject(Const.index_searchDefaultCopyCacheKey);
            // Only a non-empty copy replaces the hint, so the layout's own hint stays until real
            // copy arrives.
            if (initFromCache && info != null) {
                if (info.getDefaultCopyWriter() != null &&
                        info.getDefaultCopyWriter().length() > 0) {
                    searchHintText.setHint(info.getDefaultCopyWriter());
                }
            }
            // Always true in this class, because every call passes forceRefresh = true.
            if (info == null || forceRefresh) {
                SearchCopySender searchCopySender = SearchCopySender.getInstance();
                searchCopySender.sendRequest(new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, final Object data) {
                        if (isSuccess) {
                            // 访问http接口成功
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike the other loaders, the response is cast and cached on
                                    // the UI thread, and a null response is cached too.
                                    SearchDefaultCopyInfo copyInfo_ = (SearchDefaultCopyInfo) data;
                                    cache.put(Const.index_searchDefaultCopyCacheKey,
                                            copyInfo_);

                                    if (copyInfo_ != null &&
                                            copyInfo_.getDefaultCopyWriter() != null &&
                                            copyInfo_.getDefaultCopyWriter().length() > 0) {
                                        searchHintText.setHint(copyInfo_.getDefaultCopyWriter());
                                    }
                                }
                            });

                        } else {// 请求接口错误
                            LogUtil.e("TAG", "Http 有误...");
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e("初始化推荐产品异常", e.getMessage());
        }
    }

    /**
     * 加载北京特殊定制的广告
     */
    private void loadSaleAds(boolean initFromCache, boolean forceRefresh) {
        // Sizes the five banner slots from the screen width on every call, before any data
        // arrives. Example on a 1080 px screen: slot 1 is 539 × 540, slot 2 is 540 × 269, slot 3
        // is 540 × 270, and slots 4 and 5 are 540 × 216 each.
        LinearLayout reclayout = (LinearLayout) rootView
                .findViewById(R.id.uniform_back_caxneilin_saleAD_reclayout);
        GridView gridView = (GridView) rootView
                .findViewById(R.id.uniform_back_caxneilin_saleAD_gridview);
        ImageView banner_01 = (ImageView) rootView
                .findViewById(R.id.uniform_back_caxneilin_saleAD_banner_01);
        ImageView banner_02 = (ImageView) rootView
                .findViewById(R.id.uniform_back_caxneilin_saleAD_banner_02);
        ImageView banner_03 = (ImageView) rootView
                .findViewById(R.id.uniform_back_caxneilin_saleAD_banner_03);
        ImageView banner_04 = (ImageView) rootView
                .findViewById(R.id.uniform_back_caxneilin_saleAD_banner_04);
        ImageView banner_05 = (ImageView) rootView
                .findViewById(R.id.uniform_back_caxneilin_saleAD_banner_05);
        // Slot 1 is one pixel narrower than half the width, and slot 2 one pixel shorter than a
        // quarter.
        LinearLayout.LayoutParams layoutParams_01 = new LinearLayout.LayoutParams(
                CommonUtil.getScreenWidth(activity) / 2 - 1,
                CommonUtil.getScreenWidth(activity) / 2);
        LinearLayout.LayoutParams layoutParams_02 = new LinearLayout.LayoutParams(
                CommonUtil.getScreenWidth(activity) / 2,
                CommonUtil.getScreenWidth(activity) / 4 - 1);
        LinearLayout.LayoutParams layoutParams_03 = new LinearLayout.LayoutParams(
                CommonUtil.getScreenWidth(activity) / 2,
                CommonUtil.getScreenWidth(activity) / 4);
        LinearLayout.LayoutParams layoutParams_04 = new LinearLayout.LayoutParams(
                CommonUtil.getScreenWidth(activity) / 2,
                CommonUtil.getScreenWidth(activity) / 5);
        LinearLayout.LayoutParams layoutParams_05 = new LinearLayout.LayoutParams(
                CommonUtil.getScreenWidth(activity) / 2,
                CommonUtil.getScreenWidth(activity) / 5);
        banner_01.setLayoutParams(layoutParams_01);
        banner_02.setLayoutParams(layoutParams_02);
        banner_03.setLayoutParams(layoutParams_03);
        banner_04.setLayoutParams(layoutParams_04);
        banner_05.setLayoutParams(layoutParams_05);
        // Read fresh so the request below and the sale-ad adapter use the current sale city.
        saleCityId = CurrentCityManager.getSaleCityId();

        Advertisement advertisement = (Advertisement) cache
                .getAsObject(Const.index_cacheBeiJingSaleCacheKey);
        // The container is made visible before rendering. renderSaleAds looks up the same
        // container as bannerLayout and hides it again when there are no banners.
        if (advertisement != null && initFromCache) {
            reclayout.setVisibility(View.VISIBLE);
            renderSaleAds(advertisement, gridView, banner_01, banner_02,
                    banner_03, banner_04, banner_05);
        }
        // As in the other loaders, a cached copy alone skips the request unless a refresh is
        // forced.
        if (advertisement == null || forceRefresh) {
            SaleAdSender saleAdSender = SaleAdSender.getInstance(saleCityId);
            saleAdSender.sendRequest(new BaseSend.CallBackObject() {
                @Override
                public void CallbackFunction(boolean isSuccess,
                                             final Object data) {
                    // A failed request leaves the current ads as they are and logs nothing.
                    if (isSuccess) {// 访问http接口成功
                        final Advertisement advertisement2 = (Advertisement) data;
                        cache.put(Const.index_cacheBeiJingSaleCacheKey,
                                advertisement2);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reclayout.setVisibility(View.VISIBLE);
                                renderSaleAds(advertisement2, gridView,
                                        banner_01, banner_02, banner_03,
                                        banner_04, banner_05);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Ads go into a one-row grid with one column per ad, 90 dp each, so three ads make a grid 270
     * dp wide; no ads hide the grid's own layout. Banners fill the image slots by list position
     * and get listeners from createBannerClickListener. A null advertisement changes nothing.
     */
    private void renderSaleAds(Advertisement advertisement, GridView gridView,
                               ImageView banner_01, ImageView banner_02, ImageView banner_03,
                               ImageView banner_04, ImageView banner_05) {

        final LinearLayout bannerLayout = (LinearLayout) rootView
                .findViewById(R.id.uniform_back_caxneilin_saleAD_reclayout);
        final LinearLayout saleAdLayout = (LinearLayout) rootView
                .findViewById(R.id.uniform_back_caxneilin_saleAD_layout);

        if (advertisement != null) { // 数据适配
            final ArrayList<SementInfo> advertisementList = advertisement
                    .getAdvertisementList();
            final ArrayList<SementInfo> bannerList = advertisement
                    .getBannerList();
            if (advertisementList != null && advertisementList.size() > 0) {
                saleAdLayout.setVisibility(View.VISIBLE);
                // The column count equals the ad count, so all ads sit in a single row.
                gridView.setNumColumns(advertisementList.size());// 每行显示的个数
                final int gridViewWidth = CommonUtil.dp2px(activity, advertisementList.size() * 90);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        gridViewWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                gridView.setLayoutParams(params);
                gridView.setAdapter(new SaleAdAdapter(activity,
                        advertisementList, saleCityId, cache));
            } else {
                saleAdLayout.setVisibility(View.GONE);
            }
            // With no banners the whole container, which also holds the ad grid, is hidden.
            if (bannerList != null && bannerList.size() > 0) {
                bannerLayout.setVisibility(View.VISIBLE);
                final int size = bannerList.size();
                // Each slot is filled only when the list reaches its item, so a short list leaves
                // the later slots with their earlier image and listener.
                if (size >= 1) {
                    CTTourImageLoader.displaySmallImage(banner_01, bannerList.get(0).getImageUrl());
                    banner_01.setOnClickListener(createBannerClickListener(1, bannerList));
                }
                if (size >= 2) {
                    CTTourImageLoader.displaySmallImage(banner_02, bannerList.get(1).getImageUrl());
                    banner_02.setOnClickListener(createBannerClickListener(2, bannerList));
                }
                if (size >= 3) {
                    CTTourImageLoader.displaySmallImage(banner_03, bannerList.get(2).getImageUrl());
                    banner_03.setOnClickListener(createBannerClickListener(3, bannerList));
                }
                // banner_04 和 banner_05 分别取第 5、6 条数据
                if (size >= 5) {
                    CTTourImageLoader.displaySmallImage(banner_04, bannerList.get(4).getImageUrl());
                    banner_04.setOnClickListener(createBannerClickListener(4, bannerList));
                }

                if (size >= 6) {
                    CTTourImageLoader.displaySmallImage(banner_05, bannerList.get(5).getImageUrl());
                    banner_05.setOnClickListener(createBannerClickListener(5, bannerList));
                }
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    // Rank 广告曝光
    private void exposeBjRankAd() {
        // Reports the sale-ad grid when it intersects the scroll view's hit rectangle, then clears
        // the pending flag. An off-screen grid keeps the flag, so a later scroll stop tries again.
        Rect rect = new Rect();
        refreshScrollView.getHitRect(rect);
        View rankAdView = rootView.findViewById(R.id.uniform_back_caxneilin_saleAD_layout);
        try {
            // getLocalVisibleRect is read only for its result; it may overwrite the values in
            // rect.
            if (rankAdView.getLocalVisibleRect(rect)) {
                bjAdExposePending = false;
                Map<String, Object> datas = new HashMap<>();
                CommonUtil.setBasicStatistics(datas);
                datas.put("uid", User.getUserID());
                datas.put("pagetab", "vac_home");
                datas.put("pagebu", "vac");
                datas.put("pagecode", "vac_home");
                CtripActionLogUtil.logCode("c_vac_home_bj_rankad_expo",
                        datas);
                LogUtil.e("c_vac_home_bj_rankad_expo" + datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slots 1 to 3 read list items 0 to 2, and slots 4 and 5 read items 4 and 5, matching
     * renderSaleAds. Each tap logs the image and link, then opens the link with the sale city
     * added by UrlBuildUtil and the sale city, departure city id and departure city name appended.
     */
    private View.OnClickListener createBannerClickListener(int bannerPos, final ArrayList<SementInfo> bannerList) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: for sale city 2 and departure city 2 the suffix is
                // "&salecity=2&scity=2&dcitynm=" followed by the city name as it is, without
                // escaping.
                String extParams = "&salecity=" + CurrentCityManager.getSaleCityId()
                        + "&scity=" + CurrentCityManager.getDepartureCityId()
                        + "&dcitynm=" + CurrentCityManager.getDepartureCityName();
                Map<String, Object> datas = new HashMap<>();
                CommonUtil.setBasicStatistics(datas);
                datas.put("pagecode", "vac_home");
                datas.put("pagebu", "vac_home");
                datas.put("pagetab", "vac");
                // Each case catches its own failures, such as a slot whose item is missing, so a
                // bad item only cancels that one tap.
                switch (bannerPos) {
                    case 1:
                        try {
                            datas.put("url", bannerList.get(0).getLinkUrl());
                            datas.put("imgUrl", bannerList.get(0).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_1",
                                    datas);
                            String cornerLinkUrl = UrlBuildUtil.buildAppUrlAppendSaleCity(
                                    bannerList.get(0).getLinkUrl(), saleCityId);
                            cornerLinkUrl += extParams;
                            CtripH5Manager.openUrl(activity, cornerLinkUrl, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            datas.put("url", bannerList.get(1).getLinkUrl());
                            datas.put("imgUrl", bannerList.get(1).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_2",
                                    datas);
                            String activityLinkUrl = UrlBuildUtil.buildAppUrlAppendSaleCity(
                                    bannerList.get(1).getLinkUrl(), saleCityId);
                            activityLinkUrl += extParams;
                            CtripH5Manager.openUrl(activity, activityLinkUrl, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 3:
                        try {
                            datas.put("url", bannerList.get(2).getLinkUrl());
                            datas.put("imgUrl", bannerList.get(2).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_3",
                                    datas);
                            String topicLinkUrl = UrlBuildUtil.buildAppUrlAppendSaleCity(
                                    bannerList.get(2).getLinkUrl(), saleCityId);
                            topicLinkUrl += extParams;
                            CtripH5Manager.openUrl(activity, topicLinkUrl, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 4:
                        try {
                            datas.put("url", bannerList.get(4).getLinkUrl());
                            datas.put("imgUrl", bannerList.get(4).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_5",
                                    datas);
                            String rankLinkUrl = UrlBuildUtil.buildAppUrlAppendSaleCity(
                                    bannerList.get(4).getLinkUrl(), saleCityId);
                            rankLinkUrl += extParams;
                            CtripH5Manager.openUrl(activity, rankLinkUrl, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 5:
                        try {
                            datas.put("url", bannerList.get(5).getLinkUrl());
                            datas.put("imgUrl", bannerList.get(5).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_6",
                                    datas);
                            String cornerLinkUrl = UrlBuildUtil.buildAppUrlAppendSaleCity(
                                    bannerList.get(5).getLinkUrl(), saleCityId);
                            cornerLinkUrl += extParams;
                            CtripH5Manager.openUrl(activity, cornerLinkUrl, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Only the dialog tagged "location" acts: it opens the departure-city page with request code
     * 10000, which onActivityResult handles.
     */
    @Override
    public void onPositiveBtnClick(String tagString) {
        if (tagString.equals("location")) {
            HashMap<String, String> other = new HashMap<String, String>();
            other.put("sourcefrom", "vac");
            PageSkipController.skipDepartureCityPage(activity,
                    null, other,
                    10000, this);
        }
    }

    /**
     * Every other dialog button is ignored.
     */
    @Override
    public void onNegtiveBtnClick(String tagString) {

    }

    /**
     * Location callback. It caches coordinates, takes the sale city from the response, updates the
     * overseas block when the departure city changed, then reloads every city-dependent section
     * and the around stores on the UI thread.
     */
    @Override
    public void success(final LocationCityResponseModel cityRes) {

        // 获取定位的城市结果
        cache.put(Const.latitude, "" + CurrentCityManager.getCurrentCityModel().getLatitude());
        // Both coordinates are taken from the current city model rather than the response, and
        // saved as text for loadHandData.
        cache.put(Const.longitude, "" + CurrentCityManager.getCurrentCityModel().getLongitude());
        try {
            // A failure here is caught, but the reload block below still runs because it sits
            // outside this try.
            saleCityId = cityRes.getSaleCityId();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int tempDepartCityId = CurrentCityManager
                            .getDepartureCityId();
                    // departCityId is also the baseline that onResume compares against; updating
                    // it here keeps onResume from reloading again for the same change.
                    if (departCityId != tempDepartCityId) {
                        departCityId = tempDepartCityId;
                        if (playOverseaManager != null) {
                            playOverseaManager
                                    .controlIsShowPlayOversea(
                                            "旅游主页",
                                            (LinearLayout) rootView
                                                    .findViewById(R.id.home_play_oversea_layout));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A second UI-thread post, queued after the first, so the departure-city check runs before
        // the reloads.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 设置出发城市
                setDepartcityName(departCityText,
                        cityRes.getDepartureCityName());
                // All reloads force the network and skip cached copies, since those may belong to
                // the previous city.
                loadRecommendProducts(false, true);
                loadHandTabs(false, true, false);

                // 代金券
                couponDelegate.load(false, true);

                loadNavigation(false, true);
                loadSaleAds(false, true);
                loadAroundStore();
                localGuideDelegate.load(false, true);
            }
        });
    }

    /**
     * Only shows a toast; no section is reloaded and the cached copies stay on screen.
     */
    @Override
    public void failure(CTLocation.CTLocationFailType failType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Runs on every return to the screen. It re-initialises the message box, refreshes the hand
     * section unless the search page was just used, reloads the city-dependent sections if the
     * departure city changed elsewhere, updates the overseas block and the coupon state, and
     * reloads the local guide.
     */
    @Override
    public void onResume() {
        super.onResume();
        initMessageBox();
        saleCityId = CurrentCityManager.getSaleCityId();
        // GUESS_KEEP is "YES" only right after a search tap, so the label choices and product list
        // survive a trip through search.
        String guessKeep = cache.getAsStringDefault(Const.GUESS_KEEP, "NO");
        if (guessKeep.equals("NO")) {
            loadHandTabs(false, true, false);
        }
        // Reset on every resume, so the skip applies to one return only.
        cache.put(Const.GUESS_KEEP, "NO");
        int tempDepartCityId = CurrentCityManager.getDepartureCityId();
        // A change made on another screen is caught here; success and onActivityResult update
        // departCityId so they do not trigger this branch again.
        if (departCityId != tempDepartCityId) {
            departCityId = tempDepartCityId;
            setDepartcityName(departCityText,
                    CurrentCityManager.getDepartureCityName());
            loadRecommendProducts(false, true);
            loadHandTabs(false, true, false);
            loadNavigation(false, true);
            loadSaleAds(false, true);
        }
        // The overseas block is refreshed on every resume, whether or not the city changed.
        if (playOverseaManager != null) {
            playOverseaManager
                    .controlIsShowPlayOversea(
                            "旅游主页",
                            (LinearLayout) rootView
                                    .findViewById(R.id.home_play_oversea_layout));
        }
        couponDelegate.onResume();

        localGuideDelegate.load(false, true);
    }

    /**
     * For request 10000, the departure-city page, every city-dependent section reloads whatever
     * the result. The around stores reload only when the result reports cityChange. departCityId
     * is updated here, and since onResume runs after this callback, it sees no change and does not
     * reload a second time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes only reach the base implementation.
        if (10000 == requestCode) {// 选择出发城市
            if (data != null) {
                boolean cityChange = data.getBooleanExtra("cityChange", false);
                if (cityChange) {
                    CurrentCityModel cityModel = CurrentCityManager
                            .getCurrentCityModel();
                    loadAroundStore();
                }
            }

            // Both ids are read before the loaders below, since the requests depend on them.
            saleCityId = CurrentCityManager.getSaleCityId();
            departCityId = CurrentCityManager.getDepartureCityId();
            // 设置出发城市
            setDepartcityName(departCityText,
                    CurrentCityManager.getDepartureCityName());

            loadRecommendProducts(false, true);
            loadHandTabs(false, true, false);
            couponDelegate.load(false, true);
            loadNavigation(false, true);
            loadSaleAds(false, true);
            localGuideDelegate.load(false, true);

            // Unlike onResume, this path uses isSkipPlayOverseas with the common page type.
            if (playOverseaManager != null) {
                playOverseaManager.isSkipPlayOverseas("旅游主页",
                        PlayOverseaLinkManager.PageType.common);
            }
        }
    }

    /**
     * Cancels pending locating, unhooks the scroll listener while the observer is alive, and
     * destroys the banner web view. The null checks cover a fragment destroyed before initViews
     * ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationRequest != null) {
            CTLocationManager.getInstance(activity).cancelLocating(
                    locationRequest);
        }
        if (scrollView != null) {
            if (scrollView.getViewTreeObserver().isAlive()) {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            }
        }
        if (h5AdView != null) {
            h5AdView.destroy();
        }
    }

    /**
     * Uses a new sender on every call. A successful result with a model is drawn; any other
     * outcome leaves the section as it is.
     */
    private void loadAroundStore() {
        final AroundStoreSender aroundStoreSender = new AroundStoreSender();
        // The result may arrive off the UI thread; renderAroundStore posts its work to the UI
        // thread.
        aroundStoreSender.Send(new BaseSend.CallBackObject_() {

            @Override
            public void CallbackFunction(boolean isSuccess, final Object object) {
                onAroundStoreResult(isSuccess, (AroundStoreResponseModel) object);

            }

            public void onAroundStoreResult(boolean isSuccess,
                                            final AroundStoreResponseModel aroundStoreResponseModel) {
                Log.e("123",
                        "aroundStoreSender\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u30022");
                if (isSuccess && aroundStoreResponseModel != null) {
                    renderAroundStore(aroundStoreResponseModel);
                }
            }
        });
    }

    /**
     * Hides the store layout when the model has no stores or no link. Otherwise it shows the
     * layout, logs the first display, keeps the model as the view tag for onClick and
     * refreshStoreTip, and writes the store count into child 2. refreshStoreTip then adjusts the
     * texts depending on whether the group layout is shown as well.
     */
    private void renderAroundStore(final AroundStoreResponseModel aroundStoreResponseModel) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // A missing link hides the layout even when stores exist, since a tap would have
                // nowhere to go.
                if (aroundStoreResponseModel == null
                        || aroundStoreResponseModel.getStoreAmount() == 0
                        || TextUtils.isEmpty(aroundStoreResponseModel.getNearbyStoreUrl())) {
                    nearbyStoreLayout.setVisibility(View.GONE);
                } else {
                    nearbyStoreLayout.setVisibility(View.VISIBLE);
                    if (!storeTipShown) {
                        VacationTracker.logNearbyStoreShow();
                        storeTipShown = true;
                    }
                    // The tag carries the model to onClick and refreshStoreTip, which have no
                    // other reference to it.
                    nearbyStoreLayout.setTag(aroundStoreResponseModel);
                    nearbyStoreLayout.setOnClickListener(VacationHomeFragment.this);
                    ((TextView) nearbyStoreLayout.getChildAt(2)).setText(Html
                            .fromHtml("<font color=\"#888888\">共有"
                                    + aroundStoreResponseModel.getStoreAmount()
                                    + "家"
                                    + "</font>"));
                    ((TextView) nearbyStoreLayout.getChildAt(2))
                            .setGravity(Gravity.LEFT);
                }
                // Runs after every around-store result, so the tip row follows the latest
                // visibility.
                refreshStoreTip();

            }
        });
    }

    /**
     * Shows the group layout early when a redirect URL is already cached for the current user,
     * then asks the server. An invited user gets the layout, the new URL cached under the
     * user-scoped key read by guideClickListener, and a one-time exposure log; any other answer
     * hides the layout. Either way refreshStoreTip re-balances the tip row.
     */
    private void loadGroupInfo() {
        try {

            // The cached URL lets the layout appear before the request answers; the answer can
            // still hide it.
            if (!TextUtils.isEmpty(cache.getAsStringDefault(Const.GUIDE_CACHE + User.getUserID(), ""))) {
                groupLayout.setVisibility(View.VISIBLE);
            }
            // Another new sender per call; refreshThreeBody and renderNavigation call this method
            // again.
            new MicroGroupSender().sendRequest(new BaseSend.CallBackObject_() {
                @Override
                public void CallbackFunction(boolean isSuccess, final Object object) {
                    onGroupInfo(isSuccess, (Map<String, Object>) object);

                }

                public void onGroupInfo(final boolean isSuccess, final Map<String, Object> info) {
                    Log.e("123", "CallbackFunction:.................................... 3");
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isSuccess && info != null && (boolean) info.get("IsInvited")) {
                                groupLayout.setVisibility(View.VISIBLE);
                                try {
                                    // A failure while caching the URL is swallowed, so the layout
                                    // still shows and the exposure is still logged.
                                    cache.put(Const.GUIDE_CACHE + User.getUserID(), (String) info.get("RedirectUrl"));
                                } catch (Exception e) {
                                }

                                // The count starts at 1 and goes up after the first log, so the
                                // exposure is reported once per fragment.
                                if (groupExposeCount == 1) {
                                    Map headData = new HashMap<>();
                                    CommonUtil.setBasicStatistics(headData);
                                    headData.put("pagecode", "vac_home");
                                    headData.put("pagebu", "vac_home");
                                    headData.put("pagetab", "vac");
                                    headData.put("uid", User.getUserID());
                                    headData.put("url", info.get("RedirectUrl"));
                                    CtripActionLogUtil.logCode("c_vac_home_microgroup_expose", headData);
                                    groupExposeCount++;
                                }
                            } else {
                                groupLayout.setVisibility(View.GONE);
                            }
                            // The tip row is re-balanced after every answer, including a hide.
                            refreshStoreTip();
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtil.e("微领队接口调用异常", e.getMessage());
        }
    }

    /**
     * Lays out the tip row for each combination of group and store layouts; with neither shown,
     * the row is hidden. By index, child 1 of a layout is its title, child 2 its subtitle, and
     * child 3 an extra view shown only when that layout stands alone.
     */
    private void refreshStoreTip() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Both extra views are hidden first, then only the branch for a single shown
                // layout turns its own back on.
                if (groupLayout.getVisibility() == View.VISIBLE || nearbyStoreLayout.getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.uniform_group_layout_tip).setVisibility(View.VISIBLE);
                    // Child indexes are fixed positions in the layouts' own structure; the layouts
                    // must keep at least four children.
                    groupLayout.getChildAt(3).setVisibility(View.GONE);
                    nearbyStoreLayout.getChildAt(3).setVisibility(View.GONE);
                    // Group alone: its extra view shows and its subtitle is right-aligned.
                    if (groupLayout.getVisibility() == View.VISIBLE && nearbyStoreLayout.getVisibility() == View.GONE) {
                        groupLayout.getChildAt(3).setVisibility(View.VISIBLE);
                        ((TextView) groupLayout.getChildAt(2))
                                .setGravity(Gravity.RIGHT);
                    } else if (groupLayout.getVisibility() == View.GONE && nearbyStoreLayout.getVisibility() == View.VISIBLE) {
                        nearbyStoreLayout.getChildAt(3).setVisibility(View.VISIBLE);
                        AroundStoreResponseModel aroundStoreResponseModel = (AroundStoreResponseModel) nearbyStoreLayout
                                .getTag();
                        if (aroundStoreResponseModel != null) {
                            ((TextView) nearbyStoreLayout.getChildAt(1))
                                    .setText(Html.fromHtml("附近门店"
                                            + "<font color=\"#ff6913\">"
                                            + aroundStoreResponseModel.getStoreAmount()
                                            + "</font>家"));
                            ((TextView) nearbyStoreLayout.getChildAt(2)).setGravity(Gravity.RIGHT);
                            // A distance is shown only when the departure city is the located city
                            // and a minimum distance exists; otherwise a generic line is shown.
                            // getMinDistance is in kilometres and is turned into metres here.
                            if (CurrentCityManager.getDepartureCityId() == CurrentCityManager.getLocationCityId() && aroundStoreResponseModel.getMinDistance() != null) {
                                // Example: 0.35 km gives 350.0 m.
                                double distance = aroundStoreResponseModel.getMinDistance() * 1000;
                                // Examples: 0.05 km is 50 m and shows the "less than 100m" text;
                                // 0.35 km shows "350m"; 2.34 km is at least 1000 m and shows
                                // "2.3km" with one decimal. Because this branch needs at least 1
                                // km, the "#.0" pattern always has a leading digit.
                                if (distance < 100) {
                                    ((TextView) nearbyStoreLayout.getChildAt(2)).setText(Html
                                            .fromHtml("<font color=\"#009FDE\">最近门店距您小于100m</font>"));
                                } else if (100 <= distance && distance < 1000) {
                                    ((TextView) nearbyStoreLayout.getChildAt(2)).setText(Html
                                            .fromHtml("<font color=\"#009FDE\">最近门店距您" + (int) distance + "m</font>"));
                                } else {
                                    ((TextView) nearbyStoreLayout.getChildAt(2)).setText(Html
                                            .fromHtml("<font color=\"#009FDE\">最近门店距您"
                                                    + new DecimalFormat("#.0")
                                                    .format(aroundStoreResponseModel.getMinDistance())
                                                    + "km</font>"));
                                }
                            } else {
                                ((TextView) nearbyStoreLayout.getChildAt(2)).setText(Html
                                        .fromHtml("<font color=\"#888888\">途悦在您身边</font>"));
                            }

                        }
                    } else if (groupLayout.getVisibility() == View.VISIBLE && nearbyStoreLayout.getVisibility() == View.VISIBLE) {
                        // Both shown: the store subtitle goes back to the grey count text, both
                        // subtitles are left-aligned and the store title loses its count.
                        AroundStoreResponseModel aroundStoreResponseModel = (AroundStoreResponseModel) nearbyStoreLayout
                                .getTag();
                        ((TextView) nearbyStoreLayout.getChildAt(2)).setText(Html
                                .fromHtml("<font color=\"#888888\">共有"
                                        + aroundStoreResponseModel.getStoreAmount()
                                        + "家"
                                        + "</font>"));
                        ((TextView) nearbyStoreLayout.getChildAt(2))
                                .setGravity(Gravity.LEFT);
                        ((TextView) nearbyStoreLayout.getChildAt(1))
                                .setText("附近门店");
                        ((TextView) groupLayout.getChildAt(2))
                                .setGravity(Gravity.LEFT);
                    }
                } else {
                    // Neither layout shown: the whole tip row is hidden.
                    rootView.findViewById(R.id.uniform_group_layout_tip).setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Adds a floating debug icon to the window content. Opening it loads a development page in the
     * H5 container.
     */
    private void addCrnDebugView() {
        ViewGroup viewGroup = (ViewGroup) this.activity.getWindow().findViewById(android.R.id.content);
        final CtripFloatDebugView debugView = new CtripFloatDebugView(this.activity, 1677853059);
        // The three debug icons differ only in their vertical offset, 315, 270 and 225 dp
        // subtracted from the screen height, so they stack 45 dp apart, all 50 dp in from the
        // right edge.
        debugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(315), DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        viewGroup.addView(debugView, viewGroup.getChildCount());
        debugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
            @Override
            public void onOpen() {
                CtripH5Manager.openUrl(activity, "http://203.0.113.12:5389/index.android.bundle?CRNModuleName=CTTourApp&CRNType=1&initialPage=QuickLanguagePage", null);
            }
        });
    }


    /**
     * Robot debug icon: opening it calls the "tourim/test_robot" bus entry, and any failure is
     * only printed.
     */
    private void addRobotDebugView() {
        ViewGroup viewGroup = (ViewGroup) this.activity.getWindow().findViewById(android.R.id.content);
        final CtripFloatDebugView debugView = new CtripFloatDebugView(this.activity, R.drawable.robot_debug_icon);
        debugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(225), DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        viewGroup.addView(debugView, viewGroup.getChildCount());
        debugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
            @Override
            public void onOpen() {
                //机器人点击
                try {
                    Bus.callData(activity, "tourim/test_robot");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Map debug icon: a user who is not a logged-in member is sent to login with request code
     * 38930; a member goes straight to the map screen.
     */
    private void addMapDebugView() {
        ViewGroup viewGroup = (ViewGroup) this.activity.getWindow().findViewById(android.R.id.content);
        final CtripFloatDebugView debugView = new CtripFloatDebugView(this.activity, R.drawable.map_debug_icon);
        debugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(270), DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        viewGroup.addView(debugView, viewGroup.getChildCount());
        debugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
            @Override
            public void onOpen() {
                // This member check runs on each open, so logging in during the session takes
                // effect on the next tap.
                if (!CtripLoginManager.isMemberLogin()) {
                    CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(3, "map_btn_test");
                    loginModelBuilder.setShowMemberOrNot(false);
                    CtripLoginManager.goLogin(loginModelBuilder.creat(), activity, 38930);
                } else {
                    Intent intent = new Intent(activity, VacationMapActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Public entry that re-queries the group section and, through its answer, re-balances the tip
     * row.
     */
    public void refreshThreeBody() {
        loadGroupInfo();
    }

    /**
     * Handles the two views that register this fragment as their listener: the adviser icon opens
     * the group chat robot, and the nearby-store layout opens the store link kept in its tag.
     */
    @Override
    public void onClick(View v) {
        if (v == adviserIcon) {
            openGroupChatRobot();
        } else if (v == nearbyStoreLayout) {
            VacationTracker.logNearbyStoreClick();
            AroundStoreResponseModel aroundStoreModel = (AroundStoreResponseModel) v.getTag();
            // A missing model or link makes the tap do nothing; the click is still logged before
            // the check.
            if (aroundStoreModel == null || aroundStoreModel.getNearbyStoreUrl() == null) {
                return;
            }
            CtripH5Manager.openUrl(activity, aroundStoreModel.getNearbyStoreUrl(), null);
        }
    }

    /**
     * Saves a JSON payload with IMCode under the "tour" domain key before opening the robot page;
     * the timestamp query differs on each open. A JSON failure is printed and nothing opens.
     */
    private void openGroupChatRobot() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IMCode", "00000800");
            // The payload is stored before the page opens.
            CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", jsonObject.toString(), -1);
            CtripH5Manager.openUrl(activity, "ctrip://wireless/tour_groupchat_robot?timestamp=" + System.currentTimeMillis(), null);
            VacationTracker.logAdviserClick();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
