/*
 * Supplies the feed's loading row: it tags itself with FLOW_TYPE_LOADING, inflates the loading
 * layout for every new holder and binds nothing, since the row carries no data.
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

class LoadingDelegate(private val context: Context) : AdapterDelegate(){
    private var inflater: LayoutInflater? = null
    init {
        viewType = (VacationHomeViewHolderType.FLOW_TYPE_LOADING)
        inflater = LayoutInflater.from(context)
    }
    /**
     * Returns the same fixed value whatever the position i.
     */
    override fun getItemViewType(i: Int): Int {
        return 1038
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false so that RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.vacation_flow_type_loading_item, viewGroup, false)
        return LoadingViewHolder(view)
    }
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?) {}
    /**
     * The view must not be null; the !! assertion throws otherwise.
     */
    inner class LoadingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}
