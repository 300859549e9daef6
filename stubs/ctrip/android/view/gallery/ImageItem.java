// Stand-in for the host app's gallery image entry.
package ctrip.android.view.gallery;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String largeUrl;
    public String smallUrl;
    public String name;
    public String description;
}
