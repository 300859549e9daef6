package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Aggregated comment data: average score, count, good rate and the tag lists.
 */
class CommentAggregation : Serializable {
    var scoreAvg: Double = 0.0

    var totalCount: Int = 0

    var goodRatePercent: String? = null

    var aiTags: ArrayList<Tag>? = null

    var subItemTags: ArrayList<Tag>? = null
}
