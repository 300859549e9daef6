package ctrip.android.tour.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for picked and downloaded photos.
 */
public class FileUtil {
    /**
     * Scales to fit inside width x height, keeping the aspect ratio.
     */
    public static Bitmap bitmapScale(Bitmap bitmap, int width, int height) {
        return bitmapScale(bitmap, width, height, true);
    }

    /**
     * Scales to width x height; with keepRatio the result fits inside that box instead.
     * Returns null for a missing bitmap or an empty size.
     */
    public static Bitmap bitmapScale(Bitmap bitmap, int width, int height, boolean keepRatio) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        int targetWidth = width;
        int targetHeight = height;
        if (keepRatio) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            targetWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
            targetHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        }
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }
}
