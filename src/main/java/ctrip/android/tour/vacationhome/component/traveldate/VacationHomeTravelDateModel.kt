package ctrip.android.tour.vacationhome.component.traveldate

import java.io.Serializable

/**
 * Serializable state of one trip-length option: its day count, recommendation text and selection
 * flag.
 */
class VacationHomeTravelDateModel(val num: Int = 0, var recommendPercentage: String = "",
                                  var selected: Boolean = false) : Serializable
