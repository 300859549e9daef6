// Stand-in for the host app's map navigation chooser: records each request (`requests`) and
// shows no dialog.
package ctrip.business.map;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapNavigationUtil {
    public static final List<Bundle> requests = Collections.synchronizedList(new ArrayList<Bundle>());

    public static MapNavigationUtil getInstance(Context context) {
        return new MapNavigationUtil();
    }

    public void popMapNavigationDialog(String startLongitude, String startLatitude, String startName, Bundle endPoint, String endName) {
        Bundle b = new Bundle(endPoint == null ? new Bundle() : endPoint);
        b.putString("startLongitude", startLongitude);
        b.putString("startLatitude", startLatitude);
        requests.add(b);
    }
}
