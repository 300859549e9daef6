/*
 * A RecyclerView that keeps its parent from intercepting horizontal gestures and reports a drag
 * distance when the finger lifts. dispatchTouchEvent blocks the parent on each down and releases
 * it when a move step is mostly vertical. onTouchEvent keeps the x of the first down and, on up,
 * passes the x distance from it to MoveRecycleViewImpl.onLeftMove once per gesture.
 */
package ctrip.android.tour.vacationhome.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlidingConflictRecyclerView extends RecyclerView {
//    作为一个子view，记录上一次触摸的位置
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    /**
     * X of the down that started the current gesture; kept until isDragging is cleared.
     */
    private float downX = 0;
    private boolean isDragging = false;

    private MoveRecycleViewImpl moveRecycleView;

    public SlidingConflictRecyclerView(Context context) {
        super(context);
    }

    public SlidingConflictRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingConflictRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 左滑监听的方法
     */
    public interface MoveRecycleViewImpl {
        /**
         * Called only on ACTION_UP here, with the final x distance; it is negative when the finger
         * moved left.
         */
        void onLeftMove(float distance);
    }

    //    设置该RecyclerView的左滑监听
    public void setMoveRecycleView(MoveRecycleViewImpl onSlideRightListen) {
        moveRecycleView = onSlideRightListen;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
//                首先让父view不要抢占事件
                getParent().requestDisallowInterceptTouchEvent(true);

                lastTouchX = 0;
                lastTouchY = 0;
                if (!isDragging) {
                    isDragging = true;
                    downX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
//                如果横向滑动的距离小于纵向的滑动距离，让父view滚动
                int offsetX = x - lastTouchX;
                int offsetY = y - lastTouchY;
                // Example: a step of 10 across and 14 down exceeds 13, so the parent may
                // intercept; a step with no x change keeps the parent blocked.
                if (Math.abs(offsetY) > Math.abs(offsetX) * 1.3f) {//这边控制更斜了
                    if (offsetX != 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }

        // Offsets are per event, so these hold the previous point for the next move.
        lastTouchX = x;
        lastTouchY = y;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is no CANCEL case here; dispatchTouchEvent clears isDragging on a cancelled gesture
        // so the next DOWN takes a fresh downX.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // dispatchTouchEvent has usually set isDragging for this same down, so this guard
                // keeps downX from being taken again.
                if (!isDragging) {
                    isDragging = true;
                    downX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isDragging) {
                    isDragging = false;
                    // Example: a down at 500 and an up at 320 pass -180.
                    float upX = event.getX() - downX;
                    if (moveRecycleView != null) {
                        moveRecycleView.onLeftMove(upX);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);

    }



}
