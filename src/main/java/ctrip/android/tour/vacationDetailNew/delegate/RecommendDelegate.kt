/*
 * Binds the recommended-products section. bindViews looks up the views under parentView. bindData
 * then shows a horizontal product list only when the model asks for the top location and has
 * products; otherwise it hides the section. The header depends on the current product's sale mode,
 * read through the presenter, which also supplies the ids used for tracking and for the link each
 * item opens. logProductExposure logs one exposure per product from the latest bind.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.tour.vacationDetailNew.adapter.ProductAdapter
import ctrip.android.tour.vacationDetailNew.model.WindowRecommend
import ctrip.android.tour.vacationDetailNew.model.WindowRecommendProductInfo
import ctrip.android.view.h5.CtripH5Manager

/**
 * Shows the recommended products section
 */
class RecommendDelegate : BaseDelegate<WindowRecommend> {
    /**
     * These are alternative header views, and each showing bind makes exactly one of them visible.
     */
    private var productView: View? = null
    private var travelView: View? = null
    private var recyclerView: RecyclerView? = null
    private var titleText: TextView? = null
    private val detailController: VacationDetailPresenter?

    private var productInfoList: ArrayList<WindowRecommendProductInfo> = arrayListOf()

    /**
     * This must run before bindData, which only works with the fields looked up here.
     */
    override fun bindViews() {
        productView = parentView?.findViewById<View>(R.id.recomd_product)
        travelView = parentView?.findViewById<View>(R.id.recomd_travel)
        recyclerView = parentView?.findViewById<View>(R.id.recomd_info) as? RecyclerView
        titleText = parentView?.findViewById<View>(R.id.recomd_title) as TextView
    }

    override fun bindData(model: WindowRecommend?, isFirst: Boolean) {
        // A null model or any showLocation other than 0 counts as not top.
        val isTopLocation = model?.showLocation == 0
        // A null model or list becomes an empty list, so the section is hidden and
        // logProductExposure logs nothing.
        productInfoList = model?.productInfoList ?: arrayListOf()

        if (isTopLocation && productInfoList.isNotEmpty()) {
            // Pick the header by the product's sale mode
            val response = VacationDetailUtils.getProductInfoV5(detailController)
            val productType = response?.basicInfoV5?.saleMode

            // Example: a saleMode of "s" or "S" selects the travel header, while null or any other
            // value selects the product header.
            if (productType != null && productType.equals("S", ignoreCase = true)) {
                travelView?.visibility = View.VISIBLE
                productView?.visibility = View.GONE
                titleText?.text = "示例旅行推荐"
            } else {
                travelView?.visibility = View.GONE
                productView?.visibility = View.VISIBLE
                titleText?.text = "商家推荐"
            }

            // The event name joins the presenter's tracking prefix, a fixed recommend segment and
            // the current product id.
            val eventName =
                "${VacationTrackingUtils.buildEventPrefix(detailController)}recommend-product-0-${VacationDetailUtils.getProductId(detailController)}"
            // Only the product argument is used, and a tap opens the link built for that product.
            val listener: (Int, WindowRecommendProductInfo, Int) -> Unit = { _, productInfo, _ ->
                val jumpUrl = buildJumpUrl(productInfo)
                CtripH5Manager.openUrl(activity, jumpUrl, null)
            }
            val adapter = ProductAdapter(context, eventName)
            adapter.setItems(productInfoList)
            adapter.listener = listener
            // Each bind that shows the section sets a new adapter and a new horizontal layout
            // manager, replacing those from any earlier call.
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = adapter

            setParentVisibility(View.VISIBLE)
        } else {
            setParentVisibility(View.GONE)
        }
    }

    /**
     * The sale and departure city ids are taken from the current product through the presenter, so
     * only productId differs between items.
     */
    private fun buildJumpUrl(productInfo: WindowRecommendProductInfo): String {
        val saleCityId = VacationDetailUtils.getSaleCityId(detailController)
        val departCityId = VacationDetailUtils.getDepartCityId(detailController)
        val productId = productInfo.productId

        return "exampletravel://wireless.example/tour_vacation_detail?saleCityId=$saleCityId&departCityId=$departCityId&productId=$productId"
    }

    /**
     * Log the product exposure information
     */
    fun logProductExposure() {
        // Call this after bindData, since it reads the list from the latest bind. Repeated calls
        // log the same products again.
        if (productInfoList.isNotEmpty()) {
            for (productInfo in productInfoList) {
                val recommendProductId = productInfo.productId
                VacationTrackingUtils.logRecommendPkgExpose(detailController, recommendProductId)
            }
        }
    }

    /**
     * The first three arguments go to BaseDelegate, and the presenter is kept for every lookup.
     */
    constructor(context: Context?, activity: TourBaseActivity?, parentView: View?, detailController: VacationDetailPresenter?) : super(
        context,
        activity,
        parentView
    ) {
        this.detailController = detailController
    }
}
