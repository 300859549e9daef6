package ctrip.android.tour.tangram.model

import java.io.Serializable

/**
 * One icon of a navigation grid floor.
 */
class IconContent : Serializable {
    var image: String? = null
    var title: String? = null
    var clickLinkNative: String? = null
    var clickLinkHybrid: String? = null
    var clickLinkHttp: String? = null
}
