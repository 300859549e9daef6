/*
 * Serializable comment attachment record holding an id, a type code, and full and thumbnail URLs.
 */
package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable

/**
 * @TODO 评论附件模型
 */
class Attachments : Serializable {
    var attachmentId: Long = 0

    var attachmentType = 1

    var url = ""

    var thumbUrl = ""
}
