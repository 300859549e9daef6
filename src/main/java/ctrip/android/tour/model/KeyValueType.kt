/*
 * Serializable pair of nullable key and value strings, both starting null.
 */
package ctrip.android.tour.model

import java.io.Serializable

class KeyValueType : Serializable {
    var key: String? = null
    var value: String? = null
}
