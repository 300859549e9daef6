/*
 * Starts a custom share sheet from a JSON array of share data. The same array supplies both the
 * share type and the data-source listener from H5SharePlugin. A ShareTypeListener is attached
 * before the share starts, so each channel the user taps is tracked against the given presenter.
 */
package ctrip.android.tour.util

import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.view.h5.plugin.H5SharePlugin
import ctrip.business.share.CTShare
import org.json.JSONArray

object SharePlugin {
    fun callShareAction(activity: TourBaseActivity, jsonArray: JSONArray, businessCode: String, useSayouSDK: Boolean, presenter: VacationDetailPresenter) {
        // The share type is read from the same array that later feeds the data source, so the two
        // always agree.
        var shareType = H5SharePlugin.getShareTypeFromShareDataList(jsonArray)
        val share = CTShare(activity, businessCode)
        share.setShareClickListener(ShareTypeListener(presenter))
        share.doCustomShare(H5SharePlugin.getShareDataSourceListener(jsonArray, useSayouSDK), resultListener, shareType)
    }

    // Share results are ignored.
    private val resultListener: CTShare.CTShareResultListener
        get() = CTShare.CTShareResultListener { _, _, _ -> }
}
