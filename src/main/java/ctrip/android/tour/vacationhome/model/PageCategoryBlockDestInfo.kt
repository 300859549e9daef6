/*
 * Serializable record of six nullable destination strings, stored in PageCategoryBlockInfo.dest.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class PageCategoryBlockDestInfo : Serializable {
    var destId: String? = null
    var destName: String? = null
    var tag: String? = null
    var searchword: String? = null
    var url: String? = null
    var imgUrl: String? = null
}
