// Stand-in for the host app's second HTTP client (ctrip.android.http.CtripHTTPClientV2):
// the same okhttp-backed client as CtripHTTPClient.
package ctrip.android.http;

import org.json.JSONObject;

import java.util.Map;

public class CtripHTTPClientV2 extends CtripHTTPClient {
    public static CtripHTTPClientV2 getNewClient() {
        return new CtripHTTPClientV2();
    }

    public static JSONObject buildRequestHead(Map<String, String> extension) {
        return SOABodyHeadHelper.buildRequestHead(extension);
    }
}
