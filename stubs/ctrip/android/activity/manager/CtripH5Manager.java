// Stand-in for the host app's older H5 opener (ctrip.android.activity.manager.CtripH5Manager).
// The H5 container is absent: each call is logged and recorded in OPENED_URLS.
package ctrip.android.activity.manager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CtripH5Manager {
    public static final List<String> OPENED_URLS = Collections.synchronizedList(new ArrayList<String>());

    public static void openUrl(Context context, String url, String title) {
        openUrl(context, url, title, false);
    }

    public static void openUrl(Context context, String url, String title, boolean hideNavBar) {
        OPENED_URLS.add(url);
        Log.i("CtripH5Manager", "openUrl " + url + " title=" + title + " hideNavBar=" + hideNavBar);
    }
}
