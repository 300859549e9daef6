/*
 * Orders travel-date models by num in ascending order; equal num values compare as zero, so a
 * stable sort keeps their original relative order.
 */
package ctrip.android.tour.business.traveldate

object DateComparator : Comparator<VacationHomeTravelDateModel> {
    override fun compare(first: VacationHomeTravelDateModel, second: VacationHomeTravelDateModel): Int {
        return compareByNum(first, second)
    }

    private fun compareByNum(first: VacationHomeTravelDateModel, second: VacationHomeTravelDateModel): Int = when {
        first.num > second.num -> 1
        first.num < second.num -> -1
        else -> 0
    }
}
