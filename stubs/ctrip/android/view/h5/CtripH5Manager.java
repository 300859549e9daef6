// Stand-in for the host app's H5 opener. The H5 / CRN containers are absent: each URL asked for is
// logged and recorded in OPENED_URLS; nothing is started.
package ctrip.android.view.h5;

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

    public static void goToH5AdvContainerWithWebviewHistoryBack(Context context, String url, String title) {
        openUrl(context, url, title, false);
    }

    /** Relative paths ("/tour/index.html#...") become file URLs under the hybrid module folder. */
    public static String urlHandler(String url) {
        if (url == null || url.length() == 0 || url.contains("://")) {
            return url;
        }
        String path = url.startsWith("/") ? url.substring(1) : url;
        return ctrip.android.view.h5.url.H5URL.getHybridModleFolderPath() + path;
    }
}
