/*
 * Renders a recommendation floor: a category title, an optional "more" link, a horizontally
 * scrolling strip of tabs and a destination grid for the selected tab. Data comes in through
 * setFloorInfo, which keeps only tabs with at least nine destinations and re-arms per-tab exposure
 * logging. Binding runs only while needsBind is true and clears it, so one bind lays everything
 * out: bindFloor shows or hides the sections, resetScroll selects tab 0, and buildTabs inflates
 * the tab views and fills the grid for tab 0. Later tab clicks restyle the tabs, centre the
 * clicked one and swap the grid adapter through setupGridAdapter.
 */
package ctrip.android.tour.vacationhome.delegate

import ctrip.android.tour.R
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.business.component.MyGridView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.PlayerController
import ctrip.android.tour.vacationhome.adapter.RecommendDestAdapter
import ctrip.android.tour.vacationhome.component.IHorizontalScrollView
import ctrip.android.tour.vacationhome.model.HomePageFloorExact
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabs
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabsDests
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil
import java.util.HashMap

/**
 * Adapter delegate for the recommendation floor; it holds the floor data, the tab views and the
 * logging state across binds.
 */
class RecommendFloorAdapter(context: Context?,viewHolderType: VacationHomeViewHolderType?,visibleRect: Rect?,callback: PlayerController?,columnCount: Int) : AdapterDelegate() {
    /**
     * Serves as both the minimum destination count a tab needs to survive filterTabs and the
     * maximum number of destinations shown in the grid.
     */
    private val ITEM_COUNT = 9
    private var floorInfo: HomePageFloorExact? = null
    /**
     * Makes the "more" exposure trace fire at most once per adapter instance; setFloorInfo does
     * not reset it.
     */
    private var moreExposed = false
    private var hasTabs = false
    private var categoryTitle: String? = null
    /**
     * Index into the filtered tab list; resetScroll sets it back to 0 on every bind, and tab
     * clicks update it.
     */
    private var selectedTab = 0
    private var selectedView: View? = null
    /**
     * Read through isAutoScroll by the scroll-complete listener, which re-snaps the strip only
     * while this is true.
     */
    private var autoScroll = false
    /**
     * Computed on bind as one third of (screen width minus 48dp); it is the height of the first
     * grid row.
     */
    private var tabWidth = 0
    private var lastPosition = -1
    private var columnCount = 6
    /**
     * Visible tab views in build order; click listeners walk this list to restyle every tab.
     */
    private val tabViews: ArrayList<View> = ArrayList<View>()
    private val gridViews: ArrayList<View> = ArrayList<View>()
    private var context: Context? = null
    private var visibleRect: Rect? = null
    private var callback: PlayerController? = null
    private var inflater: LayoutInflater? = null
    /**
     * Tab indexes whose grid has already been built once; decides the last flag passed to
     * RecommendDestAdapter.
     */
    private var loadedPositions: ArrayList<Int>? = null
    /**
     * One entry per kept tab; true means that tab's exposure trace has not been logged yet.
     */
    private var exposedFlags: ArrayList<Boolean>? = null

    /**
     * Copies the constructor arguments into fields and sets needsBind so that the first
     * onBindViewHolder builds the floor.
     */
    init {
        lastPosition = -1
        this.context = context
        this.columnCount = columnCount
        this.visibleRect = visibleRect
        this.callback = callback
        inflater = LayoutInflater.from(context)
        this.viewType = viewHolderType
        loadedPositions = ArrayList()
        exposedFlags = ArrayList()
        if (floorInfo?.tabs != null) {
            for (i in floorInfo?.tabs!!.indices) {
                exposedFlags?.add(true)
            }
        }
        needsBind = true
    }

    fun setSelectedTab(position: Int) {
        selectedTab = position
    }

    fun getTabViews(): ArrayList<View> {
        return tabViews
    }

    fun setSelectedView(view: View?) {
        selectedView = view
    }

    val isAutoScroll: Boolean
        get() = autoScroll

