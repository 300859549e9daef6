/*
 * Drives paged keyword search for the suggestion fragment: doSearch sends a page request through
 * TourDistrictSender, appends each returned page to suggestList and passes the whole list to the
 * fragment, while loadingState, pageIndex and total track progress. A new keyword resets paging,
 * startLoad fetches the next page of the current keyword, and canLoadMore lets the list ask for
 * more only while idle.
 */
package ctrip.android.tour.business.districtlist

import android.text.TextUtils

class TourDistrictSearchController(mFragment: TourDistrictSearchSuggestListFragment, biz: String) {
    private var loadingState = LOAD_STATE_IDLE
    private var total = 0
    private val suggestFragment: TourDistrictSearchSuggestListFragment
    private var keyword = ""
    private val suggestList: ArrayList<TourDistrictModel>
    private var pageIndex = 1

    val sender: TourDistrictSender

    init {
        suggestFragment = mFragment
        suggestList = ArrayList<TourDistrictModel>()
        sender = TourDistrictSender(biz)
    }

    fun doSearch(keyword: String?, kwdMayChange: Boolean = true) {
        if (TextUtils.isEmpty(keyword)) return
        // A keyword that differs from the stored one discards earlier pages, including after
        // onClearSearchText set the stored keyword to empty; startLoad passes false so paging
        // continues.
        if (kwdMayChange && !TextUtils.equals(this.keyword, keyword)) {
            // 拉新关键字时，重置
            loadingState = LOAD_STATE_IDLE
            suggestList.clear()
            pageIndex = 1
            total = 0
        }
        this.keyword = keyword!!
        sender.sendForSuggestion(keyword, pageIndex, { model ->
            total = model.total
            pageIndex++
            if (total > 0 && (model.suggests?.size ?: 0) > 0) {
                suggestList.addAll(model.suggests!!)
                // Example: with total 250 and pages of 100, the list grows to 100, 200, then 250,
                // and only the third page matches total and ends paging.
                if (suggestList.size == total) {
                    // 请求回来的数List长度和total相等，表示没有更多数据了
                    loadingState = LOAD_STATE_NO_MORE_DATA
                } else {
                    loadingState = LOAD_STATE_IDLE
                }
                suggestFragment.showSearchListView(this.keyword, suggestList)  // 有数据，传给Adapter
            } else {
                // total<=0 或没有数据
                pageIndex = 1
                total = 0
                loadingState = LOAD_STAET_NO_RESULT_FOR_KWD
                suggestFragment.showNoResult()
            }
        }, {
            suggestFragment.showNoResult()
            loadingState = LOAD_STATE_ERROR
        })
    }

    fun onSelected(model: TourDistrictModel) {

    }

    fun canLoadMore(): Boolean {
        return loadingState == LOAD_STATE_IDLE
    }

    /**
     * 开始load
     */
    fun startLoad() {
        // Setting LOADING first makes canLoadMore return false until the response sets IDLE,
        // NO_MORE_DATA, NO_RESULT or ERROR, so scrolling cannot request the same page twice.
        loadingState = LOAD_STATE_LOADING
        doSearch(keyword, false)
    }

    fun onClearSearchText() {
        this.keyword = ""
        // 清空输入框的时候，复位一些状态
        loadingState = LOAD_STATE_IDLE
        total = 0
        pageIndex = 1
        suggestFragment.clearUIListResult()
        suggestFragment.showEmptyView()
    }

    companion object {
        const val LOAD_STATE_IDLE = 0
        const val LOAD_STATE_LOADING = 1
        const val LOAD_STATE_NO_MORE_DATA = 2
        const val LOAD_STATE_ERROR = 3
        const val LOAD_STAET_NO_RESULT_FOR_KWD = 4
    }
}
