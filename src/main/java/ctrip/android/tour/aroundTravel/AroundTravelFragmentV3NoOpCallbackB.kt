/*
 * Gives an empty body to each AroundTravelCallback method it overrides, the same bodies as the A
 * variant, so every result or error passed to it is dropped. The internal constructor limits
 * creation to this module.
 */
package ctrip.android.tour.aroundTravel

import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback
import ctrip.android.tour.aroundTravel.model.AroundTravelInfo
import ctrip.android.tour.aroundTravel.model.PushOrDetail
import ctrip.android.tour.aroundTravel.model.PushProduct

class AroundTravelFragmentV3NoOpCallbackB internal constructor() : AroundTravelCallback {

    override fun showDefaultCopy(copy: Any?) {}

    override fun showError(errorType: Int) {}

    override fun showTravelInfo(info: AroundTravelInfo?, isFromCache: Boolean, isFromNetwork: Boolean) {}

    override fun showPushProducts(products: MutableList<PushProduct>?, isFromCache: Boolean) {}

    override fun showPushOrDetail(detail: PushOrDetail?, isFromCache: Boolean) {}

}
