/*
 * Serializable holder linking a shopping id to optional price info and price detail.
 */
package ctrip.android.tour.vacationDetail.modelV4

import ctrip.android.tour.priceCalendar.model.PriceInfo
import java.io.Serializable

class XRecommend : Serializable {
    /**
     * All three fields start null, so callers must handle values that were never set.
     */
    var shoppingId: String? = null
    var priceInfo: PriceInfo? = null
    var priceDetail: ctrip.android.tour.priceCalendar.model.PriceDetail? = null
}
