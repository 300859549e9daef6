/*
 * Loads the vacation home page settings from the index_entry endpoint: the navigation entries go
 * back to the caller and the first banner is written to a city cache store. getInstance stores the
 * given CityCacheStore on the shared instance at each call. parseNavigationList writes to that
 * store during onResponse, so the store passed most recently is the one updated. The settings
 * arrive as a JSON string nested in the reply, which the parser decodes a second time before
 * reading Vacation.
 */
package ctrip.android.tour.home.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.callback.ResultCallbacks;
import ctrip.android.tour.util.CityCacheStore;
import ctrip.android.tour.util.CityKeys;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationSettingClient extends ResultCallbacks {
	private static VacationSettingClient instance = null;
	/**
	 * Replaced on every getInstance call and written only by the banner pass of
	 * parseNavigationList.
	 */
	private CityCacheStore bannerStore;

	private VacationSettingClient() {

	}

    /**
     * Creation is double-checked under this class's monitor, which the other clients also lock on;
     * the store assignment runs on every call.
     */
    public static VacationSettingClient getInstance(CityCacheStore bannerStore) {
        if (instance == null) {
            synchronized (VacationSettingClient.class) {
                if (instance == null) {
                    instance = new VacationSettingClient();
                }
            }
        }
        instance.bannerStore = bannerStore;
        return instance;
    }

    /**
     * Fixed body of RequestTypeList 1, platform 1 and a version string; it does not depend on the
     * store or any other state.
     */
    private String buildRequestBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("RequestTypeList", 1);
            json.put("Version", "61300");
            json.put("PlatformId", 1);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Makes two independent passes over the same reply. The first builds one map per Navigation
     * entry: ItemImage from AppUrl, ItemText from Text, Url from AppLink, and butype. A missing
     * required field stops that loop and keeps the entries already added. The second pass caches
     * the first banner and runs even when the first failed, so a valid Banner with a broken
     * Navigation still updates the store.
     */
    public ArrayList<HashMap<String, Object>> parseNavigationList(String data) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject json = new JSONObject(data);
            // AppSettingJSON is a string, not an object, so it is parsed again to reach Vacation.
            String dataStr = json.getJSONObject("Data").getString("AppSettingJSON");
            JSONObject appsSetting = new JSONObject(dataStr);
            JSONObject jsonItem = appsSetting.getJSONObject("Vacation");
            jsonItem.optString("Description");
            // 获取Vacation里面导航栏信息
            JSONArray jsonArry = jsonItem.getJSONArray("Navigation");
            int count = jsonArry.length();
            for (int i = 0; i < count; i++) {
            	JSONObject navInfo = jsonArry.getJSONObject(i);
            	String Text = navInfo.getString("Text");	
            	String AppLink = navInfo.getString("AppLink");
                // BuType is optional and defaults to an empty string; Text, AppLink and AppUrl are
                // required.
                String butype = "";
                if (navInfo.has("BuType")) {
                	butype = navInfo.getString("BuType");
				}
            	String ItemImage = navInfo.getString("AppUrl");	
            	
                HashMap<String, Object> map = new HashMap<String, Object>();  
                map.put("ItemImage", ItemImage);  
                map.put("ItemText", Text); 
                map.put("Url", AppLink);  
                map.put("butype", butype); 
                result.add(map);
            }
        } catch ( Exception e) {
            LogUtil.e("TAG", "解析失败---------->" + e.toString());
        }
        try {
            JSONObject json = new JSONObject(data);
            String dataStr = json.getJSONObject("Data").getString("AppSettingJSON");
            JSONObject appsSetting = new JSONObject(dataStr);
            JSONObject jsonItem = appsSetting.getJSONObject("Vacation");
            // 获取Banner信息
            JSONArray jsonArry = jsonItem.getJSONArray("Banner");
            int count = jsonArry.length();
            // Both AppUrl and AppLink of the first banner are read before either put, so a banner
            // missing one of them leaves both cache entries untouched. Later banners are ignored,
            // and an empty array changes nothing.
            if(count > 0){
            	String AppUrl = "";
            	String AppLink = "";
            	AppUrl  = jsonArry.getJSONObject(0).getString("AppUrl");
            	AppLink = jsonArry.getJSONObject(0).getString("AppLink");
            	// If bannerStore is null this throws and the catch below logs it, but the
            	// navigation list built in the first pass is still returned.
            	bannerStore.put(CityKeys.indexBannerImageUrlCacheKey, AppUrl);
            	bannerStore.put(CityKeys.indexBannerClickUrlCacheKey, AppLink);
            }
      
        } catch ( Exception e) {
            LogUtil.e("bannar", "简析失败---------->" + e.toString());
        }
        return result;
    }

    /**
     * The banner cache is written inside parseNavigationList before the callback runs, so the
     * callback can already read the updated store. A transport failure or a body that is not JSON
     * reports false with null.
     */
    public void fetch(final ResultCallbacks.ListCallback callback) {
        String url = ApiRegistry.getInstance().getUrl("index_entry");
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
                    // Checked exceptions from reading or decoding the body skip the callback and
                    // are rethrown unchecked.
                    bs = response.body().bytes();
                    str = new String(bs, "utf-8");
                    try {
                        JSONObject json = new JSONObject(str);
                        if(json == null){
                            if (callback != null) {
                                callback.onResult(false, null);
                            }
                        }
                        ArrayList<HashMap<String, Object>> result = parseNavigationList(str);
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
