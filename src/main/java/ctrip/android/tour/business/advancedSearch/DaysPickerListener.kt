/*
 * Callback delivering a picked day range, whose bounds may be null, and a recommend flag.
 */
package ctrip.android.tour.business.advancedSearch

interface DaysPickerListener {
    fun complete(minDays: Int?, maxDays: Int?, recommend: Boolean)
}
