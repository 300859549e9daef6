/*
 * Builds one product tab section: a title header above a vertical nested RecyclerView backed by
 * AroundPackageAdapter. tabType is used as the view type, and code10030 hides the header. The
 * first bind is triggered by needsBind. After that, bound lets any later holder whose nested list
 * still has no adapter be filled too, so holders created afterwards are not left empty.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.adapter.AroundPackageAdapter
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.model.ProductInfo

/**
 * 产品TAB
 */
class ProductTabDelegate : AdapterDelegate {

    private var context: Context?= null
    private var inflater: LayoutInflater?= null
    private var tabType = 0
    private var title = ""
    private var products: List<ProductInfo>?= null
    /**
     * The no-arg constructor leaves this unset, but it also leaves needsBind and bound false, so
     * bind never reads it in that case.
     */
    private lateinit var tabId: String
    /**
     * Set on the first bind and never cleared, which allows later holders without an adapter to be
     * filled.
     */
    private var bound = false

    constructor()
    constructor(context: Context?, name: String, tabType: Int, list: List<ProductInfo>?, TabID: String) {
        this.context = context
        inflater = LayoutInflater.from(context)
        this.title = name
        this.needsBind = true
        this.tabType = tabType
        viewType = tabType
        this.products = list
        this.tabId = TabID
    }

    override fun getItemViewType(position: Int): Int {
        return tabType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // Bound once, and again for any later holder whose list has no adapter yet.
        if (needsBind || (bound && (holder as? ProductTabViewHolder)?.recyclerView?.adapter == null)) {
            needsBind = false
            bound = true

            // If the holder is some other type, the flags above are still changed but nothing is
            // drawn.
            val viewHolder = holder as? ProductTabViewHolder
            if (viewHolder != null) {
                // Tabs of type code10030 show no header; every other type shows the title.
                if (tabType == ErrorCodes.instance.code10030) {
                    viewHolder.container?.visibility = View.GONE
                } else {
                    viewHolder.container?.visibility = View.VISIBLE
                    viewHolder.titleView?.text = title
                }

                // A LayoutManager can be attached to only one RecyclerView, so each holder gets a
                // new one with its own adapter.
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                val adapter = AroundPackageAdapter(context, title, products, tabId)
                viewHolder.recyclerView?.layoutManager = layoutManager
                viewHolder.recyclerView?.adapter = adapter
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return ProductTabViewHolder(inflater?.inflate(R.layout.tour_item_p2p_tab, parent,false))
    }

    /**
     * The views are looked up by id when the holder is created, so bind only fills them in.
     */
    private inner class ProductTabViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var recyclerView: RecyclerView? = null
        var container: LinearLayout? = null
        var titleView: TextView? = null

        init {
            recyclerView = view?.findViewById<View>(R.id.p2p_recyclerView) as RecyclerView
            container = view?.findViewById<View>(R.id.tab_container) as LinearLayout
            titleView = view?.findViewById<View>(R.id.title) as TextView
        }
    }
}
