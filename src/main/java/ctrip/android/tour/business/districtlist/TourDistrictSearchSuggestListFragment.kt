/*
 * Shows district search suggestions for the keyword given to onSearchTextChanged.
 * TourDistrictSearchController runs the search and calls back showSearchListView, showNoResult or
 * showEmptyView, while the list's scroll listener asks it for the next page. The controller is
 * built in onCreateView with the biz read from the arguments, so search calls made before the view
 * exists do nothing. A tapped row goes through onSelected, which tells the controller, stores the
 * destination and history under biz, sends the event and finishes the activity.
 */
package ctrip.android.tour.business.districtlist

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The search page of the district selector (CTCitySelectorSearchModel.searchFragmentClz): the
 * selector hands it the typed keyword, TourDistrictSearchController fetches the suggestions page
 * by page, and a picked district becomes the current destination, goes into the history and is
 * announced, as a pick in the list does.
 */
class TourDistrictSearchSuggestListFragment : Fragment() {

    companion object {
        /**
         * Argument key for biz; a missing argument gives an empty biz.
         */
        const val KEY_BIZ = "extension"
        const val NO_RESULT_TEXT = "抱歉，查询无结果或暂未开通该地区"
    }

    /**
     * Null until onCreateView, so every call goes through a safe call.
     */
    private var controller: TourDistrictSearchController? = null
    private val adapter = TourDistrictSearchResultAdapter()
    private var listView: RecyclerView? = null
    private var emptyView: TextView? = null
    /**
     * The key under which the destination and the history are stored in onSelected.
     */
    private var biz: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = inflater.context
        biz = arguments?.getString(KEY_BIZ) ?: ""
        controller = TourDistrictSearchController(this, biz)
        val root = FrameLayout(ctx)
        root.setBackgroundColor(Color.WHITE)
        val layoutManager = LinearLayoutManager(ctx)
        listView = RecyclerView(ctx).apply {
            this.layoutManager = layoutManager
            adapter = this@TourDistrictSearchSuggestListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Only a downward scroll (dy > 0) counts, and only when the controller allows
                // more. With 20 rows, a last visible position of 19 is at least 19, so a load
                // starts.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The next page is asked for when the last row shows.
                    if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= this@TourDistrictSearchSuggestListFragment.adapter.itemCount - 1
                        && controller?.canLoadMore() == true) {
                        controller?.startLoad()
                    }
                }
            })
        }
        // Stacked over the list in the same frame; each show method hides one of the two views and
        // shows the other.
        emptyView = TextView(ctx).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#999999"))
            visibility = View.GONE
        }
        root.addView(listView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(emptyView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The adapter calls this with the model of the tapped row.
        adapter.callback = { model -> onSelected(model) }
        return root
    }

    /**
     * The keyword typed in the selector's search box; an empty one clears the results.
     */
    fun onSearchTextChanged(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            controller?.onClearSearchText()
        } else {
            controller?.doSearch(keyword)
        }
    }

    /**
     * Replaces the whole list and redraws every row, then brings the list back over the empty
     * view.
     */
    fun showSearchListView(keyword: String, list: List<TourDistrictModel>) {
        adapter.keyword = keyword
        adapter.updateCityList(list)
        adapter.notifyDataSetChanged()
        listView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    fun showNoResult() {
        // Emptying the adapter also brings its item count to zero for the scroll listener.
        clearUIListResult()
        listView?.visibility = View.GONE
        emptyView?.text = NO_RESULT_TEXT
        emptyView?.visibility = View.VISIBLE
    }

    fun clearUIListResult() {
        adapter.clearCityList()
        adapter.notifyDataSetChanged()
    }

    fun showEmptyView() {
        listView?.visibility = View.GONE
        // Blank text, so the cleared state shows a white page.
        emptyView?.text = ""
        emptyView?.visibility = View.VISIBLE
    }

    private fun onSelected(model: TourDistrictModel) {
        // The controller is told first; after the destination, history and event, finishing the
        // activity closes the whole selector.
        controller?.onSelected(model)
        setCurrentDestination(biz, model)
        saveUserSelectionToHistory(biz, model)
        CTTourDistrictSelectorManager.sendEvent(model)
        activity?.finish()
    }
}
