/*
 * Provides a pull-to-refresh header that sits hidden above its container by a negative top margin
 * equal to its own height, and shows an arrow, status text or progress spinner depending on the
 * refresh state. Callers can move it with setTopMargin, read the current offset with getTopMargin
 * and the full height with getRealHeight, and drive the visuals through setState, which flips the
 * arrow between its down and up poses. The height, margin and animations are all prepared in
 * initView, which every constructor runs before any other method can be called.
 */
package ctrip.android.tour.im.ui.recyclerview;

import ctrip.android.tour.R;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.tour.util.CommonUtil;

@SuppressWarnings("unused")
public class RecyclerViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
    public final static int STATE_FINISH = 3;
    private View headerView;
    private ImageView arrowView;
    private TextView statusText;
    private ProgressBar progressBar;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    /**
     * Shared duration in milliseconds of both arrow rotations.
     */
    private final int rotateDuration = 180;
    /**
     * Last state applied by setState; it starts at STATE_NORMAL, so a first call with STATE_NORMAL
     * does nothing.
     */
    private int state = STATE_NORMAL;
    /**
     * Pixel height of the content area, fixed at 68 dp in initView; a top margin of 0 shows the
     * header fully and -realHeight hides it.
     */
    private int realHeight;

    //default 68
    public RecyclerViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        LinearLayout header = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.im_xlistview_header, null);
        addView(header);
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        
        headerView = header.findViewById(R.id.xlistview_header_content);
        LayoutParams headerViewLayoutParams = (LayoutParams) headerView.getLayoutParams();
        headerViewLayoutParams.height = CommonUtil.dp2px(context, 68.0f);
        realHeight = headerViewLayoutParams.height;
        // A negative margin of the full height pushes the content up out of view, e.g. 68 dp at
        // density 2 gives 136 px and a topMargin of -136, so the header starts collapsed.
        headerViewLayoutParams.topMargin = -(headerViewLayoutParams.height);
        headerView.setLayoutParams(headerViewLayoutParams);

        // Looked up from this view rather than from headerView, so the ids are found anywhere
        // inside the inflated layout.
        arrowView = (ImageView)findViewById(R.id.xlistview_header_arrow);
        statusText = (TextView) findViewById(R.id.xlistview_header_text);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        
        // Both rotations pivot on the arrow's centre; setFillAfter keeps the final angle, so after
        // rotateUpAnimation the arrow stays flipped until rotateDownAnimation or clearAnimation.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * Repeated states return early, so a drag that keeps reporting the same state does not restart
     * the arrow animation or reset the text.
     */
    public void setState(int newState) {
        if (newState == state) {
            return;
        }

        // Only REFRESHING swaps the arrow for the spinner; every other state, STATE_FINISH
        // included, restores the arrow and hides the spinner.
        if (newState == STATE_REFRESHING) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (newState) {
            case STATE_NORMAL:
                // Coming back from READY plays the reverse flip; coming back from REFRESHING just
                // drops any rotation so the arrow returns to its unrotated pose.
                if (state == STATE_READY) {
                    arrowView.startAnimation(rotateDownAnimation);
                }
                if (state == STATE_REFRESHING) {
                    arrowView.clearAnimation();
                }
                statusText.setText("下拉刷新");
                break;
            case STATE_READY:
                if (state != STATE_READY) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUpAnimation);
                    statusText.setText("松开刷新数据");
                }
                break;
            case STATE_REFRESHING:
                statusText.setText("正在加载...");
                break;
            // STATE_FINISH and unknown values leave the status text as it was, though the new
            // state is still recorded below.
            default:
        }
        state = newState;
    }

    /**
     * Sets the content's top margin in pixels: 0 shows it fully, -getRealHeight() hides it, and
     * positive values add space above it.
     */
    public void setTopMargin(int height) {
        Log.d("RecyclerViewHeader", "enter setTopMargin method; height = " + height);
        if (headerView != null) {
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            ((LayoutParams)layoutParams).topMargin = height;
            headerView.setLayoutParams(layoutParams);
        }
    }
    
    /**
     * Reads the current margin back, so a caller can tell how far the header is revealed before
     * choosing a new state or margin.
     */
    public int getTopMargin() {
    	ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
    	return ((LayoutParams)layoutParams).topMargin;
    }
    
    public int getRealHeight() {
    	return realHeight;
    }
}
