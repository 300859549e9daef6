/*
 * Lists coupon groups, each row holding an optional group title and a nested vertical RecyclerView
 * of that group's coupons. On every bind it builds a new PromotionCouponAdapter from the same
 * context, activity and presenter, fills it with the group's promotion list and attaches it to the
 * row's inner list. Groups whose name equals one fixed label are passed on as masked.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import ctrip.android.tour.R
import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates
import ctrip.android.tour.vacationDetailNew.model.GroupPromotionCoupon

class GroupCouponAdapter(
    context: Context?,
    private val activity: Activity?,
    private val listener2: VacationDetailPresenter?
) : TourBaseAdapter<GroupPromotionCoupon, RecyclerView.ViewHolder>(context) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindHolder(holder as CouponViewHolder, i)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createItemHolder(group, i)
    }

    fun createItemHolder(parent: ViewGroup, i: Int): CouponViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.new_vacation_coupon_group_item, parent, false)
        return CouponViewHolder(view)
    }

    fun bindHolder(holder: CouponViewHolder, i: Int) {
        val promotionGroup = items[i]
        val promotionList = promotionGroup.getPromotionList()
        // This is an exact text match, so any other group name, or a null one, gives false.
        val isStoreCoupon = TextUtils.equals("店铺券", promotionGroup.getGroupName())
        // With a null list nothing is touched, so a recycled row keeps the title and coupons of
        // the group it showed before.
        if (promotionList != null) {
            val visibility: Int
            // When the predicate holds, the title text is not set at all, and GONE makes the title
            // take no space.
            if (VacationDetailPredicates.shouldHideGroupName(listener2)) {
                visibility = View.GONE
            } else {
                holder.titleView.setText(promotionGroup.getGroupName())
                visibility = View.VISIBLE
            }
            holder.titleView.setVisibility(visibility)
            val adapter = PromotionCouponAdapter(context, activity, listener2)
            adapter.setItems(promotionList)
            adapter.setMasked(isStoreCoupon)
            holder.couponList.setAdapter(adapter)
            holder.couponList.setHasFixedSize(true)
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer one.
            holder.couponList.setNestedScrollingEnabled(false)
            holder.couponList.setLayoutManager(LinearLayoutManager(context))
        }
    }

    class CouponViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.group_coupon_title)!!
        val couponList: RecyclerView = view.findViewById(R.id.group_coupon_list)!!
    }
}
