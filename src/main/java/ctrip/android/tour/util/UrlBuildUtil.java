/*
 * Builds relative H5 page paths for products and turns such paths into app URLs with the sale city
 * appended. buildProductDetailUrl chooses a page prefix from the business type, and
 * buildAppUrlAppendSaleCity runs buildAppUrl first and then appends saleCityId after ? or &.
 */
package ctrip.android.tour.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBuildUtil {
    public static String buildProductDetailUrl(int productBizType, String productSectionId, int saleCityId, String departCityId) {
        // Only types 0 to 3 use this query string; the other cases overwrite it. E.g. type 1, id
        // 123, sale city 2, depart city 1 gives
        // tour/index.html#detail?productId=123&saleCityId=2&departCityId=1.
        String productUrl = "productId=" + productSectionId + "&saleCityId=" + saleCityId + "&departCityId="+departCityId;
        String urlPrefix = "";
        switch (productBizType) {
            case 0:
            case 1:
            case 3:
                urlPrefix = "tour/index.html#detail?";
                productUrl = urlPrefix + productUrl;
                break;
            case 2:
                urlPrefix = "tour/index.html#detail?";
                productUrl = urlPrefix + productUrl+"&from=native";
                break;
            case 4:
                urlPrefix = "cruise/index.html#";
                try {
                    // The whole inner path is encoded, so / ? = become %2F %3F %3D: id 88 gives
                    // cruise/index.html#%2Fwebapp%2Fcruise%2Fc%2F88.html%3Ffrom%3Dfrom_native_page.
                    productUrl = urlPrefix + URLEncoder.encode("/webapp/cruise/c/" + productSectionId + ".html?from=from_native_page", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    productUrl = "";
                }
                break;
            // Types 5 to 7 use only the id: type 5 with id 123 gives
            // ticket/index.html#/dest/t123.html.
            case 5:
                urlPrefix = "ticket/index.html#/dest/t";
                productUrl = urlPrefix + productSectionId + ".html";
                break;
            case 6:
                urlPrefix = "activity/index.html#/dest/t";
                productUrl = urlPrefix + productSectionId + ".html";
                break;
            case 7:
                urlPrefix = "diyshx/index.html#detail/";
                productUrl = urlPrefix + productSectionId + ".html";
                break;
            default:
                // Unknown types give an empty string, as does a failed encoding in case 4.
                productUrl = "";
                break;
        }
        return productUrl;
    }


    public static String buildAppUrl(String url) {
        // Case-insensitive, so http and https URLs in any letter case pass through unchanged; a
        // null url throws.
        if (url.toLowerCase().startsWith("http")) {
            return url;
        }
        return "/" + url;
    }

    public static String buildAppUrlAppendSaleCity(String url, int saleCityId) {
        String tmpUrl = buildAppUrl(url);
        // Any ? counts, even one after #: tour/index.html#detail?productId=1 with city 2 becomes
        // /tour/index.html#detail?productId=1&saleCityId=2.
        if (tmpUrl.contains("?")) {//如果含有参数
            return tmpUrl + "&saleCityId=" + saleCityId;
        } else {
            return tmpUrl + "?saleCityId=" + saleCityId;
        }
    }
}
