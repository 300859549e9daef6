package ctrip.android.tour.vacationhome.component.calendar

import ctrip.android.tour.business.component.advancedSearch.FestivalAndMonth

/**
 * 出发日期选择器，点击数据集
 */
interface onDepartureDateSelectedListener {

    /**
     * 出发日期切换
     * @param data 选择的日期或者节假日模型
     * @param position 选中项的位置
     */
    fun onDepartureDateSelected(data: FestivalAndMonth?, position: Int)
}
