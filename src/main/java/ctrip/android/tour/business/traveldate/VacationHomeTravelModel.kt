/*
 * Holds day-count options from 2 to 15 and fills in a recommended-percentage label for each one
 * from a server response. initialize must run first, because addPercentageStr only updates entries
 * that already exist. markAllDaysAsUnselected clears the flags in place.
 */
package ctrip.android.tour.business.traveldate

import android.text.TextUtils

import ctrip.android.tour.business.advancedSearch.AdvancedSearchRecommendDaysResponseModel
import ctrip.android.tour.business.advancedSearch.PercentLast
import ctrip.android.tour.business.advancedSearch.eligibleItem

import java.io.Serializable
import java.math.BigDecimal

class VacationHomeTravelModel : Serializable {
    var days: ArrayList<VacationHomeTravelDateModel> = ArrayList()
    var recommendedBySever = false

    /**
     * This appends rather than replaces, so calling it twice leaves two entries for each day
     * count.
     */
    fun initialize(): VacationHomeTravelModel {
        for (i in 2..15) {
            days.add(VacationHomeTravelDateModel(i, "", false))
        }
        return this
    }

    fun markAllDaysAsUnselected(): VacationHomeTravelModel {
        for (i in days.indices) {
            // 只负责暴力标记，不负责刷新显示
            days[i].selected = false
        }
        return this
    }

    fun addPercentageStr(responseModel: AdvancedSearchRecommendDaysResponseModel?) {
        try {
            var percentLst = ArrayList<PercentLast>()

            if (responseModel?.data == null || responseModel.data?.percentLst == null) {
                return
            }

            // Keeps only items whose days are within 2..15, whose percent is non-empty and which
            // pass eligibleItem.
            for (item: PercentLast? in responseModel.data?.percentLst!!) {
                if (item?.days == null || item.days!! > 15 || item.days!! < 2) {
                    continue
                }

                if (TextUtils.isEmpty(item.percent)) {
                    continue
                }

                if (eligibleItem(item)) {
                    percentLst.add(item)
                }
            }

            for (item: PercentLast? in percentLst) {
                try {
                    if (item == null || item.days == null || (2..15).contains(item.days).not()) {
                        continue
                    }

                    // Gives null when no entry has that day count, and the safe call below then
                    // skips the item.
                    val daysModel = days.firstOrNull { day: VacationHomeTravelDateModel ->
                        day.num == item.days
                    }

                    // The percent is read as a fraction and scaled by 100; e.g. "0.356" becomes
                    // 35.6, intValue truncates it to 35, and the label is "35%". A non-numeric
                    // string throws here, and the inner catch skips only that item.
                    daysModel?.recommendPercentage = BigDecimal(item.percent).multiply(BigDecimal(100)).intValue().toString() + "%"
                } catch (e1: Exception) {
                    continue
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
