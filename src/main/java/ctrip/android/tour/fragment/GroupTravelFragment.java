/*
 * Builds a group-tour home screen inside a fragment and keeps its modules in step with the chosen
 * city: top tags, two grids, a special-sell image, paired special-sell cards, and either a
 * guess-you-like section or three product frames picked by an A/B test. Each module loader reads a
 * cached object from AppPrefs, may draw it at once, sends a request, stores the reply under the
 * same key and redraws on the UI thread. A city change from location, from the city picker or from
 * the retry block clears exposureViews and reloads every module. Registered views and
 * guess-you-like product views are logged as exposed once, when a visibility check finds them on
 * screen after setup, after a scroll stop or after a tab click.
 */
package ctrip.android.tour.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationManager;
import ctrip.android.tour.R;
import ctrip.android.tour.activity.DestinationActivity;
import ctrip.android.tour.activity.GroupTravelActivity;
import ctrip.android.tour.adapter.GridAdapter;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.citylist.TourCityListActivity;
import ctrip.android.tour.citylist.model.LocationCityResponseModel;
import ctrip.android.tour.component.MyScrollView;
import ctrip.android.tour.sender.callback.ResponseCallback;
import ctrip.android.tour.sender.grouptravel.AdGridSender;
import ctrip.android.tour.sender.grouptravel.GridSender;
import ctrip.android.tour.sender.grouptravel.GuessLikeSender;
import ctrip.android.tour.sender.grouptravel.LeaderSender;
import ctrip.android.tour.sender.grouptravel.SpecialSellSender;
import ctrip.android.tour.sender.grouptravel.ThreeKindSender;
import ctrip.android.tour.sender.grouptravel.TopTagsSender;
import ctrip.android.tour.sender.vacationhome.SearchCopySender;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.CacheKeys;
import ctrip.android.tour.util.abtest.ABTestManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.citymanager.CityManager;
import ctrip.android.tour.viewmodel.grouptravel.AmbitusProductInfoListInfo;
import ctrip.android.tour.viewmodel.grouptravel.CategoryInfoType;
import ctrip.android.tour.viewmodel.grouptravel.ExternalProductInfoListInfo;
import ctrip.android.tour.viewmodel.grouptravel.GroupInfoType;
import ctrip.android.tour.viewmodel.grouptravel.GuessLikeList;
import ctrip.android.tour.viewmodel.grouptravel.InternalProductInfoListInfo;
import ctrip.android.tour.viewmodel.grouptravel.ProductInfoType;
import ctrip.android.tour.viewmodel.grouptravel.SpecialSellGridInfo;
import ctrip.android.tour.viewmodel.grouptravel.SpecialSellInfo;
import ctrip.android.tour.viewmodel.grouptravel.ThreeKindGroupTravelDescribeLabel;
import ctrip.android.tour.viewmodel.grouptravel.TopTripTypeInfo;
import ctrip.android.tour.viewmodel.grouptravel.TourProductList;
import ctrip.android.tour.viewmodel.vacationhome.SearchDefaultCopyInfo;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.ui.advertisement.H5AdView;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives location results through LocationManager.LocationCallback, and both callbacks hand
 * their view work to runOnUiThread, which runs it at once on the main thread or posts it there
 * otherwise. Most module loaders take the same pair of flags: fromCache draws the cached object
 * when one exists, refresh sends a request even when a cached object exists, and with no cached
 * object a request is always sent.
 */
public class GroupTravelFragment extends Fragment implements LocationManager.LocationCallback {
    private View rootView;
    private GroupTravelActivity activity;
    /**
     * Shared store for every cached module object and for the city settings (sale city, departure
     * city, scity and the two abroad flags). The URLs and requests below read these at call time,
     * not from fields.
     */
    private AppPrefs preferenceStore;
    private TextView searchHintView;
    private TextView cityNameView;
    private View searchView;
    /**
     * city frame layout
     */
    private LinearLayout cityLayout;
    /**
     * 缓存的城市model
     */
    private CurrentCityModel currentCity;
    /**
     * Starts at 2. success takes it from the location result, while initScrollView and
     * onActivityResult reload it from SALE_CITY_ID. Requests and click URLs read SALE_CITY_ID from
     * preferenceStore directly instead of using this field.
     */
    private int saleCityId = 2;
    /**
     * Set from DensityUtil.getScityId by success and initScrollView. The three more-buttons of the
     * product frames put it in their search URL as scity.
     */
    private int scityId = 2;
    /**
     * view Inflater
     */
    private LayoutInflater inflater;
    private CtripMessageBox messageBox;
    /**
     * Query string for the ad view. It is built once, when the stub is first inflated, and passed
     * to initWebView on every initAd call.
     */
    private String adQueryParams;
    private H5AdView adView;
    private ViewStub adViewStub;
    private View exposureEntryView;
    /**
     * Holds views whose tag is a Map with a name key that trackExposure knows. It is a HashSet, so
     * adding the same view twice keeps one entry. Every full reload clears it and the renderers
     * add their new views, while the exposure entry view is added back by hand with a fresh tag
     * map.
     */
    private Set<View> exposureViews = new HashSet<View>();
    public static final String HOME_ACTIVITY_NAME = "home/GET_HOME_CLASSNAME";
    private MyScrollView scrollView;
    /**
     * Handle returned by LocationManager.startLocation. It stays null on the overseas-site path,
     * where no location is started, and onDestroy cancels it only when it is set.
     */
    private Object locationTask = null;
    /**
     * Set once the leader float has been logged. Repeated onResume calls on this instance then
     * skip the exposure log, although the float is still shown again each time.
     */
    boolean leaderExposed = false;
    /**
     * Both popups are kept so onDestroy can dismiss them, and so showLeaderFloat can dismiss the
     * previous leader popup before it shows a new one.
     */
    private PopupWindow teamHelperPopup;
    private PopupWindow leaderPopup;

    /**
     * Inflates the layout only on the first call and keeps it in rootView, so later calls return
     * the same tree without running initViews again. When getActivity() returns null, nothing is
     * inflated and null is returned. The cast requires the host to be a GroupTravelActivity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        activity = (GroupTravelActivity) getActivity();
        if (rootView == null && activity != null) {
            rootView = inflater.inflate(R.layout.activity_main, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * The try block takes the sale city from the result, clears exposureViews and reads scityId;
     * an exception there is printed and the UI work still runs. In the runnable, initScrollView
     * reloads saleCityId and scityId from the preferences, so the stored values replace the one
     * just taken from the result. Every module is then reloaded with (false, true): cached data is
     * not drawn again and a request is always sent.
     */
    @Override
    public void success(final LocationCityResponseModel city, double latitude, double longitude, boolean fromCache) {//location success
        try {
            saleCityId = city.getSaleCityId();
            exposureViews.clear();
            scityId = DensityUtil.getScityId(preferenceStore);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {//在主线程更新组件
            @Override
            public void run() {
                setCityName(cityNameView, city.getDepartureCityName());
                initScrollView();
                initTags(false, true);
                init8Grid(false, true);
                initSpecialSell2(false, true);
                initAdGrid(false, true);
                initGuessSection(false, true);
                //加载后进行曝光
                Map<String, String> tag = new HashMap<String, String>();
                // A new tag map is needed because trackExposure blanks the name in a map after
                // logging it. With a fresh map, the entry view can be logged once more for the new
                // city.
                tag.put("name", "6重保障入口曝光");
                exposureEntryView.setTag(tag);
                exposureViews.add(exposureEntryView);
            }
        });
    }

