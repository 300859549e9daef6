/*
 * Records the latest search type and tab, and writes the searched keyword into the activity's
 * title view when both the activity and that view exist.
 */
package ctrip.android.tour.search;

import android.app.Activity;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.search.view.SearchFragment;

/**
 * Keeps the search activity's nav title in step with a native result tab: the keyword searched.
 */
public class NavBarController {
    private final Activity activity;
    private final SearchFragment fragment;
    private String searchType;
    private String tab;

    public NavBarController(Activity activity, String searchType, SearchFragment fragment, String tab) {
        this.activity = activity;
        this.searchType = searchType;
        this.fragment = fragment;
        this.tab = tab;
    }

    public void update(String searchType, String tab, String kwd, int total, boolean isFound) {
        this.searchType = searchType;
        this.tab = tab;
        // The fields are assigned before this check, so a null activity still records the new type
        // and tab.
        if (activity == null) {
            return;
        }
        // findViewById returns null when the current layout has no such view, and then the title
        // is left as it was.
        TextView titleView = (TextView) activity.findViewById(R.id.search_navi_title);
        if (titleView != null) {
            titleView.setText(kwd);
        }
    }
}
