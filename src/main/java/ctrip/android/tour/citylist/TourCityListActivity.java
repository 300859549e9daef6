/*
 * Hosts the departure-city picker. onCreate logs page entry, wraps the source in a Bundle,
 * installs a TourCityListFragment and logs launch time in seconds. getCode maps the "sourcefrom"
 * origin parameter to a page code and stores the normalized source in fromSource. While the page
 * is resumed, an invisible, untouchable TextView sits on the window: it is added in onResume and
 * removed in onPause. Back presses are logged and finish the page, and clearHistory forwards to
 * the fragment.
 */
package ctrip.android.tour.citylist;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.CommonUtil;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

//设置当前所处城市：跟团游发车城市、自由行出发城市、DIY行程出发城市
public class TourCityListActivity extends TourBaseActivity {

    public TourCityListFragment fragment;
    public TextView hiddenView;
    private String fromSource;//来自哪个列表？
    private ACache cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        cache = ACache.get(this);
        CityListTraceCodeUtil.traceEnterPage(PageCode, cache);
        // fromSource is assigned only in getCode, so the bundle carries whatever getCode last
        // stored, or null if it has not run yet.
        Bundle bundle = new Bundle();
        bundle.putString("from", fromSource);
        fragment = TourCityListFragment.newInstance(bundle);
        if (fragment != null)
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, fragment.getTagName());
        long elapsedTime = System.currentTimeMillis() - startTime;
        // Milliseconds become seconds for the metric, e.g. 250 ms is logged as 0.25.
        double time = elapsedTime / 1000.0;
        CtripActionLogUtil.logMetrics("o_" + PageCode + "_launch_time", time, null);
    }

    @Override
    public String getCode() {
        fromSource = mOriginParams.get("sourcefrom");
        // "tour", "grp", "vac", "around"跳转来源
        if ("oversea".equals(fromSource)) {
            fromSource = "vac";
        }
        // "oversea" was already rewritten to "vac", so it falls to the last branch. "grp" and
        // "tour" share one code, "diy" and "around" each get their own, and any other value, null
        // included, gets "vac_slctstcity".
        return "grp".equals(fromSource) ? "grp_chos_scity" : "tour".equals(fromSource) ? "grp_chos_scity" : "diy".equals(fromSource) ? "diy_chos_scity" : "around".equals(fromSource) ? "10320662962" : "vac_slctstcity";
    }

    //清除历史记录
    public void clearHistory(boolean isInternal) {
        if (fragment != null) {
            // The fragment takes tab 1 for domestic history and 2 for overseas history.
            fragment.clearHistoryList(isInternal ? 1 : 2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        addVirtualView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Removes the view attached in onResume; a failure, such as the view not being
            // attached, is printed and ignored.
            getWindowManager().removeView(hiddenView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //在窗口上添加一个不可见的View
    @SuppressWarnings("WrongConstant")
    private void addVirtualView() {
        // A new view is inflated on every resume, replacing the reference whose view was removed
        // in the previous pause.
        hiddenView = (TextView) LayoutInflater.from(this).inflate(R.layout.c_tour_vir_flight_hidden_city_list, null);
        hiddenView.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        try {
            getWindowManager().addView(hiddenView, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override//用来统计返回按钮点击
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Map<String, Object> key = new HashMap<>();
            CommonUtil.setBasicStatistics(key);
            key.put("pagecode", getPageCode());
            CtripActionLogUtil.logCode("scity_back_click", key);
            CityListTraceCodeUtil.traceBackClick(PageCode, cache);
            // The event still goes to super after finish, so the default back handling runs as
            // well.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
