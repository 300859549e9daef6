/*
 * Shows a screen from a fixed layout resource and fills its message box with three menu entries.
 * It then turns menu taps, back presses and resumes into tracking calls and page openings.
 * onCreate reads the current city once into currentCityModel, and every tracking call here passes
 * that same object to IndependentTravelUtils, so tracking reflects the city at creation time. Taps
 * arrive through the box's callback as a tag string. handleMoreItemClick matches that tag against
 * fixed values, logs a click, and then opens a URL or calls the home route.
 */
package ctrip.android.tour.independentTravel;

import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.bus.Bus;
import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.independentTravel.utils.IndependentTravelUtils;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.base.ui.sidebar.CtripSideBar;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IndependentTravelActivity extends TourBaseActivity {

    private CurrentCityModel currentCityModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Timing starts before super.onCreate, so the logged launch time covers base class setup,
        // the city lookup and layout inflation; 350 ms elapsed is logged as 0.35 seconds.
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        currentCityModel = CurrentCityManager.getCurrentCityModel();
        initContentView();
        double time = (System.currentTimeMillis() - startTime) / 1000.0;
        CtripActionLogUtil.logMetrics("o_" + PageCode + "_launch_time",
                time, null);
        // Must follow initContentView, because the box is looked up in the inflated layout; before
        // that findViewById would return null and initBox would fail.
        final CtripMessageBox box = (CtripMessageBox) findViewById(1678049687);

        // Entries are added in the order micro, favorite, order, and their tagName values match
        // tags that handleMoreItemClick checks.
        ArrayList<H5NavBarPlugin.NavBarItem> items = new ArrayList<>();

        H5NavBarPlugin.NavBarItem item = new H5NavBarPlugin.NavBarItem();
        item.tagName = "more_micro";
        item.title = "微领队";
        item.imageResId = R.drawable.independenttravel_ic_microtm;
        items.add(item);

        item = new H5NavBarPlugin.NavBarItem();
        item.tagName = "more_my_favorite";
        item.title = "我的收藏";
        item.imageResId = R.drawable.common_more_my_favorite;
        items.add(item);

        item = new H5NavBarPlugin.NavBarItem();
        item.tagName = "more_my_order";
        item.title = "我的订单";
        item.imageResId = R.drawable.common_more_my_order;
        items.add(item);
        box.initBox(this, CtripMessageBox.MessageBoxType.More, "Vacation", items, new CtripSideBar.SideItemClickEvent() {
            @Override
            public void navigateTo(String tag) {
                handleMoreItemClick(tag);
            }
        });

    }



    /**
     * Tags are compared by calling equals on the tag itself, so a null tag throws and a tag
     * matching none of the five branches does nothing. Two of the matched tags,
     * more_message_center and more_home, are not among the three items built in onCreate.
     */
    private void handleMoreItemClick(String tag) {
        // 点击消息中心
        if (tag.equals("more_message_center")) {
            IndependentTravelUtils.buriedPoint4IndependentTravel("消息中心", currentCityModel);
            String url = "/rn_message/crn_config?CRNModuleName=orderDetail_Compoment&CRNType=1";
            CtripH5Manager.openUrl(this, url, null);
        }
        // 点击我的收藏
        else if (tag.equals("more_my_favorite")) {
            IndependentTravelUtils.buriedPoint4IndependentTravel("我的收藏", currentCityModel);
            String url = "/favorite/index.html?tagid=PLANE_HOTEL";
            CtripH5Manager.openUrl(this, url, null);
        }
        // 点击我的订单
        else if (tag.equals("more_my_order")) {
            IndependentTravelUtils.buriedPoint4IndependentTravel("我的订单", currentCityModel);
            String url = "/myctrip/index.html#orders/vacationunionorderlist";
            CtripH5Manager.openUrl(this, url, null);
        }
        // 点击携程首页
        else if (tag.equals("more_home")) {
            IndependentTravelUtils.buriedPoint4IndependentTravel("携程首页", currentCityModel);
            // Unlike the other branches, this one opens no URL and instead calls the bus route
            // with the single argument 0.
            Bus.callData(this, "common/base_goHome", new Object[]{0});
        }
        // 点击微领队
        else if (tag.equals("more_micro")) {
            IndependentTravelUtils.buriedPoint4IndependentTravel("微领队", currentCityModel);
            // The path is appended directly to the environment H5 base URL with no separator
            // added, while the other branches pass relative paths.
            String url = TourConfig.getInstance().GetEnvH5URL() + "vacations/vtm/index?from=/webapp/diyfhxsdp/index";
            CtripH5Manager.openUrl(this, url, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is traced, and the event still reaches super.onKeyDown in every case,
        // so normal back handling is unchanged.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The trace payload nests the basic params under the key data, the same shape that
            // onResume sends.
            HashMap<String, Object> traceParams = new HashMap<>();
            IndependentTravelUtils.setBasicMaidian(traceParams, currentCityModel);
            Map<String, Object> traceData = new HashMap<>();
            traceData.put("data", traceParams);
            CtripActionLogUtil.logTrace("o_diy_home_back", traceData);

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so a single visit can log
        // this trace several times.
        HashMap<String, Object> traceParams = new HashMap<>();
        IndependentTravelUtils.setBasicMaidian(traceParams, currentCityModel);
        Map<String, Object> traceData = new HashMap<>();
        traceData.put("data", traceParams);
        CtripActionLogUtil.logTrace("o_diy_home_load_test", traceData);
    }

    private void initContentView() {
        setContentView(1677918302);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getCode() {
        return "10320661776";
    }
}
