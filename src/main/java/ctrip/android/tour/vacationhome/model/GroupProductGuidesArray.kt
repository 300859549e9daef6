/*
 * Serializable record for one guide, with id, score text, name, service count, image and link.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class GroupProductGuidesArray : Serializable {
    var guideId: Int? = null
    var score: String? = null
    var guideName: String? = null
    var serviceTimes: Int? = null
    var imgUrl: String? = null
    /**
     * Labels and tags are separate lists, and either may be null rather than empty.
     */
    var labels: ArrayList<String>? = null
    var tags: ArrayList<String>? = null
    var linkUrl: String? = null
}
