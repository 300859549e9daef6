/*
 * Serializable holder for price calendar settings: a fixed default confirm-page path, an optional
 * notice text, and an optional nested group of three nullable AB strings.
 */
package ctrip.android.tour.business.config

import java.io.Serializable

class PriceCalendarConfigModel : Serializable {
    var diyTourConfirmUrl = "/rn_diytour/main.js?CRNModuleName=diytour&CRNType=1&initialPage=tour_confirm"
    var number_box_notice: String? = null
    var calendar_ab: PriceCalendarAB? = null

    class PriceCalendarAB : Serializable {
        var ab_flight_new: String? = null
        var ab_flight_merge: String? = null
        var ab_hotel_merge: String? = null
    }

}
