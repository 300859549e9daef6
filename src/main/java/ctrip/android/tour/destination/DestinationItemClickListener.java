/*
 * Reads the HistorySearchModel stored as the clicked view's tag and reopens its display name with
 * SearchHistoryUtil.openHistorySearch, using this listener's search type, category and context.
 * Any other tag gives an empty keyword.
 */
package ctrip.android.tour.destination;

import android.content.Context;
import android.view.View;

import ctrip.android.tour.destination.history.SearchHistoryUtil;
import ctrip.android.tour.destination.model.HistorySearchModel;

/**
 * Click on a history entry of the destination list: opens that search again.
 */
public class DestinationItemClickListener implements View.OnClickListener {
    private final String searchType;
    private final String category;
    private final Context context;

    public DestinationItemClickListener(String searchType, String category, Context context) {
        this.searchType = searchType;
        this.category = category;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        String keyword = tag instanceof HistorySearchModel ? ((HistorySearchModel) tag).getDisplayName() : "";
        // Source and default tab are null and isOnResult is false. The association flag takes its
        // default.
        SearchHistoryUtil.openHistorySearch(keyword, searchType, null, category, context, null, false);
    }
}
