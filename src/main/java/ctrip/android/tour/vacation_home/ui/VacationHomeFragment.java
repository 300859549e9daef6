/*
 * Builds and drives the vacation home screen: a pull-to-refresh scroll view with a search bar that
 * fades in as the page scrolls, an H5 ad, an entry grid, destination recommendations, banner ads,
 * a three-tab "hand by hand" recommender with a product list, safety or guarantee blocks, advisor
 * and micro group entries, and an X-resource pager fed by XResourcePresenter. Most sections follow
 * one pattern: draw what TourCacheManager holds, then, when the cache is empty or a refresh is
 * forced, send a request, write the result back to the cache and redraw through
 * host.runOnUiThread. onAttach must run first because it sets host, which nearly every method
 * uses; onCreateView builds the views once through initViews, and onResume, onActivityResult and
 * the location callbacks reload sections when the departure city changes. Click and exposure
 * events are logged throughout, and boolean flags and counters keep one-time exposures from
 * repeating.
 */
package ctrip.android.tour.vacation_home.ui;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.tour.activity.TestRobotActivity;
import ctrip.android.tour.aroundTravel.util.ActivityStyleUtil;
import ctrip.android.tour.business.TourDataCenter;
import ctrip.android.tour.citylist.model.LocationCityResponseModel;
import ctrip.android.tour.component.MyGridView;
import ctrip.android.tour.component.MyListView;
import ctrip.android.tour.component.pulltorefresh.ObservableScrollView;
import ctrip.android.tour.component.pulltorefresh.PullToRefreshBase;
import ctrip.android.tour.component.pulltorefresh.PullToRefreshScrollView;
import ctrip.android.tour.component.pulltorefresh.ScrollViewListener;
import ctrip.android.tour.interfaces.IVacationHomeActivity;
import ctrip.android.tour.interfaces.xresource.IXResourceView;
import ctrip.android.tour.localtone.LocalToneUtil;
import ctrip.android.tour.map.VacationMapActivity;
import ctrip.android.tour.sender.callback.DataCallback;
import ctrip.android.tour.sender.callback.ListCallback;
import ctrip.android.tour.sender.callback.ResultCallback;
import ctrip.android.tour.sender.vacationhome.AdvertisementSender;
import ctrip.android.tour.sender.vacationhome.AdvisorContactSender;
import ctrip.android.tour.sender.vacationhome.AdvisorSender;
import ctrip.android.tour.sender.vacationhome.EntryGridSender;
import ctrip.android.tour.sender.vacationhome.MicroGroupSender;
import ctrip.android.tour.sender.vacationhome.RecommendProductSender;
import ctrip.android.tour.sender.vacationhome.SearchDefaultCopySender;
import ctrip.android.tour.sender.vacationhome.VacationIndexHandSender;
import ctrip.android.tour.util.CacheKeys;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.DiyTextUtil;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.TourCacheManager;
import ctrip.android.tour.util.TourRouter;
import ctrip.android.tour.util.TraceUtil;
import ctrip.android.tour.util.UrlUtil;
import ctrip.android.tour.util.abtest.ABTestUtil;
import ctrip.android.tour.util.abtest.TourABTest;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.config.HomeConfig;
import ctrip.android.tour.vacation_home.GuaranteeLogUtil;
import ctrip.android.tour.vacation_home.adapter.AdGridAdapter;
import ctrip.android.tour.vacation_home.adapter.EntryGridAdapter;
import ctrip.android.tour.vacation_home.adapter.HandProductAdapter;
import ctrip.android.tour.vacation_home.adapter.RecommendGridAdapter;
import ctrip.android.tour.vacation_home.adapter.XResourcePagerAdapter;
import ctrip.android.tour.viewmodel.vacationhome.Advertisement;
import ctrip.android.tour.viewmodel.vacationhome.AdvisorInfo;
import ctrip.android.tour.viewmodel.vacationhome.HandPOIInfo;
import ctrip.android.tour.viewmodel.vacationhome.HandProductInfo;
import ctrip.android.tour.viewmodel.vacationhome.HandTabInfo;
import ctrip.android.tour.viewmodel.vacationhome.ListHandInfo;
import ctrip.android.tour.viewmodel.vacationhome.SearchDefaultCopyInfo;
import ctrip.android.tour.viewmodel.vacationhome.SementInfo;
import ctrip.android.tour.viewmodel.vacationhome.XDiyDetail;
import ctrip.android.tour.viewmodel.xresource.XResourceModuleView;
import ctrip.android.tour.xresource.presenter.XResourcePresenter;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.base.ui.advertisement.H5AdView;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.User;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view for XResourcePresenter (initXView, setSpot, the two page builders,
 * addLastView), as the listener that LocationManager reports to (success, failure), and as the
 * handler of the location-failure dialog buttons. The hosting activity must implement
 * IVacationHomeActivity, because onAttach casts the context to it without a check.
 */
public class VacationHomeFragment extends Fragment implements IXResourceView, LocationManager.LocationListener, CtripHandleDialogFragmentEvent {
    /**
     * Query suffix for the H5 ad, built on the first initAdView call from the ad size and passed
     * again to initWebView on every later call.
     */
    private String adUrlParams;
    private ViewStub adViewStub;
    private H5AdView adView;
    /**
     * Pixel height of the ad area. It is computed in initViews before initAdView reads it, and it
     * also sets the scroll distance over which the search bar fades in.
     */
    private int adHeight;

    private RelativeLayout interestTabLayout;
    private RelativeLayout destinationTabLayout;
    private RelativeLayout timeTabLayout;

    private View interestIndicator;
    private View destinationIndicator;
    private View timeIndicator;
    /**
     * The pager, its three page views and the tab layouts are rebuilt on every showHandList pass,
     * so these fields refer to the copy drawn last.
     */
    private ViewPager handPager;
    private View interestPageView;
    private View timePageView;
    private View destinationPageView;
    private PagerAdapter handPagerAdapter;

    /**
     * exposeProductCards pairs the i-th child of this list with the i-th item of productList.
     */
    private MyListView productListView;
    private HandProductAdapter productAdapter;

    /**
     * Container of the X-resource module. initXView replaces it after detaching the old one, and
     * hideOrShowAdvancedSearch detaches it when the city view is shown.
     */
    private View xResourceView;

    public static final int REQUEST_CODE_IM = 13579;
    private LayoutInflater inflater;
    /**
     * Set in onAttach and used as Context, as activity and as UI-thread runner; any method called
     * before onAttach would find it null.
     */
    private IVacationHomeActivity host;
    /**
     * Kept for the fragment's lifetime, so a second onCreateView reuses the built views instead of
     * inflating and loading everything again.
     */
    private View rootView;
    private PullToRefreshScrollView pullRefreshScrollView;
    private View headerView;
    private TextView searchHintView;
    public RelativeLayout homeSearchLayout;
    private TextView departCityView;
    private LinearLayout departCityLayout;
    private RelativeLayout advancedSearchLayout;
    private RelativeLayout adGridLayout;
    private LinearLayout cityLayout;
    private LinearLayout recommendLayout;
    private ObservableScrollView scrollView;
    private View localToneView;
    private View securityView;
    private View securityGuaranteeView;
    private RelativeLayout advisorLayout;
    private RelativeLayout microGroupLayout;
    private TextView advisorTitleView;
    private TextView advisorNameView;
    private ImageView advisorAvatarView;
    private LinearLayout contentLayout;

    private XResourcePresenter xResourceLoader;
    /**
     * Sale city sent by the destination, advertisement and hand loaders. initViews overwrites the
     * default from CurrentCityManager, and most loads refresh it again before sending.
     */
    private int saleCityId = 2;
    /**
     * Last departure city this fragment drew; onResume compares it with CurrentCityManager to
     * decide whether every section must be reloaded.
     */
    private int departureCityId = 2;
    private CtripABTestingManager.CtripABTestResultModel abTestResult = null;
    private TourCacheManager cacheManager;
    /**
     * Handle returned by LocationManager.startLocating when no city has been chosen yet; it is
     * kept so the request can be cancelled on retry and in onDestroy.
     */
    private Object locationRequest = null;
    /**
     * Snapshot of the current city, taken at construction and refreshed in onResume; the
     * local-tone click reads its departure name.
     */
    private CurrentCityModel currentCity = CurrentCityManager.getCurrentCity();
    /**
     * Set when the guarantee dialog's link is tapped, so the dismiss listener can report whether
     * the link was followed.
     */
    boolean guaranteeClicked = false;

