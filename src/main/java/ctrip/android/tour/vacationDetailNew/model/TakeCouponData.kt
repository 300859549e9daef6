package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Result of taking coupons (IndexTakeCouponCode Data): an overall code and one entry per coupon.
 */
class TakeCouponData : Serializable {
    var code: Int = 0

    var takeCouponList: ArrayList<TakeCouponInfo>? = null

    class TakeCouponInfo : Serializable {
        var promotionCode: String? = null

        var code: Int = 0

        var message: String? = null
    }
}
