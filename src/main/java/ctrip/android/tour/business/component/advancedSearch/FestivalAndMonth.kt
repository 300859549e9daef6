/*
 * Serializable entry holding text, value and filterItem strings plus an integer isShowLight that
 * defaults to 0.
 */
package ctrip.android.tour.business.component.advancedSearch

import java.io.Serializable

class FestivalAndMonth : Serializable {
    var text: String? = null
    var value: String? = null
    var filterItem: String? = null
    var isShowLight = 0
}
