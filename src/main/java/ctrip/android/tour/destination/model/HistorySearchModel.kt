/*
 * Holds one saved history entry with its name, link, kind and save time.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

class HistorySearchModel : Serializable {
    var displayName:String? = null
    var url:String? = null
    var type:HistorySearchModelType? = null
    /**
     * Inferred as Long, and 0 until a time is assigned.
     */
    var timeSaved = 0L
}
