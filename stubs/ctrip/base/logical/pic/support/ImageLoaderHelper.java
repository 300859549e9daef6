// Stand-in for the host app's older image loading helper (plain: records the URL on the view; no download).
package ctrip.base.logical.pic.support;

import android.util.Log;
import android.widget.ImageView;

public class ImageLoaderHelper {
    public static void displaySmallImage(ImageView imageView, String url) {
        if (imageView != null) {
            imageView.setContentDescription(url);
        }
        Log.d("ImageLoaderHelper", "display " + url);
    }
}
