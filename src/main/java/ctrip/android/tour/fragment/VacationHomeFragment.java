/*
 * Runs the vacation home screen: a pull-to-refresh page with a web ad header, a search bar that
 * fades in on scroll, entry, promotion and recommendation sections, a tabbed hand-pick section,
 * advisor and invite tiles, and a carousel filled through the XResourceView callbacks. Most
 * loaders take (now, force): they bind the AppPrefs cache when now is set, request when nothing is
 * cached or force is set, then cache the reply and bind it on the UI thread. Location success, a
 * city-list result and a city change seen in onResume all reload with force. onAttach must run
 * first, and initViews must run before anything reads tourPrefs.
 */
package ctrip.android.tour.fragment;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnScrollChangedListener;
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
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.DeviceUtil;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationManager;
import ctrip.android.tour.R;
import ctrip.android.tour.activity.DestinationActivity;
import ctrip.android.tour.activity.TestRobotActivity;
import ctrip.android.tour.adapter.BannerPagerAdapter;
import ctrip.android.tour.adapter.EntryGridAdapter;
import ctrip.android.tour.adapter.HandProductAdapter;
import ctrip.android.tour.adapter.RecommendAdapter;
import ctrip.android.tour.adapter.SementAdapter;
import ctrip.android.tour.aroundTravel.helper.AroundTravelState;
import ctrip.android.tour.citylist.TourCityListActivity;
import ctrip.android.tour.citylist.model.LocationCityResponseModel;
import ctrip.android.tour.component.MyGridView;
import ctrip.android.tour.component.MyListView;
import ctrip.android.tour.component.pulltorefresh.ObservableScrollView;
import ctrip.android.tour.component.pulltorefresh.PullToRefreshBase;
import ctrip.android.tour.component.pulltorefresh.PullToRefreshScrollView;
import ctrip.android.tour.component.pulltorefresh.ScrollViewListener;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.interfaces.IVacationHomeActivity;
import ctrip.android.tour.interfaces.xresource.XResourceView;
import ctrip.android.tour.localtone.LocalToneUtil;
import ctrip.android.tour.logic.xresource.XResourceLoader;
import ctrip.android.tour.map.VacationMapActivity;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.vacationhome.AdSender;
import ctrip.android.tour.sender.vacationhome.AdvisorSender;
import ctrip.android.tour.sender.vacationhome.ChatAdvisorSender;
import ctrip.android.tour.sender.vacationhome.EntrySender;
import ctrip.android.tour.sender.vacationhome.MicroGroupSender;
import ctrip.android.tour.sender.vacationhome.RecommendSender;
import ctrip.android.tour.sender.vacationhome.SearchCopySender;
import ctrip.android.tour.sender.vacationhome.VacationIndexHandSender;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.CacheKeys;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.TextEllipsizer;
import ctrip.android.tour.util.TourLogger;
import ctrip.android.tour.util.UrlBuilder;
import ctrip.android.tour.util.abtest.ABTestManager;
import ctrip.android.tour.util.abtest.AbTestManager;
import ctrip.android.tour.util.citymanager.CityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.preference.PreferenceStore;
import ctrip.android.tour.viewmodel.vacationhome.Advertisement;
import ctrip.android.tour.viewmodel.vacationhome.AdvisorInfo;
import ctrip.android.tour.viewmodel.vacationhome.HandPOIInfo;
import ctrip.android.tour.viewmodel.vacationhome.HandProductInfo;
import ctrip.android.tour.viewmodel.vacationhome.HandTabInfo;
import ctrip.android.tour.viewmodel.vacationhome.ListHandInfo;
import ctrip.android.tour.viewmodel.vacationhome.SearchDefaultCopyInfo;
import ctrip.android.tour.viewmodel.vacationhome.SementInfo;
import ctrip.android.tour.viewmodel.vacationhome.XDiyDetail;
import ctrip.android.tour.viewmodel.x.XViewHolder;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.base.ui.advertisement.H5AdView;
import ctrip.business.abtest.CtripABTestingManager;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves three callers at once: XResourceLoader drives the carousel through the XResourceView
 * methods, LocationManager reports through success and failure, and the dialog manager reports the
 * location-failure dialog's buttons through onPositiveBtnClick and onNegtiveBtnClick.
 */
public class VacationHomeFragment extends Fragment implements XResourceView, LocationManager.LocationCallback, CtripHandleDialogFragmentEvent {
    /**
     * Set in onAttach. Every other method uses it as the Context, as the UI-thread poster
     * (runOnUiThread) and as the window owner, so nothing here may run before onAttach.
     */
    private IVacationHomeActivity activity;
    /**
     * Assigned partway through initViews. It holds the cached section responses and the city keys
     * that every loader and click handler reads, so any code that reads it must run after that
     * point.
     */
    private AppPrefs tourPrefs;
    private PullToRefreshScrollView pullRefreshView;
    /**
     * Both default to 2, the same fallback the prefs reads use. saleCityId is re-read from prefs
     * by most loaders before a request. lastCityId is the city id seen last, which onResume
     * compares against prefs to detect a change.
     */
    private int saleCityId = 2, lastCityId = 2;
    /**
     * Handle returned by LocationManager.requestLocation on the automatic-city path. It is
     * cancelled in onDestroy and before a network-retry rebuild, so a late result cannot land on a
     * torn-down page.
     */
    private Object locationRequest = null;
    /**
     * The current city is captured when the fragment is built. onResume and onActivityResult read a fresh one.
     */
    private CurrentCityModel currentCity = CityManager.getInstance().getCurrentCity();
    private ObservableScrollView scrollView;
    private LinearLayout bannerContainer;
    private RelativeLayout gridContainer, advancedSearchLayout, advisorLayout, inviteLayout;
    public RelativeLayout homeSearchLayout;
    private TextView departCityView, searchHintView, advisorTitleView, advisorNameView;
    private LinearLayout cityLayout, normalHeaderLayout;
    private View headerView, rootView, securityLayout, localToneLayout;
    private LinearLayout recommendContainer;
    private ImageView advisorImageView;
    private ViewStub adViewStub;
    /**
     * Computed in initViews from the screen width. It sizes the ad stub in initAdBanner and sets
     * the scroll distance over which the search bar fades in, so initViews must compute it before
     * initAdBanner runs.
     */
    private int headerHeight;
    private H5AdView adView;
    /**
     * Query suffix for the ad web view, built once on the first initAdBanner call and reused on
     * later calls.
     */
    private String adParams;
    /**
     * Mirrors the pull-refresh title-hide listener. While it is true, the scroll listener leaves
     * the search bar's visibility and colour alone.
     */
    private boolean titleHidden;

    public static final int REQUEST_CODE_IM = 13579;
    /**
     * Created in initViews with this fragment as its view. Its refresh calls back into initXView,
     * setSpot, the set... page builders and addLastView.
     */
    private XResourceLoader xResourceLoader;
    private CtripABTestingManager.CtripABTestResultModel abTestResult = null;

    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        public void onTitleClick(View v) {
        }

        public void onLogoClick(View v) {
        }

