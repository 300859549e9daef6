/*
 * A TabHost whose tab bodies are Fragments in a container view: a tab change hides the old
 * fragment and shows, attaches or creates the new one instead of swapping views. setup must run
 * before addTab, which uses the activity and fragment manager stored there. TabHost calls
 * onTabChanged, which runs switchToTab only while attached; onAttachedToWindow relinks fragments
 * the FragmentManager already holds by tag and detaches those of non-current tabs. setCurrentTab
 * intercepts the order, history, destination and adviser tags to open other pages and log instead
 * of switching, and a reselected home tab logs and scrolls to top. Public refresh flags let other
 * code ask for a reload when a tab is next shown.
 */
package ctrip.android.tour.vacationhome;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.PageSkipController;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.ui.VacationHomeFragmentV3;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 按FragmentTabHost的方式由Fragment承载各tab内容的TabHost
 */
public class TourFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Request code handed to the login screen when the order tab is tapped while logged out.
     */
    public static int REQUEST_CODE_ORDER = 603;

    /**
     * Checked and cleared when the history tab is next shown through switchToTab, which then
     * reloads its web view.
     */
    public boolean needRefreshHistory = false;
    /**
     * Same pattern for the order tab.
     */
    public boolean needRefreshOrder = false;
    /**
     * Same pattern for the home tab, which re-runs initLocalGuide instead of reloading.
     */
    public boolean needRefreshHomeRes = false;
    private CTTourDBCacheUtil cacheUtil;

    public void toggleVactionHomeBottomIcon(boolean isVactionHome) {
    }

    /**
     * Per-tab record: the tag, the fragment class and args used for lazy creation, and the
     * fragment once created or found by tag.
     */
    public static final class TabInfo {
        private final String tag;
        private final Class<?> clazz;
        private final Bundle args;
        /**
         * Null until the tab is first shown or a fragment with this tag is found in the
         * FragmentManager.
         */
        private Fragment fragment;

        TabInfo(String tag, Class<?> clazz, Bundle args) {
            this.tag = tag;
            this.clazz = clazz;
            this.args = args;
        }

        public String getTag() {
            return tag;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    /**
     * TabHost needs content for every tab; this supplies an empty zero-size view because the real
     * content lives in fragments.
     */
    static class PlaceholderTabContentFactory implements TabContentFactory {
        private final Context context;

        public PlaceholderTabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    /**
     * Set in setup; used as the context for new fragments and as the launcher for pages opened by
     * intercepted tabs.
     */
    private CtripBaseActivity activity;

    private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();
    private FragmentManager fragmentManager;
    /**
     * Fragment container id: first read from the inflatedId attribute, then replaced by the id
     * given to setup.
     */
    private int contentId;
    /**
     * Caller's listener, stored here because TabHost's own listener slot is held by this class.
     */
    private OnTabChangeListener externalTabListener;
    private FrameLayout tabContent;
    private TabInfo currentTabInfo;
    /**
     * Fragment transactions in onTabChanged run only while this is true; before attachment,
     * onAttachedToWindow does the initial sync.
     */
    private boolean attachedToWindow;

    public TourFragmentTabHost(Context context) {
        super(context, null);
        initAttributes(context, null);
    }

    public TourFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Read the fragment container id from the inflatedId attribute.
        TypedArray arr = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.inflatedId}, 0, 0);
        // Resolves to 0 when the attribute is absent.
        contentId = arr.getResourceId(0, 0);
        arr.recycle();

        // Goes through super because this class's own setOnTabChangedListener only stores an
        // external listener.
        super.setOnTabChangedListener(this);
    }

    /**
     * Builds a vertical layout holding a TabWidget, a zero-size tabcontent frame and the real
     * fragment container; skipped when a tabs view already exists.
     */
    private void ensureTabLayout(Context context) {
        if (findViewById(android.R.id.tabs) == null) {
            // The TabWidget is needed in order to initialize tabs.
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);

            addView(ll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));

            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            // Zero-size because the only tab content is placeholder views.
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));

            // Fragment container to hold fragments.
            tabContent = new FrameLayout(context);
            tabContent.setId(contentId);
            // Zero height with weight 1 makes the container fill whatever space the wrap-content
            // tab widget leaves.
            ll.addView(tabContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setup(CtripBaseActivity activity, FragmentManager fm, int containerId) {
        // Must come before super.setup(), which looks up the tabs and tabcontent views and fails
        // without them.
        ensureTabLayout(activity);
        super.setup();
        this.activity = activity;
        this.fragmentManager = fm;
        contentId = containerId;

        // Ensure we have the container, in case it was one that was
        // passed in.
        ensureTabContent();
        // The container id is overwritten with containerId, so fragments go into this view whether
        // it was built here or found in the layout.
        tabContent.setId(contentId);

        // If the owner didn't set an id on the tabhost itself, set one ourselves.
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }
        // Cache used by switchToTab to build the destination URL.
        cacheUtil = CTTourDBCacheUtil.Companion.getInstance();
    }

    private void ensureTabContent() {
        if (tabContent == null) {
            tabContent = (FrameLayout)findViewById(contentId);
            if (tabContent == null) {
                // Reached when the layout supplied a tabs view but no FrameLayout carries
                // containerId.
                throw new IllegalStateException("No tab content FrameLayout found for id " + contentId);
            }
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        // Eat any calls from TabHost since we already registered with it.
        externalTabListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clazz, Bundle args) {
        // Uses the activity from setup, so setup must have run first.
        tabSpec.setContent(new PlaceholderTabContentFactory(activity));
        final String tag = tabSpec.getTag();

        final TabInfo info = new TabInfo(tag, clazz, args);
        // If a fragment with this tag is already attached, it is detached so that only the current
        // tab's fragment stays attached; before attachment, onAttachedToWindow does this instead.
        if (attachedToWindow) {
            // If we are already attached to the window, then check to make
            // sure this tab's fragment is inactive if it exists.
            info.fragment = fragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commitAllowingStateLoss();
            }
        }

        // tabInfos must keep the same order as TabHost's tab indices, since setCurrentTab looks
        // tabs up by index.
        tabInfos.add(info);
        // TabHost may select the first added tab through setCurrentTab, which reads tabInfos, so
        // the info is added beforehand.
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        String currentTab = getCurrentTabTag();

        // Go through all tabs and make sure their fragments match
        // the correct state.
        FragmentTransaction ft = null;
        // Fragments found by tag are linked back to their TabInfo; the current tab's becomes
        // currentTabInfo and other attached ones are detached in one shared transaction.
        for (int i = 0; i < tabInfos.size(); i++) {
            TabInfo tab = tabInfos.get(i);
            tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTab)) {
                    currentTabInfo = tab;
                } else {
                    if (ft == null) {
                        ft = fragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }

        // Set before switching so tab changes from here on commit their own transactions.
        attachedToWindow = true;

        // Commit changes only if there are changes
        ft = switchToTab(currentTab, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            // Runs the committed transaction right away instead of leaving it queued.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Later tab changes skip fragment work until the view is attached again.
        attachedToWindow = false;
    }

    @Override
    public void setCurrentTab(int index) {
        // Out-of-range indices are ignored.
        if (index < 0 || index >= tabInfos.size()) {
            return;
        }
        TabInfo tab = tabInfos.get(index);
        // Reselecting the current tab does not switch; only the home tag reacts, by logging and
        // scrolling its fragment to the top.
        if (index == getCurrentTab()) {
            // tab重复点击事件
            if (tab != null) {
                if (TextUtils.equals(tab.tag, "home")) {
                    // ubt
                    Map<String, Object> data = new HashMap<>();
                    data.put("button", "旅游首页");
                    Map<String, Object> params = new HashMap<>();
                    params.put("data", data);
                    CtripActionLogUtil.logTrace("vac-home-bottom-button", params);

                    // event
                    if (tab.fragment instanceof VacationHomeFragmentV3) {
                        ((VacationHomeFragmentV3)tab.fragment).scrollToTop();
                    }
                }
            }
        } else {
            // tab切换事件
            if (tab != null && TextUtils.equals(tab.getTag(), "order")) {
                // 订单列表页
                if (CtripLoginManager.isMemberLogin()) {
                    // 已登录态
                    CtripH5Manager.openUrl(activity, "/myctrip/index.html#orders/vacationunionorderlist", null);
                } else {
                    // 未登录态
                    CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(3);
                    // Login is opened without the member option, and the result comes back to the
                    // activity under REQUEST_CODE_ORDER.
                    builder.setShowMemberOrNot(false);
                    CtripLoginManager.goLogin(builder.creat(), activity, REQUEST_CODE_ORDER);
                }

                // log
                Map<String, Object> loggerMap = new HashMap();
                // Basic statistics go in first, so the page fields put afterwards win on any
                // shared key.
                CommonUtil.setBasicStatistics(loggerMap);
                loggerMap.put("pagecode", "vac_home");
                loggerMap.put("pagebu", "vac_home");
                loggerMap.put("pagetab", "vac");
                loggerMap.put("scityid", CurrentCityManager.getDepartureCityId());
                loggerMap.put("uid", User.getUserID());
                loggerMap.put("pagetab", "vac");
                loggerMap.put("module", "旅游订单");
                // Each intercepted tab logs this same code with its own module name, then a trace
                // under vac-home-bottom-button.
                CtripActionLogUtil.logCode("c_vac_home_botentmod_click", loggerMap);

                // ubt
                Map<String, Object> data = new HashMap<>();
                data.put("button", "旅游订单");
                Map<String, Object> params = new HashMap<>();
                params.put("data", data);
                CtripActionLogUtil.logTrace("vac-home-bottom-button", params);
            } else if (tab != null && TextUtils.equals(tab.getTag(), "history")) {
                // History opens as a separate page carrying the vacation tag id.
                CtripH5Manager.openUrl(activity, "/rn_history/_crn_config?CRNModuleName=CtripApp&CRNType=1&tagid=vacation", null);

                // log
                Map<String, Object> loggerMap = new HashMap();
                CommonUtil.setBasicStatistics(loggerMap);
                loggerMap.put("pagecode", "vac_home");
                loggerMap.put("pagebu", "vac_home");
                loggerMap.put("pagetab", "vac");
                loggerMap.put("scityid", CurrentCityManager.getDepartureCityId());
                loggerMap.put("uid", User.getUserID());
                loggerMap.put("pagetab", "vac");
                loggerMap.put("module", "浏览历史");
                CtripActionLogUtil.logCode("c_vac_home_botentmod_click", loggerMap);

                // ubt
                Map<String, Object> data = new HashMap<>();
                data.put("button", "浏览历史");
                Map<String, Object> params = new HashMap<>();
                params.put("data", data);
                CtripActionLogUtil.logTrace("vac-home-bottom-button", params);
            } else if (tab != null && TextUtils.equals(tab.getTag(), "destination")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("searchType", "all");
                // Destination search opens with searchType all; the selected tab stays the same.
                PageSkipController.skipDestinationPage(activity, null, params, null);

                // log
                Map<String, Object> loggerMap = new HashMap();
                CommonUtil.setBasicStatistics(loggerMap);
                loggerMap.put("pagecode", "vac_home");
                loggerMap.put("pagebu", "vac_home");
                loggerMap.put("pagetab", "vac");
                loggerMap.put("scityid", CurrentCityManager.getDepartureCityId());
                loggerMap.put("uid", User.getUserID());
                loggerMap.put("pagetab", "vac");
                loggerMap.put("module", "目的地");
                CtripActionLogUtil.logCode("c_vac_home_botentmod_click", loggerMap);

                // ubt
                Map<String, Object> data = new HashMap<>();
                data.put("button", "目的地");
                Map<String, Object> params2 = new HashMap<>();
                params2.put("data", data);
                CtripActionLogUtil.logTrace("vac-home-bottom-button", params2);
            } else if (tab != null && TextUtils.equals(tab.getTag(), "adviser")) {
                // ubt
                Map<String, Object> data = new HashMap<>();
                data.put("button", "客服");
                Map<String, Object> params = new HashMap<>();
                params.put("data", data);
                CtripActionLogUtil.logTrace("vac-home-bottom-button", params);

                // 客服跳转IM
                JSONObject robotParams = new JSONObject();
                try {
                    robotParams.put("IMCode", "00000800");
                    robotParams.put("isPreSale", "1");
                    robotParams.put("pageId", "vac_home");
                    // The robot parameters are written to storage before the chat page is opened.
                    CTStorage.getInstance().set("tour", "TOUR_GROUPCHAT_ROBOT", robotParams.toString(), -1L);
                    // The current time in the URL makes every opening use a different URL.
                    CtripH5Manager.openUrl(activity, "ctrip://wireless/tour_groupchat_robot?timestamp=" + System.currentTimeMillis() + "&groupBizType=1105", null);

                    // log
                    VacationHomeLogger.logAroundTripAdviser();
                } catch (JSONException e) {
                    // Storage, navigation and the adviser log all sit inside the try, so a JSON
                    // failure skips all three.
                    e.printStackTrace();
                }
            } else {
                // Only tags without a special case are actually selected; order, history,
                // destination and adviser leave the current tab as it was.
                super.setCurrentTab(index);
            }

        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Before attachment, onAttachedToWindow performs the switch instead; the external listener
        // is notified either way.
        if (attachedToWindow) {
            FragmentTransaction ft = switchToTab(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }

        if (externalTabListener != null) {
            externalTabListener.onTabChanged(tabId);
        }
    }

    /**
     * Returns the transaction it used or created, or the given ft unchanged, possibly null, when
     * the tab is already current; committing is left to the caller.
     */
    private FragmentTransaction switchToTab(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        // With repeated tags the last match wins; an unknown tabId yields null, which hides the
        // current fragment and shows nothing.
        for (int i = 0; i < tabInfos.size(); i++) {
            TabInfo tab = tabInfos.get(i);
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }

        if (currentTabInfo != newTab) {
            if (ft == null) {
                ft = fragmentManager.beginTransaction();
            }

            // Hide the current tab.
            if (currentTabInfo != null && currentTabInfo.fragment != null) {
                // Hiding rather than detaching keeps the fragment's views and state alive for a
                // quick return.
                ft.hide(currentTabInfo.fragment);
            }

            // Show the new tab.
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // Created on first show; for destination, the load url is written into args
                    // after the fragment is instantiated with them.
                    newTab.fragment = Fragment.instantiate(activity, newTab.clazz.getName(), newTab.args);
                    if (TextUtils.equals(newTab.tag, "destination")) {
                        // 目的地 h5
                        String url = H5URL.getHybridModleFolderPath() + CommonUtil.getDestUrl(cacheUtil);
                        newTab.args.putString("load url", url);
                    }
                    ft.add(contentId, newTab.fragment, newTab.tag);
                } else if (TextUtils.equals(newTab.tag, "destination")) {
                    // 目的地 h5
                    String url = H5URL.getHybridModleFolderPath() + CommonUtil.getDestUrl(cacheUtil);
                    // Same URL reuses the fragment; a different URL from getDestUrl replaces it
                    // with a new fragment built with the new URL.
                    if (TextUtils.equals(url, newTab.args.getString("load url"))) {
                        if (newTab.fragment.isDetached()) {
                            ft.attach(newTab.fragment);
                        }
                        ft.show(newTab.fragment);
                    } else {
                        ft.remove(newTab.fragment);
                        newTab.args.putString("load url", url);
                        newTab.fragment = Fragment.instantiate(activity, newTab.clazz.getName(), newTab.args);
                        ft.add(contentId, newTab.fragment, newTab.tag);
                    }
                } else {
                    // Attach only if detached, e.g. by addTab or onAttachedToWindow; show reverses
                    // an earlier hide.
                    if (newTab.fragment.isDetached()) {
                        ft.attach(newTab.fragment);
                    }
                    ft.show(newTab.fragment);
                    if (TextUtils.equals(newTab.getTag(), "history")) {
                        // Each refresh flag is consumed once: it is cleared before the reload so
                        // the next show does not reload again.
                        if (needRefreshHistory) {
                            needRefreshHistory = false;
                            // The history and order tabs must be hosted by H5Fragment for this
                            // cast to succeed.
                            H5Fragment f = (H5Fragment)newTab.getFragment();
                            if (f != null) {
                                f.mWebView.reload();
                            }
                        }
                    } else if (TextUtils.equals(newTab.getTag(), "order")) {
                        if (needRefreshOrder) {
                            needRefreshOrder = false;
                            H5Fragment f = (H5Fragment)newTab.getFragment();
                            if (f != null) {
                                f.mWebView.reload();
                            }
                        }
                    } else if (TextUtils.equals(newTab.getTag(), "home")) {
                        if (needRefreshHomeRes) {
                            needRefreshHomeRes = false;
                            // initLocalGuide runs only when the fragment is a
                            // VacationHomeFragmentV3, but the flag is cleared either way.
                            if (newTab.getFragment() instanceof VacationHomeFragmentV3) {
                                VacationHomeFragmentV3 f = (VacationHomeFragmentV3)newTab.getFragment();
                                if (f != null) {
                                    f.initLocalGuide();
                                }
                            }
                        }
                    }
                }
            }

            // Updated even when newTab is null, so an unknown tag leaves no current tab.
            currentTabInfo = newTab;
        }
        return ft;
    }

    /**
     * Null until some tab has been shown.
     */
    public TabInfo getCurrentTabInfo() {
        return currentTabInfo;
    }
}
