/*
 * A named group of second-level district sections; dataInfos may be null.
 */
package ctrip.android.tour.business.districtlist

import java.io.Serializable

class DistrictCategoryInfo : Serializable {
    var name: String = ""

    var dataInfos: ArrayList<SecondDistrictInfo>? = null
}
