/*
 * Fetches a list of discounted products for a sale city from the index_product endpoint and turns
 * the reply into a list of string-keyed maps for the caller. getInstance returns a shared instance
 * and overwrites its saleCityId on each call. buildRequestBody reads that field when fetch runs,
 * so the city sent is whichever was passed to the latest getInstance call. fetch posts the body
 * asynchronously, and onResponse decodes the bytes as UTF-8 and hands the text to
 * parseProductList. That method maps each item's ProductType through mapProductType, and the list
 * goes to the callback.
 */
package ctrip.android.tour.home.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.callback.ResultCallbacks;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BargainProductClient extends ResultCallbacks {
	/**
	 * Lazily created by getInstance and shared by every caller; saleCityId lives on it, so all
	 * callers share that value too.
	 */
	private static BargainProductClient instance = null;
	
	/**
	 * Starts at 2, but getInstance replaces it before returning the instance, so the initial value
	 * is not seen through getInstance.
	 */
	private int saleCityId = 2;

	private BargainProductClient() {

	}

    /**
     * Creation is double-checked under the monitor of VacationSettingClient.class, the same lock
     * the other clients here use; the city assignment below runs outside the lock on every call.
     */
    public static BargainProductClient getInstance(int SaleCityId) {
        if (instance == null) {
            synchronized (VacationSettingClient.class) {
                if (instance == null) {
                    instance = new BargainProductClient();
                }
            }
        }
        
        instance.saleCityId = SaleCityId;
        
        return instance;
    }

    /**
     * Builds the POST body from a fixed platform tag, the current saleCityId and a TakeNum of 8;
     * the values are plain strings and ints, so the body is still produced past the empty catch.
     */
    private String buildRequestBody() {
        ApiRegistry.getInstance().getUrl("index_product");
        JSONObject json = new JSONObject();
        try {
            json.put("Platform", "APP");
            json.put("SaleCityId", saleCityId);
            json.put("TakeNum", 8);
        } catch (JSONException e) {
        }
        return json.toString();
    }
    
    // Maps the server's ProductType code to the local sub type
    private int mapProductType(String type){
        
        if(type.equals("1") || type.equals("5") || type.equals("10"))
            return 0;
        if(type.equals("2"))
            return 2;
        if(type.equals("6") || type.equals("7") || type.equals("8") || type.equals("9"))
            return 6;
        if(type.equals("4"))
            return 4;
        if(type.equals("3"))
            return 7;
        if(type.equals("11"))
            return 5;
        
        return 1;
    }
    
    /**
     * Reads BarginProductList and builds one map per item with keys productId, productName,
     * minPrice, originalPrice, url, discount, subType, seat and depareteCityId. Every field but
     * Seat and DepartureCity is required. A missing one throws, the catch logs it, and the items
     * added before that point are returned, so the list can be partial or empty but is never null.
     */
    public ArrayList<HashMap<String, Object>> parseProductList(String data) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject json = new JSONObject(data);
            JSONArray jsonArry = json.getJSONArray("BarginProductList");
            int count = jsonArry.length();
            for (int i = 0; i < count; i++) {
            	
            	JSONObject navInfo = jsonArry.getJSONObject(i);
            	Integer productId = navInfo.getInt("ProductId");
            	String productName = navInfo.getString("ProductName");	
            	String minPrice = navInfo.getString("SalesPrice");
            	String originalPrice = navInfo.getString("OriginalPrice");
            	String url = navInfo.getString("CoverImageUrl");
            	String discount = navInfo.getString("Discount");
            	
                // Seat is optional and defaults to an empty string.
                String seat = "";
                if (navInfo.has("Seat")) {
                    seat = navInfo.getString("Seat");
                }
                
                String productTType = navInfo.getString("ProductType");
            
                // optJSONObject gives null when DepartureCity is absent or not an object, which
                // leaves depareteCityId as an empty string; when the object exists, its CityId is
                // required.
                JSONObject obj = navInfo.optJSONObject("DepartureCity");
                
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("productId", productId);
                map.put("productName", productName);
                map.put("minPrice", minPrice);
                map.put("originalPrice", originalPrice);
                map.put("url", url);
                map.put("discount", discount);
                map.put("subType", mapProductType(productTType));
                map.put("seat", seat);
                
                String cityId = "";
                if (obj != null) {
                    cityId = obj.getString("CityId");
                }
                map.put("depareteCityId", cityId);
                
                // Drops the last item when it sits at an even index, which happens when the count
                // is odd. 5 items give indices 0 to 4; index 4 is skipped, leaving 4. 4 items keep
                // all 4. A single item gives an empty list. The map for a skipped item is built
                // but never added.
                if ((i == count - 1) && (i % 2 == 0))  {
                    continue;
                }
                
                result.add(map);
            }
        } catch ( Exception e) {
            LogUtil.e("TAG", "解析失败---------->" + e.toString());
        }
        return result;
    }

    /**
     * A transport failure reports false with null; otherwise the parsed list reaches
     * callback.onResult from within the HTTP client's callback.
     */
    public void fetch(final ResultCallbacks.ListCallback callback) 
    {
        String url = ApiRegistry.getInstance().getUrl("index_product");
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, buildRequestBody(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onResponse(Response response) {
                byte[] bs;
                String str;
                try {
                    // Reading or decoding the body can throw a checked exception. The outer catch
                    // rethrows it unchecked instead of reporting to the callback.
                    bs = response.body().bytes();
                    str = new String(bs, "utf-8");
                    try {
                        // A body that is not valid JSON throws here and reaches the inner catch,
                        // which reports false with null.
                        JSONObject json = new JSONObject(str);
                        if(json == null){
                            if (callback != null) {
                                callback.onResult(false, null);
                            }
                        }
                        // parseProductList catches its own errors, so JSON that lacks
                        // BarginProductList still reports success, with an empty list.
                        ArrayList<HashMap<String, Object>> result = parseProductList(str);
                        if ((callback != null) && (result != null)) {
                            callback.onResult(true, result);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                        e.printStackTrace();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            // Rethrows checked exceptions without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, 20 * 1000);
    }
}
