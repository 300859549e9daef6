/*
 * Handles a tap on one label product. It logs a click for module 10 with the floor's sort, name
 * and id and the product id. It then opens a page chosen by the product's source: 1 opens the
 * vacation detail with a departure city, 2 a local-tour detail route, and 3 a destination page
 * given as a Base64-encoded H5 path. Any other source only logs.
 */
package ctrip.android.tour.tangram.delegate.anchor

import android.util.Base64
import android.view.View
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.labelProduct.ProductInfo
import ctrip.android.tour.util.citymanager.CurrentCityManager

internal class ProductClickListener(private val info: ProductInfo, private val position: Int,
                                    private val cell: LabelProductCell, private val holder: LabelProductCell.ProductViewHolder?) : View.OnClickListener {
    override fun onClick(v: View?) {
        val params = HashMap<String, String>();
        params["moduleid"] = "10";
        params["module_sort"] = cell.normalFloor.sort.toString()
        // A null floor name is logged as "", matching exposure logging.
        params["floor"] = cell.normalFloor.name?.toString() ?: ""
        params["floorid"] = cell.normalFloor.floorId.toString()
        params["button"] = "productcell"
        params["pkgid"] = info.productId.toString()
        // The index is sent 1-based, so the first product in the floor logs as 1.
        PageLogger.trackButtonClick(
                params,
                position + 1
        );
        when (info.productSource) {
            1 -> {//常规
                // Uses the product's first departure city when it lists any, otherwise the current
                // departure city; a null id skips navigation, though the click was already logged.
                val cityId = if ((info.departureCities?.size ?: 0) > 0) info.departureCities?.getOrNull(0
                )?.cityId else CurrentCityManager.getDepartureCityId()
                cityId?.let {
                    H5Launcher.openFirstValidUrl(cell.context,
                            "ctrip://wireless/tour_vacation_detail?productId=${info.productId}&departCityId=${cityId}",
                            null, null
                    )
                }
            }
            2 -> {//当地游
                // Each source passes its URL in a different argument slot of openFirstValidUrl,
                // leaving the other slots null.
                H5Launcher.openFirstValidUrl(cell.context, null,
                        "/rn_ttd/_crn_config?CRNModuleName=rn_ttd&CRNType=1&initialPage=detail&id=${info.productId}",
                        null
                )
            }
            3 -> {//目的地
                val h5 = "activity/index.html#/dest/t${info.productId}.html?isHideNavBar=YES"
                // The path with the product id is Base64-encoded before it is placed in the url
                // query parameter.
                val fullUrl = "ctrip://wireless/h5?url=${Base64.encodeToString(h5.toByteArray(), Base64.DEFAULT)}&type=1"
                H5Launcher.openFirstValidUrl(cell.context, null, null, fullUrl)
            }
            else -> {
            }
        }
    }
}
