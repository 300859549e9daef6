/*
 * Sets up the destination list screen: it turns launch parameters into the arguments of one
 * DestinationFragment, supplies a page code and logs a launch-time metric. getCode copies
 * searchType, curTab, module and category out of mOriginParams into fields, and onCreate builds
 * the fragment's Bundle from those fields. Values therefore reach the fragment only if getCode has
 * run before onCreate; otherwise the field defaults ("all", null, empty) are used.
 */
package ctrip.android.tour.destination;

import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.business.ubt.CtripActionLogUtil;

/**
 * 目的地列表页，按 searchType 决定页面编码并加载 DestinationFragment。
 */
public class DestinationActivity extends TourBaseActivity {

    private String searchType = "all";
    private String curTab;
    String module = "";
    String category = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        long timeStart = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination);

        DestinationFragment frg  =new DestinationFragment();

        Bundle bundle = new Bundle();
        // "oversea" is never passed on as a type: it becomes "all" plus an oversea flag, which the
        // fragment uses to drop domestic tabs.
        if ("oversea".equals(searchType))
        {
            searchType = "all";
            bundle.putBoolean("oversea", true);
        }
        bundle.putString("type", searchType);
        if (!TextUtils.isEmpty(module))
        {
            // The key spelling must match the one DestinationFragment reads in its onCreate.
            bundle.putString("moudle", module);
        }
        // A current tab is forwarded only for around, local and diy, and only when one was given.
        if (!TextUtils.isEmpty(curTab) && (TextUtils.equals("around", searchType) || TextUtils.equals("local", searchType) || TextUtils.equals("diy", searchType)))
        {
            bundle.putString("curtab", curTab);
        }
        frg.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.llMainContainer, frg, "tour_des_frg").commit();
		// Elapsed milliseconds are converted to seconds, so 250 ms is logged as 0.25.
		double timeConsume = (System.currentTimeMillis()-timeStart)/1000.0;
        CtripActionLogUtil.logMetrics("o_"+ PageCode +"_launch_time",timeConsume,null);
    }

    @Override
    public String getCode() {
        if (mOriginParams != null) {
            if (mOriginParams.containsKey("searchType"))
                searchType = mOriginParams.get("searchType");
            if (mOriginParams.containsKey("curTab"))
                curTab = mOriginParams.get("curTab");
            if (mOriginParams.containsKey("module"))
                module = mOriginParams.get("module");
            if (mOriginParams.containsKey("category"))
                category = mOriginParams.get("category");
        }
        // A null searchType falls back to "all". Any value not matched below, such as "oversea",
        // also ends in "vac_destcity".
        if (searchType == null)
            searchType = "all";
        return searchType.equals("all") ? "vac_destcity" : searchType.equals("tour") ? "grp_destcity" : searchType.equals("diy") ?
                "10320662432" : searchType.equals("around") ? "10320662806" : searchType.equals("local") ? "10320667286" : searchType.equals("pgroup") ? "10650007014" : "vac_destcity";
    }
}
