// Stand-in for the host app's UBT analytics (CtripActionLogUtil): each call is written to
// android.util.Log and recorded in the public list `traces` ("kind key value") so tests can check it.
package ctrip.business.ubt;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CtripActionLogUtil {
    public static final List<String> traces = Collections.synchronizedList(new ArrayList<String>());

    public static void record(String kind, String key, Object value) {
        String line = kind + " " + key + " " + value;
        traces.add(line);
        Log.d("UBT", line);
    }

    public static void logCode(String code) {
        record("code", code, null);
    }

    public static void logCode(String code, Map<String, ?> params) {
        record("code", code, params);
    }

    public static void logTrace(String key, Object value) {
        record("trace", key, value);
    }

    public static void logMetrics(String key, Number value, Map<String, ?> params) {
        record("metric", key, value + " " + params);
    }

    public static void logPage(String pageCode) {
        record("page", pageCode, null);
    }

    public static void logPage(String pageCode, Map<String, ?> params) {
        record("page", pageCode, params);
    }
}
