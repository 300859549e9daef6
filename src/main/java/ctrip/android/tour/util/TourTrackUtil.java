/*
 * Thin wrappers around the UBT logging calls. Each wrapper drops an empty event key before
 * forwarding. logTraceInfo wraps positional values into a fixed trace payload.
 */
package ctrip.android.tour.util;

import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourTrackUtil {

    /**
     * Unlike the other wrappers, an empty key is not dropped silently but noted in the debug log.
     */
    public static void logDevTrace(String key, Map<String, ?> params) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.d("key is null");
        } else {
            UBTLogUtil.logDevTrace(key, params);
        }
    }

    public static void logTrace(String key, Map<String, ?> params) {
        if (!TextUtils.isEmpty(key)) {
            UBTLogUtil.logTrace(key, params);
        }
    }

    public static void logMetrics(String key, Double value, Map<String, String> params) {
        if (!TextUtils.isEmpty(key)) {
            UBTLogUtil.logMetric(key, value, params);
        }
    }

    /**
     * Checks for null and zero length by hand, which matches the TextUtils.isEmpty guard used by
     * the other methods.
     */
    public static void logAction(String actionName, Map<String, Object> properties){
        if (actionName != null && actionName.length() > 0) {
            UBTLogUtil.logAction(actionName, properties);
        }
    }

    /**
     * Values are keyed by their one-based position, so a list [a, b] becomes param1=a and
     * param2=b. A null or empty list leaves only the basic statistics fields in the nested map.
     */
    public static void logTraceInfo(String eventValue, String pageId, List<Object> paramValues) {
        HashMap<String, Object> paramMap = new HashMap<>();
        CommonUtil.setBasicStatistics(paramMap);
        if (paramValues != null && paramValues.size() > 0){
            for (int i = 0; i < paramValues.size(); i++){
                paramMap.put("param" + (i + 1), paramValues.get(i));
            }
        }

        HashMap<String, Object> logParams = new HashMap<>();
        CommonUtil.setBasicStatistics(logParams);
        logParams.put("event_value", eventValue);
        logParams.put("event_bu", "vac");
        logParams.put("page_id", pageId);
        logParams.put("data", paramMap);
        // Logged under one fixed key, with the caller's event value carried inside the payload.
        UBTLogUtil.logTrace("vac_logcode_change_to_trace_key", logParams);
    }

    public static void logPageView(String pageCode, Map<String, Object> properties) {
        if(!TextUtils.isEmpty(pageCode)) {
            UBTLogUtil.logPageView(pageCode, properties);
        }
    }
}
