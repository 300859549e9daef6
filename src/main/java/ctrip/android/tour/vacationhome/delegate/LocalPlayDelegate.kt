/*
 * Renders a local-play floor in the vacation home list: a card titled with the departure city, a
 * grid of three or six destination tiles, and a "more" link that opens an H5 page. The caller sets
 * floorData and needsBind before binding. onBindViewHolder consumes needsBind, hides the card, and
 * shows it again only when the first tab holds at least three destinations. Grid height is worked
 * out from screen width and row count. The first bind that reaches the end logs one exposure
 * trace.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.adapter.MainlandGridAdapter
import ctrip.android.tour.vacationhome.model.HomePageFloorExact
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class LocalPlayDelegate(val context: Context?, needsBind: Boolean?, rootView: View?, scrollBounds: Rect?) : AdapterDelegate() {

    /**
     * Must be set before a bind with needsBind true; while it is null, the bind hides the card and
     * returns.
     */
    var floorData: HomePageFloorExact? = null
    /**
     * Guards the exposure trace so it is sent at most once per delegate.
     */
    private var logged: Boolean = false
    private var isEnabled: Boolean = true

    private var rootView: View? = null
    private var scrollBounds: Rect? = null

    private var inflater = LayoutInflater.from(context)
    private var cacheUtil: CTTourDBCacheUtil? = null

    init {
        this.rootView = rootView
        this.scrollBounds = scrollBounds
        this.needsBind = needsBind
        this.viewType = VacationHomeViewHolderType.Mainland
        context?.let {
            // The cache instance is fetched only when a context was given; otherwise it stays
            // null.
            cacheUtil = CTTourDBCacheUtil.getInstance()
        }
    }

    fun createHolder(parent: ViewGroup?): DestsViewHolder? {
        // DestsViewHolder applies !! to the view, so a null inflation result throws here.
        return DestsViewHolder(inflater?.inflate(R.layout.cttour_new_home_page_othercities, parent, false))
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return createHolder(parent)
    }

    override fun getItemViewType(position: Int): Int {
        // The same type is returned for every position, because this delegate renders a single
        // floor.
        return VacationHomeViewTypes.LOCAL_PLAY
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val holder = holder as? DestsViewHolder
        // The body runs only while needsBind is true. Clearing it first means later rebinds leave the
        // views untouched until the flag is set again.
        if (needsBind == true) {
            needsBind = false
            // Hiding comes first so that each early return below leaves the card hidden rather
            // than showing stale content.
            holder?.layout?.visibility = View.GONE
            holder?.cardView?.visibility = View.GONE
            val tabs = floorData?.tabs?.getOrNull(0)
            // This is true only when the first extData key matches; then any value but "F" (null
            // included) gives true, and the flag is passed to the grid adapter.
            var bGroupReverse = floorData?.extData?.getOrNull(0)?.key == "LocalPlayInland.IsShowAtTop" && floorData?.extData?.getOrNull(0)?.value != "F"
            if (holder == null || floorData == null || tabs == null) return
            // Fewer than three destinations leave the floor hidden.
            if (tabs.dests == null || (tabs.dests?.size ?: 0) < 3) {
                return
            }
            holder.layout?.visibility = View.VISIBLE
            holder.cardView?.visibility = View.VISIBLE
            holder.titleView?.text = "玩转·" + CurrentCityManager.getDepartureCityName();

            var row = 0
            // Capped at six tiles, for example 8 destinations give number 6.
            var number = if ((tabs.dests?.size ?: 0) > 6) 6 else tabs.dests?.size ?: 0

            // extra rows beyond the first one, three destinations per row
            row = number / 3
            // After the check above, number is 3 to 6, so row is 0 for 3 to 5 and 1 for 6.
            row--
            var everyHeight = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 40f)) / 3

            var gridHeight = 0
            if (row >= 0) {
                // For row 0 the height is one tile; for row 1 it is one tile plus 53dp and 10dp of
                // padding.
                val imageHeight = everyHeight + CommonUtil.dp2px(context, row * 53f)
                val padding = CommonUtil.dp2px(context, row * 10f)
                gridHeight = imageHeight + padding
            }
            val params = holder.gridView?.layoutParams
            params?.height = gridHeight
            holder.gridView?.layoutParams = params
            when {
                (tabs.dests?.size ?: 0) < 3 -> {
                    holder.gridView?.visibility = View.GONE
                }
                (tabs.dests?.size ?: 0) < 6 -> {
                    holder.gridView?.visibility = View.VISIBLE
                    // Three to five destinations show only the first three, which matches the
                    // one-row height; six or more show the first six.
                    holder.gridView?.adapter = MainlandGridAdapter(context, tabs.dests?.subList(0, 3), false, bGroupReverse)
                }
                else -> {
                    holder.gridView?.visibility = View.VISIBLE
                    holder.gridView?.adapter = MainlandGridAdapter(context, tabs.dests?.subList(0, 6), false, bGroupReverse)
                }
            }
            floorData?.moreTitle?.let {
                // The layout's default text stays unless moreTitle is non-empty.
                if (!TextUtils.isEmpty(floorData?.moreTitle)) {
                    holder.moreView?.text = floorData?.moreTitle
                }
            }
            holder.moreView?.setTag(R.id.tour_home_text_hotlist, "vac-vac_home-ttd-button-" + CurrentCityManager.getDepartureCityName() + "-更多玩乐-0")
            holder.moreView?.setOnClickListener {
                // floorData and moreUrl are read at click time, so a later floorData change
                // affects the link.
                CtripH5Manager.openUrl(context, floorData?.moreUrl, null)
            }
            // The exposure is traced once per delegate instance, even if needsBind is set again
            // later.
            if (!logged) {
                logged = true
                var map = HashMap<String, Any?>()
                // The city id is nested under "data" in the trace extension map.
                map.put("stcityid", CurrentCityManager.getDepartureCityId())
                var extension = HashMap<String, Any>()
                extension.put("data", map)
                CtripActionLogUtil.logTrace("vac_home_ttd_expo", extension)
            }
        }
    }

    /**
     * Each lookup gives null if the id is absent, which is why the bind code uses safe calls on
     * every view.
     */
    inner class DestsViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val layout = view?.findViewById<RelativeLayout>(R.id.other_cities_flag)
        val titleView = view?.findViewById<TextView>(R.id.other_cities_title)
        val gridView = view?.findViewById<GridView>(R.id.other_cities)
        val moreView = view?.findViewById<TextView>(R.id.other_cities_more)
        val cardView = view?.findViewById<CardView>(R.id.other_scroll_top_view)
    }
}
