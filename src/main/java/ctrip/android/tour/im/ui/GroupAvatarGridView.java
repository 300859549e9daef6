/*
 * A `GridView` that always measures tall enough to show every row and ignores drag gestures, so it
 * never scrolls by itself and its parent handles scrolling.
 */
package ctrip.android.tour.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GroupAvatarGridView extends GridView {
	
	public GroupAvatarGridView(Context context) {
	    super(context);
	}
	
	public GroupAvatarGridView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public GroupAvatarGridView(Context context, AttributeSet attrs,
	        int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    
	    // `Integer.MAX_VALUE >> 2` stays within the size bits of a `MeasureSpec`. With `AT_MOST`,
	    // the grid takes the full height of all its rows instead of a scrolling viewport.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	            MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	
	    // Consuming move events stops scrolling, while down and up events still pass through, so
	    // item taps keep working.
	    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
	        return true;// 禁止GridView滑动
	    }
	    return super.dispatchTouchEvent(ev);
	}

}
