package ctrip.android.tour.business.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.tour.sender.RequestSender;

import java.io.IOException;

import org.json.JSONObject;

/**
 * One JSON POST request of the chat screens: the body carries the common head plus the request's
 * own fields; the callback gets the parsed result (the response text unless a subclass parses it).
 * Callbacks run on the HTTP thread.
 */
public abstract class ApiRequest {

    public interface ApiCallback {
        void onResult(boolean success, Object result);
    }

    public interface TypedCallback<T> {
        void onResult(boolean success, T result);
    }

    private final String path;
    protected final JSONObject body = new JSONObject();
    private String tag;
    private boolean cancelled;

    /**
     * For subclasses that post their own requests and do not use send.
     */
    protected ApiRequest() {
        this.path = null;
    }

    protected ApiRequest(String path) {
        this.path = path;
        put("head", SOABodyHeadHelper.buildRequestHead(null));
    }

    protected ApiRequest put(String key, Object value) {
        try {
            body.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /** Turns the response text into the callback's result; throwing reports a failure. */
    protected Object parse(String response) throws Exception {
        return response;
    }

    public void send(final ApiCallback callback) {
        cancelled = false;
        tag = CtripHTTPClient.getNewClient().asyncPost(path, body.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (!cancelled && callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (cancelled || callback == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    response.body().close();
                    callback.onResult(false, null);
                    return;
                }
                Object result;
                try {
                    result = parse(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(false, null);
                    return;
                }
                callback.onResult(true, result);
            }
        });
    }

    public void send(final RequestSender.ResponseCallback callback) {
        send(new ApiCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                callback.onResult(success, result);
            }
        });
    }

    public void cancel() {
        cancelled = true;
        CtripHTTPClient.getNewClient().cancelRequest(tag);
    }
}
