// Stand-in for the host app's HTTP client (ctrip.android.httpv2.CTHTTPClient). Sends a real okhttp 2
// POST with the request bean as a fastjson JSON body, to the path and query of the request URL at the
// server from the system property tour.server (default http://127.0.0.1:8080). The reply is parsed
// with fastjson into the request's response type; callbacks run on the main thread.
// Error codes: -100 network failure, -102 HTTP status not 2xx, -103 reply not parseable.
// A cancelled request gets no callback.
package ctrip.android.httpv2;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class CTHTTPClient {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final CTHTTPClient INSTANCE = new CTHTTPClient();

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<CTHTTPRequest, Boolean> cancelled = new ConcurrentHashMap<>();

    public static CTHTTPClient getInstance() {
        return INSTANCE;
    }

    static String toServerUrl(String url) {
        return ctrip.android.http.CtripHTTPClient.toServerUrl(url);
    }

    public <T> void sendRequest(final CTHTTPRequest<T> request, final CTHTTPCallback<T> callback) {
        cancelled.remove(request);
        Object body = request.getBodyData();
        String json = body == null ? "{}" : (body instanceof String ? (String) body : JSON.toJSONString(body));
        OkHttpClient client = okHttpClient.clone();
        client.setConnectTimeout(request.getTimeout(), TimeUnit.MILLISECONDS);
        client.setReadTimeout(request.getTimeout(), TimeUnit.MILLISECONDS);
        client.setWriteTimeout(request.getTimeout(), TimeUnit.MILLISECONDS);
        Request okRequest = new Request.Builder()
                .url(toServerUrl(request.getUrl()))
                .tag(request)
                .post(RequestBody.create(JSON_TYPE, json))
                .build();
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                if (cancelled.remove(request) != null) {
                    return;
                }
                deliverError(request, callback, -100, 0, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String text = response.body().string();
                if (cancelled.remove(request) != null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    deliverError(request, callback, -102, response.code(), new IOException("HTTP " + response.code()));
                    return;
                }
                final CTHTTPResponse<T> result = new CTHTTPResponse<>();
                result.statusCode = response.code();
                try {
                    result.responseBean = JSON.parseObject(text, request.getResponseClass());
                } catch (RuntimeException e) {
                    deliverError(request, callback, -103, response.code(), e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        });
    }

    private <T> void deliverError(CTHTTPRequest<T> request, final CTHTTPCallback<T> callback, int errorCode, int statusCode, Throwable cause) {
        final CTHTTPError<CTHTTPRequest<T>> error = new CTHTTPError<>();
        error.request = request;
        error.statusCode = statusCode;
        error.exception = new CTHTTPException(errorCode, cause.getMessage(), cause);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void cancelRequest(CTHTTPRequest request) {
        if (request == null) {
            return;
        }
        cancelled.put(request, Boolean.TRUE);
        okHttpClient.cancel(request);
    }
}
