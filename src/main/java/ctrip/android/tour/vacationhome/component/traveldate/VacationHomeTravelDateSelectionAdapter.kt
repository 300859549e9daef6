/*
 * Shows the trip-length options from data.days as tiles and lets the user toggle each one. A
 * tile's click handler flips selected on the shared model, restyles that tile in place without
 * rebinding, and then calls listener.onDateSelected. onBindViewHolder draws the same backgrounds
 * and text colours from model state. Both paths must therefore stay in sync, or a tile will change
 * look when it scrolls back into view. Because selection lives on the models, it survives
 * recycling.
 */
package ctrip.android.tour.vacationhome.component.traveldate

import ctrip.android.tour.R
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class VacationHomeTravelDateSelectionAdapter(
        val data: VacationHomeTravelModel,
        val listener: vacationHomeTravelDateSelectListener) :
        RecyclerView.Adapter<VacationHomeTravelDateSelectHolder>() {
    companion object {
        const val GAPWIDTHDP: Float = 8F
        const val LEFT_RATIO: Float = 0.032F
        const val MIDDLE_RATIO: Float = 0.021F
        /**
         * A tile whose num equals this value gets an "or more" label, so 15 shows as 15日以上 and 3
         * shows as 3日.
         */
        const val MAX_ALLOW_DATE: Int = 15
        const val MIN_ALLOWED_DATE: Int = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VacationHomeTravelDateSelectHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.vacation_home_fragment_pop_simulation,
                parent,
                false)
        val holder = VacationHomeTravelDateSelectHolder(view)
        view.setOnClickListener({ view ->
            val position = holder.adapterPosition
            if (position > -1 && position < data.days.size) {
                val model = data.days[position]
                // Each click toggles its own tile only; nothing here limits how many tiles are
                // selected at once.
                model.selected = !model.selected
                view.background = if (model.selected)
                    ContextCompat.getDrawable(view.context, R.drawable.vac_bg_travel_date_select)
                else ContextCompat.getDrawable(view.context,
                        R.drawable.vac_bg_travel_date_no_select)

                val title = view.findViewById<TextView>(R.id.vac_tv_detail_title)
                if (title != null) {
                    if (model.selected) {
                        title.setTextColor(Color.parseColor("#FFFFFF"))
                    } else {
                        title.setTextColor(Color.parseColor("#333333"))
                    }
                }

                val subTitle = view.findViewById<TextView>(R.id.vac_tv_detail_subtitle)
                if (subTitle != null) {
                    if (model.selected) {
                        subTitle.setTextColor(Color.parseColor("#FFFFFF"))
                    } else {
                        subTitle.setTextColor(Color.parseColor("#999999"))
                    }
                }

                // Fires after every toggle, whether it selects or clears the tile.
                listener.onDateSelected()
            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        return data.days.size
    }

    override fun onBindViewHolder(holder: VacationHomeTravelDateSelectHolder, position: Int) {
        holder ?: return

        val model = data.days[position]

        // Background follows the model's selected flag, so a recycled view never keeps another
        // tile's style.
        holder.itemView?.background = if (model.selected) ContextCompat.getDrawable(holder.itemView.context, R.drawable.vac_bg_travel_date_select) else ContextCompat.getDrawable(holder.itemView.context, R.drawable.vac_bg_travel_date_no_select)

        holder.title?.run {
            text = if (model.num == MAX_ALLOW_DATE) "${model.num}日以上" else "${model.num}日"
            if (model.selected) {
                setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                setTextColor(Color.parseColor("#333333"))
            }
        }

        holder.subTitle?.run {
            // The subtitle is hidden when the percentage is empty. Otherwise "30%" becomes
            // "30%选择", coloured white when selected and grey when not.
            visibility = if (!TextUtils.isEmpty(model.recommendPercentage)) View.VISIBLE else View.GONE
            text = if (!TextUtils.isEmpty(model.recommendPercentage)) "${model.recommendPercentage}选择" else ""

            if (model.selected) {
                setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                setTextColor(Color.parseColor("#999999"))
            }
        }

    }
}
