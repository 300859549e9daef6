// Stand-in for the host app's calendar (v2) view (plain: keeps its options and lists the configured days;
// a tap on a day, or selectDate, calls the single-date listener).
package ctrip.base.ui.ctcalendar.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import ctrip.base.ui.ctcalendar.v2.model.DayConfig;
import ctrip.base.ui.ctcalendar.v2.model.MonthSubTitleModel;

public class CtripCalendarView extends LinearLayout {
    private CtripCalendarOptions options;

    public CtripCalendarView(Context context) {
        this(context, null);
    }

    public CtripCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CtripCalendarOptions getOptions() {
        return options;
    }

    public void setOptions(CtripCalendarOptions options) {
        this.options = options;
        render();
    }

    public void refreshConfigs(Map<String, DayConfig> dayConfigs, Map<String, MonthSubTitleModel> monthTitleConfigs) {
        if (options == null) {
            return;
        }
        if (dayConfigs != null) {
            options.dayConfigs = dayConfigs;
        }
        if (monthTitleConfigs != null) {
            options.monthTitleConfigs = monthTitleConfigs;
        }
        render();
    }

    /** Selects a day as a tap on it would. */
    public void selectDate(Calendar calendar) {
        if (options != null && options.dateSingleSelectListener != null) {
            options.dateSingleSelectListener.onDateSingleSelected(calendar);
        }
    }

    private void render() {
        removeAllViews();
        if (options == null || options.dayConfigs == null) {
            return;
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        for (final Map.Entry<String, DayConfig> entry : options.dayConfigs.entrySet()) {
            TextView day = new TextView(getContext());
            DayConfig config = entry.getValue();
            day.setText(entry.getKey() + " " + (config.price == null ? "" : config.price) + " " + (config.label == null ? "" : config.label));
            day.setEnabled(!config.disable);
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(format.parse(entry.getKey()));
                        selectDate(calendar);
                    } catch (ParseException ignored) {
                    }
                }
            });
            addView(day);
        }
    }
}
