// Stand-in for the host app's H5 Pipe bridge plugin (plain: no bridge methods).
package ctrip.android.view.h5.plugin;

public class H5PipePlugin extends H5Plugin {
    public static final String TAG = "Pipe_a";
}
