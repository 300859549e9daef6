/*
 * Forwards RecyclerView adapter calls to an AroundTravelDelegateAdapter that holds the
 * AdapterDelegate list given at construction. An optional single delegate, when set, takes the
 * last position under a reserved view type. getItemViewType decides which path a position takes,
 * and onCreateViewHolder and onBindViewHolder follow that choice. The remove and clear helpers
 * reset slots in the manager and then notify the RecyclerView.
 */
package ctrip.android.tour.aroundTravel.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import ctrip.android.tour.aroundTravel.AroundTravelDelegateAdapter
import ctrip.android.tour.aroundTravel.delegate.AdapterDelegate

class CompositeAdapter(delegates: MutableList<AdapterDelegate>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val delegateManager = AroundTravelDelegateAdapter()
    private var delegate: AdapterDelegate? = null
    /**
     * Reserved view type for the last row; it must differ from every type the manager returns, or
     * a regular row would be created by the footer delegate.
     */
    private val footerType = 12333


    init {
        resetData(delegates)
    }

    private fun resetData(list: MutableList<AdapterDelegate>) {
        delegateManager.delegates?.clear()
        delegateManager.delegates = list
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == (itemCount-1) && delegate!=null){ //最后一项作为底部
            footerType
        }else{
            delegateManager.getItemViewType(position)
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return (if (viewType == footerType && delegate != null) {
            delegate?.onCreateViewHolder(viewGroup)
        } else {
            delegateManager.onCreateViewHolder(viewGroup, viewType)
        })!!
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position) == footerType && delegate != null){
            delegate?.onBindViewHolder(viewHolder)
        }else{
            delegateManager.onBindViewHolder(position, viewHolder)
        }
    }


    override fun getItemCount(): Int {
        return if (delegate != null) {
            delegateManager.getItemCount()
        } else {
            delegateManager.getItemCount()
        }
    }

    fun removeItem(i: Int) {
        delegateManager.resetItemAt(i)
        // The row count stays the same, so the slot is rebound in place after resetItemAt rather
        // than removed.
        notifyItemChanged(i)
    }


    fun clearItems() {
        val size = delegateManager.delegates?.size ?: -1
        delegateManager.resetItemRange(0, size)
        notifyDataSetChanged()
    }
}
