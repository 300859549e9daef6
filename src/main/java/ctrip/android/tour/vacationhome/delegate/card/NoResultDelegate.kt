/*
 * Supplies the feed's no-result row: it inflates a static layout through an inflater built once
 * from the constructor context, and binding sets no data.
 */
package ctrip.android.tour.vacationhome.delegate.card

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ctrip.android.tour.R
import ctrip.android.tour.vacationhome.delegate.AdapterDelegate
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType

class NoResultDelegate(private var context: Context?, type: VacationHomeViewHolderType?) : AdapterDelegate() {
    private var inflater: LayoutInflater? = null

    /**
     * viewType ends up as the constructor's type, null included, because the second assignment
     * replaces FLOW_TYPE_NO_RESULT.
     */
    init {
        viewType=(VacationHomeViewHolderType.FLOW_TYPE_NO_RESULT)
        viewType=(type)
        inflater = LayoutInflater.from(context)
    }

    /**
     * Returns the same fixed value for any position i.
     */
    override fun getItemViewType(i: Int): Int {
        return 1039
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        // A null inflater yields a null view, which the holder's !! assertion turns into an
        // exception.
        var view = inflater?.inflate(R.layout.vacation_flow_type_none_result_item, viewGroup, false)
        return NoResultViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?) {

    }

    inner class NoResultViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}
