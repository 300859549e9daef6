/*
 * Adds no behaviour to ObservableRecyclerView. Each of its three constructors passes its arguments
 * unchanged to the matching superclass constructor.
 */
package ctrip.android.tour.business.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingConflictObservableRecyclerView extends ObservableRecyclerView {

	public SlidingConflictObservableRecyclerView(Context context) {
		super(context);
	}

	public SlidingConflictObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlidingConflictObservableRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
