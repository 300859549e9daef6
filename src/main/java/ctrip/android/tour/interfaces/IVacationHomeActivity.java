/*
 * Abstract base declaring no members beyond TourBaseActivity.
 */
package ctrip.android.tour.interfaces;

import ctrip.android.tour.activity.TourBaseActivity;

public abstract class IVacationHomeActivity extends TourBaseActivity {
}
