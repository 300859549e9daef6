/*
 * Routes the around-travel screen's data requests to their senders and hands each result to one
 * callback listener. The constructor creates the three request objects only when a callback is
 * given. With a null callback, loadRecommend, loadDetail and loadProducts do nothing. loadSaleInfo
 * still sends through a shared singleton, but its result is dropped.
 */
package ctrip.android.tour.aroundTravel.model

import android.content.Context

import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback
import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback2
import ctrip.android.tour.aroundTravel.request.AroundTravelSender
import ctrip.android.tour.aroundTravel.request.BargainProductRequest
import ctrip.android.tour.aroundTravel.request.HomeFlowCardsRequest
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.sender.SearchDefaultCopySender

class AroundTravelController(context: Context?, callback: AroundTravelCallback2?) {
    private var recommendLoader: AroundTravelSender? = null
    private var detailLoader: HomeFlowCardsRequest? = null
    private var productLoader: BargainProductRequest? = null
    private var listener: AroundTravelCallback2? = null

    /**
     * Passes both city ids and the default-city flag straight through, and gives the listener to
     * the sender so results reach it directly.
     */
    fun loadRecommend(saleCityId: Int, departureCityId: Int, isDefaultCity: Boolean) {
        if (recommendLoader != null) {
            recommendLoader!!.loadAroundTravel(saleCityId, departureCityId, isDefaultCity, listener as AroundTravelCallback?)
        }
    }

    fun loadDetail() {
        if (detailLoader != null) {
            detailLoader!!.requestFlowCards(listener)
        }
    }

    fun loadProducts(saleCityId: Int, departureCityId: Int) {
        if (productLoader != null) {
            // This method takes saleCityId first, but the request takes departureCityId first.
            productLoader!!.requestBargainProducts(object : BaseSend.CallBackObject {
                // Forwards every outcome, success or failure, to onTodayMarketLoaded, always with
                // true as the third argument; with no listener the result is dropped.
                override fun CallbackFunction(success: Boolean, data: Any?) {
                    if (null != listener) {
                        listener!!.onTodayMarketLoaded(success, data, true)
                    }
                }
            }, departureCityId, saleCityId)
        }
    }

    fun loadSaleInfo() {
        SearchDefaultCopySender.getInstance().loadDefaultCopy(object : BaseSend.CallBackObject {
            // Only a success reaches the listener; a failure is just logged under the tag "TAG",
            // and the listener is never told.
            override fun CallbackFunction(success: Boolean, data: Any?) {
                if (success) {
                    if (null != listener) {
                        listener!!.showDefaultCopy(data)
                    }
                } else {
                    CTTourLogUtil.e("TAG", "Http 有误...")
                }
            }
        }, 4)
    }

    /**
     * Runs after the property initializers declared above it, so their null defaults cannot
     * overwrite these assignments; moving the fields below this block would reset them to null.
     */
    init {
        if (callback != null) {
            listener = callback
            recommendLoader = AroundTravelSender()
            detailLoader = HomeFlowCardsRequest()
            productLoader = BargainProductRequest()
        }
    }
}
