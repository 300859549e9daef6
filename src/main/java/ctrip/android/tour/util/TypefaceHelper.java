/*
 * Loads font files from the app assets and keeps each created Typeface in a static cache keyed by
 * asset path, so later calls reuse it.
 */
package ctrip.android.tour.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Hashtable;

public class TypefaceHelper {

    public static final String CTTOUR_FONT_KEY = "fonts/ct_font_tour.ttf";
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    @Nullable
    public static Typeface get(final Context c, final String assetPath) {
        // A failed load is not cached, so each later call for that path retries and returns null
        // again if it still fails.
        if (!typefaceCache.containsKey(assetPath)) {
            try {
                final Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
                typefaceCache.put(assetPath, t);
            } catch (final Exception e) {
                Log.e("TypefaceHelper",
                        "Could not get typeface '" + assetPath + "' because " + e.getMessage());
                return null;
            }
        }
        return typefaceCache.get(assetPath);
    }
}
