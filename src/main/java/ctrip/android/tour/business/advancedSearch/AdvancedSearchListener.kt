/*
 * Callback a search page implements to receive the departure city, sale city, optional destination
 * and filter.
 */
package ctrip.android.tour.business.advancedSearch

import ctrip.android.tour.business.component.AdvancedSearchDestinationModel

interface AdvancedSearchListener {
    fun clickSearch4SearchPage(departureCityName: String, departureCityId: Int, saleCityId: Int, destination: AdvancedSearchDestinationModel?, filter: String?)
}
