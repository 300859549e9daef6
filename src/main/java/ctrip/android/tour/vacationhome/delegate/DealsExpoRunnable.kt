/*
 * Runs a deals-exposure step: it sets the coupon holder's deals view tag to false, then logs
 * c_vac_home_deals_expo with module_pos 1 added to the basic statistics.
 */
package ctrip.android.tour.vacationhome.delegate

import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.business.ubt.CtripActionLogUtil
import kotlin.jvm.internal.Ref

internal class DealsExpoRunnable(private val holder: Ref.ObjectRef<*>) : Runnable {
    override fun run() {
        // The cast needs the ref to hold a CouponViewHolder; any other element throws
        // ClassCastException inside run.
        val view = (holder.element as VacationCouponDelegate.CouponViewHolder).getDealsView()
        view?.setTag(false)
        val data = HashMap<String, Any>()
        CommonUtil.setBasicStatistics(data)
        data["module_pos"] = 1
        CTTourLogUtil.e("123", "c_vac_home_deals_expo.............................. " + data.toString())
        CtripActionLogUtil.logCode("c_vac_home_deals_expo", data)
    }
}
