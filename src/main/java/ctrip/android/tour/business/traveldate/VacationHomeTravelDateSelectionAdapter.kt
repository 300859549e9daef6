/*
 * Shows each entry of data.days as a tappable day-count option and lets the user toggle entries on
 * and off. onCreateViewHolder inflates a row and attaches a click handler that flips the model's
 * selected flag, restyles that row in place and notifies the listener. onBindViewHolder draws the
 * background, title and subtitle from the same model. Because the selected flag on each model is
 * the shared state, a later rebind shows the toggled look. Every entry of data.days is cast to
 * VacationHomeTravelDateModel, so the list must hold only that type.
 */
package ctrip.android.tour.business.traveldate

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * the selection date adapter
 * set the min items space to be [MIN_ALLOWED_DATE] days
 * set the max items space tp be [MAX_ALLOW_DATE] days
 * left padding is [LEFT_RATIO] which is ratio of screen width
 * middle padding is [MIDDLE_RATIO] which is ratio of screen width
 */
class VacationHomeTravelDateSelectionAdapter(val data: VacationHomeTravelModel, val listener: vacationHomeTravelDateSelectListener) :
    RecyclerView.Adapter<VacationHomeTravelDateSelectHolder>() {

    companion object {
        const val MIN_ALLOWED_DATE = 2 //the min allowed date
        /**
         * An entry whose num equals this value gets the open-ended "and above" title suffix in
         * onBindViewHolder.
         */
        const val MAX_ALLOW_DATE = 15 //the max allowed date
        const val LEFT_RATIO = 0.0320f //ratio to screen width
        const val MIDDLE_RATIO = 0.0210f //ratio to screen width
        const val GAPWIDTHDP = 8f //the gap dp
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VacationHomeTravelDateSelectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_vacation_home_travel_date_selection_item, parent, false)
        val holder = VacationHomeTravelDateSelectHolder(view)
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The position is read at click time rather than at creation, because the holder
                // is reused for other rows. The check below ignores -1 (no position) and any index
                // past the list end.
                val pos = holder.adapterPosition
                if (pos > -1 && pos < data.days.size) {
                    val model = data.days[pos]
                    (model as VacationHomeTravelDateModel).selected = !model.selected
                    // The row is restyled directly instead of through a rebind, so these drawables
                    // and colors must stay in step with onBindViewHolder.
                    view.background = if (model.selected) {
                        ContextCompat.getDrawable(view.context, R.drawable.vacation_home_travel_date_selection_selected_bg)
                    }else {
                        ContextCompat.getDrawable(view.context, R.drawable.vacation_home_travel_date_selection_bg)
                    }
                    val title = view.findViewById<TextView>(R.id.id_vacation_home_travel_date_selection_title)
                    if (title is TextView) {
                        if (model.selected) {
                            title.setTextColor(Color.parseColor("#FFFFFF"))
                        }else {
                            title.setTextColor(Color.parseColor("#333333"))
                        }
                    }
                    val subTitle = view.findViewById<TextView>(R.id.id_vacation_home_travel_date_selection_sub_title)
                    if (subTitle is TextView) {
                        if (model.selected) {
                            subTitle.setTextColor(Color.parseColor("#FFFFFF"))
                        }else {
                            subTitle.setTextColor(Color.parseColor("#999999"))
                        }
                    }
                    // The listener runs after the flag has flipped, so data.days already holds the
                    // new state when it is called.
                    listener?.onDateSelected()
                }
            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        return data.days.size
    }

    override fun onBindViewHolder(holder: VacationHomeTravelDateSelectHolder, position: Int) {
        // The cast throws an exception if an entry is not a VacationHomeTravelDateModel.
        val model = data.days[position] as VacationHomeTravelDateModel
        holder.itemView?.background = if (model.selected) {
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.vacation_home_travel_date_selection_selected_bg)
        }else {
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.vacation_home_travel_date_selection_bg)
        }
        holder.title?.let {
            // For example, num 15 shows as "15日及以上" and num 3 shows as "3日".
            it.text = if (model?.num == MAX_ALLOW_DATE) {
                (model?.num ?: 0).toString() + "日及以上"
            } else {
                (model?.num ?: 0).toString() + "日"
            }
            if (model.selected) {
                it.setTextColor(Color.parseColor("#FFFFFF"))
            }else {
                it.setTextColor(Color.parseColor("#333333"))
            }
        }
        holder.subTitle?.let {
            // An empty percentage hides the subtitle and clears its text, so a recycled row never
            // keeps an earlier entry's value. For example, "30%" becomes "30%选择".
            it.visibility = if (!TextUtils.isEmpty(model.recommendPercentage))  {
                View.VISIBLE
            }else {
                View.GONE
            }
            it.text = if (!TextUtils.isEmpty(model.recommendPercentage)) {
                model.recommendPercentage + "选择"
            }else {
                ""
            }
            // These colors must match the ones the click handler sets, or a rebind would change
            // how a row looks.
            if (model.selected) {
                it.setTextColor(Color.parseColor("#FFFFFF"))
            }else {
                it.setTextColor(Color.parseColor("#999999"))
            }
        }
    }
}
