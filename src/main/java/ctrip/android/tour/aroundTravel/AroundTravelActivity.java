/*
 * Hosts the around-travel home page: onCreate reads two A/B experiment results into static fields
 * of AroundTravelUtil and sets up a transparent status bar where it is supported. It then inflates
 * the layout, registers itself with AroundTravelFragmentNavigator, resolves the departure city
 * through AroundSwitchHelper and asks the navigator to show the default fragment. The departure
 * city comes from the intent: a "from" string wins over a serialized DepartureCityInfo under
 * "param", and the helper's own city mapping is used when neither is present. A CurrentCityModel
 * captured at creation supplies the city parameters of the back-key trace, and launch time is
 * logged as a metric at the end of onCreate.
 */
package ctrip.android.tour.aroundTravel;

import ctrip.android.tour.R;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.tour.aroundTravel.model.DepartureCityInfo;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.util.abtest.TourABTestUtil;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 新-周边游首页主页Activity
 */
public class AroundTravelActivity extends TourBaseActivity {
    private CurrentCityModel currentCityModel;
    private CtripLoadingLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the reported launch time covers this whole method,
        // base-class setup included.
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Read once here; onKeyDown and onResume use this same reference rather than fetching the
        // model again.
        currentCityModel = CurrentCityManager.getCurrentCityModel();
        //获取A/B TEST的信息
        AroundTravelUtil.defaultCityIdValue = TourABTestUtil.getABTestResultByExpCode("180606_vag_tahpa");
        AroundTravelUtil.defaultCityNameValue = TourABTestUtil.getABTestResultByExpCode("180321_vag_shala");
        //初始化沉浸式状态栏
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setTransparentForWindow(this);
            CtripStatusBarUtil.setStatusBarLightMode(this, false);
        }
        setContentView(R.layout.activity_around_travel);
        // Registered before showDefaultFragment is called below, which goes through this same
        // singleton navigator.
        AroundTravelFragmentNavigator.INSTANCE.setActivity(this);
        getWindow().setBackgroundDrawableResource(R.color.common_white);
        CtripActionLogUtil.logCode("scenichotel-homepage");
        //初始化出发城市
        initDepartureCity();
        //展示Fagment
        AroundTravelFragmentNavigator.INSTANCE.showDefaultFragment();
        reportLaunchTime(startTime);
    }

    /**
     * Receives a start timestamp in epoch milliseconds and logs the elapsed time in seconds; a
     * start 850 ms before now gives 0.85. The metric name puts PageCode between "o_" and
     * "_launch_time", and no extra dictionary is attached.
     */
    public void reportLaunchTime(double time) {
        double launchTime = (System.currentTimeMillis() - time) / 1000.0;
        Map<String, Object> dictionary = null;
        CtripActionLogUtil.logMetrics("o_" + PageCode + "_launch_time", launchTime, dictionary);
    }

    /**
     * 初始化菊花loading图
     */
    public void hideLoadingLayout() {
        // Looked up again on every call, so it needs setContentView to have run first, since
        // findViewById returns null before that.
        loadingLayout = (CtripLoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.removeProcess();
        loadingLayout.hideError();
    }

    /**
     * 获取当前城市的信息
     */
    private void initDepartureCity() {
        // The helper is given its cache and reset before any city source is applied, and
        // applySwitch runs last, after one of the three sources below has been set.
        AroundSwitchHelper.INSTANCE.setCacheUtil(CTTourDBCacheUtil.Companion.getInstance());
        AroundSwitchHelper.INSTANCE.reset();
        // A "from" extra takes precedence; each call to getFromBundle builds a new Bundle, so the
        // extra is read from the intent again on every call here.
        if (getFromBundle() != null && getFromBundle().getString("from") != null) {
            AroundSwitchHelper.INSTANCE.setCurrentKey(getFromBundle().getString("from"));
        } else if (getParamBundle() != null && getParamBundle().getSerializable("param") != null && getParamBundle().getSerializable("param") instanceof DepartureCityInfo) {
            AroundSwitchHelper.INSTANCE.setDepartureCityInfo((DepartureCityInfo) getParamBundle().getSerializable("param"));
        } else {
            // Used only when the intent carries neither a "from" string nor a "param" object.
            AroundSwitchHelper.INSTANCE.loadCityMappingDeparture();
        }
        AroundSwitchHelper.INSTANCE.applySwitch();
    }

    /**
     * 获取页面参数
     */
    private Bundle getParamBundle() {
        // Returns null when the intent has no "param" extra, so callers must test for null before
        // reading from it.
        DepartureCityInfo departureCityInfo = (DepartureCityInfo) getIntent().getSerializableExtra("param");
        Bundle bl = null;
        if (departureCityInfo != null) {
            bl = new Bundle();
            bl.putSerializable("param", departureCityInfo);
        }
        return bl;
    }

    /**
     * getFromBundle
     */
    private Bundle getFromBundle() {

        // Wraps the "from" string extra in a fresh Bundle, or returns null when that extra is
        // absent.
        String xfrom = getIntent().getStringExtra("from");
        Bundle bl = null;
        if (xfrom != null) {
            bl = new Bundle();
            bl.putString("from", xfrom);
        }
        return bl;
    }

    @Override
    public String getCode() {
        return "10320662802";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is traced, but every key event, back included, still reaches
        // super.onKeyDown, so default handling is unchanged. The city is restored from cache
        // before the trace is built, and the trace parameters come from the model captured in
        // onCreate.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            AroundTravelUtil.restoreCityFromCache(this);
            Map<String, Object> paramMap = new HashMap<>();
            AroundTravelUtil.putCityParams(paramMap, currentCityModel);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("data", paramMap);
            //使用埋点下的方法提交埋点
            CtripActionLogUtil.logTrace("o_around_home_back",dataMap);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        AroundTravelUtil.putCityParams(new HashMap<String, Object>(), currentCityModel);
    }
}
