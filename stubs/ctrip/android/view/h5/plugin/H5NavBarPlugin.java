// Stand-in for the host app's H5 navigation bar plugin (only its menu item model is used).
package ctrip.android.view.h5.plugin;

import java.io.Serializable;

public class H5NavBarPlugin extends H5Plugin {
    public static final String TAG = "NavBar_a";

    public static class NavBarItem implements Serializable {
        public String tagName;
        public String title;
        public int imageResId;
    }
}
