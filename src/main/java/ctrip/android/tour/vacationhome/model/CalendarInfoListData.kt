/*
 * Serializable per-city calendar entry: city id and name, colour, image, product list and a
 * recommended area. All are nullable and start as null.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class CalendarInfoListData : Serializable {
    var color: String? = null
    var cityId: Int? = null
    var products: ArrayList<ProductsData>? = null
    var cityName: String? = null
    var recommendAera: RecommendAreaData? = null
    var imgUrl: String? = null
}
