/*
 * Shows the group travel home page and reports usage. On creation it logs a load event and the
 * launch time, and a back key press logs a back event. Both events carry the shared log
 * parameters, the page code and the current user id.
 */
package ctrip.android.tour.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.tour.R;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.DensityUtil;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupTravelActivity extends TourBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		long st = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		PageCode = "grp_home";
		initLayout();
		Map<String, Object> map = new HashMap<String, Object>();
		DensityUtil.mergeMap(map, AppPrefs.getLogParams(this));
		map.put("pagecode", "grp_home");
		map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
		CtripActionLogUtil.logCode("c_grp_home_test_load", map);
		long et = System.currentTimeMillis();
		// Launch time in seconds, measured from the start of onCreate; 120 ms is logged as 0.12.
		double diff = (et - st);
		diff /= 1000;
		CtripActionLogUtil.logMetrics("o_" + PageCode + "_launch_time", diff,
				null);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
			Map<String, Object> map = new HashMap<String, Object>();
			DensityUtil.mergeMap(map, AppPrefs.getLogParams(this));
			map.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
			map.put("pagecode", "grp_home");
			CtripActionLogUtil.logCode("c_grp_home_back", map);
		}
		// The back press is only logged here; returning super's result keeps the normal back
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	private void initLayout() {
		setContentView(R.layout.ctrip_tour_group_activity);
	}
}
