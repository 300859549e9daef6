/*
 * Builds and runs the group-travel home screen: it inflates one root layout, then fills a set of
 * sections (hot-word tags, an 8-item destination grid, a special-sell banner, a 4-product deal
 * grid, a two-tab guess-you-like pager, an H5 ad, and floating helper and leader windows). Each
 * loadX method first shows whatever the DB cache holds, then asks a sender for fresh data, writes
 * the result back to the cache and re-renders on the UI thread. Views that should be reported when
 * seen carry a tag map with a "name" key and sit in exposureViews; whenever scrolling stops, every
 * visible one is reported and its name blanked, so each tag map is reported once. A departure-city
 * change, a location result or the network-retry button clears that set and reloads every section
 * with a forced request, skipping the cache. Location, the ad view and both popup windows are
 * released in onDestroy.
 */
package ctrip.android.tour.grouptravel;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationManager;
import ctrip.android.tour.R;
import ctrip.android.tour.business.CTTourBaseFragment;
import ctrip.android.tour.business.TourEventBusModelResult;
import ctrip.android.tour.business.component.CTTourNavBarView;
import ctrip.android.tour.business.component.CTTourSearchBoxView;
import ctrip.android.tour.business.component.MyScrollView;
import ctrip.android.tour.business.component.ScrollableIndicator;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.config.TourDynamicConfigModel;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.plugin.PlayOverseaLinkManager;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.grouptravel.adapter.GroupTravelHomeAdapter;
import ctrip.android.tour.grouptravel.adapter.ListPagerAdapter;
import ctrip.android.tour.grouptravel.component.CustomViewPager;
import ctrip.android.tour.grouptravel.model.CategoryInfoType;
import ctrip.android.tour.grouptravel.model.DestinationListInfo;
import ctrip.android.tour.grouptravel.model.GroupInfoType;
import ctrip.android.tour.grouptravel.model.GuessLikeList;
import ctrip.android.tour.grouptravel.model.ProductInfoType;
import ctrip.android.tour.grouptravel.model.ProductTagInfo;
import ctrip.android.tour.grouptravel.model.SpecialSellGridInfo;
import ctrip.android.tour.grouptravel.model.SpecialSellInfo;
import ctrip.android.tour.grouptravel.model.TopTripTypeInfo;
import ctrip.android.tour.grouptravel.sender.CategoryGuessSender;
import ctrip.android.tour.grouptravel.sender.DestinationListSender;
import ctrip.android.tour.grouptravel.sender.LeaderJudgeSender;
import ctrip.android.tour.grouptravel.sender.SpecialSellBannerSender;
import ctrip.android.tour.grouptravel.sender.SpecialSellGridSender;
import ctrip.android.tour.grouptravel.sender.TopTripTypeSender;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.Const;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.TourWakeUpCodeTraceManager;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationhome.HomePopupAd;
import ctrip.android.tour.vacationhome.VacationHomeLogger;
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;
import ctrip.android.tour.vacationhome.sender.SearchDefaultCopySender;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.ui.advertisement.H5AdView;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.ubt.CtripActionLogUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the location result through success/failure after initViews calls
 * LocationManager.startLocating with this fragment as the callback; both callbacks hop to the UI
 * thread before touching views.
 */
public class GroupTravelFragment extends CTTourBaseFragment implements LocationManager.LocationCallBack {

    public static final String HOME_ACTIVITY_NAME = "home/GET_HOME_CLASSNAME";
    private View rootView;
    // 上下文对象
    private GroupTravelActivity activity;
    /**
     * Stored by onCreateView and reused by addAdGridRow, createGuessPage and buildProductList, so
     * none of those may run before onCreateView has set it.
     */
    private LayoutInflater inflater;
    // 用于缓存
    private CTTourDBCacheUtil dbCache;
    // 字体
    private Typeface typeface;
    // 当前城市信息
    private CurrentCityModel currentCity;
    private CTTourSearchBoxView searchBox;
    private CTTourNavBarView navBar;
    private CtripMessageBox messageBox;
    // 售卖城市Id
    private int saleCityId = 2;
    // 出发城市id
    private int departureCityId = 2;
    // 出现曝光数据的集合
    private Set<View> exposureViews = new HashSet<>();
    // 滚动视图
    private MyScrollView scrollView;
    // 广告控件stub
    private ViewStub adStub;
    // 广告控件的参数
    private String adParams;
    // 广告控件H5
    private H5AdView adView;
    // 猜你喜欢viewpager.
    private CustomViewPager guessViewPager;
    // 6重保障
    private ImageView homeAssuranceImage;
    private PlayOverseaLinkManager playOverseaManager;
    // 猜你喜欢布局
    private LinearLayout guessLayout;
    /**
     * Only non-null when initViews started locating because no city had been chosen; onDestroy
     * uses it to cancel that request.
     */
    private Object locatingToken = null;
    
    // 当前猜你喜欢所在的页（用于埋点）
    private int currentGuessPage = 0;
    // 团队助手浮窗
    private PopupWindow teamHelperWindow;
    // 领队浮窗
    private PopupWindow leaderWindow;
    // 猜你喜欢翻页监听
    private ViewPager.OnPageChangeListener guessPageListener;

