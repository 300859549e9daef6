// Stand-in for the host's async image loader DisplayImageOptions (UIL-style options + Builder).
package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;

public class DisplayImageOptions {
    public final int stubImage;
    public final int imageForEmptyUri;
    public final int imageOnFail;
    public final boolean cacheInMemory;
    public final boolean cacheOnDisc;
    public final Bitmap.Config bitmapConfig;

    private DisplayImageOptions(Builder b) {
        stubImage = b.stubImage;
        imageForEmptyUri = b.imageForEmptyUri;
        imageOnFail = b.imageOnFail;
        cacheInMemory = b.cacheInMemory;
        cacheOnDisc = b.cacheOnDisc;
        bitmapConfig = b.bitmapConfig;
    }

    public static class Builder {
        private int stubImage;
        private int imageForEmptyUri;
        private int imageOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisc;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public Builder showStubImage(int resId) {
            stubImage = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            cacheOnDisc = cache;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
