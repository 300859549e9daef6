/*
 * Serializable holder of an optional list of integer city IDs.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class MainCityInfo : Serializable {
    var citys: ArrayList<Int>? = null
}
