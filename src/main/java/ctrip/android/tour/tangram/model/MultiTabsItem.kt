package ctrip.android.tour.tangram.model

import java.io.Serializable

/**
 * One tab of a multi-tabs floor and the floors it shows.
 */
class MultiTabsItem : Serializable {
    var title: String = ""
    var subTitle: String = ""
    var groupId: Int = 0
    var multiTemplateFloorDTOList: ArrayList<MultiTemplateFloorDTOList?> = ArrayList()
}
