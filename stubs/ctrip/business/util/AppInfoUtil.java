// Stand-in for the host app's AppInfoUtil: the host app version, three numbers "x.y.z"
// (system property tour.appVersion, default "8.30.0"); the tour module parses it at start.
package ctrip.business.util;

import android.content.Context;

public class AppInfoUtil {
    public static String getVersionName(Context context) {
        return System.getProperty("tour.appVersion", "8.30.0");
    }
}
