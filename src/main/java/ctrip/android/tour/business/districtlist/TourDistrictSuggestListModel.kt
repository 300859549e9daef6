/*
 * One page of district suggestions, with total counting matches across all pages.
 */
package ctrip.android.tour.business.districtlist

import java.io.Serializable

class TourDistrictSuggestListModel: Serializable {
    var suggests: ArrayList<TourDistrictModel>? = null
    var total = 0
    constructor()
}
