/*
 * Caches the title and subtitle views of one trip-length tile; each is null when the inflated
 * layout lacks that id.
 */
package ctrip.android.tour.vacationhome.component.traveldate

import ctrip.android.tour.R
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

class VacationHomeTravelDateSelectHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView? = view.findViewById(R.id.vac_tv_detail_title)
    val subTitle: TextView? = view.findViewById(R.id.vac_tv_detail_subtitle)
}
