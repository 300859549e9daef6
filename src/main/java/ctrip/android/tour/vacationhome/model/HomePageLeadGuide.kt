/*
 * Serializable pair of a key string and a value string, both null until assigned.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageLeadGuide : Serializable {
    var key: String? = null
    var value: String? = null
}
