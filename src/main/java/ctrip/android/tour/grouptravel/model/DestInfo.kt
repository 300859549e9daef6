/*
 * Serializable destination pair of id and name, defaulting to zero and null.
 */
package ctrip.android.tour.grouptravel.model

import java.io.Serializable

class DestInfo : Serializable {
    var destId: Int = 0
    var destName: String? = null
}
