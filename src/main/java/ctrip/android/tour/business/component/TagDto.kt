package ctrip.android.tour.business.component

import java.io.Serializable

/**
 * One competitiveness tag shown by CompetitivenessTagGroup (name and title) and
 * CompetitivenessTagGroupB (name and icon image).
 */
class TagDto : Serializable {
    var name: String? = null
    var title: String? = null
    var imageUrl: String? = null
}
