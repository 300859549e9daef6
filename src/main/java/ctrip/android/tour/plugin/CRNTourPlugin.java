/*
 * Sends every React Native call made to the "Tour" plugin on to a native handler over the app bus.
 * It passes the action name and the parameters as a HashMap, and hands the bus's first result back
 * through the React callback.
 */
package ctrip.android.tour.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.coreplugins.CRNPlugin;
import ctrip.android.reactnative.coreplugins.CRNPluginMethod;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

public class CRNTourPlugin implements CRNPlugin {
    public String getPluginName() {
        return "Tour";
    }

    /**
     * The "*" mapping sends every method name that JavaScript calls on this plugin here, with that
     * name as the action.
     */
    @CRNPluginMethod("*")
    public void allEntry(Activity activity, String action, ReadableMap paramsMap, final Callback callback) {
        // An empty or null action is dropped, and the callback is never invoked.
        if (!StringUtil.emptyOrNull(action)) {
            Bus.asyncCallData(activity, "tour/call_native_data_from_crn", new BusObject.AsyncCallResultListener() {
                public void asyncCallResult(String busKey, Object... busResults) {
                    // Only the first bus result goes back to JavaScript; an empty result array
                    // leaves the callback uncalled.
                    if (callback != null && busResults != null && busResults.length > 0) {
                        callback.invoke(busResults[0]);
                    }
                }
            }, new Object[]{action, ReactNativeJson.toHashMap(paramsMap)});
        }
    }
}
