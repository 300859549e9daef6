/*
 * Pairs a tour city record with an extra string, serialized into a selector city's extension.
 */
package ctrip.android.tour.business.citylist.model

import java.io.Serializable

class CTTourCitySelectorExtensionModel : Serializable {
    var responseModel : CTTourCitySelectorCity? = null
    var extra: String? = null
}
