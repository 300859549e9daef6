/*
 * Serializable holder of a current TopNewsPageTabInfo, a list of TopNewsPageTabs and a list of
 * ExtObj entries.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePageTopNewsData : Serializable {
    var currentPageTab: TopNewsPageTabInfo? = null
    var pageTabs: ArrayList<TopNewsPageTabs>? = null
    var extData: ArrayList<ExtObj>? = null
}
