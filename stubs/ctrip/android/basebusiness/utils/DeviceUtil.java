// Stand-in for the host app's device helpers (ctrip.android.basebusiness.utils.DeviceUtil): screen size.
package ctrip.android.basebusiness.utils;

import android.content.res.Resources;

public class DeviceUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
