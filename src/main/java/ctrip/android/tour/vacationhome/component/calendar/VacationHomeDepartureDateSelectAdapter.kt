/*
 * Shows the items of an AdvancedSearchCalendarResponseModel as one-line text cells and highlights
 * the item whose text equals currentSelection. A tap stores the tapped item as the selection,
 * redraws every cell, and reports the item and its position to the listener. Tapping the item that
 * is already selected does nothing. Selection is matched by text, not by identity, so a new model
 * keeps the highlight on any item with the same text.
 */
package ctrip.android.tour.vacationhome.component.calendar

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchCalendarResponseModel
import ctrip.android.tour.business.component.advancedSearch.FestivalAndMonth
import ctrip.android.tour.util.CommonUtil

class VacationHomeDepartureDateSelectAdapter(val listener: onDepartureDateSelectedListener) : RecyclerView.Adapter<VcationHomeDepartureDateSelectViewHolder>() {

    var model: AdvancedSearchCalendarResponseModel? = null

    /**
     * Assigning model or currentSelection from outside does not refresh the list, so the caller
     * has to notify the adapter.
     */
    var currentSelection: FestivalAndMonth? = null
        set(value) {
            field = value
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VcationHomeDepartureDateSelectViewHolder {
        val contentView = TextView(parent.context)
        contentView.maxLines = 1
        contentView.ellipsize = TextUtils.TruncateAt.END
        contentView.setTextColor(Color.BLACK)
        val dp10 = CommonUtil.dp2px(parent.context, 10f)
        contentView.setPadding(2 * dp10, dp10, 2 * dp10, dp10)
        // For any position that has an item, onBindViewHolder replaces this background.
        contentView.background = ContextCompat.getDrawable(parent.context, 1677852702)
        contentView.gravity = Gravity.CENTER
        contentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(parent.context, 30f))
        val holder = VcationHomeDepartureDateSelectViewHolder(contentView)
        holder.content.setOnClickListener {
            // The position is read at tap time because the holder is recycled across positions.
            // The bounds check ignores taps made during a data change or after the model has
            // shrunk.
            val adapterPosition = holder.adapterPosition
            val itemCount = model?.items?.size ?: 0
            if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < itemCount) {
                if (currentSelection != null) {
                    // When the text is the same, the method returns before the refresh and the
                    // callback, so the listener hears only about real changes.
                    if (TextUtils.equals(currentSelection!!.text, model?.items?.getOrNull(adapterPosition)?.text)) {
                        return@setOnClickListener
                    }
                }

                this@VacationHomeDepartureDateSelectAdapter.currentSelection = model?.items?.getOrNull(adapterPosition)
                // A full rebind is needed because both the old and the new selected cells change
                // their look.
                notifyDataSetChanged()

                listener?.onDepartureDateSelected(model?.items?.getOrNull(adapterPosition), adapterPosition)
            }
        }
        return holder

    }

    override fun getItemCount(): Int = model?.items?.size ?: 0

    override fun onBindViewHolder(holder: VcationHomeDepartureDateSelectViewHolder, position: Int) {
        val item = model?.items?.getOrNull(position)
        if (item != null && holder != null) {
            val content = holder.content
            content.text = item.text

            // Two items with equal text would both be highlighted.
            val onSelect = currentSelection != null && TextUtils.equals(currentSelection?.text, item.text)
            if (onSelect) {
                content.background = ContextCompat.getDrawable(
                        content.context,
                        R.drawable.vacation_home_calendar_date_item_select_shape)
            } else {
                content.background = ContextCompat.getDrawable(
                        content.context,
                        R.drawable.vacation_home_calendar_date_item_normal_shape)
            }

            if (onSelect) {
                content.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                content.setTextColor(Color.parseColor("#333333"))
            }
        }
    }

    /**
     * Unlike TextUtils.equals, which treats two nulls as equal, this returns false when either
     * model or its text is null.
     */
    fun equalsNonNull(month: FestivalAndMonth?, other: FestivalAndMonth?): Boolean {
      if (month == null || other == null) return false
      if (month.text == null || other.text == null) return false
        return TextUtils.equals(month.text, other.text)
    }

    fun dataDiffOrNull(newModel: AdvancedSearchCalendarResponseModel?): Boolean {
        return true
    }

}
