/*
 * Serializable tab entry holding its name, default products and destination list.
 */
package ctrip.android.tour.grouptravel.model

import java.io.Serializable

class TabsInfo : Serializable {
    var defaultProducts: List<DefaultProductsInfo>? = null
    var dests: List<DestInfo>? = null
    var tabName: String? = null
}
