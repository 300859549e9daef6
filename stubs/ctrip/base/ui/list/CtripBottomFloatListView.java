// Stand-in for the host app's list view with a floating bottom bar: a ListView that is its own scroll listener.
package ctrip.base.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class CtripBottomFloatListView extends ListView implements AbsListView.OnScrollListener {
    protected View mBottomBar;

    public CtripBottomFloatListView(Context context) {
        super(context);
    }

    public CtripBottomFloatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripBottomFloatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterViewAboveBottomBar(View view) {
        if (mBottomBar != null) {
            removeFooterView(mBottomBar);
            addFooterView(view, null, false);
            addFooterView(mBottomBar, null, false);
        } else {
            addFooterView(view, null, false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
