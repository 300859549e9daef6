/*
 * Maps each list position one-to-one to an AdapterDelegate in delegates, so the item count is the
 * list size. The view type and binding come from the delegate at the position, and holder creation
 * looks up the delegate whose type at its own index matches. The needsBind flags mark delegates
 * for binding again.
 */
package ctrip.android.tour.aroundTravel

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import ctrip.android.tour.aroundTravel.delegate.AdapterDelegate

class AroundTravelDelegateAdapter() {
    var delegates: MutableList<AdapterDelegate> = mutableListOf()

    // 获取当前viewtype
    fun getItemViewType(position: Int): Int {
        // Any position outside the list gives -1.
        return delegates.getOrNull(position)?.getItemViewType(position) ?: -1
    }

    fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        //可以对于viewtype进行一些校验 检验当前类型是否被 Delegate处理
        val delegate = findDelegateByViewType(viewType)
        return delegate?.onCreateViewHolder(parent)
    }

    fun onBindViewHolder(position: Int, holder: RecyclerView.ViewHolder?) {

        delegates.getOrNull(position)?.onBindViewHolder(holder)
    }

    /**
     * This is a linear scan where the first match wins; if two delegates report the same type, the
     * one at the lower index creates the holder.
     */
    fun findDelegateByViewType(viewType: Int): AdapterDelegate? {
        if (delegates.size == 0) return null
        for (i in 0 until delegates.size) {
            if (delegates[i].getItemViewType(i) == viewType) {
                return delegates[i]
            }
        }
        return null
    }

    fun getItemCount(): Int = delegates.size

    fun resetItemAt(position: Int) {
        // A position outside the list throws IndexOutOfBoundsException.
        delegates[position].needsBind = true
    }

    /**
     * The end is exclusive, so start 2 and end 5 mark 2, 3 and 4; an end of -1 marks nothing.
     */
    fun resetItemRange(start: Int, end: Int) {
        if (end == -1) return
        var position = start
        while (position < end) {
            delegates[position].needsBind = true
            ++position
        }
    }
}
