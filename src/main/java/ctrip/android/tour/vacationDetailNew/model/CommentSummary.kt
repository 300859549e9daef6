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

    var albumInfo: AlbumInfo? = null

    /**
     * The product's comment album: how many pictures there are and the first ones.
     */
    class AlbumInfo : Serializable {
        var totalCount: Int = 0

        var albumAttachments: ArrayList<Attachments>? = null
    }
}
