/*
 * Serializable holder for a nullable kwd, poid and poidType.
 */
package ctrip.android.tour.business.component

import java.io.Serializable

class AdvancedSearchDestinationModel:Serializable {
    var kwd:String? = null
    var poid:String? = null
    var poidType:String? = null
}
