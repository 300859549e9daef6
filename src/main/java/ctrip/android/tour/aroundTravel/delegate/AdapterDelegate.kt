/*
 * Declares the contract each list section fulfils: make and bind its own holder and report a view
 * type, with a bind-once flag and type code shared by subclasses.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import ctrip.android.tour.aroundTravel.model.ErrorCodes

/**
 * 适配代理基类
 */
abstract class AdapterDelegate {

    var needsBind = false
    var viewType = ErrorCodes.instance.codeUnset

    abstract fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder?

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder?)

    abstract fun getItemViewType(position: Int): Int
}
