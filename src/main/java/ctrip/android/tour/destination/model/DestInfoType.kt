/*
 * Pairs a destination id, default 0, with a nullable name.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

class DestInfoType : Serializable {
    var destId: Int = 0
    var destName: String? = null

    /**
     * Example: id 12 with no name prints DestInfo(destId=12, destName=null).
     */
    override fun toString(): String {
        return "DestInfo(destId=$destId, destName=$destName)"
    }
}
