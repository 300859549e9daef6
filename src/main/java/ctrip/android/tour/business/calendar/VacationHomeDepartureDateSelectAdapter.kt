/*
 * Binds the items of an AdvancedSearchCalendarResponseModel to single-line TextView rows and
 * tracks one selected item. A click compares the tapped item's text with currentSelection. On a
 * change, it stores the item, redraws every row with notifyDataSetChanged and then passes the item
 * and its position to the listener. onBindViewHolder highlights a row when its text matches the
 * selection, so selection goes by text rather than by object identity. getItemCount reports zero
 * until model and its items are set.
 */
package ctrip.android.tour.business.calendar

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.tour.business.advancedSearch.AdvancedSearchCalendarResponseModel
import ctrip.android.tour.business.advancedSearch.FestivalAndMonth
import ctrip.android.tour.util.CommonUtil

class VacationHomeDepartureDateSelectAdapter(val listener: onDepartureDateSelectedListener) : RecyclerView.Adapter<VcationHomeDepartureDateSelectViewHolder>() {
    var model: AdvancedSearchCalendarResponseModel? = null
    var currentSelection: FestivalAndMonth? = null

    /**
     * True only when both entries and both texts are non-null and the texts are equal, so two null
     * texts count as unequal.
     */
    fun equalsNonNull(first: FestivalAndMonth?, second: FestivalAndMonth?): Boolean {
        return first != null && second != null
                && first.text != null
                && second.text != null
                && TextUtils.equals(first.text, second.text)
    }

    // Always reports the data as changed.
    fun dataDiffOrNull(newModel: AdvancedSearchCalendarResponseModel?): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VcationHomeDepartureDateSelectViewHolder {
        val textView = TextView(parent.context)
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextColor(Color.parseColor("#333333"))
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            14f
        )
        // Default background; onBindViewHolder replaces it for every row whose position has an
        // item.
        textView.background = ContextCompat.getDrawable(
            parent.context,
            1677852684
        )
        textView.gravity = Gravity.CENTER
        // -1 is MATCH_PARENT, so each row fills the list's width at a fixed 32dp height.
        val lp = RecyclerView.LayoutParams(
            -1,
            CommonUtil.dp2px(
                parent.context,
                32f
            )
        )
        textView.layoutParams = lp
        val holder = VcationHomeDepartureDateSelectViewHolder(textView)
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // adapterPosition is -1 while the holder has no valid position, and such clicks
                // are ignored.
                val position = holder.adapterPosition
                if (position != -1) {
                    // Drops clicks on positions past the end of the current item list, including
                    // when model or items are null.
                    if (position >= (model?.items?.size ?: 0)) {
                        return
                    }
                    // Tapping the row that is already selected does nothing: no redraw and no
                    // callback.
                    if (currentSelection != null) {
                        if (!TextUtils.equals(
                                currentSelection!!.text,
                                model?.items?.getOrNull(position)?.text
                            )
                        ) {
                            currentSelection = model?.items?.getOrNull(position)
                            // A full refresh is needed so the previously selected row also loses
                            // its highlight, and not just the new row.
                            notifyDataSetChanged()
                            listener.onDepartureDateSelected(
                                model?.items?.getOrNull(
                                    position
                                ), position
                            )
                        }
                    } else {
                        currentSelection = model?.items?.getOrNull(position)
                        notifyDataSetChanged()
                        listener.onDepartureDateSelected(
                            model?.items?.getOrNull(
                                position
                            ), position
                        )
                    }
                }
            }
        })
        return holder
    }

    override fun getItemCount(): Int {
        // Zero while model or its items are null, so an adapter without data shows no rows.
        return if (model != null && model!!.items != null) model!!.items.size else 0
    }

    override fun onBindViewHolder(holder: VcationHomeDepartureDateSelectViewHolder, position: Int) {
        // getOrNull yields null for an out-of-range position, and such a row keeps its previous
        // text and colors.
        val item = model?.items?.getOrNull(position)
        if (item != null) {
            holder.content.text = item.text
            // Matching by text means several items with the same text all show as selected at
            // once.
            val isSelected =
                currentSelection != null && TextUtils.equals(currentSelection!!.text, item.text)
            holder.content.background =
                if (isSelected) ContextCompat.getDrawable(
                    holder.content.context,
                    1677853014
                ) else ContextCompat.getDrawable(
                    holder.content.context,
                    1677853015
                )
            if (isSelected) {
                holder.content.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                holder.content.setTextColor(Color.parseColor("#333333"))
            }
        }
    }

}
