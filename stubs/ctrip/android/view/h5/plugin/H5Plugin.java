// Stand-in for the host app's base of the H5 JavaScript bridge plugins.
package ctrip.android.view.h5.plugin;

public class H5Plugin {
}
