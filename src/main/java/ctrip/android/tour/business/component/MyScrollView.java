/*
 * ScrollView that reports when scrolling has settled. startScrollerTask records scrollY, and every
 * 100 ms the task compares the current value with the last one, calling the listener once two
 * consecutive values match.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private OnScrollStoppedListener scrollStoppedListener;
	private Runnable scrollerTask;
	private int checkDelay = 100;
	private int lastScrollY;

	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollerTask = new Runnable() {
			@Override
			public void run() {
				int postScrollY = getScrollY();
				// For example, readings of 300 then 340 schedule another check, and 340 then 340
				// fires the listener and stops the chain.
				if (lastScrollY - postScrollY == 0) {
					if (scrollStoppedListener != null) {
						scrollStoppedListener.onScrollStopped();
					}
				} else {
					lastScrollY = getScrollY();
					postDelayed(scrollerTask, checkDelay);
				}
			}
		};
	}

	public void setOnScrollStoppedListener(
			MyScrollView.OnScrollStoppedListener listener) {
		scrollStoppedListener = listener;
	}

	/**
	 * Each call posts another check chain, so the listener runs once per call after the scroll
	 * stops.
	 */
	public void startScrollerTask() {
		lastScrollY = getScrollY();
		postDelayed(scrollerTask, checkDelay);
	}

	public static interface OnScrollStoppedListener {
		public void onScrollStopped();
	}
}
