/*
 * Holds one suggestion row whose showType picks its kind. That field is set at construction but
 * stays mutable, and every other field starts null until assigned.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

class AssociationalOptimizedItem(var showType : AssociationalType) : Serializable{
    var poid:Int? = null
    var displayName:String? = null
    var searchType:String? = null
    var parentPoid:Int? = null
    var upperName:String? = null
    var parentName:String? = null
    var optimizedTags:List<OptimizedTag>? = null
    var optimizedDestinations:List<InputInfo>? = null
    var linkUrl:String? = null
    var filter:String? = null
    var productResponseType:ProductResponseType? = null
}
