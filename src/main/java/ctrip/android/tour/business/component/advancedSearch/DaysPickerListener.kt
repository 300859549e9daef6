/*
 * Callback receiving a minimum day count, a maximum day count and a recommend flag.
 */
package ctrip.android.tour.business.component.advancedSearch

interface DaysPickerListener {
    fun complete(minDays: Int?, maxDays: Int?, recommend: Boolean)
}
