/*
 * Stores a top-news result on the fragment's top-news delegate and redraws that delegate's adapter
 * row.
 */
package ctrip.android.tour.vacationhome.ui

import ctrip.android.tour.vacationhome.delegate.TopNewsDelegate
import ctrip.android.tour.vacationhome.model.HomePageTopNewsData
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class FloorExactTopNewsCallback(
    private val topNewsDelegate: TopNewsDelegate,
    private val fragment: VacationHomeFragmentV3,
    private val indexRef: Ref.IntRef,
    private val flag: Boolean,
    private val position: Int
) : Lambda<Unit>(2), Function2<HomePageTopNewsData, Boolean, Unit> {

    override fun invoke(data: HomePageTopNewsData, z: Boolean) {
        // indexOf returns -1 once the delegate has left the fragment's list, so such data is
        // dropped and no row is touched.
        val indexOf = fragment.delegates.indexOf(topNewsDelegate)
        if (indexOf > -1) {
            try {
                topNewsDelegate.topNewsData = data
                val adapter = fragment.adapter
                // A null adapter skips the redraw, but the data is already stored.
                adapter?.refreshItem(indexOf)
            } catch (throwable: Exception) {
            }
        }
    }
}
