// Stand-in for the host app's parsed React Native (CRN) page URL.
package ctrip.android.reactnative;

import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;

public class CRNURL implements Serializable {
    public String url;
    public String urlStr;

    public CRNURL(String url) {
        this.url = url;
        this.urlStr = url;
    }

    public HashMap<String, String> getUrlQuery() {
        HashMap<String, String> query = new HashMap<>();
        if (url == null) {
            return query;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return query;
        }
        for (String name : uri.getQueryParameterNames()) {
            query.put(name, uri.getQueryParameter(name));
        }
        return query;
    }

    public boolean isSlidingFromBottom() {
        String value = getUrlQuery().get("isSlidingFromBottom");
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
