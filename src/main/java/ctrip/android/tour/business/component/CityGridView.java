package ctrip.android.tour.business.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of filter and city cells: a MyGridView, which shows all its rows inside a scrolling
 * parent.
 */
public class CityGridView extends MyGridView {

    public CityGridView(Context context) {
        super(context);
    }

    public CityGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
