package ctrip.android.tour.vacationhome.callback

import ctrip.android.tour.vacationhome.model.HomePageAlbumCardSenderInfo
import ctrip.android.tour.vacationhome.model.HomePageMarketingInfo

/**
 * Results of HomePageAlbumCardSender: the album card, or the deals card of the marketing request.
 */
interface AlbumCardCallback {
    fun onSuccess(data: HomePageAlbumCardSenderInfo?, fromNetWork: Boolean)
    fun onFailure(code: Int)
    fun onMarketingSuccess(dealsCard: HomePageMarketingInfo?, fromNetWork: Boolean)
    fun onMarketingFailure(code: Int)
}
