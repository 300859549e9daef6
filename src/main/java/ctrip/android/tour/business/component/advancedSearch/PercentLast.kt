/*
 * Serializable pair of a day count and its percentage text.
 */
package ctrip.android.tour.business.component.advancedSearch

import java.io.Serializable

class PercentLast : Serializable {
    var days: Int? = null
    var percent: String? = null
}
