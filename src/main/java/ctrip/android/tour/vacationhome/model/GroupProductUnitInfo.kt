/*
 * Serializable unit that ties a departure city and a more-link to two nullable lists, one of
 * GroupProductProductArray products and one of GroupProductGuidesArray guides.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class GroupProductUnitInfo : Serializable {
    var type: String? = null
    var cityId: Int? = null
    var cityName: String? = null
    var moreUrl: String? = null
    var moreTitle: String? = null
    var products: ArrayList<GroupProductProductArray>? = null
    var guides: ArrayList<GroupProductGuidesArray>? = null
    var title: String? = null
}
