/*
 * Adapter that shows the wrapped adapter's items first and then each added footer view, one row
 * per view. Footer rows get view type 200000 plus their index among the footers, so
 * onCreateViewHolder can map a type back to its footer view and pass every other type on to the
 * wrapped adapter.
 */
package ctrip.android.tour.vacationhome.component

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * Wraps an adapter and shows the added footer views after its items.
 */
class HeaderAndFooterWrapper(
    adapter: RecyclerView.Adapter<*>,
    private val activity: Activity?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Suppress("UNCHECKED_CAST")
    private val innerAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    private val footViews = ArrayList<View>()

    fun addFootView(view: View) {
        footViews.add(view)
    }

    override fun getItemViewType(position: Int): Int {
        val innerCount = innerAdapter.itemCount
        // For example, with 10 inner items and 2 footers, positions 10 and 11 get types 200000 and
        // 200001.
        return if (position >= innerCount) TYPE_FOOTER_BASE + position - innerCount else innerAdapter.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType >= TYPE_FOOTER_BASE) {
            return object : RecyclerView.ViewHolder(footViews[viewType - TYPE_FOOTER_BASE]) {}
        }
        return innerAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows hold ready-made views, so there is nothing to bind for them.
        if (position < innerAdapter.itemCount) {
            innerAdapter.onBindViewHolder(holder, position)
        }
    }

    override fun getItemCount(): Int = innerAdapter.itemCount + footViews.size

    companion object {
        private const val TYPE_FOOTER_BASE = 200000
    }
}
