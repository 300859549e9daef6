// Stand-in for the host app's calendar title bar: a title and a close button.
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CtripCalendarTitleView extends LinearLayout {
    public final TextView closeView;
    public final TextView titleView;

    public CtripCalendarTitleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        closeView = new TextView(context);
        closeView.setText("×");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(closeView);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleTextAppearance(int resId) {
        titleView.setTextAppearance(resId);
    }
}
