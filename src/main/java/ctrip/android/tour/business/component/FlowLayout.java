/*
 * Lays children out left to right and starts a new row whenever the next child plus its horizontal
 * margins would pass the available width. onMeasure runs this wrapping to report a size: the width
 * of the widest row and the sum of the row heights, unless a spec is EXACTLY, in which case that
 * size wins. onLayout repeats the same wrapping against the real width, stores each row's views
 * and height in the two list fields, and then positions the children row by row from the top-left
 * corner. Both passes cast child params to MarginLayoutParams, so children must carry that type,
 * which the generateLayoutParams overrides supply.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup
{
    /**
     * Rebuilt on every onLayout: one list per wrapped row, holding the views in child order.
     */
    private List<List<View>> rows = new ArrayList<List<View>>();// 各行
    /**
     * Height of each row, vertical margins included, at the same index as its views in rows.
     */
    private List<Integer> rowHeights = new ArrayList<Integer>();// 行高

    public FlowLayout(Context context)
    {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int measuredWidth = 0;
        int measuredHeight = 0;
        
        int childCount = getChildCount();
        // 一行的宽高
        int currentRowWidth = 0;
        int currentRowHeight = 0;
        for(int i = 0; i < childCount; i++) 
        {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The wrap check uses the margin-inclusive width. For example, with width 300 and
            // three children 120 wide: the first two fill 240, the third would reach 360 > 300, so
            // the row closes at 240 and the third child opens a new row at 120.
            if(currentRowWidth + childWidth > width) {  // 换行了
                measuredWidth = Math.max(measuredWidth, currentRowWidth);
                measuredHeight += currentRowHeight;
                currentRowWidth = childWidth;
                currentRowHeight = childHeight;
            } else {
                currentRowWidth += childWidth;
                currentRowHeight = Math.max(currentRowHeight, childHeight);
            }
            // The last row is never closed by a wrap, so it is added here. With no children the
            // loop body never runs, and both sizes stay 0 unless a spec is EXACTLY.
            if(i == childCount - 1) {
                measuredWidth = Math.max(measuredWidth, currentRowWidth);
                measuredHeight += currentRowHeight;
            }
        }
        // Only EXACTLY overrides the content size. An AT_MOST size is not applied, so the content
        // size is reported as computed.
        if(widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = width;
        }
        if(heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = height;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // onLayout can run many times, so rows from the previous pass are dropped before they are
        // rebuilt.
        rows.clear();
        rowHeights.clear();
        int width = getWidth();
        int rowWidth = 0;// 当前宽
        int rowHeight = 0;// 当前高
        List<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();

        // 遍历所有childView根据其宽和高，以及margin进行分行
        for (int i = 0; i < cCount; i++)
        {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            if (cWidth + rowWidth + lp.leftMargin + lp.rightMargin > width)
            {// 换行
                rowHeights.add(rowHeight);
                rows.add(lineViews);
                rowWidth = 0;
                // The new row begins with this child's margin-inclusive height, and the max below
                // keeps it until a taller child joins.
                rowHeight = cHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<View>();
            }

            rowWidth += cWidth + lp.leftMargin + lp.rightMargin;

            rowHeight = Math.max(rowHeight, cHeight + lp.topMargin
                    + lp.bottomMargin);

            lineViews.add(child);
        }

        // Closes the final row, so rows always has at least one entry, even with no children.
        rowHeights.add(rowHeight);
        rows.add(lineViews);
        // 定位childView的位置
        int cl = 0, ct = 0, cr = 0, cb = 0;
        int rowTop = 0;
        int countRow = rows.size();
        for (int i = 0; i < countRow; i++)
        {
            lineViews = rows.get(i);
            rowHeight = rowHeights.get(i);
            int lineWidth = 0;
            for (int j = 0; j < lineViews.size(); j++)
            {
                View child = lineViews.get(j);
                // GONE children still take part in the row split above, but here they get no
                // position and add no width to the row.
                if (child.getVisibility() == View.GONE)
                {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                // For example, a first child with leftMargin 8 and width 100 spans 8 to 108, and
                // the next child's margin box starts after its rightMargin.
                cl = lineWidth + lp.leftMargin;
                ct = rowTop + lp.topMargin;
                cr = cl + child.getMeasuredWidth();
                cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);
                lineWidth += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            // Each row's top is the sum of the heights of the rows above it. Margins are the only
            // spacing.
            rowTop += rowHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        // Children inflated from XML get MarginLayoutParams, so their layout_margin values are
        // read and the casts in measure and layout hold.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

}
