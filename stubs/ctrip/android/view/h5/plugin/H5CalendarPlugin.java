// Stand-in for the host app's H5 Calendar bridge plugin (plain: no bridge methods).
package ctrip.android.view.h5.plugin;

public class H5CalendarPlugin extends H5Plugin {
    public static final String TAG = "Calendar_a";
}
