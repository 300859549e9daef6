/*
 * Serializable holder pairing an optional extra string with a district response model.
 */
package ctrip.android.tour.business.districtlist

import java.io.Serializable

class TourDistrictExtensionModel : Serializable {
    var extra: String? = null
    var responseModel: TourDistrictModel? = null
}
