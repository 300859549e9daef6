package ctrip.android.tour.search.util;

import java.net.URLEncoder;

import ctrip.android.tour.util.ProductDetailUrlManager;

/**
 * Detail page URLs of the products in the search list, by product kind. The URLs are the ones
 * ProductDetailUrlManager opens for the same kinds.
 */
public class DetailUrlUtil {

    /**
     * The native detail page (group tours, free travel and most kinds).
     */
    public static String buildUrl(int productId, int saleCityId, int departCityId) {
        return ProductDetailUrlManager.getNativeUrl(productId, saleCityId, departCityId, 2, null);
    }

    /**
     * Free travel packages opened by id alone (kind -2).
     */
    public static String buildUrlById(int productId) {
        return ProductDetailUrlManager.getdiyshx(productId);
    }

    /**
     * Cruise and hotel packages (kinds 128 and 256).
     */
    public static String buildHotelUrl(int productId) {
        return ProductDetailUrlManager.getcruise(productId);
    }

    /**
     * Activities (kind 1024).
     */
    public static String buildSimpleUrl(int productId) {
        return ProductDetailUrlManager.getactivity(productId);
    }

    /**
     * The native detail page with the searched keyword (kind -4).
     */
    public static String buildUrlWithKeyword(int saleCityId, int departCityId, int productId, String kwd) {
        return buildUrl(productId, saleCityId, departCityId) + "&kwd=" + URLEncoder.encode(kwd);
    }
}
