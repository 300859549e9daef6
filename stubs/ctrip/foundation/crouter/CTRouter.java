// Stand-in for the host app's router CTRouter: records each URL it is asked to open
// (openedUrls) and opens nothing.
package ctrip.foundation.crouter;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CTUriRequestParams;

public class CTRouter {
    public static final List<String> openedUrls = Collections.synchronizedList(new ArrayList<String>());

    public static boolean openUri(CTUriRequest request) {
        return openUri(request.getContext(), request.getUrl(), request.getParams());
    }

    public static boolean openUri(Context context, String url, CTUriRequestParams params) {
        Log.d("CTRouter", "openUri " + url);
        openedUrls.add(url);
        return true;
    }
}
