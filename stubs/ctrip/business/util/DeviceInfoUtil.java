// Stand-in for the host app's DeviceInfoUtil: dp to px with the display density; no IMEI is
// readable (empty string), as on devices without the phone permission.
package ctrip.business.util;

import ctrip.foundation.FoundationContextHolder;

public class DeviceInfoUtil {
    public static int getPixelFromDip(float dip) {
        float density = FoundationContextHolder.getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static String getTelePhoneIMEI() {
        return "";
    }
}
