/*
 * Reports horizontal scrolling to two optional listeners. Each computeScroll pass calls
 * OnChangeStatelistener.onScrollerComplete, while onScrollChanged forwards positions to
 * OnChangelistener only when the public flag is set. The flag is cleared on each ACTION_DOWN in
 * dispatchTouchEvent and set when an ACTION_MOVE reaches onTouchEvent. Changes are therefore
 * forwarded only after the current gesture has moved this view, and they keep being forwarded
 * after the finger lifts until the next down.
 */
package ctrip.android.tour.vacationhome.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class IHorizontalScrollView extends HorizontalScrollView {


    public IHorizontalScrollView(Context context) {
        super(context);
        setContext(context);
    }

    public IHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public IHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private OnChangeStatelistener scrollStateListener;

    private OnChangelistener scrollChangeListener;

    private Context context;

    public void setOnChangeStatelistener(OnChangeStatelistener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public void setOnChangelistener(OnChangelistener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public interface OnChangeStatelistener {
        public void onScrollerComplete();
    }


    public interface OnChangelistener {
        public void onScrollerChange(int scrollX, int scrollY, int oldX, int oldY);
    }

    @Override
    public void computeScroll() {
        // The callback fires on every computeScroll pass, not only once a scroll has finished.
        super.computeScroll();

        if (scrollStateListener != null) {
            scrollStateListener.onScrollerComplete();
        }
    }

    /**
     * Public, so callers can also set or clear it; it is not reset on ACTION_UP.
     */
    public boolean flag = false;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);


        if (scrollChangeListener != null && flag) {
            scrollChangeListener.onScrollerChange(l,t,oldl,oldt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reset in dispatchTouchEvent, which sees the down even when a child goes on to handle it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            flag = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            flag = true;
        }
        return super.onTouchEvent(event);
    }
}
