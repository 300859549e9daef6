package ctrip.android.tour.vacationhome.delegate.card

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Holder of a flow card. In a staggered grid such holders take one column, all others span the row.
 */
open class BaseViewHolder(val convertView: View?) : RecyclerView.ViewHolder(convertView!!)
