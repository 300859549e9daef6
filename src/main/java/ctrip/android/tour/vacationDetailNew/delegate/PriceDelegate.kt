package ctrip.android.tour.vacationDetailNew.delegate

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils

/**
 * The price block at the top of the detail page: the lowest price of the stored timing info and
 * its remark. It has no data of its own; bindData reads the presenter's price info each time.
 */
class PriceDelegate(
    context: Context?,
    activity: TourBaseActivity?,
    view: View?,
    private val presenter: VacationDetailPresenter?
) : BaseDelegate<Unit>(context, activity, view) {

    private var priceText: TextView? = null
    private var remarkText: TextView? = null

    override fun initViews() {
        priceText = parentView?.findViewById(R.id.detail_top_price)
        remarkText = parentView?.findViewById(R.id.detail_top_price_remark)
        // Hidden until price info is bound.
        setParentVisibility(View.GONE)
    }

    override fun bindData(data: Unit?, refresh: Boolean) {
        val priceInfo = if (presenter != null) VacationDetailUtils.getPriceInfo(presenter) else null
        if (priceInfo == null) {
            setParentVisibility(View.GONE)
            return
        }
        // A minimum price of zero or less shows the real-time pricing label, as the city list does.
        priceText?.text = if (priceInfo.minPrice > 0) "¥" + priceInfo.minPrice + "起" else "实时计价"
        if (TextUtils.isEmpty(priceInfo.minPriceRemark)) {
            remarkText?.visibility = View.GONE
        } else {
            remarkText?.text = priceInfo.minPriceRemark
            remarkText?.visibility = View.VISIBLE
        }
        setParentVisibility(View.VISIBLE)
    }
}
