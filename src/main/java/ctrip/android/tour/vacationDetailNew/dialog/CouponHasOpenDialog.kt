/*
 * Shows one coupon in a dialog: a two-column grid built from that coupon, its validity date range,
 * and a usage description that can be collapsed. initData must be called before the fragment is
 * shown, because bindViews reads the first coupon of the first scene when onCreateView runs. The
 * description starts collapsed. A click on its header flips the expanded flag and rewrites the
 * margins of the header and the bottom view together. parseTime formats the start and end dates
 * for the range text.
 */
package ctrip.android.tour.vacationDetailNew.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetailNew.adapter.CouponAdapter
import ctrip.android.tour.vacationDetailNew.adapter.SpacingItemDecoration
import ctrip.android.tour.vacationDetailNew.model.ScenesPromotionCoupon
import ctrip.android.tour.vacationDetailNew.model.TakeCouponData

import java.text.SimpleDateFormat
import java.util.Date

class CouponHasOpenDialog : DialogFragment() {
    /**
     * This is set by initData. Only the first scene and its first coupon are read for display.
     */
    private var scenesCoupons: java.util.ArrayList<ScenesPromotionCoupon>? = null
    private var takeCouponData: TakeCouponData? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CouponAdapter? = null
    private var presenter: VacationDetailPresenter? = null
    private var describeScroll: ScrollView? = null
    private var useDescribeIv: ImageView? = null
    /**
     * The click handler reads this flag to choose which pair of margins to apply.
     */
    private var expanded = false
    private var useDescribeView: View? = null
    private var layout: LinearLayout? = null
    private var dateText: TextView? = null
    private var descriptionText: TextView? = null
    private var bottomView: View? = null
    private var couponModels: java.util.ArrayList<ScenesPromotionCoupon.CouponModel>? =
        java.util.ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.dialog_coupon_has_open, container)
        setTransparentBackground()
        bindViews(view)
        return view
    }

    private fun bindViews(view: View?) {
        // This is null when initData was not called or either list is empty. Every later read of
        // it goes through a safe call.
        val model = scenesCoupons?.getOrNull(0)?.couponList?.getOrNull(0)
        view?.findViewById<View>(R.id.vacation_coupon_dialog_close_iv)?.setOnClickListener { dismiss() }
        view?.findViewById<ImageView>(R.id.vacation_coupon_dialog_close_iv_1)?.setOnClickListener { dismiss() }
        descriptionText = view?.findViewById(R.id.coupon_descriptionText)
        useDescribeIv = view?.findViewById(R.id.vacation_coupon_dialog_used_describe_iv)
        describeScroll = view?.findViewById(R.id.vacation_coupon_dialog_describe_scroll)
        recyclerView = view?.findViewById(R.id.new_coupon_recycler)
        useDescribeView = view?.findViewById(R.id.vacation_coupon_dialog_used_describe_view)
        dateText = view?.findViewById(R.id.vacation_coupon_dialog_date)
        bottomView = view?.findViewById(R.id.coupon_dialog_bottom)

        // Either cast yields null if the view's params are not LinearLayout params, and then the
        // matching margin changes are skipped.
        val params = useDescribeView?.layoutParams as? LinearLayout.LayoutParams
        val bottomParams = bottomView?.layoutParams as? LinearLayout.LayoutParams

        // The dialog resets to collapsed on each view creation, so the flag matches the hidden
        // scroll view.
        expanded = false
        describeScroll?.visibility = View.GONE
        params?.bottomMargin = CommonUtil.dp2px(context, 79f)

        // Toggles the usage description and shifts the surrounding views accordingly
        useDescribeView?.setOnClickListener {
            val params = useDescribeView?.layoutParams as? LinearLayout.LayoutParams

            // Collapsed uses the dp2px values of 79 and -80, and expanded uses 10 and -55. When
            // expanded, the header's bottom margin shrinks and the bottom view's negative top
            // margin is 25 units smaller.
            if (expanded) {
                expanded = false
                describeScroll?.visibility = View.GONE
                params?.bottomMargin = CommonUtil.dp2px(context, 79f)
                useDescribeIv?.setImageResource(R.drawable.vacation_xiala)
                bottomParams?.topMargin = CommonUtil.dp2px(context, -80f)
            } else {
                expanded = true
                describeScroll?.visibility = View.VISIBLE
                params?.bottomMargin = CommonUtil.dp2px(context, 10f)
                useDescribeIv?.setImageResource(R.drawable.vacation_xiala_shang)
                bottomParams?.topMargin = CommonUtil.dp2px(context, -55f)

            }
            // Assigning the params back requests a new layout. Changing the margin fields alone
            // would not request one.
            useDescribeView?.layoutParams = params
            bottomView?.layoutParams = bottomParams
        }


        layout = view?.findViewById(R.id.coupon_model_logo_layout)

        // The adapter is given only the single selected coupon model. The grid lays items out in
        // two columns, with a spacing of 10 at the sides and at the bottom.
        adapter = CouponAdapter(context!!, model)
        recyclerView?.layoutManager = GridLayoutManager(context, 2)
        val spacing = CommonUtil.dp2px(context, 10f)
        val bottomSpacing = CommonUtil.dp2px(context, 10f)
        val spacingDecoration = SpacingItemDecoration(spacing, bottomSpacing)
        recyclerView?.addItemDecoration(spacingDecoration)
        recyclerView?.adapter = adapter
        // A null date or a failed format gives an empty string, so with no model the date text is
        // just "-" followed by the fixed suffix.
        val startTime = parseTime(model?.startTime)
        val endTime = parseTime(model?.endTime)
        val uantil = "$startTime-$endTime" + "下单可用"
        dateText?.text = uantil
        // Four trailing newlines add empty lines after the description inside its scroll view.
        descriptionText?.text = model?.description + "\n\n\n\n"
    }

    private fun setTransparentBackground() {
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun initData(
        _scenesCoupons: java.util.ArrayList<ScenesPromotionCoupon>?,
        _takeCouponData: TakeCouponData?,
        _presenter: VacationDetailPresenter?
    ) {
        scenesCoupons = _scenesCoupons
        takeCouponData = _takeCouponData
        presenter = _presenter
        // Only the first scene's coupons are added. A null argument, an empty scene list or a null
        // coupon list adds nothing.
        _scenesCoupons?.getOrNull(0)?.couponList?.let { couponModels?.addAll(it) }
    }

    /**
     * The pattern yyyy.MM.dd gives a four-digit year, then a two-digit month and a two-digit day,
     * separated by dots. Any exception, including the one thrown for a null date, is printed and
     * the method returns an empty string.
     */
    fun parseTime(time: Date?): String {
        val formatter = "yyyy.MM.dd"
        val format = SimpleDateFormat(formatter)
        return try {
            val formattedTime = format.format(time).toString()
            formattedTime
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }
}
