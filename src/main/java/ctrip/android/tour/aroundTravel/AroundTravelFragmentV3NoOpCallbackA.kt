/*
 * Gives an empty body to each AroundTravelCallback method it overrides, so default copy, errors,
 * travel info and push results passed to it are ignored. The internal constructor keeps instances
 * to this module.
 */
package ctrip.android.tour.aroundTravel

import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback
import ctrip.android.tour.aroundTravel.model.AroundTravelInfo
import ctrip.android.tour.aroundTravel.model.PushOrDetail
import ctrip.android.tour.aroundTravel.model.PushProduct

class AroundTravelFragmentV3NoOpCallbackA internal constructor() : AroundTravelCallback {

    override fun showDefaultCopy(copy: Any?) {}

    override fun showError(errorType: Int) {}

    override fun showTravelInfo(info: AroundTravelInfo?, isFromCache: Boolean, isFromNetwork: Boolean) {}

    override fun showPushProducts(products: MutableList<PushProduct>?, isFromCache: Boolean) {}

    override fun showPushOrDetail(detail: PushOrDetail?, isFromCache: Boolean) {}

}
