/*
 * Serializable model with a title, a subtitle, the same destination and tracking fields as the
 * intention form, and timing settings.
 */
package ctrip.android.tour.business.offline

import java.io.Serializable

class SuperNatantModel : Serializable {
    var title: String? = null
    var subtitle: String? = null
    var dest : String ? = null
    var trackType: String? = null
    var trackSBUType: String? = null
    var trackFromType: String? = null
    var trackSubChannel: String? = null
    var productId: String? = null
    var saleMode: String? = null
    var uid: String? = null
    /**
     * This is an Int because of its 0 default; timeInterval below is an Int defaulting to 30.
     */
    var startTime = 0
    var shouldRetrigger : Boolean = false
    var timeInterval = 30
}
