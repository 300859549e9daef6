/*
 * Serializable bundle of album cards, line cards and one deals card, with a count that defaults to
 * 0.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class HomePageAlbumCardSenderInfo : Serializable {
    var albumCards: ArrayList<AlbumCardInfo>? = null
    var lineCards: ArrayList<HandProductInfo>? = null
    var dealsCard: HomePageMarketingInfo? = null
    var count: Int = 0
}
