/*
 * Opens a URL through the shared router with the bottom navigation hidden: it builds the request
 * params, then a request from the context and path, and dispatches it.
 */
package ctrip.android.tour.util;

import android.content.Context;

import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CTUriRequestParams;

public class CTourRouter {

    public static void openUri(Context context, String path) {
        CTUriRequestParams params = new CTUriRequestParams();
        params.setHideNav(true);//true，不弹出底部Nav
        CTUriRequest request = new CTUriRequest.Builder().context(context)
                .url(path).params(params).build();
        CTRouter.openUri(request);
    }
}
