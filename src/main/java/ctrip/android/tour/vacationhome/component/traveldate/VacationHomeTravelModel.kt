/*
 * Holds the day options for the travel-date selector, one VacationHomeTravelDateModel for each num
 * from MIN_ALLOWED_DATE to MAX_ALLOW_DATE, inclusive. initialize must build the list before
 * addPercentageStr can find days to annotate. markAllDaysAsUnselected clears the selection in
 * place. addPercentageStr writes server percentages onto matching days as whole-number strings.
 */
package ctrip.android.tour.vacationhome.component.traveldate

import android.text.TextUtils
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchRecommendDaysResponseModel
import ctrip.android.tour.business.component.advancedSearch.eligibleItem
import java.io.Serializable
import java.math.BigDecimal

class VacationHomeTravelModel() : Serializable {

    var recommendedBySever = false

    var days = ArrayList<VacationHomeTravelDateModel>()

    /**
     * This appends and does not replace, so each call adds another full run of days. Both bounds
     * are inclusive.
     */
    fun initialize(): VacationHomeTravelModel {
        for (index in VacationHomeTravelDateSelectionAdapter.MIN_ALLOWED_DATE..VacationHomeTravelDateSelectionAdapter.MAX_ALLOW_DATE) {
            val daysModel = VacationHomeTravelDateModel(index, "", false)
            days.add(daysModel)
        }
        return this
    }

    /**
     * 只改变选择状态
     */
    fun markAllDaysAsUnselected(): VacationHomeTravelModel {
        for (index in 0 until days.size) {
            days[index].selected = false
        }
        return this
    }

    /**
     * 为方案的对应的days添加百分比的推荐值
     * @param response
     */
    fun addPercentageStr(response: AdvancedSearchRecommendDaysResponseModel?) {
        try {
            response?.data?.percentLst?.let {
                it.filter {
                    // Keeps only entries whose day count lies inside the inclusive range, whose
                    // percent string is not empty, and that also pass eligibleItem.
                    it?.days != null && it?.days!! <= VacationHomeTravelDateSelectionAdapter.MAX_ALLOW_DATE && it.days!! >= VacationHomeTravelDateSelectionAdapter.MIN_ALLOWED_DATE && TextUtils.isEmpty(it.percent).not() && eligibleItem(it)
                }.forEach { percentItem ->
                    // 单项出错时跳过该项，继续处理其余项
                    try {
                        val daysNumber = percentItem.days
                        if (daysNumber != null && daysNumber >= VacationHomeTravelDateSelectionAdapter.MIN_ALLOWED_DATE && daysNumber <= VacationHomeTravelDateSelectionAdapter.MAX_ALLOW_DATE) {
                            // Only the first day with a matching num is updated. A day count that
                            // is not in the list is ignored.
                            val findResult = days?.firstOrNull { it.num == daysNumber }
                            findResult?.let {
                                // percent is read as a fraction, so "0.35" becomes 35 and is shown
                                // as "35%". toInt truncates, so "0.357" also gives 35. A
                                // non-numeric string throws here, and only that entry is skipped.
                                val tempPercentBigDeciaml = BigDecimal(percentItem.percent).multiply(BigDecimal(100)).toInt()
                                it.recommendPercentage = "$tempPercentBigDeciaml%"
                            }

                        }
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: Exception) {

        }
    }
}
