/*
 * Serializable full district response, stored whole in the cache and read back, holding domestic
 * and overseas areas, vertical tab data and category info.
 */
package ctrip.android.tour.business.districtlist

import java.io.Serializable
import java.util.ArrayList

class TourDistrictListFullModel : Serializable {
    var domestic: TourDistrictArea? = null
    var overseas: TourDistrictArea? = null
    var verticalTabNameList: ArrayList<ArrayList<String>> = arrayListOf()
    var verticalTabModelList: ArrayList<ArrayList<ArrayList<TourDistrictModel>>> = arrayListOf()
    var data: ArrayList<DistrictCategoryInfo>? = arrayListOf()
}
