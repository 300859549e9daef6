package ctrip.android.tour.tangram.model

import java.io.Serializable

/**
 * One photo card of a graphic floor.
 */
class CardItem : Serializable {
    var cardImage: String? = null
    var tagText: String? = null
    var subTagText: String? = null
    var clickLinkNative: String? = null
    var clickLinkHybrid: String? = null
    var clickLinkHttp: String? = null
}
