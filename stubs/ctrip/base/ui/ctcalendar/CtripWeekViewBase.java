// Stand-in for the host app's calendar week row: seven day cells.
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CtripWeekViewBase extends LinearLayout {
    public final List<TextView> dayViews = new ArrayList<>();
    public final List<Calendar> days = new ArrayList<>();

    public CtripWeekViewBase(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setPadding(0, 16, 0, 16);
            dayViews.add(day);
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
