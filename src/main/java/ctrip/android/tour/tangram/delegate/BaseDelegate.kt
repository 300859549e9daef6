/*
 * Abstract base for the list's delegates: each subclass reports a view type, inflates its own view
 * holder and binds its data into it, and children can hold further delegates.
 */
package ctrip.android.tour.tangram.delegate

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import ctrip.android.tour.tangram.model.TangramViewHolderType
import java.util.ArrayList

abstract class BaseDelegate {
    var viewHolderType: TangramViewHolderType = TangramViewHolderType.NoType
    var viewType: Int = -1
    val children: ArrayList<BaseDelegate> = arrayListOf()

    abstract fun getItemViewType(itemIndex: Int?): Int

    abstract fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder?

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder?)
}
