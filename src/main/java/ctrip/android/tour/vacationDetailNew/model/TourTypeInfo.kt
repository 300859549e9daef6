package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable

/**
 * The travel type of a comment (1-based index into the delegate's type names).
 */
class TourTypeInfo : Serializable {
    var tourType: Int = 0
}
