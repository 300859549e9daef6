/*
 * Phone contact payload; data is the current field, while title and items are deprecated.
 */
package ctrip.android.tour.business.offline

import java.io.Serializable
import java.util.ArrayList

class OfflineTelValue : Serializable {
    var data: String? = null

    @Deprecated("")
    var title: String? = null

    @Deprecated("")
    var items: ArrayList<OfflineTelTitleModel>? = null
}
