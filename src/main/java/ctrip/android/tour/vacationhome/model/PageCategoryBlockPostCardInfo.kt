/*
 * Serializable post card record of image, title and URL strings, stored in
 * PageCategoryBlockInfo.postCard.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class PageCategoryBlockPostCardInfo : Serializable {
    var img: String? = null
    var mainTitle: String? = null
    var subTitle: String? = null
    var url: String? = null
}
