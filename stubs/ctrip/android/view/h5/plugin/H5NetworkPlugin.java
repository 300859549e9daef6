// Stand-in for the host app's H5 Network bridge plugin (plain: no bridge methods).
package ctrip.android.view.h5.plugin;

public class H5NetworkPlugin extends H5Plugin {
    public static final String TAG = "Network_a";
}
