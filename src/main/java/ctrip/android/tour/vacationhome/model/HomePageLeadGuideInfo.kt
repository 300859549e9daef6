/*
 * Serializable wrapper for a list of HomePageLeadGuide pairs plus a boxed count that stays null
 * when unset.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePageLeadGuideInfo : Serializable {
    var appSettingList: ArrayList<HomePageLeadGuide>? = null
    var count: Int? = null
}
