/*
 * The contract for a district source: history, cached and API fetches, the tab list they build,
 * and a CountDownLatch for callers to wait on.
 */
package ctrip.android.tour.business.districtlist

import java.util.concurrent.CountDownLatch

interface ITourDistrictDataSource {
    fun fetchHistoryData()

    fun fetchCachedData()

    fun fetchApiData(latch: CountDownLatch)

    fun getDistrictList(): Array<TourDistrictDataSourceModel>

    fun getLock(): CountDownLatch
}
