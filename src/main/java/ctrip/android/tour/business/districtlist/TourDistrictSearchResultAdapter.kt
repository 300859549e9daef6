/*
 * Supplies district suggestion rows to a RecyclerView. Each row is a plain single-line TextView
 * built in code and bound by TourDistrictSearchHolder with the current keyword, and tapping a row
 * passes that row's model to callback. updateCityList replaces the list and clearCityList empties
 * it, and neither of them notifies the RecyclerView.
 */
package ctrip.android.tour.business.districtlist

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import android.support.v7.widget.RecyclerView

import ctrip.android.tour.util.CommonUtil

class TourDistrictSearchResultAdapter : RecyclerView.Adapter<TourDistrictSearchHolder>() {
    private val searchResultList: ArrayList<TourDistrictModel>

    /**
     * This value is read at bind time, so it must be set before rows are bound for the highlight
     * to match the search.
     */
    var keyword: String = ""

    var callback: (TourDistrictModel) -> Unit = {}

    init {
        searchResultList = ArrayList<TourDistrictModel>()
    }

    override fun getItemCount(): Int {
        return searchResultList.size
    }

    override fun onBindViewHolder(holder: TourDistrictSearchHolder, position: Int) {
        holder.bindView(searchResultList[position], keyword)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TourDistrictSearchHolder {

        val itemTextView = TextView(parent.context)
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        itemTextView.maxLines = 1
        itemTextView.ellipsize = TextUtils.TruncateAt.END
        val padding = CommonUtil.dp2px(parent.context, 12f)
        itemTextView.setPadding(padding, padding, padding, padding)
        itemTextView.setTextColor(Color.parseColor("#333333"))
        itemTextView.setBackgroundColor(Color.WHITE)
        itemTextView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        itemTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        val holder = TourDistrictSearchHolder(itemTextView)
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens instead of being captured at creation,
            // because holders are reused. The range check skips taps while the position is -1 or
            // past the end of the list.
            val currentIndex = holder.adapterPosition
            if (currentIndex > -1 && currentIndex < searchResultList.size) {
                val model = searchResultList[currentIndex]
                callback(model)
            }
        }
        return holder
    }

    fun updateCityList(data: List<TourDistrictModel>) {
        clearCityList()
        searchResultList.addAll(data)
    }

    fun clearCityList() {
        searchResultList.clear()
    }
}
