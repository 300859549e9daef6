/*
 * Defines the contract for a tour city selector data source. Each source names its page category,
 * loads history and API data and exposes a CountDownLatch. It returns its city entries as triples
 * of two anchor models and a list.
 */
package ctrip.android.tour.business.citylist

import ctrip.business.cityselector.data.CTCitySelectorAnchorModel
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

interface ICTTourSelectDataSource {
    /**
     * 页面code
     */
    fun pageCode(): CitySelectorCategory

    /**
     * CountDownLatch锁
     */
    fun getLock(): CountDownLatch

    /**
     * 加载历史数据
     */
    fun fetchHistoryData()

    /**
     * 加载接口数据
     */
    fun fetchApiData(latch: CountDownLatch)

    /**
     * 选择器数据
     */
    fun getCityList(): Array<out Triple<CTCitySelectorAnchorModel?, CTCitySelectorAnchorModel?, List<CTCitySelectorAnchorModel?>?>?>

}
