/*
 * Serializable holder for a HomePageAlbumCard list, text and image strings, and
 * HomePageMarketExtData pairs.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable
import java.util.ArrayList

class HomePageMarketSenderInfo : Serializable {
    var dealsCard: ArrayList<HomePageAlbumCard>? = null
    /**
     * Non-null Int that reads 0 when never set, unlike the nullable lists beside it.
     */
    var count: Int = 0
    var moreUrl: String? = null
    var moreTitle: String? = null
    var coverImageUrl: String? = null
    var extData: ArrayList<HomePageMarketExtData>? = null
}
