/*
 * Serializable model for the data object of the generate-IM-URL reply. It starts with isNew false,
 * bizType -1 and chatType and url empty.
 */
package ctrip.android.tour.util.implus.sender

import java.io.Serializable

class GenerateImUrlResult : Serializable {
    var url: String? = ""
    var isNew: Boolean = false
    var chatType: String = ""
    var bizType: Int = -1

    fun getIsNew(): Boolean {
        return isNew
    }

    fun setIsNew(isNew: Boolean) {
        this.isNew = isNew
    }
}
