/*
 * Lays out child views in one horizontal row and keeps only the leading run of children that fits
 * the available width. onMeasure measures children in order, adds each one's width plus its
 * horizontal margins, and stops at the first child that would overflow. It stores how many
 * children fit in visibleChildCount, and onLayout reads that count, so layout depends on the
 * preceding measure pass. Children after the first overflowing one are never passed to layout,
 * even if a later, narrower child would have fit.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** 单行标签布局 **/
public class SingleLabelLayout extends LinearLayout {

    /**
     * Number of leading children that fit in the row. onMeasure rewrites it on each pass and
     * onLayout reads it to decide how many children to place.
     */
    private int visibleChildCount = 0;

    public SingleLabelLayout(Context context) {
        super(context);
    }

    public SingleLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 此方法是通过调用子元素的measure方法，测量完所有子元素的建议宽高后，再测量自身的宽高。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();
        visibleChildCount = 0;

        //此处widthUsed是需要显示的子元素的右边框的值
        int widthUsed = 0;

        int height = 0;

        for (int i = 0; i < childCount; i++) {
            View selfView = getChildAt(i);
            LayoutParams selfLayoutParams = (LayoutParams) selfView.getLayoutParams();
            // Every child is measured against this layout's own specs, so a child's measured size
            // can be its full requested width before the row check drops it.
            measureChild(selfView, widthMeasureSpec, heightMeasureSpec);
            int selfWidth = selfView.getMeasuredWidth() + selfLayoutParams.leftMargin;
            widthUsed += selfWidth + selfLayoutParams.rightMargin;
            if (widthUsed > parentWidth) {
                //如果当前子元素和之前显示的子元素的总宽度超过了父布局的宽度，就退出循环，不显示子元素了
                widthUsed -= selfWidth + selfLayoutParams.rightMargin;
                // Stopping at the first overflow means the visible children are always a prefix of
                // the child list.
                break;
            }
            // Height comes from the tallest fitting child including its vertical margins, and stays 0
            // when no child fits.
            height = Math.max(height, selfView.getMeasuredHeight() + selfLayoutParams.topMargin + selfLayoutParams.bottomMargin);//有子元素可显示时，取子元素的最大高度作为当前布局的高度
            visibleChildCount += 1;
        }

        int measureWidth; // 布局的最终宽度值
        int measureHeight;
        if (widthSpecMode == MeasureSpec.EXACTLY) {//宽度是精确模式的期望值
            measureWidth = parentWidth;
        } else {
            // When the width is not exact, the layout wraps to the right edge of the last fitting
            // child, including that child's right margin.
            measureWidth = widthUsed;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measureHeight = parentHeight;
        } else {
            measureHeight = height;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * 此方法是根据已经测量的结果，将所有子元素都都摆放在相应位置上，也就是给子元素指定在布局中的左上右下值
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;

        // Looping only to visibleChildCount skips the overflowed children, so they receive no
        // position in this pass.
        for (int i = 0; i < visibleChildCount; i++) {
            View selfView = getChildAt(i);
            LayoutParams selfLayoutParams = (LayoutParams) selfView.getLayoutParams();
            int childLeft = left + selfLayoutParams.leftMargin;
            // Each child is top-aligned at its own top margin. The l/t/r/b bounds and any gravity
            // are not used.
            int childTop = selfLayoutParams.topMargin;
            int childRight = childLeft + selfView.getMeasuredWidth();
            int childBottom = childTop + selfView.getMeasuredHeight();

            selfView.layout(childLeft, childTop, childRight, childBottom);
            // The next child starts after this child's right margin, which mirrors the width sum
            // made in onMeasure.
            left = childRight + selfLayoutParams.rightMargin;
        }
    }

}
