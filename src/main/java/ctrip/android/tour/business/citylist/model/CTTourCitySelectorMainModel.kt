/*
 * Request payload for the selector: hot cities as a flat list, and departure cities grouped by
 * alpha.
 */
package ctrip.android.tour.business.citylist.model

import java.io.Serializable

/**
 * 选择器请求数据
 */
class CTTourCitySelectorMainModel: Serializable {
    var hotCityList : ArrayList<CTTourCitySelectorCity>? = null

    var departureCityList : ArrayList<CTTourCitySelectorAlphaModel>? = null
}
