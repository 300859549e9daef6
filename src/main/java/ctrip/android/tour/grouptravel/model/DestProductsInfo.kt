/*
 * Serializable container holding a count, tab entries and a product list.
 */
package ctrip.android.tour.grouptravel.model

import java.io.Serializable

class DestProductsInfo : Serializable {
    var count: Int = 0
    var tabs: List<TabsInfo>? = null
    var products: List<DefaultProductsInfo>? = null
}
