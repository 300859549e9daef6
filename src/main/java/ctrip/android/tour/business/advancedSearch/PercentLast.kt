/*
 * Serializable pair of a nullable day count and a nullable percent string.
 */
package ctrip.android.tour.business.advancedSearch

import java.io.Serializable

class PercentLast : Serializable {
    var days: Int? = null
    var percent: String? = null
}
