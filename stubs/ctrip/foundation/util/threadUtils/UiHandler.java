// Stand-in for the host app's UiHandler: posts to the main thread.
package ctrip.foundation.util.threadUtils;

import android.os.Handler;
import android.os.Looper;

public class UiHandler {
    private static volatile Handler handler;

    private static Handler get() {
        if (handler == null) {
            synchronized (UiHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    public static boolean post(Runnable runnable) {
        return get().post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return get().postDelayed(runnable, delayMillis);
    }
}
