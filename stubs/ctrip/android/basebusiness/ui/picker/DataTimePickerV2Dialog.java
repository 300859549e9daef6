// Stand-in for the host app's date picker dialog (ctrip.android.basebusiness.ui.picker.DataTimePickerV2Dialog):
// a Dialog with a title, an android DatePicker limited to [min, max], and cancel / confirm buttons.
package ctrip.android.basebusiness.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class DataTimePickerV2Dialog extends Dialog {

    public interface OnDateSelectedListener {
        void dateSelected(Calendar date, String alternates);
    }

    private final TextView titleView;
    private final Button negativeButton;
    private final Button positiveButton;

    public DataTimePickerV2Dialog(Context context, DateTimePickerV2.Type type, final Calendar defaultDate, Calendar minDate,
                                  Calendar maxDate, final OnDateSelectedListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        root.addView(titleView);
        final DatePicker picker = new DatePicker(context);
        if (minDate != null) {
            picker.setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            picker.setMaxDate(maxDate.getTimeInMillis());
        }
        final Calendar start = defaultDate != null ? (Calendar) defaultDate.clone() : Calendar.getInstance();
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        root.addView(picker);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selected = (Calendar) start.clone();
                selected.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                dismiss();
                if (listener != null) {
                    listener.dateSelected(selected, null);
                }
            }
        });
        setContentView(root);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
