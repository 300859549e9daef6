// Stand-in for the host app's ImageLoaderHelper: goes through CtripImageLoader (which loads
// nothing and records the URL).
package ctrip.business.pic.support;

import android.widget.ImageView;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;

public class ImageLoaderHelper {
    public static void displayImage(String url, int defaultResId, ImageView imageView) {
        CtripImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId).showImageOnFail(defaultResId).showImageForEmptyUri(defaultResId).build());
    }

    public static void displaySmallImage(ImageView imageView, String url) {
        CtripImageLoader.getInstance().displayImage(url, imageView, null);
    }
}
