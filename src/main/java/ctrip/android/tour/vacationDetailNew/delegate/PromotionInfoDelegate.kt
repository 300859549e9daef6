/*
 * Shows the promotion words of PromotionInfoDataV5 in one text view. When a campaign URL exists, a
 * tap logs "info-promotion" and opens that URL as an H5 page. The row starts hidden in initViews
 * and becomes visible only after a bind that has non-empty words.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.vacationDetail.modelV5.PromotionInfoDataV5
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.view.h5.CtripH5Manager

/**
 * The promotion row of non-vend products: the promotion text, opening its page on tap.
 */
class PromotionInfoDelegate(
    context: Context?,
    activity: TourBaseActivity?,
    view: View?,
    private val presenter: VacationDetailPresenter?,
    private val rootView: View?
) : BaseDelegate<PromotionInfoDataV5>(context, activity, view) {

    private var promotionText: TextView? = null

    override fun initViews() {
        promotionText = parentView?.findViewById(R.id.promotion_info_text)
        setParentVisibility(View.GONE)
    }

    fun bindPromotionInfo(data: PromotionInfoDataV5?, fromNetwork: Boolean) {
        // A null data or a null promotionInfo takes the same hide path as empty promotion words.
        val promotion = data?.promotionInfo
        if (promotion == null || TextUtils.isEmpty(promotion.promotionWords)) {
            setParentVisibility(View.GONE)
            return
        }
        promotionText?.text = promotion.promotionWords
        // Each bind replaces the listener, so a tap uses the promotion from the latest bind that
        // showed the row. A hide leaves the old listener set.
        parentView?.setOnClickListener {
            if (!TextUtils.isEmpty(promotion.campaignUrl)) {
                VacationTrackingUtils.logCode(presenter, "info-promotion")
                CtripH5Manager.openUrl(activity, promotion.campaignUrl, null)
            }
        }
        setParentVisibility(View.VISIBLE)
    }
}
