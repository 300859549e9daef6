/*
 * Serializable set of four nullable strings: two hold titles and two hold URLs.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageLeadGuideValue : Serializable {
    var title: String? = null
    var subTitle: String? = null
    var imgUrl: String? = null
    var linkUrl: String? = null
}
