// Stand-in for the host app's image loader: loads nothing over the network and sets nothing on
// the view; each requested URL is recorded in `requestedUrls`. Listeners get no callback, as for a
// load that has not finished; nothing is cached.
package ctrip.business.imageloader;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;

public class CtripImageLoader {
    public static final List<String> requestedUrls = Collections.synchronizedList(new ArrayList<String>());
    private static final CtripImageLoader INSTANCE = new CtripImageLoader();

    public static CtripImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        requestedUrls.add(url);
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions options, DrawableLoadListener listener) {
        requestedUrls.add(url);
    }

    public void loadBitmap(String url, ImageLoadListener listener) {
        requestedUrls.add(url);
    }

    public void loadBitmap(String url, DisplayImageOptions options, ImageLoadListener listener) {
        requestedUrls.add(url);
    }

    public boolean isInDiskCache(String url) {
        return false;
    }

    public boolean isInMemoryCache(String url) {
        return false;
    }
}
