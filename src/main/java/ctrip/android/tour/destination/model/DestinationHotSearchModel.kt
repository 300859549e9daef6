/*
 * Holds one hot search entry: name, image, keyword, type, link, tag and a nullable poid.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

class DestinationHotSearchModel : Serializable {
    var name:String? = null
    var imageUrl:String? = null
    var kwd:String? = null
    var poiType:String? = null
    var url:String? = null
    var tag:String? = null
    var poid:Int? = null
}