    /**
     * Logs the search click and marks SEARCH_CLICKED, so the next onResume skips its hand reload.
     * It then opens the search page with searchType all, but only when host is set.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // add UBT
            Map<String, Object> map = new HashMap<>();
            CommonUtil.addCommonParams(map);
            map.put("pagecode", "vac_home");
            map.put("pagebu", "vac_home");
            map.put("pagetab", "vac");
            CtripActionLogUtil.logCode("c_vac_home_search", map);
            cacheManager.putString(CacheKeys.SEARCH_CLICKED, "YES");
            if (host != null) {
                HashMap<String, String> extras = new HashMap<>();
                extras.put("searchType", "all");
                TourRouter.openPage(getActivity(), null, extras, null);
            }
        }
    };
    /**
     * Opens the H5 advanced search with the departure city name and id, the sale city id and an
     * isAbord flag. All values are read from CurrentCityManager at click time, so a city change
     * between drawing and tapping is reflected.
     */
    private View.OnClickListener advancedSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 埋点
            Map<String, Object> map = new HashMap<>();
            CommonUtil.addCommonParams(map);
            map.put("pagecode", "vac_home");
            map.put("pagebu", "vac_home");
            map.put("pagetab", "vac");
            map.put("uid", User.getUserID());
            CtripActionLogUtil.logCode("c_vac_home_advsearch", map);
            // isAbord is 0 for a domestic current city and 1 otherwise; for example, a domestic
            // departure puts isAbord=0 into the query.
            int isAbord;
            if (CurrentCityManager.isDomestic()) {
                isAbord = 0;
            } else {
                isAbord = 1;
            }
            StringBuilder url = new StringBuilder("/tour/index.html#advance_search?type=vacations"
                    + "&dcitynm=" + CurrentCityManager.getDepartureCityName() + "&salecityid="
                    + CurrentCityManager.getSaleCityId() + "&isAbord=" + isAbord);
            url.append("&scity=" + CurrentCityManager.getDepartureCityId());
            CtripH5Manager.openUrl(host, url.toString(), null);
        }
    };

    /**
     * Logs the city switch and opens the city picker for a result. The request code 10000 is the
     * one onActivityResult checks before reloading every section.
     */
    private View.OnClickListener cityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 切换出发城市统计新增埋点.
            Map<String, Object> map = new HashMap<>();
            CommonUtil.addCommonParams(map);
            map.put("pagecode", "vac_home");
            map.put("pagebu", "vac_home");
            map.put("pagetab", "vac");
            CtripActionLogUtil.logCode("c_vac_home_selectcity", map);


            HashMap<String, String> extras = new HashMap<>();
            extras.put("sourcefrom", "vac");
            TourRouter.openPageForResult(host, null, extras, 10000, VacationHomeFragment.this);
        }
    };
    /**
     * True while the pull-to-refresh view reports the title as hidden; the scroll listener then
     * leaves the search bar alone.
     */
    private boolean titleHidden;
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
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Watches every scroll of the page for the safety block or the guarantee block coming into
     * view, logs an exposure event for it and then unregisters itself. refreshSecurityView shows
     * only one of the two blocks, so one registration normally yields one exposure. initViews
     * registers the listener and onDestroy removes it.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect rect = new Rect();
            scrollView.getHitRect(rect);
            // getLocalVisibleRect returns true when any part of the view is drawn on screen. It
            // overwrites the Rect filled by getHitRect, so that Rect serves only as scratch space.
            if (securityView.getVisibility() == View.VISIBLE && securityView.getLocalVisibleRect(rect)) {
                //安全保障埋点
                Map map = new HashMap();
                map.put("scityid", CurrentCityManager.getDepartureCityId());
                map.put("flag", 0);
                map.put("pagetab", "vac_home");
                CtripActionLogUtil.logCode("pkg_home_security_expose", map);
                // Removing a listener from a ViewTreeObserver that is no longer alive throws
                // IllegalStateException, hence the check before each removal.
                if (scrollView.getViewTreeObserver().isAlive()) {
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                }
            }
            if (securityGuaranteeView.getVisibility() == View.VISIBLE && securityGuaranteeView.getLocalVisibleRect(rect)) {
                //担保项保障埋点
                GuaranteeLogUtil.logGuaranteeExpose();
                if (scrollView.getViewTreeObserver().isAlive()) {
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                }
            }
        }
    };

    /**
     * Shared click handler for the advisor and micro group entries. It tells them apart by
     * comparing the clicked view's id with the ids initViews used to find advisorLayout and
     * microGroupLayout.
     */
    private View.OnClickListener securityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The shared data center is reset and the common log map is built on every tap, before
            // the id check, even when neither branch goes on to open a page.
            TourDataCenter.getInstance().reset();
            Map<String, Object> map = new HashMap<>();
            CommonUtil.addCommonParams(map);
            map.put("pagecode", "vac_home");
            map.put("pagebu", "vac_home");
            map.put("pagetab", "vac");
            map.put("imgurl", "");
            map.put("uid", User.getUserID());
            // The advisor chat opens only when the advisor switch is on and a cached advisor with
            // an id exists for the current user; otherwise the tap does nothing beyond the reset.
            if (v.getId() == 1678049355) {
                AdvisorInfo advisorInfo = (AdvisorInfo) cacheManager.getObject(CacheKeys.ADVISOR_INFO + User.getUserID());
                if (cacheManager.getBoolean(CacheKeys.ADVISOR_SWITCH, Boolean.FALSE) && advisorInfo != null && advisorInfo.getAdvisorId() != null) {
                    new AdvisorContactSender(advisorInfo.getUserToken()).send(null);
                    map.put("imgurl", advisorInfo.getLogoImgUrl());
                    // The user token is stored Base64 encoded. It is decoded here into the uid
                    // value of the chat link, and the nickname is appended as is.
                    String userTAUrl = "travelapp://wireless/tour_chat?bizType=4&uid=" + new String(Base64.decode(advisorInfo.getUserToken(), Base64.DEFAULT)) + "&nickname=" + advisorInfo.getNickName();
                    CtripH5Manager.openUrl(host, userTAUrl, null);

                    Map map1 = new HashMap<>();
                    map1.put("content", "我的顾问");
                    CtripActionLogUtil.logCode("c_vac_home_ta_click", map1);
                }
            } else if (v.getId() == 1678050013) {
                // loadMicroGroup caches the micro group URL per user; without it the tap opens
                // nothing and logs nothing.
                if (cacheManager.getString(CacheKeys.MICRO_GROUP_URL + User.getUserID()) != null) {

                    String weishuURL = cacheManager.getString(CacheKeys.MICRO_GROUP_URL + User.getUserID());

                    if (weishuURL != null) {
                        CtripH5Manager.openUrl(host, weishuURL, null);
                        map.put("url", weishuURL);
                        // imgurl belongs only to the advisor event, so it is dropped before the
                        // micro group event is logged with the opened URL.
                        map.remove("imgurl");
                        CtripActionLogUtil.logCode("c_vac_home_microgroup", map);
                    }
                }
            }

        }
    };

    //--------------------------------------猜你喜欢相关----------------------------------------
    //标签
    private ArrayList<HandTabInfo> interestTabs = new ArrayList<>();
    /**
     * The four tab lists hold the full label sets from the last HOME response and carry each
     * label's checked state. showHandList refills them only for HOME results, so LINES requests
     * keep the user's selection.
     */
    private ArrayList<HandTabInfo> timeUpTabs = new ArrayList<>();
    private ArrayList<HandTabInfo> timeDownTabs = new ArrayList<>();
    private ArrayList<HandTabInfo> destinationTabs = new ArrayList<>();
    /**
     * Backs HandProductAdapter. The same list instance is cleared and refilled on each redraw, and
     * each product's exposed flag is reset so that cards are logged again after a redraw.
     */
    private ArrayList<HandProductInfo> productList = new ArrayList<>();
    /**
     * Page order is interest, destination, time. This matches the currentTab values 0, 1 and 2 and
     * the indices the tab click listeners pass to the pager.
     */
    private List<View> pageViews = new ArrayList<>();

    /**
     * Exposure flags, where true means the matching exposure is still pending. The expose methods
     * set them false after logging, and a batch change sets the interest or destination label flag
     * back to true.
     */
    private boolean interestExposeOnScroll = true;
    private boolean pendingExpose = true;
    private boolean timeExposeOnScroll = true;
    private boolean interestLabelsExposed = true;
    private boolean destinationLabelsExposed = true;
    private boolean timeLabelsExposed = true;

    /**
     * Labels are queued as they are drawn and drained when their exposure is logged, so each
     * logged list matches what was drawn last.
     */
    private ArrayList<HandTabInfo> interestExposeTabs = new ArrayList<>();
    private ArrayList<HandTabInfo> destinationExposeTabs = new ArrayList<>();
    private ArrayList<HandTabInfo> timeUpExposeTabs = new ArrayList<>();
    private ArrayList<HandTabInfo> timeDownExposeTabs = new ArrayList<>();

    /**
     * Selected hand tab. Each redraw restores it, so a reload does not jump back to the first
     * page.
     */
    private int currentTab = 0;
    /**
     * Index of the first interest or destination label in the batch shown. The batch button sets
     * it and fillInterestTabs reads it.
     */
    private int interestOffset = 0;
    private int destinationOffset = 0;
    private boolean localToneShown = false;
    /**
     * These start at 1 and are incremented after the first log, so the advisor and micro group
     * exposures are logged once per fragment instance.
     */
    private int advisorExposeCount = 1;
    private int microGroupExposeCount = 1;

    /**
     * scrollView is set in initViews, so this works only after onCreateView has run.
     */
    public void bringToTop() {
        scrollView.smoothScrollTo(0, 0);
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A context that does not implement IVacationHomeActivity throws ClassCastException here.
        host = (IVacationHomeActivity) activity;
    }

    /**
     * Builds the content only on the first call. Later calls detach the same rootView from its old
     * parent and return it.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ActivityStyleUtil.apply(host);
        this.inflater = inflater;
        if (rootView == null) {
            rootView = inflater.inflate(1677918368, null);
            headerView = inflater.inflate(1677918369, null);
            initViews();
        } else {
            // A view can have only one parent, and adding it to a new container while it is still
            // attached throws IllegalStateException, so it is removed from the previous one first.
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on every view creation; the dialog's own conditions stop it once it has been shown.
        showGuaranteeDialog();
        return rootView;
    }

    /**
     * Shows the one-time service guarantee dialog. The whole body sits in a try block whose catch
     * ignores every exception, so a failure while inflating or wiring the dialog leaves the screen
     * without it.
     */
    private void showGuaranteeDialog() {
        try {
            // Skipped when the host is finishing, the dialog was already dismissed once, the city
            // is not domestic, the departure city id is 2, or the AB test is off.
            // refreshSecurityView applies the same city and AB rules to the inline guarantee
            // block.
            if (host.isFinishing() || HomeConfig.hasShownGuaranteeDialog() || !CurrentCityManager.isDomestic()
                    || CurrentCityManager.getDepartureCityId() == 2 || !TourABTest.isGuaranteeEnabled()) {
                return;
            }
            View layout = View.inflate(host, 1677918258, null);
            final Dialog dialog = new Dialog(host, 1678311425);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setWindowAnimations(1678311426);
            dialog.setContentView(layout);
            dialog.show();
            GuaranteeLogUtil.logDialogShow();
            //新增dialog 动态修改接口
            View[] views = new View[]{layout.findViewById(1678049472), layout.findViewById(1678049475), layout.findViewById(1678049473),
                    layout.findViewById(1678049476), layout.findViewById(1678049474), layout.findViewById(1678049477)};
            // Server texts replace the six labels only when exactly six are supplied; with any
            // other count, or with null, the layout's own text stays.
            List<String> data = HomeConfig.getGuaranteeTexts();
            if (data != null && data.size() == 6) {
                for (int i = 0; i < 6; i++) {
                    ((TextView) views[i]).setText(data.get(i));
                }
            }
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss, because dismiss fires the listener below, which logs
                    // this flag.
                    guaranteeClicked = true;
                    String url = "https://pages.travel.example/groupTravelUED/app/service_guartee/service_guarantee.html";
                    CtripH5Manager.openUrl(host, url, null);
                    dialog.dismiss();
                }
            };
            layout.findViewById(1678049471).setOnClickListener(listener);
            layout.findViewById(2131624415).setOnClickListener(listener);
            // Taps on the rest of the dialog layout only dismiss it, so guaranteeClicked stays
            // false.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The shown flag is stored on dismiss, so the dialog counts as seen whether it was
            // closed by the link, by an outside tap or by the back key.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    HomeConfig.setGuaranteeDialogShown(true);
                    GuaranteeLogUtil.logDialogDismiss(guaranteeClicked);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Re-initialises and refreshes the message box on every onResume.
     */
    private void initMessageBox() {
        CtripMessageBox messageBox = (CtripMessageBox) rootView.findViewById(1678050074);
        messageBox.initBox(host, CtripMessageBox.MessageBoxType.Normal, "Vacation", null, null);
        messageBox.refresh();
    }

    /**
     * Wires every view, listener and loader. It runs from the first onCreateView and again from
     * the offline retry, so some additions, such as the header and the scroll listener, are
     * guarded or undone for that reason. Order matters: adHeight must exist before initAdView, and
     * cacheManager before the loaders and showNetworkError.
     */
    private void initViews() {
        if (Env.isTestEnv() && !ctrip.android.basebusiness.env.Package.isAutomationPackage()) {
            // In test builds that are not automation packages, three floating debug buttons are
            // added on a later UI-thread turn through UiHandler.post.
            UiHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            addTestRobotButton();
                            addMapDebugButton();
                            addRNDebugButton();
                        }
                    }
            );
        }
        // The image loader is checked before any adapter or banner starts loading images.
        ImageLoaderInitUtil.checkAndInitImageLoader();

        pullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(1678050073);
        // Only pull-down refresh is enabled; the pull-up callback below stays empty.
        pullRefreshScrollView.setPullRefreshEnabled(true);
        pullRefreshScrollView.setPullLoadEnabled(false);
        pullRefreshScrollView.setScrollLoadEnabled(false);
        pullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                        // A pull-down runs onRefresh, which forces every cached section to reload.
                        onRefresh();

                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                    }
                });

        scrollView = pullRefreshScrollView.getRefreshableView();
        // On a retry the header is already inside the scroll view, and adding it again would
        // throw, so it is added only while it has no parent.
        if (headerView.getParent() == null) {
            scrollView.addView(headerView);
        }

        localToneView = rootView.findViewById(1678050076);
        // Opens the local tone page, logs the click with the departure city from currentCity, and
        // writes a switch flag into the shared cache.
        localToneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalToneUtil.showLocalTonePage(host, LocalToneUtil.getModuleName(LocalToneUtil.VacationModule.VacationHome), null, null, true, true);
                // 点击地方腔，点击信息埋点
                LocalToneUtil.logLocalToneClick(TourCacheManager.getInstance(host), currentCity.getDepartureCityName());
                TourCacheManager.getInstance(CtripBaseApplication.getInstance()).putString("switchLocalToneCache", TourCacheManager.SWITCH_FLAG);
            }
        });
        searchHintView = (TextView) rootView.findViewById(1678049484);
        advancedSearchLayout = (RelativeLayout) rootView.findViewById(1678049893);
        cityLayout = (LinearLayout) rootView.findViewById(1678050077);
        contentLayout = (LinearLayout) rootView.findViewById(1678049485);
        View backLayout = rootView.findViewById(2131624033);
        // Sends a synthetic back key press to the host's onKeyDown when the host is a base
        // activity; for other hosts the tap does nothing.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host instanceof CtripBaseActivity) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    host.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                }
            }
        });
        final RelativeLayout searchLayout = (RelativeLayout) rootView.findViewById(1678049480);

        // Public handle on the search bar; it is the same view that the scroll and title listeners
        // below recolour and hide.
        homeSearchLayout = searchLayout;
        // The ad keeps a 136.3:360 height-to-width ratio, less 1 dp. For example, on a 1080 px
        // wide screen at 3 px per dp the ratio is about 0.379, which gives roughly 409 px, minus 3
        // px, so about 406 px.
        adHeight = (int) (CommonUtil.getScreenWidth(host) * ((float) CommonUtil.dip2px(host, 136.3F) / CommonUtil.dip2px(host, 360.0F))) - CommonUtil.dip2px(host, 1.0F);
        // Scroll distance over which the search bar goes from transparent to opaque: the ad height
        // less 48 dp, for example 406 − 144 = 262 px in the case above.
        final int alphaRange = adHeight - CommonUtil.dip2px(host, 48.0F);
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x, int y, int oldX, int oldY) {
                // Negative y from overscroll, and the hidden-title state, leave the bar untouched.
                if (!titleHidden && y >= 0) {
                    searchLayout.setVisibility(View.VISIBLE);
                    // Within the range the alpha byte grows linearly with y. The shift binds
                    // tighter than the OR, so the alpha lands in the top 8 bits over a fixed RGB.
                    // Example: y = 131 with a range of 262 gives 0.5 × 255, so an alpha of 127.
                    if (y <= alphaRange) {
                        // 搜索栏背景透明度随滚动距离渐变
                        int color = 0x099fde | (int) ((float) y / alphaRange * 255.0F) << 24;
                        // At the very top a drawable background is used instead of a fully
                        // transparent colour.
                        if (y == 0) {
                            searchLayout.setBackgroundResource(1677853001);
                        } else {
                            searchLayout.setBackgroundColor(color);
                        }
                    } else {
                        // Past the range a fixed colour replaces the computed one.
                        searchLayout.setBackgroundColor(-16146466);
                    }
                }
            }
        });
        // Hiding and showing the title also flips titleHidden, which gates the scroll listener
        // above.
        pullRefreshScrollView.setTitleHideListener(new PullToRefreshBase.OnTitleHideListener() {
            @Override
            public void onTitleHide() {
                titleHidden = true;
                searchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onTitleShow() {
                titleHidden = false;
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
        adGridLayout = (RelativeLayout) rootView.findViewById(1678050078);
        recommendLayout = (LinearLayout) rootView.findViewById(1678050090);

        securityView = rootView.findViewById(1678049652);
        securityGuaranteeView = rootView.findViewById(1678049656);
        // Needs both security views to be found first; it chooses which of the two is visible for
        // the current city.
        refreshSecurityView();

        advisorLayout = (RelativeLayout) rootView.findViewById(1678049355);
        microGroupLayout = (RelativeLayout) rootView.findViewById(1678050013);
        advisorTitleView = (TextView) rootView.findViewById(1678050011);
        advisorNameView = (TextView) rootView.findViewById(1678050012);
        advisorAvatarView = (ImageView) rootView.findViewById(1678050010);
        // cacheManager is first assigned here, and every loader and listener below reads it;
        // anything that reads it before this line would throw NullPointerException.
        cacheManager = TourCacheManager.getInstance(host);
        // The presenter receives this fragment as its IXResourceView, whose callbacks are
        // implemented further down.
        xResourceLoader = new XResourcePresenter(this, host, true);
        saleCityId = CurrentCityManager.getSaleCityId();
        departureCityId = CurrentCityManager.getDepartureCityId();
        departCityLayout = (LinearLayout) rootView.findViewById(1678049482);
        // The second child of the city layout is drawn with the icon font loaded from assets.
        Typeface iconfont = Typeface.createFromAsset(host.getAssets(), "fonts/tour_search_iconfont.ttf");
        ((TextView) departCityLayout.getChildAt(1)).setTypeface(iconfont);
        departCityView = (TextView) rootView.findViewById(1678049483);
        String currentCity = CurrentCityManager.getDepartureCityName();
        setDepartcityName(departCityView, currentCity);
        // initAdView needs adHeight, which is computed above.
        initAdView();
        loadSearchHint(true, true);
        // Before any city has been chosen, cached sections are shown and requests go out only for
        // empty caches while locating runs; success() then forces every section to reload for the
        // located city. Once a city has been chosen, each section shows its cache and is also
        // refreshed from the network.
        if (!HomeConfig.hasSelectedCity()) {
            loadAdvertisement(true, false);
            loadEntries(true, false);
            loadDestinationTabs(true, false);
            //兴趣手牵手
            loadHandTabs(true, false, false);
            locationRequest = LocationManager.startLocating(LocationManager.Tag.home, host, this, this);
        } else {
            loadAdvertisement(true, true);
            loadEntries(true, true);
            loadDestinationTabs(true, true);
            loadHandTabs(true, true, false);
        }
        departCityLayout.setOnClickListener(cityClickListener);
        advancedSearchLayout.setOnClickListener(advancedSearchClickListener);
        searchHintView.setOnClickListener(searchClickListener);
        // This id is the one advisorLayout was found by, so the shared security handler takes its
        // advisor branch for these taps.
        rootView.findViewById(1678049355).setOnClickListener(securityClickListener);
        microGroupLayout.setOnClickListener(securityClickListener);
        securityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = new HashMap();
                map.put("scityid", CurrentCityManager.getDepartureCityId());
                map.put("flag", 0);
                map.put("pagetab", "vac_home");
                CtripActionLogUtil.logCode("pkg_home_security", map);
                CtripH5Manager.openUrl(host, "http://pages.travel.example/groupTravelUED/select_dj/page_3.html", null);
            }
        });

        securityGuaranteeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuaranteeLogUtil.logGuaranteeClick();
                String url = "https://pages.travel.example/groupTravelUED/app/service_guartee/service_guarantee.html";
                CtripH5Manager.openUrl(host, url, null);
            }
        });
        // Registered again after a retry, because the retry in showNetworkError removes it first.
        if (scrollView.getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        // showNetworkError reads the cached entry data to decide whether the offline page replaces
        // the sections.
        xResourceLoader.loadData(false, CurrentCityManager.getSaleCityId());
        showNetworkError();
        loadMicroGroup();
    }

    /**
     * Prefers the guarantee block over the plain safety block for a domestic city whose departure
     * id is not 2 while the guarantee AB test is on. It returns early while the views are not yet
     * found, so the resume and location callbacks can call it at any point.
     */
    private void refreshSecurityView() {
        if (securityView == null || securityGuaranteeView == null) {
            return;
        }
        if (CurrentCityManager.isDomestic() && CurrentCityManager.getDepartureCityId() != 2 && TourABTest.isGuaranteeEnabled()) {
            securityView.setVisibility(View.GONE);
            securityGuaranteeView.setVisibility(View.VISIBLE);
            View[] views = new View[]{securityGuaranteeView.findViewById(1678049472), securityGuaranteeView.findViewById(1678049475), securityGuaranteeView.findViewById(1678049473),
                    securityGuaranteeView.findViewById(1678049476), securityGuaranteeView.findViewById(1678049474), securityGuaranteeView.findViewById(1678049477)};
            List<String> data = HomeConfig.getGuaranteeTexts();
            if (data != null && data.size() == 6) {
                for (int i = 0; i < 6; i++) {
                    ((TextView) views[i]).setText(data.get(i));
                }
            }
        } else {
            securityView.setVisibility(View.VISIBLE);
            securityGuaranteeView.setVisibility(View.GONE);
        }
    }

    /**
     * A null name falls back to the literal city shown, and names longer than 4 characters are cut
     * to 3 plus "...". For example, a 5-character name becomes its first 3 characters, "..." and
     * the station suffix, while a 4-character name is kept whole.
     */
    public void setDepartcityName(TextView tv, String cityName) {
        if (cityName == null) {
            cityName = "上海";
        }
        if (cityName.length() > 4) {

            cityName = cityName.substring(0, 3) + "...";
        }
        tv.setText(cityName + "站");

    }


    /**
     * Forces a reload of the search hint, ads, entries, destinations, hand tabs and X resources.
     * The spinner closes after a fixed 800 ms, whether or not those requests have finished.
     */
    private void onRefresh() {
        loadSearchHint(false, true);
        loadAdvertisement(false, true);
        loadEntries(false, true);
        loadDestinationTabs(false, true);
        loadHandTabs(false, true, true);
        initXResourceOrder();
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshScrollView.onPullDownRefreshComplete();
            }
        }, 800);
    }

    /**
     * Inflates the ad stub once, since a ViewStub can be inflated only one time; later calls go
     * straight to initWebView with the saved parameters.
     */
    private void initAdView() {
        if (adViewStub == null) {
            adViewStub = (ViewStub) rootView.findViewById(1678050075);
            // The stub's height is set before inflation, so the inflated layout takes the stub's
            // layout params with the ad height.
            adViewStub.getLayoutParams().height = adHeight;
            adViewStub.inflate();
            LinearLayout adLayout = (LinearLayout) rootView.findViewById(1678049470);
            adView = new H5AdView(host);
            adView.setDefaultAdViewImageResource(1677852995);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adLayout.addView(adView, layoutParams);
            adUrlParams = "&BizType=5&PageCode=2&TraceName=tour&ChannelID=8888&AdvWidth=" + layoutParams.width + "&AdvHeight=" + adHeight;
        }
        adView.initWebView(this, adUrlParams);
    }


    /**
     * Resets the failure page to its idle look, then, when no network is available, shows a toast.
     * If no entry data is cached either, it hides the main sections and shows the failure page,
     * whose tap reruns initViews. With a network, or with cached entries, the sections stay as
     * they are.
     */
    private void showNetworkError() {
        final View tabLayout = rootView.findViewById(1678050090);
        final View handTabLayout = rootView.findViewById(1678050089);
        final View failLayout = rootView.findViewById(1678049918);
        final View bannerAd = rootView.findViewById(1678050081);
        // The cache is read before posting, so the offline layout depends on what was cached when
        // this method was called.
        final Object data = cacheManager.getObject(CacheKeys.ENTRY_GRID_DATA);
        final TextView refreshText = (TextView) rootView.findViewById(1678049921);
        final ImageView refreshImage = (ImageView) rootView.findViewById(1678049919);
        final ProgressBar refreshProgress = (ProgressBar) rootView.findViewById(1678049920);
        failLayout.setVisibility(View.GONE);
        refreshImage.setVisibility(View.VISIBLE);
        refreshProgress.setVisibility(View.GONE);
        refreshText.setText("网络不给力哦,点击重试~");
        if (!CommonUtil.isNetworkAvailable(host)) {
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    CtripActionLogUtil.logCode("c_vac_home_no_network");

                    Toast.makeText(host, "网络不给力哦~", Toast.LENGTH_SHORT).show();
                    if (data == null) {
                        adGridLayout.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.GONE);
                        handTabLayout.setVisibility(View.GONE);
                        securityView.setVisibility(View.GONE);
                        securityGuaranteeView.setVisibility(View.GONE);
                        bannerAd.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                        failLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshImage.setVisibility(View.GONE);
                                refreshProgress.setVisibility(View.VISIBLE);
                                refreshText.setText("重新加载中...");
                                // Retry runs all of initViews again, so the scroll listener and any
                                // pending locating are released first and registered there anew.
                                if (scrollView.getViewTreeObserver().isAlive()) {
                                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                                }
                                if (locationRequest != null) {
                                    CTLocationManager.getInstance(host).cancelLocating(locationRequest);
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
     * isFromCache draws the cached grid now, or a placeholder adapter when nothing is cached;
     * forceRefresh sends a request even when a cache exists. For example, (true, false) draws the
     * cache and fetches only when the cache is empty, while (false, true) skips the cached draw
     * and fetches every time.
     */
    private void loadEntries(boolean isFromCache, final boolean forceRefresh) {
        try {
            final ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) cacheManager.getObject(CacheKeys.ENTRY_GRID_DATA);
            if (isFromCache) {
                if (data != null) {
                    showEntries(data);
                } else {
                    GridView entryGrid = (GridView) rootView.findViewById(1678050079);
                    //修改空数据的时候的占位ad图片
                    adGridLayout.setVisibility(View.VISIBLE);
                    // A placeholder adapter, flagged true, fills the grid while the first request
                    // is pending.
                    entryGrid.setAdapter(new EntryGridAdapter(host, cacheManager, true));
                }
                // The advisor entry is loaded along with the cached draw, and again after fresh
                // entries arrive.
                loadAdvisor();
            }
            if (data == null || forceRefresh) {
                // The result may arrive off the UI thread, so the cache write happens there and
                // the redraw goes through runOnUiThread. A failure only logs, so the cached or
                // placeholder grid stays.
                EntryGridSender.create(cacheManager).send(new ListCallback() {
                    @Override
                    public void onResult(boolean isSuccess, final ArrayList<HashMap<String, Object>> entries) {
                        if (isSuccess) {
                            cacheManager.putObject(CacheKeys.ENTRY_GRID_DATA, entries);
                            host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showEntries(entries);
                                    loadAdvisor();
                                }
                            });
                        } else {
                            LogUtil.e("TAG", "请求接口错误");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Covers cast failures on cached objects and failed view lookups; the section is then
            // left as it was drawn.
            LogUtil.e("初始化10宫格异常", e.getMessage());
        }
    }

    private void showEntries(ArrayList<HashMap<String, Object>> data) {
        GridView entryGrid = (GridView) rootView.findViewById(1678050079);
        // The grid is shown only for a non-empty list, but the adapter is set either way.
        if (data.size() > 0) {
            adGridLayout.setVisibility(View.VISIBLE);
        }
        entryGrid.setAdapter(new EntryGridAdapter(host, data, cacheManager, false));
    }

    /**
     * Follows the same cache-then-network pattern as loadEntries, keyed by the sale city read at
     * call time; a failed request leaves the current grid.
     */
    private void loadDestinationTabs(boolean isFromCache, final boolean forceRefresh) {
        try {
            saleCityId = CurrentCityManager.getSaleCityId();
            final ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) cacheManager.getObject(CacheKeys.RECOMMEND_PRODUCT_DATA);
            if (data != null && isFromCache) {
                showDestinations(data);
            }
            if (data == null || forceRefresh) {
                RecommendProductSender.create(saleCityId).send(new ListCallback() {
                    @Override
                    public void onResult(boolean isSuccess, final ArrayList<HashMap<String, Object>> entries) {
                        if (isSuccess) {
                            cacheManager.putObject(CacheKeys.RECOMMEND_PRODUCT_DATA, entries);
                            host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDestinations(entries);
                                }
                            });
                        } else {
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
     * A null list hides the recommendation block. An odd count drops the last item, so 5 items
     * become 4, and a list left empty also hides the block.
     */
    private void showDestinations(ArrayList<HashMap<String, Object>> data) {
        MyGridView indexGrid = (MyGridView) rootView.findViewById(1678050092);
        if (data == null) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            if (data.size() % 2 != 0) {
                data.remove(data.size() - 1);
            }
            if (data.size() > 0) {
                recommendLayout.setVisibility(View.VISIBLE);
                indexGrid.setAdapter(new RecommendGridAdapter(host, data, saleCityId, cacheManager));
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Under AB version "B" the hand section is loaded from cache and network. Any other version
     * only installs touch and scroll-stopped listeners that log the title exposure. Exceptions are
     * logged at debug level and leave the section unchanged.
     */
    private void loadHandTabs(boolean isFromCache, final boolean forceRefresh, final boolean isPullToRefresh) {
        try {
            String abTestResult = ABTestUtil.getVersion("170428_vag_qsy2a");
            if (abTestResult.equals("B")) {
                saleCityId = CurrentCityManager.getSaleCityId();
                final ListHandInfo listHandInfo = (ListHandInfo) cacheManager.getObject(CacheKeys.HAND_LIST_INFO);
                if (listHandInfo != null && isFromCache) {
                    showHandList(VacationIndexHandSender.Type.HOME, listHandInfo);
                }
                // A request goes out when nothing is cached or a refresh is forced; HOME requests
                // carry no selected filters.
                if (listHandInfo == null || forceRefresh) {
                    if (isPullToRefresh) {
                        loadHandLines(VacationIndexHandSender.Type.HOME, "", "", "", "");
                    } else {
                        loadHandLines(VacationIndexHandSender.Type.HOME, "", "", "", "");
                    }
                }
            } else if (!abTestResult.equals("B")) {
                // ACTION_UP is forwarded to notifyTouchUp, and returning false leaves the event to
                // the scroll view's own handling.
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            pullRefreshScrollView.notifyTouchUp();
                        }
                        return false;
                    }
                });
                // Each stop schedules the title exposure check 1.5 s later while it is still
                // pending. exposeHandByHand clears the flag once the title has been seen, and
                // after that stops do nothing.
                pullRefreshScrollView.setOnSrcollStoppedListener(new PullToRefreshScrollView.OnScrollStoppedListener() {
                    @Override
                    public void onScrollStopped() {
                        if (interestExposeOnScroll) {
                            pullRefreshScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exposeHandByHand();
                                }
                            }, 1500);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.d("初始化猜你喜欢", e.getMessage());
        }
    }

    /**
     * Redraws the whole hand section. A HOME result with any null or empty list hides the section
     * and returns. A LINES result is drawn only when all four tab lists were already filled by an
     * earlier HOME result, and other types go straight to drawing.
     */
    private void showHandList(VacationIndexHandSender.Type type, ListHandInfo listHandInfo) {
        if (listHandInfo != null) {
            if (type == VacationIndexHandSender.Type.HOME) {
                if (listHandInfo.getHandProductList() == null || listHandInfo.getDestinationList() == null
                        || listHandInfo.getInterestList() == null || listHandInfo.getTimeUpList() == null
                        || listHandInfo.getTimeDownList() == null) {
                    ((LinearLayout) rootView.findViewById(1678050089)).setVisibility(View.GONE);
                    return;
                }
                if (listHandInfo.getHandProductList().size() == 0 || listHandInfo.getInterestList().size() == 0
                            || listHandInfo.getTimeUpList().size() == 0 || listHandInfo.getTimeDownList().size() == 0
                            || listHandInfo.getDestinationList().size() == 0) {
                    ((LinearLayout) rootView.findViewById(1678050089)).setVisibility(View.GONE);
                    return;
                }
            }
            if (type != VacationIndexHandSender.Type.LINES || (interestTabs.size() != 0 && timeUpTabs.size() != 0
                    && timeDownTabs.size() != 0 && destinationTabs.size() != 0)) {
                LinearLayout handLayout = (LinearLayout) rootView.findViewById(1678050089);
                handLayout.setVisibility(View.VISIBLE);
                // The section is rebuilt from scratch: old views are removed, and new pages, pager
                // and listeners are created on each pass.
                handLayout.removeAllViews();
                View handView = inflater.inflate(1677918371, null);

                // The header row under the tabs shows for LINES results that are not all
                // recommendations and have products, and for LINES results with no products. An
                // all-recommend result hides it, and other cases keep the layout's default.
                if (!listHandInfo.isAllRecommend() && listHandInfo.getHandProductList() != null && listHandInfo.getHandProductList().size() != 0 && type == VacationIndexHandSender.Type.LINES)
                    handView.findViewById(1678050100).setVisibility(View.VISIBLE);
                else if (listHandInfo.getHandProductList() != null && listHandInfo.getHandProductList().size() == 0 && type == VacationIndexHandSender.Type.LINES)
                    handView.findViewById(1678050100).setVisibility(View.VISIBLE);
                else if (listHandInfo.isAllRecommend())
                    handView.findViewById(1678050100).setVisibility(View.GONE);

                // A missing product list keeps the previous products rather than clearing them.
                if (listHandInfo.getHandProductList() != null) {
                    productList.clear();
                    productList.addAll(listHandInfo.getHandProductList());
                }
                // Resetting the flags makes every card eligible for exposure logging again after
                // the redraw.
                for (HandProductInfo p : productList) {
                    p.setHasExposured(false);
                }
                productListView = (MyListView) handView.findViewById(1678050101);
                productAdapter = new HandProductAdapter(host, productList, cacheManager, saleCityId);
                productListView.setAdapter(productAdapter);

                // Only HOME results replace the tab lists; LINES results keep the tabs and the
                // checked states from the user's last click.
                if (type == VacationIndexHandSender.Type.HOME) {
                    if (listHandInfo.getInterestList() != null) {
                        interestTabs.clear();
                        interestTabs.addAll(listHandInfo.getInterestList());
                    }
                    if (listHandInfo.getTimeUpList() != null) {
                        timeUpTabs.clear();
                        timeUpTabs.addAll(listHandInfo.getTimeUpList());
                    }

                    if (listHandInfo.getTimeDownList() != null) {
                        timeDownTabs.clear();
                        timeDownTabs.addAll(listHandInfo.getTimeDownList());
                    }

                    if (listHandInfo.getDestinationList() != null) {
                        destinationTabs.clear();
                        destinationTabs.addAll(listHandInfo.getDestinationList());
                    }
                }

                interestTabLayout = (RelativeLayout) handView.findViewById(1678050062);
                destinationTabLayout = (RelativeLayout) handView.findViewById(1678050064);
                timeTabLayout = (RelativeLayout) handView.findViewById(1678050066);

                interestIndicator = handView.findViewById(1678050063);
                destinationIndicator = handView.findViewById(1678050065);
                timeIndicator = handView.findViewById(1678050067);

                handPager = (ViewPager) handView.findViewById(1678050099);

                LayoutInflater ll = LayoutInflater.from(host);
                interestPageView = ll.inflate(1677918362, null);
                timePageView = ll.inflate(1677918363, null);
                destinationPageView = ll.inflate(1677918361, null);

                // The time page is filled twice, once with the up labels and once with the down
                // labels, each into its own container chosen by type.
                fillInterestTabs(interestPageView, interestTabs);
                fillTimeTabs(timePageView, timeUpTabs);
                fillTimeTabs(timePageView, timeDownTabs);
                fillInterestTabs(destinationPageView, destinationTabs);

                pageViews.clear();
                pageViews.add(interestPageView);
                pageViews.add(destinationPageView);
                pageViews.add(timePageView);
                // The pages already exist, so instantiateItem only adds the stored view and
                // destroyItem removes it; each item is identified by the view itself.
                handPagerAdapter = new PagerAdapter() {
                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView(pageViews.get(position));
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        View v = pageViews.get(position);
                        container.addView(v);
                        return v;
                    }

                    @Override
                    public boolean isViewFromObject(View arg0, Object arg1) {
                        return arg0 == arg1;
                    }

                    @Override
                    public int getCount() {
                        return pageViews.size();
                    }
                };

                handPager.setAdapter(handPagerAdapter);
                // currentTab survives the rebuild, so after a filter click the same page and
                // indicator show again.
                handPager.setCurrentItem(currentTab);
                showTabIndicator(currentTab);
                // Tab clicks move the pager, record currentTab and log the tab. Destination and
                // time clicks also log their label exposure while it is pending; interest labels
                // are logged on scroll stop instead.
                interestTabLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideIndicators();
                        handPager.setCurrentItem(0);
                        currentTab = 0;
                        interestIndicator.setVisibility(View.VISIBLE);
                        logInterestTab();
                    }
                });

                destinationTabLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideIndicators();
                        handPager.setCurrentItem(1);
                        currentTab = 1;
                        destinationIndicator.setVisibility(View.VISIBLE);
                        if (destinationLabelsExposed)
                            exposeDestinationLabels();
                        logDestinationTab();
                    }
                });

                timeTabLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideIndicators();
                        handPager.setCurrentItem(2);
                        currentTab = 2;
                        timeIndicator.setVisibility(View.VISIBLE);
                        if (timeLabelsExposed)
                            exposeTimeLabels();
                        logTimeTab();
                    }
                });

                // Swiping keeps currentTab and the indicator in step with the pager, without
                // logging tab or label events.
                handPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        int captial = handPager.getCurrentItem();
                        currentTab = captial;
                        hideIndicators();
                        switch (captial) {
                            case 0:
                                interestIndicator.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                destinationIndicator.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                timeIndicator.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });

                handLayout.addView(handView);

                // The same touch forwarding as the non-B branch of loadHandTabs, installed again
                // when this branch draws the section.
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            pullRefreshScrollView.notifyTouchUp();
                        }
                        return false;
                    }
                });

                // Each stop schedules up to three checks 1.5 s later: the one-time section
                // exposure, the interest labels while page 0 shows and they are still pending, and
                // the product cards, which log each card once until the next redraw.
                pullRefreshScrollView.setOnSrcollStoppedListener(new PullToRefreshScrollView.OnScrollStoppedListener() {
                    @Override
                    public void onScrollStopped() {

                        if (timeExposeOnScroll) {
                            pullRefreshScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exposeTabsLog();
                                }
                            }, 1500);
                        }

                        if (interestLabelsExposed && currentTab == 0) {
                            pullRefreshScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exposeInterestLabels();
                                }
                            }, 1500);
                        }

                        pullRefreshScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exposeProductCards();
                            }
                        }, 1500);

                    }
                });
            }
        }
    }

    /**
     * Lays out interest or destination labels in rows of 4, with a second row when there are more
     * than 4. With more than 7 labels only 7 are shown, starting at the saved offset and wrapping
     * to the start, and the eighth cell becomes the batch button. Example: 10 labels from offset 7
     * show labels 7, 8, 9, 0, 1, 2 and 3, then the button.
     */
    private void fillInterestTabs(View pageView, final ArrayList<HandTabInfo> tabs) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        // The list is treated as a single type taken from its first element; that type picks the
        // container, the row size and the click branch.
        final HandTabInfo.Type type = tabs.get(0).getType();
        if (type == HandTabInfo.Type.INTEREST) {
            interestExposeTabs.clear();
        }
        if (type == HandTabInfo.Type.DESTINATION) {
            destinationExposeTabs.clear();
        }
        // The time types get 5 cells per row, and every other type gets 4.
        int every = (type == HandTabInfo.Type.TIME_DOWN || type == HandTabInfo.Type.TIME_UP) ? 5 : 4;
        LinearLayout interestTabLayou;
        if (type == HandTabInfo.Type.TIME_DOWN) {
            interestTabLayou = (LinearLayout) pageView.findViewById(1678050061);
        } else {
            interestTabLayou = (LinearLayout) pageView.findViewById(1678050060);
        }
        interestTabLayou.removeAllViews();

        // A second row is drawn only when the labels overflow one row; for example, 5 labels give
        // rows of 4 and 1, and 3 labels give a single row of 3.
        int fillEvery = tabs.size() > every ? 2 : 1;
        // The batch button appears only for interest or destination lists longer than 7, and then
        // exactly 7 labels are drawn; shorter lists draw all their labels.
        final boolean canRefresh = tabs.size() > 7 && (type == HandTabInfo.Type.DESTINATION || type == HandTabInfo.Type.INTEREST);
        int each = canRefresh ? 7 : tabs.size();
        int captial = 1;
        final int start;
        // Interest and destination keep their own batch start across refills while it lies within
        // a paged list. Other types, and a start past a shorter list, start at 0.
        if (canRefresh && type == HandTabInfo.Type.INTEREST && interestOffset < tabs.size()) {
            start = interestOffset;
        } else if (canRefresh && type == HandTabInfo.Type.DESTINATION && destinationOffset < tabs.size()) {
            start = destinationOffset;
        } else {
            start = 0;
        }

        // Every cell shares the one width from calcTabWidth, which leaves room for the per-cell
        // margins set below.
        LinearLayout.LayoutParams tabLabelLp = new LinearLayout.LayoutParams(calcTabWidth(every), CommonUtil.dip2px(host, 30));
        tabLabelLp.rightMargin = CommonUtil.dip2px(host, 5);
        tabLabelLp.topMargin = CommonUtil.dip2px(host, 5);
        int offset = start;
        for (int i = 0; i < fillEvery; i++) {
            LinearLayout handTabLayout = new LinearLayout(host);
            handTabLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < every; j++) {
                if (captial <= each) {
                    // 可换一批时从头循环取标签
                    if (offset == tabs.size() && canRefresh) {
                        offset = 0;
                    }
                    // Each drawn label is also queued for the next exposure log of its type.
                    HandTabInfo tag = tabs.get(offset);
                    if (tag.getType() == HandTabInfo.Type.INTEREST) {
                        interestExposeTabs.add(tag);
                    } else if (tag.getType() == HandTabInfo.Type.DESTINATION) {
                        destinationExposeTabs.add(tag);
                    }
                    TextView tabName = new TextView(host);
                    styleTabView(tag, tabName);
                    // tempCaptial is the 1-based cell position and is logged as the label position
                    // on click. The tag, not the position, selects the label in onTabChecked.
                    final int tempCaptial = captial;
                    tabName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HandTabInfo tag = (HandTabInfo) v.getTag();
                            pullRefreshScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exposeProductCards();
                                }
                            }, 1500);

                            // The click branch follows the list's type. Interest and destination
                            // pass the batch start, and the time types pass 0.
                            switch (type) {
                                case INTEREST:
                                    onTabChecked(v, tag.getIndex(), interestTabs, start);
                                    logInterestLabelClick(tag, tempCaptial);
                                    break;
                                case TIME_UP:
                                    onTabChecked(v, tag.getIndex(), timeUpTabs, 0);
                                    break;
                                case TIME_DOWN:
                                    onTabChecked(v, tag.getIndex(), timeDownTabs, 0);
                                    break;
                                case DESTINATION:
                                    onTabChecked(v, tag.getIndex(), destinationTabs, start);
                                    logDestinationLabelClick(tag, tempCaptial);
                                    break;
                            }
                        }
                    });
                    handTabLayout.addView(tabName, tabLabelLp);
                    offset++;
                    captial++;
                } else {
                    // Once the labels run out, only refreshable lists put the batch button in the
                    // next cell; other lists leave the remaining cells empty.
                    if (canRefresh) {
                        TextView tabName = new TextView(host);
                        tabName.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                        tabName.setBackgroundResource(1677852863);
                        tabName.setGravity(Gravity.CENTER);
                        tabName.setTextColor(Color.rgb(102, 102, 102));
                        tabName.setText("换一批");
                        tabName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int nextStart;
                                // The next batch start is start + 7 unless that passes the last
                                // index. In that case it is 7 minus the tabs from start to the end.
                                // Example: with 10 tabs, start 0 gives 7, and start 7 gives 7 - (10
                                // - 7) = 4.
                                if (start + 7 > tabs.size() - 1) {
                                    nextStart = 7 - (tabs.size() - start);
                                } else {
                                    nextStart = start + 7;
                                }
                                // The new start is saved in the offset field for the list's type.
                                // The labels are then redrawn with all checks cleared, the
                                // exposure flag is re-armed and logged at once, and the button
                                // click is logged as label position 8.
                                switch (type) {
                                    case DESTINATION:
                                        destinationOffset = nextStart;
                                        refreshInterestTabs(destinationTabs);
                                        destinationLabelsExposed = true;
                                        exposeDestinationLabels();
                                        Map map1 = new HashMap();
                                        CommonUtil.addCommonParams(map1);
                                        map1.put("tabid", "2");
                                        map1.put("tablabelid", "101");
                                        map1.put("tabname", "目的地");
                                        map1.put("labelid", "");
                                        map1.put("labelname", "换一批");
                                        map1.put("labelpos", "8");
                                        map1.put("labelvalue", "");
                                        map1.put("pagebu", "vac_home");
                                        map1.put("pagecode", "vac_home");
                                        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", map1);
                                        LogUtil.e("c_vac_home_hand_by_hand_label_click" + map1);
                                        logTabClick(2);
                                        break;
                                    case INTEREST:
                                        interestOffset = nextStart;
                                        refreshInterestTabs(interestTabs);
                                        interestLabelsExposed = true;
                                        exposeInterestLabels();
                                        Map map = new HashMap();
                                        CommonUtil.addCommonParams(map);
                                        map.put("tabid", "1");
                                        map.put("tablabelid", "100");
                                        map.put("tabname", "兴趣");
                                        map.put("labelid", "");
                                        map.put("labelname", "换一批");
                                        map.put("labelpos", "8");
                                        map.put("labelvalue", "");
                                        map.put("pagebu", "vac_home");
                                        map.put("pagecode", "vac_home");
                                        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", map);
                                        LogUtil.e("c_vac_home_hand_by_hand_label_click" + map);
                                        logTabClick(2);
                                        break;
                                }

                            }
                        });
                        handTabLayout.addView(tabName, tabLabelLp);
                    }
                }
            }
            interestTabLayou.addView(handTabLayout);
        }
    }

    /**
     * Draws the time labels as a single row. The up list shows at most 3 labels of a fixed 85 dp
     * width, and the down list at most 6 labels sized by calcTabWidth(6); for example, 8 down
     * labels show the first 6.
     */
    private void fillTimeTabs(View pageView, ArrayList<HandTabInfo> tabs) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        final HandTabInfo.Type type = tabs.get(0).getType();
        if (type == HandTabInfo.Type.TIME_UP) {
            timeUpExposeTabs.clear();
        }
        if (type == HandTabInfo.Type.TIME_DOWN) {
            timeDownExposeTabs.clear();
        }
        LinearLayout interestTabLayou;
        if (type == HandTabInfo.Type.TIME_DOWN) {
            interestTabLayou = (LinearLayout) pageView.findViewById(1678050061);
        } else {
            interestTabLayou = (LinearLayout) pageView.findViewById(1678050060);
        }
        interestTabLayou.removeAllViews();

        int every = tabs.size();
        LinearLayout handTabLayout = new LinearLayout(host);
        handTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (type == HandTabInfo.Type.TIME_UP) {
            int captial = tabs.size() <= 3 ? tabs.size() : 3;
            LinearLayout.LayoutParams tabLabelLp = new LinearLayout.LayoutParams(CommonUtil.dip2px(host, 85), CommonUtil.dip2px(host, 30));
            tabLabelLp.rightMargin = CommonUtil.dip2px(host, 5);
            tabLabelLp.topMargin = CommonUtil.dip2px(host, 5);
            for (int j = 0; j < captial; j++) {
                HandTabInfo tag = tabs.get(j);
                TextView tabName = new TextView(host);
                styleTabView(tag, tabName);
                // itemCaptial is 0-based, and logTimeLabelClick adds 1, so the first up label logs
                // position 1.
                final int itemCaptial = j;
                tabName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pullRefreshScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exposeProductCards();
                            }
                        }, 1500);
                        HandTabInfo tag = (HandTabInfo) v.getTag();
                        onTabChecked(v, tag.getIndex(), timeUpTabs, 0);
                        logTimeLabelClick(tag, itemCaptial);

                    }
                });
                handTabLayout.addView(tabName, tabLabelLp);
                timeUpExposeTabs.add(tag);
            }
        } else if (type == HandTabInfo.Type.TIME_DOWN) {
            int captial = tabs.size() > 6 ? 6 : every;
            LinearLayout.LayoutParams tabLabelLp = new LinearLayout.LayoutParams(calcTabWidth(6), CommonUtil.dip2px(host, 30));
            tabLabelLp.rightMargin = CommonUtil.dip2px(host, 5);
            tabLabelLp.topMargin = CommonUtil.dip2px(host, 5);
            for (int j = 0; j < captial; j++) {
                HandTabInfo tag = tabs.get(j);
                TextView tabName = new TextView(host);
                styleTabView(tag, tabName);
                final int itemCaptial = j;
                tabName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pullRefreshScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exposeProductCards();
                            }
                        }, 1500);
                        HandTabInfo tag = (HandTabInfo) v.getTag();
                        onTabChecked(v, tag.getIndex(), timeDownTabs, 0);
                        // Down labels are numbered after the up labels. With 3 or more up labels,
                        // the second down label (j = 1) passes 3 + 1 and logs position 5.
                        int position = timeUpTabs.size() <= 3 ? timeUpTabs.size() : 3;
                        logTimeLabelClick(tag, position + itemCaptial);
                    }
                });
                handTabLayout.addView(tabName, tabLabelLp);
                //添加到曝光的经典列表
                timeDownExposeTabs.add(tag);
            }
        }
        interestTabLayou.addView(handTabLayout);
    }


    /**
     * The HandTabInfo is stored as the view's tag, and the click handlers read it back. The
     * selected state follows the label's checked flag, so the colour state list marks the chosen
     * label.
     */
    private void styleTabView(HandTabInfo value1, TextView tabName) {
        tabName.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        tabName.setBackgroundResource(1677852862);
        tabName.setGravity(Gravity.CENTER);
        tabName.setTextColor(host.getResources().getColorStateList(1678114863));
        tabName.setText(value1.getBtnText());
        tabName.setMaxEms(4);
        tabName.setClickable(true);
        tabName.setFocusable(true);
        tabName.setSingleLine(true);
        tabName.setEllipsize(TextUtils.TruncateAt.END);
        tabName.setSelected(value1.getChecked());
        tabName.setTag(value1);
    }


    /**
     * Divides the screen width, less 5 dp per cell and 15 dp of padding, among the cells. Example:
     * 4 cells reserve 35 dp; on a 1080 px screen at 3 px per dp that leaves 975 px, or 243 px per
     * cell.
     */
    private int calcTabWidth(final int every) {
        int totalEvery = 5 * every + 15;
        return (CommonUtil.getScreenWidth(host) - CommonUtil.dip2px(host, totalEvery)) / every;
    }

    /**
     * Redraws a new batch with every label in that list unchecked; only interest and destination
     * lists are handled.
     */
    private void refreshInterestTabs(ArrayList<HandTabInfo> tabs) {
        if (tabs != null && tabs.get(0) != null) {
            HandTabInfo.Type type = tabs.get(0).getType();
            switch (type) {
                case INTEREST:
                    clearChecked(interestTabs);
                    fillInterestTabs(interestPageView, tabs);
                    break;
                case DESTINATION:
                    clearChecked(destinationTabs);
                    fillInterestTabs(destinationPageView, tabs);
                    break;
            }
        }
    }

    /**
     * Toggles one label. Clicking an unchecked label clears the others in its list first, and
     * clicking a checked one unchecks it, so each click leaves at most one choice in that list.
     * The list is then redrawn, each list's checked text and value are cached, and LINES is
     * requested with the four values.
     */
    private void onTabChecked(View v, int position, ArrayList<HandTabInfo> tabs, int destinationOffset) {
        HandTabInfo tag = (HandTabInfo) v.getTag();
        switch (tag.getType()) {
            case INTEREST:
                if (!interestTabs.get(position).getChecked()) {
                    clearChecked(interestTabs);
                }
                interestTabs.get(position).setChecked(!interestTabs.get(position).getChecked());
                fillInterestTabs(interestPageView, tabs);
                break;
            case TIME_UP:
                if (!timeUpTabs.get(position).getChecked()) {
                    clearChecked(timeUpTabs);
                }
                timeUpTabs.get(position).setChecked(timeUpTabs.get(position).getChecked() ? false : true);
                fillTimeTabs(timePageView, tabs);
                break;
            case TIME_DOWN:
                if (!timeDownTabs.get(position).getChecked()) {
                    clearChecked(timeDownTabs);
                }
                timeDownTabs.get(position).setChecked(timeDownTabs.get(position).getChecked() ? false : true);
                fillTimeTabs(timePageView, tabs);
                break;
            case DESTINATION:
                if (!destinationTabs.get(position).getChecked()) {
                    clearChecked(destinationTabs);
                }
                destinationTabs.get(position).setChecked(destinationTabs.get(position).getChecked() ? false : true);
                fillInterestTabs(destinationPageView, tabs);
                break;
        }
        //请求一次价格行程数据
        String InterestTabs = "";
        String timeUpTab = "";
        String timeDownTab = "";
        String desTab = "";
        // Each loop keeps the first checked label. When none is checked, the loop reaches the last
        // index and empties both cache keys for that list; an empty list touches neither key.
        for (int i = 0; i < interestTabs.size(); i++) {
            if (interestTabs.get(i) != null && interestTabs.get(i).getChecked()) {
                InterestTabs = interestTabs.get(i).getValue();
                cacheManager.putString(CacheKeys.INTEREST_TAB_TEXT, interestTabs.get(i).getBtnText());
                cacheManager.putString(CacheKeys.INTEREST_TAB_VALUE, interestTabs.get(i).getValue());
                break;
            } else {
                if (i == interestTabs.size() - 1 && interestTabs.get(i).getChecked() == false) {
                    cacheManager.putString(CacheKeys.INTEREST_TAB_TEXT, "");
                    cacheManager.putString(CacheKeys.INTEREST_TAB_VALUE, "");
                }
            }
        }
        for (int i = 0; i < timeUpTabs.size(); i++) {
            if (timeUpTabs.get(i) != null && timeUpTabs.get(i).getChecked()) {
                timeUpTab = timeUpTabs.get(i).getValue();
                cacheManager.putString(CacheKeys.TIME_UP_TAB_TEXT, timeUpTabs.get(i).getBtnText());
                cacheManager.putString(CacheKeys.TIME_UP_TAB_VALUE, timeUpTabs.get(i).getValue());
                break;
            } else {
                if (i == timeUpTabs.size() - 1 && timeUpTabs.get(i).getChecked() == false) {
                    cacheManager.putString(CacheKeys.TIME_UP_TAB_TEXT, "");
                    cacheManager.putString(CacheKeys.TIME_UP_TAB_VALUE, "");
                }
            }
        }
        for (int i = 0; i < timeDownTabs.size(); i++) {
            if (timeDownTabs.get(i) != null && timeDownTabs.get(i).getChecked()) {
                timeDownTab = timeDownTabs.get(i).getValue();
                cacheManager.putString(CacheKeys.TIME_DOWN_TAB_TEXT, timeDownTabs.get(i).getBtnText());
                cacheManager.putString(CacheKeys.TIME_DOWN_TAB_VALUE, timeDownTabs.get(i).getValue());
                break;
            } else {
                if (i == timeDownTabs.size() - 1 && timeDownTabs.get(i).getChecked() == false) {
                    cacheManager.putString(CacheKeys.TIME_DOWN_TAB_TEXT, "");
                    cacheManager.putString(CacheKeys.TIME_DOWN_TAB_VALUE, "");
                }
            }
        }
        for (int i = 0; i < destinationTabs.size(); i++) {
            if (destinationTabs.get(i) != null && destinationTabs.get(i).getChecked()) {
                desTab = destinationTabs.get(i).getValue();
                cacheManager.putString(CacheKeys.DESTINATION_TAB_TEXT, destinationTabs.get(i).getBtnText());
                cacheManager.putString(CacheKeys.DESTINATION_TAB_VALUE, destinationTabs.get(i).getValue());
                break;
            } else {
                if (i == destinationTabs.size() - 1 && destinationTabs.get(i).getChecked() == false) {
                    cacheManager.putString(CacheKeys.DESTINATION_TAB_TEXT, "");
                    cacheManager.putString(CacheKeys.DESTINATION_TAB_VALUE, "");
                }
            }
        }
        // loadHandLines fills an empty interest value with the first interest label's value.
        loadHandLines(VacationIndexHandSender.Type.LINES, InterestTabs, desTab, timeUpTab, timeDownTab);
    }

    private void clearChecked(ArrayList<HandTabInfo> tabs) {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).setChecked(false);
            }
        }
    }

    private void hideIndicators() {
        interestIndicator.setVisibility(View.GONE);
        destinationIndicator.setVisibility(View.GONE);
        timeIndicator.setVisibility(View.GONE);
    }

    /**
     * Values other than 0, 1 and 2 show no indicator.
     */
    private void showTabIndicator(int captial) {
        switch (captial) {
            case 0:
                interestIndicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                destinationIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                timeIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Coordinates come from the strings that success() cached, or "0" when locating never
     * succeeded. A string that does not parse would throw NumberFormatException here.
     */
    private void loadHandLines(final VacationIndexHandSender.Type type, String interests, String destination, String timeUp, String timeDown) {
        double latitude = Double.parseDouble(cacheManager.getStringOrDefault(CacheKeys.LATITUDE, "0"));
        double longitude = Double.parseDouble(cacheManager.getStringOrDefault(CacheKeys.LONGITUDE, "0"));
        //投合手是获取第一个兴趣标签
        if (TextUtils.isEmpty(interests)) {
            // With no interest chosen, the first interest label's value is sent, so once the tabs
            // are known every request carries an interest.
            if (interestTabs.size() > 0 && interestTabs.get(0) != null) {
                interests = interestTabs.get(0).getValue();
            }
        }
        VacationIndexHandSender sender = VacationIndexHandSender.create(type, saleCityId, latitude, longitude,
                interests, destination, timeUp, timeDown, cacheManager);
        // prepare is called before send. The callback may arrive off the UI thread, so drawing
        // goes through runOnUiThread.
        sender.prepare();
        sender.send(new ResultCallback() {
            @Override
            public void onResult(final boolean isSuccess, final Object data) {
                final ListHandInfo listHandInfo = (ListHandInfo) data;
                // Only a successful HOME result is cached, as the cache is shown as HOME.
                if (isSuccess && type == VacationIndexHandSender.Type.HOME) {
                    cacheManager.putObject(CacheKeys.HAND_LIST_INFO, listHandInfo);
                }
                if (isSuccess) {
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showHandList(type, listHandInfo);
                        }
                    });
                } else {
                    // A failed HOME request is only traced. A failed LINES request shows a toast,
                    // and the drawn tabs stay.
                    if (type == VacationIndexHandSender.Type.HOME) {
                        TraceUtil.trace("handinhand: get in home page for the first time and time out");
                    } else if (type == VacationIndexHandSender.Type.LINES) {
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(host, "呀，超时了，请重新选择标签试试吧。", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    //曝光猜你喜欢标题
    private void exposeHandByHand() {
        // Once the section title is on screen, logs its exposure under the "不显示" category and
        // clears interestExposeOnScroll, so later scroll stops skip it. The title is looked up in
        // the host activity rather than in rootView, and any exception is printed.
        Rect rect = new Rect();
        pullRefreshScrollView.getHitRect(rect);
        View handByHandView = host.findViewById(1678050091);
        try {
            if (handByHandView.getLocalVisibleRect(rect)) {
                interestExposeOnScroll = false;

                Map map = new HashMap();
                CommonUtil.addCommonParams(map);
                map.put("uid", User.getUserID());
                map.put("pagetab", "vac");
                map.put("pagebu", "vac_home");
                map.put("pagecode", "vac_home");
                map.put("category", "不显示");
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_isshow_expo", map);
                LogUtil.e("c_vac_home_hand_by_hand_espose_not_show" + map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //曝光猜你喜欢标签
    private void exposeTabsLog() {
        // Once the expanded area is visible, logs the section exposure and then the "显示" category
        // event, and clears timeExposeOnScroll. The second event reuses the first map with the
        // category added.
        Rect rect = new Rect();
        pullRefreshScrollView.getHitRect(rect);
        try {
            LinearLayout expandLayout = (LinearLayout) rootView.findViewById(1678050098);
            if (timeExposeOnScroll && expandLayout.getLocalVisibleRect(rect)) {
                timeExposeOnScroll = false;
                Map map = new HashMap();
                CommonUtil.addCommonParams(map);
                map.put("uid", User.getUserID());
                map.put("pagetab", "vac");
                map.put("pagebu", "vac_home");
                map.put("pagecode", "vac_home");
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_espose", map);

                LogUtil.e("c_vac_home_hand_by_hand_espose" + map);
                map.put("category", "显示");
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_isshow_expo", map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //曝光兴趣
    private void exposeInterestLabels() {
        // Logs the drawn interest labels only while the pager is on screen. The flag and the queue
        // are cleared only then, so a call made while the pager is off screen leaves both for the
        // next stop. Positions are 1-based in drawing order.
        Rect rect = new Rect();
        pullRefreshScrollView.getHitRect(rect);
        try {
            if (handPager.getLocalVisibleRect(rect)) {
                interestLabelsExposed = false;

                Map map = new HashMap();
                CommonUtil.addCommonParams(map);
                map.put("tabid", "1");
                map.put("tablabelid", "100");
                map.put("tabname", "兴趣");
                map.put("pagebu", "vac_home");
                map.put("pagecode", "vac_home");
                ArrayList<Map<String, String>> labels = new ArrayList<>();
                int count = interestExposeTabs.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        HandTabInfo interestTag = interestExposeTabs.get(i);
                        Map tempMap = new HashMap();
                        tempMap.put("labelid", interestTag.getValue());
                        tempMap.put("labelname", interestTag.getBtnText());
                        tempMap.put("labelpos", "" + (i + 1));
                        tempMap.put("labelvalue", "");
                        labels.add(tempMap);
                    }
                }
                // Seven collected labels from more than seven tabs add an extra entry at position 8
                // for the "换一批" button.
                if (count == 7 && interestTabs.size() > 7) {
                    Map tempMap = new HashMap();
                    tempMap.put("labelid", "");
                    tempMap.put("labelname", "换一批");
                    tempMap.put("labelpos", "8");
                    tempMap.put("labelvalue", "");
                    labels.add(tempMap);
                }
                map.put("labels", labels);
                if (labels.size() > 0) {
                    CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_expose", map);
                    LogUtil.e("c_vac_home_hand_by_hand_label_expose" + map);
                }
                interestExposeTabs.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //曝光目的地
    private void exposeDestinationLabels() {
        try {

            // Unlike the interest version, this checks no visibility. The flag is cleared at once,
            // and its callers are the destination tab click and the batch button.
            destinationLabelsExposed = false;

            Map map = new HashMap();
            CommonUtil.addCommonParams(map);
            map.put("tabid", "2");
            map.put("tablabelid", "101");
            map.put("tabname", "目的地");
            map.put("pagebu", "vac_home");
            map.put("pagecode", "vac_home");
            ArrayList<Map<String, String>> labels = new ArrayList<>();
            int count = destinationExposeTabs.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    HandTabInfo destinationTag = destinationExposeTabs.get(i);
                    Map tempMap = new HashMap();
                    tempMap.put("labelid", destinationTag.getValue());
                    tempMap.put("labelname", destinationTag.getBtnText());
                    tempMap.put("labelpos", "" + (i + 1));
                    tempMap.put("labelvalue", "");
                    labels.add(tempMap);
                }
            }
            if (count == 7 && destinationTabs.size() > 7) {
                Map tempMap = new HashMap();
                tempMap.put("labelid", "");
                tempMap.put("labelname", "换一批");
                tempMap.put("labelpos", "8");
                tempMap.put("labelvalue", "");
                labels.add(tempMap);
            }
            map.put("labels", labels);
            if (labels.size() > 0) {
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_expose", map);
                LogUtil.e("c_vac_home_hand_by_hand_label_expose" + map);
            }
            destinationExposeTabs.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //曝光时间
    private void exposeTimeLabels() {
        // Logs the up and down time labels together. Up positions are getIndex + 1, and down
        // positions are shifted by the number of up labels shown, at most 3; for example, with 3
        // up labels the down label of index 0 logs position 4.
        timeLabelsExposed = false;
        Map map = new HashMap();
        CommonUtil.addCommonParams(map);
        map.put("tabid", "3");
        map.put("tablabelid", "102");
        map.put("tabname", "时间");
        map.put("pagebu", "vac_home");
        map.put("pagecode", "vac_home");
        ArrayList<Map<String, String>> labels = new ArrayList<>();
        int count = timeUpExposeTabs.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                HandTabInfo timeTag = timeUpExposeTabs.get(i);
                Map tempMap = new HashMap();
                tempMap.put("labelid", timeTag.getValue());
                tempMap.put("labelname", timeTag.getBtnText());
                tempMap.put("labelpos", "" + (timeTag.getIndex() + 1));
                tempMap.put("labelvalue", "");
                labels.add(tempMap);
            }
        }
        count = timeDownExposeTabs.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                HandTabInfo timeTag = timeDownExposeTabs.get(i);
                Map tempMap = new HashMap();
                tempMap.put("labelid", timeTag.getValue());
                tempMap.put("labelname", timeTag.getBtnText());
                int c = timeUpTabs.size() > 3 ? 3 : timeUpTabs.size();
                tempMap.put("labelpos", "" + (timeTag.getIndex() + 1 + c));
                tempMap.put("labelvalue", "");
                labels.add(tempMap);
            }
        }
        map.put("labels", labels);
        if (labels.size() > 0) {
            CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_expose", map);
            LogUtil.e("c_vac_home_hand_by_hand_label_expose" + map);
        }
        timeUpExposeTabs.clear();
        timeDownExposeTabs.clear();
    }

    //曝光产品卡片
    private void exposeProductCards() {
        // Logs each product card that is on screen and not yet logged, and marks it so later stops
        // skip it; showHandList resets the marks. The i-th list child is taken as the i-th
        // product, and a failed cast or a missing child is caught and printed.
        Rect rect = new Rect();
        pullRefreshScrollView.getHitRect(rect);
        try {
            int total = productList.size();
            for (int i = 0; i < total; i++) {
                HandProductInfo product = productList.get(i);
                if (product.isHasExposured() == false && ((LinearLayout) productListView.getChildAt(i)).getLocalVisibleRect(rect)) {
                    product.setHasExposured(true);
                    Map map = new HashMap();
                    CommonUtil.addCommonParams(map);
                    map.put("lineid", product.LineID);
                    map.put("linename", product.LineName);
                    map.put("linepos", i + 1);
                    map.put("isrecommend", product.isRecommend());
                    map.put("pagebu", "vac_home");
                    map.put("pagecode", "vac_home");
                    ArrayList<Map<String, String>> pois = new ArrayList<>();
                    for (int j = 0; j < product.LinePOIInfos.size(); j++) {
                        HandPOIInfo poi = product.LinePOIInfos.get(j);
                        Map tempMap = new HashMap();
                        tempMap.put("poiid", poi.POIID);
                        tempMap.put("poiname", poi.POIName);
                        tempMap.put("pos", "" + (j + 1));
                        pois.add(tempMap);
                    }
                    map.put("pois", pois);
                    CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_card_expose", map);
                    LogUtil.e("c_vac_home_hand_by_hand_card_expose" + map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the generic click with category tab (1), label (2) or card (3); any other value logs
     * without a category.
     */
    private void logTabClick(int toType) {
        Map map = new HashMap();
        CommonUtil.addCommonParams(map);
        map.put("uid", User.getUserID());
        map.put("pagetab", "vac");
        map.put("pagebu", "vac_home");
        map.put("pagecode", "vac_home");

        if (toType == 1) {//点击到Tab
            map.put("category", "tab");
        } else if (toType == 2) {//点击到子标签
            map.put("category", "label");
        } else if (toType == 3) {//点击到产品卡片
            map.put("category", "card");
        }
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_click", map);
        LogUtil.e("c_vac_home_hand_by_hand_click" + map);
    }

    /**
     * Each tab logger sends its own tab event and then the generic tab click; the three loggers
     * differ only in tab id, label id and name.
     */
    private void logInterestTab() {
        Map map = new HashMap();
        CommonUtil.addCommonParams(map);
        map.put("tabid", "1"); //兴趣tab的id
        map.put("tablabelid", "100");
        map.put("tabname", "兴趣");
        map.put("pagebu", "vac_home");
        map.put("pagecode", "vac_home");

        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_tab", map);
        LogUtil.e("c_vac_home_hand_by_hand_tab" + map);
        logTabClick(1);
    }

    private void logDestinationTab() {
        Map map = new HashMap();
        CommonUtil.addCommonParams(map);
        map.put("tabid", "2"); //目的地tab的id
        map.put("tablabelid", "101");
        map.put("tabname", "目的地");
        map.put("pagebu", "vac_home");
        map.put("pagecode", "vac_home");

        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_tab", map);
        LogUtil.e("c_vac_home_hand_by_hand_tab" + map);
        logTabClick(1);
    }

    private void logTimeTab() {
        Map map = new HashMap();
        CommonUtil.addCommonParams(map);
        map.put("tabid", "3"); //时间tab的id
        map.put("tablabelid", "102");
        map.put("tabname", "时间");
        map.put("pagebu", "vac_home");
        map.put("pagecode", "vac_home");

        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_tab", map);
        LogUtil.e("c_vac_home_hand_by_hand_tab" + map);
        logTabClick(1);
    }

    /**
     * captial arrives 1-based from fillInterestTabs and is logged as is, unlike logTimeLabelClick,
     * which adds 1.
     */
    private void logInterestLabelClick(HandTabInfo tag, int captial) {
        Map map = new HashMap();
        CommonUtil.addCommonParams(map);
        map.put("tabid", "1"); //兴趣tab的id
        map.put("tablabelid", "100");
        map.put("tabname", "兴趣");
        map.put("labelid", tag.getValue()); //兴趣label的id
        map.put("labelname", tag.getBtnText());
        map.put("labelpos", captial);
        map.put("labelvalue", "");
        map.put("pagebu", "vac_home");
        map.put("pagecode", "vac_home");

        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", map);
        LogUtil.e("c_vac_home_hand_by_hand_label_click" + map);
        logTabClick(2);
    }

    private void logDestinationLabelClick(HandTabInfo tag, int captial) {
        Map map = new HashMap();
        CommonUtil.addCommonParams(map);
        map.put("tabid", "2"); //目的地tab的id
        map.put("tablabelid", "101");
        map.put("tabname", "目的地");
        map.put("labelid", tag.getValue()); //目的地label的id
        map.put("labelname", tag.getBtnText());
        map.put("labelpos", captial);
        map.put("labelvalue", "");
        map.put("pagebu", "vac_home");
        map.put("pagecode", "vac_home");

        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", map);
        LogUtil.e("c_vac_home_hand_by_hand_label_click" + map);
        logTabClick(2);
    }

    private void logTimeLabelClick(HandTabInfo tag, int captial) {
        Map map = new HashMap();
        CommonUtil.addCommonParams(map);
        map.put("tabid", "3"); //时间tab的id
        map.put("tablabelid", "102");
        map.put("tabname", "时间");
        map.put("labelid", tag.getValue()); //时间label的id
        map.put("labelname", tag.getBtnText());
        map.put("labelpos", "" + (captial + 1));
        map.put("labelvalue", "");
        map.put("pagebu", "vac_home");
        map.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", map);
        LogUtil.e("c_vac_home_hand_by_hand_label_click" + map);
        logTabClick(2);
    }

    /**
     * Shows the cached search hint, and fetches a new one when nothing is cached or a refresh is
     * forced. An empty or missing hint leaves the current one in place. The fresh result is cached
     * on the UI thread together with the redraw.
     */
    private void loadSearchHint(boolean isFromCache, boolean forceRefresh) {
        try {
            SearchDefaultCopyInfo data = (SearchDefaultCopyInfo) cacheManager.getObject(CacheKeys.SEARCH_DEFAULT_COPY);
            if (isFromCache && data != null && data.getDefaultCopyWriter() != null && data.getDefaultCopyWriter().length() > 0) {
                searchHintView.setHint(data.getDefaultCopyWriter());
            }
            if (data == null || forceRefresh) {
                SearchDefaultCopySender.create().send(new ResultCallback() {
                    @Override
                    public void onResult(boolean isSuccess, final Object obj) {
                        if (isSuccess) {
                            host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SearchDefaultCopyInfo info = (SearchDefaultCopyInfo) obj;
                                    cacheManager.putObject(CacheKeys.SEARCH_DEFAULT_COPY, info);
                                    if (info != null && info.getDefaultCopyWriter() != null && info.getDefaultCopyWriter().length() > 0) {
                                        searchHintView.setHint(info.getDefaultCopyWriter());
                                    }
                                }
                            });
                        } else {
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
     * Sizes the five banner images from the screen width, shows the cached advertisement, and
     * requests a new one when nothing is cached or a refresh is forced; a failed request is
     * ignored. Example for a 1080 px screen: image 1 is 539 × 540, images 2 and 3 are 540 × 269
     * and 540 × 270, and images 4 and 5 are 540 × 216.
     */
    private void loadAdvertisement(boolean isFromCache, final boolean forceRefresh) {
        final LinearLayout bannerAd = (LinearLayout) rootView.findViewById(1678050081);
        final GridView adGrid = (GridView) rootView.findViewById(1678050083);
        final ImageView image1 = (ImageView) rootView.findViewById(1678050084);
        final ImageView image2 = (ImageView) rootView.findViewById(1678050085);
        final ImageView image3 = (ImageView) rootView.findViewById(1678050086);
        final ImageView image4 = (ImageView) rootView.findViewById(1678050087);
        final ImageView image5 = (ImageView) rootView.findViewById(1678050088);
        LinearLayout.LayoutParams linearPara1 = new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(host) / 2 - 1, CommonUtil.getScreenWidth(host) / 2);
        LinearLayout.LayoutParams linearPara2 = new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(host) / 2, CommonUtil.getScreenWidth(host) / 4 - 1);
        LinearLayout.LayoutParams linearPara3 = new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(host) / 2, CommonUtil.getScreenWidth(host) / 4);
        LinearLayout.LayoutParams linearPara4 = new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(host) / 2, CommonUtil.getScreenWidth(host) / 5);
        LinearLayout.LayoutParams linearPara5 = new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(host) / 2, CommonUtil.getScreenWidth(host) / 5);
        image1.setLayoutParams(linearPara1);
        image2.setLayoutParams(linearPara2);
        image3.setLayoutParams(linearPara3);
        image4.setLayoutParams(linearPara4);
        image5.setLayoutParams(linearPara5);
        saleCityId = CurrentCityManager.getSaleCityId();
        final Advertisement data = (Advertisement) cacheManager.getObject(CacheKeys.ADVERTISEMENT_DATA);
        if (data != null && isFromCache) {
            bannerAd.setVisibility(View.VISIBLE);
            showAdvertisement(data, adGrid, image1, image2, image3, image4, image5);
        }
        if (data == null || forceRefresh) {
            AdvertisementSender.create(saleCityId).send(new ResultCallback() {
                @Override
                public void onResult(boolean isSuccess, Object obj) {
                    if (isSuccess) {
                        final Advertisement advertisement = (Advertisement) obj;
                        cacheManager.putObject(CacheKeys.ADVERTISEMENT_DATA, advertisement);
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bannerAd.setVisibility(View.VISIBLE);
                                showAdvertisement(advertisement, adGrid,
                                        image1, image2, image3, image4, image5);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Fills the small ad grid and the banner images. The local adGridLayout is a different view
     * from the field of the same name and is found by another id. A null advertisement leaves both
     * blocks unchanged.
     */
    private void showAdvertisement(Advertisement data, GridView adGrid, ImageView image1, ImageView image2, ImageView image3, ImageView image4, ImageView image5) {
        LinearLayout bannerAd = (LinearLayout) rootView.findViewById(1678050081);
        LinearLayout adGridLayout = (LinearLayout) rootView.findViewById(1678050082);
        ArrayList<SementInfo> segments = null;
        ArrayList<SementInfo> banners = null;
        if (data != null) {
            segments = data.getAdvertisementList();
            banners = data.getBannerList();
            if (segments != null && segments.size() > 0) {
                adGridLayout.setVisibility(View.VISIBLE);
                // One column and 90 dp per segment; for example, 4 segments make a 360 dp wide
                // grid of 4 columns.
                adGrid.setNumColumns(segments.size());
                adGrid.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dip2px(host, segments.size() * 90), LinearLayout.LayoutParams.MATCH_PARENT));
                adGrid.setAdapter(new AdGridAdapter(host, segments, saleCityId, cacheManager));
            } else {
                adGridLayout.setVisibility(View.GONE);
            }

            // A banner image gets its picture and listener only when the list reaches that slot;
            // other slots keep what they had.
            if (banners != null && banners.size() > 0) {
                bannerAd.setVisibility(View.VISIBLE);
                int adAmount = banners.size();
                if (adAmount >= 1) {
                    ImageLoaderHelper.displaySmallImage(image1, banners.get(0).getImageUrl());
                    image1.setOnClickListener(createAdClickListener(1, banners));
                }
                if (adAmount >= 2) {
                    ImageLoaderHelper.displaySmallImage(image2, banners.get(1).getImageUrl());
                    image2.setOnClickListener(createAdClickListener(2, banners));
                }
                if (adAmount >= 3) {
                    ImageLoaderHelper.displaySmallImage(image3, banners.get(2).getImageUrl());
                    image3.setOnClickListener(createAdClickListener(3, banners));
                }
                if (adAmount >= 5) {
                    ImageLoaderHelper.displaySmallImage(image4, banners.get(4).getImageUrl());
                    image4.setOnClickListener(createAdClickListener(4, banners));
                }
                if (adAmount >= 6) {
                    ImageLoaderHelper.displaySmallImage(image5, banners.get(5).getImageUrl());
                    image5.setOnClickListener(createAdClickListener(5, banners));
                }
            } else {
                bannerAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public entry point for the X-resource reload; onRefresh uses it with the current sale city.
     */
    public void initXResourceOrder() {
        xResourceLoader.loadData(false, CurrentCityManager.getSaleCityId());
    }

    public void setHomeXResourceData(Object homeXResourceData) {

    }

    public void onError(Object errorInfo) {

    }

    /**
     * A true isCity shows the advanced search and takes the X-resource view out of the page;
     * otherwise the advanced search is hidden.
     */
    @Override
    public void hideOrShowAdvancedSearch(boolean isCity, boolean isTag, boolean isShow) {
        if (isCity) {
            advancedSearchLayout.setVisibility(View.VISIBLE);
            if (xResourceView != null && xResourceView.getParent() != null) {
                ((ViewGroup) xResourceView.getParent()).removeView(xResourceView);
            }
        } else {
            advancedSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds count dots of 4 × 4 dp with 3.25 dp side margins. The first dot uses its own drawable,
     * so a count of 3 gives one first-style dot and two others. Each dot goes into the module's
     * indicator group and spot list.
     */
    @Override
    public void setSpot(final int count, final XResourceModuleView moduleView) {
        for (int i = 0; i < count; i++) {
            View spot = new View(host);
            if (i == 0) {
                spot.setBackgroundResource(1677853082);
            } else {
                spot.setBackgroundResource(1677853081);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(host, 4), CommonUtil.dip2px(host, 4));
            int margin = CommonUtil.dip2px(host, 3.25f);
            layoutParams.setMargins(margin, 0, margin, 0);

            moduleView.indicatorGroup.addView(spot, layoutParams);
            moduleView.spots.add(spot);
        }
    }

    /**
     * Detaches any previous module view, inflates a new one and returns it with its pager, its
     * indicator group and empty lists for pages and dots. addLastView later attaches the pager to
     * moduleView.pageViews and places the view in the page.
     */
    @Override
    public XResourceModuleView initXView() {
        if (xResourceView != null && xResourceView.getParent() != null) {
            ((ViewGroup) xResourceView.getParent()).removeView(xResourceView);
        }
        LayoutInflater ll = LayoutInflater.from(host);
        xResourceView = ll.inflate(1677918358, null);
        ViewPager xResourceViewPager = (ViewPager) xResourceView.findViewById(1678050048);
        ViewGroup xResourceIndicatorGroup = (ViewGroup) xResourceView.findViewById(1678050049);

        ArrayList<View> viewList = new ArrayList<>();
        ArrayList<View> spotList = new ArrayList<>();
        XResourceModuleView moduleView = new XResourceModuleView();
        moduleView.contentView = xResourceView;
        moduleView.viewPager = xResourceViewPager;
        moduleView.indicatorGroup = xResourceIndicatorGroup;
        moduleView.pageViews = viewList;
        moduleView.spots = spotList;
        return moduleView;
    }

    @Override
    public void addLastView(XResourceModuleView moduleView, ViewPager.OnPageChangeListener pageChangedListener) {
        moduleView.viewPager.addOnPageChangeListener(pageChangedListener);
        moduleView.viewPager.setAdapter(new XResourcePagerAdapter(host, moduleView.pageViews));
        // ViewPager does not report its initial page through onPageSelected, so the listener is
        // called once for page 0 by hand.
        pageChangedListener.onPageSelected(0);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // On the first show of a calendar day, the module slides in with a 2 s appearing animation
        // after a 1 s delay; on later shows it is inserted at once. Either way it goes in at index
        // 2 of contentLayout.
        if (isNewDay()) {
            LayoutTransition transition = new LayoutTransition();
            transition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationY", 0).setDuration(2000));
            contentLayout.setLayoutTransition(transition);
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentLayout.addView(xResourceView, 2, layoutParams);
                }
            }, 1000);
        } else {
            contentLayout.addView(xResourceView, 2, layoutParams);
        }
    }

    /**
     * Compares today's day of month with the cached one and stores today, so only the first call
     * on a given day returns true. Example: with 14 cached and today the 15th, it returns true and
     * stores 15, and a second call that day returns false.
     */
    private boolean isNewDay() {
        Calendar calendar = Calendar.getInstance();
        boolean isNewDay = false;
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        int cacheDay = Integer.parseInt(cacheManager.getStringOrDefault(CacheKeys.LAST_X_RESOURCE_DAY, "0"));
        // A cached 0, which is also the default when nothing was stored, counts as a new day.
        if (cacheDay == 0 || cacheDay != today) {
            cacheManager.putString(CacheKeys.LAST_X_RESOURCE_DAY, String.valueOf(today));
            isNewDay = true;
        }
        return isNewDay;
    }

    /**
     * Builds a trip page. A negative remainDays reads as "还有" with the absolute count, and zero or
     * more as "第" with the count; for example, −3 gives "还有" and 3, and 2 gives "第" and 2. The
     * page is appended to viewList, and its click goes to the presenter with type 2.
     */
    @Override
    public void setDspDpFreeWalker(final XDiyDetail info, final List<View> viewList, final boolean isLastView) {
        View view = inflater.inflate(1677918359, null);
        TextView textView1 = (TextView) view.findViewById(1678050053);
        TextView textView2 = (TextView) view.findViewById(1678050054);
        TextView textView3 = (TextView) view.findViewById(1678050055);
        TextView textView4 = (TextView) view.findViewById(1678050056);

        String productName = info.DiyOrderInfo.getProductName();
        int remainDays = info.DiyOrderInfo.getRemainDays();
        String text1, text2, text3, text4;
        text1 = text2 = text3 = text4 = "";
        if (remainDays < 0) {
            text1 = "您的" + productName;
            text2 = text2 + "还有";
            text3 = text3 + Math.abs(remainDays);
            text4 = text4 + "这些产品\n让旅程更轻松～";
        } else if (remainDays >= 0) {
            text1 = "今天是您" + productName;
            text2 = text2 + "第";
            text3 = text3 + Math.abs(remainDays);
            text4 = text4 + "快来玩转\n当地吧～";
        }
        textView1.setText(text1);
        textView2.setText(text2);
        textView3.setText(text3);
        textView4.setText(text4);
        viewList.add(view);
        view.setOnClickListener(xResourceLoader.createClickListener(info, isLastView, 2));
    }

    @Override
    public void setFreeSingleMachine(final XDiyDetail info, final List<View> viewList, final boolean isLastView) {
        View view = inflater.inflate(1677918377, null);
        final TextView textView1 = (TextView) view.findViewById(1678050053);
        final LinearLayout hiddenTextView = (LinearLayout) view.findViewById(1678050139);
        final TextView measureTextView = (TextView) view.findViewById(1678050140);
        TextView textView3 = (TextView) view.findViewById(1678050055);
        TextView textView2 = (TextView) view.findViewById(1678050054);
        // The title needs the measuring view's width, which is known only after layout. A one-shot
        // global layout listener removes itself, builds the title for that width less 50 dp and
        // hides the measuring block.
        measureTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measureTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int characterInLine = measureTextView.getWidth();
                String text1 = DiyTextUtil.buildTitle(host, info, characterInLine - CommonUtil.dip2px(host, 50));
                textView1.setText(text1);
                hiddenTextView.setVisibility(View.GONE);
            }
        });

        int remainDays = info.DiyOrderInfo.getRemainDays();
        // Same sign rule as the other page: 0 or more gives "第" and a negative value gives "还有",
        // each with the absolute day count.
        textView2.setText(remainDays >= 0 ? "第" : "还有");
        textView3.setText(Math.abs(remainDays) + "");
        viewList.add(view);
        view.setOnClickListener(xResourceLoader.createClickListener(info, isLastView, 1));
    }


    /**
     * Creates the click handler for banner slot captial: it logs the slot's link and image, then
     * opens the formatted link with the city suffix. Each slot has its own try block, so a missing
     * banner only prints a stack trace.
     */
    private View.OnClickListener createAdClickListener(final int captial, final ArrayList<SementInfo> banners) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city suffix is built at click time, so it follows the current city even if
                // the banner was drawn for another one.
                String salecityAndScity = "&salecity=" + CurrentCityManager.getSaleCityId() + "&scity=" + CurrentCityManager.getDepartureCityId() +
                        "&dcitynm=" + CurrentCityManager.getDepartureCityName();
                Map<String, Object> map = new HashMap<>();
                CommonUtil.addCommonParams(map);
                map.put("pagecode", "vac_home");
                map.put("pagebu", "vac_home");
                map.put("pagetab", "vac");
                switch (captial) {
                    case 1:
                        try {
                            map.put("url", banners.get(0).getLinkUrl());
                            map.put("imgUrl", banners.get(0).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_1", map);
                            String url = UrlUtil.formatUrl(banners.get(0).getLinkUrl(), saleCityId) + salecityAndScity;
                            CtripH5Manager.openUrl(host, url, null);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            map.put("url", banners.get(1).getLinkUrl());
                            map.put("imgUrl", banners.get(1).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_2", map);
                            String url = UrlUtil.formatUrl(banners.get(1).getLinkUrl(), saleCityId) + salecityAndScity;
                            CtripH5Manager.openUrl(host, url, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            map.put("url", banners.get(2).getLinkUrl());
                            map.put("imgUrl", banners.get(2).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_3", map);
                            String url = UrlUtil.formatUrl(banners.get(2).getLinkUrl(), saleCityId) + salecityAndScity;
                            CtripH5Manager.openUrl(host, url, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            map.put("url", banners.get(4).getLinkUrl());
                            map.put("imgUrl", banners.get(4).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_5", map);
                            String url = UrlUtil.formatUrl(banners.get(4).getLinkUrl(), saleCityId) + salecityAndScity;
                            CtripH5Manager.openUrl(host, url, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try {
                            map.put("url", banners.get(5).getLinkUrl());
                            map.put("imgUrl", banners.get(5).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_6", map);
                            String url = UrlUtil.formatUrl(banners.get(5).getLinkUrl(), saleCityId) + salecityAndScity;
                            CtripH5Manager.openUrl(host, url, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * "location" is the tag that failure() gives its dialog. The positive button opens the city
     * picker with request 10000, which onActivityResult handles.
     */
    @Override
    public void onPositiveBtnClick(String action) {

        if (action.equals("location")) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("sourcefrom", "vac");
            TourRouter.openPageForResult(host, null, extras, 10000, this);
        }

    }

    @Override
    public void onNegtiveBtnClick(String action) {

    }

    /**
     * Stores the coordinates as strings for loadHandLines, takes the sale city from the located
     * result and the departure city from CurrentCityManager, then, on the UI thread, shows the
     * located name and forces every section to reload. A failure while reading the ids is printed,
     * and the reloads still run.
     */
    @Override
    public void success(final LocationCityResponseModel cityResponseModel, final double latitude, final double longitude, boolean cached) {
        cacheManager.putString(CacheKeys.LATITUDE, "" + latitude);
        cacheManager.putString(CacheKeys.LONGITUDE, "" + longitude);
        try {
            saleCityId = cityResponseModel.getSaleCityId();
            departureCityId = CurrentCityManager.getDepartureCityId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        host.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setDepartcityName(departCityView, cityResponseModel.getDepartureCityName());
                loadDestinationTabs(false, true);
                loadHandTabs(false, true, false);
                loadEntries(false, true);
                loadAdvertisement(false, true);
                refreshSecurityView();
                showGuaranteeDialog();
            }
        });
    }


    /**
     * Shows a toast and a dialog tagged "location" whose positive button leads to the city picker.
     * A failure to show the dialog is ignored, which leaves only the toast.
     */
    @Override
    public void failure(final CTLocation.CTLocationFailType type) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(host, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT).show();
                try {
                    CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "location")
                            .setDialogContext("定位失败，您可以通过在设置中开启定位服务，开启WIFI，以提高定位成功率；或选择城市查询")
                            .setPostiveText("选择城市")
                            .setNegativeText("知道了").creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), exchangeModel, VacationHomeFragment.this, null);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Each resume refreshes the message box and reloads the hand tabs unless the user is returning
     * from search. It reloads every section when the departure city changed since the last draw,
     * then updates the local tone entry and the safety blocks.
     */
    @Override
    public void onResume() {
        super.onResume();

        initMessageBox();
        saleCityId = CurrentCityManager.getSaleCityId();
        // SEARCH_CLICKED is read and then reset to "NO", so the skip covers only the first resume
        // after a search.
        String searchType = cacheManager.getStringOrDefault(CacheKeys.SEARCH_CLICKED, "NO");
        if (searchType.equals("NO")) {
            loadHandTabs(false, true, false);
        }
        cacheManager.putString(CacheKeys.SEARCH_CLICKED, "NO");
        int currentDepartCityId = CurrentCityManager.getDepartureCityId();
        // Comparing with the last drawn city keeps a resume without a city change from refetching
        // every section.
        if (departureCityId != currentDepartCityId) {
            departureCityId = currentDepartCityId;
            setDepartcityName(departCityView, CurrentCityManager.getDepartureCityName());

            loadDestinationTabs(false, true);
            loadHandTabs(false, true, false);
            loadEntries(false, true);
            loadAdvertisement(false, true);
        }
        currentCity = CurrentCityManager.getCurrentCity();
        // The local tone entry replaces the city layout only when the city is configured for it
        // and the feature is on. Its exposure is logged once per fragment instance through
        // localToneShown.
        if (currentCity.isInLocalToneConfig(host) && LocalToneUtil.isLocalToneOpen()) {
            localToneView.setVisibility(View.VISIBLE);
            ((TextView) localToneView.findViewById(1678049502)).setText(currentCity.getDepartureCityName());
            cityLayout.setVisibility(View.GONE);

            if (!localToneShown) {
                LocalToneUtil.logLocalToneExpose(TourCacheManager.getInstance(host), currentCity.getDepartureCityName());
                localToneShown = true;
            }
        } else {
            localToneView.setVisibility(View.GONE);
            cityLayout.setVisibility(View.VISIBLE);
        }
        refreshSecurityView();
    }

    /**
     * Request 10000 comes from the city picker. When the result reports a change, the local tone
     * entry, the safety blocks and the guarantee dialog follow the new city; then, changed or not,
     * every section and the X resources reload for the current city.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10000 == requestCode) {
            if (data != null && data.getBooleanExtra("cityChange", false)) {
                CurrentCityModel model = CurrentCityManager.getCurrentCity();
                if (model.isInLocalToneConfig(host)) {
                    localToneView.setVisibility(View.VISIBLE);
                    ((TextView) localToneView.findViewById(1678049502)).setText(model.getDepartureCityName());
                    cityLayout.setVisibility(View.GONE);
                    LocalToneUtil.logLocalToneExpose(TourCacheManager.getInstance(host), model.getDepartureCityName());
                } else {
                    localToneView.setVisibility(View.GONE);
                    cityLayout.setVisibility(View.VISIBLE);
                }
                refreshSecurityView();
                showGuaranteeDialog();
            }
            saleCityId = CurrentCityManager.getSaleCityId();
            departureCityId = CurrentCityManager.getDepartureCityId();
            setDepartcityName(departCityView, CurrentCityManager.getDepartureCityName());
            loadDestinationTabs(false, true);
            loadHandTabs(false, true, false);
            loadEntries(false, true);
            loadAdvertisement(false, true);
            xResourceLoader.loadData(false, CurrentCityManager.getSaleCityId());
        }
    }

    /**
     * Releases what the fragment started or registered: the pending locating request, the scroll
     * exposure listener and the ad web view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationRequest != null) {
            CTLocationManager.getInstance(host).cancelLocating(locationRequest);
        }
        if (scrollView != null && scrollView.getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        if (adView != null) {
            adView.destroy();
        }
    }


    /**
     * Hides the advisor entry for guests. For members it shows only when the advisor switch is on
     * and an advisor is cached for this user. Either way the entry row is updated afterwards.
     */
    private void refreshAdvisorVisibility() {
        AdvisorInfo advisorInfo = (AdvisorInfo) cacheManager.getObject(CacheKeys.ADVISOR_INFO + User.getUserID());
        try {
            if (!CtripLoginManager.isMemberLogin()) {
                advisorLayout.setVisibility(View.GONE);
            } else if (cacheManager.getBoolean(CacheKeys.ADVISOR_SWITCH, Boolean.FALSE) && CtripLoginManager.isMemberLogin() && advisorInfo != null) {
                advisorLayout.setVisibility(View.VISIBLE);
            } else {
                advisorLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        updateEntryVisibility();
    }

    /**
     * For members with the switch on, shows the cached advisor, requests a fresh one, caches it or
     * removes the stale entry, and redraws on the UI thread; otherwise only the visibility is
     * recomputed.
     */
    private void loadAdvisor() {
        if (cacheManager.getBoolean(CacheKeys.ADVISOR_SWITCH, Boolean.FALSE) && CtripLoginManager.isMemberLogin()) {
            try {
                AdvisorInfo advisorInfo = (AdvisorInfo) cacheManager.getObject(CacheKeys.ADVISOR_INFO + User.getUserID());
                if (advisorInfo != null) {
                    showAdvisor(advisorInfo);
                }
                AdvisorSender.create().send(new DataCallback<AdvisorInfo>() {
                    @Override
                    public void onResult(boolean hasData, final AdvisorInfo advisor) {
                        if (hasData && advisor != null) {
                            cacheManager.putObject(CacheKeys.ADVISOR_INFO + User.getUserID(), advisor);
                        } else {//如果没有，则清除缓存
                            cacheManager.remove(CacheKeys.ADVISOR_INFO + User.getUserID());
                        }
                        // With no data the cache entry was just removed, so
                        // refreshAdvisorVisibility, which runs at the end of showAdvisor, hides
                        // the entry.
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAdvisor(advisor);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                LogUtil.e("推荐顾问接口调用异常异常", e.getMessage());
            }
        } else {
            refreshAdvisorVisibility();
        }
    }

    /**
     * Fills the title, name and avatar for an advisor with an id while the switch is on, and logs
     * the exposure on the first show only. Exceptions are swallowed. refreshAdvisorVisibility runs
     * last and decides the final visibility from login state and the cache.
     */
    private void showAdvisor(final AdvisorInfo advisor) {
        try {
            if (cacheManager.getBoolean(CacheKeys.ADVISOR_SWITCH, Boolean.FALSE) && advisor != null && advisor.getAdvisorId() != null) {
                advisorLayout.setVisibility(View.VISIBLE);
                advisorTitleView.setText("我的顾问");
                advisorNameView.setText(advisor.getNickName() != null ? advisor.getNickName() : "");
                advisorAvatarView.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoaderHelper.displaySmallImage(advisorAvatarView, advisor.getLogoImgUrl());
                    }
                });
                if (advisorExposeCount == 1) {
                    Map hashmap = new HashMap();
                    hashmap.put("content", "我的顾问");
                    CtripActionLogUtil.logCode("c_vac_home_ta_expo", hashmap);
                    advisorExposeCount++;
                }

            }
        } catch (Exception e) {

        }
        refreshAdvisorVisibility();
    }

    /**
     * Shows the micro group entry at once when a URL is cached, then asks the server. An invited
     * user keeps the entry, gets the new URL cached per user and triggers a one-time exposure log;
     * for anyone else the entry is hidden.
     */
    private void loadMicroGroup() {
        try {

            if (cacheManager.getString(CacheKeys.MICRO_GROUP_URL + User.getUserID()) != null) {
                microGroupLayout.setVisibility(View.VISIBLE);
            }
            new MicroGroupSender().send(new DataCallback<Map>() {
                @Override
                public void onResult(final boolean hasData, final Map map) {
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hasData && map != null && (Boolean) map.get("IsInvited")) {
                                microGroupLayout.setVisibility(View.VISIBLE);
                                cacheManager.putString(CacheKeys.MICRO_GROUP_URL + User.getUserID(), (String) map.get("RedirectUrl"));
                                if (microGroupExposeCount == 1) {
                                    Map map1 = new HashMap();
                                    CommonUtil.addCommonParams(map1);
                                    map1.put("pagecode", "vac_home");
                                    map1.put("pagebu", "vac_home");
                                    map1.put("pagetab", "vac");
                                    map1.put("uid", User.getUserID());
                                    map1.put("url", map.get("RedirectUrl"));
                                    CtripActionLogUtil.logCode("c_vac_home_microgroup_expose", map1);
                                    microGroupExposeCount++;
                                }
                            } else {
                                microGroupLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Runs inside the callback, but updateEntryVisibility also goes through
                    // runOnUiThread after the runnable above, so it sees the updated visibility.
                    updateEntryVisibility();
                }
            });
        } catch (Exception e) {
            LogUtil.e("微领队接口调用异常", e.getMessage());
        }
    }

    /**
     * Hides the entry row when neither entry is visible. Otherwise child 3 of both entries is made
     * invisible and shown again only on an entry that appears alone: a visible micro group with
     * the advisor gone shows the micro group's child 3, and when both are visible both stay
     * hidden.
     */
    private void updateEntryVisibility() {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (microGroupLayout.getVisibility() != View.VISIBLE && advisorLayout.getVisibility() != View.VISIBLE) {//若同时为0 则隐藏
                    rootView.findViewById(1678050080).setVisibility(View.GONE);
                } else {
                    //两个tab都能显示时，有一个需要折断。
                    rootView.findViewById(1678050080).setVisibility(View.VISIBLE);
                    advisorLayout.getChildAt(3).setVisibility(View.INVISIBLE);
                    microGroupLayout.getChildAt(3).setVisibility(View.INVISIBLE);
                    if (microGroupLayout.getVisibility() == View.VISIBLE && advisorLayout.getVisibility() == View.GONE) {
                        microGroupLayout.getChildAt(3).setVisibility(View.VISIBLE);
                    } else if (microGroupLayout.getVisibility() == View.GONE && advisorLayout.getVisibility() == View.VISIBLE) {
                        advisorLayout.getChildAt(3).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Public reload of the micro group and advisor entries.
     */
    public void refreshThreeBody() {
        loadMicroGroup();
        loadAdvisor();
    }

    /**
     * Each debug button is added as the last child of the activity content, so it draws above the
     * page. The three buttons differ in their first margin: screen height less 315, 270 or 225 dp.
     */
    private void addRNDebugButton() {
        ViewGroup viewGroup = (ViewGroup) host.getWindow().findViewById(android.R.id.content);
        CtripFloatDebugView btnDebug = new CtripFloatDebugView(host, 1677852974);
        btnDebug.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(315), DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        viewGroup.addView(btnDebug, viewGroup.getChildCount());
        btnDebug.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
            @Override
            public void onOpen() {
                CtripH5Manager.openUrl(host, "http://203.0.113.12:5389/index.android.bundle?CRNModuleName=CTTourApp&CRNType=1&initialPage=QuickLanguagePage", null);
            }
        });
    }

    private void addTestRobotButton() {
        ViewGroup viewGroup = (ViewGroup) host.getWindow().findViewById(android.R.id.content);
        CtripFloatDebugView btnDebug = new CtripFloatDebugView(host, 1677852898);
        btnDebug.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(225), DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        viewGroup.addView(btnDebug, viewGroup.getChildCount());
        btnDebug.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
            @Override
            public void onOpen() {
                Intent intent = new Intent(VacationHomeFragment.this.getActivity(), TestRobotActivity.class);
                VacationHomeFragment.this.getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Opens the map page for members; guests are first sent to login with request code 38930.
     */
    private void addMapDebugButton() {
        ViewGroup viewGroup = (ViewGroup) host.getWindow().findViewById(android.R.id.content);
        CtripFloatDebugView btnDebug = new CtripFloatDebugView(host, 1677852943);
        btnDebug.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(270), DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        viewGroup.addView(btnDebug, viewGroup.getChildCount());
        btnDebug.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {

            @Override
            public void onOpen() {
                if (!CtripLoginManager.isMemberLogin()) {
                    CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(3, "map_btn_test");
                    builder.setShowMemberOrNot(false);
                    CtripLoginManager.goLogin(builder.creat(), host, 38930);
                } else {
                    Intent intent = new Intent(host, VacationMapActivity.class);
                    host.startActivity(intent);
                }

            }
        });
    }

}
