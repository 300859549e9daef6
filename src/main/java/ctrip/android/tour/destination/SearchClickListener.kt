/*
 * Opens a history search for the display name stored on the clicked view's tag, using "all" for a
 * null search type and empty text for a null category.
 */
package ctrip.android.tour.destination

import android.content.Context
import android.view.View
import ctrip.android.tour.destination.history.SearchHistoryUtil
import ctrip.android.tour.destination.model.HistorySearchModel

class SearchClickListener(private val searchType: String?, private val source: String?,
                          private val category:String?, private val context: Context,
                          private val isOnResult: Boolean, private val defaultTab: String?): View.OnClickListener{
    override fun onClick(v: View?) {
        // A missing or foreign tag gives an empty keyword instead of skipping the search.
        val model = v?.tag as? HistorySearchModel
        val keyword = model?.displayName?: ""
        SearchHistoryUtil.openHistorySearch(keyword, searchType?: "all",source,category?:"",context,defaultTab, isOnResult)
    }

}
