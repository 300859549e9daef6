/*
 * Shared stateless helpers for the around-travel screens: they read three A/B experiment results,
 * measure the seconds between two day strings, estimate a list's vertical scroll offset, register
 * the departure city mapping and resize views. No call depends on another, so they can be used in
 * any order.
 */
package ctrip.android.tour.aroundTravel.utils

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import ctrip.android.tour.aroundTravel.component.NestedRecyclerView
import ctrip.android.tour.util.abtest.TourABTestUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.business.citymapping.CTCityMappingUtils
import java.text.SimpleDateFormat

object AroundCommonUtils {

    //秒杀开关
    fun getSecondKillABCode(): String {
        val abTestValue: String = TourABTestUtil.getABTestResultByExpCode("181113_vag_redea")

        return abTestValue
    }

    //排行榜开关
    fun getRankingABCode(): String {
        val abTestValue: String = TourABTestUtil.getABTestResultByExpCode("190103_vaf_jidla")

        return abTestValue
    }

    //附近热门景点开关
    fun getHotScenicABCode(): String {
        val abTestValue: String = TourABTestUtil.getABTestResultByExpCode("190218_vaf_zbylc")

        return abTestValue
    }

    //秒单位
    fun calculationTwoTimeLong(startTime: String, endTime: String): Long {
        // Stays 0 when either string fails to parse, so bad input gives 0 seconds instead of an
        // exception.
        var time = 0L
        try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val dateStart = simpleDateFormat.parse(startTime)
            val dateEnd = simpleDateFormat.parse(endTime)
            // Milliseconds between midnights: an end one day after the start gives 86400000,
            // returned as 86400, and an earlier end gives a negative value.
            time = dateEnd.time - dateStart.time
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return time / 1000
    }

    fun getScollYDistance(recyclerView: NestedRecyclerView?): Int {
        val layoutManager = recyclerView?.layoutManager
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        // The result is -1 when there is no list, no linear layout manager or no visible row.
        var position = linearLayoutManager?.findFirstVisibleItemPosition() ?: -1
        if (position == -1) {
            return -1
        }
        var firstItemView = linearLayoutManager?.findViewByPosition(position)
        var itemHeight = firstItemView?.height ?: -1
        if (itemHeight == -1 || firstItemView == null) return -1

        // Assumes every row above has the first visible row's height: position 3, height 200 and
        // top -50 give 650.
        return position * itemHeight - firstItemView.top
    }

    //注册城市的映射关系
    fun setCityMapping() {
        CTCityMappingUtils.setCityMapping(
            CurrentCityManager.getDepartureCityId(),
            3, CTCityMappingUtils.BASE, "travelAround"
        )
    }

    fun adjustViewWidth(v: View?, width: Int) {
        val lp = v?.layoutParams
        lp?.run {
            this.width = width
        }
        // Setting layoutParams again makes the view request a new layout; a null view or params is
        // a no-op.
        if (lp != null) v?.layoutParams = lp
    }

    fun adjustViewHeight(v: View?, height: Int) {
        val lp = v?.layoutParams
        lp?.run {
            this.height = height
        }
        if (lp != null) v?.layoutParams = lp
    }
}