    /**
     * Only logs the failure and shows a toast. The page keeps whatever the cache or the first
     * requests drew, and the user can still pick a city through cityLayout.
     */
    @Override
    public void failure(CTLocation.CTLocationFailType failType) {//location fail
        activity.runOnUiThread(new Runnable() {//在主线程更新组件
            @Override
            public void run() {
                CtripActionLogUtil.logCode("c_grp_home_locatefail");
                Toast.makeText(activity, "定位失败,你可以手动选择城市!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // Runs once, from onCreateView. preferenceStore must be set first because every later step
        // reads it. The steps then run in this order: city label and listeners, module loading,
        // the exposure entry view, the message box, scroll listeners, floats, ad, leader entry,
        // search hint, the offline check and a delayed first exposure pass.
        preferenceStore = AppPrefs.getInstance(activity);
        // currentCity is read only here. initGuessLike builds its request from it, so later city
        // changes on this page do not reach that request.
        currentCity = CityManager.getInstance().getCurrentCity();//获取缓存的城市信息
        cityNameView = (TextView) rootView.findViewById(R.id.city_label);
        // A null stored name is handled by setCityName, which falls back to the same fixed name.
        String departureCityName = preferenceStore.getString(CacheKeys.DEPARTURE_CITY_NAME, "上海");
        setCityName(cityNameView, departureCityName);
        //选择城市
        cityLayout = (LinearLayout) rootView.findViewById(R.id.city_layout);
        //图标
        Typeface iconFont = Typeface.createFromAsset(activity.getAssets(), "fonts/tour_search_iconfont.ttf");
        // Relies on the layout order: the second child of cityLayout must be a TextView, and it
        // gets the icon font loaded from assets.
        TextView iconTextView = (TextView) cityLayout.getChildAt(1);
        iconTextView.setTypeface(iconFont);
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TourCityListActivity.class);
                intent.putExtra("from", "grp");
                // Started from the fragment, not from the activity, so the result reaches this
                // fragment's onActivityResult; 10000 is the request code checked there.
                startActivityForResult(intent, 10000);
                Map<String, Object> map = new HashMap<String, Object>();
                DensityUtil.addTraceParams(map, preferenceStore);
                map.put("pagecode", "grp_home");
                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                CtripActionLogUtil.logCode("c_grp_home_selectcity", map);
            }
        });


        searchHintView = (TextView) rootView.findViewById(R.id.search_hint_et);
        searchHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint view opens the destination picker with type tour, while the surrounding
                // search frame opens an H5 advanced-search page instead.
                Intent intent = new Intent(getActivity(), DestinationActivity.class);
                intent.putExtra("type", "tour");
                GroupTravelFragment.this.startActivity(intent);
            }
        });

        searchView = rootView.findViewById(R.id.search_frame);
        //打开搜索页面
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the H5 advanced-search URL from stored settings at click time. On the
                // overseas site, scity is the stored SCITY_ID. Otherwise scity is 0 when the
                // departure city equals the sale city, and the departure city id when they differ:
                // departure 2 with sale 2 gives scity=0, and departure 5 with sale 2 gives
                // scity=5. Integer.equals compares values, so the boxed ids also match above 127.
                Integer saleCityId = preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2));
                String departureCityName = preferenceStore.getString(CacheKeys.DEPARTURE_CITY_NAME, CacheKeys.DEFAULT_DEPARTURE_CITY_NAME);
                // isAbord in the URL comes from IS_ABROAD as 1 or 0. The scity branch below tests
                // the separate IS_OVERSEAS_SITE key.
                int isAbroad = preferenceStore.getBoolean(CacheKeys.IS_ABROAD, false) ? 1 : 0;
                String baseHrefNoScity = "/tour/index.html#advance_search?type=index&dcitynm=" + departureCityName + "&salecityid=" + saleCityId + "&isAbord=" + isAbroad;

                Integer sCityId = preferenceStore.getInt(CacheKeys.SCITY_ID, Integer.valueOf(0));
                Integer departCityId = preferenceStore.getInt(CacheKeys.DEPARTURE_CITY_ID, Integer.valueOf(2));

                String url = "";
                Boolean isAbord = preferenceStore.getBoolean(CacheKeys.IS_OVERSEAS_SITE, false);
                if (isAbord) {
                    //境外主台
                    url = baseHrefNoScity + "&scity=" + sCityId;
                } else {
                    //国内主台
                    if (departCityId.equals(saleCityId)) {
                        url = baseHrefNoScity + "&scity=0";
                    } else {
                        url = baseHrefNoScity + "&scity=" + departCityId;
                    }
                }

                CtripH5Manager.openUrl(activity, url, null);
                Map<String, Object> map = new HashMap<String, Object>();
                DensityUtil.addTraceParams(map, preferenceStore);
                map.put("pagecode", "grp_home");
                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                CtripActionLogUtil.logCode("c_grp_home_advsearch", map);
            }
        });

        // On the domestic site, modules draw their cache only and send a request just where no
        // cache exists; the location result then reloads every module with refresh. On the
        // overseas site no location runs, so each module draws its cache and requests fresh data
        // at once.
        if (!preferenceStore.getBoolean(CacheKeys.IS_OVERSEAS_SITE, false)) {//国内选择
            initTags(true, false);//更新推荐标签
            init8Grid(true, false);//初始化四宫格
            initSpecialSell2(true, false);//初始化特卖活动
            initAdGrid(true, false);
            initGuessSection(true, false);
            locationTask = LocationManager.startLocation(LocationManager.Tag.grp, activity, this, this);
        } else {
            initTags(true, true);//更新推荐标签
            init8Grid(true, true);//初始化四宫格
            initSpecialSell2(true, true);//初始化特卖活动
            initAdGrid(true, true);
            initGuessSection(true, true);
        }

        // The entry view's tag map carries only a name, and trackExposure matches it without a
        // pkgid.
        exposureEntryView = rootView.findViewById(R.id.exposure_entry);
        Map<String, String> tag = new HashMap<String, String>();
        tag.put("name", "6重保障入口曝光");
        exposureEntryView.setTag(tag);
        exposureViews.add(exposureEntryView);
        exposureEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://pages.example/groupTravelUED/select_dj/page_3.html";
                CtripH5Manager.openUrl(activity, url, null);
                Map<String, Object> map = new HashMap<String, Object>();
                DensityUtil.addTraceParams(map, preferenceStore);
                map.put("pagecode", "grp_home");
                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                CtripActionLogUtil.logCode("c_pkg_home_security", map);
            }
        });

        messageBox = (CtripMessageBox) rootView.findViewById(R.id.group_travel_message_box);
        // Initialises the message box once. onResume calls refresh on it, and onCreateView runs
        // before the first onResume, so the box is ready by then.
        messageBox.initBox(activity, CtripMessageBox.MessageBoxType.More, "Vacation", null, null);
        //scrollview
        initScrollView();
        //右侧团队助手浮标
        showTeamHelperFloat();

        initAd();
        // 初始化领队入口
        initLeaderEntry();
        // 初始化搜索提示
        initSearchHint(true, true);

        // 展示网络状态
        showNetworkState();
        // First exposure pass, 1.5 s after setup, so views already on screen are logged without a
        // scroll. Modules whose data arrives later are checked at the next scroll stop, or after a
        // guess-you-like tab click.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkExposureMaidian();
                checkGuessExposure();
            }
        }, 1500);
    }

    /**
     * Runs on every resume: asks the server again whether to show the leader float, and refreshes
     * the message box.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 检测是否显示领队浮窗
        showLeaderFloat();
        messageBox.refresh();
    }

    //初始化scrollView
    private void initScrollView() {
        // Also reloads saleCityId and scityId from the preferences, which is why every reload path
        // calls it. The touch listener returns false, so the scroll view still handles the event
        // itself. On ACTION_UP or ACTION_CANCEL it calls startScrollerTask, and the scroll-stopped
        // listener runs both exposure checks. A second call replaces the touch listener, since a
        // view keeps only one.
        saleCityId = preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2));
        scityId = DensityUtil.getScityId(preferenceStore);
        scrollView = (MyScrollView) rootView.findViewById(R.id.scrollview);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrollView.startScrollerTask();
                }
                return false;
            }
        });
        scrollView.setOnScrollStoppedListener(new MyScrollView.OnScrollStoppedListener() {
            @Override
            public void onScrollStopped() {
                checkExposureMaidian();
                checkGuessExposure();
            }
        });
    }

    /**
     * Logs each registered view that is at least partly on screen. getLocalVisibleRect returns
     * true when some of the view is visible, and it writes that area into the rect it is given.
     * Repeat logs are prevented inside trackExposure, not here. An exception while iterating is
     * printed and ends the pass for the remaining views.
     */
    public void checkExposureMaidian() {
        //获取当前ScrollView的可视区域
        Rect scrollViewMetrics = new Rect();
        scrollView.getHitRect(scrollViewMetrics);
        try {
            for (View view : exposureViews) {
                //当前控件是否可视
                if (view.getLocalVisibleRect(scrollViewMetrics)) {
                    //主动埋点曝光
                    trackExposure(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the name from the tag map and sends the matching log code. Every branch except the
     * entry and guess-like ones also adds the pkgid and a pos equal to the name's numeric suffix.
     * After logging, the name is set to empty, so later passes match no branch and each tag map is
     * logged at most once. A re-render makes new maps, which can be logged again. A name with no
     * branch is ignored.
     */
    private void trackExposure(View view) {
        // Unchecked cast: every view added to exposureViews carries a Map<String, String> tag or
        // no tag at all.
        Map<String, String> tag = (Map<String, String>) view.getTag();
        if (tag == null)
            return;
        String exposureName = tag.get("name");
        Map<String, Object> map;
        //特卖汇埋点0
        if ("特卖汇产品曝光0".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 0);
            CtripActionLogUtil.logCode("c_grp_home_dealsList_expo", map);
            // Blanking the name in the shared tag map marks this view as already logged.
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //特卖汇埋点1
        else if ("特卖汇产品曝光1".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 1);
            CtripActionLogUtil.logCode("c_grp_home_dealsList_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //特卖汇埋点2
        else if ("特卖汇产品曝光2".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 2);
            CtripActionLogUtil.logCode("c_grp_home_dealsList_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //特卖汇埋点3
        else if ("特卖汇产品曝光3".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 3);
            CtripActionLogUtil.logCode("c_grp_home_dealsList_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //出境跟团游埋点0
        else if ("出境跟团游产品曝光0".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 0);
            CtripActionLogUtil.logCode("c_grp_home_overseaspkg_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //出境跟团游埋点1
        else if ("出境跟团游产品曝光1".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 1);
            CtripActionLogUtil.logCode("c_grp_home_overseaspkg_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //出境跟团游埋点2
        else if ("出境跟团游产品曝光2".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 2);
            CtripActionLogUtil.logCode("c_grp_home_overseaspkg_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //国内跟团游埋点0
        else if ("国内跟团游产品曝光0".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 0);
            CtripActionLogUtil.logCode("c_grp_home_domesticpkg_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //国内跟团游埋点1
        else if ("国内跟团游产品曝光1".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 1);
            CtripActionLogUtil.logCode("c_grp_home_domesticpkg_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //国内跟团游埋点2
        else if ("国内跟团游产品曝光2".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 2);
            CtripActionLogUtil.logCode("c_grp_home_domesticpkg_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //周边跟团游埋点0
        else if ("周边跟团游产品曝光0".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 0);
            CtripActionLogUtil.logCode("c_grp_home_aroundcpkg_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //周边跟团游埋点1
        else if ("周边跟团游产品曝光1".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 1);
            CtripActionLogUtil.logCode("c_grp_home_aroundcpkg_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //周边跟团游埋点2
        else if ("周边跟团游产品曝光2".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            map.put("pkgid", tag.get("pkgid"));
            map.put("pos", 2);
            CtripActionLogUtil.logCode("c_grp_home_aroundcpkg_expo", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //跟团游6重保障
        else if ("6重保障入口曝光".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            CtripActionLogUtil.logCode("c_pkg_home_security_expose", map);
            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
        //猜你喜欢
        else if ("猜你喜欢整体曝光".equals(exposureName)) {
            map = new HashMap<>();
            DensityUtil.addTraceParams(map, preferenceStore);
            map.put("pagecode", "grp_home");
            map.put("pagebu", "grp_home");
            map.put("pagetab", "grp");
            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
            CtripActionLogUtil.logCode("c_grp_home_guess_expo", map);

            tag.put("name", "");
            LogUtil.e("DEV_GroupTravelFragment曝光埋点", exposureName);
        }
    }

    /**
     * When first is set, the cached hint is applied if it is non-empty. A request follows when no
     * copy is cached or refresh is set. A null or empty reply leaves the current hint unchanged.
     * initViews passes (true, true), so the page shows the cached hint first and then updates it
     * from the server.
     */
    private void initSearchHint(boolean first, boolean refresh) {

        try {
            SearchDefaultCopyInfo searchDefaultCopyInfo = (SearchDefaultCopyInfo) preferenceStore.getObject(CacheKeys.SEARCH_DEFAULT_COPY);

            // 先决页面的加载
            if (first) {
                if (searchDefaultCopyInfo != null && searchDefaultCopyInfo.getDefaultCopyWriter() != null && searchDefaultCopyInfo.getDefaultCopyWriter().length() > 0) {
                    searchHintView.setHint(searchDefaultCopyInfo.getDefaultCopyWriter());
                }
            }

            // 没有缓存或者强制刷新
            if (searchDefaultCopyInfo == null || refresh) {
                SearchCopySender.getInstance().send(new ResponseCallback() {
                    @Override
                    public void onResponse(boolean success, Object data) {
                        if (success) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The reply is cached before the text check, so the stored
                                    // copy follows the server even when its text is empty.
                                    SearchDefaultCopyInfo searchCopy = (SearchDefaultCopyInfo) data;
                                    preferenceStore.putObject(CacheKeys.SEARCH_DEFAULT_COPY, searchCopy);
                                    if (searchCopy != null && searchCopy.getDefaultCopyWriter() != null && searchCopy.getDefaultCopyWriter().length() > 0)
                                        searchHintView.setHint(searchCopy.getDefaultCopyWriter());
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
     * 初始化团队游推荐标签
     */
    private void initTags(boolean fromCache, boolean refresh) {
        // Cached tags are drawn only when fromCache is set, and the request uses the sale city
        // stored at call time. On success the list is cached under TOP_TAGS and drawn on the UI
        // thread. On failure nothing changes, so tags already drawn stay on screen. Exceptions
        // while reading the cache or sending are logged and swallowed.
        try {
            final List<TopTripTypeInfo> topTagsInfo = (List<TopTripTypeInfo>) preferenceStore.getObject(CacheKeys.TOP_TAGS);
            if (topTagsInfo != null && fromCache) {
                renderTopTags(topTagsInfo);
            }
            if (topTagsInfo == null || refresh) {
                TopTagsSender topTagsSender = new TopTagsSender(preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2)));
                topTagsSender.send(new ResponseCallback() {
                    @Override
                    public void onResponse(boolean success, Object data) {
                        if (success) {
                            final List<TopTripTypeInfo> tags = (List<TopTripTypeInfo>) data;
                            // Stored before drawing, so the next cached-first start shows this
                            // list.
                            preferenceStore.putObject(CacheKeys.TOP_TAGS, (Serializable) tags);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderTopTags(tags);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception ex) {
            LogUtil.e("initGroupTravelTags()函数出现异常", ex.getMessage());
        }
    }

    /**
     * 展示推荐标签
     *
     * @param topTagsInfo 推荐标签model
     */
    private void renderTopTags(final List<TopTripTypeInfo> topTagsInfo) {
        // Shows at most six tags in one row, each getting an equal share of the screen width. On a
        // 1080 px screen, four tags get 270 px each; with nine tags only the first six are shown,
        // at 180 px each. An empty list returns without touching the row, so earlier tags and the
        // row's visibility remain. The row is cleared before adding, so repeated calls do not
        // stack tags.
        int tagCount = topTagsInfo.size();
        if (tagCount > 0) {
            if (tagCount > 6) {
                tagCount = 6;
            }
            LinearLayout tourTagLayout = (LinearLayout) rootView.findViewById(R.id.tour_tag_layout);
            tourTagLayout.setVisibility(View.VISIBLE);
            int width = DensityUtil.getScreenWidth(activity) / tagCount;
            if (tourTagLayout.getChildCount() > 0) {
                tourTagLayout.removeAllViews();
            }
            for (int idx = 0; idx < tagCount; idx++) {
                TextView tagText = new TextView(activity);
                tagText.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                tagText.setGravity(Gravity.CENTER);
                final String tagName = topTagsInfo.get(idx).getValue();
                tagText.setText(tagName);
                tagText.setTextColor(Color.WHITE);
                tagText.setMaxLines(1);
                tagText.setEllipsize(TextUtils.TruncateAt.END);
                tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.4f);

                tagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView clickText = (TextView) v;
                        // Builds an app search link from stored settings at click time. A stored
                        // SCITY_ID of 0 is replaced by the sale city, so sale city 2 with scity 0
                        // gives scity=2. curtab is 64, or 512 when IS_ABROAD is set. The keyword
                        // is URL-encoded with Uri.encode.
                        if (clickText != null && !TextUtils.isEmpty(clickText.getText())) {
                            String productName = clickText.getText().toString();
                            Integer productTagSaleCity = preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2));//用户选择的saleCityId
                            Integer sCityId = preferenceStore.getInt(CacheKeys.SCITY_ID, Integer.valueOf(0));//用户选择的scityId
                            if (sCityId == 0)//用户选择国内搜索
                            {
                                sCityId = productTagSaleCity;//更新scityId 与 saleCityId一样
                            }
                            String departureCity = preferenceStore.getString(CacheKeys.DEPARTURE_CITY_NAME, CacheKeys.DEFAULT_DEPARTURE_CITY_NAME);//用户选择的departCity
                            //set type
                            int type = 64;
                            if (preferenceStore.getBoolean(CacheKeys.IS_ABROAD, false)) {//如果选择了境外
                                type = 512;
                            }
                            String tagSearchUrl = "ctrip://wireless/tour_vacation_search?hide=1&searchtype=tour&curtab=" + type + "&salecity=" + productTagSaleCity + "&scity=" + sCityId + "&dcitynm=" + departureCity + "&kwd=" + android.net.Uri.encode(productName);
                            CtripH5Manager.openUrl(activity, tagSearchUrl, null);

                            //埋点
                            Map<String, Object> map = new HashMap<String, Object>();
                            DensityUtil.addTraceParams(map, preferenceStore);
                            map.put("pagecode", "grp_home");
                            map.put("module", "热词搜索");
                            // The logged kwd is tagName from the model, the same text that was put
                            // on the view.
                            map.put("kwd", tagName);
                            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                            CtripActionLogUtil.logCode("c_grp_home_search_hotclick", map);
                        }
                    }
                });

                tourTagLayout.addView(tagText);
            }
        }
    }

    /**
     * 展示特色专区
     */
    private void init8Grid(boolean fromCache, boolean refresh) {
        // Hides both grid frames on every call, then sets the adapters. The first grid needs at
        // least four items and the second at least eight, so a cached list of six fills only the
        // first grid. With fromCache and no cached list, both grids get the constructor form that
        // has no data and true as its second argument. Every adapter receives both frames and both
        // grids, and nothing in this method makes the frames visible again.
        try {
            final GridView gridFirst = (GridView) rootView.findViewById(R.id.first_grid);
            final GridView gridSecond = (GridView) rootView.findViewById(R.id.second_grid);
            final LinearLayout firstLL = (LinearLayout) rootView.findViewById(R.id.grid_frame_one);
            final LinearLayout secondLL = (LinearLayout) rootView.findViewById(R.id.grid_frame_tow);

            if (firstLL.getVisibility() == View.VISIBLE) firstLL.setVisibility(View.GONE);
            if (secondLL.getVisibility() == View.VISIBLE) secondLL.setVisibility(View.GONE);

            // A transparent selector removes the default pressed highlight from the grid cells.
            gridFirst.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridSecond.setSelector(new ColorDrawable(Color.TRANSPARENT));

            final List gridsInfo = (List) preferenceStore.getObject(CacheKeys.GRID_INFO);

            if (fromCache) {
                if (gridsInfo != null) {
                    if (gridsInfo.size() >= 4) {
                        GridAdapter gridOneAdapter = new GridAdapter(1, false, activity, firstLL, secondLL, gridFirst, gridSecond, gridsInfo);
                        gridFirst.setAdapter(gridOneAdapter);
                    }
                    if (gridsInfo.size() >= 8) {
                        GridAdapter gridTwoAdapter = new GridAdapter(2, false, activity, firstLL, secondLL, gridFirst, gridSecond, gridsInfo);
                        gridSecond.setAdapter(gridTwoAdapter);
                    }
                } else {
                    GridAdapter gridOneAdapter = new GridAdapter(1, true, activity, firstLL, secondLL, gridFirst, gridSecond);
                    GridAdapter gridTwoAdapter = new GridAdapter(2, true, activity, firstLL, secondLL, gridFirst, gridSecond);
                    gridFirst.setAdapter(gridOneAdapter);
                    gridSecond.setAdapter(gridTwoAdapter);
                }
            }

            // The reply is cached even when it is empty, but only a non-empty list is drawn. With
            // one to three items, neither adapter is replaced.
            if (gridsInfo == null || refresh) {
                GridSender gridSSender = new GridSender(preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2)));
                gridSSender.send(new ResponseCallback() {
                    @Override
                    public void onResponse(boolean success, Object data) {
                        if (success) {
                            final List gridsInfo = (List) data;
                            preferenceStore.putObject(CacheKeys.GRID_INFO, (Serializable) gridsInfo);
                            final int gridSize = gridsInfo.size();
                            if (gridSize > 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (gridSize >= 4) {
                                            GridAdapter gridOneAdapter = new GridAdapter(1, false, activity, firstLL, secondLL, gridFirst, gridSecond, gridsInfo);
                                            gridFirst.setAdapter(gridOneAdapter);
                                        }
                                        if (gridSize >= 8) {
                                            GridAdapter gridTwoAdapter = new GridAdapter(2, false, activity, firstLL, secondLL, gridFirst, gridSecond, gridsInfo);
                                            gridSecond.setAdapter(gridTwoAdapter);
                                        }

                                    }
                                });
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            LogUtil.e("init_8_grid()函数出现异常", ex.getMessage());
        }
    }

    /**
     * 初始化特卖活动模块
     */
    private void initSpecialSell2(boolean fromCache, boolean refresh) {
        // Same cache-then-request flow as initTags, for the special-sell image. This request takes
        // no city argument; the sale city is added to the link only at click time, in
        // renderSpecialSell.
        ImageView topicImageView = (ImageView) rootView.findViewById(R.id.topic_pic_url);
        try {
            SpecialSellInfo specialSellInfo = (SpecialSellInfo) preferenceStore.getObject(CacheKeys.SPECIAL_SELL);
            if (specialSellInfo != null && fromCache) {
                renderSpecialSell(specialSellInfo);
            }
            if (specialSellInfo == null || refresh) {
                SpecialSellSender cityManager = new SpecialSellSender();
                cityManager.send(new ResponseCallback() {
                    @Override
                    public void onResponse(boolean success, Object data) {
                        if (success) {
                            final SpecialSellInfo specialSellInfo = (SpecialSellInfo) data;
                            preferenceStore.putObject(CacheKeys.SPECIAL_SELL, specialSellInfo);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderSpecialSell(specialSellInfo);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception ex) {
            LogUtil.e("initSpecialSell()函数出现异常", ex.getMessage());
        }
    }

    /**
     * 渲染特卖汇控件
     *
     * @param specialSellInfo 特卖汇model
     */
    private void renderSpecialSell(final SpecialSellInfo specialSellInfo) {
        // Loads the image and makes it visible. The click handler reads SALE_CITY_ID at click time
        // and appends it to the model's app link with a leading &, so the link must already
        // contain a query part.
        ImageView topicImageView = (ImageView) rootView.findViewById(R.id.topic_pic_url);
        ImageLoaderHelper.displaySmallImage(topicImageView, specialSellInfo.getAppUrl());
        topicImageView.setVisibility(View.VISIBLE);
        topicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int saleCityId = preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2));
                String specialSellUrl = specialSellInfo.getAppLink() + "&salecityid=" + saleCityId;
                CtripH5Manager.openUrl(activity, specialSellUrl, null);
                Map<String, Object> map = new HashMap<String, Object>();
                DensityUtil.addTraceParams(map, preferenceStore);
                map.put("pagecode", "grp_home");
                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                CtripActionLogUtil.logCode("c_grp_home_deals", map);
            }
        });
    }

    /**
     * 展示特卖活动分栏
     */
    private void initAdGrid(boolean fromCache, boolean refresh) {
        // Cache-then-request loader for the special-sell cards, stored under SPECIAL_SELL_GRID and
        // requested with the stored sale city; renderAdGrid does the drawing.
        final LinearLayout specialSellTabLay = (LinearLayout) rootView.findViewById(R.id.special_sell_tab_layout);
        try {
            final List<SpecialSellGridInfo> sellGridInfo = (List<SpecialSellGridInfo>) preferenceStore.getObject(CacheKeys.SPECIAL_SELL_GRID);
            if (sellGridInfo != null && fromCache) {
                renderAdGrid(sellGridInfo);
            }
            if (sellGridInfo == null || refresh) {
                AdGridSender adGridSender = new AdGridSender(preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2)));
                adGridSender.send(new ResponseCallback() {
                    @Override
                    public void onResponse(boolean success, Object data) {
                        if (success) {
                            final List<SpecialSellGridInfo> sellGridInfo = (List<SpecialSellGridInfo>) data;
                            // The list is stored before renderAdGrid runs on it, and renderAdGrid
                            // can remove its last item.
                            preferenceStore.putObject(CacheKeys.SPECIAL_SELL_GRID, (Serializable) sellGridInfo);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderAdGrid(sellGridInfo);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception ex) {
            LogUtil.e("initAdGrid4()函数出现异常", ex.getMessage());
        }
    }

    /**
     * 渲染特卖汇
     *
     * @param sellGridInfo 特卖汇模块model
     */
    private void renderAdGrid(final List<SpecialSellGridInfo> sellGridInfo) {
        // Shows exactly two rows of two cards (indices 0 to 3), and only when the original size is
        // at least four. An odd size removes the last item from the list itself, while gridSize
        // keeps the original count. Size 5 removes item 4 and still renders rows 0 and 1. Size 3
        // removes item 2, clears any old rows and renders none. Size 0 leaves the old rows in
        // place.
        int gridSize = sellGridInfo.size();
        if (gridSize % 2 != 0) {
            sellGridInfo.remove(gridSize - 1);
        }
        if (gridSize > 0) {
            LinearLayout specialSellTabLay = (LinearLayout) rootView.findViewById(R.id.special_sell_tab_layout);
            if (specialSellTabLay.getChildCount() > 0) {
                specialSellTabLay.removeAllViews();
            }
            if (gridSize >= 4) {
                LinearLayout specialSellHolder = (LinearLayout) rootView.findViewById(R.id.special_sell_tab_layout);
                specialSellHolder.setVisibility(View.VISIBLE);
                int pairCount = 0;
                while (pairCount < 2) {
                    renderSpecialSellPair(pairCount, sellGridInfo, specialSellTabLay);
                    ++pairCount;
                }
            }
        }
    }

    /**
     * 渲染特卖汇中的一个行
     *
     * @param rowIdx       行id
     * @param sellGridInfo model
     * @param rowLayout    行容器
     */
    private void renderSpecialSellPair(final int rowIdx, final List<SpecialSellGridInfo> sellGridInfo, final LinearLayout rowLayout) {
        // Row rowIdx uses items rowIdx*2 and rowIdx*2+1, so row 0 shows items 0 and 1 and row 1
        // shows items 2 and 3. The same numbers become the exposure suffixes and the logged pos.
        // Each bar is added to exposureViews with a fresh tag map. The list must hold at least
        // rowIdx*2+2 items, which renderAdGrid ensures by requiring four.
        FrameLayout specialSellPair = (FrameLayout) inflater.inflate(R.layout.activity_one_tab_layout, null);

        RelativeLayout firstBar = (RelativeLayout) specialSellPair.findViewById(R.id.first_special_bar);
        Map<String, String> tag1 = new HashMap<>();
        tag1.put("name", "特卖汇产品曝光" + rowIdx * 2);
        tag1.put("pkgid", sellGridInfo.get(rowIdx * 2).getProductId());
        firstBar.setTag(tag1);
        exposureViews.add(firstBar);
        firstBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail URL takes the sale city from the preferences at click time but the
                // departure city from the product, whose getDepartureCity must not return null
                // here.
                int saleCityId = preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2));
                String url = "/tour/index.html#detail?productid=" + sellGridInfo.get(rowIdx * 2 + 0).getProductId() + "&saleCityId=" + saleCityId + "&departCityId=" + sellGridInfo.get(rowIdx * 2 + 0).getDepartureCity().getCityId() + "&ctm_ref=vdeals_api_groupindex";
                CtripH5Manager.openUrl(activity, url, null);
                Map<String, Object> map = new HashMap<String, Object>();
                DensityUtil.addTraceParams(map, preferenceStore);
                map.put("pagecode", "grp_home");
                map.put("pkgid", sellGridInfo.get(rowIdx * 2).getProductId());
                map.put("pos", rowIdx * 2);
                //产品埋点增加登录用户id
                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                CtripActionLogUtil.logCode("c_grp_home_dealsList_click", map);
            }
        });

        RelativeLayout secondBar = (RelativeLayout) specialSellPair.findViewById(R.id.second_special_bar);
        Map<String, String> tag2 = new HashMap<>();
        tag2.put("name", "特卖汇产品曝光" + (rowIdx * 2 + 1));
        tag2.put("pkgid", sellGridInfo.get(rowIdx * 2 + 1).getProductId());
        secondBar.setTag(tag2);
        exposureViews.add(secondBar);
        secondBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int saleCityId = preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2));
                String url = "/tour/index.html#detail?productid=" + sellGridInfo.get(rowIdx * 2 + 1).getProductId() + "&saleCityId=" + saleCityId + "&departCityId=" + sellGridInfo.get(rowIdx * 2 + 1).getDepartureCity().getCityId() + "&ctm_ref=vdeals_api_groupindex";
                CtripH5Manager.openUrl(activity, url, null, true);

                Map<String, Object> map = new HashMap<String, Object>();
                DensityUtil.addTraceParams(map, preferenceStore);
                map.put("pagecode", "grp_home");
                map.put("pkgid", sellGridInfo.get(rowIdx * 2 + 1).getProductId());
                map.put("pos", rowIdx * 2 + 1);
                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                CtripActionLogUtil.logCode("c_grp_home_dealsList_click", map);
            }
        });

        ImageView firstImage = (ImageView) specialSellPair.findViewById(R.id.first_special_image);
        ImageView secondImage = (ImageView) specialSellPair.findViewById(R.id.second_special_image);
        ViewGroup.LayoutParams viewGroupParams = firstImage.getLayoutParams();
        // Each image gets half of the screen width minus a fixed 28.1 dp, with height at a 10:18
        // ratio. On a 1080 px screen where the offset comes to 84 px, the width is (1080 - 84) / 2
        // = 498 and the height is 498 * 10 / 18 = 276, using integer division.
        viewGroupParams.width = (DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 28.099998f)) / 2;
        viewGroupParams.height = viewGroupParams.width * 10 / 18;
        firstImage.setLayoutParams(viewGroupParams);
        ViewGroup.LayoutParams viewGroupSParams = secondImage.getLayoutParams();
        viewGroupSParams.width = (DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 28.099998f)) / 2;
        viewGroupSParams.height = viewGroupSParams.width * 10 / 18;
        secondImage.setLayoutParams(viewGroupSParams);

        TextView firstTitleTV = (TextView) specialSellPair.findViewById(R.id.first_title);
        TextView secondTitleTV = (TextView) specialSellPair.findViewById(R.id.second_title);
        TextView firstOldPriceTV = (TextView) specialSellPair.findViewById(R.id.first_old_price);
        TextView secondOldPriceTV = (TextView) specialSellPair.findViewById(R.id.second_old_price);
        TextView firstNewPriceTV = (TextView) specialSellPair.findViewById(R.id.first_new_price);
        TextView secondNewPriceTV = (TextView) specialSellPair.findViewById(R.id.second_new_price);

        TextView firstMoney = (TextView) specialSellPair.findViewById(R.id.first_money);
        TextView secondMoney = (TextView) specialSellPair.findViewById(R.id.second_money);
        TextView firstQi = (TextView) specialSellPair.findViewById(R.id.first_qi);
        TextView secondQi = (TextView) specialSellPair.findViewById(R.id.second_qi);
        TextView firstQiang = (TextView) specialSellPair.findViewById(R.id.first_qiang);
        TextView secondQiang = (TextView) specialSellPair.findViewById(R.id.second_qiang);

        String firstUrl = sellGridInfo.get(rowIdx * 2 + 0).getCoverImageUrl();
        String secondUrl = sellGridInfo.get(rowIdx * 2 + 1).getCoverImageUrl();
        ImageLoaderHelper.displaySmallImage(firstImage, firstUrl);
        ImageLoaderHelper.displaySmallImage(secondImage, secondUrl);

        //设置标题文本
        String firstTitle = sellGridInfo.get(rowIdx * 2 + 0).getProductName();
        String secondTitle = sellGridInfo.get(rowIdx * 2 + 1).getProductName();
        firstTitleTV.setText(firstTitle);
        secondTitleTV.setText(secondTitle);
        String firstOldPrice = sellGridInfo.get(rowIdx * 2 + 0).getSeat();
        String secondOldPrice = sellGridInfo.get(rowIdx * 2 + 1).getSeat();
        firstOldPriceTV.setText(firstOldPrice);
        // Seat text longer than four characters is hidden with INVISIBLE, which keeps its space so
        // the card layout does not shift. getSeat must not return null.
        if (firstOldPrice.length() > 4) {
            firstOldPriceTV.setVisibility(View.INVISIBLE);
        } else {
            firstOldPriceTV.setVisibility(View.VISIBLE);
        }
        secondOldPriceTV.setText(secondOldPrice);
        if (secondOldPrice.length() > 4) {
            secondOldPriceTV.setVisibility(View.INVISIBLE);
        } else {
            secondOldPriceTV.setVisibility(View.VISIBLE);
        }

        //价格显示
        int firstActivityPrice = (int) sellGridInfo.get(rowIdx * 2 + 0).getSalesPrice();
        if (firstActivityPrice == 0) {
            firstQiang.setVisibility(View.VISIBLE);
            firstMoney.setVisibility(View.GONE);
            firstQi.setVisibility(View.GONE);
            firstNewPriceTV.setVisibility(View.GONE);
        } else {
            firstQiang.setVisibility(View.GONE);
            firstMoney.setVisibility(View.VISIBLE);
            firstQi.setVisibility(View.VISIBLE);
            firstNewPriceTV.setVisibility(View.VISIBLE);
            firstMoney.setText(firstActivityPrice + "");
        }
        int secondActivityPrice = (int) sellGridInfo.get(rowIdx * 2 + 1).getSalesPrice();
        if (secondActivityPrice == 0) {
            secondQiang.setVisibility(View.VISIBLE);
            secondMoney.setVisibility(View.GONE);
            secondQi.setVisibility(View.GONE);
            secondNewPriceTV.setVisibility(View.GONE);
        } else {
            secondQiang.setVisibility(View.GONE);
            secondMoney.setVisibility(View.VISIBLE);
            secondQi.setVisibility(View.VISIBLE);
            secondNewPriceTV.setVisibility(View.VISIBLE);
            secondMoney.setText(secondActivityPrice + "");
        }
        // renderAdGrid cleared rowLayout before the first row, so the rows appear in call order.
        rowLayout.addView(specialSellPair);
    }

    /**
     * 展示团队助手浮窗
     */
    private void showTeamHelperFloat() {
        // Posted to rootView, so it runs after the current setup pass. The window-token check
        // skips the float when the view is not attached, because PopupWindow.showAtLocation needs
        // the token of an attached window. When it runs, it logs the exposure and shows the popup
        // 14 dp from the end edge and 48 dp from the bottom. It is called once, from initViews.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (rootView.getWindowToken() != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    DensityUtil.addTraceParams(map, preferenceStore);
                    map.put("pagecode", "grp_home");
                    map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                    CtripActionLogUtil.logCode("c_grp_home_topwins_helper_expo", map);
                    LogUtil.e("DEV_GroupTravelFragment团队助手浮窗曝光埋点");
                    ImageView floatView = new ImageView(activity);
                    floatView.setImageResource(R.drawable.sidewindow_team);
                    floatView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = ConfigManager.getInstance().getBaseUrl() + "tourassistant/myjourney?fromsign=tourindex";
                            CtripH5Manager.openUrl(activity, url, null);
                            Map<String, Object> map = new HashMap<String, Object>();
                            DensityUtil.addTraceParams(map, preferenceStore);
                            map.put("pagecode", "grp_home");
                            map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                            CtripActionLogUtil.logCode("c_grp_home_topwins_helper_click", map);
                        }
                    });
                    try {
                        PopupWindow teamHelperFloat = new PopupWindow(floatView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        teamHelperPopup = teamHelperFloat;
                        teamHelperFloat.showAtLocation(rootView, Gravity.BOTTOM | Gravity.END, DensityUtil.dip2px(activity, 14f), DensityUtil.dip2px(activity, 48f));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 检测是否显示领队浮窗
     */
    private void showLeaderFloat() {
        // Only for a logged-in member: asks the server whether the user is a leader. A
        // Boolean.TRUE reply logs the exposure once per instance. Then, on the UI thread and only
        // while the view is attached, it replaces any earlier leader popup with a new one, 4 dp
        // from the end and 125 dp from the bottom. A false, null or failed reply leaves any popup
        // shown earlier in place.
        if (CtripLoginManager.isMemberLogin()) {
            LeaderSender leaderSender = new LeaderSender();
            leaderSender.send(new ResponseCallback() {
                @Override
                public void onResponse(boolean success, Object data) {
                    if (success) {
                        final Boolean isLeader = (Boolean) data;
                        if (Boolean.TRUE.equals(isLeader)) {
                            if (!leaderExposed) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                DensityUtil.addTraceParams(map, preferenceStore);
                                map.put("pagecode", "grp_home");
                                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                                CtripActionLogUtil.logCode("c_grp_home_topwins_leader_expo", map);
                                LogUtil.e("DEV_GroupTravelFragment领队浮窗曝光埋点");
                                leaderExposed = true;
                            }

                            activity.runOnUiThread(new Runnable()//在主线程更新组件
                            {
                                @Override
                                public void run() {
                                    if (rootView.getWindowToken() != null) {
                                        ImageView floatView = new ImageView(activity);
                                        floatView.setImageResource(R.drawable.sidewindow_leader);
                                        floatView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String url = ConfigManager.getInstance().getBaseUrl() + "tourleader/index";
                                                CtripH5Manager.openUrl(activity, url, null);
                                                Map<String, Object> map = new HashMap<String, Object>();
                                                DensityUtil.addTraceParams(map, preferenceStore);
                                                map.put("pagecode", "grp_home");
                                                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                                                CtripActionLogUtil.logCode("c_grp_home_topwins_leader_click", map);
                                            }
                                        });
                                        try {
                                            // Dismissing first keeps repeated onResume calls from
                                            // stacking leader popups.
                                            if (leaderPopup != null) {
                                                leaderPopup.dismiss();
                                            }
                                            PopupWindow teamHelperFloat = new PopupWindow(floatView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            leaderPopup = teamHelperFloat;
                                            teamHelperFloat.showAtLocation(rootView, Gravity.BOTTOM | Gravity.END, DensityUtil.dip2px(activity, 4f), DensityUtil.dip2px(activity, 125f));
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
     * Cache-then-request loader for the guess-you-like data under GUESS_LIKE; isFirst and
     * needRefresh play the usual fromCache and refresh roles. The request uses the sale and
     * departure fields of currentCity, read once in initViews, not SALE_CITY_ID. The reply is a
     * list of categories, which is wrapped in a GuessLikeList, cached and drawn on the UI thread.
     * Exceptions before the request is sent are printed and swallowed.
     */
    private void initGuessLike(boolean isFirst, boolean needRefresh) {
        try {
            GuessLikeList guessLikeInfo = (GuessLikeList) preferenceStore.getObject(CacheKeys.GUESS_LIKE);
            if (guessLikeInfo != null && isFirst) {
                renderGuessLike(guessLikeInfo);
            }
            if (guessLikeInfo == null || needRefresh) {
                int cityID = currentCity.getSaleCityId();
                int departCityID = currentCity.getDepartureCityId();
                String departCityName = currentCity.getDepartureCityName();
                String cityName = currentCity.getSaleCityName();
                new GuessLikeSender(departCityID, cityID, departCityName, cityName).send(new ResponseCallback() {
                    @Override
                    public void onResponse(boolean success, Object data) {
                        if (success) {
                            final List<CategoryInfoType> guessInfo = (List<CategoryInfoType>) data;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GuessLikeList guessLikeInfoRet = new GuessLikeList();
                                    guessLikeInfoRet.setCategoryList(guessInfo);
                                    preferenceStore.putObject(CacheKeys.GUESS_LIKE, guessLikeInfoRet);
                                    renderGuessLike(guessLikeInfoRet);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns at once for missing or empty data, leaving earlier sections in place. Otherwise it
     * clears the holder, tags it for the whole-section exposure and adds one section per
     * qualifying category. By Java precedence, the test reads oversea, or domestic and not abroad:
     * oversea always qualifies, domestic only when IS_ABROAD is false. tabIndex counts qualifying
     * categories from 1, even when renderGroupSection then draws nothing; oversea and domestic,
     * not abroad, get 1 and 2.
     */
    private void renderGuessLike(GuessLikeList infoList) {
        if (infoList == null || infoList.getCategoryList() == null || infoList.getCategoryList().size() == 0)
            return;
        final List<CategoryInfoType> categories = infoList.getCategoryList();
        LinearLayout guessLikeHolder = (LinearLayout) rootView.findViewById(R.id.guess_like_holder);
        guessLikeHolder.removeAllViews();
        Map<String, String> tag = new HashMap<String, String>();
        tag.put("name", "猜你喜欢整体曝光");
        guessLikeHolder.setTag(tag);
        exposureViews.add(guessLikeHolder);

        Boolean isAbroad = preferenceStore.getBoolean(CacheKeys.IS_ABROAD, Boolean.FALSE);
        int tabIndex = 0;
        for (int i = 0; i < categories.size(); i++) {
            CategoryInfoType category = categories.get(i);
            // Null categories and those with an empty category string are skipped before the test.
            if (category == null || "".equals(category.getCategory())) {
                continue;
            }
            if ("oversea".equals(category.getCategory()) || "domestic".equals(category.getCategory()) && !isAbroad) {
                List<GroupInfoType> groups = filterGroups(category);
                ++tabIndex;
                renderGroupSection(guessLikeHolder, groups, category.getCategory(), tabIndex);
            }
        }
    }

    /**
     * Returns for a null or empty group list, which filterGroups gives when no group has two
     * products with images. Otherwise it picks the title from the category key, builds the tabs
     * with the first group selected, and draws the first group's products. The map built here is
     * the base of every product's exposure and click map: firstname is the title, fistpos the
     * section index, secondname the first group's name and secondpos 1.
     */
    private void renderGroupSection(LinearLayout guessLikeHolder, List<GroupInfoType> groups, final String category, final int tabIndex) {
        if (groups == null || groups.size() == 0)
            return;

        View specialSection = inflater.inflate(R.layout.group_tour_special_section, null);
        TextView sectionTitle = (TextView) specialSection.findViewById(R.id.section_title);

        String title = "";
        if ("oversea".equals(category)) {
            title = "出境跟团游";
        } else if ("domestic".equals(category)) {
            title = "国内跟团游";
        }
        sectionTitle.setText(title);

        final String firstName = title;
        bindGroupTabs(specialSection, groups, 0, firstName, tabIndex);

        List<ProductInfoType> firstProducts = groups.get(0).getProducts();
        String secondName = groups.get(0).getGroupName();
        Map<String, Object> map = new HashMap<String, Object>();
        DensityUtil.addTraceParams(map, preferenceStore);
        map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
        map.put("pagetab", "grp");
        map.put("pagebu", "grp_home");
        map.put("pagecode", "grp_home");
        map.put("firstname", firstName);
        // The key fistpos is written the same way in bindGroupTabs.
        map.put("fistpos", tabIndex);
        map.put("secondname", secondName);
        map.put("secondpos", 1);

        renderProducts(specialSection, firstProducts, map);

        guessLikeHolder.addView(specialSection);
    }

    /**
     * Walks every section in the guess-like holder and every product view in each section's
     * pic_list_container. A product is logged when its one_pic_container_id tag is still false and
     * part of it is visible; the tag is then set to true, so each product view is logged once. The
     * payload is its market_list1_container map, built in renderProducts. Every product view must
     * carry that Boolean tag, and renderProducts sets it to false on each view it adds.
     */
    private void checkGuessExposure() {
        //获取当前ScrollView的可视区域
        Rect scrollViewMetrics = new Rect();
        scrollView.getHitRect(scrollViewMetrics);
        LinearLayout guessLikeHolder = (LinearLayout) rootView.findViewById(R.id.guess_like_holder);
        for (int i = 0; i < guessLikeHolder.getChildCount(); i++) {
            // Every child of the holder is treated as a section from renderGroupSection that
            // contains a pic_list_container.
            LinearLayout tabContainer = (LinearLayout) guessLikeHolder.getChildAt(i).findViewById(R.id.pic_list_container);
            for (int j = 0; j < tabContainer.getChildCount(); j++) {
                //判断产品是否已经曝过
                if (!((Boolean) tabContainer.getChildAt(j).getTag(R.id.one_pic_container_id))) {
                    //产品已经可见
                    if (tabContainer.getChildAt(j).getLocalVisibleRect(scrollViewMetrics)) {
                        tabContainer.getChildAt(j).setTag(R.id.one_pic_container_id, true);
                        Map<String, Object> tabMap = (Map<String, Object>) tabContainer.getChildAt(j).getTag(R.id.market_list1_container);
                        CtripActionLogUtil.logCode("c_grp_home_guess_pkg_expo", tabMap);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole tab row each time and marks only selectedIndex as selected; each tab
     * stores its index under list_my_container. A click calls this method again with the clicked
     * index, so the row is rebuilt with the new selection, then the click is logged and that
     * group's products are redrawn. One LayoutParams object, with 3.33 dp side margins, is shared
     * by all tabs.
     */
    private void bindGroupTabs(final View sectionView, final List<GroupInfoType> groups, int selectedIndex, final String firstName, final int firstPos) {
        final LinearLayout likeTabList = (LinearLayout) sectionView.findViewById(R.id.like_tab_list);
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margin.rightMargin = DensityUtil.dip2px(activity, 3.33f);
        margin.leftMargin = DensityUtil.dip2px(activity, 3.33f);
        likeTabList.removeAllViews();
        for (int i = 0; i < groups.size(); i++) {
            TextView tab = new TextView(activity);
            boolean isSelected = i == selectedIndex;
            styleTab(groups.get(i).getGroupName(), isSelected, tab);
            tab.setTag(R.id.list_my_container, i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same map is logged twice: first with secondname tab for the click log,
                    // then with the group name and a 1-based secondpos for the tab log, so the
                    // third tab logs secondpos 3. The map keeps those last values and becomes the
                    // base of each product's map in renderProducts.
                    int tabIndex = (int) v.getTag(R.id.list_my_container);
                    List<ProductInfoType> products = groups.get(tabIndex).getProducts();
                    String secondName = groups.get(tabIndex).getGroupName();
                    bindGroupTabs(sectionView, groups, tabIndex, firstName, firstPos);

                    Map<String, Object> map = new HashMap<String, Object>();
                    DensityUtil.addTraceParams(map, preferenceStore);
                    map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                    map.put("pagetab", "grp");
                    map.put("pagebu", "grp_home");
                    map.put("pagecode", "grp_home");
                    map.put("firstname", firstName);
                    map.put("fistpos", firstPos);
                    map.put("secondname", "tab");
                    CtripActionLogUtil.logCode("c_grp_home_guess_click", map);

                    map.put("secondname", secondName);
                    map.put("secondpos", tabIndex + 1);
                    CtripActionLogUtil.logCode("c_grp_home_guess_tab", map);

                    renderProducts(sectionView, products, map);
                    // Runs the guess-like exposure check 500 ms after the click, so products of
                    // the new tab that are on screen are logged without waiting for a scroll.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkGuessExposure();
                        }
                    }, 500);

                }
            });

            likeTabList.addView(tab, margin);
        }
    }

    /**
     * Clears the container and inflates one view per product, in list order. Each view gets three
     * tags: its index; its own copy of map plus thirdname (the product id) and thirdpos (the index
     * + 1); and an exposed flag set to false for checkGuessExposure. Because each copy is made
     * here, later changes to map from another tab click do not reach views already built.
     */
    private void renderProducts(View sectionView, List<ProductInfoType> products, Map<String, Object> map) {
        final LinearLayout pictureHolder = (LinearLayout) sectionView.findViewById(R.id.pic_list_container);

        pictureHolder.removeAllViews();
        for (int i = 0; i < products.size(); i++) {
            View pictureView = inflater.inflate(R.layout.group_tour_product, null);
            ImageView picture = (ImageView) pictureView.findViewById(R.id.product_pic);
            TextView infoTitle = (TextView) pictureView.findViewById(R.id.section_title);
            TextView infoPrice = (TextView) pictureView.findViewById(R.id.info_price);

            ImageLoaderHelper.displaySmallImage(picture, products.get(i).getImageUrl());
            String title = products.get(i).getProductName();
            infoTitle.setText(title);

            double minPrice = products.get(i).getMinPrice();
            // A nonzero price is shown as ¥, the price without decimals and the 起 suffix. For
            // 2999.0 the text is "¥2999起": the colour span covers indices 0 to 5 (the ¥ and the
            // digits), and the size span covers 1 to 5 (the digits only). A zero price uses the
            // fixed text instead, coloured and sized in full.
            if (minPrice != 0) {
                String price = "¥" + formatPrice(minPrice) + "起";
                SpannableString priceSp = new SpannableString(price);
                priceSp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.tour_color_ff7500)), price.indexOf("¥"), price.indexOf("起"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceSp.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(activity, 16f)), price.indexOf("¥") + 1, price.indexOf("起"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoPrice.setText(priceSp);
            } else {
                String price = "实时计价";
                SpannableString priceSp = new SpannableString(price);
                priceSp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.tour_color_ff7500)), 0, "实时计价".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceSp.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(activity, 16f)), 0, "实时计价".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoPrice.setText(priceSp);
            }

            pictureHolder.addView(pictureView);

            pictureView.setTag(R.id.list_my_container, i);
            Map<String, Object> tabMap = new HashMap<>(map);
            tabMap.put("thirdname", products.get(i).getProductId());
            tabMap.put("thirdpos", i + 1);
            pictureView.setTag(R.id.market_list1_container, tabMap);
            pictureView.setTag(R.id.one_pic_container_id, false);
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int picIndex = (int) v.getTag(R.id.list_my_container);
                    Map<String, Object> tagMap = (Map<String, Object>) v.getTag(R.id.market_list1_container);

                    // Unlike the other detail links on this page, this one takes the sale city and
                    // the start city from the product itself, not from the preferences.
                    String url = "/tour/index.html#detail?productid=" + products.get(picIndex).getProductId() + "&saleCityId=" + products.get(picIndex).getSaleCityId() + "&departCityId=" + products.get(picIndex).getStartCityId();
                    CtripH5Manager.openUrl(activity, url, null);

                    // pkg_click is logged first, with the full tag map. A copy of it is then
                    // changed for guess_click, so the tag map keeps its thirdname and thirdpos.
                    CtripActionLogUtil.logCode("c_grp_home_guess_pkg_click", tagMap);
                    Map<String, Object> clickMap = new HashMap<String, Object>(tagMap);
                    clickMap.put("secondname", "pkg");
                    clickMap.remove("thirdname");
                    clickMap.remove("thirdpos");
                    CtripActionLogUtil.logCode("c_grp_home_guess_click", clickMap);
                }
            });
        }
    }

    /**
     * Drops the fraction by cutting Double.toString at the decimal point, with no rounding: 2999.0
     * gives "2999" and 1299.9 gives "1299". A string without a point returns an empty string.
     */
    private String formatPrice(double price) {
        String priceStr = "" + price;
        if (priceStr.indexOf(".") != -1) {
            return priceStr.substring(0, priceStr.indexOf("."));
        }
        return "";
    }

    /**
     * setTextSize(float) takes sp units. Names of up to six characters are shown whole; longer
     * ones are cut to their first six characters plus "...", so an eight-character name shows six
     * characters and the dots. setSelected drives the selector background and the colour state
     * list, which makes the chosen tab stand out.
     */
    private void styleTab(String text, boolean isSelected, TextView tab) {
        tab.setTextSize(16.0F);
        tab.setText(text);
        tab.setPadding(DensityUtil.dip2px(activity, 12f), DensityUtil.dip2px(activity, 4f), DensityUtil.dip2px(activity, 12f), DensityUtil.dip2px(activity, 4f));
        tab.setBackgroundResource(R.drawable.seletor_zizhulv_coner);
        tab.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_tour_blue_white));
        tab.setClickable(true);
        tab.setFocusable(true);
        tab.setGravity(Gravity.CENTER);
        tab.setSelected(isSelected);

        tab.setSingleLine(true);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        if (text != null && text.length() != 0) {
            if (text.length() > 6) {
                tab.setText(text.substring(0, 6) + "...");
            } else {
                tab.setText(text);
            }
        }
    }

    /**
     * Returns null when the category has no groups, otherwise a new list. In each group, only
     * non-null products with a non-empty image URL are kept; a group needs at least two such
     * products to stay, and keeps at most six. A group of eight products with two lacking images
     * keeps six, and a group with one imaged product is dropped. setProducts replaces each kept
     * group's own product list. At most six groups are returned.
     */
    private List<GroupInfoType> filterGroups(CategoryInfoType category) {
        List<GroupInfoType> retGroups = new ArrayList<GroupInfoType>();
        List<GroupInfoType> groups = category.getGroups();
        if (groups == null || groups.size() == 0)
            return null;
        for (int i = 0; i < groups.size(); i++) {
            GroupInfoType group = groups.get(i);
            if (group != null && group.getProducts() != null) {
                List<ProductInfoType> products = group.getProducts();
                List<ProductInfoType> retProducts = new ArrayList<ProductInfoType>();
                for (int j = 0; j < products.size(); j++) {
                    if (products.get(j) != null && products.get(j).getImageUrl() != null && products.get(j).getImageUrl().length() != 0) {
                        retProducts.add(products.get(j));
                    }
                }
                if (retProducts.size() > 1) {
                    if (retProducts.size() > 6) {//product only show 6 items
                        group.setProducts(retProducts.subList(0, 6));
                    } else {
                        group.setProducts(retProducts);
                    }
                    retGroups.add(group);
                }
            }
        }
        if (retGroups.size() > 6) {//组只显示前6组
            return retGroups.subList(0, 6);
        }
        return retGroups;
    }

    /**
     * 根据AB实验展示猜你喜欢或三种跟团游模块
     */
    private void initGuessSection(boolean isFirst, boolean needRefresh) {
        // Only the A/B version "B" selects the guess-you-like section; any other value, null
        // included, draws the three product frames. Both paths take the same pair of flags.
        String abTestExp = ABTestManager.getTestVersion("170509_vag_cnxha");
        if ("B".equals(abTestExp)) {
            initGuessLike(isFirst, needRefresh);
        } else {
            initThreeKindGroup(isFirst, needRefresh);
        }
    }

    /**
     * 展示出境、国内、周边 3种跟团游
     */
    private void initThreeKindGroup(boolean fromCache, boolean refresh) {
        // Cache-then-request loader for the three product frames under TOUR_PRODUCT_LIST,
        // requested with the stored sale city; renderThreeKind does the drawing. Exceptions while
        // reading or drawing the cache, or while sending, are logged and swallowed.
        final LinearLayout externalLayout = (LinearLayout) rootView.findViewById(R.id.external_frame);
        final LinearLayout internalLayout = (LinearLayout) rootView.findViewById(R.id.internal_frame);
        final LinearLayout ambitusLayout = (LinearLayout) rootView.findViewById(R.id.ambitus_frame);

        try {
            TourProductList tourProductInfo = (TourProductList) preferenceStore.getObject(CacheKeys.TOUR_PRODUCT_LIST);
            if (tourProductInfo != null && fromCache) {
                renderThreeKind(tourProductInfo);
            }
            // When a request is sent and no cached data was drawn above, all three frames are
            // hidden first. They stay hidden until a successful response with items is
            // rendered.
            if (tourProductInfo == null || refresh) {
                if (tourProductInfo == null || !fromCache) {
                    externalLayout.setVisibility(View.GONE);
                    internalLayout.setVisibility(View.GONE);
                    ambitusLayout.setVisibility(View.GONE);
                }
                ThreeKindSender threeKindSender = new ThreeKindSender(preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2)));
                threeKindSender.send(new ResponseCallback() {
                    @Override
                    public void onResponse(boolean success, Object data) {
                        if (success) {
                            final TourProductList tourProductInfo = (TourProductList) data;
                            preferenceStore.putObject(CacheKeys.TOUR_PRODUCT_LIST, tourProductInfo);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderThreeKind(tourProductInfo);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception ex) {
            LogUtil.e("initThreeKindGroupTravel()函数出现异常", ex.getMessage());
        }
    }

    /**
     * 渲染3种模块
     *
     * @param specialSellInfo 产品数据obj
     */
    private void renderThreeKind(final TourProductList specialSellInfo) {
        // Draws each frame only when its list has items. A frame with an empty list keeps its
        // current visibility and its old items, which after the hide step in initThreeKindGroup
        // means it stays hidden. Each list must be non-null, since size() is called on it
        // directly. When IS_ABROAD is set, the ambitus frame is hidden and its list is not read.
        List<ExternalProductInfoListInfo> externalInfo = specialSellInfo.getExternalProductInfoList();
        int externalCount = externalInfo.size();
        if (externalCount > 0) {
            renderExternal(externalCount, externalInfo);
        }

        List<InternalProductInfoListInfo> internalInfo = specialSellInfo.getInternalProductInfoList();
        int internalCount = internalInfo.size();
        if (internalCount > 0) {
            renderInternal(internalCount, internalInfo);
        }

        //classify
        if (preferenceStore.getBoolean(CacheKeys.IS_ABROAD, Boolean.FALSE)) {
            LinearLayout ambitusLayout = (LinearLayout) rootView.findViewById(R.id.ambitus_frame);
            ambitusLayout.setVisibility(View.GONE);
        } else {
            List<AmbitusProductInfoListInfo> ambitusInfo = specialSellInfo.getAmbitusProductInfoList();
            int ambitusCount = ambitusInfo.size();
            if (ambitusCount > 0) {
                renderAmbitus(ambitusCount, ambitusInfo);
            }
        }

    }

    /**
     * 渲染出境模块
     *
     * @param externalCount 个数
     * @param externalInfo  出境跟团游数据model
     */
    private void renderExternal(int externalCount, final List<ExternalProductInfoListInfo> externalInfo) {
        // Shows the frame, binds its more-button and rebuilds the item list with at most three
        // items. Each item gets an exposure tag whose name suffix is its index (0 to 2), which
        // trackExposure logs as pos. Its click opens the product detail with the stored sale city
        // and the item's departure city. A truncated price of 0 shows only externalPrice;
        // otherwise the other three price views are shown with the number. Each freshly inflated
        // item gets up to three labels.
        LinearLayout externalLayout = (LinearLayout) rootView.findViewById(R.id.external_frame);
        externalLayout.setVisibility(View.VISIBLE);
        RelativeLayout externalMore = (RelativeLayout) externalLayout.findViewById(R.id.external_more);
        externalMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the search link at click time with a fixed keyword. scity comes from the
                // scityId field, whereas the tag links in renderTopTags read SCITY_ID and replace
                // 0 with the sale city. curtab is 64, or 512 when IS_ABROAD is set.
                String departureCityName = preferenceStore.getString(CacheKeys.DEPARTURE_CITY_NAME, CacheKeys.DEFAULT_DEPARTURE_CITY_NAME);
                int type = 64;
                if (preferenceStore.getBoolean(CacheKeys.IS_ABROAD, false)) {//如果选择了境外
                    type = 512;
                }
                String url = "ctrip://wireless/tour_vacation_search?hide=1&searchtype=tour&curtab=" + type + "&salecity=" + preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2)) + "&scity=" + scityId + "&dcitynm=" + departureCityName + "&kwd=出境";
                CtripH5Manager.openUrl(activity, url, null);
                Map<String, Object> map = new HashMap<String, Object>();
                DensityUtil.addTraceParams(map, preferenceStore);
                map.put("pagecode", "grp_home");
                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                CtripActionLogUtil.logCode("c_grp_home_overseasmore_click", map);
            }
        });
        LinearLayout externalList = (LinearLayout) externalLayout.findViewById(R.id.external_grid);
        if (externalList.getChildCount() > 0) {
            externalList.removeAllViews();
        }
        // The cap of three matches the three name suffixes that trackExposure handles for this
        // frame.
        if (externalCount > 3) {
            externalCount = 3;
        }
        for (int idx = 0; idx < externalCount; idx++) {
            final ExternalProductInfoListInfo external = externalInfo.get(idx);
            final FrameLayout externalItem = (FrameLayout) inflater.inflate(R.layout.group_tour_one_external, null);

            Map<String, String> tag1 = new HashMap<>();
            tag1.put("name", "出境跟团游产品曝光" + idx);
            tag1.put("pkgid", external.getProductId());
            externalItem.setTag(tag1);
            exposureViews.add(externalItem);

            final int exPos = idx;
            externalItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int saleCityId = preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2));
                    String url = "/tour/index.html#detail?productid=" + external.getProductId() + "&saleCityId=" + saleCityId + "&departCityId=" + external.getDepartCityId();
                    CtripH5Manager.openUrl(activity, url, null);
                    Map<String, Object> map = new HashMap<String, Object>();
                    DensityUtil.addTraceParams(map, preferenceStore);
                    map.put("pagecode", "grp_home");
                    map.put("pkgid", external.getProductId());
                    map.put("pos", exPos);
                    map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                    CtripActionLogUtil.logCode("c_grp_home_overseaspkg_click", map);
                }
            });

            ImageView externalImage = (ImageView) externalItem.findViewById(R.id.external_image);
            TextView externalTitle = (TextView) externalItem.findViewById(R.id.external_title);
            TextView externalTxPriceTw = (TextView) externalItem.findViewById(R.id.external_txprice_tw);
            TextView externalTxPrice = (TextView) externalItem.findViewById(R.id.external_txprice);
            TextView externalPriceTw = (TextView) externalItem.findViewById(R.id.external_price_tw);
            TextView externalPrice = (TextView) externalItem.findViewById(R.id.external_price);
            ImageLoaderHelper.displaySmallImage(externalImage, external.getImg());
            externalTitle.setText(external.getTitle());
            int minPrice = (int) external.getMinPrice();
            if (minPrice == 0) {
                externalPrice.setVisibility(View.VISIBLE);
                externalPriceTw.setVisibility(View.GONE);
                externalTxPriceTw.setVisibility(View.GONE);
                externalTxPrice.setVisibility(View.GONE);
            } else {
                externalPrice.setVisibility(View.GONE);
                externalPriceTw.setVisibility(View.VISIBLE);
                externalTxPriceTw.setVisibility(View.VISIBLE);
                externalTxPrice.setVisibility(View.VISIBLE);
                externalTxPrice.setText(minPrice + "");
            }
            LinearLayout externalTagList = (LinearLayout) externalItem.findViewById(R.id.external_tag_list);
            int tagCount = external.getSpecialTagList().size();
            if (tagCount > 3) {
                tagCount = 3;
            }
            for (int index = 0; index < tagCount; index++) {
                FrameLayout tagLayout = (FrameLayout) inflater.inflate(R.layout.group_tour_tag_four, null);
                TextView tagText = (TextView) tagLayout.findViewById(R.id.tag_text);
                // Every entry of getSpecialTagList must be a ThreeKindGroupTravelDescribeLabel, or
                // this cast throws.
                String tagName = ((ThreeKindGroupTravelDescribeLabel) external.getSpecialTagList().get(index)).getTagName();
                tagText.setText(tagName);
                externalTagList.addView(tagLayout);
            }
            externalList.addView(externalItem);
        }
    }

    /**
     * 渲染国内模块
     *
     * @param internalCount 个数
     * @param internalInfo  国内跟团游数据model
     */
    private void renderInternal(int internalCount, final List<InternalProductInfoListInfo> internalInfo) {
        // Same structure as renderExternal, for the internal frame: the frame is shown, the
        // more-button uses its own fixed keyword and log code, at most three items use their index
        // (0 to 2) as exposure suffix and click pos, the price views switch on a truncated minimum
        // price of 0, and each item gets at most three labels.
        LinearLayout internalLayout = (LinearLayout) rootView.findViewById(R.id.internal_frame);
        internalLayout.setVisibility(View.VISIBLE);
        RelativeLayout internalMore = (RelativeLayout) internalLayout.findViewById(R.id.internal_more);
        internalMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String departureCityName = preferenceStore.getString(CacheKeys.DEPARTURE_CITY_NAME, CacheKeys.DEFAULT_DEPARTURE_CITY_NAME);
                int type = 64;
                if (preferenceStore.getBoolean(CacheKeys.IS_ABROAD, false)) {//如果选择了境外
                    type = 512;
                }
                String url = "ctrip://wireless/tour_vacation_search?hide=1&searchtype=tour&curtab=" + type + "&salecity=" + preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2)) + "&scity=" + scityId + "&dcitynm=" + departureCityName + "&kwd=国内";
                CtripH5Manager.openUrl(activity, url, null);
                Map<String, Object> map = new HashMap<String, Object>();
                DensityUtil.addTraceParams(map, preferenceStore);
                map.put("pagecode", "grp_home");
                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                CtripActionLogUtil.logCode("c_grp_home_domesticmore_click", map);
            }
        });
        LinearLayout internalList = (LinearLayout) internalLayout.findViewById(R.id.internal_grid);
        if (internalList.getChildCount() > 0) {
            internalList.removeAllViews();
        }
        // Three is also the number of suffixes trackExposure handles for this frame; a fourth item
        // would be registered but never logged.
        if (internalCount > 3) {
            internalCount = 3;
        }
        for (int idx = 0; idx < internalCount; idx++) {
            final InternalProductInfoListInfo internal = internalInfo.get(idx);
            final FrameLayout internalItem = (FrameLayout) inflater.inflate(R.layout.group_tour_one_internal, null);

            Map<String, String> tag1 = new HashMap<>();
            tag1.put("name", "国内跟团游产品曝光" + idx);
            tag1.put("pkgid", internal.getProductId());
            internalItem.setTag(tag1);
            exposureViews.add(internalItem);

            final int inPos = idx;
            internalItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int saleCityId = preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2));
                    String url = "/tour/index.html#detail?productid=" + internal.getProductId() + "&saleCityId=" + saleCityId + "&departCityId=" + internal.getDepartCityId();
                    CtripH5Manager.openUrl(activity, url, null);
                    Map<String, Object> map = new HashMap<String, Object>();
                    DensityUtil.addTraceParams(map, preferenceStore);
                    map.put("pagecode", "grp_home");
                    map.put("pkgid", internal.getProductId());
                    map.put("pos", inPos);
                    map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                    CtripActionLogUtil.logCode("c_grp_home_domesticpkg_click", map);
                }
            });
            ImageView internalImage = (ImageView) internalItem.findViewById(R.id.internal_image);
            TextView internalTitle = (TextView) internalItem.findViewById(R.id.internal_title);
            TextView internalTxPriceTw = (TextView) internalItem.findViewById(R.id.internal_txprice_tw);
            TextView internalTxPrice = (TextView) internalItem.findViewById(R.id.internal_txprice);
            TextView internalPriceTw = (TextView) internalItem.findViewById(R.id.internal_price_tw);
            TextView internalPrice = (TextView) internalItem.findViewById(R.id.internal_price);
            ImageLoaderHelper.displaySmallImage(internalImage, internal.getImg());
            internalTitle.setText(internal.getTitle());
            int minPrice = (int) internal.getMinPrice();
            if (minPrice == 0) {
                internalPrice.setVisibility(View.VISIBLE);
                internalPriceTw.setVisibility(View.GONE);
                internalTxPriceTw.setVisibility(View.GONE);
                internalTxPrice.setVisibility(View.GONE);
            } else {
                internalPrice.setVisibility(View.GONE);
                internalPriceTw.setVisibility(View.VISIBLE);
                internalTxPriceTw.setVisibility(View.VISIBLE);
                internalTxPrice.setVisibility(View.VISIBLE);
                internalTxPrice.setText(minPrice + "");
            }
            LinearLayout internalTagList = (LinearLayout) internalItem.findViewById(R.id.internal_tag_list);
            int tagCount = internal.getSpecialTagList().size();
            if (tagCount > 3) {
                tagCount = 3;
            }
            for (int index = 0; index < tagCount; index++) {
                FrameLayout tagLayout = (FrameLayout) inflater.inflate(R.layout.group_tour_tag_four, null);
                TextView tagText = (TextView) tagLayout.findViewById(R.id.tag_text);
                String tagName = ((ThreeKindGroupTravelDescribeLabel) internal.getSpecialTagList().get(index)).getTagName();
                tagText.setText(tagName);
                internalTagList.addView(tagLayout);
            }
            internalList.addView(internalItem);
        }
    }

    /**
     * 渲染周边模块
     *
     * @param ambitusCount 个数
     * @param ambitusInfo  周边跟团游数据model
     */
    private void renderAmbitus(int ambitusCount, final List<AmbitusProductInfoListInfo> ambitusInfo) {
        // Same structure as renderExternal, for the ambitus frame; it is reached only when
        // IS_ABROAD is false, and uses its own keyword, log codes and layout ids.
        LinearLayout ambitusLayout = (LinearLayout) rootView.findViewById(R.id.ambitus_frame);
        ambitusLayout.setVisibility(View.VISIBLE);
        RelativeLayout ambitusMore = (RelativeLayout) ambitusLayout.findViewById(R.id.ambitus_more);
        ambitusMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String departureCityName = preferenceStore.getString(CacheKeys.DEPARTURE_CITY_NAME, CacheKeys.DEFAULT_DEPARTURE_CITY_NAME);
                int type = 64;
                if (preferenceStore.getBoolean(CacheKeys.IS_ABROAD, false)) {//如果选择了境外
                    type = 512;
                }

                String url = "ctrip://wireless/tour_vacation_search?hide=1&searchtype=tour&curtab=" + type + "&salecity=" + preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2)) + "&scity=" + scityId + "&dcitynm=" + departureCityName + "&kwd=周边";
                CtripH5Manager.openUrl(activity, url, null);
                Map<String, Object> map = new HashMap<String, Object>();
                DensityUtil.addTraceParams(map, preferenceStore);
                map.put("pagecode", "grp_home");
                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                CtripActionLogUtil.logCode("c_grp_home_aroundmore_click", map);
            }
        });
        LinearLayout ambitusList = (LinearLayout) ambitusLayout.findViewById(R.id.ambitus_grid);
        if (ambitusList.getChildCount() > 0) {
            ambitusList.removeAllViews();
        }
        // The cap of three matches the three ambitus suffixes that trackExposure handles.
        if (ambitusCount > 3) {
            ambitusCount = 3;
        }
        for (int idx = 0; idx < ambitusCount; idx++) {
            final AmbitusProductInfoListInfo ambitus = ambitusInfo.get(idx);
            final FrameLayout ambitusItem = (FrameLayout) inflater.inflate(R.layout.group_tour_one_ambitus, null);
            Map<String, String> tag1 = new HashMap<>();
            tag1.put("name", "周边跟团游产品曝光" + idx);
            tag1.put("pkgid", ambitus.getProductId());
            ambitusItem.setTag(tag1);
            exposureViews.add(ambitusItem);

            final int zbPos = idx;
            ambitusItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int saleCityId = preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2));
                    String url = "/tour/index.html#detail?productid=" + ambitus.getProductId() + "&saleCityId=" + saleCityId + "&departCityId=" + ambitus.getDepartCityId();
                    CtripH5Manager.openUrl(activity, url, null);
                    Map<String, Object> map = new HashMap<String, Object>();
                    DensityUtil.addTraceParams(map, preferenceStore);
                    map.put("pagecode", "grp_home");
                    map.put("pkgid", ambitus.getProductId());
                    map.put("pos", zbPos);
                    map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                    CtripActionLogUtil.logCode("c_grp_home_aroundcpkg_click", map);
                }
            });
            ImageView ambitusImage = (ImageView) ambitusItem.findViewById(R.id.ambitus_image);
            TextView ambitusTitle = (TextView) ambitusItem.findViewById(R.id.ambitus_title);
            TextView ambitusTxPriceTw = (TextView) ambitusItem.findViewById(R.id.ambitus_txprice_tw);
            TextView ambitusTxPrice = (TextView) ambitusItem.findViewById(R.id.ambitus_txprice);
            TextView ambitusPriceTw = (TextView) ambitusItem.findViewById(R.id.ambitus_price_tw);
            TextView ambitusPrice = (TextView) ambitusItem.findViewById(R.id.ambitus_price);
            ImageLoaderHelper.displaySmallImage(ambitusImage, ambitus.getImg());
            ambitusTitle.setText(ambitus.getTitle());
            int minPrice = (int) ambitus.getMinPrice();
            if (minPrice == 0) {
                ambitusPrice.setVisibility(View.VISIBLE);
                ambitusPriceTw.setVisibility(View.GONE);
                ambitusTxPriceTw.setVisibility(View.GONE);
                ambitusTxPrice.setVisibility(View.GONE);
            } else {
                ambitusPrice.setVisibility(View.GONE);
                ambitusPriceTw.setVisibility(View.VISIBLE);
                ambitusTxPriceTw.setVisibility(View.VISIBLE);
                ambitusTxPrice.setVisibility(View.VISIBLE);
                ambitusTxPrice.setText(minPrice + "");
            }
            LinearLayout ambitusTagList = (LinearLayout) ambitusItem.findViewById(R.id.ambitus_tag_list);
            int tagCount = ambitus.getSpecialTagList().size();
            if (tagCount > 3) {
                tagCount = 3;
            }
            for (int index = 0; index < tagCount; index++) {
                FrameLayout tagLayout = (FrameLayout) inflater.inflate(R.layout.group_tour_tag_four, null);
                TextView tagText = (TextView) tagLayout.findViewById(R.id.tag_text);
                String tagName = ((ThreeKindGroupTravelDescribeLabel) ambitus.getSpecialTagList().get(index)).getTagName();
                tagText.setText(tagName);
                ambitusTagList.addView(tagLayout);
            }
            ambitusList.addView(ambitusItem);
        }
    }

    /**
     * Binds the fixed leader entry in the layout to an H5 page under ConfigManager's base URL. The
     * base URL is read at click time, not when the listener is set.
     */
    private void initLeaderEntry() {
        RelativeLayout leaderEntry = (RelativeLayout)rootView.findViewById(R.id.leader_buttom);
        leaderEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = ConfigManager.getInstance().getBaseUrl() +"tourleaderhome/leader_index?fromsign=tourindex";
                CtripH5Manager.openUrl(activity, url, null);
                Map<String, Object> map = new HashMap<String, Object>();
                DensityUtil.addTraceParams(map, preferenceStore);
                map.put("pagecode", "grp_home");
                map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
                CtripActionLogUtil.logCode("c_pkg_home_leader_click", map);
            }
        });
    }

    /**
     * Handles only request code 10000, from the city picker. resultCode is not checked, so the
     * reload runs whenever the picker returns, using whatever city the preferences then hold. It
     * updates the label, clears exposureViews, re-reads the city fields through initScrollView and
     * reloads every module with refresh, without drawing the cache first. The entry view is
     * registered again with a fresh tag map, so it can be logged for the new city.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10000 == requestCode) {
            String departureCityName = preferenceStore.getString(CacheKeys.DEPARTURE_CITY_NAME, CacheKeys.DEFAULT_DEPARTURE_CITY_NAME);
            setCityName(cityNameView, departureCityName);

            saleCityId = preferenceStore.getInt(CacheKeys.SALE_CITY_ID, Integer.valueOf(2));
            exposureViews.clear();
            initScrollView();
            initTags(false, true);
            init8Grid(false, true);
            initSpecialSell2(false, true);
            initAdGrid(false, true);
            initGuessSection(false, true);
            Map<String, String> tag = new HashMap<String, String>();
            tag.put("name", "6重保障入口曝光");
            exposureEntryView.setTag(tag);
            exposureViews.add(exposureEntryView);
        }
    }

    /**
     * 初始化广告模块
     */
    private void initAd() {
        // The stub is inflated only the first time. ViewStub.inflate replaces the stub in its
        // parent and cannot run twice, so later calls from the retry handler only re-run
        // initWebView with the stored query. The ad view fills its container, with MATCH_PARENT in
        // both directions.
        if (adViewStub == null) {
            adViewStub = (ViewStub) rootView.findViewById(R.id.ad_view_stub);
            adViewStub.inflate();

            LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.ad_view_container);
            adView = new H5AdView(activity);
            adView.setDefaultAdViewImageResource(R.drawable.tour_home_img_advertise_animation);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(adView, layoutParams);
            // AdvWidth and AdvHeight take the LayoutParams values, which here both equal
            // MATCH_PARENT (-1).
            this.adQueryParams = "&BizType=50&PageCode=2&TraceName=tour&ChannelID=8888" +
                    "&AdvWidth=" + layoutParams.width + "&AdvHeight=" + layoutParams.height;
        }
        adView.initWebView(this, adQueryParams);
    }

    /**
     * Releases what this fragment started: the location request when one was started, the ad view,
     * and both popups. Dismissing the popups here keeps them from outliving the window they were
     * shown in.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationTask != null) {
            CTLocationManager.getInstance(activity).cancelLocating(locationTask);
        }
        if (adView != null) {
            adView.destroy();
        }
        if (teamHelperPopup != null) {
            teamHelperPopup.dismiss();
        }
        if (leaderPopup != null) {
            leaderPopup.dismiss();
        }
    }

    /**
     * Resets the retry block to its default look and hides it. Then, when no network is available,
     * it hides the content sections and shows the retry block. Only the retry handler shows the
     * guess-you-like section again; renderTopTags and the render methods of the three product
     * frames set theirs to VISIBLE.
     */
    private void showNetworkState() {

        final View topTagsView = this.rootView.findViewById(R.id.tour_tag_layout);

        final View gridSection = this.rootView.findViewById(R.id.fllGuessYouLike);

        final View overseasView = this.rootView.findViewById(R.id.external_frame);

        final View domesticView = this.rootView.findViewById(R.id.internal_frame);

        final View aroundView = this.rootView.findViewById(R.id.ambitus_frame);

        final View retryView = this.rootView.findViewById(R.id.group_travel_retry_container);
        final TextView messageText = (TextView)this.rootView.findViewById(R.id.group_travel_message);
        final ImageView retryIcon = (ImageView) this.rootView.findViewById(R.id.icon_cloud);
        final ProgressBar progress = (ProgressBar) this.rootView.findViewById(R.id.block_published_progress);

        retryView.setVisibility(View.GONE);
        retryIcon.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        messageText.setText("网络不给力哦,点击重试~");

        // The network is checked once, at call time. If it comes back later, the hidden sections
        // stay hidden until the retry block is tapped. When this runs on the main thread, as it
        // does from initViews, runOnUiThread runs the block at once.
        if (!DensityUtil.isNetworkAvailable(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CtripActionLogUtil.logCode("c_grp_home_no_network");
                    Toast.makeText(activity, "网络不给力哦~", Toast.LENGTH_SHORT).show();
                    //关闭原模块显示
                    topTagsView.setVisibility(View.GONE);

                    gridSection.setVisibility(View.GONE);
                    overseasView.setVisibility(View.GONE);
                    domesticView.setVisibility(View.GONE);
                    aroundView.setVisibility(View.GONE);
                    //设置retry button
                    retryView.setVisibility(View.VISIBLE);
                    retryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            retryIcon.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            messageText.setText("重新加载中...");
                            gridSection.setVisibility(View.VISIBLE);

                            // The retry reloads every module with refresh, calls initAd (which
                            // only re-runs initWebView after the first inflation), then calls
                            // showNetworkState again. That call resets the retry block and shows
                            // it again only if the network is still missing.
                            exposureViews.clear();
                            initScrollView();
                            initTags(false, true);
                            initAd();
                            init8Grid(false, true);
                            initSpecialSell2(false, true);
                            initAdGrid(false, true);
                            initGuessSection(false, true);

                            showNetworkState();

                            // Registered again with a new tag map after the clear above, as in
                            // onActivityResult.
                            Map<String, String> tag = new HashMap<String, String>();
                            tag.put("name", "6重保障入口曝光");
                            exposureEntryView.setTag(tag);
                            exposureViews.add(exposureEntryView);

                        }
                    });
                }
            });
        }
    }

    /**
     * A null name falls back to a fixed default. Names longer than four characters are cut to
     * their first three characters plus "...", and a suffix character is appended. A
     * five-character name therefore shows three characters, the dots and the suffix, while a
     * four-character name is shown whole.
     */
    private void setCityName(TextView city, String cityName) {
        if (cityName == null) {
            cityName = "上海";
        }
        String realName = cityName;
        if (realName.length() > 4) {
            realName = realName.substring(0, 3) + "...";
        }
        city.setText(realName + "站");
    }
}
