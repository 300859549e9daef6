// Stand-in for the host app's EventBus facade (ctrip.android.basebusiness.eventbus.CtripEventBus),
// backed by org.greenrobot EventBus's default bus.
package ctrip.android.basebusiness.eventbus;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class CtripEventBus {
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                // a subscriber without @Subscribe methods is left unregistered
                Log.w("CtripEventBus", e.getMessage());
            }
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
