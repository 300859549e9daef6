/*
 * Binds one district suggestion row, showing its display name with the first occurrence of the
 * search keyword coloured.
 */
package ctrip.android.tour.business.districtlist

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import android.support.v7.widget.RecyclerView

class TourDistrictSearchHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bindView(model: TourDistrictModel, keyword: String) {
        (itemView as? TextView)?.let {
            var name = model.displayName ?: ""
            var spanText: CharSequence = name
            val keywordLength = keyword.length
            // indexOf is case-sensitive and finds only the first match; e.g. name "Hong Kong" with
            // keyword "Kong" gives start 5 and colours characters 5 to 9 exclusive. The length
            // check is needed because indexOf of an empty keyword returns 0.
            val startIndex = name.indexOf(keyword)
            if (startIndex > -1 && keywordLength > 0) {
                val keywordColor = Color.parseColor("#0086F6")
                val spanStr = SpannableString(name)
                spanStr.setSpan(
                    ForegroundColorSpan(keywordColor),
                    startIndex,
                    startIndex + keywordLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanText = spanStr
            }
            it.text = spanText
        }
    }

}
