/*
 * Serializable entry for one phone contact: title, working hours, description and number.
 */
package ctrip.android.tour.business.offline

import java.io.Serializable

class OfflineTelTitleModel : Serializable {
    var title: String? = null
    /**
     * 工作时间
     */
    var time: String? = null
    var desc: String? = null
    var phone: String? = null
}
