/*
 * Adds a header view to a ListView when it is built and keeps two switches, one for refreshing and
 * one for loading more; turning refresh off also collapses the header to zero height.
 */
package ctrip.android.tour.im.ui.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list with a pull-to-refresh header; refreshing and loading more can each be switched off.
 */
public class XListView extends ListView {

    private final XListViewHeader header;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new XListViewHeader(context);
        addHeaderView(header);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            // Drops any partly pulled header at once, so no refresh area stays on screen.
            header.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
    }
}
