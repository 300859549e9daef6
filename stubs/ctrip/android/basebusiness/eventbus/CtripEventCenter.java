// Stand-in for the host app's H5/CRN event centre (ctrip.android.basebusiness.eventbus.CtripEventCenter).
// No H5/CRN page listens here: each message is logged and recorded in SENT.
package ctrip.android.basebusiness.eventbus;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CtripEventCenter {
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());
    private static final CtripEventCenter INSTANCE = new CtripEventCenter();

    public static CtripEventCenter getInstance() {
        return INSTANCE;
    }

    public void sendMessage(String messageName, JSONObject message) {
        SENT.add(messageName + " " + message);
        Log.i("CtripEventCenter", "sendMessage " + messageName + " " + message);
    }
}
