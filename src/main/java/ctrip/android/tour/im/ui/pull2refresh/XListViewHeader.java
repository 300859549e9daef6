/*
 * Draws the header of a pull-to-refresh list: an inflated content block whose height a caller
 * sets, plus a small state machine that switches the arrow's animation and the hint text. The
 * content starts at zero height and is pinned to the bottom, so growing it reveals the header from
 * its lower edge. setState moves between the normal, ready and refreshing states.
 * setVisiableHeight and getVisiableHeight let a caller size and read the revealed part.
 */
package ctrip.android.tour.im.ui.pull2refresh;

import ctrip.android.tour.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XListViewHeader extends LinearLayout {
    private LinearLayout content;
    private ImageView arrowImage;
    private TextView hintText;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    private Animation refreshingAnimation;

    /**
     * Starts as normal. setState compares each request against this value to skip repeats, and
     * records the new state at the end.
     */
    private int state = STATE_NORMAL;

    private final int animationDuration = 180;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // A height of 0 keeps the header hidden until setVisiableHeight enlarges it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 0);
        content = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.ctrip_layout_pull_refresh_head, null);
        // The content must be added before the findViewById calls below, because those calls
        // search this view's children.
        addView(content, lp);
        // Bottom gravity anchors the content to the lower edge, so a partial height shows the
        // bottom of the header first.
        setGravity(Gravity.BOTTOM);

        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);

        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);

        refreshingAnimation = AnimationUtils.loadAnimation(
                context, R.anim.ctrip_pull_refresh_loading);
        refreshingAnimation.setInterpolator(new LinearInterpolator());
    }

    public void setState(int newState) {
        // Repeating the current state does nothing, so a running refresh animation is not
        // restarted.
        if (newState == this.state) {
            return;
        }

        // Refreshing starts the loading animation on the arrow. Any other state clears the arrow's
        // animation, which also stops a refresh animation left over from before.
        if (newState == STATE_REFRESHING) {
            this.arrowImage.setVisibility(View.VISIBLE);
            this.arrowImage.startAnimation(this.refreshingAnimation);
        } else {
            this.arrowImage.clearAnimation();
            this.arrowImage.setVisibility(View.VISIBLE);
        }

        switch (newState) {
            case STATE_NORMAL:
                if (this.state == STATE_READY) {
                }
                if (this.state == STATE_REFRESHING) {
                }
                this.hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    this.hintText.setText(R.string.xlistview_header_hint_normal);
                }
                break;
            case STATE_REFRESHING:
                this.hintText.setText(R.string.xlistview_header_hint_normal);
        }

        // The state is recorded last, so the switch above can compare the new state with the
        // previous one.
        this.state = newState;
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0, keeping the header hidden rather than handing layout
        // an invalid height.
        if (height < 0) {
            height = 0;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.content
                .getLayoutParams();
        // Setting the params requests a new layout. With bottom gravity, the visible part grows
        // upward.
        layoutParams.height = height;
        this.content.setLayoutParams(layoutParams);
    }

    public int getVisiableHeight() {
        // This is the height from the last layout pass, so right after setVisiableHeight it may
        // still report the old value until layout runs.
        return this.content.getHeight();
    }
}
