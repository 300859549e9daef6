// Stand-in for the host app's CheckDoubleClick: true when called again within 500 ms.
package ctrip.business.util;

import android.os.SystemClock;

public class CheckDoubleClick {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
