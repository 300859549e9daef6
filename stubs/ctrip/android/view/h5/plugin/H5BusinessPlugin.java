// Stand-in for the host app's H5 Business bridge plugin (plain: no bridge methods).
package ctrip.android.view.h5.plugin;

public class H5BusinessPlugin extends H5Plugin {
    public static final String TAG = "Business_a";
}
