/*
 * Builds and fills the overseas destinations section of the vacation home list as one adapter
 * delegate. It inflates a single SectionViewHolder in init and returns that same holder from every
 * onCreateViewHolder call, so every bind works on the same views. onBindViewHolder does its work
 * only while needsBind is true: it hides every part, picks the tabs with ids "first" and "second"
 * from floor, and shows the section only when the second tab has enough destinations. Destination
 * exposure is logged once per position through the shared exposedPositions list, both for the
 * first five items at bind time and for the visible span whenever the horizontal list's scroll
 * state changes.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.business.component.MyGridView
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.adapter.DestTabAdapter
import ctrip.android.tour.vacationhome.adapter.DestinationScrollAdapter
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView
import ctrip.android.tour.vacationhome.model.HomePageFloorExact
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabs
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.tour.vacationhome.sender.VacationCouponSender
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

// 出境Floor
class VacationOverseasAdapter(val context: Context?, needsBind: Boolean?, private val rootView: View?, private val scrollBounds: Rect?) : AdapterDelegate() {
    private var firstBind = true

    /**
     * Positions of the first tab's destinations already sent as exposure events. The bind-time
     * loop and the scroll listener both check this list and add to it, and no code in this class
     * removes entries, so each position is logged at most once while it stays here.
     */
    val exposedPositions = ArrayList<Int>()

    /**
     * Created once in init and returned by getViewHolder, so the list gets one shared holder for
     * this section.
     */
    private var sectionHolder: SectionViewHolder? = null

    // 出境Floor数据
    var floor: HomePageFloorExact? = null

    private var cacheUtil: CTTourDBCacheUtil? = null

    private var searchView: AdvancedSearchView? = null
    private var inflater: LayoutInflater? = null
    private var couponSender: VacationCouponSender? = null

    init {
        this.needsBind = needsBind
        if (context != null) {
            searchView = AdvancedSearchView(context)
        }
        inflater = LayoutInflater.from(context)
        viewType = VacationHomeViewHolderType.Oversea
        couponSender = VacationCouponSender()
        // Inflates the section layout with no parent. The holder's constructor applies !! to this
        // view, so a null result throws here, during construction.
        sectionHolder = SectionViewHolder(inflater?.inflate(R.layout.vacation_home_oversea_destinations, null, false))
        if (context != null) {
            cacheUtil = CTTourDBCacheUtil.getInstance()
        }
    }

    /**
     * Ignores parent and returns the holder built in init, so the section's views are never
     * recreated per call.
     */
    fun getViewHolder(parent: ViewGroup?): SectionViewHolder? {
        return sectionHolder
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? = getViewHolder(parent)

    override fun getItemViewType(position: Int): Int {
        return VacationHomeViewTypes.OVERSEA
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val vh = (holder as? SectionViewHolder)

        // 数据填充
        if (needsBind == true) {
            // Cleared right away, so the fill below runs only on the first bind that sees needsBind
            // true. Later binds leave the views as they are.
            needsBind = false
            // Every part starts hidden, so each early return below leaves the whole section hidden
            // rather than half filled.
            vh?.headerLayout?.visibility = View.GONE
            vh?.tabsLayout?.visibility = View.GONE
            vh?.destsLayout?.visibility = View.GONE
            vh?.iconView?.visibility = View.GONE
            vh?.destRecycler?.visibility = View.GONE
            vh?.destGrid?.visibility = View.GONE
            vh?.moreLayout?.visibility = View.GONE
            vh?.moreTitle?.visibility = View.GONE
            vh?.arrowView?.visibility = View.GONE
            vh?.backgroundImage?.visibility = View.GONE
            vh?.cityText?.visibility = View.GONE
            var depatTab: HomePageFloorExactTabs? = null
            var moreTab: HomePageFloorExactTabs? = null
            // With no tabs the size is -1, which gives the empty range 0..-2. If two tabs share an
            // id, the later one wins because the loop keeps overwriting.
            val size = floor?.tabs?.size ?: -1
            for (i in 0 .. size - 1) {
                if (FIRST == floor?.tabs?.getOrNull(i)?.tabId) {
                    depatTab = floor?.tabs?.getOrNull(i)
                }

                if (SECOND == floor?.tabs?.getOrNull(i)?.tabId) {
                    moreTab = floor?.tabs?.getOrNull(i)
                }
            }

            // Returns with everything still hidden when there is no holder, no floor, or neither
            // tab id was found.
            if (vh == null || floor == null || (depatTab == null && moreTab == null)) {
                return
            }

            val depatSize = depatTab?.dests?.size ?: 0
            val moreSize = moreTab?.dests?.size ?: 0
            // Example: 4 first-tab and 5 second-tab destinations fall below both limits (5 and 6),
            // so the method stops here.
            if (depatSize < SHOW_DESTINATION_COUNT && moreSize < SHOW_MORE_DESTINATION_COUNT) {
                return
            }

            // Only a second tab with at least six destinations reveals the section. With fewer, a
            // first tab of five or more still leaves everything hidden.
            if (moreSize >= SHOW_MORE_DESTINATION_COUNT) {
                vh.headerLayout?.visibility = View.VISIBLE
                vh.tabsLayout?.visibility = View.VISIBLE
                vh.destsLayout?.visibility = View.VISIBLE
                vh.iconView?.visibility = View.VISIBLE
                vh.destRecycler?.visibility = View.VISIBLE
                vh.destGrid?.visibility = View.VISIBLE
                vh.moreLayout?.visibility = View.VISIBLE
                vh.moreTitle?.visibility = View.VISIBLE
                vh.arrowView?.visibility = View.VISIBLE
                vh.backgroundImage?.visibility = View.VISIBLE
                vh.cityText?.visibility = View.VISIBLE
                vh?.cityText?.text = ("玩转·" + CurrentCityManager.getDepartureCityName())
                // 目的地列表
                val depatFloorLayoutManager = LinearLayoutManager(context)
                depatFloorLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                vh?.destRecycler?.layoutManager = depatFloorLayoutManager
                // With fewer than five first-tab destinations, the scrolling row is hidden and the
                // grid gets wrap-content params with 10dp side margins and a 34dp top margin.
                if (depatSize < SHOW_DESTINATION_COUNT) {
                    vh?.destRecycler?.visibility = View.GONE
                    val depatFloorLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    depatFloorLayoutParams.setMargins(CommonUtil.dp2px(context, 10F),CommonUtil.dp2px(context, 34F),CommonUtil.dp2px(context, 10F),0)
                    vh?.destGrid?.layoutParams = depatFloorLayoutParams
                } else {
                    vh?.destRecycler?.visibility = View.VISIBLE
                    val destinationAdapter = DestinationScrollAdapter(context, depatTab?.dests)
                    vh?.destRecycler?.adapter = destinationAdapter
                }
                // Attached even when the row was hidden above. It reads the horizontal layout
                // manager created above, so it only logs positions in the span visible when the
                // scroll state changes.
                vh?.destRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        var fp = depatFloorLayoutManager.findFirstVisibleItemPosition()
                        val lp = depatFloorLayoutManager.findLastVisibleItemPosition()
                        if (fp >= 0 && lp >= 0 && fp <= lp) {
                            // The do-while compares the old fp with lp before incrementing, so it
                            // visits fp through lp inclusive. For example, visible positions 3..6
                            // log positions 3, 4, 5 and 6 with sortid 4 to 7, skipping any already
                            // in exposedPositions or with no destination.
                            do {
                                if (depatTab?.dests?.getOrNull(fp) != null && !exposedPositions.contains(fp)) {
                                    exposedPositions.add(fp)
                                    val map = HashMap<String, Any?>()
                                    map.put("button", depatTab?.dests?.getOrNull(fp)?.destName)
                                    map.put("sortid", (fp + 1))
                                    map.put("departcityid", CurrentCityManager.getDepartureCityId())
                                    val dataMap = HashMap<String, Any>()
                                    dataMap.put("data", map)
                                    CtripActionLogUtil.logTrace("vac_home_ttd_overseas_icon_expo", dataMap)
                                }
                            } while (fp++ != lp)
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
                // 目的地曝光埋点，每个位置只记录一次
                (0 until (if (depatSize < SHOW_DESTINATION_COUNT) 0 else SHOW_DESTINATION_COUNT)).forEach {
                    // Bind-time exposure covers positions 0 to 4 only when the first tab has at
                    // least five destinations; otherwise the range is empty and nothing is logged
                    // here. sortid is the 1-based position, the same as in the scroll listener.
                    if (depatTab?.dests?.getOrNull(it) != null && !exposedPositions.contains(it)) {
                        exposedPositions.add(it)
                        val map = HashMap<String, Any?>()
                        map.put("button", depatTab?.dests?.getOrNull(it)?.destName)
                        map.put("sortid", (it + 1))
                        map.put("departcityid", CurrentCityManager.getDepartureCityId())
                        val dataMap = HashMap<String, Any>()
                        dataMap.put("data", map)
                        CtripActionLogUtil.logTrace("vac_home_ttd_overseas_icon_expo", dataMap)
                    }
                }

                if (moreSize < SHOW_MORE_DESTINATION_COUNT) {
                    vh?.destGrid?.visibility = View.GONE
                } else {
                    vh?.destGrid?.visibility = View.VISIBLE
                    // The grid lists the second tab's destinations through DestTabAdapter.
                    val destinationTabAdapter = DestTabAdapter(context, moreTab?.dests)
                    vh?.destGrid?.adapter = destinationTabAdapter
                }
                vh?.moreTitle?.text = floor?.moreTitle
                // Tags the more entry, under vacation_home_floor_tag, with a fixed string that
                // ends in the departure city id.
                vh?.moreLayout?.setTag(R.id.vacation_home_floor_tag,"vac-vac_home-ttd-entry-更多玩乐-0-" +  CurrentCityManager.getDepartureCityId())
                vh?.moreLayout?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // floor is read when the entry is tapped, not when it is bound, so the
                        // opened URL follows whatever floor holds at that moment.
                        CtripH5Manager.openUrl(context, floor?.moreUrl, null)
                    }
                })

                var map = HashMap<String, Any>()
                map.put("departcityid", CurrentCityManager.getDepartureCityId())
                val dataMap = HashMap<String, Any>()
                dataMap.put("data", map)
                // One section-level exposure event per fill, carrying only the departure city id.
                CtripActionLogUtil.logTrace("vac_home_ttd_overseas_expo", dataMap)
            }
        }
    }

    /**
     * Looks up each part of the section layout once. The !! on itemView makes construction fail on
     * a null view, while each lookup yields null if its id is missing from the layout.
     */
    inner class SectionViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val destRecycler: SlidingConflictRecyclerView? = itemView?.findViewById(R.id.recycler_des)
        val destGrid: MyGridView? = itemView?.findViewById(R.id.grid_departure_destination)
        val cityText: TextView? = itemView?.findViewById(R.id.tv_title)
        val moreTitle: TextView? = itemView?.findViewById(R.id.tv_more)
        val moreLayout: RelativeLayout? = itemView?.findViewById(R.id.layout_more)
        val headerLayout: RelativeLayout? = itemView?.findViewById(R.id.layout_header)
        val tabsLayout: LinearLayout? = itemView?.findViewById(R.id.layout_tabs)
        val destsLayout: LinearLayout? = itemView?.findViewById(R.id.layout_destinations)
        val iconView: ImageView? = itemView?.findViewById(R.id.background_image)
        val arrowView: ImageView? = itemView?.findViewById(R.id.arrow_right)
        val backgroundImage: ImageView? = itemView?.findViewById(R.id.iv_background)
    }

    companion object {
        /**
         * Tab ids matched against floor.tabs: FIRST selects the destinations for the scrolling
         * row, and SECOND selects those shown in the grid.
         */
        private const val SECOND = "second"
        private const val FIRST = "first"
        // 目的地显示数量
        private const val SHOW_DESTINATION_COUNT = 5

        /**
         * Minimum number of second-tab destinations; below it the section is never shown.
         */
        private const val SHOW_MORE_DESTINATION_COUNT = 6
    }
}
