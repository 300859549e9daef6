/*
 * Home screen for group travel. onCreate loads the category config into a static field, inflates
 * the layout and sets up a floating chat view. It then logs a load event, a page trace and the
 * launch time, and records the wakeup guid. The back key is logged before normal handling.
 */
package ctrip.android.tour.grouptravel;

import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.grouptravel.model.GroupTravelConfig;
import ctrip.android.tour.util.CommonUtil;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupTravelActivity extends TourBaseActivity {

    /**
     * Static, so one value is shared across instances and replaced on every onCreate.
     */
    public static GroupTravelConfig config;

    @Override protected void onCreate(Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        // This is set before super.onCreate and initView run.
        config = CommonUtil.getConfigByCategory(this, "TourGroupTravel", GroupTravelConfig.class);
        super.onCreate(savedInstanceState);
        initView();

        Map<String,Object> ubtMap = new HashMap<>();
        CommonUtil.setBasicStatistics(ubtMap);
        ubtMap.put("pagecode", "grp_home");
        ubtMap.put("uid", User.getUserID());
        CtripActionLogUtil.logCode("c_grp_home_test_load", ubtMap);
        CtripActionLogUtil.logTrace("grouptravel-homepage", null);

        long end = System.currentTimeMillis();
        // Converts milliseconds to seconds, so 1250 ms gives 1.25. The span runs from before
        // config loading to after the load logging.
        double launchTime = (end - start) / 1000.0;
        CtripActionLogUtil.logMetrics("o_" + PageCode + "_launch_time", launchTime, null);

        // getStringExtra gives null when the launching intent has no guid extra.
        WakeupTraceLogger.INSTANCE.setGuid(getIntent().getStringExtra("guid"));
        WakeupTraceLogger.INSTANCE.logWakeupFirst();
    }

    @Override public String getCode() {
        return "grp_home";
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is logged; every key still goes on to the base handler.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            Map<String,Object> map = new HashMap<>();
            CommonUtil.setBasicStatistics(map);
            map.put("uid", User.getUserID());
            map.put("pagecode", "grp_home");
            CtripActionLogUtil.logCode("c_grp_home_back", map);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView(){
        setContentView(R.layout.tour_grouptravel_home_activity);
        initRobotChat();
    }

    private void initRobotChat() {
        try{
            JSONObject o = new JSONObject();
            o.put("IMCode", "01000800");
            o.put("pageId", "grp_home");
            o.put("isPreSale", "1");
            // The chat settings are stored before callSuspendIMView is called.
            CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", o.toString(), -1L);

            // With getCode() this gives "grp-grp_home-mask-IM".
            String flexId = "grp-" + getCode() + "-mask-IM";
            CommonUtil.callSuspendIMView(this, "groupchat", flexId, 200, 0, "1105");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