    fun getContext(): Context? {
        return context
    }

    fun getFloorInfo(): HomePageFloorExact? {
        return floorInfo
    }

    /**
     * Replaces the tabs list on the passed object itself, so callers see the filtered list
     * afterwards. For example, tabs with 12, 5 and 9 destinations keep only the first and third.
     * Exposure flags are rebuilt with one true per kept tab, so every tab can log exposure again
     * for new data.
     */
    fun setFloorInfo(floorInfo: HomePageFloorExact?) {
        if (floorInfo != null) {
            floorInfo.tabs = filterTabs(floorInfo.tabs)
        }
        this.floorInfo = floorInfo
        categoryTitle = floorInfo?.categoryTitle
        exposedFlags = ArrayList()
        if (floorInfo?.tabs != null && floorInfo != null) {
            for (i in floorInfo.tabs!!.indices) {
                exposedFlags?.add(true)
            }
        }
    }


    /**
     * Stores the requested position in lastPosition; the view type does not depend on it.
     */
    override fun getItemViewType(position: Int): Int {
        lastPosition = position
        return VacationHomeViewTypes.RECOMMEND_FLOOR
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        val view: View? = inflater?.inflate(R.layout.vacation_recommend_floor, parent, false)
        return RecommendViewHolder(view)
    }

