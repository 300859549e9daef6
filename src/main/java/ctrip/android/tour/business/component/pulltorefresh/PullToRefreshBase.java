/*
 * Subclasses supply the wrapped view through createRefreshableView and report through
 * isReadyForPullDown and isReadyForPullUp whether it sits at its top or end. onInterceptTouchEvent
 * watches a gesture until it passes the touch slop in an allowed direction, then claims it;
 * onTouchEvent then moves the view and, on release, starts a refresh or resets. While refreshing,
 * touches pass through, and a completion call must clear that state and move the view back.
 */
package ctrip.android.tour.business.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical container around a refreshable view T. Dragging down while T is at its top (or up
 * while T is at its end, when loading is on) moves T by half the drag; letting go past the
 * threshold calls the OnRefreshListener, otherwise T springs back. The title is hidden while a
 * pull is under way.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface TitleHideListener {
        void hideTitle();

        void showeTitle();
    }

    private final T refreshableView;
    private final int touchSlop;
    /**
     * This is 60 dp in pixels. At density 3 it is 180 px, so because of the halving in
     * onTouchEvent, the finger must travel 360 px.
     */
    private final float threshold;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean refreshing;
    private boolean pulling;
    private float lastY;
    /**
     * The view's accumulated translation in the current pull: positive when pulled down, negative
     * when pulled up.
     */
    private float offset;
    private OnRefreshListener<T> refreshListener;
    private TitleHideListener titleHideListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
        // This is called from the base constructor, before the subclass's field initializers run,
        // so an implementation must not rely on its own instance fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setTitleHideListener(TitleHideListener listener) {
        titleHideListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Both completion methods clear refreshing and reset, so either one ends a refresh of either
     * kind.
     */
    public void onPullDownRefreshComplete() {
        refreshing = false;
        reset();
    }

    public void onPullUpRefreshComplete() {
        refreshing = false;
        reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh the children keep every touch, and no new pull can start.
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down restarts the gesture, so a pull from an earlier gesture never carries
                // over.
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the down point until a pull starts. For example, with a slop
                // of 24 px, a 30 px move down with the view at its top starts one. lastY is then
                // reset, so the slop distance does not move the view.
                float dy = ev.getY() - lastY;
                if ((dy > touchSlop && pullRefreshEnabled && isReadyForPullDown())
                        || (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp())) {
                    lastY = ev.getY();
                    startPull();
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture is taken from the child, which gets a
        // cancel, and later events go to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The view moves half the finger travel: a 100 px drag moves it 50 px.
                offset += (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                refreshableView.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Only the final offset counts, so a pull that started downward but ends at or
                // beyond -threshold triggers pull-up when loading is enabled. For example, with a
                // threshold of 180, an offset of 200 refreshes and -50 springs back.
                if (offset >= threshold && pullRefreshEnabled) {
                    refreshing = true;
                    // Without a listener, refreshing stays true until a completion method is
                    // called, so interception stays off. The view keeps its translation
                    // throughout.
                    if (refreshListener != null) {
                        refreshListener.onPullDownToRefresh(this);
                    }
                } else if (offset <= -threshold && pullLoadEnabled) {
                    refreshing = true;
                    if (refreshListener != null) {
                        refreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    reset();
                }
                return true;
            default:
                // Every other action during a pull is consumed.
                return true;
        }
    }

    private void startPull() {
        pulling = true;
        // The offset starts at zero for each new pull.
        offset = 0;
        if (titleHideListener != null) {
            // The title comes back only through reset, which runs on spring-back or on completion.
            titleHideListener.hideTitle();
        }
    }

    private void reset() {
        offset = 0;
        refreshableView.setTranslationY(0);
        if (titleHideListener != null) {
            titleHideListener.showeTitle();
        }
    }
}
