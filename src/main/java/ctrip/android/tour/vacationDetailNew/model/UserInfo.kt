package ctrip.android.tour.vacationDetailNew.model

import java.io.Serializable

/**
 * The author of a comment.
 */
class UserInfo : Serializable {
    var avatarUrl: String? = null

    var displayName: String? = null
}
