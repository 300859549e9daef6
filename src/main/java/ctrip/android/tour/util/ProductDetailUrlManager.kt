/*
 * Opens a product's detail page by turning a numeric product type into a page URL and a
 * detail-type code, then adding tracking and train parameters to that URL. The URL comes either
 * from one of the builder functions below or, for type 262144, is built inline. The URL is then
 * logged and opened through CtripH5Manager. The builder functions are public and can also be
 * called directly.
 */
package ctrip.android.tour.util

import android.content.Context
import android.net.Uri
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.view.h5.CtripH5Manager
import kotlin.jvm.JvmStatic

object ProductDetailUrlManager {
    /**
     * Opens the detail page for the given product type and returns the detail page type that was used.
     */
    @JvmStatic
    fun jumpProductDetailPage(
        context: Context,
        productId: Int,
        productType: Int,
        saleCityId: Int,
        departCityId: Int,
        kwd: String?,
        ruleId: String = "",
        ctm_ref: String? = "",
        crh: Boolean? = false,
        crhParams: HashMap<String, String>? = null,
        locateCityId: Int? = null,
        scenicHotelStartDate: String? = "",
        tabId: String? = null
    ): Int {
        // Both values are set once in each branch of the when, so every product type gets a URL
        // and a code together.
        val detailType: Int
        val productUrl: String?
        when (productType) {
            // Types 1, 2, 4, 2048, 4096 and 65536 and any unlisted type (the else branch) all give
            // code 4 with the native URL. Types -4 and 8192 also use the native URL but return
            // codes 16 and 8.
            1, 2, 4, 2048, 4096, 65536 -> {
                productUrl = getNativeUrl(productId, saleCityId, departCityId, locateCityId, tabId)
                detailType = 4
            }
            -2 -> {
                productUrl = getdiyshx(productId)
                detailType = 64
            }
            -4 -> {
                productUrl = getNativeUrl(productId, saleCityId, departCityId, locateCityId, tabId)
                detailType = 16
            }
            1024 -> {
                productUrl = getactivity(productId)
                detailType = 128
            }
            128, 256 -> {
                productUrl = getcruise(productId)
                detailType = 32
            }
            8192 -> {
                productUrl = getNativeUrl(productId, saleCityId, departCityId, locateCityId, tabId)
                detailType = 8
            }
            262144 -> {
                // A null kwd is encoded as an empty string. scenicHotelStartDate is joined without
                // encoding, so a null there is written as "null".
                productUrl = TourConfig.getInstance().GetEnvH5URL() + "vacations/diysh/detail?productId=" + productId + "&ruleId=" + ruleId + "&saleCityId=" + saleCityId + "&kwd=" + Uri.encode(kwd ?: "") + "&startDate=" + scenicHotelStartDate
                detailType = 4
            }
            else -> {
                productUrl = getNativeUrl(productId, saleCityId, departCityId, locateCityId, tabId)
                detailType = 4
            }
        }
        if (productUrl != null) {
            var finalUrl = productUrl
            // ctm_ref is added only when it is non-null and non-empty and the URL does not already
            // contain it. For type 1024 the activity URL already has ctm_ref=vac_paclst_dl, so the
            // caller's value is skipped.
            if (!finalUrl.contains("ctm_ref") && ctm_ref != null) {
                if (!ctm_ref.isEmpty())
                    finalUrl += "&ctm_ref=" + ctm_ref
            }
            // Each addition starts with "&" because every URL built above already has a query part
            // starting with "?".
            if (crh == true) {
                finalUrl += "&identifier=crh"
            }
            // Only keys that are present are added, always in this fixed order. Values are not
            // URL-encoded.
            if (crhParams != null) {
                if (crhParams.containsKey("crhdepartname")) {
                    finalUrl += "&crhdepartname=" + crhParams.get("crhdepartname")
                }
                if (crhParams.containsKey("crhdeparttype")) {
                    finalUrl += "&crhdeparttype=" + crhParams.get("crhdeparttype")
                }
                if (crhParams.containsKey("crhdestname")) {
                    finalUrl += "&crhdestname=" + crhParams.get("crhdestname")
                }
                if (crhParams.containsKey("crhdesttype")) {
                    finalUrl += "&crhdesttype=" + crhParams.get("crhdesttype")
                }
            }
            CTTourLogUtil.d("detailurl----->$finalUrl")
            CtripH5Manager.openUrl(context, finalUrl, null, true)
        }
        // The code is returned even when nothing was opened, so callers can still tell which page
        // type was picked.
        return detailType
    }

    @JvmStatic
    fun getNativeUrl(
        productId: Int,
        saleCityId: Int,
        departCityId: Int,
        locateCityId: Int? = 2,
        tabId: String? = null
    ): String {
        // Null values become the text "null". For example, productId 5, saleCityId 2, departCityId
        // 3 and a null locateCityId give "...&locateCityId=null&tabId=null". The default of 2
        // applies only when locateCityId is left out. jumpProductDetailPage always passes it
        // explicitly.
        return "tourapp://wireless/tour_vacation_detail?productId=" + productId + "&saleCityId=" + saleCityId + "&departCityId=" + departCityId + "&locateCityId=" + locateCityId + "&tabId=" + tabId
    }

    @JvmStatic
    fun getactivity(productId: Int): String {
        return "/activity/index.html#/dest/t$productId.html?ctm_ref=vac_paclst_dl&from_native_list=1"
    }

    @JvmStatic
    fun getcruise(productId: Int): String {
        return "/cruise/index.html#detail?id=$productId&from_native_list=1"
    }

    @JvmStatic
    fun getdiyshx(productId: Int): String {
        return "/diyshx/index.html#detail/$productId.html?from_native_list=1"
    }
}
