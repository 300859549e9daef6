/*
 * Serializable data holder for one album card: tag, image and link URLs, title, subtitle, product
 * text, card id and an exposure flag.
 */
package ctrip.android.tour.aroundTravel.model

import java.io.Serializable

class AlbumInfo : Serializable {
    var tag: String? = null
    var imageUrl: String? = null
    var linkUrl: String? = null
    var title: String? = null
    var subTitle: String? = null
    var products: String? = null
    /**
     * 是否曝光过，true为曝光过，默认false
     */
    var hasExposed: Boolean = false
    var cardId: String? = null
}
