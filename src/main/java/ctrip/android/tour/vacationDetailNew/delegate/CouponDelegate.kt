/*
 * Shows up to three coupon tags for a vacation product and, on tap, opens a bottom popup that
 * lists the coupons split into shop and platform groups. bind() filters the incoming coupons,
 * hides the whole section when nothing is left or the product is excluded, then renders the tags
 * and sets the claim label. updateLabels() turns each coupon into tag text and fills the two group
 * lists, which openCouponPopup() later reads. Tag layout needs the container's measured width, so
 * the first render waits for a global layout pass. popupSuppressed stops a second popup from
 * opening while one is showing.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.widget.CustomPopupWindow
import ctrip.android.tour.util.widget.view.CustomScrollView
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.tour.vacationDetailNew.adapter.GroupCouponAdapter
import ctrip.android.tour.vacationDetailNew.model.GroupPromotionCoupon
import ctrip.android.tour.vacationDetailNew.model.PromotionCoupon
import java.text.DecimalFormat
import java.util.regex.Pattern

class CouponDelegate(
    ctx: Context?,
    activity: TourBaseActivity?,
    view: View?,
    private var anchorView: View?,
    private var detailContext: VacationDetailPresenter?
) : BaseDelegate<List<PromotionCoupon>>(ctx, activity, view) {

    private var couponLabel: TextView? = null
    private var tagContainer: LinearLayout? = null
    /**
     * Container width in pixels; it stays 0 until the first layout pass, and renderCoupons() uses
     * 0 to mean "not measured yet".
     */
    private var containerWidth: Int = 0
    /**
     * Tag texts from the last render, kept between binds so an unchanged coupon list does not
     * rebuild the views.
     */
    private val labelTexts = ArrayList<String>()
    /**
     * Shop and platform lists are refilled on every updateLabels() call, so the popup always shows
     * the coupons from the latest bind.
     */
    private val shopCoupons = ArrayList<PromotionCoupon>()
    private val platformCoupons = ArrayList<PromotionCoupon>()
    /**
     * Set to true only after the popup is shown and reset by its dismiss listener, so repeated
     * taps cannot stack popups.
     */
    private var popupSuppressed = false
    private var popupWindow: CustomPopupWindow? = null

    override fun bindViews() {
        couponLabel = parentView?.findViewById(R.id.tour_vacation_detail_coupon_label)
        tagContainer = parentView?.findViewById(R.id.ll_coupons)
    }

    override fun bind(data: List<PromotionCoupon>?, formTab: Boolean) {
        val coupons = filterAvailableCoupons(data)
        // A null or empty result from filtering, or any hide rule, collapses the section and skips
        // rendering and click wiring.
        if (coupons.isNullOrEmpty() || shouldHideCoupons()) {
            setParentVisibility(View.GONE)
            return
        }

        renderCoupons(coupons)
        updateClaimLabel(coupons)
        parentView?.setOnClickListener { onTagClicked() }
    }

    private fun filterAvailableCoupons(data: List<PromotionCoupon>?): List<PromotionCoupon>? {
        // On the main branch the list passes through unfiltered; elsewhere a coupon must be
        // available and have at least one deduction entry.
        if (VacationDetailPredicates.isMainBranch(detailContext)) return data
        if (data.isNullOrEmpty()) return null
        return data.filter { it.isAvailable && !it.deductionList.isNullOrEmpty() }
    }

    private fun updateClaimLabel(coupons: List<PromotionCoupon>) {
        // The isNotEmpty guard matters because all() returns true for an empty list, which would
        // show the claimed text.
        val allClaimed = coupons.isNotEmpty() && coupons.all { it.isTaken }
        couponLabel?.text = if (allClaimed) "已领取" else "领券"
    }

    private fun shouldHideCoupons(): Boolean {
        return isProductExcluded() ||
            (VacationDetailPredicates.isCouponDisabled(detailContext) && VacationDetailPredicates.isMainBranch(detailContext))
    }

    /** Checks if current product is excluded from showing coupons */
    private fun isProductExcluded(): Boolean {
        val basicInfo = VacationDetailUtils.getBasicInfo(detailContext)
        val isMainBranch = VacationDetailPredicates.isMainBranch(detailContext)

        // Without basic info the product is not excluded; the main branch never excludes by these
        // rules.
        if (isMainBranch || basicInfo == null) return false

        // Each id is matched against a fixed allow-list. For example, productPatternId 2 fails, so
        // the product is excluded.
        val patternOk = Pattern.compile("^(1|3|4)$").matcher(
            basicInfo.productPatternId.toString()
        ).matches()
        val categoryOk = Pattern.compile("^(9|10|11|26)$").matcher(
            basicInfo.productCategoryId.toString()
        ).matches()
        val saleModeOk = Pattern.compile("^(S|O|P|G|R)$").matcher(
            basicInfo.saleMode
        ).matches()

        // The product is excluded if any one of the three checks fails.
        return !patternOk || !categoryOk || !saleModeOk
    }

    private fun renderCoupons(data: List<PromotionCoupon>) {
        // A false result means there is no tag text, or the same texts as last time, so the
        // existing tag views are left as they are.
        if (!updateLabels(data)) return
        if (containerWidth != 0) {
            addLabelViews()
        } else {
            // The listener removes itself on its first call, so later layouts neither re-measure
            // nor re-add tags.
            tagContainer?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        tagContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        containerWidth = tagContainer?.width ?: 0
                        addLabelViews()
                    }
                }
            )
        }
    }

    private fun addLabelViews() {
        tagContainer?.removeAllViews()

        // At most three tags are considered.
        val count = if (labelTexts.size > 3) 3 else labelTexts.size
        // Only the tags that still fit into the container width are added
        var remainingWidth = containerWidth
        var index = 0
        for (i in 0 until count) {
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // 第一个没有左间距
            params.leftMargin = if (i == 0) 0 else CommonUtil.dp2px(context, 5f)
            val labelView = LayoutInflater.from(context)
                    .inflate(R.layout.tour_coupon_item_new_view, null)
            val labelText: TextView = labelView.findViewById(R.id.tour_coupon_show_tag)!!
            labelText.text = labelTexts[i]
            // Measuring with an unspecified spec gives the label's natural width before it is
            // attached.
            labelView.measure(0, 0)
            val textWidth = labelView.measuredWidth
            // Example: with a 300px container and 120px tags and a 15px gap, the first tag leaves
            // 180 and the second leaves 45; a third would go negative and stop the loop.
            remainingWidth -= (if (index == 0) 0 else CommonUtil.dp2px(context, 5f)) + textWidth
            // A tag that would use up the width exactly is also dropped, because the test is <= 0.
            if (remainingWidth <= 0) break
            tagContainer?.addView(labelView, params)
            index++
        }
    }

    private fun updateLabels(data: List<PromotionCoupon>): Boolean {
        val texts = ArrayList<String>()
        platformCoupons.clear()
        shopCoupons.clear()
        for (coupon in data) {
            if (!coupon.isAvailable) continue
            val text = formatDeduction(coupon)
            if (text.isNotBlank()) {
                texts.add(text)
                // promotionSubType 0 goes to the platform group and every other value goes to the
                // shop group.
                if (coupon.promotionSubType == 0) platformCoupons.add(coupon)
                else shopCoupons.add(coupon)
            }
        }
        if (texts.isNotEmpty()) {
            setParentVisibility(View.VISIBLE)
            showParent()
        }
        // Returns true only when the views must be rebuilt: on the first fill, when the count
        // changes, or when any text differs position by position.
        return when {
            texts.size == 0 -> {
                setParentVisibility(View.GONE)
                false
            }
            labelTexts.size == 0 -> {
                labelTexts.addAll(texts)
                true
            }
            texts.size == labelTexts.size -> {
                val changed = texts.indices.any { texts[it] != labelTexts[it] }
                if (changed) {
                    labelTexts.clear()
                    labelTexts.addAll(texts)
                    true
                } else false
            }
            else -> {
                labelTexts.clear()
                labelTexts.addAll(texts)
                true
            }
        }
    }

    private fun formatDeduction(coupon: PromotionCoupon): String {
        val type = coupon.deductionTypeId
        // Types 1 and 2 read only the first deduction; a missing list yields an empty string, and
        // updateLabels() then skips that coupon.
        val deduction = coupon.deductionList?.firstOrNull() ?: return ""
        return when (type) {
            1 -> "立减${deduction.deductionAmount.toInt()}"
            // Example: deductionAmount 85 gives (100-85)/10 = 1.5, shown with one decimal place.
            2 -> "立打${DecimalFormat("0.0").format((100 - deduction.deductionAmount) / 10)}折"
            3 -> {
                var text = "满${deduction.startAmount.toInt()}减${deduction.deductionAmount.toInt()}"
                // With several tiers, the tier with the largest deductionAmount is shown instead.
                // For example, tiers (200,20) and (500,60) give the 500/60 tier with the "最高"
                // prefix.
                if ((coupon.deductionList?.size ?: 0) > 1) {
                    val max = coupon.deductionList?.maxByOrNull { it.deductionAmount }
                    text = "最高" + (max?.let { "满${it.startAmount.toInt()}减${it.deductionAmount.toInt()}" } ?: text)
                }
                text
            }
            else -> ""
        }
    }

    private fun onTagClicked() {
        openCouponPopup()
    }

    private fun openCouponPopup() {
        if (popupSuppressed) return
        // Nothing opens when both groups are empty.
        if (!platformCoupons.isNotEmpty() && !shopCoupons.isNotEmpty()) return
        val groups = ArrayList<GroupPromotionCoupon>()
        // The shop group is added before the platform group, which sets the order of the popup
        // list.
        if (shopCoupons.isNotEmpty()) {
            val group = GroupPromotionCoupon()
            group.groupName = "店铺券"
            group.promotionList = shopCoupons
            groups.add(group)
        }
        if (platformCoupons.isNotEmpty()) {
            val group = GroupPromotionCoupon()
            group.groupName = "示例券"
            group.promotionList = platformCoupons
            groups.add(group)
        }
        // Tabs are only shown when both groups exist, and never on the main branch; the 35dp top
        // offset makes room for the tab row.
        val showGroups = groups.size == 2

        val popupView = LayoutInflater.from(context).inflate(R.layout.tour_vacation_detail_popup_coupon, null)
        val tabLayout: LinearLayout = popupView.findViewById(R.id.tab_layout)!!
        val scrollView: CustomScrollView = popupView.findViewById(R.id.custom_scroll_view)!!
        if (VacationDetailPredicates.isMainBranch(detailContext) || !showGroups) {
            scrollView.setTopOffset(0)
            tabLayout.visibility = View.GONE
        } else {
            scrollView.setTopOffset(CommonUtil.dp2px(context, 35f))
            tabLayout.visibility = View.VISIBLE
        }
        val recyclerView: RecyclerView = popupView.findViewById(R.id.ll_coupons)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = GroupCouponAdapter(context, activity, detailContext)
        adapter.setItems(groups)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        // A new popup is built on each open, replacing the earlier reference.
        popupWindow = CustomPopupWindow(activity, popupView)
        popupWindow?.setTitle("优惠券")
        // Dismissing restores the background alpha and allows the popup to be opened again.
        popupWindow?.setOnDismissListener {
            popupWindow?.setBackgroundAlpha(1f)
            popupSuppressed = false
        }
        popupWindow?.setCloseListener {
            if (!VacationDetailPredicates.isMainBranch(detailContext)) {
                VacationTrackingUtils.logCode(detailContext, "mask-close")
            }
        }
        try {
            popupWindow?.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
            // The flag and the exposure log follow a successful show; if showAtLocation throws,
            // the flag stays false so a later tap can try again.
            popupSuppressed = true
            VacationTrackingUtils.logCode(detailContext, "info-coupon")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lets the owner close a popup that is still showing, for example when the page goes away.
     */
    fun dismissPopup() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        }
    }

    companion object
}
