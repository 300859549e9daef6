/*
 * Describes one tag or tab entry, with isTab holding the flag passed at construction.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

class OptimizedTag(isTab:Boolean):Serializable{
    /**
     * Nullable copy of the constructor argument. It is non-null at start but may later be set to
     * null.
     */
    var isTab:Boolean? = isTab
    var displayName:String? = null
    var tabId:String? = null
    var url:String? = null
    var tagType:String? = null
}
