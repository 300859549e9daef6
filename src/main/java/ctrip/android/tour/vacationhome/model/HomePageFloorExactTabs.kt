/*
 * Serializable tab inside a HomePageFloorExact section, carrying its own list of destinations.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageFloorExactTabs : Serializable {
    var tabId: String? = null
    var tabName: String? = null
    var tabBubble: String? = null
    /**
     * These names force the Java accessors getIsHot and setIsHot, instead of Kotlin's default
     * isHot and setHot.
     */
    @get:JvmName("getIsHot")
    @set:JvmName("setIsHot")
    var isHot: Boolean? = null
    var moreUrl: String? = null
    var tabType: String? = null
    var dests: ArrayList<HomePageFloorExactTabsDests>? = null
}
