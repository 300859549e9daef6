/*
 * Grid that never scrolls: dispatchTouchEvent swallows every move event, while down and up events
 * still reach it, so item taps keep working.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 自定义GridView
 */

public class DesGridView extends GridView {

    public DesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE)
            return true;// 禁止GridView滑动
        return super.dispatchTouchEvent(ev);
    }
}
