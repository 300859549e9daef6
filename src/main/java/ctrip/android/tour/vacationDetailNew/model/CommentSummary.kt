package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable
import java.util.ArrayList

/**
 * @TODO 评论汇总模型
 */
class CommentSummary : Serializable {
    /**
     * Every part may be null, so callers must handle a summary with no ret, aggregation or comment
     * list.
     */
    var ret: RetInfo? = null

    var commentAggregation: CommentAggregation? = null

    var comments: ArrayList<Comments>? = null
}
