/*
 * A LinearLayout whose content can be animated sideways. smoothScrollTo starts a 500 ms Scroller
 * animation; computeScroll, called while drawing, applies the Scroller's current x and requests
 * another frame until the animation ends.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Descriptions: 可以滚动的 indicator
 */
public class ScrollableIndicator extends LinearLayout {

    private Scroller scroller;

    public ScrollableIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void smoothScrollTo(int destX) {
        // The animation starts from the Scroller's last target, not from getScrollX. A call made
        // mid-animation, or after an outside scrollTo, first jumps to that target.
        int scrollX = scroller.getFinalX();
        int delta = destX - scrollX;
        scroller.startScroll(scrollX, 0, delta, 0, 500);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Keeps the frame loop running; once computeScrollOffset returns false, no further
            // frame is requested.
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
