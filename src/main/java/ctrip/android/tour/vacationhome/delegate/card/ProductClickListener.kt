/*
 * Handles a tap on a product card: it opens the product's link, then sends up to two analytics
 * events built from the delegate's productUnitInfo. Which click event is sent, and under what
 * name, depends on whether productType contains the day-tour or the ticket type. A separate price
 * event fires only for priced products of neither type, and each logging step sits in its own try.
 */
package ctrip.android.tour.vacationhome.delegate.card

import android.support.v7.widget.RecyclerView
import android.view.View
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.model.HomePageModule
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * Reads product data from the delegate at click time, so it sees whatever productUnitInfo the
 * delegate holds when tapped.
 */
class ProductClickListener(
    private val productHolder: ProductCardDelegate.ProductViewHolder,
    private val delegate: ProductCardDelegate,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val unitInfo = delegate.productUnitInfo
        if (delegate.productUnitInfo?.linkUrl != null) {
            CtripH5Manager.openUrl(v!!.context, delegate.productUnitInfo!!.linkUrl, null)
        }

        //点击事件打点
        try {
            val data = HashMap<String, Any?>()
            data.put("pkgid", unitInfo?.productID ?: "")
            data.put("pagebu", unitInfo?.productType ?: "")
            data.put("num", delegate.position)
            data.put(
                "rec_type",
                if (unitInfo?.recommendTags?.getOrNull(0)?.value?.contains("TOP") == true) "必玩" else "附近"
            )
            data.put("departcityid", CurrentCityManager.getDepartureCityId())
            data.put("pagetab", delegate.pageTab)
            data.put("dtcityname", unitInfo?.departCityName ?: "")
            data.put(
                "tab_pos",
                (holder as ProductCardDelegate.ProductViewHolder).adapterPosition - delegate.offset
            )

            val ubtData = HashMap<String, Any?>()
            ubtData.put("data", data)
            // ubtData holds the same data map, so the puts below still reach the logged event. Day
            // tour is checked first, so a type matching both logs only as day tour, and a type
            // matching neither logs nothing here.
            if ((unitInfo?.productType ?: "").contains(HomePageModule.Companion.dayTourType())) {
                data.put("pagebu", "一日游")
                CtripActionLogUtil.logCode("vac-vac_home-must-product", ubtData)
            } else if ((unitInfo?.productType ?: "").contains(HomePageModule.Companion.ticketType())) {
                data.put("prodcategory", "门票")
                CtripActionLogUtil.logTrace("vac_must_spot_click", ubtData)
            }
        } catch (e: Exception) {

        }

        //追加打点
        try {
            val productPrice = unitInfo?.productPrice
            // Requires a non-null price other than the string "0" and a type that is neither
            // ticket nor day tour, so this event never fires alongside the click events above.
            if (productPrice != null && productPrice != "0" &&
                !(unitInfo?.productType ?: "").contains(HomePageModule.Companion.ticketType()) &&
                !(unitInfo?.productType ?: "").contains(HomePageModule.Companion.dayTourType())
            ) {
                val data = HashMap<String, Any?>()
                data.put("departcityid", CurrentCityManager.getDepartureCityId())
                data.put("pkgid", unitInfo?.productID ?: "")
                data.put("sortid", productHolder.sortId)
                data.put("pagetab", delegate.pageTab)
                data.put("tab_pos", (holder as ProductCardDelegate.ProductViewHolder).adapterPosition - delegate.offset)
                data.put("dtcityid", unitInfo?.departCityId ?: "")
                data.put("prodcategory", unitInfo?.productTypeDesc ?: "")

                val ubtData = HashMap<String, Any?>()
                ubtData.put("data", data)
                CtripActionLogUtil.logCode(
                    "vac-vac_home-pkg-price",
                    ubtData
                )
            }
        } catch (e: Exception) {
        }
    }

}
