/*
 * Compound header that inflates a layout into itself, offering a departure area and a destination
 * area, each with its own label and click target. Every constructor runs initViews, so the child
 * fields are looked up once. The setters check those fields for null and ignore a null text, which
 * keeps the previous label.
 */
package ctrip.android.tour.business.component;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.tour.R;

/**
 * 图片加搜索框view: ___ 出发地 —— 目的地 ___
 */

public class CTTourSearchBoxView extends FrameLayout {
    private View departureView;
    private View destinationView;

    private TextView departureText;
    private TextView destinationText;

    public CTTourSearchBoxView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CTTourSearchBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CTTourSearchBoxView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with this frame as root, so the layout's views become its children and
        // findViewById finds them right away.
        View.inflate(getContext(), R.layout.view_tour_searchbox_header, this);
        departureView = findViewById(R.id.cttour_img_searchbox_departure_view);
        destinationView = findViewById(R.id.cttour_img_searchbox_destination_view);

        departureText = (TextView) findViewById(R.id.cttour_searchbox_departure_text);
        destinationText = (TextView) findViewById(R.id.cttour_searchbox_destination_text);
    }

    /**
     * The listener goes on the area view, not on the label inside it.
     */
    public void setDepartureListener(OnClickListener l) {
        if (departureView != null) {
            departureView.setOnClickListener(l);
        }
    }

    public void setDestinationListener(OnClickListener l) {
        if (destinationView != null) {
            destinationView.setOnClickListener(l);
        }
    }

    public void setDepartureText(String text) {
        if (text == null || departureText == null) {
            return;
        }
        departureText.setText(text);
    }

    public void setDestinationText(String text) {
        if (text == null || destinationText == null) {
            return;
        }
        destinationText.setText(text);
    }
}
