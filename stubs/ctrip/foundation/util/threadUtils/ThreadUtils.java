// Stand-in for the host app's ThreadUtils: main-thread Handler, a background executor and a
// timer thread.
package ctrip.foundation.util.threadUtils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static volatile Handler uiHandler;
    private static volatile Handler timerHandler;
    private static final ExecutorService background = Executors.newCachedThreadPool();

    private static Handler ui() {
        if (uiHandler == null) {
            synchronized (ThreadUtils.class) {
                if (uiHandler == null) {
                    uiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return uiHandler;
    }

    private static Handler timer() {
        if (timerHandler == null) {
            synchronized (ThreadUtils.class) {
                if (timerHandler == null) {
                    HandlerThread thread = new HandlerThread("ThreadUtils-timer");
                    thread.start();
                    timerHandler = new Handler(thread.getLooper());
                }
            }
        }
        return timerHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ui().post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        ui().postDelayed(runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        ui().postDelayed(runnable, delayMillis);
    }

    public static void removeCallback(Runnable runnable) {
        ui().removeCallbacks(runnable);
        if (timerHandler != null) {
            timerHandler.removeCallbacks(runnable);
        }
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        background.execute(runnable);
    }

    public static void runOnTimerThread(Runnable runnable, long delayMillis) {
        timer().postDelayed(runnable, delayMillis);
    }
}
