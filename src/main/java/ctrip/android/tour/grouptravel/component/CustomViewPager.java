/*
 * ViewPager whose height follows one child. onMeasure measures the child at index curPosition with
 * unlimited height, then passes that height as an exact spec to the base measure. setCurPosition
 * and resetCurPosition do not request a layout, so a new height applies only on the next measure
 * pass.
 */
package ctrip.android.tour.grouptravel.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {

    private int curPosition = 0;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetCurPosition() {
        curPosition = 0;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int h = 0;
        // If curPosition is not below the child count, h stays 0 and the pager is measured at zero
        // height. This happens, for example, before any pages are added.
        for (int i = 0; i < getChildCount(); i++) {
            if (curPosition == i) {
                View child = getChildAt(i);
                // UNSPECIFIED lets the child report its full content height instead of being
                // limited by the pager's height.
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                h = child.getMeasuredHeight();
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }
}
