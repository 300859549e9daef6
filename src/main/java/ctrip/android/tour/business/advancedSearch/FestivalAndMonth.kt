/*
 * Serializable record of nullable text, value and filterItem strings plus an integer isShowLight
 * field.
 */
package ctrip.android.tour.business.advancedSearch

import java.io.Serializable

class FestivalAndMonth : Serializable {
    var text: String? = null
    var value: String? = null
    var filterItem: String? = null
    var isShowLight = 0
}
