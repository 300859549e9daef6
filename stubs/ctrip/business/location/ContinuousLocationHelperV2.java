// Stand-in for the host app's continuous (background) location service. Background location is
// off unless a test or setting turns it on (`ready`, or system property tour.backgroundLocation=true);
// started requests are kept in `listeners` by bizType/key, so a test can deliver locations to them.
package ctrip.business.location;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContinuousLocationHelperV2 {
    public static volatile boolean ready = Boolean.getBoolean("tour.backgroundLocation");
    public static final Map<String, OnContinuousLocationListener> listeners = new LinkedHashMap<>();

    public static boolean isReady2Locating() {
        return ready;
    }

    public static synchronized void startLocating(ContinuousLocationConfigModel config, OnContinuousLocationListener listener) {
        listeners.put(config.bizType + "/" + config.key, listener);
    }

    public static synchronized void stopLocating(ContinuousLocationConfigModel config) {
        listeners.remove(config.bizType + "/" + config.key);
    }
}
