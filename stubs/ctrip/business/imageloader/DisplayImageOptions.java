// Stand-in for the host app's image display options and their Builder.
package ctrip.business.imageloader;

import android.graphics.drawable.Drawable;

public class DisplayImageOptions {
    private final int imageResOnLoading;
    private final Drawable imageOnLoading;
    private final int imageResOnFail;
    private final int imageResForEmptyUri;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final boolean tapToRetry;
    private final RoundParams roundParams;

    private DisplayImageOptions(Builder b) {
        imageResOnLoading = b.imageResOnLoading;
        imageOnLoading = b.imageOnLoading;
        imageResOnFail = b.imageResOnFail;
        imageResForEmptyUri = b.imageResForEmptyUri;
        cacheInMemory = b.cacheInMemory;
        cacheOnDisk = b.cacheOnDisk;
        tapToRetry = b.tapToRetry;
        roundParams = b.roundParams;
    }

    public static DisplayImageOptions createSimple() {
        return new Builder().setRoundParams(new RoundParams(0f, 0f, 0)).build();
    }

    public RoundParams getRoundParams() {
        return roundParams;
    }

    public static class Builder {
        private int imageResOnLoading;
        private Drawable imageOnLoading;
        private int imageResOnFail;
        private int imageResForEmptyUri;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean tapToRetry = true;
        private RoundParams roundParams;

        public Builder showImageOnLoading(int resId) {
            imageResOnLoading = resId;
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            imageOnLoading = drawable;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageResOnFail = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageResForEmptyUri = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public Builder setTapToRetryEnabled(boolean enabled) {
            tapToRetry = enabled;
            return this;
        }

        public Builder setRoundParams(RoundParams params) {
            roundParams = params;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
