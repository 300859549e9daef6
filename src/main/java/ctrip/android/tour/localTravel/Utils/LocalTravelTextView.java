/*
 * A tab item view that inflates a layout with a title text and an indicator into this
 * LinearLayout, then copies the selected state to the title and shows the indicator only while
 * selected. Both constructors run the same setup, so the child views exist before setSelected or
 * setText use them.
 */
package ctrip.android.tour.localTravel.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;

public class LocalTravelTextView extends LinearLayout {

    private TextView titleView;
    private View indicatorView;

    public LocalTravelTextView(Context context) {
        super(context);
        initView(context);
    }

    public LocalTravelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.inflate_local_travel_tab_view, this, true);
        titleView = (TextView) findViewById(R.id.textView);
        indicatorView = findViewById(R.id.indicator_view);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setSelected(boolean selected) {
        titleView.setSelected(selected);
        if (selected) {
            indicatorView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab's height does not
            // change when selection moves.
            indicatorView.setVisibility(INVISIBLE);
        }
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
