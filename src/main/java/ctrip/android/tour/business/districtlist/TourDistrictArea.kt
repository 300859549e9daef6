/*
 * A serializable tab with a name and lists of all and hot districts; any of the three may be null.
 */
package ctrip.android.tour.business.districtlist

import java.io.Serializable

class TourDistrictArea : Serializable {
    var districts: ArrayList<TourDistrictModel>? = null
    var hotDistricts: ArrayList<TourDistrictModel>? = null
    var tabName: String? = null
}
