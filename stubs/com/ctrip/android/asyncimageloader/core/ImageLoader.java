// Stand-in for the host's async image loader (UIL-like). It loads no network images: it shows the
// options' stub (or empty-uri) drawable and records each requested URL in DISPLAYED.
package com.ctrip.android.asyncimageloader.core;

import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageLoader {
    public static final List<String> DISPLAYED = Collections.synchronizedList(new ArrayList<String>());

    private static final ImageLoader INSTANCE = new ImageLoader();
    private volatile boolean paused;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        DISPLAYED.add(uri);
        if (imageView == null || options == null) {
            return;
        }
        int res = TextUtils.isEmpty(uri) ? options.imageForEmptyUri : options.stubImage;
        if (res != 0) {
            imageView.setImageResource(res);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
