// Stand-in for the host app's H5 File bridge plugin (plain: no bridge methods).
package ctrip.android.view.h5.plugin;

public class H5FilePlugin extends H5Plugin {
    public static final String TAG = "File_a";
}
