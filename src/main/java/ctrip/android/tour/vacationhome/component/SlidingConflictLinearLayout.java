/*
 * Lets each ACTION_DOWN pass to its children and intercepts every later event of the gesture. A
 * child that took the down then receives a cancel and this layout handles the rest, unless a child
 * has called requestDisallowInterceptTouchEvent.
 */
package ctrip.android.tour.vacationhome.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlidingConflictLinearLayout extends LinearLayout {


    public SlidingConflictLinearLayout(Context context) {
        super(context);
    }

    public SlidingConflictLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingConflictLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            return true;
        }
    }
}