    // 领队浮标是否已曝光
    boolean hasLeaderExposed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 加载布局文件，初始化控件，设置UI,添加监听器等
    @RequiresApi(api = 21)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // The cast assumes the host is a GroupTravelActivity; any other host throws a
        // ClassCastException here.
        activity = (GroupTravelActivity) getActivity();
        // rootView is built only once; when the fragment's view is recreated the cached root is
        // returned without running initViews again. If there is no activity yet, rootView stays
        // null and null is returned.
        if (rootView == null && activity != null) {
            rootView = inflater.inflate(R.layout.ctrip_tour_group_travel, container, false);
            initViews();
        }
        // Runs on every onCreateView call, including those that reuse the cached root.
        HomePopupAd.showHomePopup(activity);
        return rootView;
    }

    @Override
    public void success(final LocationCityResponseModel model) {
        try {
            saleCityId = model.getSaleCityId();
            exposureViews.clear();
            // 出发城市变化时刷新海外玩乐入口
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only when the manager's departure id differs from the remembered one is the
                    // play-oversea entry refreshed, so a location result for the same city leaves
                    // it alone.
                    int departureCityWyId = CurrentCityManager.getDepartureCityId();
                    if (departureCityId != departureCityWyId ) {
                        departureCityId = departureCityWyId;
                        if(playOverseaManager!=null)
                            playOverseaManager.controlIsShowPlayOversea("跟团游主页",(LinearLayout) rootView.findViewById(R.id.tour_layout_play_oversea));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 按定位到的出发城市重新加载
        activity.runOnUiThread(new Runnable() {

            @RequiresApi(api = 21)

            @Override
            public void run() {
                // Everything is reloaded with the cache flag off and a forced request, so data
                // cached for the previous city is not flashed before the new city's data arrives.
                setDepartureLabel(searchBox, model.getDepartureCityName());

                // 监听滚动视图
                initScrollListener();

                // 加载产品标签
                loadGroupTravelTags(false, true);

                // 加载 8 宫格
                loadGrid8(false, true);

                // 加载特卖汇
                loadSpecialSell(false, true);

                loadAdGrid4(false, true);

                // 猜你喜欢
                loadGuessLike(false, true);

                // 重新登记6重保障入口的曝光
                Map<String, Object> map = new HashMap<>();
                // exposureViews was just cleared and the old tag's name may already be blanked by
                // a report, so a fresh tag map is installed and the image registered again to
                // allow one new exposure for the new city.
                map.put("name", "6重保障入口曝光");
                homeAssuranceImage.setTag(map);
                exposureViews.add(homeAssuranceImage);
            }
        });
    }

    @Override
    public void failure(CTLocation.CTLocationFailType failType) {
        // 定位失败
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CtripActionLogUtil.logCode("c_grp_home_locatefail");
                Toast.makeText(activity, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化UI控件
     */
    private void initViews() {
        // The order matters: dbCache and currentCity must be set before any load method runs, and
        // searchBox must be found before setDepartureLabel and loadSearchDefaultCopy use it.
        dbCache = CTTourDBCacheUtil.Companion.getInstance();
        currentCity = CurrentCityManager.getCurrentCityModel();
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ct_font_tour.ttf");

        // 搜索框
        searchBox = (CTTourSearchBoxView) rootView.findViewById(R.id.search_box);

        // 出发城市赋值
        String departureCityName = CurrentCityManager.getDepartureCityName();
        setDepartureLabel(searchBox, departureCityName);

        // 点击出发城市跳转到城市列表
        searchBox.setDepartureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("sourcefrom", "grp");
                PageSkipController.skipDepartureCityPage(activity, null, extra, TourEventBusModelResult.Companion.getGroupHome(), GroupTravelFragment.this);

                // 点击搜索框上的“选出发地”
                Map<String, Object> map = new HashMap<>();
                CommonUtil.setBasicStatistics(map);
                map.put("pagecode", "grp_home");
                map.put("uid", User.getUserID());
                CtripActionLogUtil.logCode("c_grp_home_selectcity", map);
            }
        });

        // 目的地控件
        searchBox.setDestinationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("searchType", "tour");
                extra.put("identifier", "1");
                PageSkipController.skipDestinationPage(getActivity(), null, extra, null);
            }
        });

        // 判断是否已经选择城市
        if (!CacheManager.isChoosedCity()) {
            loadGroupTravelTags(true, false);
            loadGrid8(true, false);
            loadSpecialSell(true, false);
            loadAdGrid4(true, false);
            // 猜你喜欢
            loadGuessLike(true, false);
            // 开始定位
            locatingToken = LocationManager.startLocating(TourPageEnum.GroupTravel, activity, this, this);

        } else {
            // A city is already chosen: show cached content at once and refresh every section from
            // the network in the same pass.
            loadGroupTravelTags(true, true);
            loadGrid8(true, true);
            loadSpecialSell(true, true);
            loadAdGrid4(true, true);
            // 猜你喜欢
            loadGuessLike(true, true);
        }

        homeAssuranceImage = (ImageView) rootView.findViewById(R.id.iv_groupHome_six_sure);

        // 给6重保障设置图片
        if (TourDynamicConfigModel.getInstance().homeAssuranceImageUrl != null) {
            CTTourImageLoader.displayImage(TourDynamicConfigModel.getInstance().homeAssuranceImageUrl, homeAssuranceImage);
        }

        // Registers the assurance image for exposure; its tag name matches the dedicated branch in
        // reportExposure.
        Map<String, Object> map = new HashMap<>();
        map.put("name", "6重保障入口曝光");
        homeAssuranceImage.setTag(map);
        exposureViews.add(homeAssuranceImage);

        // 跳转到6重保障页面
        homeAssuranceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripH5Manager.openUrl(activity, TourDynamicConfigModel.getInstance().homeAssuranceLinkUrl, null);

                // 6重保障入口点击
                Map<String, Object> map = new HashMap<>();
                CommonUtil.setBasicStatistics(map);
                map.put("pagecode", "grp_home");
                map.put("uid", User.getUserID());
                CtripActionLogUtil.logCode("c_pkg_home_security", map);
            }
        });

        // 初始化导航栏
        navBar = (CTTourNavBarView) rootView.findViewById(R.id.navBar);
        // The message box is taken from the nav bar, so navBar must be found first; onResume calls
        // refresh on it and relies on this having run.
        messageBox = navBar.getmMessageBox();
        messageBox.initBox(activity, CtripMessageBox.MessageBoxType.More, "Vacation", null, null);
        bindNavBarActions(navBar);


        // 监听滚动视图
        initScrollListener();
        showTeamHelperFloat();
        initAdView();
        setupLeaderEntry();
        // 加载搜索框默认文案
        loadSearchDefaultCopy(true, true);
        // Runs after all loads have been started, so on a device with no network it can hide the
        // category and main content that the cached data just filled.
        showNetworkError();
        // The first exposure pass is delayed 1500 ms so cached and quickly returned sections are
        // laid out before visibility is measured; it reports cards on guess page 0 because no page
        // change has happened yet.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkExposureMaidian();
                reportGuessLikeExposure(0);
            }
        }, 1500);

        // Created last, which is why success and onResume check it for null before use.
        playOverseaManager = new PlayOverseaLinkManager(activity);
    }

    /**
     * 导航栏右侧按钮打开跟团游客服机器人
     *
     * @param navBar
     */
    private void bindNavBarActions(final CTTourNavBarView navBar) {
        if (navBar != null) {
            navBar.getmRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGroupChatRobot();
                }
            });
        }
    }

    /**
     * The robot parameters are written to storage under the "tour" domain and the
     * TOUR_GROUPCHAT_ROBOT key before the page is opened; the current time in milliseconds is
     * appended to the page URL so each opening uses a distinct URL. A JSONException from building
     * the object only prints a stack trace and nothing is opened.
     */
    private void openGroupChatRobot() {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("IMCode", getImCode());
            jObject.put("pageId", "grp_home");
            jObject.put("isPreSale", "1");
            CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", jObject.toString(), -1L);
            CtripH5Manager.openUrl(activity, "ctrip://wireless/tour_groupchat_robot?timestamp=" + System.currentTimeMillis(), null);

            VacationHomeLogger.logAroundTripAdviser();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fixed code that openGroupChatRobot puts under the IMCode key.
     */
    private String getImCode() {
        return "01000800"; // IMCode
    }

    @Override
    public void onResume() {
        super.onResume();
        showLeaderFloat();
        messageBox.refresh();
        setDepartureLabel(searchBox, CurrentCityManager.getDepartureCityName());
        departureCityId = CurrentCityManager.getDepartureCityId();
        if(playOverseaManager!=null)
            playOverseaManager.controlIsShowPlayOversea("跟团游主页",(LinearLayout) rootView.findViewById(R.id.ll_play_oversea));
    }

    /**
     * 初始化滚动视图的监听器
     */
    private void initScrollListener() {
        // Re-reads both city ids from CurrentCityManager and attaches the scroll listeners; it is
        // called again after each reload, and setOnTouchListener replaces the previous touch
        // listener rather than adding one.
        saleCityId = CurrentCityManager.getSaleCityId();
        departureCityId = CurrentCityManager.getDepartureCityId();
        scrollView = (MyScrollView) rootView.findViewById(R.id.sv_common_list);
        // 设置监听器，监听滑动，滑动停止
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger release or cancel it starts MyScrollView's scroller task; returning
                // false leaves the event to the scroll view so scrolling itself is unaffected.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    scrollView.startScrollerTask();
                return false;
            }
        });
        scrollView.setOnScrollStoppedListener(new MyScrollView.OnScrollStoppedListener() {
            @Override
            public void onScrollStopped() {
                // Each time scrolling stops, the tagged section views and the cards on the
                // currently selected guess page are checked for visibility.
                checkExposureMaidian();
                reportGuessLikeExposure(currentGuessPage);
            }
        });
    }

    /**
     * getLocalVisibleRect writes each view's own visible area into rect and returns whether any
     * part is on screen, so the hit rect set beforehand is overwritten on the first call. An
     * exception stops the loop and is printed; views not yet checked wait for the next scroll
     * stop.
     */
    public void checkExposureMaidian() {
        Rect rect = new Rect();
        scrollView.getHitRect(rect);
        try {
            for (View v : exposureViews) {
                if (v.getLocalVisibleRect(rect)) {
                    reportExposure(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报曝光
     *
     * @param view
     */
    private void reportExposure(View view) {
        // Looks up the view's tag map and logs an event chosen by its "name"; every matched branch
        // then sets the name to "", so the same tag map can never be reported twice. Unknown or
        // blank names do nothing. For example a tag named with suffix 2 from addAdGridRow logs the
        // deals-list exposure with pos 2 and that item's pkgid.
        Map<String, Object> map = (Map<String, Object>) view.getTag();
        if (map != null) {
            String ground = (String) map.get("name");
            // The four deal branches differ only in pos, which equals the numeric suffix that
            // addAdGridRow put into the name (row * 2 for the left item, row * 2 + 1 for the right
            // one).
            if ("特卖汇产品曝光0".equals(ground)) {
                // 特卖汇产品曝光0
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 0);
                CtripActionLogUtil.logCode("c_grp_home_dealsList_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("特卖汇产品曝光1".equals(ground)) {
                // 特卖汇产品曝光1
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 1);
                CtripActionLogUtil.logCode("c_grp_home_dealsList_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("特卖汇产品曝光2".equals(ground)) {
                // 特卖汇产品曝光2
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 2);
                CtripActionLogUtil.logCode("c_grp_home_dealsList_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("特卖汇产品曝光3".equals(ground)) {
                // 特卖汇产品曝光3
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 3);
                CtripActionLogUtil.logCode("c_grp_home_dealsList_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("出境跟团游产品曝光0".equals(ground)) {
                // 出境跟团游产品曝光0
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 0);
                CtripActionLogUtil.logCode("c_grp_home_overseaspkg_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("出境跟团游产品曝光1".equals(ground)) {
                // 出境跟团游产品曝光1
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 1);
                CtripActionLogUtil.logCode("c_grp_home_overseaspkg_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("出境跟团游产品曝光2".equals(ground)) {
                // 出境跟团游产品曝光2
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 2);
                CtripActionLogUtil.logCode("c_grp_home_overseaspkg_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("国内跟团游产品曝光0".equals(ground)) {
                // 国内跟团游产品曝光0
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 0);
                CtripActionLogUtil.logCode("c_grp_home_domesticpkg_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("国内跟团游产品曝光1".equals(ground)) {
                // 国内跟团游产品曝光1
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 1);
                CtripActionLogUtil.logCode("c_grp_home_domesticpkg_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("国内跟团游产品曝光2".equals(ground)) {
                // 国内跟团游产品曝光2
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 2);
                CtripActionLogUtil.logCode("c_grp_home_domesticpkg_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("周边跟团游产品曝光0".equals(ground)) {
                // 周边跟团游产品曝光0
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 0);
                CtripActionLogUtil.logCode("c_grp_home_aroundcpkg_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("周边跟团游产品曝光1".equals(ground)) {
                // 周边跟团游产品曝光1
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 1);
                CtripActionLogUtil.logCode("c_grp_home_aroundcpkg_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("周边跟团游产品曝光2".equals(ground)) {
                // 周边跟团游产品曝光2
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                dealsMap.put("pkgid", map.get("pkgid"));
                dealsMap.put("pos", 2);
                CtripActionLogUtil.logCode("c_grp_home_aroundcpkg_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("6重保障入口曝光".equals(ground)) {
                // 6重保障曝光
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("uid", User.getUserID());
                CtripActionLogUtil.logCode("c_pkg_home_security_expose", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            } else if ("猜你喜欢整体曝光".equals(ground)) {
                // 猜你喜欢曝光
                Map<String, Object> dealsMap = new HashMap<>();
                CommonUtil.setBasicStatistics(dealsMap);
                dealsMap.put("pagecode", "grp_home");
                dealsMap.put("pagebu", "grp_home");
                dealsMap.put("pagetab", "grp");
                dealsMap.put("uid", User.getUserID());
                CtripActionLogUtil.logCode("c_grp_home_guess_expo", dealsMap);
                map.put("name", "");
                CTTourLogUtil.e("HSQ_GroupTravelFragment曝光埋点", ground);
            }
        }


    }


    /**
     * 加载搜索框默认文案
     */
    private void loadSearchDefaultCopy(boolean useCache, boolean requestNow) {
        // 默认文案的请求类型
        final int dynamicType = 2;
        // Shows the cached default text only when useCache is set and the text is non-empty, and
        // requests only on a cache miss or when requestNow is set. On success the result is cached
        // and applied on the UI thread; a null or empty text is still cached but leaves the search
        // box text as it was. initViews calls this once with both flags true.
        try {
            SearchDefaultCopyInfo copyModel = (SearchDefaultCopyInfo) dbCache.getAsObject(Const.index_searchDefaultCopyCacheKey,
                    SearchDefaultCopyInfo.class);

            if (useCache && copyModel != null) {
                if (copyModel.getDefaultCopyWriter() != null && copyModel.getDefaultCopyWriter().length() > 0) {
                    searchBox.setDestinationText(copyModel.getDefaultCopyWriter());
                }
            }
            // 进行网络请求
            if (copyModel == null || requestNow) {
                SearchDefaultCopySender.getInstance().loadDefaultCopy(new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, final Object object) {
                        if (isSuccess) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SearchDefaultCopyInfo copyModel = (SearchDefaultCopyInfo) object;
                                    dbCache.put(Const.index_searchDefaultCopyCacheKey, copyModel);
                                    if (copyModel != null && copyModel.getDefaultCopyWriter() != null && copyModel.getDefaultCopyWriter().length() > 0) {
                                        searchBox.setDestinationText(copyModel.getDefaultCopyWriter());
                                    }
                                }
                            });
                        } else {
                            // 异常
                            CTTourLogUtil.e("TAG", "Http 有误...");
                        }
                    }
                }, dynamicType);

            }
        } catch (Exception e) {
            CTTourLogUtil.e("初始化推荐产品异常", e.getMessage());
        }
    }

    // 加载分类标签
    private void loadGroupTravelTags(boolean isUseCache, boolean isForceRequest) {
        try {
            @SuppressWarnings("unchecked")
            List<TopTripTypeInfo> list = (List<TopTripTypeInfo>) dbCache.getAsObject(
                    Const.group_travel_initGroupTravelTags, TopTripTypeInfo.class);
            if (list != null && isUseCache) {
                showGroupTravelTags(list);
            }
            if (list == null || isForceRequest) {
                TopTripTypeSender topTripTypeSender = new TopTripTypeSender(CurrentCityManager.getDepartureCityId());
                topTripTypeSender.requestTopTripTypes(new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, Object object) {
                        if (isSuccess) {
                            @SuppressWarnings("unchecked")
                            final List<TopTripTypeInfo> topTrips = (List<TopTripTypeInfo>) object;
                            // The fresh list is cached on the callback's thread and only then
                            // rendered on the UI thread; a failed request leaves the current tags
                            // untouched.
                            dbCache.put(Const.group_travel_initGroupTravelTags, (Serializable) topTrips);
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showGroupTravelTags(topTrips);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            CTTourLogUtil.e("initGroupTravelTags()函数出现异常", e.getMessage());
        }
    }

    /**
     * loadGroupTravelTags 辅助函数
     *
     * @param lists
     */
    private void showGroupTravelTags(final List<TopTripTypeInfo> lists) {
        int count = lists.size();
        if (count > 0) {
            count = count <= 6 ? count : 6;
            // 显示在界面上，初始化布局中的控件
            LinearLayout categoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_groupHome_category);
            categoryLayout.setVisibility(View.VISIBLE);
            // 每个热词平分屏幕宽度
            int itemWidth = CommonUtil.getScreenWidth(activity) / count;

            // 先把数据清空，再添加至布局中
            categoryLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                TextView categtoryTextView = new TextView(activity);
                categtoryTextView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                categtoryTextView.setGravity(Gravity.CENTER);
                //设置热词文字
                final String text = lists.get(i).getValue();
                categtoryTextView.setText(text);
                //设置热词颜色
                categtoryTextView.setTextColor(0xFF333333);
                categtoryTextView.setMaxLines(1);
                categtoryTextView.setEllipsize(TextUtils.TruncateAt.END);
                //设置热词字体大小
                categtoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.4f);
                categtoryTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView mHotText = (TextView) v;
                        if (mHotText != null && !TextUtils.isEmpty(mHotText.getText())) {
                            String keyword = mHotText.getText().toString();
                            String cityName = CurrentCityManager.getDepartureCityName();
                            int curTabParam = CurrentCityManager.isInternal() ? 64 : 512;
                            // City name and keyword are encoded with Uri.encode so spaces and
                            // non-ASCII text survive as query values; sale and departure city ids
                            // are read at click time, so they follow any city change made after
                            // the tags were built.
                            StringBuilder searchUrl = new StringBuilder();
                            searchUrl.append("ctrip://wireless/tour_vacation_search")
                                    .append("?hide=1&searchtype=tour&curtab=" + curTabParam
                                            + "&salecity=" + CurrentCityManager.getSaleCityId()
                                            + "&scity=" + CurrentCityManager.getDepartureCityId()
                                            + "&dcitynm=" + android.net.Uri.encode(cityName) + "&kwd=" + android.net.Uri.encode(keyword));
                            CtripH5Manager.openUrl(activity, searchUrl.toString(), null);

                            // 埋点，点击热词搜索
                            Map<String, Object> map = new HashMap<>();
                            CommonUtil.setBasicStatistics(map);
                            map.put("pagecode", "grp_home");
                            map.put("module", "热词搜索");
                            map.put("kwd", text);
                            map.put("uid", User.getUserID());
                            CtripActionLogUtil.logCode("c_grp_home_search_hotclick", map);
                        }
                    }
                });
                categoryLayout.addView(categtoryTextView);
            }
        }
    }

    /**
     * Both grid rows are hidden at the start of every call; this method never makes them visible
     * again itself, it only hands the layouts and grids to each GroupTravelHomeAdapter it creates.
     */
    private void loadGrid8(boolean useCache, boolean requestNow) {
        try {
            final GridView firstGrid = (GridView) rootView.findViewById(R.id.grid_groupHome_first_4);
            final GridView secondGrid = (GridView) rootView.findViewById(R.id.grid_groupHome_last_4);
            final LinearLayout firstLayout = (LinearLayout) rootView.findViewById(R.id.ll_groupHome_first_4);
            final LinearLayout secondLayout = (LinearLayout) rootView.findViewById(R.id.ll_groupHome_last_4);
            
            if(firstLayout.getVisibility()==View.VISIBLE){
                firstLayout.setVisibility(View.GONE);
            }
            if(secondLayout.getVisibility()==View.VISIBLE){
                secondLayout.setVisibility(View.GONE);
            }
            firstGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            secondGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

            // 从缓存中读将缓存的值读出来，直接显示在界面上
            @SuppressWarnings("unchecked")
            List<DestinationListInfo> DestList = (List<DestinationListInfo>) dbCache.getAsObject(
                    Const.group_travel_init_8_grid, DestinationListInfo.class);

            // The wake-up and page-performance traces are logged on every call, including the
            // reloads after a city change.
            WakeupTraceLogger.INSTANCE.logWakeupFinal();
            if (activity instanceof GroupTravelActivity) {
                TourWakeUpCodeTraceManager.INSTANCE.logMarketPagePerformance(activity.getCode());
            }

            // The first row needs at least 4 cached items and the second at least 8: with 6 cached
            // items only the first grid gets a new adapter and the second keeps whatever adapter
            // it had. With no cache at all both grids get adapters built with the loading flag and
            // no list.
            if (useCache) {
                if (DestList != null) {
                    if (DestList.size() >= 4) {
                        firstGrid.setAdapter(new GroupTravelHomeAdapter(1, false, activity, firstLayout, secondLayout, firstGrid, secondGrid, DestList));
                    }
                        
                    if (DestList.size() >= 8) {
                        secondGrid.setAdapter(new GroupTravelHomeAdapter(2, false, activity, firstLayout, secondLayout, firstGrid, secondGrid, DestList));
                    }
                } else {
                    // 没有缓存时先显示加载中的适配器
                    GroupTravelHomeAdapter firstAdapter = new GroupTravelHomeAdapter(1, true, activity, firstLayout, secondLayout, firstGrid, secondGrid);
                    GroupTravelHomeAdapter secondAdapter = new GroupTravelHomeAdapter(2, true, activity, firstLayout, secondLayout, firstGrid, secondGrid);
                    firstGrid.setAdapter(firstAdapter);
                    secondGrid.setAdapter(secondAdapter);
                }
            }
            // The request uses the departure city id read now; the result is cached even when
            // empty, but an empty list renders nothing and the rows stay hidden.
            if (DestList == null || requestNow) {
                // 发送网络请求获取最新数据，缓存后显示在界面上
                int cityid = CurrentCityManager.getDepartureCityId();
                DestinationListSender destinationSender = new DestinationListSender(cityid);
                destinationSender.requestDestinationList(new BaseSend.CallBackObject() {

                    @Override
                    public void CallbackFunction(boolean isSuccess, Object object) {
                        if (isSuccess) {
                            @SuppressWarnings("unchecked")
                            final List<DestinationListInfo> DestList = (List<DestinationListInfo>) object;
                            dbCache.put(Const.group_travel_init_8_grid, (Serializable) DestList);
                            final int count = DestList.size();
                            if (count > 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (count >= 4) {
                                            GroupTravelHomeAdapter firstAdapter = new GroupTravelHomeAdapter(1, false, activity, firstLayout, secondLayout, firstGrid, secondGrid, DestList);
                                            firstGrid.setAdapter(firstAdapter);
                                        }
                                        if (count >= 8) {
                                            GroupTravelHomeAdapter secondAdapter = new GroupTravelHomeAdapter(2, false, activity, firstLayout, secondLayout, firstGrid, secondGrid, DestList);
                                            secondGrid.setAdapter(secondAdapter);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

            }

        } catch (Exception e) {
            CTTourLogUtil.e("init_8_grid()函数出现异常", e.getMessage());
        }
    }

    // 显示特卖汇图
    private void loadSpecialSell(boolean useCache, boolean requestNow) {
        // 特卖汇图片
        ImageView mSpecialSellImageView = (ImageView) rootView.findViewById(R.id.iv_groupHome_special_sell);
        try {
            // 从缓存中读取
            SpecialSellInfo specialSell = (SpecialSellInfo) dbCache.getAsObject(
                    Const.group_travel_initSpecialSell, SpecialSellInfo.class);
            if (specialSell != null && useCache) {
                showSpecialSell(specialSell);
            }
            if (specialSell == null || requestNow) {
                SpecialSellBannerSender specialBannerSender = new SpecialSellBannerSender();
                specialBannerSender.requestDynamicConfig(new BaseSend.CallBackObject() {

                    @Override
                    public void CallbackFunction(boolean isSuccess, Object object) {
                        if (isSuccess) {
                            final SpecialSellInfo specialSell = (SpecialSellInfo) object;
                            // A failed request leaves the banner as it is; success caches the new
                            // info and shows it on the UI thread.
                            dbCache.put(Const.group_travel_initSpecialSell, specialSell);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSpecialSell(specialSell);
                                }
                            });

                        }
                    }
                });
            }
        } catch (Exception e) {
            CTTourLogUtil.e("initSpecialSell()函数出现异常", e.getMessage());
        }
    }

    // 显示特卖汇图片，并按图片比例调整高度
    private void showSpecialSell(final SpecialSellInfo info) {
        final ImageView mSpecialSellImageView = (ImageView) rootView.findViewById(R.id.iv_groupHome_special_sell);
        if (mSpecialSellImageView != null && info.getAppUrl() != null) {
            CTTourImageLoader.displayImage(info.getAppUrl(), mSpecialSellImageView, new DrawableInfoListener() {
                @Override
                public void onLoadingStarted(String s, ImageView imageView) {
                }

                @Override
                public void onLoadingFailed(String s, ImageView imageView, Throwable throwable) {

                }

                @Override
                public void onLoadingComplete(String s, ImageView imageView, Drawable drawable, CtripImageInfo ctripImageInfo) {
                    if (null != ctripImageInfo && ctripImageInfo.getWidth() != 0) {
                        float screenWidth = CommonUtil.getScreenWidth(activity);
                        float height = ctripImageInfo.getHeight() * screenWidth / ctripImageInfo.getWidth();
                        mSpecialSellImageView.getLayoutParams().height = (int) height;
                        mSpecialSellImageView.getLayoutParams().width = (int) screenWidth;
                        mSpecialSellImageView.requestLayout();
                    }
                }

                @Override
                public void onLoadingComplete(String s, ImageView imageView, Drawable drawable) {

                }
            });
        }
        // The view is made visible and clickable even when appUrl is null and no image is loaded.
        mSpecialSellImageView.setVisibility(View.VISIBLE);
        mSpecialSellImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int city = CurrentCityManager.getSaleCityId();
                // The sale city is appended with "&salecityid=", so appLink is expected to already
                // contain a query part; the city is read at click time.
                CtripH5Manager.openUrl(activity, info.getAppLink() + "&salecityid=" + city, null);

                // 埋点
                Map<String, Object> map = new HashMap<>();
                CommonUtil.setBasicStatistics(map);
                map.put("pagecode", "grp_home");
                map.put("uid", User.getUserID());
                CtripActionLogUtil.logCode("c_grp_home_deals", map);
            }
        });
    }

    /**
     * 初始化“加载H5广告”容器
     */
    private void initAdView() {
        if (adStub == null) {
            adStub = (ViewStub) rootView.findViewById(R.id.stub_vacation_main_ad);
            adStub.inflate();

            // 将adView添加到父布局中
            LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.ll_adView_container);
            adView = new H5AdView(activity);
            adView.setDefaultAdViewImageResource(R.drawable.payingimg);
            ViewGroup.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(adView, adLayoutParams);
            adParams = "&BizType=50&PageCode=2&TraceName=tour&ChannelID=8888&AdvWidth=" + adLayoutParams.width
                    + "&AdvHeight=" + adLayoutParams.height;

        }
        // 加载广告
        adView.initWebView(this, adParams);
    }

    /**
     * 出境，国内和周边跟团游显示
     *
     * @param useCache
     * @param requestNow
     */
    private void loadAdGrid4(boolean useCache, final boolean requestNow) {
        LinearLayout grid4View = (LinearLayout) rootView.findViewById(R.id.ll_groupHome_ad);
        try {
            @SuppressWarnings("unchecked")
            List<SpecialSellGridInfo> AdGrid4List = (List<SpecialSellGridInfo>) dbCache.getAsObject(Const.group_travel_initAdGrid4, SpecialSellGridInfo.class);
            if (AdGrid4List != null && useCache) {
                showAdGrid4(AdGrid4List);
            }
            if (AdGrid4List == null || requestNow) {
                SpecialSellGridSender specialSender = new SpecialSellGridSender(CurrentCityManager.getSaleCityId());
                specialSender.requestSpecialSellGrid(new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, Object object) {
                        if (isSuccess) {
                            @SuppressWarnings("unchecked")
                            final List<SpecialSellGridInfo> adGridList = (List<SpecialSellGridInfo>) object;
                            dbCache.put(Const.group_travel_initAdGrid4, (Serializable) adGridList);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAdGrid4(adGridList);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            CTTourLogUtil.e("initAdGrid4()函数出现异常", e.getMessage());
        }
    }

    // 显示特卖汇宫格
    private void showAdGrid4(final List<SpecialSellGridInfo> adGridList) {
        int count = adGridList.size();
        // 数目为奇数时去掉最后一项
        if (count % 2 != 0) {
            adGridList.remove(count - 1);
        }
        if (count > 0) {
            // 先把数据清空，再添加至布局中
            LinearLayout grid4View = (LinearLayout) rootView.findViewById(R.id.ll_groupHome_ad);
            if (grid4View.getChildCount() > 0) {
                grid4View.removeAllViews();
            }
            // Only the first four items are ever used, two per row; the container is made visible
            // only here, so with fewer items it stays in its previous visibility but empty.
            if (count >= 4) {
                LinearLayout adGrid4Container = (LinearLayout) rootView.findViewById(R.id.ll_groupHome_ad);
                adGrid4Container.setVisibility(View.VISIBLE);
                // 第一排
                addAdGridRow(0, adGridList, grid4View);
                // 第二排
                addAdGridRow(1, adGridList, grid4View);
            }
        }
    }

    // loadAdGrid4 辅助函数，添加一排左右两个产品
    private void addAdGridRow(final int row, final List<SpecialSellGridInfo> adGridList, LinearLayout grid4View) {
        FrameLayout gridItemLayout = (FrameLayout) inflater.inflate(R.layout.ctrip_tour_group_grid4_item, null);

        // 左边的布局
        RelativeLayout leftContainer = (RelativeLayout) gridItemLayout.findViewById(R.id.rl_grid4_left_container);

        // 曝光数据
        Map<String, Object> map = new HashMap<>();
        map.put("name", "特卖汇产品曝光" + row * 2);
        map.put("pkgid", adGridList.get(row * 2).getProductId());
        leftContainer.setTag(map);
        exposureViews.add(leftContainer);

        leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int city = CurrentCityManager.getSaleCityId();
                String url = "ctrip://wireless/tour_vacation_detail?productId=" + adGridList.get(row * 2).getProductId()
                        + "&saleCityId=" + city
                        + "&departCityId=" + adGridList.get(row * 2).getDepartureCity().getCityId() + "&ctm_ref=vdeals_api_groupindex";
                CtripH5Manager.openUrl(activity, url, null);

                // 埋点
                Map<String, Object> map = new HashMap<>();
                CommonUtil.setBasicStatistics(map);
                map.put("pagecode", "grp_home");
                map.put("pkgid", adGridList.get(row * 2).getProductId());
                map.put("pos", row * 2);
                map.put("uid", User.getUserID());
                CtripActionLogUtil.logCode("c_grp_home_dealsList_click", map);

            }
        });

        RelativeLayout rightContainer = (RelativeLayout) gridItemLayout.findViewById(R.id.rl_grid4_right_container);

        // 右边的布局
        Map<String, Object> map2 = new HashMap<>();
        map2.put("name", "特卖汇产品曝光" + (row * 2 + 1));
        map2.put("pkgid", adGridList.get(row * 2 + 1).getProductId());
        rightContainer.setTag(map2);
        exposureViews.add(rightContainer);

        rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int city = CurrentCityManager.getSaleCityId();

                String urlStr = "ctrip://wireless/tour_vacation_detail?productId=" + adGridList.get(row * 2 + 1).getProductId()
                        + "&saleCityId=" + city
                        + "&departCityId=" + adGridList.get(row * 2 + 1).getDepartureCity().getCityId() + "&ctm_ref=vdeals_api_groupindex";
                CtripH5Manager.openUrl(activity, urlStr, null, true);
                // 埋点
                Map<String, Object> map = new HashMap<>();
                CommonUtil.setBasicStatistics(map);
                map.put("pagecode", "grp_home");
                map.put("pkgid", adGridList.get(row * 2 + 1).getProductId());
                map.put("pos", row * 2 + 1);
                map.put("uid", User.getUserID());
                CtripActionLogUtil.logCode("c_grp_home_dealsList_click", map);
            }
        });

        ImageView leftImage = (ImageView) gridItemLayout.findViewById(R.id.iv_grid4_left_image);
        ImageView rightImage = (ImageView) gridItemLayout.findViewById(R.id.iv_grid4_right_image);
        ViewGroup.LayoutParams leftLayoutParams = leftImage.getLayoutParams();
        // Each image takes half of the screen width minus the dp gap, with a 10:18 height ratio in
        // integer math; on a 1080 px screen where the gap is 84 px, width is (1080 - 84) / 2 = 498
        // and height is 498 * 10 / 18 = 276.
        leftLayoutParams.width = (CommonUtil.getScreenWidth(activity) - CommonUtil.dp2px(activity, 28.099998f)) / 2;
        leftLayoutParams.height = (leftLayoutParams.width * 10) / 18;
        leftImage.setLayoutParams(leftLayoutParams);
        ViewGroup.LayoutParams rightLayoutParams = rightImage.getLayoutParams();
        rightLayoutParams.width = (CommonUtil.getScreenWidth(activity) - CommonUtil.dp2px(activity, 28.099998f)) / 2;
        rightLayoutParams.height = (rightLayoutParams.width * 10) / 18;
        rightImage.setLayoutParams(rightLayoutParams);
        //标题
        TextView leftTitle = (TextView) gridItemLayout.findViewById(R.id.iv_grid4_left_title);
        TextView rightTitle = (TextView) gridItemLayout.findViewById(R.id.iv_grid4_right_title);
        //余位
        TextView leftRemain = (TextView) gridItemLayout.findViewById(R.id.tv_grid4_left_remain);
        TextView rightRemain = (TextView) gridItemLayout.findViewById(R.id.tv_grid4_right_remain);
        //有价格时才显示的控件
        TextView leftSpent = (TextView) gridItemLayout.findViewById(R.id.tv_grid4_left_spent);
        TextView rightSpent = (TextView) gridItemLayout.findViewById(R.id.tv_grid4_right_spent);
        //价格
        TextView leftPrice = (TextView) gridItemLayout.findViewById(R.id.tv_grid4_left_price);
        TextView rightPrice = (TextView) gridItemLayout.findViewById(R.id.tv_grid4_right_price);
        TextView leftPriceLabel = (TextView) gridItemLayout.findViewById(1678050362);
        TextView rightPriceLabel = (TextView) gridItemLayout.findViewById(1678050370);
        //价格为0时显示的控件
        TextView leftTextView = (TextView) gridItemLayout.findViewById(R.id.tv_grid4_left_textView);

        TextView rightTextView = (TextView) gridItemLayout.findViewById(R.id.tv_grid4_right_textView);

        String leftImageUrl = adGridList.get(row * 2).getCoverImageUrl();
        String rightImageUrl = adGridList.get(row * 2 + 1).getCoverImageUrl();

        CTTourImageLoader.displaySmallImage(leftImage, leftImageUrl);
        CTTourImageLoader.displaySmallImage(rightImage, rightImageUrl);
        String leftTitleText = adGridList.get(row * 2).getProductName();
        String rightTitleText = adGridList.get(row * 2 + 1).getProductName();
        leftTitle.setText(leftTitleText);
        rightTitle.setText(rightTitleText);

        String leftSpentText = adGridList.get(row * 2).getSeat();
        String rightSpentText = adGridList.get(row * 2 + 1).getSeat();

        leftRemain.setText(leftSpentText);
        // Seat text longer than 4 characters hides the remaining-seat view with INVISIBLE, which
        // keeps its space so the row layout does not shift.
        if (leftSpentText.length() > 4) {
            leftRemain.setVisibility(View.INVISIBLE);
        } else {
            leftRemain.setVisibility(View.VISIBLE);
        }
        rightRemain.setText(rightSpentText);
        if (rightSpentText.length() > 4) {
            rightRemain.setVisibility(View.INVISIBLE);
        } else {
            rightRemain.setVisibility(View.VISIBLE);
        }

        // The price is cast to int, which truncates: 1999.9 shows as 1999, and any price below 1
        // becomes 0, switching to the zero-price text and hiding price, label and spent views.
        int leftPriceInfo = (int) adGridList.get(row * 2).getSalesPrice();
        if (leftPriceInfo == 0) {
            leftTextView.setVisibility(View.VISIBLE);
            leftPrice.setVisibility(View.GONE);
            leftPriceLabel.setVisibility(View.GONE);
            leftSpent.setVisibility(View.GONE);
        } else {
            leftTextView.setVisibility(View.GONE);
            leftPrice.setVisibility(View.VISIBLE);
            leftPriceLabel.setVisibility(View.VISIBLE);
            leftSpent.setVisibility(View.VISIBLE);
            leftPrice.setText(leftPriceInfo + "");
        }
        int rightPriceInfo = (int) adGridList.get(row * 2 + 1).getSalesPrice();
        if (rightPriceInfo == 0) {
            rightTextView.setVisibility(View.VISIBLE);
            rightPrice.setVisibility(View.GONE);
            rightPriceLabel.setVisibility(View.GONE);
            rightSpent.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.GONE);
            rightPrice.setVisibility(View.VISIBLE);
            rightPriceLabel.setVisibility(View.VISIBLE);
            rightSpent.setVisibility(View.VISIBLE);
            rightPrice.setText(rightPriceInfo + "");
        }

        // The row is appended; showAdGrid4 empties the container before the first row, so repeated
        // loads do not pile up rows.
        grid4View.addView(gridItemLayout);
    }

    /**
     * Posted so it runs after the root view has been handed to a window; if the root still has no
     * window token at that moment nothing is shown or logged and no retry is made. The window is
     * anchored to the bottom-right corner, 14 dp from the end edge and 48 dp from the bottom; any
     * exception from showing it is printed and ignored.
     */
    private void showTeamHelperFloat() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // 判断rootView是否已附着到窗口
                if (rootView.getWindowToken() != null) {
                    Map<String, Object> map = new HashMap<>();
                    CommonUtil.setBasicStatistics(map);
                    map.put("pagecode", "grp_home");
                    map.put("uid", User.getUserID());
                    CtripActionLogUtil.logCode("c_grp_home_topwins_helper_expo", map);
                    CTTourLogUtil.e("HSQ_GroupTravelFragment团队助手浮窗曝光埋点");
                    ImageView imageView = new ImageView(activity);
                    imageView.setImageResource(R.drawable.ctrip_tour_group_team_helper);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String helperUrl = TourConfig.getInstance().GetEnvH5URL() + "tourassistant/myjourney?fromsign=tourindex";
                            CtripH5Manager.openUrl(activity, helperUrl, null);

                            Map<String, Object> map = new HashMap<>();
                            CommonUtil.setBasicStatistics(map);
                            map.put("pagecode", "grp_home");
                            map.put("uid", User.getUserID());
                            CtripActionLogUtil.logCode("c_grp_home_topwins_helper_click", map);
                        }
                    });
                    try {
                        teamHelperWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        teamHelperWindow.showAtLocation(rootView, Gravity.END | Gravity.BOTTOM, CommonUtil.dp2px(activity, 14f), CommonUtil.dp2px(activity, 48f));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Only logged-in members trigger the leader request. The result must be exactly Boolean.TRUE;
     * the exposure is logged once per fragment (before knowing whether the window can be shown),
     * then the float is built on the UI thread only if the root is attached. Any previous leader
     * window is dismissed first so repeated resumes leave a single window.
     */
    private void showLeaderFloat() {   // 判断是否登录
        if (CtripLoginManager.isMemberLogin()) {
            new LeaderJudgeSender().requestLeaderJudgement(new BaseSend.CallBackObject() {
                @Override
                public void CallbackFunction(boolean isSuccess, Object object) {
                    if (isSuccess) {
                        Boolean isLeader = (Boolean) object;
                        if (Boolean.TRUE.equals(isLeader)) {
                            if (!hasLeaderExposed) {
                                // 领队浮标曝光
                                Map<String, Object> map = new HashMap<>();
                                CommonUtil.setBasicStatistics(map);
                                map.put("pagecode", "grp_home");
                                map.put("uid", User.getUserID());
                                CtripActionLogUtil.logCode("c_grp_home_topwins_leader_expo", map);
                                CTTourLogUtil.e("HSQ_GroupTravelFragment领队浮窗曝光埋点");
                                hasLeaderExposed = true;
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (rootView.getWindowToken() != null) {
                                        ImageView imageView = new ImageView(activity);
                                        imageView.setImageResource(R.drawable.ctrip_tour_group_leader_float);
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String leaderUrl = TourConfig.getInstance().GetEnvH5URL() + "tourleader/index";
                                                CtripH5Manager.openUrl(activity, leaderUrl, null);
                                                Map<String, Object> map = new HashMap<>();
                                                CommonUtil.setBasicStatistics(map);
                                                map.put("pagecode", "grp_home");
                                                map.put("uid", User.getUserID());
                                                CtripActionLogUtil.logCode("c_grp_home_topwins_leader_click", map);
                                            }
                                        });
                                        try {
                                            if (leaderWindow != null) {
                                                leaderWindow.dismiss();
                                            }
                                            leaderWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            leaderWindow.showAtLocation(rootView, Gravity.END | Gravity.BOTTOM, CommonUtil.dp2px(activity, 4f), CommonUtil.dp2px(activity, 125f));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the pager's views and hides the section before anything else, so a city change never
     * shows stale cards while waiting. The cached value is read but nothing is shown from it;
     * content only appears when requestNow is true and the request succeeds, using the city data
     * in currentCity. The result is wrapped, cached and shown on the UI thread.
     */
    private void loadGuessLike(boolean useCache, boolean requestNow) {
        try {
            if(guessViewPager !=null){
                guessViewPager.removeAllViews();
            }
            if(guessLayout!=null){
                guessLayout.setVisibility(View.GONE);
            }
            // 读取缓存
            GuessLikeList categoryList = (GuessLikeList) dbCache.getAsObject(Const.group_travel_guess_like,
                    GuessLikeList.class);
            
            if (requestNow) {
                // 当前城市信息
                int saleCityId = currentCity.getSaleCityId();
                int departureCityId = currentCity.getDepartureCityId();
                String departureCityName = currentCity.getDepartureCityName();
                String saleCityName = currentCity.getSaleCityName();

                // 发送网络请求
                CategoryGuessSender guessSender = new CategoryGuessSender(departureCityId, saleCityId,
                        departureCityName, saleCityName);
                guessSender.requestCategoryGuess(new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, Object object) {
                        if (isSuccess) {
                            @SuppressWarnings("unchecked")
                            final List<CategoryInfoType> categoryList = (List<CategoryInfoType>) object;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GuessLikeList guessLikeList = new GuessLikeList();
                                    guessLikeList.setCategoryList(categoryList);
                                    dbCache.put(Const.group_travel_guess_like, guessLikeList);
                                    showGuessLike(guessLikeList);
                                }
                            });
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据分类的名称返回对应的中文名称
     *
     * @param categoryName
     * @return
     */
    private String getCategoryName(String category) {

        if (category == null || "".equalsIgnoreCase(category)) {
            return "";
        }
        if (GroupTravelActivity.config != null) {
            if ("oversea".equalsIgnoreCase(category)) {
                return GroupTravelActivity.config.getGroupOversea();
            } else {
                return GroupTravelActivity.config.getGroupDomestic();
            }
        }
        return "";
    }

    /**
     * 根据 guessLikeList添加猜你喜欢
     *
     * @param guessLikeList
     */
    private void showGuessLike(final GuessLikeList guessLikeList) {
        try {
            int categoryFirstPos = 0;
            int categorySecondPos = 0;
            guessLayout = (LinearLayout) rootView.findViewById(R.id.ll_guess_like);
            if (guessLikeList != null && guessLikeList.getCategoryList() != null && guessLikeList.getCategoryList().size() != 0) {
                final List<CategoryInfoType> categoryList = guessLikeList.getCategoryList();
                LinearLayout tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_guess_like_tab);
                final TextView tabFirst = (TextView) rootView.findViewById(R.id.tv_tab_first);
                final TextView tabSecond = (TextView) rootView.findViewById(R.id.tv_tab_second);
                guessViewPager = (CustomViewPager) rootView.findViewById(R.id.vp_guess_like);
                List<View> viewList = new ArrayList<View>();

                // Old tab listeners are removed first because the not-internal layout sets none,
                // and the internal ones from an earlier call must not survive a switch.
                tabFirst.setOnClickListener(null);
                tabSecond.setOnClickListener(null);

                // The tab layout gets a fresh whole-section exposure tag on every call;
                // reportExposure blanks the name once logged.
                Map<String, Object> map = new HashMap<>();
                map.put("name", "猜你喜欢整体曝光");
                tabLayout.setTag(map);
                exposureViews.add(tabLayout);

                final ScrollableIndicator indicator = (ScrollableIndicator) rootView.findViewById(R.id.scrollableIndicator);
                boolean isOversea = CurrentCityManager.isInternal() ? false : true;
                if (isOversea) {
                    tabFirst.setTextColor(Color.parseColor("#090909"));
                    tabSecond.setTextColor(Color.parseColor("#009FDE"));
                    View bottomLineView = rootView.findViewById(R.id.guessLike_indicator_div);
                    int divider = CommonUtil.getScreenWidth(activity);
                    // The indicator is reset to offset 0 before pages are built, so it starts
                    // under the first visible tab.
                    indicator.smoothScrollTo(divider * 0);
                    ViewGroup.LayoutParams lp = bottomLineView.getLayoutParams();
                    lp.width = divider;
                    bottomLineView.setLayoutParams(new LinearLayout.LayoutParams(divider, LinearLayout.LayoutParams.MATCH_PARENT));
                    tabFirst.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0f));

                    for (int i = 0; i < categoryList.size(); i++) {
                        CategoryInfoType categoryInfo = categoryList.get(i);
                        if (categoryInfo != null && !"".equals(categoryInfo.getCategory())) {
                            if ("oversea".equals(categoryInfo.getCategory())) {
                                final List<GroupInfoType> groupList = filterGroups(categoryInfo);
                                categoryFirstPos++;
                                // In this layout the page index passed on is the number of pages
                                // already added, and categoryFirstPos counts oversea categories
                                // from 1.
                                View guessPage = createGuessPage(tabLayout, groupList, categoryInfo.getCategory(), categoryFirstPos, viewList.size());
                                tabSecond.setText(getCategoryName(categoryInfo.getCategory()));
                                if (guessPage != null) {
                                    viewList.add(guessPage);
                                }
                            }
                        }
                    }

                } else {
                    tabFirst.setTextColor(Color.parseColor("#009FDE"));
                    tabSecond.setTextColor(Color.parseColor("#090909"));
                    View bottomLineView = rootView.findViewById(R.id.guessLike_indicator_div);
                    int divider = CommonUtil.getScreenWidth(activity) / 2;
                    indicator.smoothScrollTo(divider * 0);
                    ViewGroup.LayoutParams lp = bottomLineView.getLayoutParams();
                    lp.width = divider;
                    bottomLineView.setLayoutParams(new LinearLayout.LayoutParams(divider, LinearLayout.LayoutParams.MATCH_PARENT));
                    tabFirst.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                    for (int i = 0; i < categoryList.size(); i++) {
                        final CategoryInfoType categoryInfo = categoryList.get(i);
                        if (categoryInfo != null && !"".equals(categoryInfo.getCategory())) {
                            if ("oversea".equals(categoryInfo.getCategory())
                                    || ("domestic".equals(categoryInfo.getCategory()) && isOversea == false)) {
                                final List<GroupInfoType> groupList = filterGroups(categoryInfo);
                                categorySecondPos++;
                                // In this layout the category's index i in the list is passed as
                                // the page index, and the tab title is chosen by i, so only
                                // categories at list positions 0 and 1 set a tab title.
                                View guessPage = createGuessPage(tabLayout, groupList, categoryInfo.getCategory(), categorySecondPos, i);
                                if (guessPage != null) {
                                    guessPage.setTag(categoryInfo.getCategory());
                                    viewList.add(guessPage);
                                }
                                if (i == 0) {
                                    tabFirst.setText(getCategoryName(categoryInfo.getCategory()));
                                } else if (i == 1) {
                                    tabSecond.setText(getCategoryName(categoryInfo.getCategory()));
                                }
                            }
                        }
                    }
                    tabFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabFirst.setTextColor(Color.parseColor("#009FDE"));
                            tabSecond.setTextColor(Color.parseColor("#090909"));
                            guessViewPager.setCurrentItem(0);
                            int divider = CommonUtil.getScreenWidth(activity) / 2;
                            indicator.smoothScrollTo(divider * 0);
                        }
                    });

                    tabSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabFirst.setTextColor(Color.parseColor("#090909"));
                            tabSecond.setTextColor(Color.parseColor("#009FDE"));
                            guessViewPager.setCurrentItem(1);
                            int divider = CommonUtil.getScreenWidth(activity) / 2;
                            // The indicator offset is -divider per page: on a 1080 px screen the
                            // second tab moves it to -540.
                            indicator.smoothScrollTo(divider * -1);
                        }
                    });
                }
                // 如果国内或海外没有产品的话 就不显示猜你喜欢
                if (viewList != null && viewList.size() != 0) {
                    guessLayout.setVisibility(View.VISIBLE);
                    // The pager's position is reset before the new adapter is set, so the custom
                    // height logic starts from page 0 for the new data.
                    guessViewPager.resetCurPosition();
                    guessViewPager.setAdapter(new ListPagerAdapter(viewList));

                    if (guessPageListener != null) {
                        guessViewPager.removeOnPageChangeListener(guessPageListener);
                    }
                    guessPageListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            //记录当前在第几页
                            currentGuessPage = position;
                            //更新当前页并重新布局
                            setGuessPagePosition(guessViewPager, position);
                            if (position == 0) {
                                tabFirst.setTextColor(Color.parseColor("#009FDE"));
                                tabSecond.setTextColor(Color.parseColor("#090909"));
                            } else {
                                tabFirst.setTextColor(Color.parseColor("#090909"));
                                tabSecond.setTextColor(Color.parseColor("#009FDE"));
                            }
                            // The card check is delayed 500 ms so the newly selected page has
                            // settled into view before its visibility is measured.
                            scrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //切换猜你喜欢时，卡片曝光
                                    reportGuessLikeExposure(currentGuessPage);
                                }
                            }, 500);
                            //移动指示线
                            int divider = CommonUtil.getScreenWidth(activity) / 2;
                            // Same offset rule as the tab clicks: page n moves the indicator to -n
                            // times half the screen width.
                            indicator.smoothScrollTo(divider * -currentGuessPage);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    };
                    guessViewPager.addOnPageChangeListener(guessPageListener);
                }
            } else {
                // No usable category list hides the whole section.
                guessLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            CTTourLogUtil.e("123", "initGuessLikeView: ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置猜你喜欢当前页
     *
     * @param viewPager
     */
    private void setGuessPagePosition(CustomViewPager viewPager, int position) {
        viewPager.setCurPosition(position);
        // 重新计算高度
        viewPager.requestLayout();
    }

    /**
     * 创建猜你喜欢的一页
     *
     * @param tabLayout
     * @param groupList
     */
    private View createGuessPage(final LinearLayout tabLayout, final List<GroupInfoType> groupList, final String
            category, final int categoryPos, final int pageIndex) {
        View guessPageView = null;
        if (groupList != null && groupList.size() != 0) {
            guessPageView = inflater.inflate(R.layout.ctrip_tour_group_guess_like_page, null);

            try {
                // 分类的显示名称
                String categoryName = "";
                if (GroupTravelActivity.config != null) {
                    if ("oversea".equals(category)) {
                        categoryName = GroupTravelActivity.config.getGroupOversea();
                    } else if ("domestic".equals(category)) {
                        categoryName = GroupTravelActivity.config.getGroupDomestic();
                    }
                }

                buildGuessTabItem(guessPageView, groupList, 0, categoryName, categoryPos, pageIndex);
                final List<ProductInfoType> productList = groupList.get(0).getProducts();
                final String words = groupList.get(0).getGroupName();

                Map<String, Object> map = new HashMap<>();
                CommonUtil.setBasicStatistics(map);
                map.put("uid", User.getUserID());
                currentCity.getDepartureCityId();
                currentCity.getDepartureCityName();
                CommonUtil.setBasicStatistics(map);
                map.put("pagetab", "grp");
                map.put("pagebu", "grp_home");
                map.put("pagecode", "grp_home");
                map.put("firstname", categoryName);
                map.put("fistpos", categoryPos);
                map.put("secondname", words);
                map.put("secondpos", 1);

                buildProductList(guessPageView, productList, map);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return guessPageView;
    }

    /**
     * 上报猜你喜欢曝光事件
     */
    private void reportGuessLikeExposure(int position) {
        try {
            if (guessViewPager == null) {
                return;
            }
            View guessPageView = guessViewPager.getChildAt(position);
            if (guessPageView == null) {
                return;
            }
            LinearLayout productContainer = (LinearLayout) guessPageView.findViewById(R.id.ll_guess_like_page_products);
            if (productContainer == null) {
                return;
            }

            Rect rect = new Rect();
            scrollView.getHitRect(rect);
            for (int i = 0; i < productContainer.getChildCount(); i++) {
                boolean isReport = (Boolean) productContainer.getChildAt(i).getTag(R.id.isReportExpo);
                if (!isReport && productContainer.getChildAt(i).getLocalVisibleRect(rect)) {
                    productContainer.getChildAt(i).setTag(R.id.isReportExpo, true);
                    Map<String, Object> map = null;
                    if(productContainer.getChildAt(i)!=null){
                        map = (Map<String, Object>) productContainer.getChildAt(i).getTag(R.id.mapData);
                    }

                    if (map != null) {
                        //猜你喜欢卡片曝光
                        CtripActionLogUtil.logCode("c_grp_home_guess_pkg_expo", map);
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * 负责将Tab栏中的文字添加到布局文件中
     *  @param view
     * @param list
     * @param selected
     */
    private void buildGuessTabItem(final View view, final List<GroupInfoType> list, final int selected, final String name, final int categoryPos, final int pageIndex) {
        final LinearLayout tabContainer = (LinearLayout) view.findViewById(R.id.ll_guess_like_page_tab);
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabParams.rightMargin = CommonUtil.dp2px(activity, 3.33f);//右边距3.33dp
        tabParams.leftMargin = CommonUtil.dp2px(activity, 3.33f);//左边距3.33dp
        CTTourLogUtil.e("123", "initHorizontalScrollView: >>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + list.size());
        tabContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TextView tabItem = new TextView(activity);
            boolean isSelected = i == selected;
            styleTabText(list.get(i).getGroupName(), isSelected, tabItem);
            // The tab's index is stored under a numeric tag key so the shared click listener can
            // tell which tab was pressed.
            tabItem.setTag(1678049280, i);
            tabItem.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = 21)
                @Override
                public void onClick(View v) {
                    int realSelected = (Integer) v.getTag(1678049280);
                    final List<ProductInfoType> productList = list.get(realSelected).getProducts();
                    String words = list.get(realSelected).getGroupName();
                    buildGuessTabItem(view, list, realSelected, name, categoryPos, pageIndex);

                    // 埋点
                    Map<String, Object> map = new HashMap<>();
                    CommonUtil.setBasicStatistics(map);
                    map.put("uid", User.getUserID());
                    CommonUtil.setBasicStatistics(map);
                    map.put("pagetab", "grp");
                    map.put("pagebu", "grp_home");
                    map.put("pagecode", "grp_home");
                    map.put("firstname", name);
                    map.put("fistpos", categoryPos);
                    map.put("secondname", "tab");
                    CtripActionLogUtil.logCode("c_grp_home_guess_click", map);

                    map.put("secondname", words);
                    map.put("secondpos", realSelected + 1);
                    CtripActionLogUtil.logCode("c_grp_home_guess_tab", map);
                    buildProductList(view, productList, map);

                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // pageIndex is set by showGuessLike and is used here as the child index of
                            // the guess ViewPager.
                            reportGuessLikeExposure(pageIndex);
                        }
                    }, 500);
                }
            });
            tabContainer.addView(tabItem, tabParams);
        }
    }

    /**
     * 负责将具体的产品添加到布局文件中
     *
     * @param mContentView
     * @param productList
     * @param map
     */
    @SuppressWarnings("ConstantConditions")
    private void buildProductList(View mContentView, final List<ProductInfoType> productList, final Map<String, Object> map) {
        final LinearLayout contentContainer = (LinearLayout) mContentView.findViewById(R.id.ll_guess_like_page_products);
        contentContainer.removeAllViews();

        try {
            for (int i = 0; i < productList.size(); i++) {
                final View itemView = inflater.inflate(R.layout.ctrip_tour_group_guess_like_page_product, null);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_guess_like_page_product_image);
                TextView productNameTextView = (TextView) itemView.findViewById(R.id.tv_guess_like_page_product_name);
                TextView priceTextView = (TextView) itemView.findViewById(R.id.tv_guess_like_page_product_price);
                TextView scoreText = (TextView) itemView.findViewById(R.id.tv_guess_like_page_product_score);
                TextView tripsNumber = (TextView) itemView.findViewById(R.id.tv_guess_like_page_product_trips_number);
                TextView departureInfo = (TextView) itemView.findViewById(R.id.tv_guess_like_page_product_departure_info);
                TextView reasonInfo = (TextView) itemView.findViewById(R.id.tv_guess_like_page_product_reason_info);
                CTTourImageLoader.displaySmallImage(imageView, productList.get(i).getImageUrl());

                if (productList.get(i).getProductName() != null) {
                    productNameTextView.setVisibility(View.VISIBLE);
                    productNameTextView.setText(productList.get(i).getProductName());
                } else {
                    productNameTextView.setVisibility(View.GONE);
                }
                if (productList.get(i).getRecommendReason() != null) {
                    reasonInfo.setText("[推荐理由] " + productList.get(i).getRecommendReason());
                    reasonInfo.setVisibility(View.VISIBLE);
                } else {
                    reasonInfo.setVisibility(View.GONE);
                }
                departureInfo.setText(productList.get(i).getStartCity() + "出发");
                // 营销标签和普通标签
                LinearLayout mLabelsContainer = (LinearLayout) itemView.findViewById(R.id.ll_guess_like_page_product_labels_container);
                mLabelsContainer.removeAllViews();
                // Marketing labels use white text on their background and come before the ordinary
                // labels, which use grey text; both kinds share the same size, padding and left
                // margin.
                if (productList.get(i).getMarketingLabels() != null) {
                    for (int j = 0; j < productList.get(i).getMarketingLabels().size(); j++) {
                        TextView dishesLabel = new TextView(activity);
                        dishesLabel.setText("" + ((ProductTagInfo) productList.get(i).getMarketingLabels().get(j)).getName());
                        dishesLabel.setTextSize(8f);
                        dishesLabel.setMaxLines(1);
                        dishesLabel.setEllipsize(TextUtils.TruncateAt.END);
                        dishesLabel.setPadding(CommonUtil.dp2px(activity, 2f), CommonUtil.dp2px(activity, 2f), CommonUtil.dp2px(activity, 2f), CommonUtil.dp2px(activity, 2f));
                        dishesLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        dishesLabel.setBackgroundResource(R.drawable.ctrip_tour_bg_dishes_label);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(CommonUtil.dp2px(activity, 2.67f), 0, 0, 0);
                        dishesLabel.setLayoutParams(params);
                        mLabelsContainer.addView(dishesLabel);
                    }
                }
                if (productList.get(i).getLabels() != null) {
                    for (int k = 0; k < productList.get(i).getLabels().size(); k++) {
                        TextView dishesLabel = new TextView(activity);
                        dishesLabel.setText("" + ((ProductTagInfo) productList.get(i).getLabels().get(k)).getName());
                        dishesLabel.setTextSize(8f);
                        dishesLabel.setMaxLines(1);
                        dishesLabel.setEllipsize(TextUtils.TruncateAt.END);
                        dishesLabel.setPadding(CommonUtil.dp2px(activity, 2f), CommonUtil.dp2px(activity, 2f), CommonUtil.dp2px(activity, 2f), CommonUtil.dp2px(activity, 2f));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(CommonUtil.dp2px(activity, 2.67f), 0, 0, 0);
                        dishesLabel.setLayoutParams(params);
                        dishesLabel.setTextColor(Color.parseColor("#666666"));
                        dishesLabel.setBackgroundResource(R.drawable.ctrip_tour_bg_maincourse_label);
                        mLabelsContainer.addView(dishesLabel);
                    }
                }

                double price = productList.get(i).getMinPrice();
                // 没有价格时显示实时计价
                if (price != 0) {
                    // For a price of 2999.0 the text is "¥2999起": the red span covers indexes 0 to
                    // 5 (the ¥ sign and digits) and the larger size span only the digits, indexes
                    // 1 to 5, so the trailing character keeps the default style.
                    String priceStr = "¥" + formatPriceInteger(price) + "起";
                    SpannableString spannableString = new SpannableString(priceStr);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.text_red));
                    spannableString.setSpan(redSpan, priceStr.indexOf("¥"), priceStr.indexOf("起"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(CommonUtil.sp2px(activity, 16f));
                    spannableString.setSpan(sizeSpan, priceStr.indexOf("¥") + 1, priceStr.indexOf("起"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceTextView.setText(spannableString);
                } else {
                    String priceStr = "实时计价";
                    SpannableString spannableString = new SpannableString(priceStr);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.text_red));
                    spannableString.setSpan(redSpan, 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(CommonUtil.sp2px(activity, 16f));
                    spannableString.setSpan(sizeSpan, 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceTextView.setText(spannableString);
                }

                double pointScore = productList.get(i).getPointScore();
                if (pointScore != 0) {
                    // With "#.0" the value keeps one decimal and an optional integer digit, so
                    // 4.66 shows as "4.7分" and 0.5 would show as ".5分". A score of 0 leaves the
                    // text from the layout unchanged; the trip count below does the same when it
                    // is 0.
                    DecimalFormat df = new DecimalFormat("#.0");
                    String pointInfo = df.format(pointScore) + "分";
                    scoreText.setText(pointInfo);
                }

                int tripsNum = productList.get(i).getTripsNumber();
                if (tripsNum != 0) {
                    tripsNumber.setText(tripsNum + "人出游");
                }

                contentContainer.addView(itemView);

                itemView.setTag(1678049280, i);
                // Each card gets its own copy of the shared map, so adding thirdname and thirdpos
                // does not leak into the other cards or the tab events.
                Map<String, Object> infoMap = new HashMap<>(map);
                infoMap.put("thirdname", productList.get(i).getProductId());
                infoMap.put("thirdpos", i + 1);//第三层的位置 是第几个
                itemView.setTag(R.id.mapData, infoMap);
                itemView.setTag(R.id.isReportExpo, false);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index comes from the card's tag rather than the loop variable, and
                        // the detail URL uses the product's own sale and start city ids. The click
                        // logs the card event with the full map, then a second event from a copy
                        // with secondname "pkg" and the third-level fields removed.
                        int i = (Integer) v.getTag(1678049280);
                        Map<String, Object> guessMap = (Map<String, Object>) v.getTag(R.id.mapData);
                        String detailUrl = "ctrip://wireless/tour_vacation_detail?productId=" + productList.get(i).getProductId()
                                + "&saleCityId=" + productList.get(i).getSaleCityId()
                                + "&departCityId=" + productList.get(i).getStartCityId();
                        detailUrl += "&ctm_ref=vdc_ctm_18";
                        CtripH5Manager.openUrl(activity, detailUrl, null);

                        //猜你喜欢卡片点击
                        CtripActionLogUtil.logCode("c_grp_home_guess_pkg_click", guessMap);

                        Map<String, Object> clickMap = new HashMap<>(guessMap);
                        clickMap.put("secondname", "pkg");
                        clickMap.remove("thirdname");
                        clickMap.remove("thirdpos");
                        CtripActionLogUtil.logCode("c_grp_home_guess_click", clickMap);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 取价格的整数部分
     *
     * @param price
     * @return
     */
    private String formatPriceInteger(double price) {
        String source = price + "";
        if (source.indexOf(".") != -1) {
            return source.substring(0, source.indexOf("."));
        }
        return "";
    }

    /**
     * Selection state is applied with setSelected, which picks the selected colour from the colour
     * state list. Text longer than 6 characters is cut to its first 6 plus "...": "ABCDEFGH" shows
     * as "ABCDEF...". Null or empty text keeps what setText already set.
     */
    private void styleTabText(String data, boolean isSelected, TextView textView) {
        textView.setTextSize(13.44f);
        textView.setText(data);
        textView.setPadding(CommonUtil.dp2px(activity, 27.33f), CommonUtil.dp2px(activity, 5.33f),
                CommonUtil.dp2px(activity, 27.33f), CommonUtil.dp2px(activity, 5.33f));
        textView.setBackgroundResource(R.drawable.ctrip_tour_bg_group);
        textView.setTextColor(activity.getResources().getColorStateList(R.color.ctrip_tour_group_color));
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setGravity(Gravity.CENTER);
        textView.setSelected(isSelected);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (data != null && data.length() != 0) {
            if (data.length() > 6) {
                textView.setText(data.substring(0, 6) + "...");
            } else {
                textView.setText(data);
            }
        }
    }

    /**
     * 过滤掉没有图片的产品，只保留多于1个产品的分组，
     * 每组最多6个产品，最多6个分组
     *
     * @param infoType
     */
    private List<GroupInfoType> filterGroups(CategoryInfoType infoType) {
        List<GroupInfoType> groupList = new ArrayList<>();
        List<GroupInfoType> allGroups = infoType.getGroups();
        if (allGroups == null || allGroups.size() == 0) {
            return null;
        }
        List<ProductInfoType> productList;
        List<ProductInfoType> uriList;
        for (int i = 0; i < allGroups.size(); i++) {
            GroupInfoType group = allGroups.get(i);
            if (group == null || group.getProducts() == null) {
                continue;
            }
            productList = group.getProducts();
            uriList = new ArrayList<>();
            for (int j = 0; j < productList.size(); j++) {
                if (productList.get(j) == null || productList.get(j).getImageUrl() == null ||
                        productList.get(j).getImageUrl().length() == 0) {
                    continue;
                }
                uriList.add(productList.get(j));
            }
            if (uriList.size() > 1) {
                if (uriList.size() > 6) {
                    uriList = uriList.subList(0, 6);
                }
                group.setProducts(uriList);
                groupList.add(group);
            }
        }
        if (groupList.size() > 6) {
            groupList = groupList.subList(0, 6);
        }

        return groupList;
    }

    // 领队入口
    private void setupLeaderEntry() {
        RelativeLayout leaderEntry = (RelativeLayout) rootView.findViewById(R.id.leaderEntry);
        leaderEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = TourConfig.getInstance().GetEnvH5URL() + "tourleaderhome/leader_index?fromsign=tourindex";
                CtripH5Manager.openUrl(activity, url, null);

                Map<String, Object> map = new HashMap<>();
                CommonUtil.setBasicStatistics(map);
                map.put("pagecode", "grp_home");
                map.put("uid", User.getUserID());
                CtripActionLogUtil.logCode("c_pkg_home_leader_click", map);
            }
        });
    }
    

    /**
     * 切换出发地的时候
     * @param result
     */
    @Override
    public void cityModelResult(@org.jetbrains.annotations.Nullable String result) {
        super.cityModelResult(result);
        if (TextUtils.equals(result, TourEventBusModelResult.Companion.getGroupHome())) {
            // 获取出发城市
            String departureCityName = CurrentCityManager.getDepartureCityName();
            setDepartureLabel(searchBox, departureCityName);

            // 更新售卖城市
            saleCityId = CurrentCityManager.getSaleCityId();

            // 出现曝光数据的集合清空，然后再添加进去
            exposureViews.clear();
            // 切换出发地后重新加载页面
            initScrollListener();
            // 加载产品标签
            loadGroupTravelTags(false, true);
            // 加载 8 宫格
            loadGrid8(false, true);
            // 加载特卖汇
            loadSpecialSell(false, true);
            loadAdGrid4(false, true);
            // 猜你喜欢
            loadGuessLike(false, true);
            // 重新登记6重保障入口的曝光
            Map<String, Object> map = new HashMap<>();
            map.put("name", "6重保障入口曝光");
            homeAssuranceImage.setTag(map);
            exposureViews.add(homeAssuranceImage);
            departureCityId = CurrentCityManager.getDepartureCityId();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locatingToken != null) {
            CTLocationManager.getInstance(activity).cancelLocating(locatingToken);
        }
        if (adView != null) {
            adView.destroy();
        }
        if (teamHelperWindow != null) {
            teamHelperWindow.dismiss();
        }
        if (leaderWindow != null) {
            leaderWindow.dismiss();
        }
    }


    /**
     * 显示网络不给力
     */
    private void showNetworkError() {
        final View categoryLayout = rootView.findViewById(R.id.ll_groupHome_category);
        final View mainContentView = rootView.findViewById(1678050386);
        final View groupNetworkStatusParent = rootView.findViewById(R.id.group_network_status_parent);
        final TextView groupNetworkStatus = (TextView) rootView.findViewById(R.id.group_network_status);
        final ImageView groupNetworkImage = (ImageView) rootView.findViewById(R.id.group_network_image);
        final ProgressBar groupNetworkProgress = (ProgressBar) rootView.findViewById(R.id.group_network_progress);
        groupNetworkStatusParent.setVisibility(View.GONE);
        groupNetworkImage.setVisibility(View.VISIBLE);
        groupNetworkProgress.setVisibility(View.GONE);
        groupNetworkStatus.setText("网络不给力哦,点击重试~");
        if (!CommonUtil.isNetworkAvailable(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CtripActionLogUtil.logCode("c_grp_home_no_network");
                    Toast.makeText(activity, "网络不给力哦~", Toast.LENGTH_SHORT).show();
                    categoryLayout.setVisibility(View.GONE);
                    mainContentView.setVisibility(View.GONE);
                    groupNetworkStatusParent.setVisibility(View.VISIBLE);
                    groupNetworkStatusParent.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = 21)
                        @Override
                        public void onClick(View v) {
                            groupNetworkImage.setVisibility(View.GONE);
                            groupNetworkProgress.setVisibility(View.VISIBLE);
                            groupNetworkStatus.setText("重新加载中...");
                            mainContentView.setVisibility(View.VISIBLE);

                            // 清空曝光集合
                            exposureViews.clear();
                            // 点击之后重新加载页面
                            initScrollListener();
                            // 加载产品标签
                            loadGroupTravelTags(false, true);
                            // 加载initAdView
                            initAdView();
                            // 加载 8 宫格
                            loadGrid8(false, true);
                            // 加载特卖汇
                            loadSpecialSell(false, true);
                            loadAdGrid4(false, true);
                            // 猜你喜欢
                            loadGuessLike(false, true);
                            // 再次检查网络
                            showNetworkError();
                            // 重新登记6重保障入口的曝光
                            Map<String, Object> map = new HashMap<>();
                            map.put("name", "6重保障入口曝光");
                            homeAssuranceImage.setTag(map);
                            exposureViews.add(homeAssuranceImage);
                        }
                    });
                }
            });
        }
    }
    
    /**
     * A null name falls back to a fixed default city name; a name longer than 4 characters keeps
     * its first 3 plus "...", and the station suffix is always appended. A 5-character name
     * "ABCDE" becomes "ABC...站", while a 4-character name is kept whole before the suffix.
     */
    private void setDepartureLabel(CTTourSearchBoxView searchBox,String departureCityName){
        departureCityName = departureCityName == null ? "上海" : departureCityName;
        if (departureCityName.length() > 4) {
            departureCityName = departureCityName.substring(0, 3) + "...";
        }
        departureCityName += "站";
        searchBox.setDepartureText(departureCityName);
    }

}
