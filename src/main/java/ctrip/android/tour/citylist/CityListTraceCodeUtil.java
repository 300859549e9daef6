/*
 * Sends analytics trace events from the departure-city pages. Each public trace method builds one
 * parameter map from the current departure, location and sale cities, the user id and page
 * descriptors, adds event-specific fields, wraps the map under "data" and logs it under an event
 * key chosen by page id, then writes the same parameters to the debug log. Page ids
 * "grp_chos_scity", "diy_chos_scity" and "10320662962" get their own keys; any other id, null
 * included, falls back to the vac key.
 */
package ctrip.android.tour.citylist;

import android.text.TextUtils;

import ctrip.android.tour.util.ACache;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CityListTraceCodeUtil {

    /**
     * Fires on page load; the page id picks both the page fields and the event name, so an id
     * outside the three known ones is reported as vac.
     */
    public static void traceEnterPage(String pageId, ACache cache) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        putCityParams(params, cache);
        putPageParams(params, pageId);

        // The trace API receives the parameters nested one level down under "data", not as
        // top-level fields.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data", params);
        if (TextUtils.equals("grp_chos_scity", pageId)) {
            CtripActionLogUtil.logTrace("o_grp_chos_scity_load_test", map);
        } else if (TextUtils.equals("diy_chos_scity", pageId)) {
            CtripActionLogUtil.logTrace("o_diy_chos_scity_load_test", map);
        } else if (TextUtils.equals("10320662962", pageId)) {
            CtripActionLogUtil.logTrace("o_around_slctstcity_load_test", map);
        } else {
            CtripActionLogUtil.logTrace("o_vac_slctstcity_load_test", map);
        }


        LogUtil.d("CityListTraceCodeUtil", "进入页面触发的埋点:" + JsonHelper.toJson(params));

    }

    /**
     * Same payload as the load event, logged under the page's back-button key.
     */
    public static void traceBackClick(String pageId, ACache cache) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        putCityParams(params, cache);
        putPageParams(params, pageId);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data", params);
        if (TextUtils.equals("grp_chos_scity", pageId)) {
            CtripActionLogUtil.logTrace("o_grp_chos_scity_back", map);
        } else if (TextUtils.equals("diy_chos_scity", pageId)) {
            CtripActionLogUtil.logTrace("o_diy_chos_scity_back", map);
        } else if (TextUtils.equals("10320662962", pageId)) {
            CtripActionLogUtil.logTrace("o_around_slctstcity_back", map);
        } else {
            CtripActionLogUtil.logTrace("o_vac_slctstcity_back", map);
        }

        LogUtil.d("CityListTraceCodeUtil", "定位选择页面的返回按钮点击量:" + JsonHelper.toJson(params));

    }

    /**
     * A tabIndex of 0 labels the domestic tab; every other value labels the international tab.
     */
    public static void traceTabClick(String pageId, ACache cache,   int tabIndex) {
        // The tab event has no branch for "10320662962", so that page's tab clicks land under
        // "o_vac_slctstcity_tab" while pagecode still says "10320662962".
        Map<String, Object> params = new HashMap<String, Object>();

        putCityParams(params, cache);
        putPageParams(params, pageId);


        if (tabIndex == 0)
            params.put("tab", "国内");
        else
            params.put("tab", "国际");


        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data", params);
        if (TextUtils.equals("grp_chos_scity", pageId)) {
            CtripActionLogUtil.logTrace("o_grp_chos_scity_tab", map);
        } else if (TextUtils.equals("diy_chos_scity", pageId)) {
            CtripActionLogUtil.logTrace("o_diy_chos_scity_tab", map);
        } else {
            CtripActionLogUtil.logTrace("o_vac_slctstcity_tab", map);
        }

        LogUtil.d("CityListTraceCodeUtil", "定位选择页面的国内和出镜的banner的点击量:" + JsonHelper.toJson(params));


    }

    /**
     * Logs a click of kind t with the clicked item as "kwd"; a null t matches no branch, so
     * nothing is traced though the debug line is still written.
     */
    public static void traceClick(ClickTrace t, String pageId, ACache cache, String item) {
        Map<String, Object> params = new HashMap<String, Object>();

        putCityParams(params, cache);
        putPageParams(params, pageId);
        params.put("kwd", item);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data", params);
        if (t == ClickTrace.seachbox) {
            if (TextUtils.equals("grp_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_grp_chos_scity_seachbox", map);
            } else if (TextUtils.equals("diy_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_diy_chos_scity_seachbox", map);
            } else if (TextUtils.equals("10320662962", pageId)) {
                CtripActionLogUtil.logTrace("o_around_slctstcity_seachbox", map);
            } else {
                CtripActionLogUtil.logTrace("o_vac_slctstcity_seachbox", map);
            }
        } else if (t == ClickTrace.rec) {
            if (TextUtils.equals("grp_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_grp_chos_scity_rec", map);
            } else if (TextUtils.equals("diy_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_diy_chos_scity_rec", map);
            } else {
                CtripActionLogUtil.logTrace("o_vac_slctstcity_rec", map);
            }
        } else if (t == ClickTrace.history) {
            if (TextUtils.equals("grp_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_grp_chos_scity_history", map);
            } else if (TextUtils.equals("diy_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_diy_chos_scity_history", map);
            } else if (TextUtils.equals("10320662962", pageId)) {
                CtripActionLogUtil.logTrace("o_around_slctstcity_history", map);
            } else {
                CtripActionLogUtil.logTrace("o_vac_slctstcity_history", map);
            }
        } else if (t == ClickTrace.hot) {
            if (TextUtils.equals("grp_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_grp_chos_scity_hot", map);
            } else if (TextUtils.equals("diy_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_diy_chos_scity_hot", map);
            } else if (TextUtils.equals("10320662962", pageId)) {
                CtripActionLogUtil.logTrace("o_around_slctstcity_hot", map);
            } else {
                CtripActionLogUtil.logTrace("o_vac_slctstcity_hot", map);
            }
        } else if (t == ClickTrace.finder) {
            if (TextUtils.equals("grp_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_grp_chos_scity_finder", map);
            } else if (TextUtils.equals("diy_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_diy_chos_scity_finder", map);
            } else if (TextUtils.equals("10320662962", pageId)) {
                CtripActionLogUtil.logTrace("o_around_slctstcity_finder", map);
            } else {
                CtripActionLogUtil.logTrace("o_vac_slctstcity_finder", map);
            }
        } else if (t == ClickTrace.associate) {
            if (TextUtils.equals("grp_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_grp_chos_scity_associate", map);
            } else if (TextUtils.equals("diy_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_diy_chos_scity_associate", map);
            } else if (TextUtils.equals("10320662962", pageId)) {
                CtripActionLogUtil.logTrace("o_around_slctstcity_associate", map);
            } else {
                CtripActionLogUtil.logTrace("o_vac_slctstcity_associate", map);
            }

        } else if (t == ClickTrace.quick) {
            if (TextUtils.equals("grp_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_grp_chos_scity_quick", map);
            } else if (TextUtils.equals("diy_chos_scity", pageId)) {
                CtripActionLogUtil.logTrace("o_diy_chos_scity_quick", map);
            } else if (TextUtils.equals("10320662962", pageId)) {
                CtripActionLogUtil.logTrace("o_around_slctscity_quick", map);
            } else {
                CtripActionLogUtil.logTrace("o_vac_slctstcity_quick", map);
            }
        }


        LogUtil.d("CityListTraceCodeUtil", "点击:" + JsonHelper.toJson(params));
    }


    /**
     * Each constant selects one event-key family in traceClick, e.g. hot with page
     * "diy_chos_scity" logs "o_diy_chos_scity_hot".
     */
    public enum ClickTrace {
        seachbox,
        rec,
        history,
        hot,
        finder,
        associate,
        quick
    }

    /**
     * Fills the shared city and user fields; the cache only gates the early return, since every
     * value is read from CurrentCityManager and User. Location and sale ids become strings through
     * concatenation, while cityid is stored as the manager returns it.
     */
    public static void putCityParams(Map<String, Object> map, ACache cache) {
        if (map == null || cache == null) return;

        map.put("cityid", CurrentCityManager.getDepartureCityId());
        map.put("cityname", CurrentCityManager.getDepartureCityName());
        map.put("locatecityid", "" + CurrentCityManager.getLocationCityId());
        map.put("locatecityname", CurrentCityManager.getLocationCityName());

        map.put("slcityid", "" + CurrentCityManager.getSaleCityId());
        map.put("slcityname", CurrentCityManager.getSaleCityName());
        map.put("uid", User.getUserID());
    }

    /**
     * Adds pagecode, pagetab and pagebu, with pagebu the same for every page. A null pageId adds
     * nothing here, whereas the trace methods still log a null id under the vac key, so such an
     * event carries no page fields.
     */
    public static void putPageParams(Map<String, Object> map, String pageId) {
        if (map == null || pageId == null) return;

        if (TextUtils.equals("grp_chos_scity", pageId)) {
            map.put("pagecode", "grp_chos_scity");
            map.put("pagetab", "grp");
            map.put("pagebu", "slctstcity_list");
        } else if (TextUtils.equals("diy_chos_scity", pageId)) {
            map.put("pagecode", "diy_chos_scity");
            map.put("pagetab", "diy");
            map.put("pagebu", "slctstcity_list");
        } else if (TextUtils.equals("10320662962", pageId)) {
            map.put("pagecode", "10320662962");
            map.put("pagetab", "around");
            map.put("pagebu", "slctstcity_list");
        } else {
            // Any unrecognized id is written as "vac_slctstcity", not as the id that was passed
            // in.
            map.put("pagecode", "vac_slctstcity");
            map.put("pagetab", "vac");
            map.put("pagebu", "slctstcity_list");
        }

    }
}
