/*
 * Requests the marketing-user configuration from the config endpoint and pulls out the red
 * envelope settings inside it. The reply carries the setting as a JSON string nested within JSON.
 * parseRedEnvelope reads the outer layer with org.json, then deserializes the inner string with
 * fastjson into RedInfo. getInstance keeps no per-call state and locks on its own class, and the
 * request body is the same for every fetch.
 */
package ctrip.android.tour.home.request;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.callback.ResultCallbacks;
import ctrip.android.tour.viewmodel.vacationhome.RedEnvelopeInfo;
import ctrip.android.tour.viewmodel.vacationhome.RedInfo;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeClient extends ResultCallbacks {
	private static RedEnvelopeClient instance = null;

	private RedEnvelopeClient() {

	}

    public static RedEnvelopeClient getInstance() {
        if (instance == null) {
            synchronized (RedEnvelopeClient.class) {
                if (instance == null) {
                    instance = new RedEnvelopeClient();
                }
            }
        }
        
        return instance;
    }

    /**
     * Asks for RequestType 1 on platform 1 with a single ConfigKey, MarketingUserTypeConfig, and
     * sends the version string exactly as written.
     */
    private String buildRequestBody() {
        JSONObject json = new JSONObject();
        try {
            ArrayList<String> configKey = new ArrayList<String>();
            json.put("RequestType", 1);
            json.put("Version", "61100");
            json.put("PlatformId", 1);
            configKey.add("MarketingUserTypeConfig");
            json.put("ConfigKey", configKey);
        } catch (JSONException e) {
        }
        return json.toString();
    }
    
    /**
     * Reads only the first AppSettingList entry and ignores any others. Its Value must be a JSON
     * string that fits RedInfo, and the method returns that object's RedEnvelope field. If Data,
     * AppSettingList or Value is missing, the catch logs the error and the freshly built
     * RedEnvelopeInfo is returned instead.
     */
    public RedEnvelopeInfo parseRedEnvelope(String data) {
        RedEnvelopeInfo result = new RedEnvelopeInfo();
        try {
            JSONObject json = new JSONObject(data);
            JSONArray jsonArry = json.getJSONObject("Data").getJSONArray("AppSettingList");
            if (jsonArry != null && jsonArry.length() > 0) {
                JSONObject info = jsonArry.getJSONObject(0);
                if (info != null) {
                    String tmp = info.getString("Value");
                    RedInfo red = JSON.parseObject(tmp, RedInfo.class);
                    result = red.RedEnvelope;
                }
            }
        } catch ( Exception e) {
            LogUtil.e("TAG", "解析失败---------->" + e.toString());
        }
        return result;
    }

    /**
     * A transport failure or a body that is not JSON reports false with null. Checked errors while
     * reading the body are rethrown unchecked instead of reaching the callback.
     */
    public void fetch(final ResultCallbacks.ObjectCallback callback) {
        String url = ApiRegistry.getInstance().getUrl("config");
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
                    // Reading and decoding sit outside the inner try, so their failures go to the
                    // outer catch and its rethrow, not to the callback.
                    bs = response.body().bytes();
                    str = new String(bs, "utf-8");
                    try {
                        JSONObject json = new JSONObject(str);
                        if(json == null){
                            if (callback != null) {
                                callback.onResult(false, null);
                            }
                        }
                        RedEnvelopeInfo result = parseRedEnvelope(str);
                        // If the parse result is null, failure is reported to the callback.
                        if (callback != null) {
                            callback.onResult(result != null, result);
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
