/*
 * Fills the store row's text view from NearStoreInfo and sets a tap that logs the "info-store"
 * code before opening the store search URL as an H5 page. initViews finds the text view and hides
 * the row, and bindStore shows the row only when there is at least one store.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.vacationDetail.modelV4.NearStoreInfo
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.view.h5.CtripH5Manager

/**
 * The nearby-store row: how many stores are near and the nearest distance, opening the store
 * search page on tap.
 */
class NearStoreDelegate(
    context: Context?,
    activity: TourBaseActivity?,
    view: View?,
    private val presenter: VacationDetailPresenter?
) : BaseDelegate<NearStoreInfo>(context, activity, view) {

    private var storeText: TextView? = null

    override fun initViews() {
        storeText = parentView?.findViewById(R.id.near_store_text)
        setParentVisibility(View.GONE)
    }

    fun bindStore(info: NearStoreInfo?, fromNetwork: Boolean) {
        // A null info or a store count of zero or less hides the row. The earlier text and click
        // listener stay in place.
        if (info == null || info.storeAmount <= 0) {
            setParentVisibility(View.GONE)
            return
        }
        var text = "附近" + info.storeAmount + "家门店"
        // The distance part is left off when it is empty or exactly "0". For example, 3 stores
        // with distance "1.2km" give 附近3家门店，最近1.2km.
        if (!TextUtils.isEmpty(info.minDistance) && "0" != info.minDistance) {
            text += "，最近" + info.minDistance
        }
        storeText?.text = text
        // The listener captures this info. A tap when the URL is empty does nothing, not even
        // logging.
        parentView?.setOnClickListener {
            if (!TextUtils.isEmpty(info.nearbyStoreUrl)) {
                VacationTrackingUtils.logCode(presenter, "info-store")
                CtripH5Manager.openUrl(activity, info.nearbyStoreUrl, null)
            }
        }
        setParentVisibility(View.VISIBLE)
    }
}
