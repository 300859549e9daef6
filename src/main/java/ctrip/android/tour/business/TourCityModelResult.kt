/*
 * Carries what city selection needs to know: pageFrom records which business opened it, and
 * cityModel holds the chosen city.
 */
package ctrip.android.tour.business

import ctrip.android.tour.business.viewmodel.CityResponseModel

/**
 *@description 跳转到城市选择的信息
 */
class TourCityModelResult {
    /**
     * Fixed values for pageFrom; the private setters keep them read-only outside the companion.
     */
    companion object {
        var vacHome = "vacHome"
            private set
        var groupHome = "groupHome"
            private set
        var diyHome = "diyHome"
            private set
        var aroundHome = "aroundHome"
            private set
        var search = "search"
            private set
    }

    /**
     *从哪个业务跳转过来
     */
    var pageFrom: String? = null

    var cityModel: CityResponseModel? = null
}
