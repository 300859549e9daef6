/*
 * Groups departure cities under a single alpha string for the selector.
 */
package ctrip.android.tour.business.citylist.model

import java.io.Serializable

class CTTourCitySelectorAlphaModel: Serializable {
    var cityList: ArrayList<CTTourCitySelectorCity>? = null
    var alpha: String? = null
}
