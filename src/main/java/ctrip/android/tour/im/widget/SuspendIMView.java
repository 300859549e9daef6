/*
 * Builds the floating icon through the superclass with a fixed drawable and attaches a touch
 * listener. While the finger drags, the listener moves the icon by changing its margins through
 * setImageMargin. A drag consumes the move and release, so a press without movement still reaches
 * the icon's click handling. setCanMove turns dragging off, and setImageBounds resizes the icon.
 */
package ctrip.android.tour.im.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.tour.R;

/**
 * Floating chat button shown above a page's content; a tap opens the chat (OnOpenListener),
 * and when it can move it is dragged with the finger.
 */
public class SuspendIMView extends CtripFloatDebugView {

    private boolean canMove = true;

    public SuspendIMView(Activity activity) {
        super(activity, R.drawable.tour_suspend_im_icon);
        imageView.setOnTouchListener(new OnTouchListener() {
            private float lastX;
            private float lastY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!canMove) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        moved = false;
                        // Returning false leaves the press to the view's own touch handling, which
                        // a click needs.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                        // Each new margin is its current value plus the raw finger movement since
                        // the last event; a drag from y 300 to y 312 turns a top margin of 50 into
                        // 62.
                        setImageMargin(lp.topMargin + (int) (event.getRawY() - lastY), lp.leftMargin + (int) (event.getRawX() - lastX));
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        moved = true;
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Consumes the release only after a drag, so a plain tap is not swallowed.
                        return moved;
                    default:
                        return false;
                }
            }
        });
    }

    public void setImageBounds(int width, int height) {
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }
}
