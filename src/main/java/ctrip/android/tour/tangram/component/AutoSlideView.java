/*
 * A banner that pages through a list of views in a ViewPager taken from an inflated layout, with a
 * row of dot indicators and optional timed auto-advance. init must run after inflation and before
 * setData, because it creates the view list that setData clears and refills. SlideHandler drives
 * the paging: message 2 records the selected page, and message 1 moves the pager one page on.
 * Scroll-state changes clear the handler while the user drags and queue the next advance when
 * scrolling goes idle. The adapter hands out views by position modulo the view count, so a large
 * page count behaves like an endless loop.
 */
package ctrip.android.tour.tangram.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import ctrip.android.tour.R;
import ctrip.android.tour.util.CommonUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AutoSlideView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private AutofitViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Used as the adapter's page count (2000 pages) when there is more than one view, not as a
     * time; the auto-advance delay is the 3000 ms in resumeAutoSlide.
     */
    private int interval = 2000;
    private boolean autoScroll;
    private List<View> views;
    private SlidePagerAdapter adapter;
    private Context context;

    /**
     * Set true at the end of init and left true by cancel and reset.
     */
    public boolean isInit = false;
    private OnSlideChangeListener listener;
    private boolean looping = true;
    /**
     * Made at construction; cancel sets it to null and every sender checks for null, so no
     * messages flow after cancel until reset creates a new one.
     */
    private Handler slideHandler = new SlideHandler(this);
    private SlideScroller scroller = null;

    public AutoSlideView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public AutoSlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without a parent and then added as the only child; viewPager and
        // indicatorLayout stay null until this runs, so init cannot come earlier.
        View root = LayoutInflater.from(context).inflate(R.layout.autoslide_view_layout, null);
        viewPager = root.findViewById(R.id.autoslide_viewpager);
        indicatorLayout = root.findViewById(R.id.autoslide_view_indicator);
        // setOnPageChangeListener keeps a single listener, and buildIndicators replaces this one
        // with one that calls it and then updates the dots when it builds more than one dot.
        viewPager.setOnPageChangeListener(this);
        addView(root);
    }

    private void buildIndicators(int count, final int indicatorResId, final int leftMargin, int bottomMargin, AutofitViewPager pager) {

        // Old dots are removed first so repeated setData calls do not stack rows; with a count of
        // one or less the row stays empty and the pager's current listener is left as it is.
        indicatorLayout.removeAllViews();
        if (count > 1) {
            ((MarginLayoutParams) indicatorLayout.getLayoutParams()).bottomMargin = bottomMargin;
            // 5 dp is both the dot height and the gap between dots; the selected dot is 16 dp wide
            // and the rest are 5 dp square.
            final int margin = CommonUtil.dp2px(context, 5f);
            for (int i = 0; i < count; i++) {
                View view = new View(context);
                LinearLayout.LayoutParams params;
                if (i == 0) {
                    params = new LinearLayout.LayoutParams(CommonUtil.dp2px(context, 16f), margin);
                    view.setSelected(true);
                } else {
                    params = new LinearLayout.LayoutParams(margin, margin);
                }
                params.setMargins(margin, 0, 0, 0);
                view.setLayoutParams(params);
                view.setBackgroundResource(indicatorResId);
                indicatorLayout.addView(view);
            }
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    AutoSlideView.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    // The view's own handler runs first and already sets the selected state; the
                    // loop below also resizes the dots, which updateIndicator does not.
                    AutoSlideView.this.onPageSelected(position);
                    int childCount = indicatorLayout.getChildCount();
                    if (childCount > 1) {
                        for (int j = 0; j < childCount; j++) {
                            View child = indicatorLayout.getChildAt(j);
                            // Pages map onto dots by modulo: with 2 dots over a doubled A, B, A, B
                            // set, page 3 gives 3 % 2 = 1 and lights the second dot.
                            if (j == position % childCount) {
                                child.setSelected(true);
                                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                                layoutParams.width = CommonUtil.dp2px(context, 16f);
                                child.setLayoutParams(layoutParams);
                            } else {
                                child.setSelected(false);
                                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                                layoutParams.width = margin;
                                child.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    AutoSlideView.this.onPageScrollStateChanged(state);
                }
            });
        }
    }

    /**
     * 更新指示器状态.
     */
    private void updateIndicator(int position) {
        // Only the selected state changes here. With no dots, childCount is 0 and the loop body
        // never runs, so the modulo by zero is never evaluated.
        int childCount = indicatorLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View child = indicatorLayout.getChildAt(j);
            if (position % childCount == j) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    /**
     * Copies viewList into the list the current adapter already holds, then builds a fresh adapter
     * over that same list.
     */
    public AutoSlideView setData(List<View> viewList, boolean loop, int indicatorResId, int leftMargin, int bottomMargin, Boolean needLeftMargin) {
        views.clear();
        for (int i = 0; i < viewList.size(); i++) {
            views.add(viewList.get(i));
        }
        // More than one view gives 2000 pages; one view or none gives a page count equal to the
        // view count.
        int loopCount = views.size() > 1 ? interval : views.size();
        isPagingNeeded(loopCount);
        // With loop set, exactly two dots are built whatever the view count: the caller sets it
        // when it has doubled two views into four (A, B, A, B). Otherwise there is one dot per view.
        int indicatorLoopCount = loop ? 2 : viewList.size();
        buildIndicators(indicatorLoopCount, indicatorResId, leftMargin, bottomMargin, viewPager);

        adapter = null;
        // getCount reports loopCount once there are more than two views, so the pager loops over
        // them; two views or fewer give one page per view, as two cannot fill the three live pages.
        adapter = new SlidePagerAdapter(views, interval);
        adapter.setLoopCount(loopCount);
        // The row is hidden for one view or none, which also covers loop being set with a single
        // view, where two dots were still built.
        if (views.size() <= 1) {
            indicatorLayout.setVisibility(GONE);
        } else {
            indicatorLayout.setVisibility(VISIBLE);
        }
        viewPager.setAdapter(adapter);
        return this;
    }

    private boolean isPagingNeeded(int loop) {
        return loop > 1 && adapter.getCount() <= 1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        notifyPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The handler learns the new page first, so its next message 1 advances from this page; a
        // swipe therefore resets where auto-advance continues from.
        sendPageMessage(position);
        updateIndicator(position);
        // Maps the pager position back to a view index for the listener, e.g. page 1234 over 5
        // views gives 4.
        int index = position % views.size();
        notifyPageSelected(index < 0 ? index + views.size() : index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging clears every pending message, including a queued advance. Idle queues a new
        // advance 3000 ms out, and since the smooth scroll started by each advance also ends in
        // idle, this is what keeps auto-sliding going. Settling is ignored.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING: {
                pauseAutoSlide();
                break;
            }
            case ViewPager.SCROLL_STATE_IDLE : {
                resumeAutoSlide();
                break;
            }
        }
    }


    public interface OnSlideChangeListener {
        void onSlideSelected(int index);

        void onSlideScrolled(int index, float offset, int pixels);
    }

    public void setOnPageChangeListener(OnSlideChangeListener listener) {
        this.listener = listener;
    }

    private void notifyPageSelected(int index) {
        if (listener != null) {
            listener.onSlideSelected(index);
        }
    }

    private void notifyPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onSlideScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    // what = 2: 页面已切换，arg1 为当前页
    private void sendPageMessage(int position) {
        if (slideHandler != null) {
            slideHandler.sendMessage(Message.obtain(slideHandler, 2, position, 0));
        }
    }

    private void pauseAutoSlide() {
        // Does nothing when init was given autoScroll false, so a manual-only banner never posts
        // timed messages.
        if (autoScroll && slideHandler != null)
            slideHandler.removeCallbacksAndMessages(null);
    }

    // what = 1: 自动滑到下一页
    private void resumeAutoSlide() {
        if (autoScroll && slideHandler != null)
            slideHandler.sendEmptyMessageDelayed(1, 3000L);
    }

    public AutoSlideView startScroll() {
        // Runs later on the UI thread via post. Any queued advance is dropped first, so calling
        // startScroll twice leaves one pending advance, not two.
        if (autoScroll) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (slideHandler != null) {
                        if (slideHandler.hasMessages(1))
                            slideHandler.removeMessages(1);
                        resumeAutoSlide();
                    }
                }
            });
        }
        return this;
    }

    public AutoSlideView cancel() {
        try {
            if (slideHandler != null) {
                slideHandler.removeCallbacksAndMessages(null);
                slideHandler = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    public AutoSlideView reset() {
        // The fresh handler starts its page count at 0, so its first advance goes to page 1
        // whatever page is showing, unless a page selection sends message 2 before then.
        cancel();
        slideHandler = new SlideHandler(this);
        return this;
    }

    public AutoSlideView init(boolean autoScroll) {
        // Replaces the view list, so views passed to an earlier setData are dropped and the pager
        // shows an empty adapter until setData runs again.
        this.autoScroll = autoScroll;
        views = new ArrayList<>();
        adapter = new SlidePagerAdapter(views, interval);
        viewPager.setAdapter(adapter);

        // Swaps in a scroller fixed at 1000 ms, so both timed and programmatic page moves animate
        // for that long whatever the distance.
        replaceScroller(context, viewPager, 1000);
        this.isInit = true;
        return this;
    }

    // 通过反射替换 ViewPager 的 Scroller 以控制滑动时长
    private void replaceScroller(Context context, ViewPager viewPager, int duration) {
        Field mScroller = null;
        try {
            // Looks up ViewPager's private mScroller field by name; if that fails the exception is
            // printed and the pager keeps its own scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new SlideScroller(context);
            scroller.setDuration(duration);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both startScroll overloads ignore any duration passed in and use this.duration, which is
     * 1500 ms until setDuration changes it.
     */
    private class SlideScroller extends Scroller {

        private int duration = 1500;

        public SlideScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Serves views from the shared list by position modulo its size, so the same view can stand
     * for many positions.
     */
    class SlidePagerAdapter extends PagerAdapter {
        private List<View> views;
        private int loopCount;
        private View primaryView;

        View currentView() {
            return primaryView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Only the first primary page is kept, so currentView keeps returning that view after
            // later page changes.
            if(primaryView == null) {
                primaryView = (View) object;
            }
        }

        public SlidePagerAdapter(List<View> views, int loopCount) {
            this.views = views;
            this.loopCount = loopCount;
        }

        public void setLoopCount(int loopCount) {
            this.loopCount = loopCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: 4 views and position 9 give index 1.
            int index = position % views.size();
            index = index < 0 ? index + views.size() : index;
            View child = views.get(index);
            ViewParent parent = child.getParent();
            // A view can have only one parent, so a view still attached at another position is
            // detached before being added here.
            if (parent != null) {
                ((ViewGroup) parent).removeView(child);
            }
            container.addView(child);
            return child;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return views.size() > 2 ? loopCount : views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep a discarded banner alive. currentPage
     * is the handler's own copy of the page number: message 2 sets it and message 1 increments it.
     */
    static class SlideHandler extends Handler {

        private WeakReference<AutoSlideView> viewRef;
        private int currentPage = 0;

        SlideHandler(AutoSlideView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the view has been collected, every message is dropped.
            if (viewRef.get() == null || viewRef.get().viewPager == null) return;
            // Any other queued advance is dropped before this message is handled, which keeps at
            // most one pending; while currentPage is 0 a pending advance is left in place.
            if (hasMessages(1)&&currentPage!=0) {
                removeMessages(1);
            }
            switch (msg.what) {
                case 1: {
                    // Pre-increments, so from page 4 the pager moves to 5; that selection then
                    // comes back as message 2, and the next advance is queued when scrolling goes
                    // idle.
                    viewRef.get().viewPager.setCurrentItem(++currentPage);
                    break;
                }
                case 2: {
                    currentPage = msg.arg1;
                    break;
                }
            }
        }
    }
}
