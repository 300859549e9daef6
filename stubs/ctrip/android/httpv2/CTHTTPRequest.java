// Stand-in for the host app's HTTP request (ctrip.android.httpv2.CTHTTPRequest<T>): URL, body bean,
// timeout, sender tag ("from") and the type the response is parsed into.
package ctrip.android.httpv2;

import com.alibaba.fastjson.JSONObject;

public class CTHTTPRequest<T> {
    private String url;
    private final Object bodyData;
    private final Class<T> responseClass;
    private long timeout = 15000;
    private String from;

    protected CTHTTPRequest(String url, Object bodyData, Class<T> responseClass) {
        this.url = url;
        this.bodyData = bodyData;
        this.responseClass = responseClass;
    }

    public static CTHTTPRequest<JSONObject> buildHTTPRequestForJson(String url, Object bodyData) {
        return new CTHTTPRequest<>(url, bodyData, JSONObject.class);
    }

    public CTHTTPRequest<T> timeout(long timeoutMs) {
        this.timeout = timeoutMs;
        return this;
    }

    public CTHTTPRequest<T> from(String from) {
        this.from = from;
        return this;
    }

    public CTHTTPRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Object getBodyData() {
        return bodyData;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getFrom() {
        return from;
    }

    private boolean callbackToMainThread = true;

    public CTHTTPRequest<T> setCallbackToMainThread(boolean callbackToMainThread) {
        this.callbackToMainThread = callbackToMainThread;
        return this;
    }

    public boolean isCallbackToMainThread() {
        return callbackToMainThread;
    }
}
