/*
 * Base fragment that listens on the event bus from onCreate until onDestroy and turns
 * TourEventBusModelResult messages into calls to two overridable hooks. Events are delivered on
 * the main thread; eventType picks the hook, and pageFrom is passed to it.
 */
package ctrip.android.tour.business

import android.os.Bundle
import android.text.TextUtils
import ctrip.android.basebusiness.eventbus.CtripEventBus
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel
import ctrip.base.component.CtripBaseFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class CTTourBaseFragment : CtripBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CtripEventBus.register(this)
    }

    /**
     * Unregistering here pairs with the register in onCreate; without it the bus would keep
     * holding, and delivering to, a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        CtripEventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(messageEvent: TourEventBusModelResult?) {
        // Messages with no pageFrom are dropped, and any eventType other than the two constants is
        // ignored. The city hook receives only pageFrom, not cityModel.
        if (messageEvent?.pageFrom == null) {
            return
        }
        if (TextUtils.equals(messageEvent?.eventType, TourEventBusModelResult.EVENT_TYPE_CITY_MODEL)) {
            // 城市
            cityModelResult(messageEvent?.pageFrom)
        } else if (TextUtils.equals(messageEvent?.eventType, TourEventBusModelResult.EVENT_TYPE_ASSOCIATION)) {
            //联想
            associationResult(messageEvent?.pageFrom, messageEvent?.advancedSearchDestinationModel)
        }
    }

    /**
     * Does nothing by default; subclasses override these hooks to react.
     */
    open fun cityModelResult(pageFrom: String?) {}

    open fun associationResult(pageFrom: String?, advancedSearchDestinationModel: AdvancedSearchDestinationModel?) {}
}
