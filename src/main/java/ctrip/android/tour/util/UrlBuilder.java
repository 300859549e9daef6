/*
 * Builds relative web paths for product detail pages, chosen by an integer product type, and turns
 * them into site-absolute URLs carrying a saleCityId query parameter.
 */
package ctrip.android.tour.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBuilder {
	
	/**
	 * 按产品类型生成详情页的URL地址
	 * @param type 产品类型
	 * @param productId 产品Id
	 * @param cityId saleCityId参数的值
	 * @param saleCityId departCityId参数的值
	 * @return 详情页地址，未知类型时为空字符串
	 */
	public static String buildDetailUrl(int type,String productId,int cityId,String saleCityId) {
		String paramsStr = "productid="+productId+"&saleCityId="+cityId+"&departCityId="+saleCityId;
		String url = "";
		switch (type) {
		case 0:
		case 1:
		case 3:
			// Types 0, 1 and 3 share the same tour detail path; any type not listed returns "".
			url = "tour/index.html#detail?"+ paramsStr;
			break;
		case 2:
			url = "diyfhxsdp/index.html#/webapp/diyfhxsdp/detail?"+ paramsStr + "&from=native";
			break;
		case 4:
			try {
				// Only the part after '#' is URL-encoded, so its '/', '?' and '=' become percent
				// escapes. If encoding throws, url stays "".
				url = "cruise/index.html#"+ URLEncoder.encode("/webapp/cruise/c/"+productId+".html?from=from_native_page", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			url = "ticket/index.html#/dest/t"+productId+".html";
			break;
		case 6:
			url = "activity/index.html#/dest/t"+productId+".html";
			break;
		case 7:
			url = "diyshx/index.html#detail/"+productId+".html";
			break;
		default:
			break;
		}
		return url;
	}
	
	/**
	 * 不以http开头的地址前面加上"/"
	 */
	public static String toAbsoluteUrl(String url) {
		return !url.toLowerCase().startsWith("http") ? "/" + url : url;
	}
	
	public static String appendSaleCityId(String url, int saleCityId) {
		url = toAbsoluteUrl(url);
		
		// A '?' anywhere counts, including after '#': "tour/index.html#detail?productid=1" with
		// city 2 becomes "/tour/index.html#detail?productid=1&saleCityId=2".
		if (url.contains("?")) {
			url += "&saleCityId=" + saleCityId;
		}else {
			url += "?saleCityId=" + saleCityId;
		}
		
		return url;
	}
	
}
