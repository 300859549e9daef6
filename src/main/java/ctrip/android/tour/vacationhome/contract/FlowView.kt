/*
 * Declares the callbacks a view implements to receive flow content: around-store data, local
 * guides, V2 and V4 flow cards with a session id, and a card count and index.
 */
package ctrip.android.tour.vacationhome.contract

import ctrip.android.tour.vacationhome.model.AroundStoreResponseModel
import ctrip.android.tour.vacationhome.model.HomePageFlowCardsInfoV2
import ctrip.android.tour.vacationhome.model.HomePageFlowCardsInfoV4
import ctrip.android.tour.vacationhome.model.LocalGuide

interface FlowView {

    fun initAroundStore(data: AroundStoreResponseModel?, isRefresh: Boolean)

    fun initLocalGuides(data: ArrayList<LocalGuide>?, isCache: Boolean)

    fun initFlowCardsV2(data: HomePageFlowCardsInfoV2?, sessionId: String?, isRefresh: Boolean)
    /**
     * V4 card data is non-null, unlike V2.
     */
    fun initFlowCardsV4(data: HomePageFlowCardsInfoV4, sessionId: String?, isRefresh: Boolean)
    fun appendFlowCardsV4(data: HomePageFlowCardsInfoV4, sessionId: String?, isRefresh: Boolean)
    fun showFlowCount(count: Int)

    fun setFlowIndex(index: Int)
}
