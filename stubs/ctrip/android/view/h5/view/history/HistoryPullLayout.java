// Stand-in for the host app's pull-to-show-history layout (plain: shows its content view; no history panel).
package ctrip.android.view.h5.view.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class HistoryPullLayout extends FrameLayout {
    private HistoryInfoListener historyListener;
    private boolean pullEnable = true;
    private boolean overScrollEnable = true;
    public String historyFrom;
    public String historyProductId;

    public HistoryPullLayout(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        if (contentView != null) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setHistoryListener(HistoryInfoListener listener) {
        this.historyListener = listener;
    }

    public HistoryInfoListener getHistoryListener() {
        return historyListener;
    }

    public void setPullEnable(boolean enable) {
        this.pullEnable = enable;
    }

    public void setOverScrollEnable(boolean enable) {
        this.overScrollEnable = enable;
    }

    public void updateHistoryParams(String from, String productId, int saleCityId, int departCityId, Map<String, Object> extra) {
        this.historyFrom = from;
        this.historyProductId = productId;
    }
}
