/*
 * Provides a static row tagged FLOW_TYPE_LOADING_WHEN_TAB_CHANGED: each new holder gets a fresh
 * copy of its layout, and binding leaves it untouched.
 */
package ctrip.android.tour.vacationhome.delegate.card

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ctrip.android.tour.R
import ctrip.android.tour.vacationhome.delegate.AdapterDelegate
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType

class LoadingTabChangedDelegate : AdapterDelegate() {
    init {
        viewType=(VacationHomeViewHolderType.FLOW_TYPE_LOADING_WHEN_TAB_CHANGED)
    }

    /**
     * Returns the same fixed value for any position i.
     */
    override fun getItemViewType(i: Int): Int {
        return 1041
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        // Takes the inflater from the parent's context, so this delegate needs no context of its
        // own; the parent should therefore be non-null.
        var view= LayoutInflater.from(viewGroup?.getContext()).inflate(R.layout.vacation_flow_type_loading_changed_tab, viewGroup, false)
        return LoadingTabChangedViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?) {

    }

    inner class LoadingTabChangedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
