/*
 * Recommended-days payload: start and end day plus a PercentLast list.
 */
package ctrip.android.tour.business.advancedSearch

import java.io.Serializable

class Data : Serializable {
    var startDay: Int? = null
    var endDay: Int? = null
    var percentLst: List<PercentLast>? = null
}
