// Stand-in for the host app's drawable load listener.
package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface DrawableLoadListener {
    void onLoadingStarted(String url, ImageView imageView);

    void onLoadingFailed(String url, ImageView imageView, Throwable throwable);

    void onLoadingComplete(String url, ImageView imageView, Drawable drawable);
}
