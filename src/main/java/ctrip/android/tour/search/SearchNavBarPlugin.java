package ctrip.android.tour.search;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import ctrip.android.tour.R;
import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.foundation.util.LogUtil;

/**
 * Nav bar bridge of an H5 search tab. The page's title goes to the search activity's title view,
 * and only while this tab is the selected pager page; refresh() shows the last title again when
 * the tab is selected. The selected page is the current item of the pager holding the tab.
 */
public class SearchNavBarPlugin extends H5NavBarPlugin {

    /**
     * Pager position of the tab this plugin serves, copied from SearchPageFragment.
     */
    public int position = -1;
    private String title;

    /**
     * Called by the page with the nav bar JSON: {"center":[{"tagname":"title","value":"..."}], ...}.
     */
    @JavascriptInterface
    public void refresh(String params) {
        try {
            JSONArray center = new JSONObject(params).optJSONArray("center");
            if (center != null) {
                for (int i = 0; i < center.length(); i++) {
                    JSONObject item = center.optJSONObject(i);
                    if (item != null && "title".equals(item.optString("tagname"))) {
                        title = item.optString("value");
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        final Activity activity = h5Fragment == null ? null : h5Fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    /**
     * Shows the last title the page set, when this tab is the selected one.
     */
    public void refresh() {
        Activity activity = h5Fragment == null ? null : h5Fragment.getActivity();
        View page = h5Fragment == null ? null : h5Fragment.getView();
        if (activity == null || title == null || page == null || !(page.getParent() instanceof ViewPager)
                || ((ViewPager) page.getParent()).getCurrentItem() != position) {
            return;
        }
        TextView titleView = (TextView) activity.findViewById(R.id.search_navi_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
