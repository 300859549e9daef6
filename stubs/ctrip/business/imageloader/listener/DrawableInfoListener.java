// Stand-in for the host app's drawable load listener that also gets the image size.
package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.imageloader.view.CtripImageInfo;

public abstract class DrawableInfoListener implements DrawableLoadListener {
    @Override
    public void onLoadingStarted(String url, ImageView imageView) {
    }

    @Override
    public void onLoadingFailed(String url, ImageView imageView, Throwable throwable) {
    }

    @Override
    public void onLoadingComplete(String url, ImageView imageView, Drawable drawable) {
    }

    public void onLoadingComplete(String url, ImageView imageView, Drawable drawable, CtripImageInfo imageInfo) {
    }
}
