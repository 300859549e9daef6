/*
 * Wraps the recommended-days response data and adds a check on whether a PercentLast percent
 * string is a usable fraction.
 */
package ctrip.android.tour.business.component.advancedSearch

import android.text.TextUtils
import java.io.Serializable
import java.math.BigDecimal

class AdvancedSearchRecommendDaysResponseModel : Serializable {
    var data: Data? = null
}

/**
 * True only when percent parses as a decimal in (0, 1]: "0.5" passes, while "0", "1.2" or
 * non-numeric text fail, because parse errors return false.
 */
fun eligibleItem(percent: PercentLast?): Boolean = if (!TextUtils.isEmpty(percent?.percent))
    try {
        val p = BigDecimal(percent?.percent!!).toFloat()
        p <= 1 && p > 0
    } catch (e: Exception) {
        false
    }
else false
