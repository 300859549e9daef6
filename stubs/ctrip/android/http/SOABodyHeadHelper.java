// Stand-in for the host app's SOA request head builder (ctrip.android.http.SOABodyHeadHelper).
// The head holds plain client fields; values can be set with system properties tour.cid / tour.cver.
package ctrip.android.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class SOABodyHeadHelper {

    public static JSONObject buildRequestHead(Map<String, String> extension) {
        JSONObject head = new JSONObject();
        try {
            head.put("cid", System.getProperty("tour.cid", "00000000000000000000"));
            head.put("ctok", "");
            head.put("cver", System.getProperty("tour.cver", "1.0"));
            head.put("lang", "01");
            head.put("sid", "8888");
            head.put("syscode", "32");
            head.put("auth", "");
            JSONArray ext = new JSONArray();
            if (extension != null) {
                for (Map.Entry<String, String> entry : extension.entrySet()) {
                    JSONObject item = new JSONObject();
                    item.put("name", entry.getKey());
                    item.put("value", entry.getValue());
                    ext.put(item);
                }
            }
            head.put("extension", ext);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return head;
    }

    public static com.alibaba.fastjson.JSONObject buildRequestHeadForFastjson(Map<String, String> extension) {
        return com.alibaba.fastjson.JSON.parseObject(buildRequestHead(extension).toString());
    }
}
