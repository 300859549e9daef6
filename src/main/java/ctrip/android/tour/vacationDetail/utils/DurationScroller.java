/*
 * A Scroller whose every scroll runs for the duration held here, 1500 ms until setDuration changes
 * it.
 */
package ctrip.android.tour.vacationDetail.utils;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that always uses its own configurable duration.
 */

public class DurationScroller extends Scroller {

    private int duration = 1500;

    public DurationScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration){
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
