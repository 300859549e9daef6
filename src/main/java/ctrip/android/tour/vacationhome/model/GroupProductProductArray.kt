/*
 * Serializable product card data in which every field is nullable and starts as null, so readers
 * must handle missing values.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class GroupProductProductArray : Serializable {
    var departCityId: Int? = null
    var productID: String? = null
    var productName: String? = null
    var title: String? = null
    var subTitle: String? = null
    var personLab: String? = null
    var imgUrl: String? = null
    var linkUrl: String? = null
    var productType: String? = null
    /**
     * Price is held as a Double, while score stays as text.
     */
    var productPrice: Double? = null
    var score: String? = null
    var tags: ArrayList<String>? = null
    /**
     * Integer type code, separate from the String productType above.
     */
    var type: Int? = null
    var recommendTag: String? = null
}
