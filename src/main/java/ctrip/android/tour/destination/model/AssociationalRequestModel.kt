/*
 * Defines the body of a suggestion request, a BaseHTTPRequest that is also Serializable. Callers
 * fill the nullable fields, while channel, version and source start with set values.
 */
package ctrip.android.tour.destination.model

import ctrip.android.http.BaseHTTPRequest
import ctrip.android.tour.business.config.TourConfig
import ctrip.foundation.ProguardKeep

import java.io.Serializable

@ProguardKeep
class AssociationalRequestModel : BaseHTTPRequest(), Serializable{
    var assoFlag:Int? = null
    var channel = "APP"
    var departureCity:Int? = null
    var keyword:String? = null
    var salecity:Int? = null
    var tab:String? = null
    var testVersion:String? = null
    /**
     * Both version and source read TourConfig.Version when each instance is constructed, not
     * later.
     */
    var version = TourConfig.Version
    var source = TourConfig.Version
}
