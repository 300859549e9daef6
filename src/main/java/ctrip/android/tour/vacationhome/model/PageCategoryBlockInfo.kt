/*
 * Serializable block holding a type string beside optional product, post card and destination
 * parts; the class does not require any part to match type.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class PageCategoryBlockInfo : Serializable {
    var type: String? = null
    var product: PageCategoryBlockProductInfo? = null
    var postCard: PageCategoryBlockPostCardInfo? = null
    var dest: PageCategoryBlockDestInfo? = null
}
