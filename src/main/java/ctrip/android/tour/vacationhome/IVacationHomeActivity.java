/*
 * Abstract subclass of TourBaseActivity that adds no members of its own.
 */
package ctrip.android.tour.vacationhome;

import ctrip.android.tour.business.TourBaseActivity;

public abstract class IVacationHomeActivity extends TourBaseActivity {
}
