// Stand-in for the host app's image gallery (plain: records what it was asked to show).
package ctrip.android.view.gallery;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GalleryHelper {
    /** Large URL of every image the gallery was asked to open, for tests. */
    public static final List<String> OPENED_IMAGES = new ArrayList<>();

    public static void zoomImageFromThumb(Context context, View thumbView, ArrayList<ImageItem> items, int index) {
        if (items != null && index >= 0 && index < items.size()) {
            OPENED_IMAGES.add(items.get(index).largeUrl);
            Log.i("GalleryHelper", "show image " + index + " of " + items.size() + ": " + items.get(index).largeUrl);
        }
    }
}
