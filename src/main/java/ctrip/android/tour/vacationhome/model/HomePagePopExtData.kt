/*
 * Serializable key and value string pair, stored as an entry in HomePagePopInfo.extData.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePagePopExtData : Serializable {
    var key: String? = null
    var value: String? = null
}
