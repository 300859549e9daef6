/*
 * ListView that hides the soft keyboard on every touch event it receives, once an activity has
 * been set through setActivity.
 */
package ctrip.android.tour.business.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

public class MyDesListView extends ListView{

	private Activity activity;
	
	public MyDesListView(Context context) {
		super(context);
	}

	public MyDesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyDesListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every link of the chain is checked, because the window or its token may be missing when
		// the view is not attached. Without an activity, no keyboard is hidden.
		if(activity != null && activity.getWindow()!=null && 
				activity.getWindow().getDecorView() != null 
				&& activity.getWindow().getDecorView().getWindowToken() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
		// The list still handles scrolling and clicks as usual after the keyboard is hidden.
		return super.onTouchEvent(event);
	}

}
