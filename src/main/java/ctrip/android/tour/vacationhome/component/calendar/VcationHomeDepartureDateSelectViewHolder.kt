/*
 * Wraps one date cell; the constructor throws ClassCastException unless the item view is a
 * TextView.
 */
package ctrip.android.tour.vacationhome.component.calendar

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

class VcationHomeDepartureDateSelectViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val content = view as TextView
}
