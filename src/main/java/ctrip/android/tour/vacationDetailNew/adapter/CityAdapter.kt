/*
 * Lists departure cities as selectable chips in a RecyclerView on top of TourBaseAdapter, which
 * supplies context, items and listener. A row is enabled only when the city's productIdList
 * contains currentCityId. Enabled rows show a price, highlight the city that matches
 * departureCityId and forward taps to the listener. All other rows are greyed out and cannot be
 * clicked.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import ctrip.android.tour.R
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.tour.vacationDetail.modelV4.CityInfo

class CityAdapter(context: Context,
                           currentCityId: Int,
                           departureCityId: Int //当前出发城市id

) : TourBaseAdapter<CityInfo?, CityAdapter.CityViewHolder>(
    context
) {
    /**
     * Nullable copies of the constructor values; departureCityId decides which enabled row is
     * drawn as selected.
     */
    private var departureCityId: Int? = departureCityId
    private var currentCityId: Int? = currentCityId

    class CityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var containerView: View = view.findViewById(R.id.container)!!
        var titleView: TextView = view.findViewById<View>(R.id.city_name) as TextView
        var priceView: TextView = view.findViewById<View>(R.id.price) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): CityViewHolder {
        return CityViewHolder(
            LayoutInflater.from(
                context
            ).inflate(R.layout.frag_vac_detail_track_city_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val model = items[position]
        if (model != null) {
            // Example: currentCityId 2 with productIdList [1, 2] gives true, so the row is
            // enabled.
            val hasProduct = containsProductId(currentCityId, model.productIdList)
            holder.titleView.text = model.departureCityName
            // The price color is set before the branch, so it applies to enabled and disabled rows
            // alike.
            holder.priceView.setTextColor(ContextCompat.getColorStateList(context!!, R.color.c_17b5ff))
            if (hasProduct) {
                holder.priceView.setVisibility(View.VISIBLE)
                holder.titleView.setTextColor(ContextCompat.getColorStateList(context!!, R.color.c_111a29))
                val isSelected = if (departureCityId != null) model.departureCityId == departureCityId else false
                holder.titleView.setSelected(isSelected)
                holder.priceView.setSelected(isSelected)
                holder.containerView.background = if (isSelected) ContextCompat.getDrawable(
                    context!!, R.drawable.vactaion_detail_track_city_selected_bg
                ) else ContextCompat.getDrawable(
                    context!!, R.drawable.vactaion_detail_track_city_bg
                )
                // A minPrice of 0 or less shows the fixed text instead of a price; a minPrice of
                // 128 shows ¥128.
                if (model.getMinPrice() > 0) {
                    holder.priceView.text = "¥" + model.minPrice
                } else {
                    holder.priceView.text = "实时计价"
                }
                // The listener receives the bound position, the CityInfo and 0.
                holder.containerView.setOnClickListener(View.OnClickListener {
                    listener?.invoke(position, model, 0)
                })
            } else {
                // Holders are recycled, so this branch clears the click listener and restores the
                // plain background that an enabled row may have set.
                holder.priceView.setVisibility(View.GONE)
                holder.titleView.setTextColor(Color.parseColor("#cccccc"))
                holder.containerView.setOnClickListener(null)
                holder.containerView.background = ContextCompat.getDrawable(
                    context!!, R.drawable.vactaion_detail_track_city_bg
                )
            }
        }
    }

    /**
     * Compares each id by its string form. A null id becomes the text null, which no Int matches,
     * so the result is false; an empty list also returns false.
     */
    private fun containsProductId(id: Int?, productIdList: List<Int>): Boolean {
        for (pId in productIdList) {
            if (TextUtils.equals("" + pId, "" + id)) return true
        }
        return false
    }
}
