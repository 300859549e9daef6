/*
 * Extends the base bottom-float list with two features driven by its own touch and scroll
 * callbacks: pull-down refresh through a padded header, and load-more through a footer that holds
 * loading, failure, click-to-load, all-loaded and whole-city views. The list registers itself as
 * its own scroll listener and an internal item-click delegate, then forwards to the listeners that
 * callers set, so the public setters only store them. A load sets loadingMore when it is
 * triggered, and the caller must clear it through onLoadMoreComplete or one of its variants after
 * each fetch. Refresh moves through the IListViewState values, and onRefreshComplete must be
 * called to leave the loading state.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.base.ui.list.CtripBottomFloatListView;
import ctrip.base.ui.list.CtripHeadLayout;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 旅游支持下拉刷新和支持加载更多
 */
public class CTTourRefreshListview extends CtripBottomFloatListView implements AbsListView.OnScrollListener {

    /**
     * Pull handling in onTouchEvent runs only while this is non-null; it is invoked once a drag is
     * released past the header height.
     */
    private IOnRefreshListener refreshListener;

    // header相关
    private View headerView;
    /**
     * Measured once in initHeader. A top padding of minus this value hides the header, and a pull
     * distance above it arms a refresh.
     */
    private int headerHeight; // headerView的高度
    private int headerWidth; // headerView的宽度
    /**
     * Drives the 300 ms collapse of the header after a refresh and is stepped in computeScroll.
     */
    private Scroller scroller;
    /**
     * Rotated in proportion to the pull ratio around pivotX and pivotY, and reset on the normal
     * and complete states.
     */
    private Matrix rotateMatrix;
    /**
     * Half the intrinsic width and height of the pulling drawable, rounded, so the rotation turns
     * about its center.
     */
    private float pivotX;
    private float pivotY;
    static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Two full turns every 1200 ms, repeating without end, built in initHeader.
     */
    private RotateAnimation rotateAnimation;
    // headerView 中的 headerTextView
    TextView headerTipText;
    private TextView headerText;

    private static final int smallHeight = DeviceInfoUtil.getPixelFromDip(50.0F);
    private static final int largeHeight = DeviceInfoUtil.getPixelFromDip(80.0F);

    /**
     * 是否开启下拉刷新 默认不开启
     */
    private boolean pullRefreshEnabled = false;
    /**
     * 是否开启加载更多
     */
    private boolean loadMoreEnabled = true;

    /**
     * Read from the listViewMode attribute. SLIDETOLOAD starts loads from scrolling, and
     * CLICKTOLOAD starts them from the footer button.
     */
    private Mode mode = Mode.SLIDETOLOAD;
    /**
     * 是否正在加载更多
     */
    private boolean loadingMore = false;

    /**
     * 是否已经全部加载完所有item
     */
    private boolean allLoaded = false;
    /**
     * 最后一个可见第一个item的位置
     */
    private int lastFirstVisibleItem = 0;
    /**
     * listview滚动状态
     */
    private int scrollState;

    /**
     * Built only when showFooterDivider is set; the divider methods below do nothing while it is
     * null.
     */
    private View footerDivider;

    /**
     * 底部loading 控件
     */
    private RelativeLayout footerView;
    /**
     * loading
     */
    private LinearLayout loadingLayout;
    /**
     * 显示加载更多loading的textview
     */
    private TextView loadingTextView;
    /**
     * 上拉加载更多层
     */
    private LinearLayout loadMoreLayout;
    /**
     * 加载失败提示
     */
    private TextView loadFailText;
    /**
     * 点击加载更多点击的btn
     */
    private TextView clickLoadButton;
    /**
     * 加载完成后的提示框
     */
    private TextView allLoadedText;

    /**
     * 底部的查询全城/重新搜索按钮立面套的层
     */
    private View wholeCityLayout;
    /**
     * 查询全城/重新搜索的按钮
     */
    private View wholeBtnView;
    /**
     * 查询全城/重新搜索按钮的进度条
     */
    private ProgressBar wholeProgress;
    /**
     * 查询全城/重新搜索按钮的文字
     */
    private TextView wholeCityText;

