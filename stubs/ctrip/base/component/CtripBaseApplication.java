// Stand-in for the host app's Application (the manifest names it). At start it registers the tour bundle
// on the host Bus, as the host does: it creates ctrip.android.tour.bus.TourBusObject("tour") (skipped when
// that class is not in the build), registers it and calls onBundleCreate(). It also tracks the current
// (last resumed) activity.
package ctrip.base.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;

public class CtripBaseApplication extends Application {
    private static CtripBaseApplication instance;
    private WeakReference<Activity> currentActivity;

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (getCurrentActivity() == activity) {
                    currentActivity = null;
                }
            }
        });
        registerTourBundle();
    }

    private void registerTourBundle() {
        Class<?> busClass;
        try {
            busClass = Class.forName("ctrip.android.tour.bus.TourBusObject");
        } catch (ClassNotFoundException e) {
            Log.i("CtripBaseApplication", "tour bundle not in the build");
            return;
        }
        try {
            BusObject busObject = (BusObject) busClass.getConstructor(String.class).newInstance("tour");
            Bus.register(busObject);
            busObject.onBundleCreate();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the tour bundle", e);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
