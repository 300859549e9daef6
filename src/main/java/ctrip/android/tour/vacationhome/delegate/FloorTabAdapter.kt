/*
 * Renders one recommendation section in a RecyclerView list: a title, a "more" link, a horizontal
 * strip of tab buttons and a grid of destinations for the chosen tab. setFloor must run before
 * binding, because bindHolder reads the stored floor, whose tabs setFloor has already filtered and
 * given fresh exposure flags. onBindViewHolder builds the views once per needsBind flag.
 * bindHolder then sets visibility and delegates to buildTabGrids, which inflates the tab views and
 * wires their clicks. A click restyles every tab, centers the clicked one by scrolling the strip
 * and calls loadGrid, which swaps the grid's adapter. loadedTabs is shared across calls and
 * records which tab indexes have already had a grid shown.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.component.MyGridView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.PlayerController
import ctrip.android.tour.vacationhome.adapter.DestinationAdapter
import ctrip.android.tour.vacationhome.component.IHorizontalScrollView
import ctrip.android.tour.vacationhome.model.HomePageFloorExact
import ctrip.android.tour.vacationhome.model.HomePageFloorExactTabs
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * The constructor arguments are copied into fields by the init block at the end of the class, and
 * that block also sets needsBind so the first bind builds the views.
 */
class FloorTabAdapter(context: Context?, holderType: VacationHomeViewHolderType?, visibleRect: Rect?, playerController: PlayerController?, spanCount: Int) : AdapterDelegate() {

    var context: Context? = null
        private set
    private var visibleRect: Rect? = null
    var floor: HomePageFloorExact? = null
        private set
    /**
     * Holds the tab views in the order they were added. The click handler matches a list index to
     * a tab index, so the two line up only while no tab is skipped.
     */
    val tabViews = ArrayList<View>()
    private val gridViews = ArrayList<View>()
    private var callback: PlayerController? = null
    private var inflater: LayoutInflater? = null
    private var categoryTitle: String? = null
    private var hasTabs = false
    /**
     * Indexes of tabs whose destination grid has already been shown; loadGrid passes true to
     * DestinationAdapter only on a tab's first load.
     */
    private var loadedTabs: ArrayList<Int>? = null
    /**
     * One flag per tab, true until that tab's exposure trace has been logged; setFloor rebuilds
     * it.
     */
    private var exposedFlags: ArrayList<Boolean>? = null
    private var selectedTab = 0
    private var selectedView: View? = null
    private var scrollPending = false
    val isScrollPending: Boolean
        get() = scrollPending
    private var itemWidth = 0
    private var lastPosition = -1
    private var spanCount = 6
    private var moreExposed = false

    fun setSelectedTab(tab: Int) {
        selectedTab = tab
    }

    fun setSelectedView(view: View?) {
        selectedView = view
    }

