/*
 * Lays out children in a single left-to-right row and shows only the leading children that fit the
 * available width. onMeasure measures children in order and stops at the first one whose width and
 * horizontal margins would overflow the spec size. It records how many children fit in
 * visibleCount, and onLayout then places exactly that many, so layout depends on the preceding
 * measure pass. Children after the first overflowing one are neither counted in the measured size
 * nor laid out.
 */
package ctrip.android.tour.vacationhome.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SingleLabelLayout extends LinearLayout {


    public SingleLabelLayout(Context context) {
        super(context);
    }

    public SingleLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthState = MeasureSpec.getMode(widthMeasureSpec);


        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightState = MeasureSpec.getMode(heightMeasureSpec);


        int count = getChildCount();
        int mWidth = 0;
        int mHeight = 0;

        visibleCount = 0;

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            LinearLayout.LayoutParams params = (LayoutParams) childView.getLayoutParams();

            // Each child is measured against the whole parent spec, not against the width still
            // left.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            mWidth += childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            // Example: width 300 and children of 120 each, margins included. The third brings the
            // total to 360, so visibleCount is 2. The child that does not fit is taken off mWidth.
            if (mWidth > widthSize) {
                mWidth -= childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                break;
            }
            // Height is the tallest fitting child with its vertical margins. With no fitting
            // child it stays 0 unless the mode is EXACTLY.
            mHeight = Math.max(mHeight, childView.getMeasuredHeight() + params.topMargin + params.bottomMargin);
            visibleCount++;
        }

        // An EXACTLY spec overrides the summed width; otherwise the result is the width of the
        // fitting children.
        if (widthState == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        }

        if (heightState == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Number of leading children that fit in the last measure pass; onLayout places only these.
     */
    private int visibleCount = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;

        for (int i = 0; i < visibleCount; i++) {
            View childView = getChildAt(i);
            LayoutParams params = (LayoutParams) childView.getLayoutParams();
            // Positions start at 0 plus the top margin, ignoring padding and the l and t
            // arguments; each child is offset by the widths and margins of the children before it.
            int childLeft = params.leftMargin + left;
            int childTop = params.topMargin;
            int childRight = childLeft + childView.getMeasuredWidth();
            int childBottom = childTop + childView.getMeasuredHeight();

            childView.layout(childLeft, childTop, childRight, childBottom);
            left += params.leftMargin + childView.getMeasuredWidth() + params.rightMargin;
        }

    }
}