    private ProgressBar loadingProgress;

    /**
     * Caller's scroll listener. The list stays registered with the base class itself and forwards
     * each callback here before running its own load-more check.
     */
    private AbsListView.OnScrollListener scrollListener;

    private AdapterView.OnItemClickListener itemClickListener;

    private OnLoadMoreListener loadMoreListener;

    /**
     * Installed on the base class in initView. Every tap logs a "c_item" action code and then goes
     * to the caller's listener, if one is set.
     */
    private AdapterView.OnItemClickListener itemClickDelegate = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CtripActionLogUtil.logCode("c_item");
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        }
    };

    /**
     * The footer put in by replaceFooterView; null, or the same object as footerView, means the
     * default footer is in place.
     */
    private View currentFooterView;
    private boolean showFooterDivider;
    /**
     * initHeader reads this first and initFooter then recycles it, so the two must run in that
     * order.
     */
    private TypedArray styledAttributes;


    public interface IOnRefreshListener {
        public void OnRefresh();
    }

    /**
     * 上拉加载，滑到底端进行监听
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }


    public CTTourRefreshListview(Context context) {
        this(context, null);
    }

    public CTTourRefreshListview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTTourRefreshListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Falls back to the default list style for any attribute the layout does not set.
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CtripBottomRefreshListView, defStyle, R.style.Widget_CtripListView_Default);
        initView(context);
    }

    /**
     * Returns one of the IListViewState values for the pull refresh.
     */
    public int getListviewState() {
        return state;
    }

    private void initView(Context context) {
        initHeader(context);
        initFooter(context);

        setCacheColorHint(0);
        // Uses the super setters because this class overrides setOnScrollListener and
        // setOnItemClickListener to only store the caller's listeners; calling those overrides
        // here would register nothing.
        super.setOnScrollListener(this);
        super.setOnItemClickListener(itemClickDelegate);
    }

    private void initFooter(Context context) {
        // When the attribute turns load-more off, the array is recycled and no footer is built, so
        // footerView and its child fields stay null and the null-checking setters below do
        // nothing.
        if (styledAttributes != null) {
            loadMoreEnabled = styledAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_ctrip_enableLoadMore, true);
            if (!loadMoreEnabled) {
                styledAttributes.recycle();
                return;
            }
            showFooterDivider = styledAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_ctrip_showFooterDivider, false);
            if (styledAttributes.hasValue(R.styleable.CtripBottomRefreshListView_ctrip_listViewMode)) {
                mode = Mode.fromCode(styledAttributes.getInteger(R.styleable.CtripBottomRefreshListView_ctrip_listViewMode, 0));
            }
            styledAttributes.recycle();
        }

        // Inflated against the list to get list layout params but not attached; addFooterView at
        // the end attaches it.
        footerView = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.ctlistfootloading, this, false);
        loadingLayout = (LinearLayout) footerView.findViewById(R.id.listfooter_loading_layout);
        loadingProgress = (ProgressBar) footerView.findViewById(R.id.listfooter_loading_pro);
        loadingProgress.setVisibility(View.GONE);

        if (mode == Mode.SLIDETOLOAD) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.footer_loadmore);
        loadFailText = (TextView) footerView.findViewById(R.id.footer_failtext);
        clickLoadButton = (TextView) footerView.findViewById(R.id.click_loadbutton);

        // In click mode the button stays visible until tapped. A tap hides it and the failure
        // layer, shows the spinner layout and starts a load directly, without the scroll trigger.
        if (mode == Mode.CLICKTOLOAD) {
            clickLoadButton.setVisibility(View.VISIBLE);
            clickLoadButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickLoadButton.setVisibility(View.GONE);
                    loadMoreLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingMore = true;
                    onLoadMore();

                }
            });
        }
        allLoadedText = (TextView) footerView.findViewById(R.id.listfooter_text);

        allLoadedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        wholeCityLayout = footerView.findViewById(R.id.listfooter_whole_city_layout);
        wholeBtnView = footerView.findViewById(R.id.whole_check_btn);
        wholeBtnView.setOnClickListener(clickListener);
        wholeProgress = (ProgressBar) footerView.findViewById(R.id.whole_check_pro);
        wholeCityText = (TextView) footerView.findViewById(R.id.listfooter_whole_city_txt);
        loadingTextView = (TextView) footerView.findViewById(R.id.listfooter_loading_text);
        loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footerView.setClickable(false);
        if (showFooterDivider) {
            // add a divider above footer
            View view = new View(getContext());
            view.setBackgroundColor(getResources().getColor(R.color.main_bg));
            // A height of 1 here is raw pixels; setDividerHeight later changes it to 1 dp.
            AbsListView.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(layoutParams);
            footerDivider = view;
            // Both footers are added as not selectable, with the divider first so that it sits
            // above the loading footer.
            addFooterView(footerDivider, null, false);
        }
        addFooterView(footerView, null, false);
    }

    /**
     * 给底部footerView设置背景颜色
     *
     * @param resId int
     */
    public void setFooterViewBackground(int resId) {
        if (footerView != null) {
            footerView.setBackgroundResource(resId);
        }
    }

    private View.OnClickListener externalClickListener;

    /**
     * Overridden to store the listener rather than set it on the list. It fires only through
     * clickListener, which the whole-city button uses.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.externalClickListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 功能：上拉加载更多 onScroll
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        // Stored for pull refresh: handleActionDown arms a pull only when this is 0, and
        // hideLoadMoreRunnable selects a row relative to it.
        this.firstVisibleItem = firstVisibleItem;
        if (scrollListener != null) {
            scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (mode == Mode.SLIDETOLOAD) {
            if (loadMoreListener != null && !allLoaded) {
                // When every row fits on screen there is nothing to load by scrolling, so both
                // footer layers are hidden and lastFirstVisibleItem is left unchanged.
                if (visibleItemCount == totalItemCount) {
                    loadMoreLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    return;
                }
                // Loads start only when the first visible position has not moved up since the last
                // callback.
                if (firstVisibleItem >= lastFirstVisibleItem) {// 只有列表向下滑动才会触发加载
                    // With 30 items, headers and footers included, a first visible position of 21
                    // and 5 visible rows give 26 >= 26, so loading starts; a first visible
                    // position of 20 gives 25, and it does not.
                    boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 4;// 到达倒数第四个item时就可以加载更多了
                    // 不在加载更多状态&可以加载&正在滚动
                    if (!loadingMore && loadMore && scrollState != SCROLL_STATE_IDLE) { // 启动加载更多
                        loadMoreLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingMore = true;
                        onLoadMore();
                    }
                }
            }
            // Updated even when no listener is set or everything is loaded, so the direction check
            // always compares against the last callback.
            this.lastFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * 功能：上拉加载更多 onScrollStateChanged
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        super.onScrollStateChanged(absListView, scrollState);
        // Kept for the idle check in onScroll.
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    /**
     * 加载更多，异步回调加载数据
     */
    public void onLoadMore() {
        // Public so callers can start a load directly. Unlike the two internal triggers, it does
        // not set loadingMore.
        CTTourLogUtil.d("BottomFreashListView", "onLoadMore");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 给底部加查看全城提示和按钮
     */
    public void setWholeCityView(int visibility, String text) {
        // Only a VISIBLE request sets the text and hides the all-loaded text; GONE or INVISIBLE
        // only changes the visibility of the layer.
        if (wholeCityLayout != null) {
            wholeCityLayout.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                if (wholeCityText != null) {
                    wholeCityText.setText(text);
                }
                allLoadedText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示底部的进度条
     */
    public void showWholeProcessView() {
        // Swaps the button for its progress bar; showWholeBtnView does the reverse.
        if (wholeProgress != null && wholeBtnView != null) {
            wholeProgress.setVisibility(View.VISIBLE);
            wholeBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏底部的进度条
     */
    public void showWholeBtnView() {
        if (wholeProgress != null && wholeBtnView != null) {
            wholeProgress.setVisibility(View.GONE);
            wholeBtnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏底部文字精选，显示重新搜索标签
     */
    public void showSearchBtnView() {
        // Hides the whole-city layer and also restores the button inside it, in its non-progress
        // state.
        if (wholeCityLayout != null) {
            wholeCityLayout.setVisibility(View.GONE);
        }
        if (wholeProgress != null && wholeBtnView != null) {
            wholeProgress.setVisibility(View.GONE);
            wholeBtnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 外部按钮点击事件
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Public so other views can share it. It is wired to the whole-city button in
            // initFooter and forwards to whatever setOnClickListener stored, doing nothing if that
            // is null.
            if (externalClickListener != null) {
                externalClickListener.onClick(view);
            }
        }
    };

    /**
     * Clears both load flags so scrolling can trigger loads again and hides the all-loaded text.
     * If another footer replaced the default one, the default footer is put back.
     */
    public void resetAll() {
        loadingMore = false;
        allLoaded = false;

        allLoadedText.setVisibility(View.GONE);
        if (hasReplacedFooter()) {
            replaceFooterView(footerView);
        }
    }

    private boolean hasReplacedFooter() {
        if (currentFooterView == null || currentFooterView == footerView) {
            return false;
        }
        return true;
    }

    public void setDefFooterViewVisible(int visibility) {
        if (footerView != null) {
            footerView.setVisibility(visibility);
        }
    }

    public void replaceFooterView(View v) {
        try {
            // Removes the previous replacement and the default footer before adding the new one,
            // so only one of them stays attached. When the base class holds a bottom bar, the view
            // goes above it.
            if (currentFooterView != null) {
                removeFooterView(currentFooterView);
            }
            currentFooterView = v;
            if (footerView != null) {
                removeFooterView(footerView);
            }
            if (mBottomBar != null) {
                this.addFooterViewAboveBottomBar(v);
            } else {
                this.addFooterView(v, null, false);
            }
        } catch (Exception e) {
            // Any exception during the swap is printed, and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * 加载更多结束后调用
     */
    public void onLoadMoreComplete() {
        // Clears the guard so the next scroll or click can load again, and hides the spinner and
        // the click button. The variants below then show whichever footer state applies.
        loadingMore = false;
        loadingLayout.setVisibility(View.GONE);
        clickLoadButton.setVisibility(View.GONE);
    }

    public void onLoadMoreComplete(boolean success) {
        onLoadMoreComplete();

        // On success in click mode, the button comes back for the next page. On failure, the
        // failure layer shows for 3000 ms before hideLoadMoreRunnable clears it.
        if (success) {
            if (mode == Mode.CLICKTOLOAD) {
                clickLoadButton.setVisibility(View.VISIBLE);
            }
        }
        if (!success) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            postDelayed(hideLoadMoreRunnable, 3000);
        }
    }

    private Runnable hideLoadMoreRunnable = new Runnable() {

        @Override
        public void run() {
            // Skipped if a new load began during the delay. In slide mode the list selects the row
            // above the first visible one and hides the failure layer; in click mode the button
            // returns in its place.
            if (!loadingMore) {
                switch (mode) {
                    case SLIDETOLOAD:
                        setSelection(firstVisibleItem - 1);
                        loadMoreLayout.setVisibility(View.GONE);
                        break;
                    case CLICKTOLOAD:
                        clickLoadButton.setVisibility(View.VISIBLE);
                        loadMoreLayout.setVisibility(View.GONE);
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Shows the all-loaded text but leaves allLoaded false, so slide mode can still trigger
     * further loads, unlike onAllLoaded.
     */
    public void onAllLoadedWidthHideData() {
        onLoadMoreComplete();
        allLoadedText.setVisibility(View.VISIBLE);
    }

    /**
     * Setting allLoaded stops onScroll from triggering loads until resetAll or
     * resetCommentLoaded(true) clears it.
     */
    public void onAllLoaded() {
        onLoadMoreComplete();
        allLoaded = true;
        allLoadedText.setVisibility(View.VISIBLE);
    }

    /**
     * 上拉加载更多提示文
     *
     * @param text
     */
    public void setPromptText(String text) {
        if (allLoadedText != null) {
            allLoadedText.setText(text);
        }
    }

    /**
     * 设置加载失败文案
     */
    public void setLoadFailText(String text) {
        if (loadFailText != null) {
            loadFailText.setText(text);
        }
    }

    /**
     * 设置loading文案
     */
    public void setLoadingText(String text) {
        if (loadingTextView != null) {
            loadingTextView.setText(text);
        }
    }

    /**
     * 添加loadMoreFootView
     */
    public void addLoadMoreFootView() {
        // Re-attaches the default footer after it has been removed.
        this.addFooterView(footerView, null, false);
    }

    /**
     * 在加载更多footer之上添加footer
     */
    public void addFooterViewAboveLoadMoreFooter(View view) {
        // Removing and re-adding the load-more footer keeps it below the new footer, because
        // footers are laid out in the order they are added.
        this.removeFooterView(footerView);
        this.addFooterView(view);
        this.addFooterView(footerView);
    }

    /**
     * listview 添加 hotelListView
     */
    public void addHotelListView(View view) {
        if (footerView != null) {
            // A view already inside the footer is removed first, since a view can have only one
            // parent. Re-adding it places it 40 dp below the top of the footer.
            if (footerView.indexOfChild(view) > -1) {
                footerView.removeView(view);
            }
            allLoadedText.setVisibility(View.GONE);
            wholeCityLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = DeviceInfoUtil.getPixelFromDip(40.0f);
            footerView.addView(view, params);
            // The footer switches to wrap content so that it grows to fit the added view.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 移除 hotelListView
     *
     * @param view
     */
    public void removeHotelListView(View view) {
        // Acts only when the view is a child of the footer. The footer then returns to a fixed
        // height of 60 dp with the all-loaded text shown.
        if (footerView != null && footerView.indexOfChild(view) != -1) {
            allLoadedText.setVisibility(View.VISIBLE);
            footerView.removeView(view);// 移除
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(60));
            footerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the divider to 1 dp, replacing the 1 pixel used when it was built.
     */
    public void setDividerHeight() {
        if (footerDivider != null) {
            LayoutParams layoutParams = (LayoutParams) footerDivider.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = DeviceInfoUtil.getPixelFromDip(1);
                footerDivider.setLayoutParams(layoutParams);
            }
        }
    }

    public void hideFooterDivider() {
        if (footerDivider != null) {
            footerDivider.setVisibility(GONE);
        }
    }

    public void showFooterDivider() {
        if (footerDivider != null) {
            footerDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Like onAllLoaded, but leaves the all-loaded text as it is.
     */
    public void finishCommentLoaded() {
        onLoadMoreComplete();
        allLoaded = true;
    }

    /**
     * Passing true re-enables loading; passing false marks everything as loaded.
     */
    public void resetCommentLoaded(boolean isreload) {
        allLoaded = !isreload;
    }

    /////////////////////////// 以下为 下拉刷新逻辑 //////////////////////////////

    enum Mode {
        /**
         * Each code is matched against the listViewMode attribute value in fromCode.
         */
        SLIDETOLOAD(0), CLICKTOLOAD(1);

        Mode(int mCode) {
            this.code = mCode;
        }

        private int code;

        int getCode() {
            return code;
        }

        static Mode fromCode(int code) {
            for (Mode mode : values()) {
                if (code == mode.getCode()) {
                    return mode;
                }
            }
            // An unknown code falls back to slide mode.
            return SLIDETOLOAD;
        }
    }

    /**
     * Refresh states that changeState stores in state. Touch handling is ignored while the state
     * is LOADING or LOADING_COMPLETE.
     */
    public interface IListViewState {
        int LVS_NORMAL = 0;
        int LVS_PULL_REFRESH = 1;
        int LVS_RELEASE_REFRESH = 2;
        int LVS_LOADING = 3;
        int LVS_LOADING_COMPLETE = 4;
    }

    /**
     * 设置监听下拉刷新的listener
     */
    public void setOnRefreshListener(IOnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 通知调用者进行刷新
     */
    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.OnRefresh();
        }
    }

    /**
     * 必须调用，否则listview状态将不能复原
     *
     * @param isSuccess
     */
    public void onRefreshComplete(boolean isSuccess) {
        // The header stays fully shown for 200 ms. Then hideHeaderRunnable collapses it, and
        // computeScroll sets NORMAL, which re-enables touch handling.
        refreshSuccess = isSuccess;
        changeState(IListViewState.LVS_LOADING_COMPLETE);
        postDelayed(hideHeaderRunnable, 200);
    }

    private Runnable hideHeaderRunnable = new Runnable() {

        @Override
        public void run() {
            // The scroller moves currY from 0 to minus headerHeight over 300 ms. For a 120 px
            // header that is 0 to -120, applied as the top padding in computeScroll.
            autoScrolling = true;
            scroller.startScroll(0, 0, 0, headerHeight * (-1), 300);
            invalidate();
        }
    };

    /**
     * 运动是否开始
     */
    private boolean autoScrolling = false;

    /**
     * 重写父类方法，自动滚动至头部刷新
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // On each frame, the scroller's y is copied into the header's top padding until the scroll
        // ends; then autoScrolling is cleared and the state set to NORMAL. The padding is not
        // written once it already equals the hidden value.
        if (pullRefreshEnabled && autoScrolling) {
            if (scroller.computeScrollOffset()) {
                if (headerView.getPaddingTop() != (-1) * headerHeight) {
                    headerView.setPadding(0, scroller.getCurrY(), 0, 0);
                }
                invalidate();
            } else {
                autoScrolling = false;
                changeState(IListViewState.LVS_NORMAL);
            }

        }
    }

    /**
     * 初始化headerView
     */
    private void initHeader(Context context) {
        if (styledAttributes != null) {
            // The pull-refresh views exist only when this attribute is true at construction;
            // setSupportPullToRefresh changes only the flag afterwards.
            pullRefreshEnabled = styledAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_ctrip_enablePullRefresh, false);
        }
        if (pullRefreshEnabled) {
            scroller = new Scroller(getContext(), new DecelerateInterpolator());
            headerView = LayoutInflater.from(context).inflate(R.layout.cttour_pull_man_bar, null);
            rotateMatrix = new Matrix();
            setPivotFromDrawable(getResources().getDrawable(R.drawable.cttour_list_pulling_man));
            headerText = (TextView) headerView.findViewById(R.id.cttour_bar_headview_text);
            refreshFailText = getResources().getString(R.string.cttour_refresh_fail_text);
            // Measured before it is attached so that its height is known. A top padding of minus
            // that height puts it fully above the list.
            measureView(headerView);
            headerHeight = headerView.getMeasuredHeight();
            headerWidth = headerView.getMeasuredWidth();
            headerView.setPadding(0, headerHeight * -1, 0, 0);
            headerView.invalidate();
            headerView.setBackgroundColor(getResources().getColor(R.color.list_header_bg));
            addHeaderView(headerView, null, false);
            // A second header shows the same state text as headerText, tagged "cttour_headview".
            // changeState hides it 200 ms after a refresh completes.
            View tipView = View.inflate(getContext(), R.layout.cttour_pull_headview, null);
            headerTipText = (TextView) tipView.findViewById(R.id.cttour_pull_headview_text);
            tipView.setTag("cttour_headview");
            addHeaderView(tipView, null, false);
            rotateAnimation = new RotateAnimation(0, 360 * 2, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(linearInterpolator);
            rotateAnimation.setDuration(1200);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
    }

    /**
     * 测量view的大小，为了确保高度和宽度不为空
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // A view inflated without a parent has no params, so a match-parent width and a
        // wrap-content height are assumed.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Width comes from the params against an empty unspecified parent spec. Height is exact
        // when the params give a positive size, and unspecified otherwise, so a wrap-content view
        // reports its natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * touch事件
     */
    private int touchDownY = 0;
    /**
     * Stays -1 until the first onScroll, so no pull can start before the list reports its
     * position.
     */
    private int firstVisibleItem = -1;
    private int currentY = 0;
    private int lastY = 0;
    private boolean pullStarted = false;
    private int state = IListViewState.LVS_NORMAL; // listview当前的状态
    private boolean refreshSuccess = true; // 刷新是否成功
    private String refreshFailText = ""; // 刷新失败显示的信息
    private float pullRatio;

    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull handling runs only when refresh is enabled, a listener is set and no refresh is in
        // progress. The event is still passed to the list every time, so normal scrolling
        // continues.
        if (pullRefreshEnabled) {
            if (refreshListener != null && state != IListViewState.LVS_LOADING
                    && state != IListViewState.LVS_LOADING_COMPLETE) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleActionDown(ev);
                        break;
                    case MotionEvent.ACTION_UP:
                        handleActionUp(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handleActionMove(ev);
                        break;
                    default:
                        break;
                }
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 处理ActionDown事件
     *
     * @param ev
     */
    private void handleActionDown(MotionEvent ev) {
        // Arms a pull only when the top row is visible; otherwise handleActionMove arms it once
        // scrolling reaches the top.
        if (!pullStarted && firstVisibleItem == 0) {
            touchDownY = (int) ev.getY();
            pullStarted = true;
        }
    }

    /**
     * 处理ActionMove事件
     *
     * @param ev
     */
    private void handleActionMove(MotionEvent ev) {
        currentY = (int) ev.getY();

        int deltaY = currentY - lastY;
        // 在没下拉到顶层时不断初始化触屏Y点，防止回弹时头部view画面错位
        if (!pullStarted && firstVisibleItem == 0) {
            touchDownY = (int) ev.getY();
            pullStarted = true;
        }
        int distance;
        if (pullStarted && state != IListViewState.LVS_LOADING) {
            // Finger travel is halved. With a 100 px header, a 150 px drag gives a distance of 75,
            // a top padding of -25 and the PULL state; 220 px gives 110, which is past the header
            // height, so the state becomes RELEASE. A pullRatio of 0.75 rotates the matrix 135
            // degrees.
            distance = (currentY - touchDownY) / 2; //获得拉动Y轴距离
            pullRatio = (float) (Math.abs(distance)) / headerHeight;
            //添加动画
            setRotateProgress(pullRatio);
            lastY = currentY;
            //超过最大下拉距离，忽略下拉过的距离
            if (distance >= CtripHeadLayout.MAX_PULL_DISTANCE) {
                touchDownY += distance - CtripHeadLayout.MAX_PULL_DISTANCE;
            }
            // 未超过最大下拉距离或手指向上移动时更新状态
            if (distance < CtripHeadLayout.MAX_PULL_DISTANCE || deltaY < 0) {
                switch (state) {
                    case IListViewState.LVS_NORMAL:
                        if (distance > 0) {
                            headerView.setPadding(0, distance - headerHeight, 0, 0);
                            changeState(IListViewState.LVS_PULL_REFRESH);
                        }
                        break;
                    case IListViewState.LVS_PULL_REFRESH:
                        // Keeps the list pinned to the top while the header is being pulled.
                        setSelection(0);
                        headerView.setPadding(0, distance - headerHeight, 0, 0);
                        if (distance < 0) {
                            changeState(IListViewState.LVS_NORMAL);
                        } else if (distance > headerHeight) {
                            changeState(IListViewState.LVS_RELEASE_REFRESH);
                        }
                        break;
                    case IListViewState.LVS_RELEASE_REFRESH:
                        setSelection(0);
                        // Past the header height the top padding stays 0, and the surplus goes
                        // into the bottom padding instead.
                        headerView.setPadding(0, 0, 0, distance - headerHeight);
                        if (distance >= 0 && distance <= headerHeight) {
                            changeState(IListViewState.LVS_PULL_REFRESH);
                        } else if (distance < 0) {
                            changeState(IListViewState.LVS_NORMAL);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 处理ActionUp事件
     *
     * @param ev
     */
    private void handleActionUp(MotionEvent ev) {
        pullStarted = false;
        // Releasing in PULL collapses the header and returns to NORMAL. Releasing in RELEASE shows
        // the whole header, enters LOADING and calls the listener. NORMAL needs no action.
        if (state != IListViewState.LVS_LOADING) {
            switch (state) {
                case IListViewState.LVS_PULL_REFRESH:
                    headerView.setPadding(0, headerHeight * (-1), 0, 0);
                    changeState(IListViewState.LVS_NORMAL);
                    break;
                case IListViewState.LVS_RELEASE_REFRESH:
                    headerView.setPadding(0, 0, 0, 0);
                    changeState(IListViewState.LVS_LOADING);
                    notifyRefresh();
                    break;
            }
        }

    }

    /**
     * 改变ListView状态
     *
     * @param newState
     */
    private void changeState(int newState) {
        // Any value outside the five states returns before state is assigned, so state only holds
        // known values.
        switch (newState) {
            case IListViewState.LVS_NORMAL:
                rotateMatrix.reset();
                break;
            case IListViewState.LVS_PULL_REFRESH:
                headerText.setText("下拉刷新...");
                headerTipText.setText("下拉刷新...");
                headerTipText.setVisibility(View.VISIBLE);
                break;
            case IListViewState.LVS_RELEASE_REFRESH:
                headerText.setText("松开刷新...");
                headerTipText.setText("松开刷新...");
                headerTipText.setVisibility(View.VISIBLE);
                break;

            case IListViewState.LVS_LOADING:
                headerTipText.setText("正在加载...");
                headerText.setText("正在加载...");
                headerTipText.setVisibility(View.VISIBLE);
                break;
            case IListViewState.LVS_LOADING_COMPLETE:
                rotateMatrix.reset();
                // The tip text is hidden after 200 ms, the same delay onRefreshComplete waits
                // before the header starts collapsing.
                headerTipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headerTipText.setVisibility(INVISIBLE);
                    }
                }, 200);
                if (refreshSuccess) {
                }
                break;
            default:
                return;
        }
        state = newState;
    }

    private void setRotateProgress(float percentage) {
        // A pull of exactly the header height (ratio 1.0) gives 180 degrees; larger ratios keep
        // turning past that.
        float degrees = percentage * 180;
        rotateMatrix.setRotate(degrees, pivotX, pivotY);
    }

    private void setPivotFromDrawable(Drawable drawable) {
        if (drawable != null) {
            pivotX = Math.round(drawable.getIntrinsicWidth() / 2.0f);
            pivotY = Math.round(drawable.getIntrinsicHeight() / 2.0f);
        }
    }

    public void setRefreshFailText(String refreshFailText) {
        this.refreshFailText = refreshFailText;
    }

    public void hideDefaultFooterView() {
        // A height of 1 marks the footer as hidden. hasDefaultFooter tests for exactly that value,
        // and showDefaultFooterView restores 60 dp.
        footerView.getLayoutParams().height = 1;
    }

    public boolean hasDefaultFooter() {
        return footerView.getLayoutParams().height != 1;
    }

    public void showDefaultFooterView() {
        footerView.getLayoutParams().height = DeviceInfoUtil.getPixelFromDip(60);
    }

    public void setSupportPullToRefresh(boolean _pullRefreshEnabled) {
        this.pullRefreshEnabled = _pullRefreshEnabled;
    }

    public void setSupportLoadMore(boolean _loadMoreEnabled) {
        // The footer is added only when the list has no footers at all, and removed otherwise;
        // loadMoreEnabled is updated in both cases.
        if (_loadMoreEnabled) {
            if (getFooterViewsCount() == 0)
                addFooterView(footerView, null, false);
        } else {
            boolean removeSucc = removeFooterView(footerView);
            CTTourLogUtil.d("CTTourRefreshListView--------" + removeSucc);
        }
        this.loadMoreEnabled = _loadMoreEnabled;
    }

}
