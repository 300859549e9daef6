// Stand-in for the host app's base of the H5 JavaScript bridge plugins: keeps the page fragment and
// WebView it is attached to (H5WebView.addPluginAttachedView).
package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;

public class H5Plugin {
    public H5Fragment h5Fragment;
    public H5WebView mWebView;
}
