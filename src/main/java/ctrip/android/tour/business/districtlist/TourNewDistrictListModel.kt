package ctrip.android.tour.business.districtlist

import java.io.Serializable

/**
 * Serializable holder for a list of district categories, null until set.
 */
class TourNewDistrictListModel : Serializable {
    var data: ArrayList<DistrictCategoryInfo>? = null
}
