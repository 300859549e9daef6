/*
 * Shows a promotion coupon popup as a dialog. initDialogFragment must supply the coupon data and
 * floor id before the view is created. onCreateView then inflates the layout, clears the window
 * background, and builds the close button and the coupon list. The content step logs an exposure
 * trace once per created view when coupons exist, sizes the card and header to the screen, loads a
 * header image from extData, and hands the coupons to PromotionCouponAdapter. The fragment passes
 * itself to that adapter as its DestroyListener, and onDestory dismisses the dialog on a later
 * turn of the message loop.
 */
package ctrip.android.tour.vacationhome.component

import ctrip.android.tour.R
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.adapter.PromotionCouponAdapter
import ctrip.android.tour.vacationhome.contract.DestroyListener
import ctrip.android.tour.vacationhome.model.HomePageCouponInfo
import ctrip.business.ubt.CtripActionLogUtil

class CouponDialogFragment : DialogFragment(), DestroyListener {

    var inflater: LayoutInflater? = null
    var couponData: HomePageCouponInfo? = null
    var mCouponFloorId: String? = null
    /**
     * Reset in onCreateView and set by the first coupon exposure, so the exposure trace is sent at
     * most once per created view.
     */
    var isExposed = false

    /**
     * Stores the popup data. If this is not called first, couponData stays null, no exposure is
     * logged, and the adapter receives null lists.
     */
    fun initDialogFragment(data: HomePageCouponInfo, mCouponFloorId: String?) {
        this.couponData = data
        this.mCouponFloorId = mCouponFloorId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.TextAppearance_Theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the result becomes the dialog's content view.
        val view = inflater?.inflate(R.layout.ibu_vacation_home_coupon_dialog_fragment, null)
        isExposed = false
        makeWindowTransparent()
        if (view != null) {
            setupViews(view)
        }
        return view

    }

    private fun makeWindowTransparent() {
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun setupViews(view: View) {
        setupCloseButton(view)
        setupCouponContent(view)
    }

    private fun setupCloseButton(view: View) {
            // Dismisses first, then logs a close code whose name ends with the departure city id
            // and the floor id joined by a dash.
            view.findViewById<View>(R.id.home_coupon_close)?.setOnClickListener {
                dismiss()

                val data = HashMap<String, Any?>()
                CommonUtil.setBasicStatistics(data)
                data["departcityid"] = ctrip.android.tour.util.citymanager.CurrentCityManager.getDepartureCityId()
                data["floor"] = mCouponFloorId
                CtripActionLogUtil.logCode("vac-vac_home-mask-close-" + ctrip.android.tour.util.citymanager.CurrentCityManager.getDepartureCityId() + "-" + mCouponFloorId, data)
            }
    }

    private fun setupCouponContent(view: View?) {
        // Zero when any link in the chain is null, so a missing or empty list skips the exposure
        // trace.
        val size = couponData?.popInfo?.promotionInfoList?.size ?: 0
        if (size > 0 && !isExposed) {
            isExposed = true
            val data = HashMap<String, Any?>()
            CommonUtil.setBasicStatistics(data)
            data["departcityid"] = ctrip.android.tour.util.citymanager.CurrentCityManager.getDepartureCityId()
            data["floor"] = mCouponFloorId
            val traceData = HashMap<String, Any?>()
            CommonUtil.setBasicStatistics(traceData)
            traceData["data"] = data
            CtripActionLogUtil.logTrace("vac_home_mask_coupon_expo", traceData)
        }

        val mCouponLinear = view?.findViewById<LinearLayout>(R.id.home_coupon_linear) as? LinearLayout
        val mCouponHeader = view?.findViewById<ImageView>(R.id.home_coupon_content_header) as? ImageView
        val mCouponList = view?.findViewById<SlidingConflictRecyclerView>(R.id.home_coupon_list) as? SlidingConflictRecyclerView

        // Card width is the screen width minus 27.5dp on each side; if 27.5dp converts to 55px, a
        // 720px-wide screen gives 610px.
        mCouponLinear?.layoutParams?.width = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 27.5f) * 2
        // Small screens are those no wider than 320dp and no taller than 480dp. There the header
        // shrinks to 102dp, and the list is capped at 198dp once it holds more than two coupons.
        // Otherwise the header is 120dp and the list keeps its layout height.
        if (CommonUtil.getScreenWidth(context) <= CommonUtil.dp2px(context, 320f) && CommonUtil.getScreenHeight(context) <= CommonUtil.dp2px(context, 480f)) {
            if ((couponData?.popInfo?.promotionInfoList?.size ?: 0) > 2) {
                mCouponList?.layoutParams?.height = CommonUtil.dp2px(context, 198f)
            }
            mCouponHeader?.layoutParams?.height = CommonUtil.dp2px(context, 102f)
        } else {
            mCouponHeader?.layoutParams?.height = CommonUtil.dp2px(context, 120f)
        }

        // With no extData the range is 0..-1 and the body never runs. Each entry keyed
        // "GiftBag.HeaderImage" loads its value into the header with a zero corner radius.
        for (i in 0..((couponData?.popInfo?.extData?.size ?: 0) - 1)) {
            if ("GiftBag.HeaderImage" == couponData?.popInfo?.extData?.getOrNull(i)?.key) {
                val roundParams = CTTourRoundParams(CommonUtil.dp2px(context, 0f).toFloat(), 0f, 0)
                CTTourImageLoader.displayImage4Round(couponData?.popInfo?.extData?.getOrNull(i)?.value, mCouponHeader, roundParams)
            }
        }

        val mLinearLayoutManager = LinearLayoutManager(context)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mCouponList?.setLayoutManager(mLinearLayoutManager)
        val mCouponAdapter = PromotionCouponAdapter(context, couponData?.popInfo?.promotionInfoList, couponData?.popInfo?.extData, mCouponFloorId, this)
        mCouponList?.setAdapter(mCouponAdapter)
    }

    /**
     * Posts the dismissal to a Handler on the calling thread's looper, so it runs after the
     * current callback returns instead of inside it.
     */
    override fun onDestory() {
        Handler().post(object : Runnable {
            override fun run() {
                (this@CouponDialogFragment).dismiss()
            }
        })
    }
}
