/*
 * Serializable category record with text and link strings, a list of HomePageLookTabsInfo tabs and
 * a list of Ext entries, all null by default.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePageLookCategoryInfo : Serializable {
    var category: String? = null
    var categoryTitle: String? = null
    var moreUrl: String? = null
    var moreTitle: String? = null
    var tabs: ArrayList<HomePageLookTabsInfo>? = null
    var extData: ArrayList<Ext>? = null
}
