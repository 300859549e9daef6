// Stand-in for the host app's FoundationContextHolder: holds the application context. The host's
// Application sets it; before that it falls back to the process's current Application.
package ctrip.foundation;

import android.app.Application;
import android.content.Context;

public class FoundationContextHolder {
    private static Context context;
    private static Application application;

    public static void setContext(Context c) {
        context = c;
        if (c instanceof Application) {
            application = (Application) c;
        }
    }

    public static void setApplication(Application app) {
        application = app;
        if (context == null) {
            context = app;
        }
    }

    public static Context getContext() {
        if (context == null) {
            context = getApplication();
        }
        return context;
    }

    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                // no application yet
            }
        }
        return application;
    }
}
