// Stand-in for the host app's H5 User bridge plugin (plain: no bridge methods).
package ctrip.android.view.h5.plugin;

public class H5UserPlugin extends H5Plugin {
    public static final String TAG = "User_a";
}
