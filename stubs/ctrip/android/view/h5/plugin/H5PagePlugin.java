// Stand-in for the host app's H5 Page bridge plugin (plain: no bridge methods).
package ctrip.android.view.h5.plugin;

public class H5PagePlugin extends H5Plugin {
    public static final String TAG = "Page_a";
}
