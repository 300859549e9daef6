/*
 * Vertical index bar showing three fixed Chinese labels followed by A to Z. onDraw splits the
 * height into equal slots and draws each label horizontally centered, with its baseline at the
 * bottom of its slot. dispatchTouchEvent maps the touch Y to a slot index and, on down or move,
 * passes that label to the listener whenever the index changes. Lifting or cancelling clears the
 * selection and the translucent backdrop. Every event is consumed here.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MyLetterListView extends View{
	
	OnTouchingLetterChangedListener listener;
	/**
	 * getLetterList returns this list object itself, so any change to it alters both the drawing
	 * and the touch-to-index mapping.
	 */
	private ArrayList<String> letterArrayLst = new ArrayList<String>();
	/**
	 * -1 means nothing is selected. The touch handler compares it with the new index so that the
	 * listener fires only on a change.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();
	/**
	 * True from down until up or cancel, and while true onDraw paints the translucent backdrop.
	 */
	boolean touching = false;
	
	public MyLetterListView(Context context) {
		super(context);
		initLetters();
	}
	
	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLetters();
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLetters();
	}
	
	public ArrayList<String> getLetterList() {
		return letterArrayLst;
	}
	
	private void initLetters() {
		letterArrayLst.add("当前");
		letterArrayLst.add("历史");
		letterArrayLst.add("热门");
		letterArrayLst.add("A");
		letterArrayLst.add("B");
		letterArrayLst.add("C"); 
		letterArrayLst.add("D"); 
		letterArrayLst.add("E"); 
		letterArrayLst.add("F"); 
		letterArrayLst.add("G");
		letterArrayLst.add("H"); 
		letterArrayLst.add("I"); 
		letterArrayLst.add("J"); 
		letterArrayLst.add("K"); 
		letterArrayLst.add("L");
		letterArrayLst.add("M"); 
		letterArrayLst.add("N"); 
		letterArrayLst.add("O"); 
		letterArrayLst.add("P"); 
		letterArrayLst.add("Q");
		letterArrayLst.add("R"); 
		letterArrayLst.add("S"); 
		letterArrayLst.add("T"); 
		letterArrayLst.add("U"); 
		letterArrayLst.add("V");
		letterArrayLst.add("W"); 
		letterArrayLst.add("X"); 
		letterArrayLst.add("Y"); 
		letterArrayLst.add("Z"); 
	}

	//	改写的onDraw(Canvas canvas)方法，画字符列的字符	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		// Integer division: height 580 with 29 labels gives 20px per slot, so label i sits at
		// baseline 20*(i+1). Any remainder pixels are left empty at the bottom.
		int avgHeight = viewHeight / letterArrayLst.size();
		for (int i = 0; i < letterArrayLst.size(); i++) {
			paint.setColor(Color.parseColor("#009FDE"));
			paint.setTextSize(29);
			paint.setAntiAlias(true);
			float startPos = viewWidth / 2 - (paint.measureText(letterArrayLst.get(i)) / 2);
			canvas.drawText(letterArrayLst.get(i), startPos, avgHeight * i + avgHeight, paint);	
			// Clears the paint after each label, which is why its color, size and anti-aliasing
			// are set again on each pass.
			paint.reset();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldPosi = selectedIndex;
		final OnTouchingLetterChangedListener listener = this.listener;
		// For example, with height 580, y=45 gives 45/580*29 = 2.25, so index 2, the third label.
		// The cast truncates toward zero, so y just above the top maps to 0, while larger misses
		// fall out of range and are rejected below.
		int index = (int) (y / getHeight() * letterArrayLst.size());
		switch (action) {
		case MotionEvent.ACTION_DOWN: 
			touching = true;
			// The index is updated only when a listener is set, so with no listener the selection
			// stays -1.
			if (oldPosi != index && listener != null) {
				if (index >= 0 && index < letterArrayLst.size()) {
					listener.onTouchingLetterChanged(letterArrayLst.get(index));
					selectedIndex = index;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldPosi != index && listener != null) {
				if (index >= 0 && index < letterArrayLst.size()) {
					listener.onTouchingLetterChanged(letterArrayLst.get(index));
					selectedIndex = index;
					invalidate(); //重绘
				}
			}
			break;
		case MotionEvent.ACTION_UP: 
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			selectedIndex = -1;
			invalidate();
			break;
		}
		// Returning true keeps the whole gesture on this view. The event never goes through
		// super.dispatchTouchEvent, so onTouchEvent is not called from this path.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
