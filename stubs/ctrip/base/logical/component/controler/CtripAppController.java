// Stand-in for the host app's older app controller: window size of the device.
package ctrip.base.logical.component.controler;

import android.content.res.Resources;

public class CtripAppController {
    public static int getWindowWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
