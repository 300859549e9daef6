package ctrip.android.tour.vacationhome.delegate;

import android.widget.LinearLayout;

/**
 * Gives CouponIndexDelegate the layout that holds the coupon entry of the home card.
 */
public interface CouponCallback {
    LinearLayout getCouponEntryLayout();
}
