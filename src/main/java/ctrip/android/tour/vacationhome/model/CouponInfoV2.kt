/*
 * Serializable wrapper around an optional AppSettingInfo list, which stays null until assigned.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class CouponInfoV2 : Serializable {
    var appSettingList: ArrayList<AppSettingInfo>? = null
}
