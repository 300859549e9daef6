// Stand-in for the host app's location manager. No device is asked: the answer is the coordinate (and city)
// CTLocationUtil holds (set by a test or by the tour.lat / tour.lng system properties), delivered on the main
// thread; without one the request fails with CTLocationFailTypeNotEnabled. The located city follows only when
// one is given.
package ctrip.android.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CTLocationManager {
    private static CTLocationManager instance;
    /** Every started request, for tests. */
    public static final List<Object> startedRequests = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized CTLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new CTLocationManager();
        }
        return instance;
    }

    public Object startLocating(int timeout, boolean needCtripCity, CTLocationListener listener, boolean isForceLocate) {
        return startLocating("", timeout, needCtripCity, listener, isForceLocate);
    }

    public Object startLocating(String bizType, int timeout, final boolean needCtripCity, final CTLocationListener listener, boolean isForceLocate) {
        final Runnable token = new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
                if (coordinate == null) {
                    listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
                    return;
                }
                listener.onCoordinateSuccess(coordinate);
                if (needCtripCity) {
                    CTCtripCity city = CTLocationUtil.getCachedCtripCity();
                    if (city != null) {
                        listener.onLocationCtripCity(city);
                    }
                }
            }
        };
        synchronized (startedRequests) {
            startedRequests.add(token);
        }
        handler.post(token);
        return token;
    }

    public void cancelLocating(Object token) {
        if (token instanceof Runnable) {
            handler.removeCallbacks((Runnable) token);
        }
    }
}
