/*
 * A horizontal RecyclerView that turns finger movement into left-drag callbacks and scrolls back
 * when it comes to rest at the end. dispatchTouchEvent stops the parent from intercepting on each
 * down and lets it take over when a move step is mostly vertical. onTouchEvent then reports the x
 * distance from the gesture's down position to MoveRecycleViewImpl on move, up and cancel. When
 * scrolling stops with the last adapter item visible, a scroll listener caches that item's label
 * holder and scrolls back toward the start. After the estimated scroll time it restores the
 * holder's width and calls IRecycleView.updateData when updateState is 1.
 */
package ctrip.android.tour.vacationhome.component;

import ctrip.android.tour.R;
import ctrip.android.tour.vacationhome.delegate.card.BaseViewHolder;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.foundation.util.DeviceUtil;

public class PullToLeftRecycleView extends RecyclerView implements RecyclerView.OnItemTouchListener {


//    作为一个子view，记录上一次触摸的位置
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    private float downX = 0;
    private boolean isDragging = false;

    /**
     * Upper bound in milliseconds on the delay returned by computeScrollDuration.
     */
    private int maxScrollDuration = 2000;


    private MoveRecycleViewImpl moveRecycleView;

    /**
     * The delayed update calls updateData only when this is 1, then resets it to 0.
     */
    private int updateState;
    private IRecycleView dataUpdater;

    /**
     * Refreshed from the layout manager on every onScrolled callback; the cast assumes a
     * LinearLayoutManager.
     */
    private int lastVisiblePosition;

    /**
     * Measured width of the last item's label holder when it was first cached; written back after
     * each return scroll.
     */
    private int lastItemWidth;

    public PullToLeftRecycleView(Context context) {
        super(context);
    }

    public PullToLeftRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor stores the context, reads the window width and installs the scroll
        // and item-touch listeners; the other two leave them unset.
        this.context = context;
        initWindowWidth();
        setupScrollListener();
        addOnItemTouchListener(this);
    }

    public PullToLeftRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private Context context;

    /**
     * Set once by cacheLastViewHolder and reused afterwards, together with lastItemView and
     * lastItemLayout.
     */
    private RecyclerView.ViewHolder lastViewHolder;

    private View lastItemView;
    private LinearLayout lastItemLayout;

    private int windowWidth;

    private void setupScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // lastVisiblePosition is only updated in onScrolled, so it stays 0 until the first
                // scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == getAdapter().getItemCount() - 1) {
                    cacheLastViewHolder();

                    if (lastViewHolder instanceof BaseViewHolder) {
                        // Example: a window width of 1080 and the last item at x 900 give targetX
                        // 180, so the list scrolls 180 pixels back toward its start.
                        int targetX = (int) (windowWidth - lastItemView.getX());
                        smoothScrollBy(-targetX, 0);

                        // The width is restored after about the time the scroll takes; for a
                        // 1080-pixel-wide view, the 180-pixel example gives (180/1080 + 1) * 300 =
                        // 350 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout itemHolder = (LinearLayout) lastItemView.findViewById(R.id.all_content_label_holder);
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemHolder.getLayoutParams();
                                lp.width = lastItemWidth;
                                itemHolder.setLayoutParams(lp);
                                if (dataUpdater != null && updateState == 1) {
                                    dataUpdater.updateData();
                                    updateState = 0;
                                }
                            }
                        }, computeScrollDuration(targetX, 0, 0, 0));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Estimates a scroll's duration in milliseconds. With zero velocity, as in the only call here,
     * the result is 300 ms plus 300 ms per full view width or height of distance, capped at
     * maxScrollDuration.
     */
    private int computeScrollDuration(int dx, int dy, int vx, int vy) {
        final int absDx = Math.abs(dx);
        final int absDy = Math.abs(dy);

        // The larger axis decides whether the view's width or its height is the reference size.
        final boolean horizontal = absDx > absDy;
        final int velocity = (int) Math.sqrt(vx * vx + vy * vy);
        final int delta = (int) Math.sqrt(dx * dx + dy * dy);

        final int containerSize = horizontal ? getWidth() : getHeight();
        final int halfContainerSize = containerSize / 2;
        final float distanceRatio = Math.min(1.f, 1.f * delta / containerSize);
        final float distance = halfContainerSize + halfContainerSize * sineEase(distanceRatio);

        final int duration;
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            float absDelta = (float) (horizontal ? absDx : absDy);
            duration = (int) (((absDelta / containerSize) + 1) * 300);
        }

        return Math.min(duration, maxScrollDuration);
    }

    /**
     * Sine of the input shifted by 0.5, so an input of 0.5 yields 0 and inputs below 0.5 yield
     * negative values.
     */
    private float sineEase(float f) {
        return (float) Math.sin((float) ((f - 0.5f) * 0.4712389167638204));
    }

    private void cacheLastViewHolder() {
        // Runs only while nothing is cached, so later calls keep the first holder and the width
        // measured at that time.
        if (lastViewHolder == null) {
            lastViewHolder = findViewHolderForAdapterPosition(getAdapter().getItemCount() - 1);
            lastItemView = ((BaseViewHolder) lastViewHolder).getConvertView();
            lastItemLayout = (LinearLayout) lastItemView.findViewById(R.id.all_content_label_holder);
            lastItemWidth = lastItemLayout.getMeasuredWidth();
        }
    }

    private void initWindowWidth() {
        windowWidth = DeviceUtil.getWindowWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * 左滑监听的方法
     */
    public interface MoveRecycleViewImpl {
        /**
         * Receives the x distance from the gesture's down position when the finger lifts; it is
         * negative when the finger moved left.
         */
        void onLeftUp(float distance);

        /**
         * Receives the same distance on every move event.
         */
        void onLeftMove(float distance);

        /**
         * Called when the gesture is cancelled, with no distance.
         */
        void onLeftCancel();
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
                // isDragging is cleared on ACTION_UP in onTouchEvent and on ACTION_CANCEL below,
                // which also sees a cancel that an item view receives. After a cancel, the next
                // gesture takes a fresh downX.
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
                if (Math.abs(offsetY) > Math.abs(offsetX)*1.3f) {//这边控制更斜了
                    if (offsetX != 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }

        // Recorded for every action so that the next move compares against the latest point.
        lastTouchX = x;
        lastTouchY = y;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // dispatchTouchEvent has usually set isDragging for this same down, so downX is
                // normally not taken again here.
                if (!isDragging) {
                    isDragging = true;
                    downX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isDragging) {
                    isDragging = false;
                    // Example: a down at 500 and an up at 320 report -180.
                    float upX = event.getX() - downX;
                    if (moveRecycleView != null) {
                        moveRecycleView.onLeftUp(upX);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Reported on every move, even when isDragging is false, because this branch does
                // not check it.
                float moveX = event.getX() - downX;
                if (moveRecycleView != null) {
                    moveRecycleView.onLeftMove(moveX);
                }
                break;
            // dispatchTouchEvent has already cleared isDragging.
            case MotionEvent.ACTION_CANCEL:
                if (moveRecycleView != null) {
                    moveRecycleView.onLeftCancel();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface IRecycleView {
        void updateData();
    }

    public void setiRecycleView(IRecycleView iRecycleView) {
        dataUpdater = iRecycleView;
    }
}
