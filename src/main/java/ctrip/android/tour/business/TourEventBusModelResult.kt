/*
 * Event bus message whose companion holds page keys and the two event types. Each instance carries
 * pageFrom, eventType, and either a city model or a destination payload.
 */
package ctrip.android.tour.business

import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel
import ctrip.android.tour.business.viewmodel.CityResponseModel

class TourEventBusModelResult {
    companion object {
        val vacHome = "vacHome"
        val groupHome = "groupHome"
        val diyHome = "diyHome"
        val aroundHome = "aroundHome"

        val search = "search"
        val special = "special"

        val EVENT_TYPE_CITY_MODEL = "eventTypeCityModel"
        val EVENT_TYPE_ASSOCIATION = "eventTypeAssociation"
    }

    var pageFrom: String? = null

    var eventType: String? = null

    var cityModel: CityResponseModel? = null

    var advancedSearchDestinationModel: AdvancedSearchDestinationModel? = null
}
