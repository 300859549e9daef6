/*
 * Serializable pair of a text string and a URL string, stored in HomePagePromotionInfo.linkButton.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePagePromotionLink : Serializable {
    var linkText: String? = null
    var linkUrl: String? = null
}
