/*
 * Sends vacation home analytics. Three click and exposure codes share the basic statistics plus
 * the page fields from addBaseParams. A pair of wakeup traces carries a timestamp and the static
 * guid, and logWakeupFirst resets wakeupFinalSent so each first trace allows one final trace.
 */
package ctrip.android.tour.vacationhome;

import ctrip.android.tour.util.CommonUtil;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

public class VacationHomeLogger {
    /**
     * Static state shared by all callers; true after a final trace until the next first trace.
     */
    public static boolean wakeupFinalSent = false;
    /**
     * Sent as is with both wakeup traces; nothing here assigns it.
     */
    public static String guid;

    public static void logAroundShop() {
        HashMap<String, Object> loggerMap = new HashMap();
        CommonUtil.setBasicStatistics(loggerMap);
        addBaseParams(loggerMap);
        CtripActionLogUtil.logCode("c_vac_home_around_shop", loggerMap);
    }

    public static void logAroundShopExpo() {
        HashMap<String, Object> loggerMap = new HashMap();
        CommonUtil.setBasicStatistics(loggerMap);
        addBaseParams(loggerMap);
        CtripActionLogUtil.logCode("c_vac_home_around_shop_expo", loggerMap);
    }

    public static void logAroundTripAdviser() {
        HashMap<String, Object> loggerMap = new HashMap();
        CommonUtil.setBasicStatistics(loggerMap);
        addBaseParams(loggerMap);
        CtripActionLogUtil.logCode("c_vac_home_around_tripadviser", loggerMap);
    }

    public static void logWakeupFirst() {
        Map<String, Object> params = new HashMap();
        params.put("ts", System.currentTimeMillis());
        params.put("guid", guid);
        CtripActionLogUtil.logTrace("o_pkg_home_wakeupfirst_app", params);
        // Re-arms the final trace: first, final, final sends two traces, and another first allows
        // one more final.
        wakeupFinalSent = false;
    }

    public static void logWakeupFinal() {
        if (wakeupFinalSent) {
            return;
        }
        Map<String, Object> params = new HashMap();
        params.put("ts", System.currentTimeMillis());
        params.put("guid", guid);
        CtripActionLogUtil.logTrace("o_pkg_home_wakeupfinal_app", params);
        wakeupFinalSent = true;
    }

    /**
     * A null map is ignored; keys already present, such as pagetab, are overwritten.
     */
    public static void addBaseParams(Map<String, Object> loggerMap) {
        if (loggerMap != null) {
            loggerMap.put("pageid", "vac_home");
            loggerMap.put("pagetab", "vac");
            loggerMap.put("pagebu", "vac_home");
            loggerMap.put("uid", User.getUserID());
        }
    }
}
