/*
 * Gives an empty body to each AroundTravelCallback2 method it overrides, so every flow-card,
 * travel-info, push and market result passed to it, together with its cache or network flags, is
 * dropped. It can stand in wherever an AroundTravelCallback2 is required but nothing should react
 * to the results or errors.
 */
package ctrip.android.tour.aroundTravel

import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback2
import ctrip.android.tour.aroundTravel.model.AroundTravelInfo
import ctrip.android.tour.aroundTravel.model.PushOrDetail
import ctrip.android.tour.aroundTravel.model.PushProduct
import ctrip.android.tour.vacationhome.model.HomePageFlowCardsInfoV2

class AroundTravelCallbackImpl : AroundTravelCallback2 {

    override fun onFlowCardsLoaded(info: HomePageFlowCardsInfoV2?, isFromCache: Boolean) {}

    override fun onErrorType(errorType: Int) {}

    override fun showDefaultCopy(copy: Any?) {}

    override fun showError(errorType: Int) {}

    override fun showTravelInfo(
        info: AroundTravelInfo?,
        isFromCache: Boolean,
        isFromNetwork: Boolean
    ) {}

    override fun showPushProducts(products: MutableList<PushProduct>?, isFromCache: Boolean) {}

    override fun showPushOrDetail(detail: PushOrDetail?, isFromCache: Boolean) {}

    override fun onTodayMarketLoaded(
        isFirst: Boolean,
        data: Any?,
        isFromCache: Boolean
    ) {}

}
