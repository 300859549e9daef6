// Stand-in for the host app's UBT analytics (foundation generation): logs to android.util.Log
// and records each call in ctrip.business.ubt.CtripActionLogUtil.traces.
package ctrip.foundation.util;

import java.util.Map;

import ctrip.business.ubt.CtripActionLogUtil;

public class UBTLogUtil {
    public static void logDevTrace(String key, Map<String, ?> params) {
        CtripActionLogUtil.record("devTrace", key, params);
    }

    public static void logTrace(String key, Map<String, ?> params) {
        CtripActionLogUtil.record("trace", key, params);
    }

    public static void logMetric(String key, Number value, Map<String, ?> params) {
        CtripActionLogUtil.record("metric", key, value + " " + params);
    }

    public static void logAction(String name, Map<String, ?> params) {
        CtripActionLogUtil.record("action", name, params);
    }

    public static void logPageView(String pageCode, Map<String, ?> params) {
        CtripActionLogUtil.record("page", pageCode, params);
    }
}
