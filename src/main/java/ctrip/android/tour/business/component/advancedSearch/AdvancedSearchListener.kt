/*
 * Callback for a search click, carrying the departure city name and id, the sale city id, the
 * destination and a filter.
 */
package ctrip.android.tour.business.component.advancedSearch

interface AdvancedSearchListener {
    // 点击搜索
    fun clickSearch4SearchPage(departureCityName: String, departureCityId: Int, saleCityId: Int, destination: AdvancedSearchDestinationModel?, filter: String?)
}
