/*
 * Text switcher that shows one line of text and moves between its two child text views with a
 * vertical slide. The factory builds each child, and the two slide animations are created once and
 * installed at construction. next reinstalls them if other animations were set in the meantime.
 * Each animation reads the switcher's own size when it starts and moves the content by a full
 * height.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import ctrip.android.tour.R;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    //TextSwitcher 是包含两个 TextView 的容器，职责：在多个 View 之间提供切换动画。
    private VerticalScrollAnimation inAnimation;
    private VerticalScrollAnimation outAnimation;
    private Context context;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initViews();
    }

    private void initViews() {
        setFactory(this);

        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);

        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    /**
     * Both animations run for 1200 ms on an accelerating curve and do not keep their end state.
     * The first flag picks the entering or the leaving slide.
     */
    private VerticalScrollAnimation createAnimation(boolean fadeIn, boolean up) {
        VerticalScrollAnimation animation = new VerticalScrollAnimation(fadeIn, up);
        animation.setDuration(1200);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public View makeView() {
        //设置title view的属性
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END); // 省略号
        textView.setTextColor(context.getResources().getColor(R.color.tour_color_333333));
        textView.setSingleLine(true);
        return textView;


    }

    /**
     * Only restores the two slide animations when different ones are installed; it changes no text
     * itself.
     */
    public void next() {
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }

        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    class VerticalScrollAnimation extends Animation {
        private final boolean isEntering; // 是否是进入的动画
        private final boolean isUpward;
        private float viewHeight;
        private float viewWidth;
        private Camera camera;

        public VerticalScrollAnimation(boolean isEntering, boolean isUpward) {
            this.isEntering = isEntering;
            this.isUpward = isUpward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            camera = new Camera();

            // Read when the animation is initialized, so the slide distance follows the switcher's
            // current height rather than the child's.
            viewHeight = AutoVerticalScrollTextView.this.getHeight();
            viewWidth = AutoVerticalScrollTextView.this.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float centerX = viewWidth;
            float centerY = viewHeight;
            Camera camera = this.camera;

            // Upward gives +1 and downward gives -1, which sets the sign of the offset.
            final int derection = isUpward ? 1 : -1;
            final Matrix matrix = t.getMatrix();

            camera.save();
            if (isEntering) {
                // Entering slides from a full height away to rest: with height 40 and direction 1
                // the offset is -40 at time 0, -20 at 0.5 and 0 at 1.
                camera.translate(0, derection * viewHeight * (interpolatedTime - 1.0f), 0);
            } else {
                // Leaving starts at rest and ends a full height away in the direction's sign:
                // height 40 gives 0, then 20, then 40.
                camera.translate(0, derection * viewHeight * interpolatedTime, 0);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Pivots the camera transform around the point given by the full width and height.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

        }
    }
}
