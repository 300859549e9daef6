/*
 * RecyclerView that calls an optional OnDrawnListener after each dispatchDraw, so the listener
 * runs every time the children have been drawn.
 */
package ctrip.android.tour.aroundTravel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NestedRecyclerView extends RecyclerView {

    public interface OnDrawnListener {
        void onDrawn();
    }

    private OnDrawnListener listener;

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (listener != null) {
            listener.onDrawn();
        }
    }

    /**
     * Overloads rather than overrides RecyclerView's setOnScrollListener, since the parameter type
     * differs; null stops the callbacks.
     */
    public void setOnScrollListener(OnDrawnListener listener) {
        this.listener = listener;
    }
}