    /**
     * Stores the position it is given in lastPosition and returns the same tab-floor type for
     * every position.
     */
    override fun getItemViewType(viewType: Int): Int {
        this.lastPosition = viewType
        return VacationHomeViewTypes.TYPE_RECOMMEND_TABS
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder? {
        return TabViewHolder(inflater?.inflate(R.layout.ctrip_vacation_home_tabitem_adapter, group, false))
    }

    /**
     * Building happens only while needsBind is true, and clearing it first keeps later rebinds
     * from rebuilding the tabs and logging again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        if (needsBind == true) {
            needsBind = false
            if (holder is TabViewHolder) {
                val width = CommonUtil.getScreenWidth(context)
                // The card width is the screen width minus 50dp, split over three columns; for
                // example, 1080px at density 3 gives (1080 - 150) / 3 = 310px.
                itemWidth = (width - CommonUtil.dp2px(context, 50f)) / 3
                bindHolder(holder)
            }
        }
    }

    private fun bindHolder(holder: TabViewHolder?) {
        holder ?: return
        holder.tabBar?.visibility = View.GONE
        holder.moreLayout?.visibility = View.GONE
        holder.tabGrid?.visibility = View.GONE
        holder.dataGrid?.visibility = View.GONE
        holder.scrollView?.visibility = View.GONE
        holder.divider?.visibility = View.GONE
        // Every part is hidden first, so a floor without a title or without tabs leaves the whole
        // section collapsed.
        if (floor?.categoryTitle == null || floor?.tabs == null || floor!!.tabs!!.size <= 0){
            hasTabs = false
            return
        }

        hasTabs = true
        holder.tabBar?.visibility = View.VISIBLE
        holder.moreLayout?.visibility = View.VISIBLE
        holder.tabGrid?.visibility = View.VISIBLE
        holder.dataGrid?.visibility = View.VISIBLE
        holder.scrollView?.visibility = View.VISIBLE
        holder.divider?.visibility = View.VISIBLE
        try {
            if (floor?.categoryTitle != null) {
                holder.titleText?.visibility = View.VISIBLE
                holder.titleText?.text = floor?.categoryTitle
            } else {
                holder.titleText?.visibility = View.GONE
            }
            if (floor?.tabs != null && floor!!.tabs!!.size > 0) {
                holder.tabBar?.visibility = View.VISIBLE
                hasTabs = true
            } else {
                hasTabs = false
                holder.tabBar?.visibility = View.GONE
            }
            if (floor?.moreTitle != null && floor!!.moreTitle != "") {
                holder.moreText?.text = floor?.moreTitle
                // moreExposed limits the "more" exposure trace to once per adapter instance,
                // however many times the holder is bound.
                if (!moreExposed) {
                    moreExposed = true
                    val map = hashMapOf<String,Any?>()
                    map["departcityid"] = CurrentCityManager.getDepartureCityId()
                    CtripActionLogUtil.logTrace("vac_recommend_more_expo",map)
                }
            }
            if (floor?.moreUrl != null && (floor?.moreUrl != "")) {
                // The tracking tag is written onto the layout on each click, before moreUrl is
                // opened through the H5 manager.
                holder.moreLayout?.setOnClickListener {
                    holder.moreLayout?.setTag(R.dimen.x24, "vac-vac_home-recommend-more-" + CurrentCityManager.getDepartureCityId())
                    CtripH5Manager.openUrl(context, floor?.moreUrl, "")
                }
            }
            // resetScroll puts the selection back on tab 0 before rendering, so the first tab is
            // always the highlighted one after a rebuild.
            resetScroll(holder)
            renderTabs(floor?.tabs, holder)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Keeps only tabs with at least nine destinations, counting null dests as zero; a null input
     * yields an empty list.
     */
    private fun filterTabs(tabs: ArrayList<HomePageFloorExactTabs>?): ArrayList<HomePageFloorExactTabs> {
        val result = ArrayList<HomePageFloorExactTabs>()
        tabs?.forEach {
            if ((it.dests?.size ?: 0) >= 9) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Replaces the passed floor's tabs in place with the filtered list, then gives each remaining
     * tab a true exposure flag.
     */
    fun setFloor(floor: HomePageFloorExact?) {
        floor?.tabs = filterTabs(floor?.tabs)
        this.floor = floor
        categoryTitle = floor?.categoryTitle
        exposedFlags = ArrayList()
        floor?.tabs?.forEach {
            exposedFlags?.add(true)
        }
    }

    private fun resetScroll(holder: TabViewHolder?) {
        holder ?: return
        selectedTab = 0
        holder.scrollView?.scrollTo(0, 0)
    }

    private fun renderTabs(tabs: ArrayList<HomePageFloorExactTabs>?, holder: TabViewHolder?) {
        buildTabGrids(tabs, holder)
    }

    private fun buildTabGrids(tabs: ArrayList<HomePageFloorExactTabs>?, holder: TabViewHolder?) {
        tabs ?: return
        holder ?: return

        // Old tab views and the stored view lists are cleared, so rebuilding does not duplicate
        // tabs.
        holder.tabContainer?.removeAllViews()
        tabViews.clear()
        gridViews.clear()
        holder.scrollView?.flag = true
        // With a single tab, no tab buttons are created; the grid is loaded directly, and its
        // height is left unchanged.
        if (tabs.size == 1) {
            loadGrid(0, holder, tabs)
        } else {
            var count = 0
            for (i in tabs.indices) {
                // At most nine tab buttons are built, and later tabs are passed over.
                if (count >= 9) {
                    continue
                }
                count++
                val view = inflater?.inflate(R.layout.ctrip_vacation_home_tabview_adapter, null, false)
                val text = view?.findViewById<View>(R.id.tv_tabname) as? TextView
                val tabLayout = view?.findViewById<View>(R.id.rl_tabitem) as? RelativeLayout
                val bubbleText = view?.findViewById<View>(R.id.tv_bubble) as? TextView
                bubbleText?.visibility = View.INVISIBLE
                val size = tabs[i].dests?.size ?: -1
                // A tab whose destination list is empty gets no button and is not added to
                // tabViews.
                if (size == 0) {
                    view?.visibility = View.GONE
                } else {
                    text?.text = tabs[i].tabName
                    view?.let {
                        holder.tabContainer?.addView(it)
                        tabViews.add(it)
                    }

                    // Only the tab at selectedTab gets the selected background and white text. The
                    // bubble is shown on any tab that has bubble text.
                    if (i == selectedTab) {
                        selectedView = view
                        text?.setTextColor(Color.parseColor("#FFFFFF"))
                        tabLayout?.setBackgroundResource(R.drawable.ctrip_vacation_home_tabitem_selected)
                        if(!TextUtils.isEmpty(tabs[i].tabBubble)){
                            bubbleText?.text = tabs[i].tabBubble
                            bubbleText?.visibility = View.VISIBLE
                        }
                    } else {
                        tabLayout?.setBackgroundResource(R.drawable.ctrip_vacation_home_tabitem_unselected)
                        text?.setTextColor(Color.parseColor("#222222"))
                        if(!TextUtils.isEmpty(tabs[i].tabBubble)){
                            bubbleText?.text = tabs[i].tabBubble
                            bubbleText?.visibility = View.VISIBLE
                        }
                    }

                    // At most nine destinations, three per row; the grid height follows the extra rows
                    val num = if(tabs[i].dests!!.size > 9) 9 else tabs[i].dests!!.size
                    // line counts the grid rows after the first. For num = 9, line = 3 - 1 = 2,
                    // and the height is itemWidth * 140 / 105 plus 2 * 42dp plus 2 * 11dp; with
                    // itemWidth 310 at density 3 that is 413 + 252 + 66 = 731px. Each tab writes
                    // this height, so the last tab built decides it.
                    var line = (num / 3)
                    if(num == 3 || num == 6 || num == 9){
                        line -= 1
                    }
                    var itemHeight = 0
                    if (line >= 0) {
                        itemHeight = itemWidth * 140/105 + CommonUtil.dp2px(context, (line * 42).toFloat())
                        itemHeight += CommonUtil.dp2px(context, (line * 11).toFloat())
                    }

                    val layoutParams = holder.dataGrid?.layoutParams
                    layoutParams?.height = itemHeight
                    holder.dataGrid?.layoutParams = layoutParams
                    // Tab 0's grid is loaded while the strip is built, matching the selection that
                    // resetScroll just set.
                    if (i == 0) {
                        loadGrid(i, holder, tabs)
                    }
                    // The tracking tag ends with count, the 1-based position of the button in the
                    // strip.
                    view?.setTag(R.dimen.x24, "vac-vac_home-recommend-tab-" +
                        CurrentCityManager.getDepartureCityId() + "-" +
                        tabs[i].tabName +
                        "-"+ count)
                    // The click restyles every tab by list index, with only the clicked one shown
                    // as selected, then records the selection.
                    view?.setOnClickListener {
                        tabViews.forEachIndexed { index, item ->
                            val tvItem = item.findViewById<View>(R.id.tv_tabname) as? TextView
                            val rlItem = item.findViewById<View>(R.id.rl_tabitem) as? RelativeLayout
                            if (index != i) {
                                rlItem?.setBackgroundResource(R.drawable.ctrip_vacation_home_tabitem_unselected)
                                tvItem?.setTextColor(Color.parseColor("#222222"))
                            } else {
                                tvItem?.setTextColor(Color.parseColor("#FFFFFF"))
                                rlItem?.setBackgroundResource(R.drawable.ctrip_vacation_home_tabitem_selected)
                            }
                        }

                        selectedView = view
                        selectedTab = i
                        // left is the scroll X that would center the tab: for a 1080px screen, a
                        // 200px tab at x = 900 gives 900 - 440 = 460; with scrollX at 100 the
                        // strip scrolls by 360.
                        val left = view.x - (CommonUtil.getScreenWidth(context) - view.width).div(2)
                        val scrollX = left - holder.scrollView?.scrollX!!
                        holder.scrollView?.smoothScrollBy(scrollX.toInt(),0)
                        loadGrid(i, holder, tabs)

                    }
                    // getLocalVisibleRect writes into the shared visibleRect. A tab's exposure is
                    // logged only while its flag is true and the view reports as visible, and the
                    // flag is then cleared, so each tab is logged at most once per setFloor.
                    try {
                        if (exposedFlags != null) {
                            val isExposed = exposedFlags?.getOrNull(i) ?: false
                            if (isExposed) {
                                val isVisible = view?.getLocalVisibleRect(visibleRect) ?: false
                                if (isVisible) {
                                    exposedFlags?.set(i,false)
                                    val map = hashMapOf<String, Any?>()
                                    CommonUtil.setBasicStatistics(map)
                                    map["departcityid"] = CurrentCityManager.getDepartureCityId()
                                    map["button"] = tabs.getOrNull(i)?.tabName
                                    map["tab_pos"] = i
                                    CtripActionLogUtil.logTrace("vac_recommend_tab_expo",hashMapOf<String, Any?>().apply { this["data"] = map })
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // When scrolling completes while a scroll is pending, the strip smooth-scrolls to its
            // current X.
            holder.scrollView?.setOnChangeStatelistener(object : IHorizontalScrollView.OnChangeStatelistener{
                override fun onScrollerComplete() {
                    if (isScrollPending) {
                        holder.scrollView?.smoothScrollTo(holder.scrollView?.scrollX!!, 0)
                    }
                }

            })
        }
    }


    /**
     * Shows at most the first nine destinations of tab i, as a subList view of the tab's list. A
     * null tab list or null dests raises a NullPointerException that the catch absorbs, leaving
     * the grid's adapter unchanged.
     */
    private fun loadGrid(i: Int, holder: TabViewHolder?, tabs: ArrayList<HomePageFloorExactTabs>?) {
        try {
            val destsData = if ((tabs?.get(i)?.dests?.size ?: throw NullPointerException()) > 9) tabs!![i].dests?.subList(0, 9) else tabs!![i].dests?.subList(0, tabs[i].dests!!.size)
            val tabName = tabs[i].tabName
            val proTag = tabs[i].tabBubble
            // DestinationAdapter gets false when this tab index is already in loadedTabs and true
            // on its first load, and the index is then recorded.
            if (loadedTabs?.contains(i) == true) {
                holder?.dataGrid?.adapter = DestinationAdapter(context, destsData, tabName, proTag, false, visibleRect)
            } else {
                holder?.dataGrid?.adapter = DestinationAdapter(context, destsData, tabName, proTag, true, visibleRect)
            }
            if (loadedTabs?.contains(i) == false) {
                loadedTabs?.add(i)
            }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * Finds each child view by id; a view that is missing or has a different type leaves its field
     * null. The holder needs a non-null item view.
     */
    inner class TabViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val tabGrid: MyGridView? = null
        val tabContainer = view?.findViewById<View>(R.id.ll_tabs_container) as? LinearLayout
        val scrollView = view?.findViewById<View>(R.id.hsl_tabs) as? IHorizontalScrollView
        val titleText = view?.findViewById<View>(R.id.tv_category_name) as? TextView
        val moreLayout = view?.findViewById<View>(R.id.ll_more) as? LinearLayout
        val tabBar = view?.findViewById<View>(R.id.ll_category_tab) as? LinearLayout
        val moreText = view?.findViewById<View>(R.id.tv_more_name) as? TextView
        val divider = view?.findViewById<View>(R.id.view_divider)
        val dataGrid = view?.findViewById<View>(R.id.gv_destgrid) as? GridView
    }

    /**
     * floor is still null when this block runs, so exposedFlags stays empty until setFloor fills
     * it.
     */
    init {
        this.context = context
        this.visibleRect = visibleRect
        this.callback = playerController
        this.spanCount = spanCount
        inflater = LayoutInflater.from(context)
        this.viewType = holderType
        loadedTabs = ArrayList()
        exposedFlags = ArrayList()
        floor?.tabs?.forEach {
            exposedFlags?.add(true)
        }
        needsBind = true
    }
}
