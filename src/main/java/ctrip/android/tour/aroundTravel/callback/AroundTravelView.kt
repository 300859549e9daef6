/*
 * Defines the screen callbacks that AroundTravelPresenter2 drives: location outcome, marketing and
 * icon-grid data, flow-card units, search default copy, today's market, error type and departure
 * city name. Most data methods carry a fromNetwork flag. The presenter posts most of these calls
 * through runOnUiThread, and for flow cards it calls clearFlowDelegateRefreshLayout, then the unit
 * initializers, then refreshLayoutAfterUpdata.
 */
package ctrip.android.tour.aroundTravel.callback

import ctrip.android.tour.aroundTravel.model.Advertisement
import ctrip.android.tour.aroundTravel.model.AroundTravelInfo
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel
import ctrip.android.tour.vacationhome.model.BICardUnitInfo
import ctrip.android.tour.vacationhome.model.DestUnitInfo
import ctrip.android.tour.vacationhome.model.PageTabInfo
import ctrip.android.tour.vacationhome.model.ProductUnitInfo

interface AroundTravelView {

    fun locateSuccess(data: LocationCityResponseModel?)

    fun failed2Locate()

    fun initMarketing(advertisements: List<Advertisement>?, fromNetwork: Boolean)

    fun initTenGrids(aroundTravelInfo: AroundTravelInfo?, fromNetwork: Boolean)

    fun refreshLayoutAfterUpdata()

    fun initScrollBICUnitsView(isListener: Boolean, data: PageTabInfo?, fromNetWork: Boolean)

    fun initProductUnitsView(isListener: Boolean, data: ProductUnitInfo?, fromNetWork: Boolean)

    fun initBICUnitsView(isListener: Boolean, data: BICardUnitInfo?, fromNetWork: Boolean)

    fun initDestUnitView(data: DestUnitInfo?, fromNetWork: Boolean)

    fun clearFlowDelegateRefreshLayout()

    fun initDefaultCopyWriter(result: String?)

    fun initTodayMarket(success: Boolean, data: Any?, fromNetwork: Boolean)

    fun setError(type: Int)

    fun setDepartureCityName(city: String?)
}
