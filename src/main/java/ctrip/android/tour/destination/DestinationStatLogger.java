/*
 * Static helpers that send user-behaviour logs for the destination city list. The hot destination
 * and hot search methods build a flat map of basic statistics, page code, page tab, user id, a
 * fixed business tag and the keyword. They send it with logCode and echo it to the debug log. The
 * more-destinations and history methods instead send a trace whose fields sit in a nested map.
 * getPageCode and getPageTab turn the product type, and for page codes the page source, into the
 * values written on every flat map.
 */
package ctrip.android.tour.destination;

import android.text.TextUtils;

import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

public class DestinationStatLogger {

    public static void logHotDestExpose(String type, String pageSource, String destinationName, int position, boolean isHotSearch) {
        Map<String, Object> map = new HashMap<>();
        // Basic statistics go in first, so the later puts overwrite any entry with the same key.
        CommonUtil.setBasicStatistics(map);
        putPageCode(type, pageSource, map);
        putPageTab(type, map);
        map.put("uid", User.getUserID());
        map.put("pagebu", "dcitys_list");
        map.put("kwd", destinationName);
        map.put("pos", position);
        // Selects the destcity log key when isHotSearch is true and the search key otherwise; only
        // the key and debug tag change.
        if (isHotSearch) {
            CtripActionLogUtil.logCode("c_dcitys_destcity_hot_expo", map);
            CTTourLogUtil.d("热门目的地埋点", map.toString());
        } else {
            CtripActionLogUtil.logCode("c_dcitys_search_hot_expo", map);
            CTTourLogUtil.d("热门搜索埋点", map.toString());
        }
    }

    public static void logHotDestClick(String type, String pageSource, String destinationName, int position, boolean isHotSearch) {
        Map<String, Object> map = new HashMap<>();
        CommonUtil.setBasicStatistics(map);
        putPageCode(type, pageSource, map);
        putPageTab(type, map);
        map.put("uid", User.getUserID());
        map.put("pagebu", "dcitys_list");
        map.put("kwd", destinationName);
        map.put("pos", position);
        if (isHotSearch) {
            CtripActionLogUtil.logCode("c_dcitys_destcity_hot_click", map);
            CTTourLogUtil.d("热门目的地埋点", map.toString());
        } else {
            CtripActionLogUtil.logCode("c_dcitys_search_hot_click", map);
            CTTourLogUtil.d("热门搜索埋点", map.toString());
        }
    }

    /**
     * Unlike the hot destination methods, no position is recorded for hot search logs.
     */
    public static void logHotSearchExpose(String type, String pageSource, String destinationName) {
        Map<String, Object> map = new HashMap<>();
        CommonUtil.setBasicStatistics(map);
        putPageCode(type, pageSource, map);
        putPageTab(type, map);
        map.put("uid", User.getUserID());
        map.put("pagebu", "dcitys_list");
        map.put("kwd", destinationName);
        CtripActionLogUtil.logCode("c_dcitys_hotsearch_expose", map);
        CTTourLogUtil.d("目的地埋点", map.toString());
    }

    public static void logHotSearchClick(String type, String pageSource, String destinationName) {
        Map<String, Object> map = new HashMap<>();
        CommonUtil.setBasicStatistics(map);
        putPageCode(type, pageSource, map);
        putPageTab(type, map);
        map.put("uid", User.getUserID());
        map.put("pagebu", "dcitys_list");
        map.put("kwd", destinationName);
        CtripActionLogUtil.logCode("c_dcitys_hotsearch_click", map);
        CTTourLogUtil.d("目的地埋点", map.toString());
    }

    /**
     * type must be non-null, because getPageCode calls type.equals.
     */
    public static void putPageCode(String type, String pageSource, Map<String, Object> map) {
        String code = getPageCode(type, pageSource);
        map.put("pagecode", code);
    }

    /**
     * Example: type "diy" with pageSource "tangram" gives "10650018866". An unknown type gives
     * "10650018874" for tangram and keeps "10650017348" otherwise. "store" gives "" for any
     * source.
     */
    public static String getPageCode(String type, String pageSource) {
        String code = "10650017348";
        // TextUtils.equals accepts a null pageSource and simply takes the non-tangram branch.
        if (TextUtils.equals("tangram", pageSource)) {
            if (type.equals("tour")) code = "10650018859";
            else if (type.equals("diy")) code = "10650018866";
            else if (type.equals("around")) code = "10650018869";
            else if (type.equals("local")) code = "10320667286";
            else if (type.equals("pgroup")) code = "10650018863";
            else code = "10650018874";
        } else {
            // "local" maps to the same code in both branches.
            if (type.equals("tour")) code = "10650017346";
            else if (type.equals("diy")) code = "10650017342";
            else if (type.equals("around")) code = "10320662806";
            else if (type.equals("local")) code = "10320667286";
            else if (type.equals("pgroup")) code = "10650017339";
        }

        //store的pagecode为空
        if (type.equals("store")) {
            // Runs after both branches, so it overrides whatever code they chose.
            code = "";
        }
        return code;
    }

    /**
     * logTrace receives only a data map with the departure city id and page tab, without basic
     * statistics or user id.
     */
    public static void logMoreDestExpose(String departcityid,String type){
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> extendMap = new HashMap<>();
        extendMap.put("departcityid",departcityid);
        extendMap.put("pagebu",getPageTab(type));
        map.put("data",extendMap);
        CtripActionLogUtil.logTrace("c_dcitys_moredest_expos",map);
    }
    public static void logMoreDestClick(String departcityid,String type){
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> extendMap = new HashMap<>();
        extendMap.put("departcityid",departcityid);
        extendMap.put("pagebu",getPageTab(type));
        map.put("data",extendMap);
        CtripActionLogUtil.logTrace("c_dcitys_moredest_click",map);
    }

    /**
     * Traces just the departure city id, directly in the top-level map.
     */
    public static void logHistoryLoad(String departcityid){
        Map<String,Object> map = new HashMap<>();
        map.put("departcityid",departcityid);
        CtripActionLogUtil.logTrace("dcitys_history_load_test",map);
    }

    public static void putPageTab(String type, Map<String, Object> map) {
        String pagetab = getPageTab(type);
        map.put("pagetab", pagetab);
    }

    /**
     * Example: "local" gives "ddy", "tour" gives "grp", and any unlisted type such as "store"
     * keeps "vac".
     */
    public static String getPageTab(String type){
        String pagetab = "vac";
        if (type.equals("tour")) pagetab = "grp";
        else if (type.equals("diy")) pagetab = "diy";
        else if (type.equals("around")) pagetab = "around";
        else if (type.equals("local")) pagetab = "ddy";
        else if (type.equals("pgroup")) pagetab = "pgrp";
        return pagetab;
    }

}
