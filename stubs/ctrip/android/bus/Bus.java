// Stand-in for the host app's bundle dispatcher (ctrip.android.bus.Bus). A job "host/name" goes to
// the BusObject registered for "host". A job for a bundle that is not registered (tourim, toursearch,
// login, call, home, adsdk, tourttd, ...) answers as an absent bundle does: null, and no async
// result; each such call is recorded in ABSENT_CALLS. The ad bundle is part of every host: its
// "adsdk/getBannerAd" answers with an empty banner view (still recorded in ABSENT_CALLS).
package ctrip.android.bus;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Bus {

    /** A job sent to a bundle that is not registered. */
    public static class Call {
        public final String bizName;
        public final Object[] args;

        Call(String bizName, Object[] args) {
            this.bizName = bizName;
            this.args = args;
        }

        @Override
        public String toString() {
            return bizName + " " + Arrays.toString(args);
        }
    }

    public static final List<Call> ABSENT_CALLS = Collections.synchronizedList(new ArrayList<Call>());

    private static final Map<String, BusObject> OBJECTS = new ConcurrentHashMap<>();

    /** Host side: registers a bundle under its host name. */
    public static void register(BusObject busObject) {
        OBJECTS.put(busObject.getHost().toLowerCase(), busObject);
    }

    public static BusObject getBusObject(String bizName) {
        if (bizName == null) {
            return null;
        }
        int slash = bizName.indexOf('/');
        String host = slash < 0 ? bizName : bizName.substring(0, slash);
        return OBJECTS.get(host.toLowerCase());
    }

    public static Object callData(Context context, String bizName, Object... param) {
        BusObject busObject = getBusObject(bizName);
        if (busObject == null) {
            absent(bizName, param);
            if ("adsdk/getBannerAd".equalsIgnoreCase(bizName) && context != null) {
                return new android.widget.FrameLayout(context);
            }
            return null;
        }
        return busObject.doDataJob(context, bizName, param);
    }

    public static void asyncCallData(Context context, String bizName, BusObject.AsyncCallResultListener listener, Object... param) {
        BusObject busObject = getBusObject(bizName);
        if (busObject == null) {
            absent(bizName, param);
            return;
        }
        busObject.doAsyncDataJob(context, bizName, listener, param);
    }

    private static void absent(String bizName, Object[] param) {
        Call call = new Call(bizName, param);
        ABSENT_CALLS.add(call);
        Log.i("Bus", "no bundle for " + call);
    }
}
