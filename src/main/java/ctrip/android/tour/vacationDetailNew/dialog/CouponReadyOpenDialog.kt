/*
 * Offers the first coupon of the first scene in a dialog that shows its best deduction. The
 * receive icon asks the presenter to take that coupon and logs a tracking code. initData must run
 * before the view is created, because bindViews reads the stored list and presenter inside
 * onCreateView and its click handler.
 */
package ctrip.android.tour.vacationDetailNew.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.tour.vacationDetailNew.model.ScenesPromotionCoupon
import ctrip.business.ubt.CtripActionLogUtil

class CouponReadyOpenDialog : DialogFragment() {
    private var bestDeductionText: TextView? = null
    private var receiveIv: ImageView? = null
    private var presenter: VacationDetailPresenter? = null
    private var scenesPromotionCouponList: ArrayList<ScenesPromotionCoupon>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.dialog_coupon_ready_open, container)
        setTransparentBackground()
        bindViews(view)
        return view
    }

    private fun bindViews(view: View?) {
        view?.findViewById<View>(R.id.vacation_coupon_dialog_close_iv)?.setOnClickListener { dismiss() }
        bestDeductionText = view?.findViewById(R.id.vacation_coupon_best_deduction)
        receiveIv = view?.findViewById(R.id.vacation_coupon_receive_iv)

        // Each tap sends one-element lists to presenter.takeCoupons. When no coupon exists, it
        // falls back to an id of 0 and an empty code.
        receiveIv?.setOnClickListener {
            val promotionIds = ArrayList<Int>()
            val promotionCodes = ArrayList<String>()
            promotionIds.add(scenesPromotionCouponList?.getOrNull(0)?.couponList?.getOrNull(0)?.promotionId ?: 0)
            promotionCodes.add(scenesPromotionCouponList?.getOrNull(0)?.couponList?.getOrNull(0)?.promotionCode ?: "")
            presenter?.takeCoupons(promotionIds, promotionCodes)

            // The logged code has the form grp-pageId-popups-receive-productId-promotionId. The
            // promotionId part reads "null" when no coupon exists, and the tag map passed with it
            // is empty.
            val tagMapTwo: Map<String, String> = HashMap()
            CtripActionLogUtil.logCode(
                "grp-" + VacationTrackingUtils.getPageId(presenter) + "-popups-receive-" + VacationDetailUtils.getProductId(
                    presenter
                ) + '-' + scenesPromotionCouponList?.getOrNull(0)?.couponList?.getOrNull(0)?.promotionId.toString(),
                tagMapTwo
            )
        }

        // The text is filled from the list stored by initData. Calling toString on a nullable
        // Kotlin value gives "null" when the coupon or deduction is missing.
        bestDeductionText?.text = scenesPromotionCouponList?.getOrNull(0)?.couponList?.getOrNull(0)?.bestDeduction.toString()
    }
    private fun setTransparentBackground() {
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun initData(_scenesCoupons: ArrayList<ScenesPromotionCoupon>?, _presenter: VacationDetailPresenter?) {
        presenter = _presenter
        scenesPromotionCouponList = _scenesCoupons

        // This line only has an effect when the view already exists. Before onCreateView the text
        // view field is still null, and bindViews sets the text instead.
        bestDeductionText?.text = _scenesCoupons?.getOrNull(0)?.couponList?.getOrNull(0)?.bestDeduction.toString()
    }
}
