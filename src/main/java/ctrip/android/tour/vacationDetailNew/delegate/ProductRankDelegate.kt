/*
 * Shows a tappable banner saying the product was picked as a popular product for a destination and
 * tour pattern, and opens a ranking web page when it is tapped. bindViews hides the banner,
 * installs the click handler and caps the title width. bindData then fills in the title with its
 * bold part, sets the top margin and shows the banner, or collapses it when no rank is given.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.vacationDetail.modelV5.ProductRank
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.view.h5.CtripH5Manager
import java.net.URLEncoder

class ProductRankDelegate(context: Context?,
                          activity: TourBaseActivity?,
                          view: View?,
                          private val presenter: VacationDetailPresenter?
) : BaseDelegate<ProductRank?>(context, activity, view) {

    private var titleView: TextView? = null
    /**
     * Holds the latest rank from bindData. The click listener reads it at tap time, so the URL
     * reflects the most recent binding, not the state when bindViews ran.
     */
    private var rank: ProductRank? = null

    override fun bindViews() {
        setParentVisibility(View.GONE)
        parentView?.setTag(R.id.key_vacation_detail_tracking, VacationTrackingUtils.buildEventKey("info-entry", presenter))
        parentView?.setOnClickListener {
            val destName = URLEncoder.encode(rank?.dest)
            // The query string is built by hand. Only the destination name is URL-encoded; the ids
            // and types are appended as their plain string form.
            val url = StringBuilder().append(TourConfig.getInstance().GetEnvH5URL()).append("vacations/tour/toplist?productId=").append(VacationDetailUtils.getProductId(presenter)).append("&departCityId=").append(rank?.startCityId).append("&destCityId=").append(rank?.destId).append("&patternType=").append(rank?.patternType).append("&destCityName=").append(destName).append("&isHideNavBar=true&poiType=").append(rank?.poiType).toString()
            CtripH5Manager.openUrl(activity, url, null)
        }
        titleView = parentView?.findViewById<View>(R.id.vacation_detail_product_rank_tv_title) as TextView
        // Scales a 280-of-375 design width to the real screen. For example, a 1080 px wide screen
        // gives 1080 / 375 * 280 = 806 px.
        val width = (CommonUtil.getScreenWidth(context) / 375.0 * 280).toInt()
        titleView?.maxWidth = width
    }


    override fun bindData(rank: ProductRank?, rankListExposeAllowed: Boolean) {
        if (rank != null) {
            this.rank = rank
            val patternText = if (rank.patternType == 2) "目的地参团" else "跟团游"
            val productRankTitle = "入选「" + rank.dest + "·" + patternText + "」的人气产品"
            val spannableString = SpannableString(productRankTitle)
            // The bold span starts at the opening bracket at index 2 and ends after the closing
            // bracket, because the fixed suffix is six characters long. For example, dest "AB"
            // with a 3-character pattern gives a 15-character title and a span of [2, 10).
            spannableString.setSpan(StyleSpan(Typeface.BOLD),
                    2,
                    productRankTitle.length - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            titleView?.text = spannableString
            val layoutParams = parentView?.layoutParams as? ViewGroup.MarginLayoutParams
            // The margin is set only while the banner is visible and reset to 0 when it is hidden,
            // so a collapsed banner leaves no gap.
            layoutParams?.topMargin = CommonUtil.dp2px(context, 10f)
            parentView?.layoutParams = layoutParams
            setParentVisibility(View.VISIBLE)
            if (rankListExposeAllowed) {
                VacationTrackingUtils.logRankListExpose(presenter)
            }
        } else {
            val layoutParams = parentView?.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.topMargin = 0
            parentView?.layoutParams = layoutParams
            setParentVisibility(View.GONE)
        }
    }

}
