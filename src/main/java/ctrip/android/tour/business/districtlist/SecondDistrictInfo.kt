/*
 * A named section holding separate lists of hot and regular destinations; either list may be null.
 */
package ctrip.android.tour.business.districtlist

import java.io.Serializable

class SecondDistrictInfo : Serializable {
    var name: String = ""

    var hotDestinations: ArrayList<HotDistrictInfo>? = null

    var destinations: ArrayList<DistrictInfo>? = null
}
