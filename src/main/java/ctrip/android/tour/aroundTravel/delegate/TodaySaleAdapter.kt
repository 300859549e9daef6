/*
 * Renders one "today sale" row for a RecyclerView: a header plus a horizontal list of
 * SpecialSaleInfo items shown through SpecialSaleAdapter. Binding is deferred through a Handler
 * post. If showSale is true, it styles the header from layoutStyle and installs the inner list.
 * Otherwise it hides the title, subtitle and list. Exposure traces are logged for the first items
 * at bind time and for items made visible by horizontal scrolling. Each item's isHasExposed flag
 * is shared by both paths, so an item is traced at most once. saleList must hold an
 * ArrayList<SpecialSaleInfo> before binding.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.adapter.SpecialSaleAdapter
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.model.SpecialSaleInfo
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView
import ctrip.business.ubt.CtripActionLogUtil

class TodaySaleAdapter: AdapterDelegate {
    private var inflater: LayoutInflater? = null

    /**
     * Only the value true selects the sale branch. Null, which the no-argument constructor leaves,
     * and false both hide the views.
     */
    var showSale: Boolean? = null

    /**
     * Typed as Any and cast to ArrayList<SpecialSaleInfo> inside the posted bind work.
     */
    var saleList: Any? = null
    private var context: Context? = null
    private var layoutStyle = 0

    /**
     * Leaves context, inflater and showSale null.
     */
    constructor() {
    }

    constructor(context: Context?) {
        this.context = context
        inflater = LayoutInflater.from(context)
        // Matches the code that getItemViewType returns, so this delegate claims that view type.
        viewType = ErrorCodes.code10003
        showSale = true
    }

    constructor(context: Context?, layoutStyle: Int) {
        this.context = context
        this.layoutStyle = layoutStyle
        inflater = LayoutInflater.from(context)
        this.viewType = ErrorCodes.code10003
        showSale = true
    }

    override fun getItemViewType(position: Int): Int {
        return ErrorCodes.code10003
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // Passing false for attachToRoot lets the RecyclerView attach the inflated row itself.
        return TodaySaleViewHolder(inflater?.inflate(R.layout.atom_bus_special_sale_layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        if (holder == null) return
        if (holder !is TodaySaleViewHolder) return
        // Handler() binds to the calling thread's Looper. The block runs on a later message, after
        // onBindViewHolder has returned.
        Handler().post {
            if (showSale == true) {
                // Only layoutStyle == 1 shows the info layout with a dark title. The default 0 from
                // the one-argument constructor hides it and uses a red title.
                if (layoutStyle == 1) {
                    holder?.infoLayout?.visibility = View.VISIBLE
                    holder?.titleView?.setTextColor(Color.parseColor("#222222"))
                } else {
                    holder?.infoLayout?.visibility = View.GONE
                    holder?.titleView?.setTextColor(Color.parseColor("#FF4646"))
                }
                holder?.saleHeader?.visibility = View.VISIBLE
                // A saleList that is not this list type throws ClassCastException inside the
                // posted block.
                val list = saleList as ArrayList<SpecialSaleInfo>
                // A new manager and adapter are made on each bind. The scroll listener captures
                // this manager to read visible positions.
                val manager = LinearLayoutManager(context)
                manager.orientation = LinearLayoutManager.HORIZONTAL
                holder?.recyclerView?.layoutManager = manager

                // Falls back to 0 when there is no current city model or its saleCityId is null.
                val cityId: Int = CurrentCityManager.getCurrentCityModel()?.saleCityId ?: 0
                val l = SpecialSaleAdapter(context, list, cityId)
                holder?.recyclerView?.adapter = l

                // 当前滑动到顶部时候的曝光
                if (list.size > 0) {
                    // Covers up to the first three items, and the upper bound keeps every index in
                    // range for lists of one or two items.
                    for (index in 0..minOf(2, list.size - 1)){
                        // Only items whose flag is false are logged. A null flag throws on the !!
                        // operator.
                        if (!list[index].isHasExposed!!) {
                            val map = HashMap<String, Any>()
                            map.put("pos", index + 1)
                            map.put("departcityid", list[index].departureCityId ?: "null")
                            map.put("departcityname", list[index].departureCityName ?: "null")
                            map.put("locatecityid", CurrentCityManager.getLocationCityId())
                            map.put("locatecityname",CurrentCityManager.getLocationCityName())
                            map.put("pagebu", "around_home")
                            map.put("pagetab", "around")
                            map.put("pageid", "10320662802")
                            map.put("pkgid", list[index].productId ?: "null")
                            CtripActionLogUtil.logTrace("c_around_home_todaysale_expo", map)

                            // Setting the flag stops the scroll listener and later binds from
                            // logging this item again.
                            list[index].isHasExposed = true
                        }
                    }
                }

                //横滑曝光
                holder?.scrollListener?.let { holder?.recyclerView?.removeOnScrollListener(it) }
                // The previous listener was detached just above. Without that, rebinding a
                // recycled holder would stack listeners that all log against stale lists.
                holder?.scrollListener = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Both finders return -1 when nothing is visible, and the check below then
                        // skips logging.
                        val begin = manager.findFirstVisibleItemPosition()
                        val end = manager.findLastVisibleItemPosition()
                        if (begin >= 0 && end >= 0 && begin <= end) {
                            // For example, begin 2 and end 4 trace the unexposed items with pos 3,
                            // 4 and 5, since pos is one-based.
                            for (index in begin..end) {
                                if (!list[index].isHasExposed!!) {
                                    val map = HashMap<String, Any>()
                                    map.put("pos", index + 1)
                                    map.put("departcityid", list[index].departureCityId ?: "null")
                                    map.put("departcityname", list[index].departureCityName ?: "null")
                                    map.put("locatecityid", CurrentCityManager.getLocationCityId())
                                    map.put("locatecityname",CurrentCityManager.getLocationCityName())
                                    map.put("pagebu", "around_home")
                                    map.put("pagetab", "around")
                                    map.put("pageid", "10320662802")
                                    map.put("pkgid", list[index].productId ?: "null")
                                    CtripActionLogUtil.logTrace("c_around_home_todaysale_expo", map)

                                    list[index].isHasExposed = true
                                }
                            }
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }
                }
                holder?.scrollListener?.let { holder?.recyclerView?.addOnScrollListener(it) }
            } else {
                // Only the title, list and subtitle are hidden. saleHeader and infoLayout keep
                // whatever visibility they had.
                holder?.titleView?.visibility = View.GONE
                holder?.recyclerView?.visibility = View.GONE
                holder?.titleView?.visibility = View.GONE
                holder?.subtitleView?.visibility = View.GONE
            }

        }
    }

    /**
     * As an inner class it can reach the outer adapter's members. The !! makes construction throw
     * if inflation yields null.
     */
    private inner class TodaySaleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val titleView = itemView?.findViewById(R.id.title) as? TextView
        val subtitleView = itemView?.findViewById(R.id.subtitle) as? TextView
        val recyclerView = itemView?.findViewById(R.id.sale_recycler_view) as? SlidingConflictRecyclerView
        val saleHeader = itemView?.findViewById(R.id.sale_header) as? RelativeLayout
        val infoLayout = itemView?.findViewById(R.id.info_layout) as? LinearLayout
        /**
         * Keeps the listener currently attached to recyclerView, so the next bind can remove it
         * before adding a new one.
         */
        var scrollListener: RecyclerView.OnScrollListener? = null
    }

}
