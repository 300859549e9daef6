// Stand-in for the host app's calendar screen launcher (plain: records each request; no host calendar screen).
package ctrip.base.ui.ctcalendar;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CtripCalendarManager {
    public static final List<CtripCalendarModel> REQUESTS = Collections.synchronizedList(new ArrayList<CtripCalendarModel>());

    public static void goCalendar(Activity activity, CtripCalendarModel model) {
        REQUESTS.add(model);
        Log.i("CtripCalendarManager", "calendar " + (model == null ? null : model.mTitleText));
    }
}
