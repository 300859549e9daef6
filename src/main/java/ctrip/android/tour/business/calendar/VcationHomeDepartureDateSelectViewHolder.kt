/*
 * Holds one row of the date list; the cast requires itemView to be a TextView.
 */
package ctrip.android.tour.business.calendar

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class VcationHomeDepartureDateSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val content: TextView = itemView as TextView
}
