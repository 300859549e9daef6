/*
 * Decides, on each click of the call button, which call popup to show. When
 * VacationDetailPredicates.useFragmentCallPopup allows it, the fragment shows its own popup, but
 * only if enabled is true. Otherwise a new CallPopupWindowV2 opens when either enabled or
 * info.imSwitch is true.
 */
package ctrip.android.tour.vacationDetailNew

import android.view.View
import android.widget.RelativeLayout
import ctrip.android.tour.util.widget.CallPopupWindowV2
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils

class CallButtonClickListener(
    private val enabled: Boolean, private val  fragment: VacationDetailNewFragment,
    private val info: IMEntryInfo, private val layout: RelativeLayout
) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (VacationDetailPredicates.useFragmentCallPopup(fragment.presenter)) {
            if (enabled) {
                fragment.showCallPopupWindow(info)
            }
        } else if (enabled || info.imSwitch) {
            val callPopup = CallPopupWindowV2()
            // The product id is passed as text, or as null when the presenter has no basic info.
            callPopup.showPopupWindow(fragment.activity, info,
                VacationDetailUtils.getBasicInfo(fragment.presenter)?.productId?.toString(),
                VacationTrackingUtils.buildEventPrefix(fragment.presenter),
                VacationDetailUtils.getPageUrl(fragment.presenter))
        }
    }
}
