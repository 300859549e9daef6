// Stand-in for the host app's old HTTP client (ctrip.android.http.CtripHTTPClient). Sends real okhttp 2
// POST requests with a JSON body to the path and query of the given URL at the server from the
// system property tour.server (default http://127.0.0.1:8080); callbacks run on okhttp's thread.
package ctrip.android.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CtripHTTPClient {
    static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    static final OkHttpClient OK_HTTP = new OkHttpClient();
    private static final int DEFAULT_TIMEOUT_MS = 15000;

    public static CtripHTTPClient getNewClient() {
        return new CtripHTTPClient();
    }

    public static JSONObject buildRequestHead(Map<String, String> extension) {
        return SOABodyHeadHelper.buildRequestHead(extension);
    }

    public static com.alibaba.fastjson.JSONObject buildRequestHeadForFastjson(Map<String, String> extension) {
        return SOABodyHeadHelper.buildRequestHeadForFastjson(extension);
    }

    /** The URL's scheme, host and port replaced by the tour.server address; a bare path is appended to it. */
    public static String toServerUrl(String url) {
        String server = System.getProperty("tour.server", "http://127.0.0.1:8080");
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        if (url == null) {
            return server + "/";
        }
        int schemeEnd = url.indexOf("://");
        String rest;
        if (schemeEnd >= 0) {
            int pathStart = url.indexOf('/', schemeEnd + 3);
            int queryStart = url.indexOf('?', schemeEnd + 3);
            if (pathStart < 0 || (queryStart >= 0 && queryStart < pathStart)) {
                pathStart = queryStart;
            }
            rest = pathStart < 0 ? "/" : url.substring(pathStart);
        } else {
            rest = url;
        }
        if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return server + rest;
    }

    public String asyncPost(String url, String body, CtripHTTPCallback callback) {
        return asyncPostWithTimeout(url, body, callback, DEFAULT_TIMEOUT_MS);
    }

    public String asyncPostWithTimeout(String url, String body, CtripHTTPCallback callback, int timeoutMs) {
        String tag = UUID.randomUUID().toString();
        OkHttpClient client = OK_HTTP.clone();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        Request request = new Request.Builder()
                .url(toServerUrl(url))
                .tag(tag)
                .post(RequestBody.create(JSON_TYPE, body == null ? "" : body))
                .build();
        client.newCall(request).enqueue(callback);
        return tag;
    }

    public void cancelRequest(String tag) {
        if (tag != null) {
            OK_HTTP.cancel(tag);
        }
    }
}
