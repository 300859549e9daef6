/*
 * Opens the destination picker by configuring a DestinationFragment from the launching intent, and
 * logs how long onCreate took. The search type and tab come from the query of a "Uri" extra, or
 * from plain "type" and "curtab" extras when no Uri is given. The type also selects PageCode,
 * which names the launch-time metric.
 */
package ctrip.android.tour.activity;

import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.tour.R;
import ctrip.android.tour.fragment.DestinationFragment;
import ctrip.android.tour.util.UrlUtil;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.Map;

public class DestinationActivity extends TourBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		long st = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		{
			setContentView(R.layout.handy_act);
			String type = "all";
			String url = null;
			String curTab = null;
			try {
				url = getIntent().getStringExtra("Uri");
				// For a Uri ending in "?searchType=diy&curTab=x", type becomes "diy" and curTab
				// becomes "x". Without searchType, type stays "all".
				Map<String, String> params = UrlUtil.getQueryParams(url);
				if (params.containsKey("searchType")) {
					type = params.get("searchType");
				}
				if (params.containsKey("curTab")) {
					curTab = params.get("curTab");
				} else {
					curTab = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				curTab = null;
			}
			// The plain extras are used only when there is no Uri extra.
			if (url == null && getIntent().getStringExtra("type") != null) {
				type = getIntent().getStringExtra("type");
				curTab = getIntent().getStringExtra("curtab");
			}
			// "oversea" and any unknown type fall through to the default page code.
			if (type.equals("all")) {
				PageCode = "vac_destcity";
			} else if (type.equals("tour")) {
				PageCode = "grp_destcity";
			} else if (type.equals("diy")) {
				PageCode = "10320662432";
			} else if (type.equals("around")) {
				PageCode = "10320662806";
			} else {
				PageCode = "vac_destcity";
			}
			DestinationFragment selectFrg = new DestinationFragment();
			Bundle args = new Bundle();
			// "oversea" is passed on as type "all" plus an oversea flag, after PageCode has
			// already been chosen from the original type.
			if ("oversea".equals(type)) {
				type = "all";
				args.putBoolean("oversea", true);
			}
			args.putString("type", type);
			String moudle = getIntent().getStringExtra("module");
			if (!TextUtils.isEmpty(moudle)) {
				args.putString("moudle", moudle);
			}
			if(!TextUtils.isEmpty(curTab)){
				args.putString("curtab", curTab);
			}
			selectFrg.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, selectFrg, "tour_des_frg").commit();
		}
		long et = System.currentTimeMillis();
		// Milliseconds are converted to seconds, so 250 ms is logged as 0.25.
		double diff = et - st;
		diff /= 1000;
		CtripActionLogUtil.logMetrics("o_" + PageCode + "_launch_time", diff,
				null);
	}

}
