/*
 * Shows a coupon's deduction tiers as rows, one per entry in couponModel.deductionList, each
 * giving a threshold amount and the amount taken off.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.tour.vacationDetailNew.model.ScenesPromotionCoupon

class CouponAdapter(
        private val context: Context,
        private var couponModel: ScenesPromotionCoupon.CouponModel?)
    : RecyclerView.Adapter<CouponAdapter.CouponViewHolder>() {

    override fun onCreateViewHolder(group: ViewGroup, i: Int): CouponViewHolder {
        return CouponViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.frag_vac_detail_coupon_item, group, false))
    }

    override fun getItemCount(): Int {
        // A null couponModel or a null deductionList yields zero rows.
        return couponModel?.deductionList?.size ?: 0
    }

    override fun onBindViewHolder(vh: CouponViewHolder, i: Int) {
        val item = couponModel?.deductionList?.getOrNull(i)

        // Example: startAmount 100 and deductionAmount 20 give 满100 and 减20; the ?. calls skip any
        // view that was not found.
        vh.fullAmountView?.text = "满${item?.startAmount}"
        vh.reduceAmountView?.text = "减${item?.deductionAmount}"
    }

    inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * as? leaves these null when the view is missing or is not a TextView, instead of
         * throwing.
         */
        val fullAmountView = itemView.findViewById<View>(R.id.full_amount) as? TextView
        val reduceAmountView = itemView.findViewById<View>(R.id.reduce_amount) as? TextView
    }
}
