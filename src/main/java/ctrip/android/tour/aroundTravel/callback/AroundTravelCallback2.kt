/*
 * Extends the around-travel callback with results for flow cards and today's market, plus an
 * integer error type.
 */
package ctrip.android.tour.aroundTravel.callback

import ctrip.android.tour.vacationhome.model.HomePageFlowCardsInfoV2

interface AroundTravelCallback2 : AroundTravelCallback {

    fun onFlowCardsLoaded(flowCards: HomePageFlowCardsInfoV2?, saveCache: Boolean)

    fun onTodayMarketLoaded(success: Boolean, data: Any?, fromNetwork: Boolean)

    fun onErrorType(type: Int)
}
