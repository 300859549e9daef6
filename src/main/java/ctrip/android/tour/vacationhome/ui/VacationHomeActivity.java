/*
 * Hosts the vacation home screen as four bottom tabs (home, destination, browsing history,
 * orders), built in onCreate on a TourFragmentTabHost, and logs page load, launch time, back
 * presses and tab clicks. Back on a non-home tab returns to the home tab instead of leaving; it
 * uses the shared TabChangeListener's skip flag so that this switch is not logged as a click.
 * onResume and onActivityResult set refresh flags on the tab host, or forward picked destinations
 * and departure dates to the home fragment. The activity is registered with TourActivityManager
 * from creation until destruction.
 */
package ctrip.android.tour.vacationhome.ui;

import ctrip.android.tour.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.Bus;
import ctrip.android.tour.business.component.advancedSearch.AdvancedDepartureDataCategory;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel;
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchView;
import ctrip.android.tour.business.component.advancedSearch.FestivalAndMonth;
import ctrip.android.tour.business.config.TourDynamicConfigModel;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.TourActivityManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationhome.IVacationHomeActivity;
import ctrip.android.tour.vacationhome.TourFragmentTabHost;
import ctrip.android.tour.vacationhome.VacationHomeLogger;
import ctrip.android.tour.vacationhome.component.destination.AdvancedSearchViewDestinationListener;
import ctrip.android.tour.vacationhome.component.destination.VacationHomeDestinationFragment;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class VacationHomeActivity extends IVacationHomeActivity implements AdvancedSearchViewDestinationListener{
    /**
     * Created in onCreate; onKeyDown, onResume, onActivityResult and getTabHost all read it, so
     * they rely on onCreate having run.
     */
    private TourFragmentTabHost tabHost;
    /**
     * One instance is shared so that onKeyDown can set its skipNextChange flag before switching
     * tabs in code.
     */
    private TabChangeListener tabChangeListener = new TabChangeListener();

    public TourFragmentTabHost getTabHost(){
        return tabHost;
    }
    @SuppressWarnings("rawtypes")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start of the launch timing reported at the end of this method.
        long startTime = System.currentTimeMillis();
        // Registered before super.onCreate; onDestroy removes it again.
        TourActivityManager.getInstance().pushOneActivity(this);
        super.onCreate(savedInstanceState);
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setTransparentForWindow(this);
            CtripStatusBarUtil.setStatusBarLightMode(this, false);
        }
        // Replaces the shared dynamic config with the TourHomeConfig category before the tabs are
        // set up.
        TourDynamicConfigModel.setInstance((TourDynamicConfigModel) CommonUtil.getConfigByCategory(this,
                "TourHomeConfig", TourDynamicConfigModel.class));
        // 设置背景色
        getWindow().setBackgroundDrawableResource(R.color.contact_bg);
        
        Map<String,Object> params = new HashMap<String, Object>();
        CommonUtil.setBasicStatistics(params);
		params.put("pagecode", "vac_home");
		params.put("pagetab", "vac");
		params.put("pagebu", "vac_home");
        params.put("uid", User.getUserID());
		CtripActionLogUtil.logCode("c_vac_home_load_test", params);
		
        setContentView(R.layout.tour_home_activity);
        tabHost = (TourFragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab, binding the host to the support fragment manager and
        // the tabcontent container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);
        Bundle bundle = new Bundle();
        String destId = getIntent().getStringExtra("destId");//自由行目的地ID
        String desName=getIntent().getStringExtra("destName");
        CTTourLogUtil.e("xz","VacationHomeActivity-destID:"+destId+"   destName:"+desName);
        // If either extra is an empty string, both are blanked: destId 123 with an empty destName
        // becomes two empty strings. A missing extra is null, fails both tests and is passed on as
        // null.
        if ("".equals(destId)||"".equals(desName)){
            bundle.putString("destId", "");
            bundle.putString("destName","");
        }else {
            bundle.putString("destId", destId);
            bundle.putString("destName", desName);
        }
        tabHost.addTab(createTabIndicator(this, tabHost.newTabSpec("home"), "旅游首页", R.drawable.icon_vacationhome_tab_me), VacationHomeFragmentV3.class, bundle);
        Bundle destinationBundle = new Bundle();
        destinationBundle.putString("type", "all");
        // Registered with no fragment class, only a bundle whose type is all.
        tabHost.addTab(createTabIndicator(this, tabHost.newTabSpec("destination"), "目的地", R.drawable.icon_vacationhome_tab_destination), null, destinationBundle);
        Bundle bundleHistory = new Bundle();
        // The history and order tabs are H5Fragment instances that load local hybrid pages named
        // by the load url key.
        bundleHistory.putString("load url", H5URL.getHybridModleFolderPath() + "history/index.html?tagid=VACATION");
        tabHost.addTab(createTabIndicator(this, tabHost.newTabSpec("history"), "浏览历史", R.drawable.icon_vacationhome_tab_history), H5Fragment.class, bundleHistory);
        Bundle orderBundle = new Bundle();
        orderBundle.putString("load url", H5URL.getHybridModleFolderPath() + "myctrip/index.html#orders/vacationunionorderlist");
        tabHost.addTab(createTabIndicator(this, tabHost.newTabSpec("order"), "旅游订单", R.drawable.icon_vacationhome_tab_order), H5Fragment.class, orderBundle);
        // Attached only after every tab is added, so no tab selection made while adding them is
        // logged as a click.
        tabHost.setOnTabChangedListener(tabChangeListener);

        // Elapsed milliseconds converted to seconds; 350 ms gives 0.35.
        double period = (System.currentTimeMillis() - startTime) / 1000d;
        CtripActionLogUtil.logMetrics("o_" + PageCode + "_launch_time", period, null);
        
        // Overwritten on every creation; a launch without the guid extra sets it to null.
        VacationHomeLogger.guid = getIntent().getStringExtra("guid");
        VacationHomeLogger.logWakeupFirst();
    }
    
    /**
     * Inflates the shared tab layout and fills in its label and icon; the inflated view becomes
     * the tab's indicator.
     */
    private TabHost.TabSpec createTabIndicator(Context context, TabHost.TabSpec tabSpec, String tabText, int tabIcon) {
        View view = LayoutInflater.from(context).inflate(R.layout.tour_home_tab, null);
        TextView textView = (TextView) view.findViewById(R.id.tabimg2);
        ImageView imageView = (ImageView) view.findViewById(R.id.tabimg);
        textView.setText(tabText);
        imageView.setImageResource(tabIcon);
        return tabSpec.setIndicator(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Away from home, back switches to the home tab and consumes the event so the activity
            // stays open; skipNextChange keeps that switch out of the tab click log.
            if(!TextUtils.equals(tabHost.getCurrentTabTag(), "home")){
                tabChangeListener.skipNextChange = true;
                tabHost.setCurrentTabByTag("home");
                return true;
            } else {
                // On the home tab the back press is logged and then falls through to the default
                // handling.
                Map<String,Object> params = new HashMap<String, Object>();
                CommonUtil.setBasicStatistics(params);
                params.put("pagecode", "vac_home");
    			params.put("pagebu", "vac_home");
    			params.put("pagetab", "vac");

                CtripActionLogUtil.logCode("c_vac_home_back", params);
            }

        }
        // On back, when the launcher passed back=home, the app's home activity class is looked up
        // through Bus and started.
        if(KeyEvent.KEYCODE_BACK == keyCode && "home".equals(getIntent().getStringExtra("back"))){
            // Reached only on the home tab, because other tabs returned above; the default back
            // handling below still runs after this start.
            startActivity(new Intent(this, (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME")));
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onResume() {
		super.onResume();
		{
			// Both H5 tabs are marked stale on every resume; the flags stay set for the tab host
			// unless the visible tab is refreshed below.
			tabHost.needRefreshOrder = true;
			tabHost.needRefreshHistory = true;
		}
		{// 当前为浏览历史或订单页时直接刷新对应的H5页面
			// Only the visible tab is reloaded now, and its flag is cleared only once its WebView
			// exists. Resuming on history reloads it and leaves needRefreshOrder true.
			TourFragmentTabHost.TabInfo currentTabInfo = tabHost.getCurrentTabInfo();
			if (currentTabInfo != null) {
				if (TextUtils.equals(currentTabInfo.getTag(), "history")) {
					H5Fragment h5Fragment = (H5Fragment) currentTabInfo.getFragment();
					if (h5Fragment != null && h5Fragment.mWebView != null) {
						h5Fragment.mWebView.reload();
						tabHost.needRefreshHistory = false;
					}
				}
				if (TextUtils.equals(currentTabInfo.getTag(), "order")) {
					H5Fragment h5Fragment = (H5Fragment) currentTabInfo.getFragment();
					if (h5Fragment != null && h5Fragment.mWebView != null) {
						h5Fragment.mWebView.reload();
						tabHost.needRefreshOrder = false;
					}
				}
			}
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (VacationHomeFragmentV3.REQUEST_CODE_IM == requestCode) {
            // Only flags the home content for refresh; nothing reloads here.
            tabHost.needRefreshHomeRes = true;
        }
        else if (TourFragmentTabHost.REQUEST_CODE_ORDER == requestCode) {
            // A returned order request opens the order list H5 page instead of switching to the
            // order tab.
            CtripH5Manager.openUrl(this, "/myctrip/index.html#orders/vacationunionorderlist", null);
        } else if(requestCode == AdvancedSearchView.DESTINATION_RESULT){// 目的地回来更新页面
            AdvancedSearchDestinationModel destinationModel = (AdvancedSearchDestinationModel)data.getSerializableExtra("destinationModel");//更新的目的地model
            // The destination reaches the home fragment only when that fragment is the visible tab
            // and the model is present; otherwise it is dropped.
            Fragment fragment = getTabHost().getCurrentTabInfo().getFragment();//返回的当前Fragment

                if(fragment != null && fragment instanceof VacationHomeFragmentV3 && destinationModel!=null) {
                    VacationHomeFragmentV3 fragmentHome = (VacationHomeFragmentV3) fragment;
                    fragmentHome.updateDestination(destinationModel);
                }

        }else if(requestCode == 12292){//出发日期控件更新日期
            Calendar calendar =(Calendar)data.getSerializableExtra("key_calendar_single_date");//出发日期
            FestivalAndMonth festivalAndMonth = (FestivalAndMonth)data.getSerializableExtra("AdvancedSearchCalendarData");//季节信息
            // All three extras are read before the try, so only the fragment lookup and update are
            // guarded; a missing date, season or category is passed through as null.
            AdvancedDepartureDataCategory category = (AdvancedDepartureDataCategory) data.getSerializableExtra("vacation_homre_sel_categ");

            try {
                Fragment fragment = getTabHost().getCurrentTabInfo().getFragment();//返回的当前Fragment

                if(fragment != null && fragment instanceof VacationHomeFragmentV3) {
                    VacationHomeFragmentV3 fragmentHome = (VacationHomeFragmentV3) fragment;
                    fragmentHome.updateCalendar(calendar,festivalAndMonth,category);
                }
            }catch (Exception e)
            {
                CTTourLogUtil.d(e.getMessage());
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops only when isexist reports this class, matching the push in onCreate.
        if(TourActivityManager.getInstance().isexist(VacationHomeActivity.class)){
            TourActivityManager.getInstance().popOneActivity(this);
        }
    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    public String getCode() {
        // Same page code as the pagecode used in this activity's log parameters.
        return "vac_home";
    }
    
    /**
     * Logs c_vac_home_botentmod_click for each tab change that is not skipped, with module set
     * from the tab tag; a tag with no match is logged without a module.
     */
    private class TabChangeListener implements TabHost.OnTabChangeListener{
        
        boolean skipNextChange = false;

        @Override
        public void onTabChanged(String tabId) {
            // Swallows exactly one change and then resets, so only the switch made by onKeyDown is
            // skipped.
            if(skipNextChange){
                skipNextChange = false;
                return;
            }

            Map<String,Object> params = new HashMap<String, Object>();
            CommonUtil.setBasicStatistics(params);
			params.put("pagecode", "vac_home");
			params.put("pagebu", "vac_home");
			params.put("pagetab", "vac");
            // Click logs add the departure city id, which the load and back events do not carry.
            params.put("scityid", CurrentCityManager.getDepartureCityId());
            params.put("uid",User.getUserID());
            params.put("pagetab","vac");
            if(TextUtils.equals(tabId, "home")){
                params.put("module", "旅游首页");
            }else if(TextUtils.equals(tabId, "destination")){
                params.put("module", "目的地");
            }else if(TextUtils.equals(tabId, "history")){
                params.put("module", "浏览历史");
            }else if(TextUtils.equals(tabId, "adviser")){
                params.put("module", "客服");
            }else if(TextUtils.equals(tabId, "order")){
                params.put("module", "旅游订单");
            }
				
	        CtripActionLogUtil.logCode("c_vac_home_botentmod_click", params);
        }
    }

    @Override
    public void dismissDestinationDialog() {
        try {
            // Closes the destination fragment found by tag vac_desc_d if present, then hides the
            // soft keyboard from the decor view's window.
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag("vac_desc_d");
            if (fragment instanceof VacationHomeDestinationFragment) {
                VacationHomeDestinationFragment destinationFragment = ((VacationHomeDestinationFragment) fragment);
                destinationFragment.dismissMaybeCloseKeyBoard();
            }
            // The token check skips hiding when the decor view is not attached to a window.
            if (getWindow().getDecorView() != null && getWindow().getDecorView().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
