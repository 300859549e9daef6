/*
 * Shows a grid of festival and month shortcuts above a single-date calendar and returns the tapped
 * item to the calling activity. initTopCustomView first draws any reply cached under
 * "AdvancedSearchCalendar", then asks the server for fresh data. showCalendar rebuilds the top
 * view each time it gets a non-empty item list, and only a server reply is written back to the
 * cache. A failed request therefore leaves the cached grid on screen.
 */
package ctrip.android.tour.business.advancedSearch

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import android.widget.GridView
import ctrip.android.tour.R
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

    override fun initTopCustomView() {
        if (context == null) {
            return
        }

        // The cached copy is drawn at once with isLatest false so it is not written back; a
        // missing or non-matching cache entry casts to null and shows nothing.
        showCalendar(CTTourDBCacheUtil.getInstance().getAsObject("AdvancedSearchCalendar", AdvancedSearchCalendarResponseModel::class.java) as? AdvancedSearchCalendarResponseModel, false)

        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_SEARCH, RequestUrlsEnum.AdvancedSearchCalendar,
            AdvancedSearchCalendarRequestModel(), object : TourHttpCallBack {
            override fun onFailure(tourHttpFailure: TourHttpFailure?) {
            }

            override fun onResponse(response: String?) {
                val model = JsonHelper.parseObject(response, AdvancedSearchCalendarResponseModel::class.java)
                showCalendar(model, true)
            }
        })
    }

    private fun showCalendar(responseModel: AdvancedSearchCalendarResponseModel?, isLatest: Boolean) {
        val list = responseModel?.items
        // A null or empty list, or a detached fragment, leaves the current top view and the cache
        // untouched, so an empty server reply cannot wipe the cached grid.
        if (list?.isNotEmpty() == true && context != null) {
            val view = View.inflate(context, R.layout.cttour_advanced_search_calendar_ctrip_calendar_view_for_single_top_custom_view, null)
            val gridView = view.findViewById<View>(R.id.cttour_advanced_search_calendar_ctrip_calendar_view_for_single_top_custom_view_grid) as GridView
            gridView.onItemClickListener =
                OnItemClickListener { _, _, position, _ ->
                    val intent = Intent()
                    // The tapped item goes back under AdvancedSearchCalendarData in the result
                    // intent, and the activity then finishes.
                    intent.putExtra(AdvancedSearchCalendarData, list[position] as Serializable?)

                    activity?.let {
                        it.setResult(Activity.RESULT_OK, intent)
                        it.finish()
                    }
                }
            gridView.adapter = AdvancedSearchCalendarAdapter(activity!!, 1, list)

            // Clearing old children first keeps the second call, network after cache, from
            // stacking two grids.
            mTopCustomView?.let {
                it.removeAllViews()
                it.addView(view)
                it.visibility = View.VISIBLE
            }

            if (isLatest) CTTourDBCacheUtil.getInstance().put("AdvancedSearchCalendar", responseModel as Serializable)
        }
    }

    companion object {
        const val AdvancedSearchCalendarData = "AdvancedSearchCalendarData"
    }
}
