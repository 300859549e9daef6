/*
 * An ImageView that fires its click only when the finger is lifted, by setting its own touch
 * listener in each constructor. The listener calls onTapReleased on ACTION_UP and ignores down and
 * cancel events. It returns true for every event, so the view's normal touch handling never runs,
 * and an OnClickListener set on this view is reached only through performClick in onTapReleased.
 */
package ctrip.android.tour.business.component.adbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 手指抬起时触发点击的ImageView
 */
public class ClickableImageView extends ImageView {

    public View.OnTouchListener VIEW_TOUCH_DARK = new View.OnTouchListener() {
        /**
         * 滤镜效果, 亮度降低
         */
        public final float[] mBT = {
                1, 0, 0, 0, -50,
                0, 1, 0, 0, -50,
                0, 0, 1, 0, -50,
                0, 0, 0, 1, 0};

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                onTapReleased();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

            }

            return true;
        }
    };



    public ClickableImageView(Context context) {
        super(context);
        setOnTouchListener(VIEW_TOUCH_DARK);
    }

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(VIEW_TOUCH_DARK);
    }

    public ClickableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(VIEW_TOUCH_DARK);
    }

    /**
     * Sends the release into the standard click path, so whatever listener was set with
     * setOnClickListener runs, together with the view's usual click side effects.
     */
    private void onTapReleased() {
        performClick();
    }

}
