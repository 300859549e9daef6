// Stand-in for the host app's CRN JSON helper (proxy package): a ReadableMap as a plain HashMap.
package ctrip.crn.proxy.utils;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

public class ReactNativeJson {
    public static HashMap<String, Object> toHashMap(ReadableMap map) {
        return map == null ? null : map.toHashMap();
    }
}
