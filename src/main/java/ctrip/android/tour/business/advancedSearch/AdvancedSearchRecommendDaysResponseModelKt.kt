/*
 * Tells whether a PercentLast has a percent string parsing to a value above 0 and at most 1. For
 * example, "0.5" passes, while "0" and "1.2" fail. A null receiver, empty text or unparsable text
 * also gives false.
 */
package ctrip.android.tour.business.advancedSearch

import android.text.TextUtils
import java.math.BigDecimal

fun PercentLast?.eligibleItem(): Boolean {
    return TextUtils.isEmpty(this?.percent).not() &&
            try {
                val floatValue = BigDecimal(this?.percent).toFloat()
                floatValue <= 1 && floatValue > 0
            } catch (e: Exception) {
                false
            }
}
