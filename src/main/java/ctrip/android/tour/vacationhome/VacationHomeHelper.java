package ctrip.android.tour.vacationhome;

import ctrip.android.tour.util.log.CTTourLogUtil;

/**
 * Helpers shared by the vacation pages; the IM entry click is only written to the debug log here.
 */
public class VacationHomeHelper {

    public static void onImClick() {
        CTTourLogUtil.d("VacationHomeHelper", "onImClick");
    }
}
