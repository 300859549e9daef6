// Stand-in for the host app's LogUtil: writes to android.util.Log.
package ctrip.foundation.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "CtripLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag == null ? TAG : tag, String.valueOf(t), t);
    }
}
