package ctrip.android.tour.search.util;

import android.view.View;

/**
 * Turns the arrow of a filter tab: expand points it down (180 degrees) while the tab's option list
 * is open, collapse turns it back.
 */
public class FilterAnimUtil {
    private static final long DURATION = 200L;
    private static FilterAnimUtil instance;

    private FilterAnimUtil() {
    }

    public static synchronized FilterAnimUtil getInstance() {
        if (instance == null) {
            instance = new FilterAnimUtil();
        }
        return instance;
    }

    public void expand(View arrow) {
        arrow.animate().rotation(180f).setDuration(DURATION).start();
    }

    public void collapse(View arrow) {
        arrow.animate().rotation(0f).setDuration(DURATION).start();
    }
}
