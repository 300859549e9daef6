/*
 * Serializable destination entry with id, name, image link and search word.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class DestInfo : Serializable {
    var destId: String? = null//目的地id
    var destName: String? = null//目的地名
    var imgUrl: String? = null// 图片链接
    var searchWord: String? = null
    /**
     * Both video fields start at -1 rather than null, unlike the string fields above.
     */
    var videoId: Long = -1
    var videoType: Int = -1
}
