// Stand-in for the host app's React Native instance manager (records preload requests).
package ctrip.android.reactnative.manager;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.CRNURL;

public class CRNInstanceManager {
    public static final List<String> preloadedUrls = new ArrayList<>();

    public static void preloadReactInstanceBusiness(CRNURL url) {
        preloadedUrls.add(url == null ? null : url.url);
    }
}
