/*
 * Holds one date-option row and looks up its title and subtitle text views once, when the holder
 * is created, so the adapter can bind them.
 */
package ctrip.android.tour.business.traveldate

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class VacationHomeTravelDateSelectHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title  = view.findViewById<TextView>(R.id.id_vacation_home_travel_date_selection_title)

    val subTitle = view.findViewById<TextView>(R.id.id_vacation_home_travel_date_selection_sub_title)

}
