/*
 * Lays messages out vertically and, once scrolling stops with the last item in view, calls the
 * load-more listener once. It is not called again until loadMoreComplete clears the busy flag.
 * Load-more must be switched on with setLoadingMoreEnabled and a listener must be set; without
 * either, scrolling never triggers it.
 */
package ctrip.android.tour.im.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A message list that asks for more when it is scrolled to its last item.
 */
public class ChatRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface OnLoadMoreListener {
        void onRefresh();
    }

    private LoadMoreListener loadMoreListener;
    private OnLoadMoreListener refreshListener;
    private boolean loadingMoreEnabled;
    /**
     * Set when a load-more request goes out and cleared only by loadMoreComplete, so callers must
     * call that after each load or no further request is made.
     */
    private boolean loadingMore;

    public ChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A vertical list unless the screen sets its own manager (NewChatShareActivity sets none).
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnRefreshListener(OnLoadMoreListener listener) {
        refreshListener = listener;
    }

    public void stopRefresh() {
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checks only when scrolling settles, so one fling fires at most one request; the cast
        // below needs a LinearLayoutManager.
        if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && !loadingMore && loadMoreListener != null
                && getLayoutManager() instanceof LinearLayoutManager && getAdapter() != null) {
            int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            // With 20 items, seeing position 19 fires the request. An empty adapter gives 0 - 1 =
            // -1, and findLastVisibleItemPosition then returns -1 (no position), so the check
            // passes there too.
            if (last >= getAdapter().getItemCount() - 1) {
                loadingMore = true;
                loadMoreListener.onLoadMore();
            }
        }
    }
}
