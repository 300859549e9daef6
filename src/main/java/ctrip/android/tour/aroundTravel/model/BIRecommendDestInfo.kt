/*
 * Serializable recommended destination: name, id, image, distance text, its list of points of
 * interest and an exposure flag.
 */
package ctrip.android.tour.aroundTravel.model

import java.io.Serializable
import java.util.ArrayList

class BIRecommendDestInfo : Serializable {
    var destName: String? = null
    var destId: String? = null
    var image: String? = null
    var pois: ArrayList<PoisInfo>? = null
    var distance: String? = null
    var hasExposed = false
}
