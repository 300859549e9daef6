/*
 * Serializable key and value string pair, stored as an entry in HomePageMarketSenderInfo.extData.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageMarketExtData : Serializable {
    var key: String? = null
    var value: String? = null
}
