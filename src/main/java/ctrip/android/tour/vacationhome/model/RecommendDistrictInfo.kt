/*
 * Serializable model of a recommended district, covering its ID, name, cover image, numeric
 * discount (0.0 when unset), intro and time strings.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class RecommendDistrictInfo : Serializable {
    var districtId = 0
    var districtName: String? = null
    var coverImageUrl: String? = null
    var discount = 0.0
    var briefIntroduction: String? = null
    var createTime: String? = null
    var lastModifyTime: String? = null
}
