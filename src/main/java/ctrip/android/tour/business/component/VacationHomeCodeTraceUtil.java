/*
 * Sends tracking events for the vacation home page. The four click and exposure methods each build
 * a fresh map, pass it to CommonUtil.setBasicStatistics, add page fields through setPageTrace and
 * log it as an action. The two wakeup methods instead log traces carrying a timestamp and the
 * shared static guid. isGuidBurPoint works as a latch: the first-event call clears it, and the
 * final-event call logs only while it is clear, then sets it.
 */
package ctrip.android.tour.business.component;

import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.TourTrackUtil;
import ctrip.business.login.User;

import java.util.HashMap;
import java.util.Map;

/**
 * @功能 度假频道-新首页-埋点
 */
public class VacationHomeCodeTraceUtil {
    /**
     * Never assigned here; both wakeup traces send whatever it holds, which is null until
     * something sets it.
     */
    public static String guid;
    /**
     * Starts false, so a final trace can be logged once even before any first trace; after that,
     * one more final trace needs a new first-event call.
     */
    public static boolean isGuidBurPoint;

    /**
     * 点击-周边玩乐
     */
    public static void c_vac_home_around_shop() {
        Map<String, Object> extendMap = new HashMap<>();
        CommonUtil.setBasicStatistics(extendMap);
        // Runs after setBasicStatistics, so its page keys replace any same-named values that call
        // put in the map.
        setPageTrace(extendMap);
        TourTrackUtil.logAction("c_vac_home_around_shop", extendMap);
    }

    /**
     * 曝光-周边玩乐dot入口
     */
    public static void c_vac_home_around_shop_expo() {
        Map<String, Object> extendMap = new HashMap<>();
        CommonUtil.setBasicStatistics(extendMap);
        setPageTrace(extendMap);
        TourTrackUtil.logAction("c_vac_home_around_shop_expo", extendMap);
    }

    /**
     * 点击-周边叠加point
     */
    public static void c_vac_home_around_tripadviser() {
        Map<String, Object> extendMap = new HashMap<>();
        CommonUtil.setBasicStatistics(extendMap);
        setPageTrace(extendMap);
        TourTrackUtil.logAction("c_vac_home_around_tripadviser", extendMap);
    }

    /**
     * 曝光-周边叠加point
     */
    public static void c_vac_home_around_tripadviser_expo() {
        Map<String, Object> extendMap = new HashMap<>();
        CommonUtil.setBasicStatistics(extendMap);
        setPageTrace(extendMap);
        TourTrackUtil.logAction("c_vac_home_around_tripadviser_expo", extendMap);
    }

    /**
     * 第一个app事件
     */
    public static void o_pkg_home_wakeupfirst_app() {
        Map<String, Object> extendMap = new HashMap<>();
        extendMap.put("ts", System.currentTimeMillis());
        extendMap.put("guid", guid);
        TourTrackUtil.logTrace("o_pkg_home_wakeupfirst_app", extendMap);
        isGuidBurPoint = false;
    }

    /**
     * 最后一个app事件
     */
    public static void o_pkg_home_wakeupfinal_app() {
        if (!isGuidBurPoint) {
            Map<String, Object> extendMap = new HashMap<>();
            extendMap.put("ts", System.currentTimeMillis());
            extendMap.put("guid", guid);
            TourTrackUtil.logTrace("o_pkg_home_wakeupfinal_app", extendMap);
            isGuidBurPoint = true;
        }
    }

    /**
     * A null map is ignored. Otherwise it adds fixed page identifiers plus the current user id,
     * each put replacing an earlier value under the same key.
     */
    public static void setPageTrace(Map<String, Object> extendMap) {
        if (extendMap != null) {
            extendMap.put("pageid", "vac_home");
            extendMap.put("pagetab", "vac");
            extendMap.put("pagebu", "vac_home");
            extendMap.put("uid", User.getUserID());
        }
    }
}
