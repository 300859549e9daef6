package ctrip.android.tour.business.network;

import com.squareup.okhttp.Request;

import ctrip.android.http.CtripHTTPClient;
import ctrip.android.tour.business.config.AppConfig;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.JsonHelper;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request of the search page: builds its JSON body, posts it, and hands the parsed answer to the
 * callback.
 */
public abstract class BaseSender<T> {

    public abstract String buildRequestBody();

    public abstract T parseResponse(String response);

    public abstract void sendRequest(ApiRequest.TypedCallback<T> callback);

    /**
     * The fields every request of the search page starts with: head, content type, version and platform.
     */
    protected Map<String, Object> baseRequestBody() {
        Map<String, Object> requestBody = new HashMap<String, Object>();
        try {
            requestBody.put("head", JsonHelper.parseObject(CtripHTTPClient.buildRequestHead(null).toString(), HashMap.class));
            requestBody.put("contentType", "json");
            requestBody.put("Version", DensityUtil.version);
            requestBody.put("PlatformId", 1);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return requestBody;
    }

    /**
     * Posts buildRequestBody() to the named service. A failed request, or an answer that does not
     * parse, gives (false, null).
     */
    protected void post(String serviceName, final String failureLog, final ApiRequest.TypedCallback<T> callback) {
        String url = AppConfig.getInstance().getUrl(serviceName);
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, buildRequestBody(), new ResponseCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onResult(false, null);
                LogUtil.e(failureLog + "---------->" + e);
            }

            @Override
            public void onSuccess(String response) {
                T result;
                try {
                    result = parseResponse(response);
                } catch (Exception e) {
                    callback.onResult(false, null);
                    return;
                }
                callback.onResult(true, result);
            }
        }, 20000);
    }
}
