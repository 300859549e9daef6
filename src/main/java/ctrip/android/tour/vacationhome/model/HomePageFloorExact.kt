/*
 * Serializable category section with titles, a more-link, tabs and key/value extras.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageFloorExact : Serializable {
    var desc: String? = null
    var category: String? = null
    var categoryTitle: String? = null
    var moreTitle: String? = null
    var moreUrl: String? = null
    var tabs: ArrayList<HomePageFloorExactTabs>? = null
    /**
     * The extras are key/value pairs kept in a list, so duplicate keys are possible.
     */
    var extData: ArrayList<HomePageFloorExactInfo>? = null
}
