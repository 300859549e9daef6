/*
 * ViewPager that will not start a page swipe when the touch begins within 45dp of its top edge.
 */
package ctrip.android.tour.search;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.tour.util.DensityUtil;

public class SearchViewPager extends ViewPager {
    public SearchViewPager(Context context) {
        super(context);
    }

    public SearchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager asks canScroll with checkV false about itself before intercepting a drag;
        // returning true makes it leave the gesture alone. On a 2x screen 45dp is 90px, so y=60
        // blocks paging and y=120 uses the normal check.
        if (!checkV && y < DensityUtil.dip2px(getContext(), 45f)) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
