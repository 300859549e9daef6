/*
 * Serializable wrapper whose only field is a nullable HomePagePopInfo.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageCouponInfo : Serializable {
    var popInfo: HomePagePopInfo? = null
}
