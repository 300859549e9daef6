/*
 * FrameLayout that caps its height at heightRatio (0.6 by default) of the default display's
 * height, or at a smaller explicit maxHeight from the TourMaxHeightView attributes. The
 * constructors read the attributes before they compute the cap, so both inputs are known.
 * onMeasure rewrites the height spec to respect the cap and then lets FrameLayout measure the
 * children.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import ctrip.android.tour.R;

public class MaxHeightView extends FrameLayout{
	
	private float maxHeight = 0;
	private float heightRatio = 0.6f;
	
	public MaxHeightView(Context context) {
		super(context);
		applyMaxHeight();
	}
	
	public MaxHeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		applyMaxHeight();
	}
	
	public MaxHeightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		applyMaxHeight();
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray vals = context.obtainStyledAttributes(attrs, R.styleable.TourMaxHeightView);
		int count = vals.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = vals.getIndex(i);
			switch (attr) {
			// Index 0 of the styleable is read as the ratio and index 1 as the max dimension, so
			// this order must match the attribute order in R.styleable.TourMaxHeightView.
			case 0: {
				heightRatio = vals.getFloat(attr, 0.6f);
				break;
			}
			case 1: {
				maxHeight = vals.getDimension(attr, 0);
				break;
			}
			}
		}
		vals.recycle();
	}
	
	/**
	 * For example, on a 2000px-tall display with ratio 0.6 the limit is 1200: an unset max (0)
	 * becomes 1200, an explicit 900 stays 900, and an explicit 1500 becomes 1200.
	 */
	private void applyMaxHeight() {
		if (maxHeight <= 0) {
			maxHeight = heightRatio * getScreenHeight(getContext());
		} else {
			maxHeight = Math.min(maxHeight, heightRatio * getScreenHeight(getContext()));
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredMode = MeasureSpec.getMode(heightMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// In every mode a size above the cap is cut down to it. An unspecified height becomes an
		// at-most limit of the cap, and the other modes are passed on unchanged.
		if (measuredMode == MeasureSpec.EXACTLY && measuredHeight > maxHeight) {
			measuredHeight = (int)maxHeight;
		}
		
		if (measuredMode == MeasureSpec.UNSPECIFIED) {
			measuredHeight = (int)maxHeight;
			measuredMode = MeasureSpec.AT_MOST;
		}
		// AT_MOST sizes above the cap are lowered at this point. The EXACTLY case was handled
		// above, and the UNSPECIFIED case has already turned into AT_MOST with the cap.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				measuredMode == MeasureSpec.AT_MOST && measuredHeight > maxHeight ? (int)maxHeight : measuredHeight,
						measuredMode));
	}
	
	private int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}
	
}
