/*
 * Serializable record of one user comment, with author, text, time, score, tour type and
 * attachments; strings default to empty, numbers to zero and nested objects to null.
 */
package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable
import java.util.ArrayList

class Comments : Serializable {
    var commentId: Long = 0

    var userId: String = ""

    var userInfo: UserInfo? = null

    var content: String = ""

    var commentTime: Long = 0

    var score: Double = 0.0

    var essential: Boolean = false

    var tourTypeInfo: TourTypeInfo? = null

    var attachments: ArrayList<Attachments>? = null

}
