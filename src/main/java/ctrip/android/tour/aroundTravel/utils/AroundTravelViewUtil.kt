/*
 * Reads three A/B experiment results, estimates the scroll offset of a nested list, registers the
 * departure city in the "travelAround" city mapping, and resizes views. It keeps no state; each
 * call works only on the shared helpers or on the view it is given.
 */
package ctrip.android.tour.aroundTravel.utils

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import ctrip.android.tour.aroundTravel.component.NestedRecyclerView
import ctrip.android.tour.util.abtest.TourABTestUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.business.citymapping.CTCityMappingUtils

object AroundTravelViewUtil {


    fun getRedeaAbTestResult(): String {
        return TourABTestUtil.getABTestResultByExpCode("181113_vag_redea")
    }

    fun getJidlaAbTestResult(): String {
        return TourABTestUtil.getABTestResultByExpCode("190103_vaf_jidla")
    }

    fun getZbylcAbTestResult(): String {
        return TourABTestUtil.getABTestResultByExpCode("190218_vaf_zbylc")
    }

    /**
     * Estimates how far the list has scrolled as position times the first visible row's height,
     * minus that row's top. This is exact only when all rows have the same height; for example,
     * position 3, height 200 and top -50 give 650. Returns -1 (NO_POSITION) when there is no
     * LinearLayoutManager, no visible item, or no view for it.
     */
    fun getFirstVisibleItemOffset(view: NestedRecyclerView?): Int {


        val layoutManager = view?.layoutManager
        val manager = layoutManager as? LinearLayoutManager
        val p = manager?.findFirstVisibleItemPosition()
                ?: RecyclerView.NO_POSITION

        if (p == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }

        val firstVisibleItem: View? = manager?.findViewByPosition(p)
        val v = firstVisibleItem?.height ?: RecyclerView.NO_POSITION

        if (v == RecyclerView.NO_POSITION || firstVisibleItem == null) {
            return RecyclerView.NO_POSITION
        }

        return p * v - firstVisibleItem.top
    }

    fun mapDepartureCityToAround() {
        CTCityMappingUtils.setCityMapping(CurrentCityManager.getDepartureCityId(),
                3, CTCityMappingUtils.BASE, "travelAround")
    }


    /**
     * Assigning layoutParams again makes the view request a new layout; a view without params is
     * left unchanged.
     */
    fun setViewWidth(view: View?, width: Int) {
        val params = view?.layoutParams
        params?.width = width

        if (params != null) view?.layoutParams = params
    }

    fun setViewHeight(view: View?, height: Int) {
        val params = view?.layoutParams
        params?.height = height

        if (params != null) view?.layoutParams = params
    }
}
