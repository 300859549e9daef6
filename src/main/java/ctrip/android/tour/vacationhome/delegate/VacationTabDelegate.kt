/*
 * Builds two copies of one horizontal tab strip and keeps their selection and scroll positions in
 * step: one copy sits in a RecyclerView row (the holder's scroll view), the other in a sticky bar
 * found in rootView. onBindViewHolder rebuilds both strips from tabList only while pendingBind is
 * set. buildSusTabs fills the sticky strip and susListViews, and buildTabs fills the row strip and
 * listViews. A click in either strip restyles both strips, scrolls both by the same offset, and
 * reports the tab to tabListener and the fragment. showStickyBar and hideStickyBar toggle the
 * sticky bar and record which way it last changed, and that record decides which strip's
 * scroll-complete callback pulls the other into line.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.cttourShowBoldStyle
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.vacationhome.component.IHorizontalScrollView
import ctrip.android.tour.vacationhome.model.PageTabInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.ui.VacationHomeFragmentV3
import java.util.ArrayList

class VacationTabDelegate(context: Context?, needsBind: Boolean?, private var rootView: View?) : AdapterDelegate() {
    private var context: Context? = null
    private var inflater: LayoutInflater? = null
    private var stickyLayout: LinearLayout? = null
    private var tabLayout: LinearLayout? = null
    /**
     * Position in tabList that the builders style as selected and report to the listener;
     * resetScroll puts it back to 0 before every rebuild.
     */
    private var selectedIndex: Int = 0
    private var tabScrollView: IHorizontalScrollView? = null
    /**
     * Set only by showStickyBar and hideStickyBar, always in the opposite state to shownByScroll;
     * both start false, so neither scroll-sync callback acts until the sticky bar has changed
     * visibility once.
     */
    private var hiddenByScroll = false//是否被滚动条滚动的Y轴距离隐藏
    private var shownByScroll = false//是否被滚动条滚动的Y轴距离显示
    /**
     * True only after a bind with a non-empty tabList. While it is false, showStickyBar and
     * hideStickyBar do nothing except keep the sticky bar invisible.
     */
    private var hasTabs = false
    private var tabList: ArrayList<PageTabInfo>? = null
    private var fragment: VacationHomeFragmentV3? = null
    private var selectedView: View? = null
    private var tabListener: VacationHomeFragmentV3.StringCallback? = null
    /**
     * Gates onBindViewHolder. Set by init, onCreateViewHolder and setPendingBind, and cleared by
     * the first bind that sees it, so repeated binds of the same row do not rebuild the tabs.
     */
    private var pendingBind = false
    /**
     * Set by resetScroll and consumed by the next showStickyBar, which then scrolls the sticky
     * strip back to its start.
     */
    private var needsScrollReset = false
    private var listViews = ArrayList<View>()//滚动部分的TAB
    private var reserveViews = ArrayList<View>()
    private var susListViews = ArrayList<View>()//置顶部分的TAB
    private var reserveSusViews = ArrayList<View>()
    private var defaultVisibility = 8

    companion object {
        /**
         * Every tab in both strips is the screen width divided by this value, truncated to an
         * integer; on a 1080-pixel screen that is 1080 / 4.9 ≈ 220.4, so each tab is 220 wide.
         */
        private var SCALE_WIDTH = 4.9f

        /**
         * Unselected titles use the lighter grey and the selected title the darker one, as applied
         * by setTabSelected.
         */
        private val TITLE_TEXT_DISTANATION_COLOR = Color.parseColor("#666666")
        private val TITLE_TEXT_DISTANATION_COLOR_SELECT = Color.parseColor("#222222")
    }

    init {
        this@VacationTabDelegate.context = context
        this@VacationTabDelegate.needsBind = needsBind
        // Starts true so that the first bind builds the tabs.
        this@VacationTabDelegate.pendingBind = true
        this@VacationTabDelegate.rootView = rootView
        inflater = LayoutInflater.from(context)
        // A view missing from rootView, or of another type, leaves its field null, and every later
        // call on that field is then skipped through the safe calls.
        stickyLayout = rootView?.findViewById<View>(R.id.sticky_layout) as? LinearLayout
        tabLayout = rootView?.findViewById<View>(R.id.sticky_list) as? LinearLayout
        tabScrollView = rootView?.findViewById<View>(R.id.scroll_list) as? IHorizontalScrollView
        viewType = VacationHomeViewHolderType.FLOW_TYPE_SELECT_BAR
    }

    fun getContext(): Context? {
        return context
    }

    fun getListViews(): ArrayList<View> {
        return listViews
    }

    fun getSusListViews(): ArrayList<View> {
        return susListViews
    }

    fun getTabScrollView(): IHorizontalScrollView? {
        return tabScrollView
    }

    fun setSelectedIndex(index: Int) {
        this@VacationTabDelegate.selectedIndex = index
    }

    fun isHiddenByScroll(): Boolean {
        return hiddenByScroll
    }

    fun isShownByScroll(): Boolean {
        return shownByScroll
    }

    fun setTabList(list: ArrayList<PageTabInfo>?) {
        tabList = list
    }

    fun getTabList(): ArrayList<PageTabInfo>? {
        return tabList
    }

    fun setFragment(fragment: VacationHomeFragmentV3?) {
        this@VacationTabDelegate.fragment = fragment
    }

    fun setSelectedView(selectView: View?) {
        selectedView = selectView
    }

    fun setTabListener(listener: VacationHomeFragmentV3.StringCallback?) {
        tabListener = listener
    }

    fun getTabListener(): VacationHomeFragmentV3.StringCallback? {
        return tabListener
    }

    fun setPendingBind(pendingBind: Boolean) {
        this.pendingBind = pendingBind
    }

    /**
     * The same value is returned for every position.
     */
    override fun getItemViewType(position: Int): Int {
        return 1040
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        // A freshly inflated row has no tabs, so its first bind must build them even when tabList
        // has not changed.
        pendingBind = true
        return TabViewHolder(inflater?.inflate(R.layout.vacation_flow_type_select_bar, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val tabHolder = holder as? TabViewHolder
        // The flag is cleared before the branches run, so exactly one rebuild happens per set,
        // even when the holder is not a TabViewHolder.
        if (pendingBind) {
            pendingBind = false
            if (tabHolder == null) {
                hasTabs = false
            } else if (tabList == null || tabList!!.size == 0) {
                hasTabs = false
                tabHolder.getListLayout()?.visibility = View.GONE
                // INVISIBLE rather than GONE, because showStickyBar only reveals a bar that is
                // INVISIBLE; a later bind with tabs can therefore still show it.
                stickyLayout?.visibility = View.INVISIBLE
            } else {
                hasTabs = true
                tabHolder.getListLayout()?.visibility = View.VISIBLE
                // The reset runs before the views are built, so the first tab is the one styled
                // and reported as selected.
                resetScroll(tabHolder)
                bindTabViews(tabList, tabHolder)//完成置顶部分与滚动部分TAB的绘制
            }
        }
    }

    private fun resetScroll(holder: TabViewHolder?) {
        if (holder == null) {
            return
        }
        selectedIndex = 0
        // The row strip jumps to the start here. The sticky strip waits for showStickyBar, which
        // reads this flag.
        needsScrollReset = true
        holder.getScrollView()?.scrollTo(0, 0)
    }

    //完成置顶部分与滚动部分TAB的绘制
    private fun bindTabViews(tabList: ArrayList<PageTabInfo>?, holder: TabViewHolder?) {
        // buildSusTabs runs first, yet its click handlers index listViews, which buildTabs fills.
        // Both must run and produce one view per tab, or a click throws on the index lookup.
        buildSusTabs(tabList, holder)
        buildTabs(tabList, holder)
    }

    //完成置顶部分的TAB绘制
    private fun buildSusTabs(tabList: ArrayList<PageTabInfo>?, holder: TabViewHolder?) {
        if (tabList == null || holder == null) return
        val itemWidth: Float = CommonUtil.getScreenWidth(context) / SCALE_WIDTH
        // Old views are dropped from both the layout and susListViews so that a rebuild never
        // leaves stale tabs or duplicate tabs behind.
        tabLayout?.removeAllViews()
        susListViews.clear()
        tabScrollView?.flag = true
        for (i in tabList.indices) {
            var item = inflater?.inflate(R.layout.vacation_select_bar_item, tabLayout as ViewGroup?, false)
            item?.layoutParams?.width = itemWidth.toInt()
            var tabName: TextView? = null
            var tabBubble: TextView? = null
            var tabIcon: ImageView? = null
            var tabBubbleFrame: FrameLayout? = null
            tabName = item?.findViewById<View>(R.id.vacation_tab_name) as? TextView
            tabBubble = item?.findViewById<View>(R.id.tab_item_bubble_tv) as? TextView
            tabIcon = item?.findViewById<View>(R.id.vacation_tab_icon) as? ImageView
            tabBubbleFrame = item?.findViewById<View>(R.id.tab_item_bubble_fl) as? FrameLayout
            if (!TextUtils.isEmpty(tabList[i].pageTabBubble)) {
                tabBubble?.visibility = View.VISIBLE
                var pageTabBubble = tabList[i].pageTabBubble
                // A bubble longer than four characters is cut to its first four; "ABCDEF" shows as
                // "ABCD". An empty or null bubble hides the view and clears its text.
                if ((tabList[i].pageTabBubble?.length ?: 0) > 4) {
                    pageTabBubble = tabList[i].pageTabBubble!!.substring(0, 4)
                }
                tabBubble?.text = pageTabBubble
            } else {
                tabBubble?.visibility = View.GONE
                tabBubble?.text = ""
            }
            tabIcon?.isClickable = false
            CTTourImageLoader.setScaleType(tabIcon, ImageView.ScaleType.FIT_XY)
            if (!TextUtils.isEmpty(tabList[i].pageTabIconUrl)) {
                CTTourImageLoader.displayImage(tabList[i].pageTabIconUrl, tabIcon, CTTourImageLoader.commonImageOptions)
            } else {
                CTTourImageLoader.displayImage("", tabIcon, CTTourImageLoader.commonImageOptions)
            }
            tabName?.text = tabList[i].pageTabName
            if (item != null) {
                tabLayout?.addView(item)
                susListViews.add(item)
            }
            // The selected tab is reported to the listener while building as well as on click, so
            // the listener learns the initial selection without any tap.
            if (i == selectedIndex) {
                if (getTabListener() != null) {
                    // A tab with a null pageTabName is not passed to the listener.
                    tabList[i].pageTabName?.let { getTabListener()!!.onResult(it) }
                }
                selectedView = item
                setTabSelected(tabName, true)
            } else {
                setTabSelected(tabName, false)
            }
            // Copies i into a value that each click listener captures, because the listener's own
            // loop reuses the name i for its loop counter.
            val index = i
            item?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Deselects every other sticky tab. The clicked tab is styled after scrolling,
                    // through the tabName captured for this item.
                    for (i in 0 until susListViews.size) {
                        if (i != index) {
                            var tabView = susListViews.getOrNull(i)
                            var itemTitle = tabView?.findViewById<View>(R.id.vacation_tab_name) as? TextView
                            setTabSelected(itemTitle, false)
                        }
                    }
                    if (getTabListener() != null) {
                        tabList[index].pageTabName?.let { getTabListener()!!.onResult(it) }
                    }
                    setSelectedView(item)
                    setSelectedIndex(index)
                    // toX is the scroll position that centres the item on screen. With a 1080
                    // screen, a 220 item and item.x 660: 660 − (1080 − 220) / 2 = 230. With
                    // scrollX at 80, the offset is 150.
                    val toX: Float = item!!.x - (CommonUtil.getScreenWidth(getContext()) - item!!.width) / 2
                    val offsetX = toX - getTabScrollView()!!.scrollX
                    //被点击置底的选项卡到了中央，让滚动栏目实现同样的事件
                    getTabScrollView()?.smoothScrollBy(offsetX.toInt(), 0)
                    setTabSelected(tabName, true)
                    //完成滚动条目置底的选项卡选中
                    var itemView = getListViews()[index]
                    var alphaItem: TextView? = itemView.findViewById<View>(R.id.vacation_tab_name) as? TextView
                    for (i in 0 until getListViews().size) {
                        if (i != index) {
                            var tabView = getListViews().getOrNull(i)
                            var itemTitle = tabView?.findViewById<View>(R.id.vacation_tab_name) as? TextView
                            setTabSelected(itemTitle, false)
                        }
                    }
                    setSelectedIndex(index)
                    holder.getScrollView()?.smoothScrollBy(offsetX.toInt(), 0)
                    setTabSelected(alphaItem, true)
                    // top is true here because the click came from the sticky strip; buildTabs
                    // passes false.
                    notifyTabSelected(true, tabList[index].pageTabId, tabList[index].pageTabName)
                }
            })
        }
        // When the sticky strip finishes scrolling while the bar was last shown, the row strip is
        // moved to the sticky strip's scrollX.
        tabScrollView?.setOnChangeStatelistener(object : IHorizontalScrollView.OnChangeStatelistener {
            override fun onScrollerComplete() {
                if (isShownByScroll() == true) {//显示时同步滚动位置
                    val view = holder.getScrollView()
                    if (view != null) {
                        view.smoothScrollTo(getTabScrollView()?.scrollX!!, 0)
                    }
                }
            }
        })
    }

    /**
     *
     * @param top 是否上置栏按钮事件触发的点击
     * @param module_id tab的page_tab_id
     * @param type tab的page_tab_name
     */
    private fun notifyTabSelected(top: Boolean, module_id: String?, type: String?) {
        // Nothing reaches the fragment when the tab's id or name is null.
        if (type == null || module_id == null) {
            return
        }
        fragment?.refreshSelectData(top, module_id, type)
    }

    //完成滚动条目TAB的绘制
    private fun buildTabs(tabList: ArrayList<PageTabInfo>?, holder: TabViewHolder?) {
        if (tabList == null || holder == null) return
        // The row strip is cleared the same way as the sticky strip, so listViews always holds
        // exactly the views now in the layout.
        holder.getSusLayout()?.removeAllViews()
        listViews.clear()
        val itemWidth: Float = CommonUtil.getScreenWidth(context) / SCALE_WIDTH
        holder.getScrollView()?.flag = true
        for (i in tabList.indices) {
            //滚动部分的TAB
            var item = inflater?.inflate(R.layout.vacation_select_bar_item, holder.getSusLayout() as ViewGroup?, false)
            item?.layoutParams?.width = itemWidth.toInt()
            var tabTitle: TextView? = null
            var tabBubble: TextView? = null
            var tabIcon: ImageView? = null
            var tabBubbleFrame: FrameLayout? = null
            tabTitle = item?.findViewById<View>(R.id.vacation_tab_name) as? TextView
            tabBubble = item?.findViewById<View>(R.id.tab_item_bubble_tv) as? TextView
            tabIcon = item?.findViewById<View>(R.id.vacation_tab_icon) as? ImageView
            tabBubbleFrame = item?.findViewById<View>(R.id.tab_item_bubble_fl) as? FrameLayout
            tabBubbleFrame?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(tabList[i].pageTabBubble)) {
                tabBubble?.visibility = View.VISIBLE
                var pageTabBubble = tabList[i].pageTabBubble
                if ((tabList[i].pageTabBubble?.length ?: 0) > 4) {
                    pageTabBubble = tabList[i].pageTabBubble!!.substring(0, 4)
                }
                tabBubble?.text = pageTabBubble
            } else {
                tabBubble?.visibility = View.GONE
                tabBubble?.text = ""
            }
            tabIcon?.isClickable = false
            CTTourImageLoader.setScaleType(tabIcon, ImageView.ScaleType.FIT_XY)
            if (!TextUtils.isEmpty(tabList[i].pageTabIconUrl)) {
                CTTourImageLoader.displayImage(tabList[i].pageTabIconUrl, tabIcon, CTTourImageLoader.commonImageOptions)
            } else {
                CTTourImageLoader.displayImage("", tabIcon, CTTourImageLoader.commonImageOptions)
            }
            tabTitle?.visibility = View.VISIBLE
            tabTitle?.text = tabList[i].pageTabName
            if (item != null) {
                holder.getSusLayout()?.addView(item)
                listViews.add(item)
            }
            // The selected tab is reported here too, so a full bind calls onResult twice for the
            // selected tab, once from each builder.
            if (i == selectedIndex) {
                if (getTabListener() != null) {
                    tabList[i].pageTabName?.let { getTabListener()!!.onResult(it) }
                }
                selectedView = item
                setTabSelected(tabTitle, true)
            } else {
                setTabSelected(tabTitle, false)
            }
            val index = i
            item?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    for (i in 0 until listViews.size) {
                        if (i != index) {
                            var tabView = listViews.getOrNull(i)
                            var itemTitle = tabView?.findViewById<View>(R.id.vacation_tab_name) as? TextView
                            setTabSelected(itemTitle, false)
                        }
                    }
                    if (getTabListener() != null) {
                        tabList[index].pageTabName?.let { getTabListener()!!.onResult(it) }
                    }
                    setSelectedView(item)
                    setSelectedIndex(index)
                    val toX: Float = item!!.x - (CommonUtil.getScreenWidth(getContext()) - item!!.width) / 2
                    // This offset is measured against the row strip's scrollX, and then the same
                    // offset is applied to the sticky strip.
                    val offsetX = toX - holder.getScrollView()?.scrollX!!
                    //被点击置中的选项卡到了中央，让置顶栏目实现同样的事件
                    holder.getScrollView()?.smoothScrollBy(offsetX.toInt(), 0)
                    setTabSelected(tabTitle, true)
                    //完成TAB置顶部分选中
                    var itemView = getSusListViews()[index]
                    var alphaItem: TextView? = itemView.findViewById<View>(R.id.vacation_tab_name) as? TextView
                    for (i in 0 until getSusListViews().size) {
                        if (i != index) {
                            var tabView = getSusListViews().getOrNull(i)
                            var itemTitle = tabView?.findViewById<View>(R.id.vacation_tab_name) as? TextView
                            setTabSelected(itemTitle, false)
                        }
                    }
                    setSelectedIndex(index)
                    getTabScrollView()?.smoothScrollBy(offsetX.toInt(), 0)
                    setTabSelected(alphaItem, true)
                    notifyTabSelected(false, tabList[index].pageTabId, tabList[index].pageTabName)
                }
            })
        }
        // The mirror of the sticky strip's callback: once the bar was last hidden, the row strip's
        // final scrollX is copied to the sticky strip.
        holder.getScrollView()?.setOnChangeStatelistener(object : IHorizontalScrollView.OnChangeStatelistener {
            override fun onScrollerComplete() {
                if (isHiddenByScroll() == true) {//隐藏时同步滚动位置
                    val view = getTabScrollView()
                    if (view != null) {
                        view.smoothScrollTo(holder.getScrollView()?.scrollX!!, 0)
                    }
                }
            }
        })
    }

    /**
     * Acts only on a bar that is INVISIBLE, so a bar that is already visible, or one that is GONE,
     * is left alone.
     */
    fun showStickyBar() {
        if (!hasTabs) {
            if (stickyLayout?.visibility == View.VISIBLE) {
                stickyLayout?.visibility = View.INVISIBLE
            }
            return
        }
        if (stickyLayout?.visibility == View.INVISIBLE) {
            stickyLayout?.visibility = View.VISIBLE
            // Only the first show after a rebuild, and only while the first tab is still selected,
            // scrolls the sticky strip to its start. The scroll is posted with a 5 ms delay on
            // tabLayout.
            if (selectedIndex == 0 && needsScrollReset) {
                needsScrollReset = false
                tabLayout?.postDelayed(object : Runnable {
                    override fun run() {
                        getTabScrollView()?.scrollTo(0, 0)
                    }
                }, 5)
            }
            hiddenByScroll = false
            // From now on, scrolls completed in the sticky strip drive the row strip.
            shownByScroll = true
        }
    }

    /**
     * Only a visible bar is hidden and flips the flags. After that, scrolls completed in the row
     * strip drive the sticky strip.
     */
    fun hideStickyBar() {
        if (!hasTabs) {
            if (stickyLayout?.visibility == View.VISIBLE) {
                stickyLayout?.visibility = View.INVISIBLE
            }
            return
        }
        if (stickyLayout?.visibility == View.VISIBLE) {
            stickyLayout?.visibility = View.INVISIBLE
            hiddenByScroll = true
            shownByScroll = false
        }
    }

    /**
     * A null or empty incoming list counts as the same. When the stored list is empty or the sizes
     * differ, the lists are not the same. Otherwise each stored id must occur somewhere in the
     * incoming list; order is ignored, so [a, a] against [a, b] returns true.
     */
    fun isSameTabList(tabList: ArrayList<PageTabInfo>?): Boolean {
        if (tabList == null || tabList.size == 0) {
            return true
        } else if (this@VacationTabDelegate.tabList == null || this@VacationTabDelegate.tabList!!.size == 0) {
            return false
        } else if (this@VacationTabDelegate.tabList!!.size != tabList.size) {
            return false
        } else {
            var isSame = true
            for (i in 0 until this@VacationTabDelegate.tabList!!.size) {
                if (!containsTabId(this@VacationTabDelegate.tabList!![i].pageTabId, tabList)) {
                    isSame = false
                    break
                }
            }
            return isSame
        }
    }

    /**
     * A linear search using ==, so a null tab id matches another null id.
     */
    private fun containsTabId(tabId: String?, tabList: ArrayList<PageTabInfo>): Boolean {
        var contains = false
        for (i in 0 until tabList.size) {
            if (tabId == tabList[i].pageTabId) {
                contains = true
                break
            }
        }
        return contains
    }

    /**
     * Selection changes only the text colour and the value passed to cttourShowBoldStyle; a null
     * view is ignored.
     */
    fun setTabSelected(subView: TextView?, isSelect: Boolean) {
        if (subView == null) return
        if (isSelect) {
            subView.setTextColor(VacationTabDelegate.TITLE_TEXT_DISTANATION_COLOR_SELECT)
            subView.cttourShowBoldStyle(true)
        } else {
            subView.setTextColor(VacationTabDelegate.TITLE_TEXT_DISTANATION_COLOR)
            subView.cttourShowBoldStyle(false)
        }
    }

    /**
     * Looks up the row's outer layout, inner tab layout and scroll view once. Any of them missing
     * stays null, and the delegate's safe calls skip it.
     */
    inner class TabViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        private var listLayout: LinearLayout? = null
        private var susLayout: LinearLayout? = null
        private var scrollView: IHorizontalScrollView? = null

        init {
            listLayout = itemView?.findViewById<View>(R.id.vacation_list_layout) as? LinearLayout
            susLayout = itemView?.findViewById<View>(R.id.vacation_list) as? LinearLayout
            scrollView = itemView?.findViewById<View>(R.id.vacation_horizontal_view) as? IHorizontalScrollView
        }

        fun getListLayout(): LinearLayout? {
            return listLayout
        }

        fun getSusLayout(): LinearLayout? {
            return susLayout
        }

        fun getScrollView(): IHorizontalScrollView? {
            return scrollView
        }
    }

    /**
     * Both INVISIBLE and GONE report false.
     */
    fun isStickyVisible(): Boolean {
        return stickyLayout?.visibility == View.VISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }
}
