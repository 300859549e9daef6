// Stand-in for the host app's H5 Util bridge plugin (plain: no bridge methods).
package ctrip.android.view.h5.plugin;

public class H5UtilPlugin extends H5Plugin {
    public static final String TAG = "Util_a";
}
