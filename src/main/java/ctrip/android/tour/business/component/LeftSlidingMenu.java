/*
 * Horizontal scroller for a single LinearLayout child whose first two children are a menu panel
 * and a content panel. Until the first changed layout, measuring sizes the menu to screen width
 * minus 20dp and the content to 80dp. When the finger lifts, it snaps either to scroll 0 or to
 * screen width minus 80dp, depending on whether the scroll is past half of 80dp.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ctrip.android.tour.util.CommonUtil;

public class LeftSlidingMenu extends HorizontalScrollView {

	private int menuWidth = 0;
	private int screenWidth;
	private int snapThreshold;
	private boolean initialized;
	private Context context;
	
	public LeftSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);	
		this.context = context;
		menuWidth = CommonUtil.dp2px(context, 80);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		setVerticalScrollBarEnabled(false);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring can run several times before layout, so the panel widths are set on each pass
		// until onLayout marks the view initialized.
		if (!initialized) {
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
			
			snapThreshold = menuWidth / 2;
			
			int marginLeft = CommonUtil.dp2px(context, 20);
			menu.getLayoutParams().width = screenWidth - marginLeft;
			content.getLayoutParams().width = menuWidth;
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			this.scrollTo(0, 0);		
			initialized = true;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// For example, if 80dp is 240px the threshold is 120px: a scrollX of 130 snaps to
			// screenWidth - 240, and a scrollX of 100 snaps back to 0.
			if (getScrollX() > snapThreshold) {
				smoothScrollTo(screenWidth - menuWidth, 0);
	        } else {
	        	smoothScrollTo(0, 0);
	        }
			// ACTION_UP is not passed to HorizontalScrollView, so its own fling on release never
			// runs, and only the snap above decides where the view settles.
			consumed = true;
			break;		
		default:
			consumed = super.onTouchEvent(ev);
			break;
		}
		return consumed;
		
	}
	
}
