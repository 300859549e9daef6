/*
 * Builds a full-width footer row for a list by inflating a footer layout into itself, then
 * switches that row between load-more states through setState. Each of the three constructors runs
 * initView, which caches the spinner and hint views that setState later toggles, so setState
 * relies on initView having already run.
 */
package ctrip.android.tour.im.ui.recyclerview;

import ctrip.android.tour.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.util.CommonUtil;

@SuppressWarnings("unused")
public class RecyclerViewFooter extends LinearLayout {
    /**
     * State codes accepted by setState; STATE_NORMAL and any unrecognized value share the same
     * fallback hint.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_ERROR = 3;
    public final static int STATE_NO_DATA = 4;
    private View footerView;
    private View contentView;
    private View loadingView;
    private TextView textView;
    private Context context;

    public RecyclerViewFooter(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public RecyclerViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public RecyclerViewFooter(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    /**
     * Inflates the footer layout with no parent, adds it as the only child, and forces the content
     * area to a fixed 60 dp height converted to pixels, so the row size does not depend on the
     * layout file's own height.
     */
    private void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.im_xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        footerView = moreView;
        contentView = footerView.findViewById(R.id.xlistview_footer_content);
        LayoutParams contentViewLayoutParams = (LayoutParams) contentView.getLayoutParams();
        contentViewLayoutParams.height = CommonUtil.dp2px(context, 60.0f);
        contentView.setLayoutParams(contentViewLayoutParams);
        loadingView = contentView.findViewById(R.id.xlistview_footer_progressbar);
        textView = (TextView) contentView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * Resets both the spinner and the hint to INVISIBLE, then turns the hint back on in every
     * branch, so only the spinner's visibility really differs between states: it shows only for
     * STATE_LOADING. INVISIBLE rather than GONE keeps the row's layout space steady while the
     * state changes.
     */
    public void setState(int state) {
        textView.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        textView.setVisibility(INVISIBLE);
        if (state == STATE_READY) {
            textView.setVisibility(VISIBLE);
            textView.setText("加载更多");
        } else if (state == STATE_LOADING) {
            loadingView.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
            textView.setText("正在加载");
        } else if (state == STATE_NO_DATA) {
            textView.setVisibility(VISIBLE);
            textView.setText("没有更多数据了");
        } else if (state == STATE_ERROR) {
            textView.setVisibility(VISIBLE);
            textView.setText("加载数据出错");
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText("上拉查看更多");
        }
    }
}
