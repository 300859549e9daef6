// Stand-in for the host app's HTTP client (older package). Sends real okhttp 2.7.5 POSTs of the
// JSON body: the path and query of the URL the code builds, at the server address from the system
// property tour.server (default http://127.0.0.1:8080), which replaces the URL's scheme, host and
// port. Results arrive on okhttp's worker thread, as with the host's client.
package ctrip.business.commhttpclient;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.CtripLoginManager;

public class CtripHTTPClient {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();

    public static CtripHTTPClient getNewClient() {
        return new CtripHTTPClient();
    }

    /** The request head: client id, signed-in user id and the extension entries. */
    public static JSONObject buildRequestHead(Map<String, Object> extension) {
        JSONObject head = new JSONObject();
        try {
            head.put("cid", ClientID.getClientID());
            head.put("auth", CtripLoginManager.getUserID());
            if (extension != null) {
                for (Map.Entry<String, Object> e : extension.entrySet()) {
                    head.put(e.getKey(), e.getValue());
                }
            }
        } catch (Exception e) {
            // keys are constant
        }
        return head;
    }

    /** The URL with its scheme, host and port replaced by the tour.server address. */
    public static String toServerUrl(String url) {
        return ctrip.android.http.CtripHTTPClient.toServerUrl(url);
    }

    public String asyncPost(String url, String body, CtripHTTPCallback callback) {
        return asyncPostWithTimeout(url, body, callback, 15000);
    }

    public String asyncPostWithTimeout(String url, String body, final CtripHTTPCallback callback, int timeoutMillis) {
        String tag = UUID.randomUUID().toString();
        client.setConnectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        Request request = new Request.Builder()
                .url(toServerUrl(url))
                .tag(tag)
                .post(RequestBody.create(JSON_TYPE, body == null ? "" : body))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (callback != null) {
                    callback.onFailure(request, e);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
        return tag;
    }
}
