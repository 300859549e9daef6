/*
 * Shows promotion coupons as RecyclerView rows and lets the user claim each one. Binding builds a
 * row from a PromotionCoupon: a tagged title, the largest deduction tier, an optional threshold
 * and validity period, a claim button, and an expandable usage section that may nest a
 * DeductionListAdapter grid of tiers. Claiming needs a logged-in member, logs a tracking code and
 * sends a TakeCouponSender request; on the UI thread it then marks the item taken and rebinds that
 * row. Claimed and expanded state are kept on the model items, while layoutSyncedMap tracks, per
 * position, whether the side columns have been resized to the expanded height.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import ctrip.android.tour.R
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.LinearLayout
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.widget.RoundBackgroundColorSpan
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.sender.TakeCouponSender
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.tour.vacationDetailNew.model.GuideDecution
import ctrip.android.tour.vacationDetailNew.model.PromotionCoupon
import ctrip.android.tour.vacationDetailNew.model.TakeCouponData
import ctrip.business.login.CtripLoginManager
import ctrip.business.login.CtripLoginModel
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * activity starts login and posts the claim result to the UI thread; detailPage selects the
 * store-detail variants of labels, tracking codes and the request type.
 */
class PromotionCouponAdapter(context: Context?, private val activity: Activity?, private val detailPage: VacationDetailPresenter?) :
        TourBaseAdapter<PromotionCoupon, RecyclerView.ViewHolder>(context) {
    /**
     * Only changes which tracking code takeCoupon logs, so set it before the user taps claim.
     */
    private var masked = false
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always returns a CouponViewHolder.
        bindCouponViewHolder(holder as CouponViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCouponViewHolder(parent, viewType)
    }

    fun setMasked(masked: Boolean) {
        this.masked = masked
    }

    /**
     * deductionTypeId values: they pick the title tag in getCouponTypeLabel and the amount format
     * in buildDeductionText, and only FULL_REDUCTION_TYPE shows the nested tier grid.
     */
    private val CASH_TYPE: Int = 1
    private val DISCOUNT_TYPE: Int = 2
    private val FULL_REDUCTION_TYPE: Int = 3
    /**
     * Maps a position to whether syncItemHeight has already resized the side columns. Each bind
     * resets its position to false, so a recycled or rebound row resizes again on its next expand.
     */
    private val layoutSyncedMap: MutableMap<Int, Boolean> = mutableMapOf<Int, Boolean>()
    fun createCouponViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.tour_dynamic_dj_turpromotion_coupon, parent, false)
        return CouponViewHolder(itemView)
    }

    fun bindCouponViewHolder(holder: CouponViewHolder, position: Int) {
        val model: PromotionCoupon? = items[position]
        layoutSyncedMap.put(position, false)
        val promotionType: Int? = model?.deductionTypeId
        var nameBuilder: String = ""
        // Title prefix: on store detail only the three-character coupon type tag is used;
        // elsewhere the two-character sub-type tag comes first.
        if (VacationDetailPredicates.isStoreDetail(detailPage)) {
            nameBuilder += getCouponTypeLabel(promotionType)
        } else {
            nameBuilder += getPromotionSubTypeLabel(model?.promotionSubType) + getCouponTypeLabel(promotionType)
        }
        nameBuilder += model?.displayName
        val nameBuilderSpannable: SpannableString = SpannableString(nameBuilder)
        val textColor: Int = Color.parseColor("#FF4646")
        val backgroundColor: Int = Color.WHITE
        val typeSpan: RoundBackgroundColorSpan = RoundBackgroundColorSpan(textColor, backgroundColor)
        // The span end matches the prefix length, because every tag these helpers return has a
        // fixed length. For example, a cash coupon outside store detail gets 2 + 3 characters, so
        // characters 0 to 5 get the red-on-white rounded tag and the 12sp size.
        val end = if (VacationDetailPredicates.isStoreDetail(detailPage)) 3 else 5
        nameBuilderSpannable?.setSpan(typeSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        nameBuilderSpannable?.setSpan(AbsoluteSizeSpan(CommonUtil.sp2px(context, 12f)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.nameText.text = nameBuilderSpannable
        val guideDeductionList: MutableList<GuideDecution?>? = model?.deductionList
        // The tier with the largest deductionAmount drives the headline amount; when there are
        // several tiers, the row also shows a "highest" label.
        var maxDeduction = guideDeductionList?.maxByOrNull { it?.deductionAmount!! }
        // The threshold shows only for a single tier with a positive start amount. For example,
        // one tier starting at 200.0 reads as a 200 minimum. Multi-tier coupons show their
        // thresholds in the tier grid instead.
        if (maxDeduction != null && maxDeduction.startAmount > 0 && guideDeductionList?.size == 1) {
            holder.thresholdText.visibility = View.VISIBLE
            holder.thresholdText.text = "满${maxDeduction!!.startAmount.toInt()}元可用"
        } else {
            holder.thresholdText.visibility = View.GONE
        }
        // Amounts are truncated with toInt before formatting, so 49.9 shows as 49.
        if (maxDeduction != null && maxDeduction.deductionAmount > 0) {
            holder.amountText.visibility = View.VISIBLE
            holder.amountText.text = buildDeductionText(promotionType, maxDeduction!!.deductionAmount.toInt())
        } else {
            holder.amountText.visibility = View.GONE
        }
        val startTimeText = formatDate(model?.startTime)
        val endTimeText = formatDate(model?.endTime)
        // The period is hidden on store detail, or when either date is null, since formatDate then
        // returns an empty string.
        if (!VacationDetailPredicates.isStoreDetail(detailPage) && !startTimeText.isNullOrBlank() && !endTimeText.isNullOrBlank()) {
            holder.periodText.text = startTimeText + " 至 " + endTimeText
            holder.periodText.visibility = View.VISIBLE
        } else {
            holder.periodText.visibility = View.GONE
        }
        // Each branch sets text, background, colour and listener, because a recycled holder may
        // still carry the other state. Taken coupons get a null listener, so taps do nothing.
        if (model?.isTaken!!) {
            holder.takeButton.text = "已领取"
            holder.takeButton.setBackgroundResource(R.color.common_tourvacation_color_10cccccc)
            holder.takeButton.setTextColor(Color.parseColor("#666666"))
            holder.takeButton.setOnClickListener(null)
        } else {
            holder.takeButton.text = "领取"
            holder.takeButton.setBackgroundResource(R.color.color_FFF)
            holder.takeButton.setTextColor(Color.parseColor("#FF4646"))
            holder.takeButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Captures the bound position; the claim result later updates items at this
                    // index.
                    takeCoupon(model.promotionId, model.promotionCode, position)
                }
            })
        }

        // A blank description hides the text and, unless there are several tiers, also hides the
        // usage toggle below.
        val hasDescription: Boolean? = !model.description.isBlank()
        if (hasDescription!!) {
            holder.descriptionText.text = model.description
            holder.descriptionText.visibility = View.VISIBLE
        } else {
            holder.descriptionText.visibility = View.GONE
        }
        // More than one tier turns on the "highest" label and, for full-reduction coupons only, a
        // two-column grid listing every tier.
        val hasMoreDeductions: Boolean? = guideDeductionList != null && guideDeductionList.size > 1
        if (hasMoreDeductions!!) {
            if ((guideDeductionList?.size ?: 0) > 1) {
                holder.highestLabel.text = "最高"
                holder.highestLabel.visibility = View.VISIBLE
            } else {
                holder.highestLabel.visibility = View.GONE
            }
            if (promotionType == FULL_REDUCTION_TYPE) {
                var deductionList: MutableList<String> = mutableListOf<String>()
                guideDeductionList?.forEach {
                    // Adds one entry per tier, with both the start and deduction amounts truncated
                    // to whole numbers.
                    deductionList?.add("满¥${it?.startAmount!!.toInt()}减¥${it?.deductionAmount!!.toInt()}")
                }
                // A new nested adapter is created on every bind, so the grid always shows this
                // row's tiers and never a recycled row's.
                val adapter = DeductionListAdapter(context)
                adapter.setItems(deductionList)
                holder.deductionRecycler.setLayoutManager(GridLayoutManager(context, 2))
                holder.deductionRecycler.adapter = adapter
                holder.deductionRecycler.visibility = View.VISIBLE
            } else {
                holder.deductionRecycler.visibility = View.GONE
            }
        } else {
            holder.highestLabel.visibility = View.GONE
            holder.deductionRecycler.visibility = View.GONE
        }
        // The usage toggle appears only when there is something to expand. Its open state is read
        // from the model, so a rebound row keeps whatever the user last chose. The two private-use
        // characters appended to the label differ between open and closed and are drawn with the
        // typeface set here.
        if (hasDescription || hasMoreDeductions) {
            holder.illustrateText.setTypeface(typeface)
            if (model?.isClickedIllustrate!!) {
                holder.illustrateText.setText("使用说明 \ue0b3")
                holder.illustrateLayout.visibility = View.VISIBLE
                holder.extraLayout.visibility = View.VISIBLE
            } else {
                holder.illustrateText.setText("使用说明 \ue0b2")
                holder.illustrateLayout.visibility = View.GONE
                holder.extraLayout.visibility = View.GONE
            }
            holder.illustrateText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Flips the model flag first, so later rebinds agree with what is shown. Only
                    // expanding calls syncItemHeight; collapsing leaves the side column heights as
                    // they were.
                    model.setClickedIllustrate(!model.isClickedIllustrate)
                    if (model.isClickedIllustrate) {
                        holder.illustrateText.setText("使用说明 \ue0b3")
                        holder.illustrateLayout.visibility = View.VISIBLE
                        holder.extraLayout.visibility = View.VISIBLE
                        syncItemHeight(holder.illustrateLayout, holder, position)
                    } else {
                        holder.illustrateText.setText("使用说明 \ue0b2")
                        holder.illustrateLayout.visibility = View.GONE
                        holder.extraLayout.visibility = View.GONE
                    }
                }
            })
            holder.illustrateText.visibility = View.VISIBLE
        } else {
            holder.illustrateText.visibility = View.GONE
        }
        // The last row, when its sub-type is 1, loses its bottom margin. Every other row restores
        // the margin captured when its holder was created, since a recycled holder may still carry
        // a zeroed margin.
        if (position == items.size - 1 && model?.promotionSubType == 1) {
            val params: ViewGroup.MarginLayoutParams? = holder.bottomLayout.layoutParams as? ViewGroup.MarginLayoutParams
            params?.bottomMargin = 0
            holder.bottomLayout.layoutParams = params
        } else {
            val params: ViewGroup.MarginLayoutParams? = holder.bottomLayout.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null && params.bottomMargin != holder.defaultBottomMargin) {
                params.bottomMargin = holder.defaultBottomMargin
                holder.bottomLayout.layoutParams = params
            }
        }
    }

    /**
     * Maps deductionTypeId to a three-character title tag. Null or unknown ids fall back to a
     * generic coupon tag of the same length, which keeps the tag span in range.
     */
    private fun getCouponTypeLabel(deductionTypeId: Int?): String? {
        if (deductionTypeId == CASH_TYPE) {
            return "立减券"
        } else if (deductionTypeId == DISCOUNT_TYPE) {
            return "折扣券"
        } else if (deductionTypeId == FULL_REDUCTION_TYPE) {
            return "满减券"
        }
        return "优惠券"
    }

    /**
     * Returns a two-character origin tag. Sub-type 1 gets the store tag; 0, null and any other
     * value share the default tag.
     */
    private fun getPromotionSubTypeLabel(promotionSubType: Int?): String? {
        return when (promotionSubType) {
            0 -> "携程"
            1 -> "店铺"
            else -> "携程"
        }
    }

    /**
     * Formats to minute precision in the China locale. Null gives an empty string, which hides the
     * period row.
     */
    private fun formatDate(date: Date?): String {
        return if (date == null) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date)
    }

    /**
     * Builds the headline amount. Cash and full-reduction both render ¥ plus the amount, with the
     * ¥ sign at 14sp; for example, 50 gives ¥50. Discount treats the amount as a percentage off
     * and shows tenths: 15 gives 100 - 15 = 85, formatted as 8.5, with the suffix character at
     * 14sp. Any other type yields empty text.
     */
    private fun buildDeductionText(promotionType: Int?, deductionAmount: Int): SpannableString {
        var spannableString: SpannableString
        if (promotionType == CASH_TYPE) {
            var valueText: String? = "¥" + deductionAmount
            spannableString = SpannableString(valueText)
            spannableString.setSpan(AbsoluteSizeSpan(CommonUtil.sp2px(context, 14f)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (promotionType == DISCOUNT_TYPE) {
            val discount = 100 - deductionAmount
            val decimalFormat = DecimalFormat("0.0")
            val discountText = decimalFormat.format(discount.toDouble() / 10) + "折"
            spannableString = SpannableString(discountText)
            spannableString.setSpan(AbsoluteSizeSpan(CommonUtil.sp2px(context, 14f)), discountText.length - 1, discountText.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (promotionType == FULL_REDUCTION_TYPE) {
            var valueText: String? = "¥" + deductionAmount
            spannableString = SpannableString(valueText)
            spannableString.setSpan(AbsoluteSizeSpan(CommonUtil.sp2px(context, 14f)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spannableString = SpannableString("")
        }
        return spannableString
    }

    // Once laid out, gives both side layouts the height of the expanded view, one time per position.
    private fun syncItemHeight(itemView: View, holder: CouponViewHolder, position: Int) {
        // A null or false entry means the columns are not yet synced. The listener reads the
        // height after the pending layout pass, so it sees the just-expanded section's real size,
        // and then removes itself so it runs only once.
        val hasSync = layoutSyncedMap.get(position)
        if (hasSync != true) {
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val leftParams = holder.contentLeftLayout.getLayoutParams()
                    leftParams.height = itemView.getHeight()
                    holder.contentLeftLayout.setLayoutParams(leftParams)
                    val rightParams = holder.contentRightLayout.getLayoutParams()
                    rightParams.height = itemView.getHeight()
                    holder.contentRightLayout.setLayoutParams(rightParams)
                    layoutSyncedMap.put(position, true)
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                }
            }
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(listener)
        }
    }

    private fun takeCoupon(promotionId: Int?, promotionCode: String?, position: Int) {
        // When the user is not logged in, this opens login instead of claiming and returns, so the
        // user has to tap claim again afterwards.
        if (!CtripLoginManager.isMemberLogin()) {
            val loginModelBuilder = CtripLoginModel.LoginModelBuilder(3, "coupon_obtain")
            loginModelBuilder.setShowMemberOrNot(false)
            CtripLoginManager.goLogin(loginModelBuilder.creat(), activity, 38930)
            return
        }
        // Tracking codes are 1-based. For example, position 0 with promotion id 77 on store detail
        // logs info-receive-1-77; in masked mode a fixed code is logged instead.
        var baseLogCode = "info-receive-${position + 1}"
        if (VacationDetailPredicates.isStoreDetail(detailPage)) {
            baseLogCode += "-${promotionId}"
        }
        if (!masked) {
            VacationTrackingUtils.logCode(detailPage, baseLogCode)
        } else {
            VacationTrackingUtils.logCode(detailPage, "mask-coupon-领取")
        }
        val takeCouponSender: TakeCouponSender? = TakeCouponSender()
        // promotionId must be non-null here. The single coupon is wrapped in one-element lists for
        // the request, and the third argument is 2 on store detail and 1 elsewhere.
        val promotionIdList = mutableListOf(promotionId!!)
        val promotionCodeList = mutableListOf(promotionCode)
        takeCouponSender?.requestTakeCouponWithCallback(promotionIdList, promotionCodeList,
                if (VacationDetailPredicates.isStoreDetail(detailPage)) 2 else 1,
                object : BaseSend.CallBackObjectV2<TakeCouponData> {
                    override fun CallbackFunction(success: Boolean, result: TakeCouponData?) {
                        var takeCouponData: TakeCouponData? = result as TakeCouponData?
                        onTakeCouponResult(success, takeCouponData)
                    }
                    fun onTakeCouponResult(success: Boolean, data: TakeCouponData?) {
                        // The result is applied on the UI thread through activity; if activity is
                        // null, nothing happens, not even a toast.
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                val message: String?
                                if (success) {
                                    // Matches the response by promotionCode, not by id. Codes 0
                                    // and 1000 count as claimed: they mark the item taken and
                                    // rebind the row so the button turns grey. A matching entry's
                                    // message is shown whatever its code; a failed request or no
                                    // match shows a generic retry message.
                                    val info = data?.takeCouponList?.firstOrNull { it.promotionCode == promotionCode }
                                    if (info != null) {
                                        if (info.code == 0||info.code == 1000) {
                                            items[position].setIsTaken(true)
                                            notifyItemChanged(position)
                                        }
                                        message = info.message
                                    } else {
                                        message = "Ops…好像出问题了，再领一次吧"
                                    }
                                } else {
                                    message = "Ops…好像出问题了，再领一次吧"
                                }
                                ctrip.android.basebusiness.utils.CommonUtil.showToast(message)
                            }
                        })
                    }
                })
    }

    /**
     * Resolves every sub-view once at creation, so binding only assigns values.
     */
    class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val highestLabel: TextView = itemView.findViewById(R.id.tag_name_text)!!
        val amountText: TextView = itemView.findViewById(R.id.value_text)!!
        val thresholdText: TextView = itemView.findViewById(R.id.valid_text)!!
        val nameText: TextView = itemView.findViewById(R.id.name_text)!!
        val periodText: TextView = itemView.findViewById(R.id.valid_time_text)!!
        val illustrateText: TextView = itemView.findViewById(R.id.illustrate_text)!!
        val takeButton: TextView = itemView.findViewById(R.id.take_coupon_button)!!
        val illustrateLayout: LinearLayout = itemView.findViewById(R.id.illustrate_layout)!!
        val deductionRecycler: RecyclerView = itemView.findViewById(R.id.deduction_recyclerview)!!
        val descriptionText: TextView = itemView.findViewById(R.id.description_text)!!
        val contentLeftLayout: LinearLayout = itemView.findViewById(R.id.content_left_layout)!!
        val contentRightLayout: LinearLayout = itemView.findViewById(R.id.content_right_layout)!!
        val extraLayout: LinearLayout = itemView.findViewById(R.id.coupon_extra_layout)!!
        val bottomLayout : LinearLayout = itemView.findViewById(R.id.bottom_layout)!!
        /**
         * Captured from the freshly inflated layout before any bind changes it, so
         * bindCouponViewHolder can restore it; 0 if the params carry no margins.
         */
        val defaultBottomMargin: Int = (bottomLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    }
}
