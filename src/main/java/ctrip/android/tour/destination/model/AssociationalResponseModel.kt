/*
 * Groups the parts of a suggestion reply, and any of the four may be null when absent.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

class AssociationalResponseModel : Serializable {
    var mobileSuggestResponseType: MobileSuggestResponseType? = null
    var biWordSuggestResponseType: BiWordSuggestResponseType? = null
    var flag:Int? = null
    var productResponseType:ProductResponseType? = null
}
