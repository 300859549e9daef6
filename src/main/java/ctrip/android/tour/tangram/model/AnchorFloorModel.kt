package ctrip.android.tour.tangram.model

import java.io.Serializable

/**
 * One anchor tab: its text and the floor it scrolls to.
 */
class AnchorFloorModel : Serializable {
    var anchorName: String = ""
    var floorId: Int = 0
}
