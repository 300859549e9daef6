/*
 * Serializable holder for a day range and its per-day percentage entries.
 */
package ctrip.android.tour.business.component.advancedSearch

import java.io.Serializable

class Data : Serializable {
    var startDay: Int? = null
    var endDay: Int? = null
    var percentLst: List<PercentLast>? = null
}
