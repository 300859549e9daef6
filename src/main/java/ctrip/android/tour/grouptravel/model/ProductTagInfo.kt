/*
 * Serializable product tag holding flag, id, type, tag name and name.
 */
package ctrip.android.tour.grouptravel.model

import java.io.Serializable

class ProductTagInfo : Serializable {
    var flag: String? = null
    var id: Int = 0
    var type: Int = 0
    var tagName: String? = null
    var name: String? = null
}
