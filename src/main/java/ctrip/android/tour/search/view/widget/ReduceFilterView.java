package ctrip.android.tour.search.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;

/**
 * A removable filter chip: the filter's text and a cross. The owner sets the text and a click
 * listener that drops the filter.
 */
public class ReduceFilterView extends LinearLayout {
    private TextView textView;

    public ReduceFilterView(Context context) {
        this(context, null);
    }

    public ReduceFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.cttour_search_reduce_filter_bg);
        LayoutInflater.from(context).inflate(R.layout.cttour_search_reduce_filter_view, this, true);
        textView = (TextView) findViewById(R.id.reduce_filter_text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }
}
