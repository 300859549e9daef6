/*
 * Callback with no arguments, called when a travel date is selected.
 */
package ctrip.android.tour.vacationhome.component.traveldate

interface vacationHomeTravelDateSelectListener {

    /**
     * 日期被选择的事件
     */
    fun onDateSelected()
}
