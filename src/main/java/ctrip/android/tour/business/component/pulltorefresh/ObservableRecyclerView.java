/*
 * Adds no behaviour to RecyclerView. Its three constructors pass straight through, so it can be
 * built in code or inflated from XML, with or without a default style.
 */
package ctrip.android.tour.business.component.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that PullToRefreshRecyclerView wraps.
 */
public class ObservableRecyclerView extends RecyclerView {

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
