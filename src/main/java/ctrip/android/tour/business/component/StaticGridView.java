/*
 * A GridView that measures tall enough to show every row, so it does not scroll itself inside a
 * scrolling parent.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

// 高度不可滚动的gridView
public class StaticGridView extends GridView {
    public StaticGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2 still fits the spec's 30-bit size field. It
        // lets GridView sum every row's height instead of stopping at the parent's space.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
