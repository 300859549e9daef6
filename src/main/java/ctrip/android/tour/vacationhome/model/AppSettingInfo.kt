/*
 * Serializable key/value pair holding one setting as two nullable strings.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class AppSettingInfo : Serializable {
    var key: String? = null
    var value: String? = null
}
