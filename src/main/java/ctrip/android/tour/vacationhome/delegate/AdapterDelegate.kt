package ctrip.android.tour.vacationhome.delegate

import android.content.res.Configuration
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType

/**
 * One row of the home feed. DelegateAdapter asks the delegate at each position for its view type,
 * holder and bind.
 */
abstract class AdapterDelegate {

    /**
     * Set when the row must be bound again (at creation and by DelegateAdapter.markDirty);
     * delegates clear it on the bind that applies their data.
     */
    @JvmField
    var needsBind: Boolean? = false

    /**
     * The kind of row, used to find and filter delegates in the feed.
     */
    @JvmField
    var viewType: VacationHomeViewHolderType? = null

    abstract fun getItemViewType(position: Int): Int

    abstract fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder?

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder?)

    open fun onConfigurationChanged(newConfig: Configuration?) {}
}
