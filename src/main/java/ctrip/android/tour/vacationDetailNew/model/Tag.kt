package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable

/**
 * A comment tag: its name, shown name, comment count, mood and average score.
 */
class Tag : Serializable {
    var tagName: String? = null

    var displayName: String? = null

    var tagCategory: String? = null

    var totalCount: Int = 0

    var mood: Int = 0

    var scoreAvg: Double = 0.0
}
