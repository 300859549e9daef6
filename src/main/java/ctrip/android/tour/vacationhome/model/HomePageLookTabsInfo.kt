/*
 * Serializable tab record whose dests list holds HomePageLookDestInfo entries; each field starts
 * null.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePageLookTabsInfo : Serializable {
    var tabId: String? = null
    var tabName: String? = null
    /**
     * JvmName makes the Java accessors getIsHot and setIsHot rather than Kotlin's default isHot
     * and setHot.
     */
    @get:JvmName("getIsHot")
    @set:JvmName("setIsHot")
    var isHot: Boolean? = null
    var tabType: String? = null
    var dests: ArrayList<HomePageLookDestInfo>? = null
    var tabBubble: String? = null
}
