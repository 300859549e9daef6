// Stand-in for the host app's city selector page: records each config it is asked to open
// (`opened`) and shows no page.
package ctrip.business.cityselector;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.business.cityselector.data.CTCitySelectorConfig;

public class CTCitySelectorManager {
    public static final List<CTCitySelectorConfig> opened = Collections.synchronizedList(new ArrayList<CTCitySelectorConfig>());

    public static void open(Activity activity, CTCitySelectorConfig config) {
        opened.add(config);
    }
}
