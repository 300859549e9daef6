// Stand-in for the host app's older analytics logger: writes each event to logcat and keeps it in LOGGED_CODES.
package ctrip.base.logical.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CtripActionLogUtil {
    public static final List<String> LOGGED_CODES = Collections.synchronizedList(new ArrayList<String>());

    public static void logCode(String code, Map<String, ?> data) {
        LOGGED_CODES.add(code);
        Log.d("CtripActionLogUtil", "code " + code + " " + data);
    }
}
