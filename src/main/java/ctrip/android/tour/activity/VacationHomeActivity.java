/*
 * Vacation home screen with a bottom tab host: a native home tab, a destination tab, and web tabs
 * for browsing history and orders. onCreate checks a stored switch that may open an H5 page
 * instead, logs a load event, builds the tabs and logs the launch time. TabChangeListener logs
 * each tab switch. onKeyDown sends the back key to the home tab first and uses skipNextChange so
 * that switch is not logged. onResume and onActivityResult set refresh flags on the tab host.
 */
package ctrip.android.tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.bus.Bus;
import ctrip.android.tour.fragment.DestinationFragment;
import ctrip.android.tour.fragment.TourFragmentTabHost;
import ctrip.android.tour.fragment.VacationHomeFragment;
import ctrip.android.tour.interfaces.IVacationHomeActivity;
import ctrip.android.tour.localtone.LocalToneActivity;
import ctrip.android.tour.sender.vacationhome.VacationHomeSender;
import ctrip.android.tour.util.ActivityStack2;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.util.CacheKeys;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
import ctrip.business.ubt.CtripActionLogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class VacationHomeActivity extends IVacationHomeActivity {
	private TourFragmentTabHost tabHost;
	private AppPrefs configStore;
	private TabChangeListener tabChangeListener = new TabChangeListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		long t = System.currentTimeMillis();      //开始执行方法计算
		super.onCreate(savedInstanceState);
		PageCode = "vac_home";
		// The screen depends on these preferences, so a failure to get them closes it at once.
		try {
			configStore = AppPrefs.getInstance(this);
		} catch (Exception e) {
			finish();
			return;
		}

		// The switch is the stored JSON read here. If the app version is at or below its
		// maxVersion, the H5 URL opens and this activity finishes. A missing or malformed value,
		// or a non-numeric version, is caught and the native screen stays.
		try {
			String s = configStore.getString("vac_home_switch");
			VacationHomeSender sender = new VacationHomeSender(configStore);
			sender.send();
			VacHomeSwitch vacHomeSwitch = JSONObject.parseObject(s, VacHomeSwitch.class);
			// A switch without maxVersion keeps the field's default of 0, so any positive app
			// version stays native.
			if(Integer.valueOf(DensityUtil.APP_VERSION) <= vacHomeSwitch.getMaxVersion()) {
				CtripH5Manager.openUrl(this, vacHomeSwitch.getH5Url(), null);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The load event carries the common parameters plus page code, tab, business unit and user
		// id.
		Map<String, Object> pages = new HashMap<>();
		DensityUtil.addCommonParams(pages, configStore);
		pages.put("pagecode", PageCode);
		pages.put("pagetab", "vac");
		pages.put("pagebu", "vac_home");
		pages.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
		CtripActionLogUtil.logCode("c_vac_home_load_test", pages);

		setContentView(R.layout.vacation_home_activity);

		// setup must run before addTab. The tags home, destination, history and order are what
		// onKeyDown, onResume and the tab listener compare against.
		tabHost = (TourFragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.addTab(createTabIndicator(this, tabHost.newTabSpec("home"), "旅游首页", R.drawable.vac_home_index),
				VacationHomeFragment.class, null);
		Bundle args = new Bundle();
		args.putString("type", "all");
		tabHost.addTab(createTabIndicator(this, tabHost.newTabSpec("destination"), "目的地", R.drawable.vac_destination),
				DestinationFragment.class, args);
		Bundle debug1 = new Bundle();
		// The history and order tabs are plain web fragments whose page is the hybrid module
		// folder plus a fixed path.
		debug1.putString("load url",H5URL.getHybridModleFolderPath() + "history/index.html?tagid=VACATION");
		tabHost.addTab(createTabIndicator(this, tabHost.newTabSpec("history"), "浏览历史", R.drawable.vac_history),
				H5Fragment.class, debug1);

		Bundle debug2 = new Bundle();
		debug2.putString("load url",H5URL.getHybridModleFolderPath() + "myctrip/index.html#orders/vacationunionorderlist");
		tabHost.addTab(createTabIndicator(this, tabHost.newTabSpec("order"), "旅游订单", R.drawable.vac_order),
				H5Fragment.class, debug2);
		tabHost.setOnTabChangedListener(tabChangeListener);

		t = System.currentTimeMillis() - t;  //计算代码执行结束
		double second = ((double)t/1000.0);
		CtripActionLogUtil.logMetrics("o_"+PageCode+"_launch_time", second, null);   //系统时间转换成秒
	}

	/**
	 * Inflates one bottom bar cell with the title and icon, sets it as the spec's indicator and
	 * returns the spec for addTab.
	 */
	private TabHost.TabSpec createTabIndicator(Context context, TabHost.TabSpec spec, String title, int res) {
		View v = LayoutInflater.from(context).inflate(R.layout.bottom_barr, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_menu);
		ImageView img = (ImageView) v.findViewById(R.id.img_menu);
		tv.setText(title);
		img.setImageResource(res);
		return spec.setIndicator(v);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on any other tab switches to home and consumes the key, and skipNextChange keeps
		// that switch out of the click log. Back on home is logged and falls through.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			if(!TextUtils.equals(tabHost.getCurrentTabTag(), "home")) {
				tabChangeListener.skipNextChange = true;
				tabHost.setCurrentTabByTag("home");
				return true;
			} else {
				Map<String, Object> pages = new HashMap<>();
				DensityUtil.addCommonParams(pages, configStore);
				pages.put("pagecode", "vac_home");
				pages.put("pagebu", "vac_home");
				pages.put("pagetab", "vac");
				CtripActionLogUtil.logCode("c_vac_home_back", pages);
			}
		}
		// Reached only by back keys not consumed above.
		if(KeyEvent.KEYCODE_BACK == keyCode && "home".equals(getIntent().getStringExtra("back"))) {
			// When the screen was launched with back=home, the app's home activity class is
			// fetched through the Bus and started; the key then goes to the default handling.
			startActivity(new Intent(this, (Class) Bus.callData(null, "home/GET_HOME_CLASSNAME")));
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both flags are set on every resume. Only the tab on screen is reloaded here and has its
		// flag cleared; the other flag stays set.
		tabHost.needRefreshOrder = true;
		tabHost.needRefreshHistory = true;

		TourFragmentTabHost.TabInfo currentTab = tabHost.getCurrentTabInfo();
		if(currentTab != null) {
			if(TextUtils.equals(currentTab.getTag(), "history")) {
				H5Fragment f = (H5Fragment) currentTab.getFragment();
				if (f != null && f.mWebView != null) {
					f.mWebView.reload();
					tabHost.needRefreshHistory = false;
				}
			} else if(TextUtils.equals(currentTab.getTag(), "order")) {
					H5Fragment f = (H5Fragment) currentTab.getFragment();
					if (f != null && f.mWebView != null) {
						f.mWebView.reload();
						tabHost.needRefreshOrder = false;
					}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			// Either request code marks the home resources for refresh, and an order result also
			// switches to the order tab.
			if(requestCode == 13579) {
				tabHost.needRefreshHomeRes = true;
			} else if(requestCode == TourFragmentTabHost.REQUEST_CODE_ORDER) {
				tabHost.needRefreshHomeRes = true;
				tabHost.setCurrentTabByTag("order");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Finishes any LocalToneActivity still on the activity stack when this screen is
		// destroyed.
		if(ActivityStack2.getInstance().contains(LocalToneActivity.class)) {
			ActivityStack2.getInstance().finishActivity(LocalToneActivity.class);
		}
	}

	/**
	 * Shape of the stored switch JSON parsed by fastjson; any field missing from the JSON keeps
	 * its default here.
	 */
	static class VacHomeSwitch implements Serializable {
		Integer maxVersion = 0;
		String h5Url = "";

		public Integer getMaxVersion() {
			return maxVersion;
		}

		public void setMaxVersion(Integer maxVersion) {
			this.maxVersion = maxVersion;
		}

		public String getH5Url() {
			return h5Url;
		}

		public void setH5Url(String h5Url) {
			this.h5Url = h5Url;
		}
	}

	class TabChangeListener implements TabHost.OnTabChangeListener {
		/**
		 * Set by onKeyDown just before its programmatic switch to home, and cleared by the next
		 * change it suppresses.
		 */
		boolean skipNextChange = false;

		@Override
		public void onTabChanged(String tabId) {

			if(skipNextChange) {
				skipNextChange = false;
				return;
			}

			Map<String, Object> pages = new HashMap<>();
			DensityUtil.addCommonParams(pages, configStore);
			pages.put("pagecode", "vac_home");
			pages.put("pagebu", "vac_home");
			pages.put("pagetab", "vac");
			// If the city was switched, the log uses the manual city when it is non-zero, else the
			// located city; otherwise it uses the start city. Both fallbacks default to 2, so a
			// switch with manual city 0 and no located city logs 2.
			if(configStore.getBoolean(CacheKeys.CITY_SWITCHED, false)) {
				int manualCity = configStore.getInt(CacheKeys.SELECTED_CITY_ID, 0);
				int locateCity = configStore.getInt(CacheKeys.LOCATED_CITY_ID, 2);

				if(manualCity != 0) {
					pages.put("scityid", manualCity);
				} else {
					pages.put("scityid", locateCity);
				}
			} else {
				pages.put("scityid", configStore.getInt(CacheKeys.START_CITY_ID, 2));
			}
			pages.put("uid", AttributeCache.getAttribute(CacheKeyEnum.user_id));
			pages.put("pagetab", "vac");

			// module is set only for the four known tags; any other tag is logged without it.
			if(TextUtils.equals(tabId, "home")) {
				pages.put("module", "旅游首页");
			} else if(TextUtils.equals(tabId, "destination")) {
				pages.put("module", "目的地");
			} else if(TextUtils.equals(tabId, "history")) {
				pages.put("module", "浏览历史");
			} else if(TextUtils.equals(tabId, "order")) {
				pages.put("module", "旅游订单");
			}

			CtripActionLogUtil.logCode("c_vac_home_botentmod_click",pages);
		}
	}
}
