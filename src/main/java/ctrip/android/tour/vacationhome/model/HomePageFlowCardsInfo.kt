/*
 * Serializable holder pairing a count, which starts at 0, with a nullable list of BlocksInfo.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePageFlowCardsInfo : Serializable {
    var count: Int = 0
    var blocks: ArrayList<BlocksInfo>? = null
}
