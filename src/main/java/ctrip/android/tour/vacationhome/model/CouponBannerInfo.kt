/*
 * Serializable holder of banner image URLs and link targets, kept separately for H5 and app use.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class CouponBannerInfo : Serializable {
    var h5ImageUrl: String? = null
    var appImageUrl: String? = null
    var h5Link: String? = null
    var appLink: String? = null
}