        public void onButtonClick(View v) {
        }
    };
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * 滑动到顶部
     */
    public void bringToTop() {
        // Needs initViews to have run, because scrollView is only assigned there.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IVacationHomeActivity. Otherwise this cast throws
        // ClassCastException on attach.
        this.activity = (IVacationHomeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once per fragment instance and kept across view re-creation. On a
        // later call the same view is detached from its old parent first, because a view with a
        // parent cannot be added to a new container and would throw IllegalStateException.
        super.onCreateView(inflater, container, savedInstanceState);
        AroundTravelState.init(activity);
        // Stored for the page builders and bindHandPicks, which inflate later from callbacks that
        // have no inflater of their own.
        layoutInflater = inflater;
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.vacation_home_fragment, null);
            headerView = inflater.inflate(R.layout.vacation_home_header, null);
            // Runs only on the first onCreateView. Loaders, listeners and the location request are
            // therefore set up once, not every time the view is re-created.
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        // Called on every onCreateView, but the method returns early once the preference flag is
        // set, so in practice the dialog appears until the user taps one of its two targets.
        showGroupLevelDialog();
        return rootView;
    }

    /**
     * 显示等级弹框
     */
    private void showGroupLevelDialog() {
        //AB测试开启，且是第一次进入首页，则显示
        if (!AbTestManager.isEnabled()
                || ((Boolean) PreferenceStore.getValue(activity, "VAC_HOME_RANK_LEVEL_EXPO", false))) {
            // The flag is written only by the two click listeners below. If the dialog is
            // dismissed any other way, the flag stays false and the dialog shows again the next
            // time the view is created.
            return;
        }

        // The whole inflated layout is the close target. The details image inside it has its own
        // listener and consumes its own taps, so those taps do not fall through to the close
        // handler.
        View layout = View.inflate(activity, R.layout.group_level_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.group_level_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.anim_dialog_show);
        dialog.setContentView(layout);
        dialog.show();

        //关闭按钮
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The close event carries the same page keys as the exposure event below, plus the
                // kwd value naming the tapped target. The flag write comes last, after logging.
                Map<String, Object> data = new HashMap<>();
                data.put("pageid", "vac_home");
                data.put("pagetab", "vac");
                data.put("pagebu", "vac_home");
                data.put("kwd", "关闭");
                data.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                DensityUtil.putCommonParams(data, tourPrefs);
                CtripActionLogUtil.logCode("c_vac_home_grplevel_click", data);
                PreferenceStore.setValue(activity, "VAC_HOME_RANK_LEVEL_EXPO", true);
            }
        });
        //详情按钮
        layout.findViewById(R.id.iv_more_detail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details page in the H5 container, then dismisses and logs exactly as
                // the close handler does, with a different kwd value.
                CtripH5Manager.openUrl(activity, "https://m.tourapp.example/webapp/tours/marketing/index?pageid=911", null);
                dialog.dismiss();
                Map<String, Object> data = new HashMap<>();
                data.put("pageid", "vac_home");
                data.put("pagetab", "vac");
                data.put("pagebu", "vac_home");
                data.put("kwd", "详情");
                data.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                DensityUtil.putCommonParams(data, tourPrefs);
                CtripActionLogUtil.logCode("c_vac_home_grplevel_click", data);
                PreferenceStore.setValue(activity, "VAC_HOME_RANK_LEVEL_EXPO", true);
            }
        });
        // Exposure is logged once for each time the dialog is shown, right after show().
        Map<String, Object> data = new HashMap<>();
        data.put("pageid", "vac_home");
        data.put("pagetab", "vac");
        data.put("pagebu", "vac_home");
        data.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
        DensityUtil.putCommonParams(data, tourPrefs);
        CtripActionLogUtil.logCode("c_vac_home_grplevel_expo", data);
    }

    public void initXResourceOrder() {
        // Reloads the carousel for the stored sale city, falling back to 2. refreshPage calls it
        // on pull-down.
        xResourceLoader.refresh(false, tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2));
    }

    public void onError(Object error) {
    }

    public void setHomeXResourceData(Object data) {
    }

    @Override
    public void hideOrShowAdvancedSearch(boolean flag, boolean flag1, boolean flag2) {
        // Only the first flag is read. Showing advanced search also detaches the carousel view, so
        // the two never appear together. Hiding it does not put the carousel back; addLastView
        // does that.
        if (flag) {
            advancedSearchLayout.setVisibility(View.VISIBLE);
            if (xResourceView != null && xResourceView.getParent() != null) {
                ((ViewGroup) xResourceView.getParent()).removeView(xResourceView);
            }
        } else {
            advancedSearchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSpot(int count, XViewHolder xViewHolder) {
        // Adds one 4 dp square dot per page, with 3.25 dp on each side, so each dot takes 10.5 dp
        // of width. For count 3 the row is 31.5 dp wide. Only the first dot gets the active
        // drawable, matching the page forced to selected in addLastView.
        for (int i = 0; i < count; i++) {
            View spot = new View(activity);
            if (i == 0) {
                spot.setBackgroundResource(R.drawable.shape_home_pager_spot_active);
            } else {
                spot.setBackgroundResource(R.drawable.shape_home_pager_spot);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(activity, 4.0f), DensityUtil.dpToPx(activity, 4.0f));
            params.setMargins(DensityUtil.dpToPx(activity, 3.25f), 0, DensityUtil.dpToPx(activity, 3.25f), 0);
            xViewHolder.container.addView(spot, params);
            xViewHolder.spotViews.add(spot);
        }
    }

    @Override
    public XViewHolder initXView() {
        // Detaches the previous carousel before building a new one, so a refresh replaces the old
        // view instead of leaving a copy in the banner container.
        if (xResourceView != null && xResourceView.getParent() != null) {
            ((ViewGroup) xResourceView.getParent()).removeView(xResourceView);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.x_resourse_view, null);
        xResourceView = view;
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);
        ArrayList<View> pageViews = new ArrayList<>();
        ArrayList<View> spotViews = new ArrayList<>();
        // The holder's page and spot lists start empty. The set... builders fill pageViews,
        // setSpot fills spotViews, and addLastView attaches the result.
        XViewHolder holder = new XViewHolder();
        holder.rootView = view;
        holder.pager = viewPager;
        holder.container = container;
        holder.pageViews = pageViews;
        holder.spotViews = spotViews;
        return holder;
    }

    @Override
    public void addLastView(XViewHolder xViewHolder, OnPageChangeListener listener) {
        // The listener is attached before the adapter. onPageSelected(0) is then called by hand
        // because setting an adapter does not report the initial page, and the listener needs that
        // call to match the dots to page 0.
        xViewHolder.pager.addOnPageChangeListener(listener);
        xViewHolder.pager.setAdapter(new BannerPagerAdapter(activity, xViewHolder.pageViews));
        listener.onPageSelected(0);
        // The carousel goes in as the third child of the banner container. addView throws
        // IndexOutOfBoundsException if the container has fewer than two children at that moment.
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // isNewDay also stores today's date, so only the first carousel attach of a given day is
        // animated. That attach waits 1 s and uses a 2 s translationY appearing animation; every
        // later one is added immediately.
        if (isNewDay()) {
            LayoutTransition mTransition = new LayoutTransition();
            // A null target is allowed here because LayoutTransition sets each appearing child as
            // the animator's target when it runs.
            Animator animIn = ObjectAnimator.ofFloat(null, "translationY", 0.0F).setDuration(2000);
            mTransition.setAnimator(LayoutTransition.APPEARING, animIn);
            bannerContainer.setLayoutTransition(mTransition);
            bannerContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bannerContainer.addView(xResourceView, 2, param);
                }
            }, 1000);
        } else {
            bannerContainer.addView(xResourceView, 2, param);
        }
    }

    /**
     * Compares today's day of month with the one last stored, then stores today's. The default "0"
     * never equals Calendar.DATE (1 to 31), so the first call always returns true. Stored "14" and
     * today 15 gives true and stores "15". A second call on the 15th gives false.
     */
    private boolean isNewDay() {
        boolean flag = false;
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DATE);
        // Integer.parseInt throws NumberFormatException if the stored value is not a plain
        // integer. Only this method writes the key here, and it always writes String.valueOf of an
        // int.
        int day = Integer.parseInt(tourPrefs.getStringOr(CacheKeys.KEY_LAST_SHOW_DAY, "0"));
        if (day == 0 || day != date) {
            tourPrefs.put(CacheKeys.KEY_LAST_SHOW_DAY, String.valueOf(date));
            flag = true;
        }
        return flag;
    }

    @Override
    public void setDspDpFreeWalker(XDiyDetail xDiyDetail, List<View> pageViews, boolean isLast) {
        View dspFreeWalker = layoutInflater.inflate(R.layout.dsp_freey, null);
        TextView titleView = (TextView) dspFreeWalker.findViewById(R.id.tv_title);
        TextView richPreffix = (TextView) dspFreeWalker.findViewById(R.id.tv_rich_prefix);
        TextView richTop = (TextView) dspFreeWalker.findViewById(R.id.tv_rich_top);
        TextView richMid = (TextView) dspFreeWalker.findViewById(R.id.tv_rich_middle);
        String sTitle = "", sRichPreffix = "", sRichTop = "", sRichMid = "";
        String productName = xDiyDetail.DiyOrderInfo.getProductName();
        int days = xDiyDetail.DiyOrderInfo.getRemainDays();
        if (days < 0) {
            sTitle = "您的" + productName;
            sRichPreffix = sRichPreffix + "还有";
            sRichTop = sRichTop + Math.abs(days);
            sRichMid = sRichMid + "这些产品\n让旅程更轻松～";
        } else if (days >= 0) {
            sTitle = "今天是您" + productName;
            sRichPreffix = sRichPreffix + "第";
            sRichTop = sRichTop + Math.abs(days);
            sRichMid = sRichMid + "快来玩转\n当地吧～";
        }
        titleView.setText(sTitle);
        richPreffix.setText(sRichPreffix);
        richTop.setText(sRichTop);
        richMid.setText(sRichMid);
        pageViews.add(dspFreeWalker);
        // Click type 2 marks this layout for createClickListener; setFreeSingleMachine passes 1.
        dspFreeWalker.setOnClickListener(xResourceLoader.createClickListener(xDiyDetail, isLast, 2));
    }

    @Override
    public void setFreeSingleMachine(final XDiyDetail xDiyDetail, List<View> pageViews, boolean isLast) {
        View freeSingleView = layoutInflater.inflate(R.layout.free_single_spaper, null);
        final TextView titleView = (TextView) freeSingleView.findViewById(R.id.tv_title);
        final LinearLayout viceTitleContainer = (LinearLayout) freeSingleView.findViewById(R.id.ll_vice_title_holder);
        final TextView temp = (TextView) freeSingleView.findViewById(R.id.tv_temp);
        TextView daysView = (TextView) freeSingleView.findViewById(R.id.tv_rich_top);
        TextView semiTop = (TextView) freeSingleView.findViewById(R.id.tv_rich_prefix);
        // The listener removes itself on its first call, so the ellipsized title is computed once,
        // from a width of temp minus 20 dp. A width under 20 dp gives a negative maximum, which
        // TextEllipsizer receives unchanged.
        temp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                temp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int maxWidth = temp.getWidth() - DensityUtil.dpToPx(activity, 20);
                String title = TextEllipsizer.ellipsize(activity, xDiyDetail, maxWidth);
                titleView.setText(title);
                viceTitleContainer.setVisibility(View.GONE);
            }
        });
        int days = xDiyDetail.DiyOrderInfo.getRemainDays();
        // Same sign rule as setDspDpFreeWalker: a non-negative count shows "第", a negative one
        // shows "还有", and the number is the absolute value.
        semiTop.setText(days >= 0 ? "第" : "还有");
        daysView.setText(String.valueOf(Math.abs(days)));
        pageViews.add(freeSingleView);
        freeSingleView.setOnClickListener(xResourceLoader.createClickListener(xDiyDetail, isLast, 1));
    }

    private void initViews() {
        // The debug float buttons are added only in a test environment outside automated tests.
        // They are posted so they are added after initViews returns.
        if (CtripConfig.isTestEnv() && !CtripConfig.isAutoTest()) {
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showRobotDebugFloat();
                    showMapDebugFloat();
                    showLanguageDebugFloat();
                }
            });
        }

        // Runs before any bind method below calls ImageLoaderHelper.
        ImageLoaderInitUtil.checkAndInitImageLoader();
        pullRefreshView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        // Only pull-down refresh is enabled, so the pull-up callback below never has work to do.
        pullRefreshView.setPullRefreshEnabled(true);
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(false);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                refreshPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

            }

        });
        scrollView = pullRefreshView.getRefreshableView();

        // checkNetwork's retry calls initViews again while the header is still inside the scroll
        // view. Adding it a second time would throw, so it is added only when it has no parent.
        if (null == headerView.getParent()) {
            scrollView.addView(headerView);
        }

        localToneLayout = rootView.findViewById(R.id.local_tone_layout);
        localToneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the local-tone home page and logs the click with the city captured in
                // currentCity, which onResume refreshes. It then stores the switch value under
                // "switchLocalToneCache".
                LocalToneUtil.openLocalToneWebPage(activity, LocalToneUtil.buildHomeUrl(LocalToneUtil.VacationModule.VacationHome), null, null, true, true);
                LocalToneUtil.logVacationClick(AppPrefs.getInstance(activity), currentCity.getDepartureCityName());
                AppPrefs.getInstance(CtripBaseApplication.getInstance()).put("switchLocalToneCache", AppPrefs.localToneSwitchValue);
            }
        });

        searchHintView = (TextView) rootView.findViewById(R.id.tv_search);
        advancedSearchLayout = (RelativeLayout) rootView.findViewById(R.id.iv_home_Advanced_Search);
        normalHeaderLayout = (LinearLayout) rootView.findViewById(R.id.normal_header_layout);
        bannerContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
        rootView.findViewById(R.id.iv_return).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a synthetic back key-down to the activity's own onKeyDown, so the back
                // button behaves like the hardware key. Hosts that are not that base activity type
                // get no effect.
                if (activity instanceof CtripBaseActivity) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    ((CtripBaseActivity) activity).onKeyDown(KeyEvent.KEYCODE_BACK, event);
                }
            }
        });

        // Kept in a final local so the scroll and title-hide listeners can reach it, and exposed
        // as homeSearchLayout for outside callers.
        final RelativeLayout searchLayout = (RelativeLayout) rootView.findViewById(R.id.home_search_layout_relative);
        homeSearchLayout = searchLayout;
        // Keeps the header at a 136.3:360 aspect ratio of the screen width. Both sides go through
        // dpToPx, so density cancels out. A 1080 px wide screen gives about 409 px, then 1 dp is
        // subtracted.
        headerHeight = (int) (DensityUtil.getScreenWidth(activity) * ((float) DensityUtil.dpToPx(activity, 136.3f) / (float) DensityUtil.dpToPx(activity, 360.0f))) - DensityUtil.dpToPx(activity, 1.0f);
        // The bar reaches full opacity once the page has scrolled by the header height minus the
        // 48 dp bar height.
        final int maxScroll = headerHeight - DensityUtil.dpToPx(activity, 48);

        //绑定滑动监听处理滑动渐变
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (!titleHidden && y >= 0) {
                    searchLayout.setVisibility(View.VISIBLE);
                    if (y <= maxScroll) {
                        // Alpha grows linearly from 0 to 255 across maxScroll and is shifted into
                        // the top byte over the RGB 0x099FDE. With maxScroll 262 and y 131, alpha
                        // is 127 and the colour is 0x7F099FDE. At y 0 the gradient drawable is
                        // used instead of a fully clear colour.
                        int alpha = (int) ((float) y / (float) maxScroll * 255f);
                        int bgColor = (alpha << 24) | 0x0099FDE;
                        if (y == 0) {
                            searchLayout.setBackgroundResource(R.drawable.home_search_title_bg_gredient);
                        } else {
                            searchLayout.setBackgroundColor(bgColor);
                        }
                    } else {
                        // Past maxScroll the colour is pinned fully opaque, so a fast fling beyond
                        // the fade range cannot leave the bar part-transparent.
                        searchLayout.setBackgroundColor(0xFF099FDE);
                    }
                }
            }
        });

        //监听PullToRefreshView隐藏&显示
        pullRefreshView.setTitleHideListener(new PullToRefreshBase.OnTitleHideListener() {
            @Override
            public void hide() {
                // While the title is hidden the scroll listener above skips all updates, so a
                // scroll during a pull cannot make the bar visible again.
                titleHidden = true;
                searchLayout.setVisibility(View.GONE);
            }

            @Override
            public void show() {
                titleHidden = false;
                searchLayout.setVisibility(View.VISIBLE);
            }
        });


        gridContainer = (RelativeLayout) rootView.findViewById(R.id.grid_container);
        recommendContainer = (LinearLayout) rootView.findViewById(R.id.recommend_container);
        securityLayout = rootView.findViewById(R.id.guarantee_container);
        advisorLayout = (RelativeLayout) rootView.findViewById(R.id.advisor_container);
        inviteLayout = (RelativeLayout) rootView.findViewById(R.id.invite_container);
        advisorTitleView = (TextView) rootView.findViewById(R.id.advisor_tv_title);
        advisorNameView = (TextView) rootView.findViewById(R.id.advisor_tv_name);
        advisorImageView = (ImageView) rootView.findViewById(R.id.iv_advisor_logo);
        // tourPrefs is assigned here. Everything above reads it only inside listeners that fire
        // later, while everything below reads it right away.
        tourPrefs = AppPrefs.getInstance(activity);
        // The loader is created before the refresh at the end of initViews and before any carousel
        // callback, which all use it.
        xResourceLoader = new XResourceLoader(this, activity, true);

        //初始化选择城市区域
        saleCityId = tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2);
        // Baseline for onResume's city-change check, taken from the same helper onResume calls.
        lastCityId = DensityUtil.getCityId(tourPrefs);
        //出发地名称
        cityLayout = (LinearLayout) rootView.findViewById(R.id.city_container);
        // The city row's second child shows icon-font glyphs, so it needs this typeface. The index
        // assumes the child order of the layout.
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/tour_search_iconfont.ttf");
        ((TextView) cityLayout.getChildAt(1)).setTypeface(typeFace);
        departCityView = (TextView) rootView.findViewById(R.id.tv_depart_city);
        //获取缓存中的默认城市的值
        String cityName = tourPrefs.getStringOr(CacheKeys.KEY_DEPART_CITY_NAME, CacheKeys.DEFAULT_DEPART_CITY_NAME);
        // Shows the cached departure city name right away. The location success callback or
        // onResume replaces it later.
        setDepartcityName(departCityView, cityName);

        //初始化Banner
        initAdBanner();
        //加载默认的搜索文案
        loadSearchHint(true, true);
        //非手动选择城市的情况下
        if (tourPrefs.get(CacheKeys.KEY_USE_MANUAL_CITY, false) == false) {
            loadAdvertisements(true, false);//广告
            loadEntries(true, false);//入口
            loadRecommend(true, false);//推荐
            loadHandPicks(true, false, false);//new 接口
            locationRequest = LocationManager.requestLocation(LocationManager.Tag.home, activity, this, this);
        } else {
            loadAdvertisements(true, true);//广告
            loadEntries(true, true);//入口
            loadRecommend(true, true);//推荐
            loadHandPicks(true, true, false);//new 接口
        }

        cityLayout.setOnClickListener(cityClickListener);
        advancedSearchLayout.setOnClickListener(advSearchClickListener);
        searchHintView.setOnClickListener(searchClickListener);
        // The advisor and invite tiles share one listener, which branches on the clicked view's
        // id.
        rootView.findViewById(R.id.advisor_container).setOnClickListener(microGroupClickListener);
        inviteLayout.setOnClickListener(microGroupClickListener);
        securityLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> data = new HashMap<>();
                data.put("scityid", DensityUtil.getCityId(tourPrefs));
                data.put("flag", 0);
                data.put("pagetab", "vac_home");
                CtripActionLogUtil.logCode("pkg_home_security", data);
                CtripH5Manager.openUrl(activity, "http://pages.tourapp.example/groupTravelUED/select_dj/page_3.html", null);
            }
        });

        // A dead ViewTreeObserver throws on add, so the security-exposure listener is added only
        // while the observer is alive. The same guard is used on every removal.
        if (scrollView.getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        //初始化X资源进入
        xResourceLoader.refresh(false, tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2));
        //无网络时提示
        checkNetwork();
        //微领队相关
        loadMicroGroup();
    }

    /**
     * 下拉刷新
     */
    private void refreshPage() {
        // Every loader runs with now false and force true, so cached content is not bound again
        // and only fresh responses change the page.
        loadSearchHint(false, true);
        loadAdvertisements(false, true);
        loadEntries(false, true);
        loadRecommend(false, true);
        loadHandPicks(false, true, true);
        initXResourceOrder();
        // The refresh header is closed after a fixed 800 ms, whether or not any request has
        // answered by then.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshView.onPullDownRefreshComplete();
            }
        }, 800);
    }

    /**
     * 无网络时提示，并在没有缓存时显示重试页面
     */
    private void checkNetwork() {
        // The error view is reset on every call, including the call from the retry rebuild, so a
        // page that was showing the reloading state goes back to its normal state before the
        // check.
        final View recommendView = rootView.findViewById(R.id.recommend_container);
        final View handPicksView = rootView.findViewById(R.id.hand_picks_container);
        final View errorView = rootView.findViewById(R.id.network_error_layout);
        final View adContainer = rootView.findViewById(R.id.bj_ad_container);
        // Only the cached entry list decides whether the error page replaces the sections. With
        // entries cached, an offline user gets the toast and keeps the cached page.
        final Object cachedEntries = tourPrefs.getObject(CacheKeys.KEY_ENTRY_LIST);
        final TextView errorText = (TextView) rootView.findViewById(R.id.tv_network_error);
        final ImageView errorIcon = (ImageView) rootView.findViewById(R.id.iv_network_error);
        final ProgressBar loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_network_loading);
        errorView.setVisibility(View.GONE);
        errorIcon.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        errorText.setText("网络不给力哦,点击重试~");
        if (!DensityUtil.isNetworkAvailable(activity)) {
            // The toast and view changes are posted through runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CtripActionLogUtil.logCode("c_vac_home_no_network");
                    Toast.makeText(activity, "网络不给力哦~", Toast.LENGTH_SHORT).show();
                    if (cachedEntries == null) {
                        gridContainer.setVisibility(View.GONE);
                        recommendView.setVisibility(View.GONE);
                        handPicksView.setVisibility(View.GONE);
                        securityLayout.setVisibility(View.GONE);
                        adContainer.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorIcon.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.VISIBLE);
                                errorText.setText("重新加载中...");
                                // Retry runs the whole view setup again, so the scroll listener and
                                // any pending location request are released first.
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
     * Logs the security block's exposure once. getHitRect gives the scroll view's bounds in its
     * parent, and getLocalVisibleRect returns true once any part of the block is on screen. The
     * listener then removes itself, so later scrolls log nothing.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (securityLayout.getLocalVisibleRect(scrollBounds)) {
                Map<String, Object> data = new HashMap<>();
                data.put("scityid", DensityUtil.getCityId(tourPrefs));
                data.put("flag", 0);
                data.put("pagetab", "vac_home");
                CtripActionLogUtil.logCode("pkg_home_security_expose", data);
                if (scrollView.getViewTreeObserver().isAlive()) {
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                }
            }
        }
    };

    private OnClickListener searchClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> data = new HashMap<>();
            // The common parameters are added first, so the fixed page keys below overwrite any
            // entry of the same name.
            DensityUtil.putCommonParams(data, tourPrefs);
            data.put("pagecode", "vac_home");
            data.put("pagebu", "vac_home");
            data.put("pagetab", "vac");
            CtripActionLogUtil.logCode("c_vac_home_search", data);
            // Marks a trip to search. The next onResume sees "YES", skips its hand-pick reload
            // once and resets the flag to "NO".
            tourPrefs.put(CacheKeys.KEY_SEARCH_RETURN_FLAG, "YES");
            if (activity != null) {
                Intent intent = new Intent(activity, DestinationActivity.class);
                intent.putExtra("type", "all");
                startActivity(intent);
            }
        }
    };

    private OnClickListener advSearchClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> data = new HashMap<>();
            DensityUtil.putCommonParams(data, tourPrefs);
            data.put("pagecode", "vac_home");
            data.put("pagebu", "vac_home");
            data.put("pagetab", "vac");
            data.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            CtripActionLogUtil.logCode("c_vac_home_advsearch", data);
            Integer areaId = tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2);
            String name = tourPrefs.getStringOr(CacheKeys.KEY_DEPART_CITY_NAME, CacheKeys.DEFAULT_DEPART_CITY_NAME);
            int isAbroad = 0;
            // Sent as 1 or 0 because the query carries an integer.
            isAbroad = tourPrefs.get(CacheKeys.KEY_IS_ABROAD, false) ? 1 : 0;

            String sb = "/tour/index.html#advance_search?" + "type=vacations" +
                    "&dcitynm=" + name +
                    "&salecityid=" + areaId +
                    "&isAbord=" + isAbroad;

            //传递索引过去
            Integer becity = tourPrefs.get(CacheKeys.KEY_OVERSEAS_CITY_ID, 0);
            // The scity value depends on how the city was chosen. With a manual city it is the
            // overseas city id, defaulting to 0. Otherwise it is 0 when the located city equals
            // the sale city: sale 2 and located 2 give scity=0, while located 17 gives scity=17.
            Integer escity = tourPrefs.get(CacheKeys.KEY_SCITY_ID, 2);
            if (tourPrefs.get(CacheKeys.KEY_USE_MANUAL_CITY, false) == true) {
                sb += ("&scity=" + becity);
            } else {
                if (escity.equals(areaId)) {
                    sb += ("&scity=0");
                } else {
                    sb += ("&scity=" + escity);
                }
            }
            CtripH5Manager.openUrl(activity, sb, null);

        }
    };

    private OnClickListener cityClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> data = new HashMap<>();
            DensityUtil.putCommonParams(data, tourPrefs);
            data.put("pagecode", "vac_home");
            data.put("pagebu", "vac_home");
            data.put("pagetab", "vac");
            CtripActionLogUtil.logCode("c_vac_home_selectcity", data);
            Intent intent = new Intent(activity, TourCityListActivity.class);
            intent.putExtra("from", "vac");
            // The city list opens with request code 10000, which onActivityResult handles by
            // reloading every section.
            startActivityForResult(intent, 10000);
        }
    };


    public void setDepartcityName(TextView departCityName, String cityName) {
        // A null name falls back to the fixed default. Names over four characters keep their first
        // three plus "...", and "站" is always appended. A five-character name becomes three
        // characters, "..." and "站"; a four-character name is kept whole with "站" added.
        if (null == cityName) {
            cityName = "上海";
        }
        String text = (cityName.length() > 4 ? cityName.substring(0, 3) + "..." : cityName) + "站";
        departCityName.setText(text);
    }

    private void loadAdvertisements(final boolean now, final boolean force) {
        final LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.bj_ad_container);
        final GridView sementGrid = (GridView) rootView.findViewById(R.id.sement_grid);
        final ImageView bannerView1 = (ImageView) rootView.findViewById(R.id.bj_bottom_1);
        final ImageView bannerView2 = (ImageView) rootView.findViewById(R.id.bj_bottom_2);
        final ImageView bannerView3 = (ImageView) rootView.findViewById(R.id.bj_bottom_3);
        final ImageView bannerView4 = (ImageView) rootView.findViewById(R.id.bj_bottom_4);
        final ImageView bannerView5 = (ImageView) rootView.findViewById(R.id.bj_bottom_5);

        // Tile sizes come from the screen width. On a 1080 px screen: tile 1 is 539 x 540, tile 2
        // is 540 x 269, tile 3 is 540 x 270, and tiles 4 and 5 are 540 x 216. The 1 px reductions
        // leave room for dividers.
        LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(activity) / 2 - 1, DensityUtil.getScreenWidth(activity) / 2);
        LinearLayout.LayoutParams params_2 = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(activity) / 2, DensityUtil.getScreenWidth(activity) / 4 - 1);
        LinearLayout.LayoutParams params_3 = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(activity) / 2, DensityUtil.getScreenWidth(activity) / 4);
        LinearLayout.LayoutParams params_4 = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(activity) / 2, DensityUtil.getScreenWidth(activity) / 5);
        LinearLayout.LayoutParams params_5 = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(activity) / 2, DensityUtil.getScreenWidth(activity) / 5);

        bannerView1.setLayoutParams(params_1);
        bannerView2.setLayoutParams(params_2);
        bannerView3.setLayoutParams(params_3);
        bannerView4.setLayoutParams(params_4);
        bannerView5.setLayoutParams(params_5);

        // The sale city is re-read from prefs here, so the request uses the stored city rather
        // than any value assigned to the field earlier.
        saleCityId = tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2);
        Advertisement advertisement = (Advertisement) tourPrefs.getObject(CacheKeys.KEY_AD_CACHE);

        // The cache is bound only when now is true. Refresh and reload callers pass false, so the
        // page keeps what it shows until the network answers.
        if (advertisement != null && now) {
            adContainer.setVisibility(View.VISIBLE);
            bindAdvertisement(advertisement, sementGrid, bannerView1, bannerView2, bannerView3, bannerView4, bannerView5);
        }
        // A failed response changes nothing: the cache and the shown content both stay as they
        // were.
        if (advertisement == null || force) {
            AdSender ald = AdSender.create(saleCityId);
            ald.request(new RequestSender.ResponseCallback() {
                @Override
                public void onResult(boolean success, final Object data) {
                    if (success) {
                        final Advertisement advertisement = (Advertisement) data;
                        // The reply is cached from the callback's thread. Binding is posted to the
                        // UI thread because it touches views.
                        tourPrefs.put(CacheKeys.KEY_AD_CACHE, advertisement);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adContainer.setVisibility(View.VISIBLE);
                                bindAdvertisement(advertisement, sementGrid, bannerView1, bannerView2, bannerView3, bannerView4, bannerView5);
                            }
                        });
                    }
                }
            });
        }
    }

    private void bindAdvertisement(Advertisement advertisement, GridView sement, ImageView bannerView1, ImageView bannerView2, ImageView bannerView3, ImageView bannerView4, ImageView bannerView5) {
        LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.bj_ad_container);
        LinearLayout sementContainer = (LinearLayout) rootView.findViewById(R.id.sement_container);
        // A null advertisement leaves both sections untouched. A non-null one with empty lists
        // hides the matching section.
        if (advertisement != null) {
            final ArrayList<SementInfo> sementlist = advertisement.getAdvertisementList();//顶部
            final ArrayList<SementInfo> banner = advertisement.getBannerList();//底部

            if (sementlist != null && sementlist.size() > 0) {
                sementContainer.setVisibility(View.VISIBLE);
                // The top grid gets one column per item and a width of 90 dp per item, so every
                // item sits in a single row. Four items give 360 dp and four columns.
                sement.setNumColumns(sementlist.size());
                sement.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(activity, sementlist.size() * 90), LinearLayout.LayoutParams.MATCH_PARENT));
                sement.setAdapter(new SementAdapter(activity, sementlist, saleCityId, tourPrefs));
            } else {
                sementContainer.setVisibility(View.GONE);
            }

            if (banner != null && banner.size() > 0) {
                adContainer.setVisibility(View.VISIBLE);
                // Each bottom tile is bound only when the list is long enough for it. Tiles
                // without data keep the image and listener they already had.
                int bj_count = banner.size();

                if (bj_count >= 1) {
                    ImageLoaderHelper.displaySmallImage(bannerView1, banner.get(0).getImageUrl());
                    bannerView1.setOnClickListener(sementClickListener(1, banner));
                }
                if (bj_count >= 2) {
                    ImageLoaderHelper.displaySmallImage(bannerView2, banner.get(1).getImageUrl());
                    bannerView2.setOnClickListener(sementClickListener(2, banner));
                }
                if (bj_count >= 3) {
                    ImageLoaderHelper.displaySmallImage(bannerView3, banner.get(2).getImageUrl());
                    bannerView3.setOnClickListener(sementClickListener(3, banner));
                }
                if (bj_count >= 5) {
                    ImageLoaderHelper.displaySmallImage(bannerView4, banner.get(4).getImageUrl());
                    bannerView4.setOnClickListener(sementClickListener(4, banner));
                }
                if (bj_count >= 6) {
                    ImageLoaderHelper.displaySmallImage(bannerView5, banner.get(5).getImageUrl());
                    bannerView5.setOnClickListener(sementClickListener(5, banner));
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }
    }


    private void loadEntries(boolean now, boolean force) {
        try {
            // The cached object is cast to a list of maps. A cache of another shape throws
            // ClassCastException, which the catch below only logs.
            final ArrayList<HashMap<String, Object>> entries = (ArrayList<HashMap<String, Object>>) tourPrefs.getObject(CacheKeys.KEY_ENTRY_LIST);
            if (now) {
                // With no cache, the grid is shown with the adapter's placeholder mode (the
                // trailing true), so the layout keeps its space until real entries arrive.
                if (entries != null) {
                    bindEntries(entries);
                } else {
                    final GridView gridview = (GridView) rootView.findViewById(R.id.grid_view);
                    gridContainer.setVisibility(View.VISIBLE);
                    gridview.setAdapter(new EntryGridAdapter(activity, tourPrefs, true));
                }
                // Advisor loading is chained to entry loading. It runs after the cached bind and
                // again after a successful network bind.
                loadAdvisor();
            }
            if (entries == null || force) {
                EntrySender.create(tourPrefs).request(new RequestSender.ListCallback() {
                    @Override
                    public void onResult(boolean success, final ArrayList<HashMap<String, Object>> entries) {
                        if (success) {
                            // Only a successful reply replaces the cache. A failure logs and
                            // leaves the grid as it is.
                            tourPrefs.put(CacheKeys.KEY_ENTRY_LIST, entries);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bindEntries(entries);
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
            LogUtil.e("初始化10宫格异常", e.getMessage());
        }
    }

    private void bindEntries(ArrayList<HashMap<String, Object>> entries) {
        GridView gridView = (GridView) rootView.findViewById(R.id.grid_view);
        // The container is only ever made visible here, never hidden, so an empty reply still
        // replaces the adapter but leaves the section showing.
        if (entries.size() > 0) {
            gridContainer.setVisibility(View.VISIBLE);
        }
        gridView.setAdapter(new EntryGridAdapter(activity, entries, tourPrefs, false));
    }

    private void loadRecommend(final boolean now, final boolean force) {
        try {
            saleCityId = tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2);
            final ArrayList<HashMap<String, Object>> recommends = (ArrayList<HashMap<String, Object>>) tourPrefs.getObject(CacheKeys.KEY_RECOMMEND_LIST);
            // Same cache-then-network flow as loadAdvertisements, with the sale city taken from
            // prefs first.
            if (recommends != null && now) {
                bindRecommend(recommends);
            }
            if (recommends == null || force) {
                RecommendSender rcsLoader = RecommendSender.create(saleCityId);
                rcsLoader.request(new RequestSender.ListCallback() {

                    @Override
                    public void onResult(boolean success, final ArrayList<HashMap<String, Object>> recommends) {
                        if (success) {
                            tourPrefs.put(CacheKeys.KEY_RECOMMEND_LIST, recommends);
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    bindRecommend(recommends);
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

    private void bindRecommend(ArrayList<HashMap<String, Object>> recommends) {
        MyGridView view = (MyGridView) rootView.findViewById(R.id.hot_products_grid_view);
        if (recommends == null) {
            recommendContainer.setVisibility(View.GONE);
        } else {
            // The grid shows two products per row, so an odd last item is removed to keep rows
            // full: 5 items become 4, and 1 item becomes 0 and hides the section. The list passed
            // in is changed in place.
            if (recommends.size() % 2 != 0) {
                recommends.remove(recommends.size() - 1);
            }
            if (recommends.size() > 0) {
                recommendContainer.setVisibility(View.VISIBLE);
                view.setAdapter(new RecommendAdapter(activity, recommends, saleCityId, tourPrefs));
            } else {
                recommendContainer.setVisibility(View.GONE);
            }
        }
    }

    private void loadSearchHint(final boolean now, final boolean force) {
        try {
            final SearchDefaultCopyInfo copyInfo = (SearchDefaultCopyInfo) tourPrefs.getObject(CacheKeys.KEY_SEARCH_COPY_CACHE);
            // The hint is set only for a non-empty default text, so a missing or empty text leaves
            // the previous hint.
            if (now && (copyInfo != null) && (copyInfo.getDefaultCopyWriter() != null) && (copyInfo.getDefaultCopyWriter().length() > 0)) {
                searchHintView.setHint(copyInfo.getDefaultCopyWriter());
            }
            if (copyInfo == null || force) {
                SearchCopySender.getInstance().request(new RequestSender.ResponseCallback() {
                    @Override
                    public void onResult(boolean success, final Object data) {
                        if (success) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Unlike the other loaders, the reply is cast and cached on
                                    // the UI thread. A null or empty reply is still cached, and it
                                    // counts as cached on the next call.
                                    SearchDefaultCopyInfo copyInfo = (SearchDefaultCopyInfo) data;
                                    tourPrefs.put(CacheKeys.KEY_SEARCH_COPY_CACHE, copyInfo);
                                    if ((copyInfo != null) && (copyInfo.getDefaultCopyWriter() != null) && (copyInfo.getDefaultCopyWriter().length() > 0)) {
                                        searchHintView.setHint(copyInfo.getDefaultCopyWriter());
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
     * 你喜欢哪种玩法啊 加载
     */
    private void loadHandPicks(boolean now, boolean force, boolean pullRefresh) {
        try {
            // Only group "B" loads the hand-pick section. A null group throws at equals inside
            // this try and is only logged.
            String group = ABTestManager.getGroup("170428_vag_qsy2a");
            if (group.equals("B")) {
                saleCityId = tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2);
                ListHandInfo listHandInfo = (ListHandInfo) tourPrefs.getObject(CacheKeys.KEY_HAND_LIST_CACHE);
                if (listHandInfo != null && now) {
                    bindHandPicks(VacationIndexHandSender.Type.HOME, listHandInfo);
                }
                if (listHandInfo == null || force) {
                    // Both branches issue the same HOME request with empty label values.
                    // requestHandPicks then fills in the first interest label, if any.
                    if (pullRefresh) {
                        requestHandPicks(VacationIndexHandSender.Type.HOME, "", "", "", "");
                    } else {
                        requestHandPicks(VacationIndexHandSender.Type.HOME, "", "", "", "");
                    }
                }
            } else if (!group.equals("B")) {
                // Outside group B there is no section, so the only listeners are those that drive
                // the "not shown" exposure. Returning false leaves the touch to the scroll view.
                scrollView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            pullRefreshView.notifyTouchUp();
                        }
                        return false;
                    }
                });
                pullRefreshView.setOnSrcollStoppedListener(new PullToRefreshScrollView.OnScrollStoppedListener() {
                    @Override
                    public void onScrollStopped() {
                        // Checked when scrolling stops. trackHandNotShown runs 1.5 s later and
                        // clears the flag once it logs.
                        if (handNotShownPending) {
                            pullRefreshView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    trackHandNotShown();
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

    private void bindHandPicks(VacationIndexHandSender.Type type, ListHandInfo listHandInfo) {
        // A HOME reply is bound only when all five lists are present and non-empty. A LINES reply
        // reuses the tab lists kept from the last HOME bind, so it is bound only when those lists
        // are non-empty.
        if (listHandInfo == null) {
            return;
        }
        if (type == VacationIndexHandSender.Type.HOME) {
            if (listHandInfo.getHandProductList() == null || listHandInfo.getDestinationList() == null
                    || listHandInfo.getInterestList() == null || listHandInfo.getTimeUpList() == null
                    || listHandInfo.getTimeDownList() == null) {
                return;
            }
            if (listHandInfo.getHandProductList().size() == 0
                    || listHandInfo.getInterestList().size() == 0
                    || listHandInfo.getTimeUpList().size() == 0
                    || listHandInfo.getTimeDownList().size() == 0
                    || listHandInfo.getDestinationList().size() == 0) {
                return; // 只要有一个为空，说明数据不完整
            }
        } else if (type == VacationIndexHandSender.Type.LINES) {
            if (interestTabs.size() == 0 || timeUpTabs.size() == 0
                    || timeDownTabs.size() == 0 || destinationTabs.size() == 0) {
                return;
            }
        }
        // The whole section is rebuilt on every bind: old views are removed and the layout, list
        // adapter, pages and listeners are created again.
        final LinearLayout handPicksContainer = (LinearLayout) rootView.findViewById(R.id.hand_picks_container);
        handPicksContainer.setVisibility(View.VISIBLE);
        handPicksContainer.removeAllViews();
        View handpickView = layoutInflater.inflate(R.layout.hand_picks, null);

        //设置推荐图像显示
        if (!listHandInfo.isAllRecommend() && listHandInfo.getHandProductList() != null
                && listHandInfo.getHandProductList().size() != 0 && type == VacationIndexHandSender.Type.LINES) {
            handpickView.findViewById(R.id.recommend_icon).setVisibility(View.VISIBLE);
        } else if (listHandInfo.getHandProductList() != null
                && listHandInfo.getHandProductList().size() == 0 && type == VacationIndexHandSender.Type.LINES) {
            handpickView.findViewById(R.id.recommend_icon).setVisibility(View.VISIBLE);
        } else if (listHandInfo.isAllRecommend()) {
            handpickView.findViewById(R.id.recommend_icon).setVisibility(View.GONE);
        }
        // The product list is replaced in place, so the adapter and trackCardExpose share the same
        // instance.
        if (listHandInfo.getHandProductList() != null) {
            handProducts.clear();
            handProducts.addAll(listHandInfo.getHandProductList());
        }
        // Exposure flags are reset so each card of the new reply can be logged once by
        // trackCardExpose.
        for (HandProductInfo handProductInfo : handProducts) {
            handProductInfo.setHasExposured(false);
        }
        handListView = (MyListView) handpickView.findViewById(R.id.handlist);
        handProductAdapter = new HandProductAdapter(activity, handProducts, tourPrefs, saleCityId);
        handListView.setAdapter(handProductAdapter);
        // Tab lists change only on HOME replies. LINES replies, which answer a label click, keep
        // the current labels and their checked state.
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
        interestTab = (RelativeLayout) handpickView.findViewById(R.id.interest_tab);
        destinationTab = (RelativeLayout) handpickView.findViewById(R.id.destination_tab);
        timeTab = (RelativeLayout) handpickView.findViewById(R.id.time_tab);
        interestIndicator = handpickView.findViewById(R.id.inter_child_pager);
        destinationIndicator = handpickView.findViewById(R.id.destination_child_pager);
        timeIndicator = handpickView.findViewById(R.id.time_child_pager);
        handPager = (ViewPager) handpickView.findViewById(R.id.hand_pager);

        //实例化三个ViewPager中的布局
        LayoutInflater inflater = LayoutInflater.from(activity);
        interestPage = inflater.inflate(R.layout.hand_tab_label_page, null);
        timePage = inflater.inflate(R.layout.hand_tab_time_page, null);
        destinationPage = inflater.inflate(R.layout.hand_tab_destination_page, null);

        //绑定标签数据
        bindTabLabels(interestPage, interestTabs);
        // The time page hosts both time lists. bindTimeTabs puts up-labels in its interest-id
        // container and down-labels in its time-id container, so the two calls do not overwrite
        // each other.
        bindTimeTabs(timePage, timeUpTabs);
        bindTimeTabs(timePage, timeDownTabs);
        bindTabLabels(destinationPage, destinationTabs);
        // Page order sets the tab indices: 0 interest, 1 destination, 2 time. The tab clicks,
        // showTabPage, currentTab and onPageSelected all rely on this order.
        pageViews.clear();
        pageViews.add(interestPage);
        pageViews.add(destinationPage);
        pageViews.add(timePage);

        // The pages are fixed views owned by pageViews, so instantiateItem adds the stored view
        // and destroyItem removes it again. isViewFromObject can therefore compare by identity.
        pageAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pageViews.get(position);
                container.addView(page);
                return page;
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
        handPager.setAdapter(pageAdapter);
        // Restores the tab the user was on, so a rebind after a label click keeps the same tab.
        handPager.setCurrentItem(currentTab);
        showTabPage(currentTab);
        interestTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All indicators are hidden first, then only the chosen one is shown. This keeps
                // exactly one indicator visible.
                hideTabPages();
                handPager.setCurrentItem(0);
                currentTab = 0;
                interestIndicator.setVisibility(View.VISIBLE);
                trackInterestTab();
            }
        });
        destinationTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTabPages();
                handPager.setCurrentItem(1);
                currentTab = 1;
                destinationIndicator.setVisibility(View.VISIBLE);
                // The destination labels are logged the first time their tab opens, since they
                // cannot be seen before that.
                if (destinationExposePending) {
                    trackDestinationLabelsExpose();
                }
                trackDestinationTab();
            }
        });
        timeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTabPages();
                handPager.setCurrentItem(2);
                currentTab = 2;
                timeIndicator.setVisibility(View.VISIBLE);
                if (timeExposePending) {
                    trackTimeLabelsExpose();
                }
                trackTimeTab();
            }
        });
        handPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int currentIndex) {
                // The pager's current item is read instead of the callback argument. Swipes update
                // currentTab the same way tab clicks do.
                int first = handPager.getCurrentItem();
                currentTab = first;
                hideTabPages();
                switch (first) {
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

        handPicksContainer.addView(handpickView);
        // Group B installs its listeners here, after the section exists. setOnTouchListener
        // replaces any touch listener set earlier.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pullRefreshView.notifyTouchUp();
                }
                return false;
            }
        });
        pullRefreshView.setOnSrcollStoppedListener(new PullToRefreshScrollView.OnScrollStoppedListener() {

            @Override
            public void onScrollStopped() {
                // Each check is delayed 1.5 s after scrolling stops and runs its visibility test
                // at that moment. The pending flags stop the product block and interest labels
                // from being logged twice.
                if (handExposePending) {
                    pullRefreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            trackHandExpose();
                        }
                    }, 1500);
                }
                if (interestExposePending && currentTab == 0) {
                    pullRefreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            trackInterestLabelsExpose();
                        }
                    }, 1500);
                }
                // Card exposure is checked after every stop. Per-card flags keep each card to one
                // log per reply.
                pullRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackCardExpose();
                    }
                }, 1500);
            }
        });
    }

    private void bindTabLabels(View tabPage, final ArrayList<HandTabInfo> handTabInfos) {
        if (handTabInfos == null) {
            return;
        }
        if (handTabInfos.size() == 0) {
            return;
        }
        // All items in one list share a type, so the first item's type picks the layout and the
        // exposure list. That list is cleared here and refilled with the labels drawn below.
        final HandTabInfo.Type type = handTabInfos.get(0).getType();
        if (type == HandTabInfo.Type.INTEREST) {
            interestExposed.clear();
        }
        if (type == HandTabInfo.Type.DESTINATION) {
            destinationExposed.clear();
        }
        LinearLayout tabLabels;
        // Time lists use 5 columns and the others 4. A second row is added only when there are
        // more labels than columns.
        int columns = type == HandTabInfo.Type.TIME_DOWN || type == HandTabInfo.Type.TIME_UP ? 5 : 4;
        if (type == HandTabInfo.Type.TIME_DOWN) {
            tabLabels = (LinearLayout) tabPage.findViewById(R.id.tab_ll_time);
        } else {
            tabLabels = (LinearLayout) tabPage.findViewById(R.id.tab_ll_interest);
        }
        tabLabels.removeAllViews();
        int children = 1;
        if (handTabInfos.size() > columns) {
            children = 2;
        }
        boolean isLablesOverSeven = false;
        // Interest and destination lists with more than seven labels are paged: seven labels from
        // the current offset, wrapping round, plus a "换一批" button in the eighth cell.
        if (handTabInfos.size() > 7 && (type == HandTabInfo.Type.DESTINATION || type == HandTabInfo.Type.INTEREST)) {
            isLablesOverSeven = true;
        }
        int visualSize = isLablesOverSeven ? 7 : handTabInfos.size();

        //循环行
        int i = 1;
        int offset = 0;
        if (type == HandTabInfo.Type.INTEREST) {
            offset = interestOffset;
        } else if (type == HandTabInfo.Type.DESTINATION) {
            offset = destinationOffset;
        }
        // The offset is reset to 0 when the list is not paged, or when a stored offset points past
        // a list that has since shrunk.
        if (!isLablesOverSeven || offset >= handTabInfos.size()) {
            offset = 0;
        }
        final int finalOffset = offset;
        // One LayoutParams instance is shared by every cell on this page, so all cells get the
        // same width, height and margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth(columns), DensityUtil.dpToPx(activity, 30));
        params.rightMargin = DensityUtil.dpToPx(activity, 5);
        params.topMargin = DensityUtil.dpToPx(activity, 5);

        // k indexes the list and starts at the offset; i counts drawn cells from 1. With 10 labels
        // at offset 7, cells 1 to 7 show indices 7, 8, 9, 0, 1, 2, 3 and cell 8 holds the button.
        int k = offset;
        for (int child = 0; child < children; child++) {//循环行
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            //循环每行中的标签
            for (int column = 0; column < columns; ++column) {//每列
                // Two rows of four give eight cells, so exactly one cell is left after seven
                // labels and exactly one button is drawn. An unpaged list stops its row at the
                // last label.
                if (i > visualSize) {
                    if (isLablesOverSeven) {//满过7才显示 换一批
                        TextView changeOne = new TextView(activity);
                        changeOne.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                        changeOne.setBackgroundResource(R.drawable.hand_tab_change_bg);
                        changeOne.setGravity(Gravity.CENTER);
                        changeOne.setTextColor(Color.rgb(102, 102, 102));
                        changeOne.setText("换一批");
                        changeOne.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int offset;
                                // Worked example of the next window: with 10 labels and an offset
                                // of 0, 0 + 7 is not past the last index 9, so the offset becomes
                                // 7 and the page shows indices 7, 8, 9 and then wraps to 0, 1, 2,
                                // 3. From an offset of 7, 7 + 7 = 14 is past 9, so num = 10 - 7 = 3
                                // and the next offset is 7 - 3 = 4.
                                if (finalOffset + 7 > handTabInfos.size() - 1) {
                                    int num = handTabInfos.size() - finalOffset;
                                    offset = 7 - num;
                                } else {
                                    offset = finalOffset + 7;
                                }
                                // The new offset is stored for the list's type, then the page is
                                // rebuilt, which also clears the list's checked labels. The new
                                // window is logged at once, followed by a click with fixed
                                // position 8.
                                switch (type) {
                                    case INTEREST:
                                        interestOffset = offset;
                                        refreshTabPage(interestTabs);
                                        interestExposePending = true;
                                        trackInterestLabelsExpose();
                                        Map<String, Object> data1 = new HashMap<>();
                                        DensityUtil.putCommonParams(data1, tourPrefs);
                                        data1.put("tabid", "1");
                                        data1.put("tablabelid", "100");
                                        data1.put("tabname", "兴趣");
                                        data1.put("labelid", "");
                                        data1.put("labelname", "换一批");
                                        data1.put("labelpos", "8");
                                        data1.put("labelvalue", "");
                                        data1.put("pagebu", "vac_home");
                                        data1.put("pagecode", "vac_home");
                                        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", data1);
                                        LogUtil.e("c_vac_home_hand_by_hand_label_click" + data1);
                                        trackTabClick(2);
                                        break;
                                    case DESTINATION:
                                        destinationOffset = offset;
                                        refreshTabPage(destinationTabs);
                                        destinationExposePending = true;
                                        trackDestinationLabelsExpose();
                                        Map<String, Object> data2 = new HashMap<>();
                                        DensityUtil.putCommonParams(data2, tourPrefs);
                                        data2.put("tabid", "2");
                                        data2.put("tablabelid", "101");
                                        data2.put("tabname", "目的地");
                                        data2.put("labelid", "");
                                        data2.put("labelname", "换一批");
                                        data2.put("labelpos", "8");
                                        data2.put("labelvalue", "");
                                        data2.put("pagebu", "vac_home");
                                        data2.put("pagecode", "vac_home");
                                        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", data2);
                                        LogUtil.e("c_vac_home_hand_by_hand_label_click" + data2);
                                        trackTabClick(2);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                        row.addView(changeOne, params);
                        continue;
                    } else {
                        break;
                    }
                }
                // Wraps the list index to 0 once it passes the end. Only paged lists can reach
                // this, because an unpaged list stops at visualSize.
                if (k == handTabInfos.size() && isLablesOverSeven) {
                    k = 0;
                }
                // Every drawn label is recorded for exposure logging. The button is not, because
                // the trackers add it themselves.
                final HandTabInfo handTabInfo = handTabInfos.get(k);
                if (handTabInfo.getType() == HandTabInfo.Type.INTEREST) {
                    interestExposed.add(handTabInfo);
                } else if (handTabInfo.getType() == HandTabInfo.Type.DESTINATION) {
                    destinationExposed.add(handTabInfo);
                }
                final TextView textView = new TextView(activity);
                styleTabLabel(handTabInfo, textView);
                // The 1-based cell position, reported as the label position in click logs.
                final int finalI = i;
                textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag set in styleTabLabel carries the clicked label, so the handler
                        // does not depend on the loop variables.
                        HandTabInfo h = (HandTabInfo) v.getTag();
                        pullRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                trackCardExpose();
                            }
                        }, 1500);

                        switch (type) {
                            case INTEREST:
                                // The label's own index in the full list is passed, not its cell
                                // position, so the item toggled is the right one whatever the
                                // offset.
                                onTabItemClick(v, h.getIndex(), interestTabs, finalOffset);
                                trackInterestLabelClick(h, finalI);
                                break;
                            case TIME_UP:
                                onTabItemClick(v, h.getIndex(), timeUpTabs, 0);
                                break;
                            case TIME_DOWN:
                                onTabItemClick(v, h.getIndex(), timeDownTabs, 0);
                                break;
                            case DESTINATION:
                                onTabItemClick(v, h.getIndex(), destinationTabs, finalOffset);
                                trackDestinationLabelClick(h, finalI);
                                break;
                            default:
                                break;
                        }
                    }
                });
                row.addView(textView, params);
                ++k;
                ++i;
            }
            tabLabels.addView(row);
        }
    }

    private void bindTimeTabs(View tabPage, final ArrayList<HandTabInfo> handTabInfos) {
        if (handTabInfos == null) {
            return;
        }
        if (handTabInfos.size() == 0) {
            return;
        }
        // Same type dispatch as bindTabLabels. The matching exposure list is cleared and refilled
        // with the labels drawn here.
        HandTabInfo.Type type = handTabInfos.get(0).getType();
        if (type == HandTabInfo.Type.TIME_UP) {
            timeUpExposed.clear();
        }
        if (type == HandTabInfo.Type.TIME_DOWN) {
            timeDownExposed.clear();
        }
        LinearLayout tabLabels;
        if (type == HandTabInfo.Type.TIME_DOWN) {
            tabLabels = (LinearLayout) tabPage.findViewById(R.id.tab_ll_time);
        } else {
            tabLabels = (LinearLayout) tabPage.findViewById(R.id.tab_ll_interest);
        }
        tabLabels.removeAllViews();
        final int visualSize = handTabInfos.size();

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (type == HandTabInfo.Type.TIME_UP) {
            int i_time = 0;
            // At most three up-labels are drawn, each a fixed 85 dp wide, all in one row.
            int v_time_Size = visualSize <= 3 ? visualSize : 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(activity, 85), DensityUtil.dpToPx(activity, 30));
            params.rightMargin = DensityUtil.dpToPx(activity, 5);
            params.topMargin = DensityUtil.dpToPx(activity, 5);
            for (int m_time = i_time; m_time < v_time_Size; m_time++) {
                final HandTabInfo handTabInfo = handTabInfos.get(m_time);
                final TextView textView = new TextView(activity);
                styleTabLabel(handTabInfo, textView);
                // Zero-based position in the row. trackTimeLabelClick adds 1.
                final int finalI = m_time;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pullRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                trackCardExpose();
                            }
                        }, 1500);
                        HandTabInfo h = (HandTabInfo) v.getTag();
                        onTabItemClick(v, h.getIndex(), timeUpTabs, 0);
                        trackTimeLabelClick(h, finalI);
                    }
                });
                row.addView(textView, params);
                timeUpExposed.add(handTabInfo);
            }
        } else if (type == HandTabInfo.Type.TIME_DOWN) {
            int j_time = 0;
            // At most six down-labels are drawn in one row, at the width columnWidth gives for six
            // columns.
            int v_time_Size = visualSize > 6 ? 6 : visualSize;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth(6), DensityUtil.dpToPx(activity, 30));
            params.rightMargin = DensityUtil.dpToPx(activity, 5);
            params.topMargin = DensityUtil.dpToPx(activity, 5);
            for (int k_time = j_time; k_time < v_time_Size; ++k_time) {
                final HandTabInfo handTabInfo = handTabInfos.get(k_time);
                final TextView textView = new TextView(activity);
                styleTabLabel(handTabInfo, textView);
                final int finalI1 = k_time;
                textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pullRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                trackCardExpose();
                            }
                        }, 1500);
                        HandTabInfo h = (HandTabInfo) v.getTag();
                        onTabItemClick(v, h.getIndex(), timeDownTabs, 0);
                        // Down-label positions continue after the up-labels, which are capped at
                        // 3. With three up-labels, the second down-label (k_time 1) is sent as
                        // position 4 and logged as labelpos "5".
                        int size = timeUpTabs.size() <= 3 ? timeUpTabs.size() : 3;
                        trackTimeLabelClick(h, size + finalI1);
                    }
                });
                row.addView(textView, params);
                timeDownExposed.add(handTabInfo);
            }
        }
        tabLabels.addView(row);
    }

    private void styleTabLabel(HandTabInfo handTabInfo, TextView textView) {
        // Selection drives the look: the selected state picks colours from the colour state list
        // and background. The tag lets click handlers read the item back.
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        textView.setBackgroundResource(R.drawable.hand_tab_label_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(activity.getResources().getColorStateList(R.color.hand_tab_label_text_color));
        textView.setText(handTabInfo.getBtnText());
        // Text is limited to about four ems on one line and ellipsized at the end, so long labels
        // cannot stretch the fixed-width cells.
        textView.setMaxEms(4);
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSelected(handTabInfo.getChecked());
        textView.setTag(handTabInfo);
    }

    private int columnWidth(int columns) {
        // Subtracts 5 dp per column of margin plus 15 dp of screen padding, then divides the rest
        // evenly, dropping any remainder. For 4 columns that is 35 dp; on a 1080 px screen where
        // 35 dp is 105 px, each cell is (1080 - 105) / 4 = 243 px.
        int screenPadding = 5 * columns + 15;
        return (DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, screenPadding)) / columns;
    }

    private void refreshTabPage(ArrayList<HandTabInfo> tabInfos) {
        // get(0) on an empty list throws IndexOutOfBoundsException, so callers must pass a
        // non-empty list. The only caller is the "换一批" button, which exists only for lists of more
        // than seven labels.
        if (tabInfos == null || tabInfos.get(0) == null) {
            return;
        }
        HandTabInfo.Type type = tabInfos.get(0).getType();
        // Time lists are never paged, so there is nothing to rebuild for them.
        switch (type) {
            case INTEREST: {
                clearChecked(interestTabs);
                bindTabLabels(interestPage, tabInfos);
                break;
            }
            case TIME_UP:
            case TIME_DOWN:
                break;
            case DESTINATION: {
                clearChecked(destinationTabs);
                bindTabLabels(destinationPage, tabInfos);
                break;
            }
        }
    }

    private void onTabItemClick(View v, int index, ArrayList<HandTabInfo> tabInfos, int offset) {
        HandTabInfo h = (HandTabInfo) v.getTag();
        HandTabInfo.Type type = h.getType();
        // Each list allows at most one selection. Tapping an unchecked label clears the others and
        // checks it; tapping the checked label unchecks it and leaves none. The page is then
        // rebuilt so every label shows its new state.
        switch (type) {
            case INTEREST:
                if (!interestTabs.get(index).getChecked()) {
                    clearChecked(interestTabs);
                }
                interestTabs.get(index).setChecked(!interestTabs.get(index).getChecked());
                bindTabLabels(interestPage, tabInfos);
                break;
            case TIME_UP:
                if (!timeUpTabs.get(index).getChecked()) {
                    clearChecked(timeUpTabs);
                }
                timeUpTabs.get(index).setChecked(!timeUpTabs.get(index).getChecked());
                bindTimeTabs(timePage, tabInfos);
                break;
            case TIME_DOWN:
                if (!timeDownTabs.get(index).getChecked()) {
                    clearChecked(timeDownTabs);
                }
                timeDownTabs.get(index).setChecked(!timeDownTabs.get(index).getChecked());
                bindTimeTabs(timePage, tabInfos);
                break;
            case DESTINATION:
                if (!destinationTabs.get(index).getChecked()) {
                    clearChecked(destinationTabs);
                }
                destinationTabs.get(index).setChecked(!destinationTabs.get(index).getChecked());
                bindTabLabels(destinationPage, tabInfos);
                break;
        }
        // Each list's checked label value becomes a request value, and its text and value are
        // saved to prefs. When nothing is checked, the final index writes empty strings to clear
        // the saved keys. An empty list changes no keys.
        String interestValue = "", destinationValue = "", timeUpValue = "", timeDownValue = "";
        for (int i = 0; i < interestTabs.size(); i++) {
            if (interestTabs.get(i) != null && interestTabs.get(i).getChecked()) {
                interestValue = interestTabs.get(i).getValue();
                tourPrefs.put(CacheKeys.KEY_INTEREST_LABEL_TEXT, interestTabs.get(i).getBtnText());
                tourPrefs.put(CacheKeys.KEY_INTEREST_LABEL_VALUE, interestTabs.get(i).getValue());
                break;
            } else if (i == interestTabs.size() - 1 && !interestTabs.get(i).getChecked()) {
                tourPrefs.put(CacheKeys.KEY_INTEREST_LABEL_TEXT, "");
                tourPrefs.put(CacheKeys.KEY_INTEREST_LABEL_VALUE, "");
            }
        }

        for (int i = 0; i < timeUpTabs.size(); i++) {
            if (timeUpTabs.get(i) != null && timeUpTabs.get(i).getChecked()) {
                timeUpValue = timeUpTabs.get(i).getValue();
                tourPrefs.put(CacheKeys.KEY_TIME_UP_LABEL_TEXT, timeUpTabs.get(i).getBtnText());
                tourPrefs.put(CacheKeys.KEY_TIME_UP_LABEL_VALUE, timeUpTabs.get(i).getValue());
                break;
            } else if (i == timeUpTabs.size() - 1 && !timeUpTabs.get(i).getChecked()) {
                tourPrefs.put(CacheKeys.KEY_TIME_UP_LABEL_TEXT, "");
                tourPrefs.put(CacheKeys.KEY_TIME_UP_LABEL_VALUE, "");
            }
        }
        for (int i = 0; i < timeDownTabs.size(); i++) {
            if (timeDownTabs.get(i) != null && timeDownTabs.get(i).getChecked()) {
                timeDownValue = timeDownTabs.get(i).getValue();
                tourPrefs.put(CacheKeys.KEY_TIME_DOWN_LABEL_TEXT, timeDownTabs.get(i).getBtnText());
                tourPrefs.put(CacheKeys.KEY_TIME_DOWN_LABEL_VALUE, timeDownTabs.get(i).getValue());
                break;
            } else if (i == timeDownTabs.size() - 1 && !timeDownTabs.get(i).getChecked()) {
                tourPrefs.put(CacheKeys.KEY_TIME_DOWN_LABEL_TEXT, "");
                tourPrefs.put(CacheKeys.KEY_TIME_DOWN_LABEL_VALUE, "");
            }
        }
        for (int i = 0; i < destinationTabs.size(); i++) {
            if (destinationTabs.get(i) != null && destinationTabs.get(i).getChecked()) {
                destinationValue = destinationTabs.get(i).getValue();
                tourPrefs.put(CacheKeys.KEY_DESTINATION_LABEL_TEXT, destinationTabs.get(i).getBtnText());
                tourPrefs.put(CacheKeys.KEY_DESTINATION_LABEL_VALUE, destinationTabs.get(i).getValue());
                break;
            } else if (i == destinationTabs.size() - 1 && !destinationTabs.get(i).getChecked()) {
                tourPrefs.put(CacheKeys.KEY_DESTINATION_LABEL_TEXT, "");
                tourPrefs.put(CacheKeys.KEY_DESTINATION_LABEL_VALUE, "");
            }
        }
        // Label choices ask for LINES, which return products only. The tab lists stay as they are,
        // so a new bind keeps the labels and their selection.
        requestHandPicks(VacationIndexHandSender.Type.LINES, interestValue, destinationValue, timeUpValue, timeDownValue);
    }

    private void clearChecked(ArrayList<HandTabInfo> tabInfos) {
        if (tabInfos == null) {
            return;
        }
        for (int i = 0; i < tabInfos.size(); i++) {
            tabInfos.get(i).setChecked(false);
        }
    }

    private void hideTabPages() {
        interestIndicator.setVisibility(View.GONE);
        destinationIndicator.setVisibility(View.GONE);
        timeIndicator.setVisibility(View.GONE);
    }

    private void showTabPage(int index) {
        switch (index) {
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
     * State of the hand-pick section, rebuilt by each bindHandPicks call.
     */
    PagerAdapter pageAdapter;
    RelativeLayout interestTab, destinationTab, timeTab;
    View interestIndicator, destinationIndicator, timeIndicator;
    ViewPager handPager;
    View interestPage, timePage, destinationPage;
    /**
     * Replaced only by HOME replies. requestHandPicks also reads the first interest label as the
     * default interest value.
     */
    ArrayList<HandTabInfo> interestTabs = new ArrayList<>();
    ArrayList<HandTabInfo> timeUpTabs = new ArrayList<>();
    ArrayList<HandTabInfo> timeDownTabs = new ArrayList<>();
    ArrayList<HandTabInfo> destinationTabs = new ArrayList<>();
    ArrayList<HandProductInfo> handProducts = new ArrayList<>();
    HandProductAdapter handProductAdapter;
    MyListView handListView;
    private LayoutInflater layoutInflater;
    /**
     * The three hand-pick pager pages. The carousel keeps its own page list in its holder.
     */
    List<View> pageViews = new ArrayList<>();

    /**
     * All start true, and each tracker sets its flag false after logging, so each exposure is
     * logged at most once per fragment. The only exceptions are the interest and destination
     * flags, which "换一批" sets true again.
     */
    boolean handNotShownPending = true;
    boolean handInitFlag = true;
    boolean handExposePending = true;
    boolean interestExposePending = true;
    boolean destinationExposePending = true;
    boolean timeExposePending = true;
    //hand-by-hand
    ArrayList<HandTabInfo> interestExposed = new ArrayList<>();
    ArrayList<HandTabInfo> destinationExposed = new ArrayList<>();
    ArrayList<HandTabInfo> timeUpExposed = new ArrayList<>();
    ArrayList<HandTabInfo> timeDownExposed = new ArrayList<>();
    /**
     * Index of the open hand-pick tab, 0 to 2, in the page order set in bindHandPicks.
     */
    int currentTab = 0;
    /**
     * Start of the seven-label window for each paged list. The "换一批" button advances it and
     * bindTabLabels resets it when it no longer fits.
     */
    int interestOffset = 0;
    int destinationOffset = 0;

    private void trackHandNotShown() {
        Rect scrollBounds = new Rect();
        // The refresh view's hit rectangle is passed to getLocalVisibleRect. That call reports
        // whether any part of the target view is on screen and writes into the rectangle.
        pullRefreshView.getHitRect(scrollBounds);
        View view = activity.findViewById(R.id.hand_tab_pager);
        try {
            // Runs inside try: a null view from the activity lookup ends in the catch and nothing
            // is logged.
            if (view.getLocalVisibleRect(scrollBounds)) {
                handNotShownPending = false;
                Map<String, Object> data = new HashMap<>();
                DensityUtil.putCommonParams(data, tourPrefs);
                data.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                data.put("pagetab", "vac");
                data.put("pagebu", "vac_home");
                data.put("pagecode", "vac_home");
                data.put("category", "不显示");
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_isshow_expo", data);
                LogUtil.e("c_vac_home_hand_by_hand_espose_not_show" + data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackHandExpose() {
        Rect scrollBounds = new Rect();
        pullRefreshView.getHitRect(scrollBounds);
        try {
            LinearLayout handByHandLayout = (LinearLayout) rootView.findViewById(R.id.hand_by_hand_layout);
            // The flag is checked again here because several delayed runs can be queued before the
            // first one logs. On success two events are sent, and the second reuses the same map
            // with a category added.
            if (handExposePending && handByHandLayout.getLocalVisibleRect(scrollBounds)) {
                handExposePending = false;
                Map<String, Object> data = new HashMap<>();
                DensityUtil.putCommonParams(data, tourPrefs);
                data.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                data.put("pagetab", "vac");
                data.put("pagebu", "vac_home");
                data.put("pagecode", "vac_home");
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_espose", data);
                LogUtil.e("c_vac_home_hand_by_hand_espose" + data);
                data.put("category", "显示");
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_isshow_expo", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackInterestLabelsExpose() {
        Rect scrollBounds = new Rect();
        pullRefreshView.getHitRect(scrollBounds);
        try {
            // Logs only while the pager is on screen. Otherwise the flag stays pending and a later
            // scroll stop tries again.
            if (handPager.getLocalVisibleRect(scrollBounds)) {
                interestExposePending = false;
                Map<String, Object> data = new HashMap<>();
                DensityUtil.putCommonParams(data, tourPrefs);
                data.put("tabid", "1");
                data.put("tablabelid", "100");
                data.put("tabname", "兴趣");
                data.put("pagebu", "vac_home");
                data.put("pagecode", "vac_home");
                List<Map<String, Object>> labels = new ArrayList<>();
                int size = interestExposed.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        HandTabInfo handTabInfo = interestExposed.get(i);
                        Map<String, Object> label = new HashMap<>();
                        label.put("labelid", handTabInfo.getValue());
                        label.put("labelname", handTabInfo.getBtnText());
                        // Positions are 1-based in drawing order, matching the cell positions
                        // bindTabLabels reports on click.
                        label.put("labelpos", ((i + 1) + ""));
                        label.put("labelvalue", "");
                        labels.add(label);
                    }
                }
                // Seven reported labels from a group of more than seven means the paged layout was
                // used, so the "换一批" button is added at position 8, matching the grid.
                if (size == 7 && interestTabs.size() > 7) {
                    Map<String, Object> label = new HashMap<>();
                    label.put("labelid", "");
                    label.put("labelname", "换一批");
                    label.put("labelpos", "8");
                    label.put("labelvalue", "");
                    labels.add(label);
                }
                data.put("labels", labels);
                if (labels.size() > 0) {
                    CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_expose", data);
                    LogUtil.e("c_vac_home_hand_by_hand_label_expose" + data);
                }
                // Cleared after logging, so a later call logs nothing until a rebind records
                // labels again.
                interestExposed.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackDestinationLabelsExpose() {
        try {
            // Clears the flag and logs at once, with no visibility test. Its callers are the
            // destination tab click and the "换一批" button, both of which follow a user action on
            // that tab.
            destinationExposePending = false;
            Map<String, Object> data = new HashMap<>();
            DensityUtil.putCommonParams(data, tourPrefs);
            data.put("tabid", "2");
            data.put("tablabelid", "101");
            data.put("tabname", "目的地");
            data.put("pagebu", "vac_home");
            data.put("pagecode", "vac_home");
            List<Map<String, Object>> labels = new ArrayList<>();
            int size = destinationExposed.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    HandTabInfo handTabInfo = destinationExposed.get(i);
                    Map<String, Object> label = new HashMap<>();
                    label.put("labelid", handTabInfo.getValue());
                    label.put("labelname", handTabInfo.getBtnText());
                    label.put("labelpos", ((i + 1) + ""));
                    label.put("labelvalue", "");
                    labels.add(label);
                }
            }
            // Same rule as for interest: a full seven-label window from a longer list also reports
            // the button at position 8.
            if (size == 7 && destinationTabs.size() > 7) {
                Map<String, Object> label = new HashMap<>();
                label.put("labelid", "");
                label.put("labelname", "换一批");
                label.put("labelpos", "8");
                label.put("labelvalue", "");
                labels.add(label);
            }
            data.put("labels", labels);
            if (labels.size() > 0) {
                CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_expose", data);
                LogUtil.e("c_vac_home_hand_by_hand_label_expose" + data);
            }
            destinationExposed.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackTimeLabelsExpose() {
        timeExposePending = false;
        Map<String, Object> data = new HashMap<>();
        DensityUtil.putCommonParams(data, tourPrefs);
        data.put("tabid", "3");
        data.put("tablabelid", "102");
        data.put("tabname", "时间");
        data.put("pagebu", "vac_home");
        data.put("pagecode", "vac_home");
        List<Map<String, Object>> labels = new ArrayList<>();
        int size = timeUpExposed.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                HandTabInfo handTabInfo = timeUpExposed.get(i);
                Map<String, Object> label = new HashMap<>();
                label.put("labelid", handTabInfo.getValue());
                label.put("labelname", handTabInfo.getBtnText());
                // Up-label positions come from each label's own index plus 1, not from the drawing
                // order.
                label.put("labelpos", ((handTabInfo.getIndex() + 1) + ""));
                label.put("labelvalue", "");
                labels.add(label);
            }
        }
        int size2 = timeDownExposed.size();
        if (size2 > 0) {
            for (int i = 0; i < size2; i++) {
                HandTabInfo handTabInfo = timeDownExposed.get(i);
                Map<String, Object> label = new HashMap<>();
                label.put("labelid", handTabInfo.getValue());
                label.put("labelname", handTabInfo.getBtnText());
                // Down-labels continue after the up-labels, capped at 3: with three up-labels,
                // down index 0 is logged at position 4.
                int size3 = timeUpTabs.size() > 3 ? 3 : timeUpTabs.size();
                label.put("labelpos", ((handTabInfo.getIndex() + 1 + size3) + ""));
                label.put("labelvalue", "");
                labels.add(label);
            }
        }
        data.put("labels", labels);
        if (labels.size() > 0) {
            CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_expose", data);
            LogUtil.e("c_vac_home_hand_by_hand_label_expose" + data);
        }
        timeUpExposed.clear();
        timeDownExposed.clear();
    }

    private void trackCardExpose() {
        Rect scrollBounds = new Rect();
        pullRefreshView.getHitRect(scrollBounds);
        try {
            // Assumes the list's child at position hp is the row for product hp. If a child is
            // missing, getChildAt returns null and the catch ends the whole pass.
            int size = handProducts.size();
            for (int hp = 0; hp < size; hp++) {
                HandProductInfo handProductInfo = handProducts.get(hp);
                if (!handProductInfo.isHasExposured()) {
                    LinearLayout childView = (LinearLayout) handListView.getChildAt(hp);
                    // Cards are logged only while visible and not yet logged, so each card of a
                    // reply is logged once. Each log carries its POIs with 1-based positions.
                    if (childView.getLocalVisibleRect(scrollBounds)) {
                        handProductInfo.setHasExposured(true);
                        Map<String, Object> data = new HashMap<>();
                        DensityUtil.putCommonParams(data, tourPrefs);
                        data.put("lineid", handProductInfo.LineID);
                        data.put("linename", handProductInfo.LineName);
                        data.put("linepos", (hp + 1));
                        data.put("isrecommend", handProductInfo.isRecommend());
                        data.put("pagebu", "vac_home");
                        data.put("pagecode", "vac_home");
                        List<Map<String, Object>> pois = new ArrayList<>();
                        for (int p = 0; p < handProductInfo.LinePOIInfos.size(); p++) {
                            HandPOIInfo handPOIInfo = handProductInfo.LinePOIInfos.get(p);
                            Map<String, Object> poi = new HashMap<>();
                            poi.put("poiid", handPOIInfo.POIID);
                            poi.put("poiname", handPOIInfo.POIName);
                            poi.put("pos", ((p + 1) + ""));
                            pois.add(poi);
                        }
                        data.put("pois", pois);
                        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_card_expose", data);
                        LogUtil.e("c_vac_home_hand_by_hand_card_expose" + data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 is a tab, 2 a label and 3 a card. Any other value logs the event without a category.
     */
    private void trackTabClick(int type) {
        Map<String, Object> data = new HashMap<>();
        DensityUtil.putCommonParams(data, tourPrefs);
        data.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
        data.put("pagetab", "vac");
        data.put("pagebu", "vac_home");
        data.put("pagecode", "vac_home");
        if (type == 1) {
            data.put("category", "tab");
        } else if (type == 2) {
            data.put("category", "label");
        } else if (type == 3) {
            data.put("category", "card");
        }
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_click", data);
        LogUtil.e("c_vac_home_hand_by_hand_click" + data);
    }

    /**
     * Each tab tracker logs the tab event and then the generic click with category "tab".
     */
    private void trackInterestTab() {
        Map<String, Object> data = new HashMap<>();
        DensityUtil.putCommonParams(data, tourPrefs);
        data.put("tabid", "1");
        data.put("tablabelid", "100");
        data.put("tabname", "兴趣");
        data.put("pagebu", "vac_home");
        data.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_tab", data);
        LogUtil.e("c_vac_home_hand_by_hand_tab" + data);
        trackTabClick(1);
    }

    private void trackDestinationTab() {
        Map<String, Object> data = new HashMap<>();
        DensityUtil.putCommonParams(data, tourPrefs);
        data.put("tabid", "2");
        data.put("tablabelid", "101");
        data.put("tabname", "目的地");
        data.put("pagebu", "vac_home");
        data.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_tab", data);
        LogUtil.e("c_vac_home_hand_by_hand_tab" + data);
        trackTabClick(1);
    }

    private void trackTimeTab() {
        Map<String, Object> data = new HashMap<>();
        DensityUtil.putCommonParams(data, tourPrefs);
        data.put("tabid", "3");
        data.put("tablabelid", "102");
        data.put("tabname", "时间");
        data.put("pagebu", "vac_home");
        data.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_tab", data);
        LogUtil.e("c_vac_home_hand_by_hand_tab" + data);
        trackTabClick(1);
    }

    /**
     * Position is the 1-based cell number given by bindTabLabels, and it is logged as given.
     */
    private void trackInterestLabelClick(HandTabInfo h, int position) {
        Map<String, Object> data = new HashMap<>();
        DensityUtil.putCommonParams(data, tourPrefs);
        data.put("tabid", "1");
        data.put("tablabelid", "100");
        data.put("tabname", "兴趣");
        data.put("labelid", h.getValue());
        data.put("labelname", h.getBtnText());
        data.put("labelpos", position);
        data.put("labelvalue", "");
        data.put("pagebu", "vac_home");
        data.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", data);
        LogUtil.e("c_vac_home_hand_by_hand_label_click" + data);
        trackTabClick(2);
    }

    private void trackDestinationLabelClick(HandTabInfo h, int position) {
        Map<String, Object> data = new HashMap<>();
        DensityUtil.putCommonParams(data, tourPrefs);
        data.put("tabid", "2");
        data.put("tablabelid", "101");
        data.put("tabname", "目的地");
        data.put("labelid", h.getValue());
        data.put("labelname", h.getBtnText());
        data.put("labelpos", position);
        data.put("labelvalue", "");
        data.put("pagebu", "vac_home");
        data.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", data);
        LogUtil.e("c_vac_home_hand_by_hand_label_click" + data);
        trackTabClick(2);
    }

    /**
     * Unlike the interest and destination trackers, this one receives a 0-based position and adds
     * 1 itself.
     */
    private void trackTimeLabelClick(HandTabInfo h, int position) {
        Map<String, Object> data = new HashMap<>();
        DensityUtil.putCommonParams(data, tourPrefs);
        data.put("tabid", "3");
        data.put("tablabelid", "102");
        data.put("tabname", "时间");
        data.put("labelid", h.getValue());
        data.put("labelname", h.getBtnText());
        data.put("labelpos", ((position + 1) + ""));
        data.put("labelvalue", "");
        data.put("pagebu", "vac_home");
        data.put("pagecode", "vac_home");
        CtripActionLogUtil.logCode("c_vac_home_hand_by_hand_label_click", data);
        LogUtil.e("c_vac_home_hand_by_hand_label_click" + data);
        trackTabClick(2);
    }

    /**
     * 猜你喜欢 数据加载
     */
    private void requestHandPicks(final VacationIndexHandSender.Type type, String interest, String destination, String timeUp, String timeDown) {
        // The coordinates come from strings saved by the location callback, defaulting to "0". A
        // malformed stored value would throw NumberFormatException here.
        double latitude = Double.parseDouble(tourPrefs.getStringOr(CacheKeys.KEY_LATITUDE_KEY, "0"));
        double longitude = Double.parseDouble(tourPrefs.getStringOr(CacheKeys.KEY_LONGITUDE_KEY, "0"));
        // An empty interest value falls back to the first interest label's value, so requests
        // always name an interest once labels exist.
        if (TextUtils.isEmpty(interest) && interestTabs.size() > 0 && interestTabs.get(0) != null) {
            interest = interestTabs.get(0).getValue();
        }
        VacationIndexHandSender sender = VacationIndexHandSender.getInstance(type, saleCityId, latitude, longitude,
                interest, destination, timeUp, timeDown, tourPrefs);
        // Any pending request on the sender is cancelled before the new one is sent.
        sender.cancelPendingRequest();
        sender.requestIndex(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(boolean success, final Object data) {
                final ListHandInfo listHandInfo = (ListHandInfo) data;
                // Only HOME replies are cached. LINES replies depend on the chosen labels and are
                // bound without caching.
                if (success && type == VacationIndexHandSender.Type.HOME) {
                    tourPrefs.put(CacheKeys.KEY_HAND_LIST_CACHE, listHandInfo);
                }
                if (success) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindHandPicks(type, listHandInfo);
                        }
                    });
                } else {
                    // A failed HOME request is only logged and the cached section stays. A failed
                    // LINES request, which follows a label tap, shows a timeout toast.
                    if (type == VacationIndexHandSender.Type.HOME) {
                        TourLogger.log("handinhand: get in home page for the first time and time out");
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
     * 加载顾问接口
     */
    private void loadAdvisor() {
        // Runs only when the advisor feature flag is on and a member is logged in. Otherwise only
        // the visibility is recomputed, which hides the tile when no member is logged in.
        if (tourPrefs.get(CacheKeys.KEY_ADVISOR_ENABLED, false) && CtripLoginManager.isMemberLogin()) {
            try {
                // The cache key includes the user id, so each account keeps its own advisor.
                AdvisorInfo resultInfo = (AdvisorInfo) tourPrefs.getObject(CacheKeys.KEY_ADVISOR_INFO_KEY + AttributeCache.getAttribute(CacheKeyEnum.user_id));
                if (resultInfo != null) {
                    bindAdvisor(resultInfo);
                }
                AdvisorSender.getInstance().request(new RequestSender.CountCallback<AdvisorInfo>() {
                    @Override
                    public void onResult(boolean success, final AdvisorInfo resultInfo) {
                        // On success the advisor is cached. On failure or a null result the user's
                        // cache entry is removed, and bindAdvisor then hides the tile.
                        if (success && resultInfo != null) {
                            tourPrefs.put(CacheKeys.KEY_ADVISOR_INFO_KEY + AttributeCache.getAttribute(CacheKeyEnum.user_id), resultInfo);
                        } else {
                            tourPrefs.remove(CacheKeys.KEY_ADVISOR_INFO_KEY + AttributeCache.getAttribute(CacheKeyEnum.user_id));
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindAdvisor(resultInfo);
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
     * Each starts at 1 and is increased after the first exposure log, so each tile's exposure is
     * logged once per fragment.
     */
    private int advisorExposeCount = 1, microGroupExposeCount = 1;

    /**
     * 绑定顾问数据
     */
    private void bindAdvisor(final AdvisorInfo resultInfo) {
        try {
            // The tile is filled only for an advisor with an id, and the image loads after the
            // view is laid out. Any exception here is swallowed, so the visibility step below
            // still runs.
            if (tourPrefs.get(CacheKeys.KEY_ADVISOR_ENABLED, false) && resultInfo != null && resultInfo.getAdvisorId() != null) {
                advisorLayout.setVisibility(View.VISIBLE);
                advisorTitleView.setText("我的顾问");
                advisorNameView.setText(resultInfo.getNickName() != null ? resultInfo.getNickName() : "");
                advisorImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoaderHelper.displaySmallImage(advisorImageView, resultInfo.getLogoImgUrl());
                    }
                });
                if (advisorExposeCount == 1) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("content", "我的顾问");
                    CtripActionLogUtil.logCode("c_vac_home_ta_expo", data);
                    advisorExposeCount++;
                }
            }
        } catch (Exception e) {
        }

        // The final visibility comes from the cache, not from resultInfo. After a failed request
        // has removed the cache, the tile is hidden even if it was just shown.
        refreshAdvisorVisibility();
    }

    /**
     * 刷新是否显示顾问区域
     */
    private void refreshAdvisorVisibility() {
        // The tile shows only when a member is logged in, the feature flag is on and an advisor is
        // cached for this user. It is hidden in every other case.
        AdvisorInfo resultInfo = (AdvisorInfo) tourPrefs.getObject(CacheKeys.KEY_ADVISOR_INFO_KEY + AttributeCache.getAttribute(CacheKeyEnum.user_id));
        try {
            if (!CtripLoginManager.isMemberLogin()) {
                advisorLayout.setVisibility(View.GONE);
            } else if (tourPrefs.get(CacheKeys.KEY_ADVISOR_ENABLED, false) && CtripLoginManager.isMemberLogin() && resultInfo != null) {
                advisorLayout.setVisibility(View.VISIBLE);
            } else {
                advisorLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        updateMicroGroupVisibility();
    }

    /**
     * 加载微领队接口
     */
    private void loadMicroGroup() {
        try {
            // A URL cached for this user shows the tile at once, before the network answers.
            if (tourPrefs.getString(CacheKeys.KEY_MICRO_GROUP_URL_KEY + AttributeCache.getAttribute(CacheKeyEnum.user_id)) != null) {
                inviteLayout.setVisibility(View.VISIBLE);
            }
            MicroGroupSender microGroup = new MicroGroupSender();
            microGroup.request(new RequestSender.CountCallback<Map>() {
                @Override
                public void onResult(final boolean success, final Map data) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tile shows only when the reply says the user is invited, and the
                            // redirect URL is cached per user for the click handler. A not-invited
                            // reply hides the tile but leaves the cached URL.
                            if (success && data != null && (Boolean) data.get("IsInvited")) {
                                inviteLayout.setVisibility(View.VISIBLE);
                                tourPrefs.put(CacheKeys.KEY_MICRO_GROUP_URL_KEY + AttributeCache.getAttribute(CacheKeyEnum.user_id), (String) data.get("RedirectUrl"));
                                if (microGroupExposeCount == 1) {
                                    Map<String, Object> d = new HashMap<>();
                                    DensityUtil.putCommonParams(d, tourPrefs);
                                    d.put("pagecode", "vac_home");
                                    d.put("pagebu", "vac_home");
                                    d.put("pagetab", "vac");
                                    d.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                                    d.put("url", (String) data.get("RedirectUrl"));
                                    CtripActionLogUtil.logCode("c_vac_home_microgroup_expose", d);
                                    microGroupExposeCount++;
                                }
                            } else {
                                inviteLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Called from the callback's thread, but it posts to the UI thread itself, so
                    // the divider update runs after the visibility change posted just above it.
                    updateMicroGroupVisibility();
                }
            });
        } catch (Exception e) {
            LogUtil.e("微领队接口调用异常", e.getMessage());
        }
    }

    private void updateMicroGroupVisibility() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The divider shows when either tile is visible. Each layout's fourth child is
                // made invisible first and shown again only on the one tile that is visible while
                // the other is gone.
                if (inviteLayout.getVisibility() == View.VISIBLE || advisorLayout.getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.invite_and_advisor_divider).setVisibility(View.VISIBLE);
                    advisorLayout.getChildAt(3).setVisibility(View.INVISIBLE);
                    inviteLayout.getChildAt(3).setVisibility(View.INVISIBLE);
                    if (inviteLayout.getVisibility() == View.VISIBLE && advisorLayout.getVisibility() == View.GONE) {
                        inviteLayout.getChildAt(3).setVisibility(View.VISIBLE);
                    } else if (inviteLayout.getVisibility() == View.GONE && advisorLayout.getVisibility() == View.VISIBLE) {
                        advisorLayout.getChildAt(3).setVisibility(View.VISIBLE);
                    }
                } else {
                    rootView.findViewById(R.id.invite_and_advisor_divider).setVisibility(View.GONE);
                }
            }
        });
    }

    private OnClickListener sementClickListener(final int index, final ArrayList<SementInfo> sements) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer areaId = tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2);
                Integer becity = tourPrefs.get(CacheKeys.KEY_OVERSEAS_CITY_ID, 0);
                String name = tourPrefs.getStringOr(CacheKeys.KEY_DEPART_CITY_NAME, CacheKeys.DEFAULT_DEPART_CITY_NAME);
                Integer escity = tourPrefs.get(CacheKeys.KEY_SCITY_ID, 2);
                String escityName = tourPrefs.getStringOr(CacheKeys.KEY_SCITY_NAME, CacheKeys.DEFAULT_DEPART_CITY_NAME);
                //传递索引过去
                String city = "";
                // The city suffix follows the choice mode. Manual with no overseas city gives
                // scity equal to the sale city, e.g. "&salecity=2&scity=2&dcitynm=" plus the name.
                // Manual with an overseas city gives that city. Automatic uses the located city
                // and its own name.
                if (tourPrefs.get(CacheKeys.KEY_USE_MANUAL_CITY, false) == true) {
                    if (becity.equals(0)) {
                        city = "&salecity=" + areaId + "&scity=" + areaId + "&dcitynm=" + name;
                    } else {
                        city = "&salecity=" + areaId + "&scity=" + becity + "&dcitynm=" + name;
                    }
                } else {
                    city = "&salecity=" + areaId + "&scity=" + escity + "&dcitynm=" + escityName;
                }

                Map<String, Object> data = new HashMap<>();
                DensityUtil.putCommonParams(data, tourPrefs);
                data.put("pagecode", "vac_home");
                data.put("pagebu", "vac_home");
                data.put("pagetab", "vac");

                switch (index) {
                    case 1:
                        // Each case reads its list entry inside try, so a missing entry prints a
                        // stack trace and nothing opens.
                        try {
                            data.put("url", sements.get(0).getLinkUrl());
                            data.put("imgUrl", sements.get(0).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_1", data);
                            String url = UrlBuilder.build(sements.get(0).getLinkUrl(), saleCityId) + city;
                            CtripH5Manager.openUrl(activity, url, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            data.put("url", sements.get(1).getLinkUrl());
                            data.put("imgUrl", sements.get(1).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_2", data);
                            String url = UrlBuilder.build(sements.get(1).getLinkUrl(), saleCityId) + city;
                            CtripH5Manager.openUrl(activity, url, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            data.put("url", sements.get(2).getLinkUrl());
                            data.put("imgUrl", sements.get(2).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_3", data);
                            String url = UrlBuilder.build(sements.get(2).getLinkUrl(), saleCityId) + city;
                            CtripH5Manager.openUrl(activity, url, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            data.put("url", sements.get(4).getLinkUrl());
                            data.put("imgUrl", sements.get(4).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_5", data);
                            String url = UrlBuilder.build(sements.get(4).getLinkUrl(), saleCityId) + city;
                            CtripH5Manager.openUrl(activity, url, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try {
                            data.put("url", sements.get(5).getLinkUrl());
                            data.put("imgUrl", sements.get(5).getImageUrl());
                            CtripActionLogUtil.logCode("c_vac_home_bj_picad_6", data);
                            String url = UrlBuilder.build(sements.get(5).getLinkUrl(), saleCityId) + city;
                            CtripH5Manager.openUrl(activity, url, null);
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

    private OnClickListener microGroupClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2);
            tourPrefs.get(CacheKeys.KEY_OVERSEAS_CITY_ID, 0);
            tourPrefs.getString(CacheKeys.KEY_DEPART_CITY_NAME);
            tourPrefs.get(CacheKeys.KEY_SCITY_ID, 2);
            tourPrefs.getString(CacheKeys.KEY_SCITY_NAME);
            ConfigManager.getInstance().reset();

            Map<String, Object> data = new HashMap<>();
            DensityUtil.putCommonParams(data, tourPrefs);
            data.put("pagecode", "vac_home");
            data.put("pagebu", "vac_home");
            data.put("pagetab", "vac");
            data.put("imgurl", "");
            data.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));

            // Branches on the tapped tile's id, since the advisor and invite tiles share this
            // listener.
            if (v.getId() == R.id.advisor_container) {
                AdvisorInfo resultInfo = (AdvisorInfo) tourPrefs.getObject(CacheKeys.KEY_ADVISOR_INFO_KEY + AttributeCache.getAttribute(CacheKeyEnum.user_id));
                if (tourPrefs.get(CacheKeys.KEY_ADVISOR_ENABLED, false) == true && resultInfo != null && resultInfo.getAdvisorId() != null) {
                    // Opening chat first sends a request with the advisor's token, then opens the
                    // chat link. The uid in that link is the token decoded from Base64; a
                    // malformed token makes Base64.decode throw IllegalArgumentException.
                    new ChatAdvisorSender(resultInfo.getUserToken()).request(null);
                    data.put("imgurl", resultInfo.getLogoImgUrl());
                    String params = "tourapp://wireless/tour_chat?bizType=4&uid=" + new String(Base64.decode(resultInfo.getUserToken(), Base64.DEFAULT)) + "&nickname=" + resultInfo.getNickName();
                    CtripH5Manager.openUrl(activity, params, null);

                    Map<String, Object> advData = new HashMap<>();
                    advData.put("content", "我的顾问");
                    CtripActionLogUtil.logCode("c_vac_home_ta_click", advData);
                }
            } else if (v.getId() == R.id.invite_container) {
                if (tourPrefs.getString(CacheKeys.KEY_MICRO_GROUP_URL_KEY + AttributeCache.getAttribute(CacheKeyEnum.user_id)) != null) {
                    String url = tourPrefs.getString(CacheKeys.KEY_MICRO_GROUP_URL_KEY + AttributeCache.getAttribute(CacheKeyEnum.user_id));
                    // The invite branch logs the URL it opened and drops the unused imgurl key.
                    if (url != null) {
                        CtripH5Manager.openUrl(activity, url, null);
                        data.put("url", url);
                        data.remove("imgurl");
                        CtripActionLogUtil.logCode("c_vac_home_microgroup", data);
                    }
                }
            }
        }
    };

    private void initAdBanner() {
        // A ViewStub can be inflated only once, so this block runs on the first call only; after
        // that adViewStub is no longer null. The stub's height is set before inflation so the
        // inflated layout takes the header height.
        if (adViewStub == null) {
            adViewStub = (ViewStub) rootView.findViewById(R.id.banner_view_stub);
            ViewGroup.LayoutParams layoutParams = adViewStub.getLayoutParams();
            layoutParams.height = headerHeight;
            adViewStub.inflate();
            LinearLayout bannerLayout = (LinearLayout) rootView.findViewById(R.id.banner_layout_holder);
            adView = new H5AdView(activity);
            adView.setDefaultAdViewImageResource(R.drawable.home_header_placeholder);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            bannerLayout.addView(adView, lp);
            adParams = "&BizType=5&PageCode=2&TraceName=tour&ChannelID=8888&AdvWidth=" + lp.width + "&AdvHeight=" + headerHeight;
        }

        // The ad web view is initialised on every call with the parameters built on the first
        // call.
        adView.initWebView(this, adParams);
    }

    @Override
    public void onPositiveBtnClick(String exType) {
        // "location" is the tag of the dialog shown by failure. Its positive button opens the city
        // list with the same request code as the city row.
        if (exType.equals("location")) {
            Intent intent = new Intent(activity, TourCityListActivity.class);
            intent.putExtra("from", "vac");
            startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void onNegtiveBtnClick(String exType) {
    }


    @Override
    public void success(final LocationCityResponseModel model, double latitude, double longitude, boolean changeNewLocation) {
        // The coordinates are saved as strings for requestHandPicks. The city ids are set inside
        // try so a bad model is only logged and the reload below still runs.
        tourPrefs.put(CacheKeys.KEY_LATITUDE_KEY, "" + latitude);
        tourPrefs.put(CacheKeys.KEY_LONGITUDE_KEY, "" + longitude);
        try {
            saleCityId = model.getSaleCityId();
            // lastCityId is refreshed from prefs, so onResume sees no change and does not reload a
            // second time.
            lastCityId = DensityUtil.getCityId(tourPrefs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All section reloads run with force on the UI thread. Each loader re-reads the
                // sale city from prefs before its request.
                setDepartcityName(departCityView, model.getDepartureCityName());
                loadRecommend(false, true);
                loadHandPicks(false, true, false);
                loadEntries(false, true);
                loadAdvertisements(false, true);
            }
        });
    }

    @Override
    public void failure(CTLocation.CTLocationFailType failType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast is shown first. The dialog is tagged "location" so its positive button
                // comes back to onPositiveBtnClick. A failure to show the dialog is swallowed.
                Toast.makeText(activity, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT).show();
                try {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder exchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "location").setDialogContext("定位失败，您可以通过在设置中开启定位服务，开启WIFI，以提高定位成功率；或选择城市查询")
                            .setPostiveText("选择城市").setNegativeText("知道了");
                    CtripDialogManager.showDialogFragment(getFragmentManager(), exchangeModelBuilder.creat(), VacationHomeFragment.this, null);
                } catch (Exception exception) {
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The message box is set up and refreshed on every resume.
        showMessageBox();
        saleCityId = tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2);

        // Hand picks reload on resume unless the user is returning from search. The flag is then
        // reset, so the skip applies to one resume only.
        if (tourPrefs.getStringOr(CacheKeys.KEY_SEARCH_RETURN_FLAG, "NO").equals("NO"))
            loadHandPicks(false, true, false);
        tourPrefs.put(CacheKeys.KEY_SEARCH_RETURN_FLAG, "NO");
        int cityId = DensityUtil.getCityId(tourPrefs);
        // A city changed in another screen shows up as a prefs city id that differs from
        // lastCityId. The baseline is updated first, then the name and every section reload.
        if (lastCityId != cityId) {
            lastCityId = cityId;
            String cityName = tourPrefs.getStringOr(CacheKeys.KEY_DEPART_CITY_NAME, CacheKeys.DEFAULT_DEPART_CITY_NAME);
            setDepartcityName(departCityView, cityName);
            loadRecommend(false, true);
            loadHandPicks(false, true, false);
            loadEntries(false, true);
            loadAdvertisements(false, true);
        }
        currentCity = CityManager.getInstance().getCurrentCity();
        // The local-tone header replaces the normal header only when the city is in the local-tone
        // config and the feature is on. Its exposure is logged once per fragment.
        if (currentCity.isInLocalToneConfig(activity) && LocalToneUtil.isLocalToneEnabled()) {
            localToneLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) localToneLayout.findViewById(R.id.tv_local_tone_title);
            textView.setText(currentCity.getDepartureCityName());
            normalHeaderLayout.setVisibility(View.GONE);
            if (!localToneShown) {
                LocalToneUtil.logVacationExposure(AppPrefs.getInstance(activity), currentCity.getDepartureCityName());
                localToneShown = true;
            }
        } else {
            localToneLayout.setVisibility(View.GONE);
            normalHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Guards the local-tone exposure log in onResume, so returning to the page does not log it
     * again.
     */
    private boolean localToneShown = false;

    private void showMessageBox() {
        CtripMessageBox mBox = (CtripMessageBox) rootView.findViewById(R.id.message_box);
        // The box is initialised with its fixed type and module name before each refresh.
        mBox.initBox(activity, CtripMessageBox.MessageBoxType.Normal, "Vacation", null, null);
        mBox.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city-list result is handled whatever the result code. The local-tone header changes
        // only when the list reports a city change, but every section reloads on any return.
        if (10000 == requestCode) {
            if (data != null && data.getBooleanExtra("cityChange", false)) {
                CurrentCityModel cityModel = CityManager.getInstance().getCurrentCity();
                if (cityModel.isInLocalToneConfig(activity)) {
                    localToneLayout.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) localToneLayout.findViewById(R.id.tv_local_tone_title);
                    textView.setText(cityModel.getDepartureCityName());
                    normalHeaderLayout.setVisibility(View.GONE);
                    LocalToneUtil.logVacationExposure(AppPrefs.getInstance(activity), cityModel.getDepartureCityName());
                } else {
                    localToneLayout.setVisibility(View.GONE);
                    normalHeaderLayout.setVisibility(View.VISIBLE);
                }
            }
            //切换市
            saleCityId = tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2);
            // Android calls onActivityResult before onResume, so updating lastCityId here keeps
            // onResume from reloading the same change again.
            lastCityId = DensityUtil.getCityId(tourPrefs);
            String cityName = tourPrefs.getStringOr(CacheKeys.KEY_DEPART_CITY_NAME, CacheKeys.DEFAULT_DEPART_CITY_NAME);
            setDepartcityName(departCityView, cityName);
            loadRecommend(false, true);
            loadHandPicks(false, true, false);
            loadEntries(false, true);
            loadAdvertisements(false, true);
            xResourceLoader.refresh(false, tourPrefs.get(CacheKeys.KEY_SALE_CITY_ID, 2));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location, the scroll listener and the ad web view are each released only if they were
        // created, so this is harmless even when initViews did not run.
        if (null != locationRequest) {
            CTLocationManager.getInstance(activity).cancelLocating(locationRequest);
        }
        if (scrollView != null && scrollView.getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        if (null != adView) {
            adView.destroy();
        }
    }

    //推广-x资源
    private View xResourceView;

    //微领队和顾问刷新
    public void refreshThreeBody() {
        // Reloads the invite tile and then the advisor tile. Each one reposts its own visibility
        // update.
        loadMicroGroup();
        loadAdvisor();
    }

    private void showLanguageDebugFloat() {
        // The float is appended as the last child of the window's content view, so it draws above
        // the page. The three debug floats differ only in icon, height offset (315, 225 and 270 dp
        // from the bottom) and what opening them does.
        final ViewGroup parentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        CtripFloatDebugView ctripFloatDebugView = new CtripFloatDebugView(activity, R.drawable.call_assistant);
        ctripFloatDebugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(315),
                DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        parentView.addView(ctripFloatDebugView, parentView.getChildCount());
        ctripFloatDebugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
            @Override
            public void onOpen() {
                String url = "http://192.168.159.12:5389/index.android.bundle?CRNModuleName=CTTourApp&CRNType=1&initialPage=QuickLanguagePage";
                CtripH5Manager.openUrl(activity, url, null);
            }
        });
    }

    /**
     * Opens the test robot screen through the fragment's own activity.
     */
    private void showRobotDebugFloat() {
        final ViewGroup parentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        CtripFloatDebugView ctripFloatDebugView = new CtripFloatDebugView(activity, R.drawable.tour_robot_debug_float);
        ctripFloatDebugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(225),
                DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        parentView.addView(ctripFloatDebugView, parentView.getChildCount());
        ctripFloatDebugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
            @Override
            public void onOpen() {
                Intent intent = new Intent(VacationHomeFragment.this.getActivity(), TestRobotActivity.class);
                VacationHomeFragment.this.getActivity().startActivity(intent);
            }
        });
    }

    private void showMapDebugFloat() {
        final ViewGroup parentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        CtripFloatDebugView ctripFloatDebugView = new CtripFloatDebugView(activity, R.drawable.map_debug_float);
        ctripFloatDebugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceInfoUtil.getPixelFromDip(270),
                DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(50));
        parentView.addView(ctripFloatDebugView, parentView.getChildCount());
        ctripFloatDebugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
            @Override
            public void onOpen() {
                // Without a member login the tap starts the login flow with request code 38930.
                // With one, it opens the map screen directly.
                if (!CtripLoginManager.isMemberLogin()) {
                    CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(3, "map_btn_test");
                    builder.setShowMemberOrNot(false);
                    CtripLoginManager.goLogin(builder.creat(), activity, 38930);
                } else {
                    Intent intent = new Intent(activity, VacationMapActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }
}
