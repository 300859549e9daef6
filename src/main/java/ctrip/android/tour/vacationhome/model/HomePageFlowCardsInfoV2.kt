/*
 * Serializable holder for a list of PageTabInfo, one current PageTabInfo and a DestUnitInfo; each
 * field starts null.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePageFlowCardsInfoV2 : Serializable {
    var pageTabs: ArrayList<PageTabInfo>? = null
    var currentPageTab: PageTabInfo? = null
    var intentionDests: DestUnitInfo? = null
}
