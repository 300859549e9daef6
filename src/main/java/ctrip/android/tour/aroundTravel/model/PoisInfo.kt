/*
 * Serializable point of interest with a name, an id and a list of tag strings.
 */
package ctrip.android.tour.aroundTravel.model

import java.io.Serializable
import java.util.ArrayList

class PoisInfo : Serializable {
    var poiName: String? = null
    var poiId: String? = null
    var tag: ArrayList<String>? = null
}
