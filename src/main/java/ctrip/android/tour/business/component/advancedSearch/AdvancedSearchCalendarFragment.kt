/*
 * Single-date calendar screen that adds a grid of festival and month shortcuts above the calendar.
 * The grid is first built from the "AdvancedSearchCalendar" cache entry. An async POST then
 * fetches fresh items, rebuilds the grid and writes them back under the same key. A failed request
 * leaves the cached grid as it is. Tapping a cell returns that FestivalAndMonth to the calling
 * activity with RESULT_OK and finishes it.
 */
package ctrip.android.tour.business.component.advancedSearch

import ctrip.android.tour.R
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.base.ui.ctcalendar.CtripCalendarViewForSingle
import java.io.Serializable

class AdvancedSearchCalendarFragment : CtripCalendarViewForSingle() {
    companion object {
        const val AdvancedSearchCalendarData = "AdvancedSearchCalendarData"
    }

    override fun initTopCustomView() {
        context?.let { ctx ->
            val dbCacheUtil = CTTourDBCacheUtil.getInstance()
            val cacheDbModel = CTTourDBCacheUtil.getInstance().getAsObject("AdvancedSearchCalendar", AdvancedSearchCalendarResponseModel::class.java)
            // Cached data is shown without saving it again, so only network results update the
            // cache.
            showCalendarItems(cacheDbModel as? AdvancedSearchCalendarResponseModel, false)

            //network
            TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_SEARCH,
                    RequestUrlsEnum.AdvancedSearchCalendar, AdvancedSearchCalendarRequestModel(), object : TourHttpCallBack() {
                override fun onResponse(response: String?) {
                    val responseModel = JsonHelper.parseObject(response, AdvancedSearchCalendarResponseModel::class.java)
                    showCalendarItems(responseModel, true)
                }

                // Failures are ignored; whatever the cache produced stays on screen.
                override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                }
            })
        }
    }

    private fun showCalendarItems(model: AdvancedSearchCalendarResponseModel?, saveToCache: Boolean) {
        model?.items?.let { items ->
            if (items.isEmpty()) {
                return
            }
            context?.let { ctx ->
                val view = View.inflate(ctx, R.layout.tour_component_advanced_search_calendar_top_view, null)
                val gv = view.findViewById<View>(R.id.grid_view) as GridView
                gv.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        val intent = Intent()
                        // The position indexes the same list the adapter shows, so the returned
                        // item matches the tapped cell.
                        intent.putExtra(AdvancedSearchCalendarData, items[position] as Serializable)
                        activity?.setResult(Activity.RESULT_OK, intent)
                        activity?.finish()

                    }

                }
                val adapter = AdvancedSearchCalendarAdapter(ctx, 1, items)
                gv.adapter = adapter
                // Clearing first makes the network result replace the cached grid instead of
                // adding a second one.
                if (mTopCustomView != null) {
                    mTopCustomView.removeAllViews()
                    mTopCustomView.addView(view)
                    mTopCustomView.visibility = View.VISIBLE
                }
                // The cache is written even when there is no top view to show the grid in.
                if (saveToCache) {
                    CTTourDBCacheUtil.getInstance().put("AdvancedSearchCalendar", model as Serializable)
                }

            }
        }
    }
}
