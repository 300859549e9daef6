/*
 * Sorts travel-date models by their num field in ascending order, so the smallest num comes first.
 */
package ctrip.android.tour.vacationhome.component.traveldate

import java.util.Comparator

object TravelDateComparator : Comparator<VacationHomeTravelDateModel> {
    override fun compare(o1: VacationHomeTravelDateModel, o2: VacationHomeTravelDateModel): Int {
        return compareByNum(o1,o2)
    }

    /**
     * 由小到大
     */
    private fun compareByNum(left: VacationHomeTravelDateModel, right: VacationHomeTravelDateModel): Int {
        var response = 0
        // For example, nums 3 and 5 give -1, 5 and 3 give 1, and equal nums give 0.
        if (left.num > right.num) {
            response = 1
        } else if (left.num < right.num) {
            response = -1
        } else {
            response = 0
        }
        return response
    }

}
