// Stand-in for the host app's H5 Locate bridge plugin (plain: no bridge methods).
package ctrip.android.view.h5.plugin;

public class H5LocatePlugin extends H5Plugin {
    public static final String TAG = "Locate_a";
}
