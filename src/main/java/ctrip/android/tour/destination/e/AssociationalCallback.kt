/*
 * Declares the display calls that an implementing view receives: pid data, a keyword with its url,
 * suggestion lists, history, hot searches and nearby hot destinations. It also covers setup on a
 * root view and dismissal. Every argument is nullable, so each implementation must handle null.
 */
package ctrip.android.tour.destination.e

import android.view.View
import ctrip.android.tour.destination.model.AroundHotDestResponseModel
import ctrip.android.tour.destination.model.AssociationalOptimizedItem
import ctrip.android.tour.destination.model.DestinationHotSearchModel
import ctrip.android.tour.destination.model.DestinationSearchPidData
import ctrip.android.tour.destination.model.HistorySearchModel

interface AssociationalCallback {
    fun showPidData(data:DestinationSearchPidData?)
    fun showSearchResult(kwd:String?,url:String?)
    /**
     * Both overloads must be implemented. A call with an ArrayList argument picks this more
     * specific overload, and other lists pick the next one.
     */
    fun showAssociationalItems(items:ArrayList<AssociationalOptimizedItem>?)
    fun showAssociationalItems(items:List<AssociationalOptimizedItem>?)
    fun showHistory(models:List<HistorySearchModel>?)
    fun showHotSearch(models:List<DestinationHotSearchModel>?)
    fun showAroundHotDests(models:List<AroundHotDestResponseModel>?)
    fun updateAroundHotDests(models: List<AroundHotDestResponseModel>?)
    fun initAssociationalView(rootView: View?)
    fun dismiss()
}