    /**
     * Width example: a 1080px screen at density 3 gives 48dp = 144px and tabWidth = (1080 - 144) /
     * 3 = 312px. Holders of another type are skipped, and needsBind is still cleared for them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        if (needsBind == true) {
            needsBind = false
            val width = CommonUtil.getScreenWidth(context)
            val padding = CommonUtil.dp2px(context, 48.0f)
            tabWidth = (width - padding) / 3
            if (holder is RecommendViewHolder) {
                bindFloor(holder)
            }
        }
    }

    /**
     * Hides every section first and shows them only when the floor has a category title and at
     * least one tab, so empty or incomplete data leaves the floor blank.
     */
    private fun bindFloor(holder: RecommendViewHolder?) {
        if (holder != null) {
            holder.getTabBar()?.visibility = View.GONE
            holder.getMoreLayout()?.visibility = View.GONE
            holder.getMyGrid()?.visibility = View.GONE
            holder.getGridView()?.visibility = View.GONE
            holder.getScrollView()?.visibility = View.GONE
            holder.getDivider()?.visibility = View.GONE
            if (floorInfo?.categoryTitle == null || floorInfo?.tabs == null || floorInfo?.tabs?.size!! <= 0) {
                hasTabs = false
            } else {
                hasTabs = true
                holder.getTabBar()?.visibility = View.VISIBLE
                holder.getMoreLayout()?.visibility = View.VISIBLE
                holder.getMyGrid()?.visibility = View.VISIBLE
                holder.getGridView()?.visibility = View.VISIBLE
                holder.getScrollView()?.visibility = View.VISIBLE
                holder.getDivider()?.visibility = View.VISIBLE
                try {
                    if (floorInfo?.categoryTitle != null) {
                        holder.getTitleText()?.visibility = View.VISIBLE
                        holder.getTitleText()?.text = floorInfo?.categoryTitle
                    } else {
                        holder.getTitleText()?.visibility = View.GONE
                    }
                    if (floorInfo?.tabs != null && (floorInfo?.tabs?.size ?: 0) > 0) {
                        holder.getTabBar()?.visibility = View.VISIBLE
                        hasTabs = true
                    } else {
                        hasTabs = false
                        holder.getTabBar()?.visibility = View.GONE
                    }
                    // A blank "more" title leaves the text unchanged. The exposure trace here
                    // sends departcityid directly, not wrapped under "data" as the tab trace is.
                    if (floorInfo?.moreTitle != null && floorInfo?.moreTitle != "") {
                        val moreBtnName = floorInfo?.moreTitle
                        holder.getMoreText()?.text = moreBtnName
                        if (!moreExposed) {
                            moreExposed = true
                            val map: MutableMap<String?, Any?> = HashMap<String?, Any?>()
                            map["departcityid"] = CurrentCityManager.getDepartureCityId()
                            CtripActionLogUtil.logTrace("vac_recommend_more_expo", map)
                        }
                    }
                    // The click handler reads the floor through getFloorInfo when clicked, so it
                    // opens the moreUrl of whatever data is current at that moment.
                    if (floorInfo?.moreUrl != null && floorInfo?.moreUrl != "") {
                        holder.getMoreLayout()?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                holder.getMoreLayout()?.setTag(R.id.key_ubt_on_click, "vac-vac_home-recommend-more-" + CurrentCityManager.getDepartureCityId())
                                CtripH5Manager.openUrl(getContext(), getFloorInfo()?.moreUrl, "")
                            }
                        })
                    }
                    // Must run before renderTabs. It sets selectedTab to 0, so the tab styled as
                    // selected matches the grid that buildTabs fills for index 0.
                    resetScroll(holder)
                    renderTabs(floorInfo?.tabs, holder)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Always returns a new list, never null. Tabs with null destinations or fewer than ITEM_COUNT
     * destinations are dropped, and a null input yields an empty list.
     */
    private fun filterTabs(tabs: ArrayList<HomePageFloorExactTabs>?): ArrayList<HomePageFloorExactTabs>? {
        val filteredTabs = ArrayList<HomePageFloorExactTabs>()
        if (tabs != null) {
            for (tab in tabs) {
                if (tab.dests != null && tab.dests!!.size >= ITEM_COUNT) {
                    filteredTabs.add(tab)
                }
            }
        }
        return filteredTabs
    }

    private fun resetScroll(holder: RecommendViewHolder?) {
        if (holder != null) {
            selectedTab = 0
            holder.getScrollView()?.scrollTo(0, 0)
        }
    }

    private fun renderTabs(tabs: ArrayList<HomePageFloorExactTabs>?, holder: RecommendViewHolder?) {
        buildTabs(tabs, holder)
    }

    /**
     * Rebuilds the tab strip from scratch on every call: the container and both view lists are
     * cleared, then one tab view is inflated per tab.
     */
    private fun buildTabs(tabs: ArrayList<HomePageFloorExactTabs>?, holder: RecommendViewHolder?) {
        if (tabs != null && holder != null) {
            holder.getTabsContainer()?.removeAllViews()
            tabViews.clear()
            gridViews.clear()
            holder.getScrollView()?.flag = true
            var tabCount = 0
            for (index in tabs.indices) {
                // Counts every tab the loop visits, hidden ones included, and gives the 1-based
                // number used in the click tag below.
                tabCount++
                val tab: View? = inflater?.inflate(R.layout.vacation_recommend_tab, null, false)
                val tabText = tab?.findViewById<TextView>(R.id.tab_text)
                val tabLayout = tab?.findViewById<RelativeLayout>(R.id.tab_layout)
                val tab_hot = tab?.findViewById<View>(R.id.tab_hot_img)
                tab_hot?.visibility = View.GONE
                if (tabs[index].dests != null && tabs[index].dests!!.size == 0) {
                    tab?.visibility = View.GONE
                } else {
                    tabText?.text = tabs[index].tabName.toString() + ""
                    if (tab != null) {
                        holder.getTabsContainer()?.addView(tab)
                        tabViews.add(tab)
                    }
                    if (index == selectedTab) {
                        selectedView = tab
                        tabText?.setTextColor(Color.parseColor("#FFFFFF"))
                        tabLayout?.setBackgroundResource(R.drawable.background_tab_selected)
                        // The hot badge follows isHot alone, whether or not the tab is selected;
                        // clicks do not change it.
                        if (tabs[index].isHot!! && tab_hot != null) {
                            tab_hot.visibility = View.VISIBLE
                        }
                    } else {
                        tabLayout?.setBackgroundResource(R.drawable.background_tab_unselected)
                        tabText?.setTextColor(Color.parseColor("#222222"))
                        if (tabs[index].isHot!! && tab_hot != null) {
                            tab_hot.visibility = View.VISIBLE
                        }
                    }
                    // Kept tabs have at least nine destinations and are clamped to nine, so rows
                    // is 9 / 3 - 1 = 2 and gridHeight = tabWidth + 116dp + 4dp. With tabWidth
                    // 312px at density 3, that is 312 + 348 + 12 = 672px. A size of 4 would give
                    // one row: tabWidth + 58dp + 2dp.
                    var dests_size = tabs[index].dests!!.size
                    if (dests_size > ITEM_COUNT) {
                        dests_size = ITEM_COUNT
                    }
                    // the first row is as high as a tab is wide, every further row adds 58dp plus 2dp spacing
                    var rows = dests_size / 3
                    if (dests_size == 3 || dests_size == 6 || dests_size == 9) {
                        rows--
                    }
                    var gridHeight = 0
                    if (rows >= 0) {
                        gridHeight = tabWidth + CommonUtil.dp2px(context, 58f * rows.toFloat()) + CommonUtil.dp2px(context, 2f * rows.toFloat())
                    }
                    // This runs for every visible tab, so the last tab's height is the one that
                    // stays on the grid.
                    val layoutParams: ViewGroup.LayoutParams? = holder.getGridView()?.layoutParams
                    if (layoutParams != null) {
                        layoutParams.height = gridHeight
                    }
                    holder.getGridView()?.setLayoutParams(layoutParams)
                    // Only tab 0's grid is filled while building; other tabs get theirs when
                    // clicked.
                    if (index == 0) {
                        setupGridAdapter(index, holder, tabs)
                    }
                    tab?.setTag(R.id.key_ubt_on_click, "vac-vac_home-recommend-tab-" + CurrentCityManager.getDepartureCityId() + "-" + tabs[index].tabName + "-" + tabCount)
                    val pos = index
                    if (tab != null) {
                        tab.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                for (i in getTabViews().indices) {
                                    val itemText = getTabViews().getOrNull(i)?.findViewById<TextView>(R.id.tab_text)
                                    val itemLayout = getTabViews().getOrNull(i)?.findViewById<RelativeLayout>(R.id.tab_layout)
                                    if (i != pos) {
                                        itemLayout?.setBackgroundResource(R.drawable.background_tab_unselected)
                                        itemText?.setTextColor(Color.parseColor("#222222"))
                                    } else {
                                        itemText?.setTextColor(Color.parseColor("#FFFFFF"))
                                        itemLayout?.setBackgroundResource(R.drawable.background_tab_selected)
                                    }
                                }
                                setSelectedView(tab)
                                setSelectedTab(pos)
                                // Horizontal offset that would bring the tab's centre to the
                                // screen's centre, taking the current scroll into account.
                                // Example: tab.x 700, screen 1080, tab width 312, scrollX 100
                                // gives 700 - 384 - 100 = 216px to the right.
                                val scrollToX = tab.x - (CommonUtil.getScreenWidth(getContext()) - tab.width) / 2 - holder.getScrollView()?.scrollX!!
                                holder.getScrollView()?.smoothScrollBy(scrollToX.toInt(), 0)
                                setupGridAdapter(pos, holder, tabs)
                            }
                        })
                    }
                    // A tab logs exposure only while its flag is true and getLocalVisibleRect,
                    // which writes into visibleRect, reports part of it visible. The flag is then
                    // cleared until the next setFloorInfo. The payload holds the basic statistics,
                    // city, tab name and 0-based index, all nested under "data".
                    try {
                        if (exposedFlags != null) {
                            val exposedFlag = exposedFlags?.getOrNull(index) ?: false
                            if (exposedFlag) {
                                val isVisible = tab?.getLocalVisibleRect(visibleRect) ?: false
                                if (isVisible) {
                                    exposedFlags?.set(index, false)
                                    val map: MutableMap<String, Any?> = HashMap<String, Any?>()
                                    CommonUtil.setBasicStatistics(map)
                                    map["departcityid"] = CurrentCityManager.getDepartureCityId()
                                    map["button"] = tabs.getOrNull(index)?.tabName
                                    map["tab_pos"] = index
                                    val eventMap: MutableMap<String?, Any?> = HashMap<String?, Any?>()
                                    eventMap["data"] = map
                                    CtripActionLogUtil.logTrace("vac_recommend_tab_expo", eventMap)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // When a scroll finishes and auto-scroll is on, the strip is smooth-scrolled to its
            // current x offset.
            holder.getScrollView()?.setOnChangeStatelistener(object : IHorizontalScrollView.OnChangeStatelistener {
                override fun onScrollerComplete() {
                    if (isAutoScroll) {
                        if (holder.getScrollView() != null) {
                            holder.getScrollView()?.smoothScrollTo(holder.getScrollView()?.scrollX!!, 0)
                        }
                    }
                }
            })
        }
    }

    /**
     * Shows up to ITEM_COUNT destinations of one tab. The subList view is copied by toMutableList
     * before it reaches the adapter. The last adapter argument is true the first time an index is
     * shown and false after that. loadedPositions is never cleared, so it also stays false after
     * setFloorInfo.
     */
    private fun setupGridAdapter(index: Int, holder: RecommendViewHolder?, tabs: ArrayList<HomePageFloorExactTabs>?) {
        try {
            val dests = tabs!![index].dests
            var shownDests: List<HomePageFloorExactTabsDests>? = null
            if (dests!!.size > ITEM_COUNT) {
                shownDests = dests.subList(0, ITEM_COUNT)
            } else {
                shownDests = dests.subList(0, dests.size)
            }
            if (loadedPositions != null && loadedPositions!!.contains(index)) {
                holder?.getGridView()?.setAdapter(RecommendDestAdapter(context, shownDests.toMutableList(), false))
            } else {
                holder?.getGridView()?.setAdapter(RecommendDestAdapter(context, shownDests.toMutableList(), true))
            }
            if (loadedPositions != null && !loadedPositions!!.contains(index)) {
                loadedPositions!!.add(index)
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Looks up its child views once, at construction. A null itemView fails at the !! before any
     * lookup.
     */
    inner class RecommendViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        private var titleText: TextView?
        private var tabBar: LinearLayout?
        private var tabsContainer: LinearLayout?
        private var moreLayout: LinearLayout?
        private var moreText: TextView?
        private var scrollView: IHorizontalScrollView?
        private var gridView: GridView?
        private var myGrid: MyGridView? = null
        private var divider: View?

        init {
            tabsContainer = itemView?.findViewById<LinearLayout>(R.id.tabs_container)
            scrollView = itemView?.findViewById<IHorizontalScrollView>(R.id.scrollView)
            titleText = itemView?.findViewById<TextView>(R.id.category_title)
            moreLayout = itemView?.findViewById<LinearLayout>(R.id.more_button)
            tabBar = itemView?.findViewById<LinearLayout>(R.id.category_tab)
            moreText = itemView?.findViewById<TextView>(R.id.more_text)
            divider = itemView?.findViewById<View>(R.id.category_black_line)
            gridView = itemView?.findViewById<GridView>(R.id.recommend_grid_view)
        }

        fun getScrollView(): IHorizontalScrollView? {
            return scrollView
        }

        fun getMyGrid(): MyGridView? {
            return myGrid
        }

        fun getTabBar(): LinearLayout? {
            return tabBar
        }

        fun getTabsContainer(): LinearLayout? {
            return tabsContainer
        }

        fun getTitleText(): TextView? {
            return titleText
        }

        fun getMoreLayout(): LinearLayout? {
            return moreLayout
        }

        fun getMoreText(): TextView? {
            return moreText
        }

        fun getDivider(): View? {
            return divider
        }

        fun getGridView(): GridView? {
            return gridView
        }
    }
}
