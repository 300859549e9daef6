/*
 * Drives a tab strip that appears twice: once as a RecyclerView row inflated from vh_select_bar,
 * and once as a floating copy found in rootView. Both strips are rebuilt from pageTabs. Binding a
 * fresh holder resets the selection to the first tab and inflates one item per tab into each
 * strip. A click on either strip recolors and re-indicates both strips, scrolls both by the same
 * offset, reports the tab name to tabListener and passes the id and name to fragment. showTabs and
 * hideTabs toggle the floating container and set wasShown and wasHidden, which decide which
 * strip's finished scroll is copied onto the other.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.component.IHorizontalScrollView
import ctrip.android.tour.vacationhome.model.PageTabInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.tour.vacationhome.ui.VacationHomeFragmentV3

/**
 * Every view lookup goes through the nullable rootView, so with no rootView tabsContainer,
 * susTabsContainer and scrollView stay null and the safe calls on them do nothing.
 */
class SelectBarDelegate(context: Context?, istour: Boolean?, private val rootView: View?) : AdapterDelegate() {
    /**
     * Only showTabs and hideTabs change wasHidden and wasShown, and only when tabs exist; the two
     * flags gate the scroll-copy listeners set up in the build methods.
     */
    var wasHidden = false
        private set
    var wasShown = false
        private set
    private var defaultVisibility: Int = View.GONE
    private var hasTabs = false
    /**
     * Source for each render; onBindViewHolder renders only when this is non-null and non-empty.
     */
    var pageTabs: ArrayList<PageTabInfo>? = null
    var fragment: VacationHomeFragmentV3? = null
    /**
     * Item view last selected; after a render it holds the list-strip item, because buildListTabs
     * runs second.
     */
    var selectedView: View? = null
    var tabListener: VacationHomeFragmentV3.StringCallback? = null
    /**
     * Set by scrollToStart and cleared by the first showTabs that reveals the floating strip while
     * the first tab is selected.
     */
    private var needsScrollReset = false
    /**
     * These four lists are filled in tab order and read by index in the click handlers, so index i
     * matches tabs[i] only while every inflation returns a view.
     */
    val listViews: ArrayList<View> = ArrayList()
    val listIndicators: ArrayList<View?> = ArrayList()
    val susListViews: ArrayList<View> = ArrayList()
    val susIndicators: ArrayList<View?> = ArrayList()
    /**
     * Horizontal scroller of the floating strip; the holder's scrollView of the same name scrolls
     * the list strip.
     */
    val scrollView: IHorizontalScrollView?
    private var tabsContainer: LinearLayout? = null
    private var susTabsContainer: LinearLayout? = null
    /**
     * Index of the selected tab, shared by both strips; it is reset to 0 by every fresh bind that
     * has tabs.
     */
    var currentIndex = 0
    private var context: Context? = null
    /**
     * Gate for onBindViewHolder: set here and in onCreateViewHolder, and cleared by the first
     * bind. Later binds of the same holder leave the built tabs alone until needsInit is true
     * again.
     */
    var needsInit: Boolean = false
    private val inflater: LayoutInflater?

    inner class SelectBarViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        val container: LinearLayout?
        val listContainer: LinearLayout?
        val scrollView: IHorizontalScrollView?

        init {
            container = view?.findViewById(R.id.thlh) as? LinearLayout
            listContainer = view?.findViewById(R.id.thlg)  as? LinearLayout
            scrollView = view?.findViewById(R.id.tahh)  as? IHorizontalScrollView
        }
    }

    

    init{
        this.context = context
        needsBind = istour
        needsInit = true
        inflater = LayoutInflater.from(context)
        tabsContainer = rootView?.findViewById(R.id.thps)  as? LinearLayout
        susTabsContainer = rootView?.findViewById(R.id.thpw)  as? LinearLayout
        scrollView = rootView?.findViewById(R.id.thpv)  as? IHorizontalScrollView
        viewType = VacationHomeViewHolderType.SelectBar
    }

    /**
     * Starts a fresh render from the first tab and marks the floating strip for its own reset in
     * showTabs; a null holder leaves all state unchanged.
     */
    private fun scrollToStart(viewHolder: SelectBarViewHolder?) {
        if (viewHolder != null) {
            currentIndex = 0
            needsScrollReset = true
            viewHolder.scrollView?.scrollTo(0, 0)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return VacationHomeViewTypes.SELECT_BAR
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        CTTourLogUtil.e("nx", "aaaaasssssssss-------------------------------------------------!!!!!")
        // Each new holder forces the next bind to rebuild both strips.
        needsInit = true
        return SelectBarViewHolder(inflater?.inflate(R.layout.vh_select_bar, parent, false))
    }

    /**
     * When tabs are missing, the row and the floating container are hidden and hasTabs is cleared,
     * so later showTabs calls keep the container hidden.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val viewHolder = holder as? SelectBarViewHolder
        if (needsInit) {
            needsInit = false
            if (viewHolder == null) {
                hasTabs = false
                return
            }
            if (pageTabs != null && pageTabs?.size != 0) {
                hasTabs = true
                viewHolder.container?.visibility = View.VISIBLE
                scrollToStart(viewHolder)
                renderTabs(pageTabs, viewHolder)
            } else {
                hasTabs = false
                viewHolder.container?.visibility = View.GONE
                tabsContainer?.visibility = View.INVISIBLE
            }
        }
    }

    fun getContext(): Context? {
        return context
    }

    private fun renderTabs(tabs: ArrayList<PageTabInfo>?, viewHolder: SelectBarViewHolder?) {

        CTTourLogUtil.e("nx", "${pageTabs?.size}  ++++++++++++++++++++++++++++++++++++++++++++++++++++++ + ${viewHolder?.listContainer?.childCount}")

        // The floating strip is built first. Its loop reads listIndicators from the previous
        // render, if any; buildListTabs then clears those and sets the floating indicators that
        // now exist.
        buildSusTabs(tabs, viewHolder)
        buildListTabs(tabs, viewHolder)
    }

    // Builds the floating tab bar pinned above the list; a click there is mirrored on the in-list tab bar.
    private fun buildSusTabs(tabs: ArrayList<PageTabInfo>?, viewHolder: SelectBarViewHolder?) {
        if (tabs != null && viewHolder != null) {
            susTabsContainer?.removeAllViews()
            susListViews.clear()
            susIndicators.clear()
            scrollView?.flag = true
            val count = tabs.size
            for (i in 0 until count) {
                val item = inflater?.inflate(R.layout.vh_select_bar_item, null, false)
                var text = item?.findViewById(R.id.thdj) as? TextView
                var bonus = item?.findViewById(R.id.hotel_order_tag_line) as? TextView
                var indicaor = item?.findViewById<View>(R.id.thdk)
                // Appending "" turns a null name into the text "null".
                text?.setText(tabs[i].pageTabName + "")

                // The bonus tag line shows only for a tab whose id is "conf"; other tabs keep its
                // space as INVISIBLE.
                if (tabs[i].pageTabId != null && "conf" == tabs[i].pageTabId){
                    bonus?.visibility = View.VISIBLE
                }else bonus?.visibility = View.INVISIBLE
                if (item != null) {
                    susTabsContainer?.addView(item)
                    susListViews.add(item)
                    susIndicators.add(indicaor)
                }

                // For the selected tab, the name is reported once per render, and the highlight
                // color is applied 150 ms later through a runnable posted to the current thread's
                // looper.
                if (i == currentIndex) {
                    indicaor?.visibility = View.VISIBLE
                    listIndicators.getOrNull(i)?.visibility = View.VISIBLE
                    tabs[i].pageTabName?.let { name -> tabListener?.onResult(name) }
                    selectedView = item
                    Handler().postDelayed({ text?.setTextColor(Color.parseColor("#448AFF")) },
                            150L)
                } else {
                    indicaor?.visibility = View.INVISIBLE
                    listIndicators.getOrNull(i)?.visibility = View.INVISIBLE
                }

                // The click deselects every other item in this strip and then repeats the same
                // work on the list strip, so both strips end with the same selection and
                // currentIndex.
                item?.setOnClickListener {
                    val viewCount = susListViews.size
                    for (viewIndex in 0 until viewCount) {
                        if (viewIndex != i) {
                            var tv = susListViews.getOrNull(viewIndex)?.findViewById(
                                    R.id.thdj) as? TextView
                            tv?.setTextColor(Color.parseColor("#333333"))
                            susIndicators.getOrNull(viewIndex)?.visibility = View.INVISIBLE
                        } else {
                            susIndicators.getOrNull(viewIndex)?.visibility = View.VISIBLE
                        }
                    }
                    tabs[i].pageTabName?.let { name -> tabListener?.onResult(name) }
                    selectedView = item
                    currentIndex = i
                    // This offset brings the clicked item to the screen center. For a 1080-wide
                    // screen, an item 200 wide at x 900 and scrollX 100: (1080 - 200) / 2 = 440,
                    // and 900 - 440 - 100 = 360, so both strips scroll 360 to the right. The !!
                    // throws if scrollView is null.
                    val offset = (item.x - (CommonUtil.getScreenWidth(getContext())
                            - item.width) / 2 - scrollView?.scrollX!!).toInt()
                    scrollView?.smoothScrollBy(offset, 0)
                    text?.setTextColor(Color.parseColor("#448AFF"))
                    // Plain indexing requires the list strip to hold at least i + 1 items;
                    // otherwise the click throws.
                    val listText = listViews[i].findViewById(R.id.thdj) as? TextView
                    var listIndex = 0
                    val count = listViews.size
                    while (listIndex < count) {
                        if (listIndex != i) {
                            (listViews.getOrNull(listIndex)?.findViewById(R.id.thdj) as? TextView)?.setTextColor(Color.parseColor("#333333"))
                            listIndicators.getOrNull(listIndex)?.visibility = View.INVISIBLE
                        } else {
                            listIndicators.getOrNull(listIndex)?.visibility = View.VISIBLE
                        }
                        ++listIndex
                    }
                    currentIndex = i
                    viewHolder.scrollView?.smoothScrollBy(offset, 0)
                    listText?.setTextColor(Color.parseColor("#448AFF"))
                    // isSus is true here because the click came from the floating strip.
                    notifyFragmentSelect(true, tabs[i].pageTabId, tabs[i].pageTabName)
                }
            }
            // When the floating strip stops scrolling while it is shown, the list strip is moved
            // to the same scrollX; the !! requires scrollView to exist.
            scrollView?.setOnChangeStatelistener(object : IHorizontalScrollView.OnChangeStatelistener {
                override fun onScrollerComplete() {
                    if (wasShown) {
                        viewHolder.scrollView?.smoothScrollTo(scrollView?.scrollX!!, 0)
                    }
                }
            })
        }
    }

    /**
     * Forwards only when both id and name are non-null; a tab missing either one still updates the
     * strips and tabListener, but not the fragment.
     */
    private fun notifyFragmentSelect(isSus: Boolean, id: String?, name: String?) {
        if (name != null && id != null) {
            fragment?.refreshSelectData(isSus, id, name)
        }
    }

    // Builds the tab bar inside the list item; a click there is mirrored on the floating tab bar.
    private fun buildListTabs(tabs: ArrayList<PageTabInfo>?, viewHolder: SelectBarViewHolder?) {
        if (tabs != null && viewHolder != null) {
            viewHolder.listContainer?.removeAllViews()
            listViews.clear()
            listIndicators.clear()
            viewHolder.scrollView?.flag = true
            val count = tabs.size
            for (i in 0 until count) {
                val item = inflater?.inflate(R.layout.vh_select_bar_item, null, false)
                var text = item?.findViewById(R.id.thdj) as? TextView
                var bonus = item?.findViewById(R.id.hotel_order_tag_line) as? TextView
                var indicator = item?.findViewById<View>(R.id.thdk)

                if (tabs[i].pageTabId == "conf") bonus?.visibility = View.VISIBLE else bonus?.visibility = View.INVISIBLE

                text?.setText(tabs[i].pageTabName + "")
                if (item != null) {
                    viewHolder.listContainer?.addView(item)
                    listViews.add(item)
                    listIndicators.add(indicator)
                }

                // Sets the floating indicators built just before, so after renderTabs both strips
                // mark currentIndex, which is 0 after a fresh bind.
                if (i == currentIndex) {
                    tabs[i].pageTabName?.let { name -> tabListener?.onResult(name) }
                    selectedView = item
                    Handler().postDelayed({ text?.setTextColor(Color.parseColor("#448AFF")) },
                            150L)
                    susIndicators.getOrNull(i)?.visibility = View.VISIBLE
                    indicator?.visibility = View.VISIBLE
                } else {
                    susIndicators.getOrNull(i)?.visibility = View.INVISIBLE
                    indicator?.visibility = View.INVISIBLE
                }

                item?.setOnClickListener {
                    var viewCount = listViews.size
                    for (viewIndex in 0 until viewCount) {
                        if (viewIndex != i) {
                            (listViews.getOrNull(viewIndex)?.findViewById(R.id.thdj) as? TextView)?.setTextColor(Color.parseColor("#333333"))
                            listIndicators.getOrNull(viewIndex)?.visibility = View.INVISIBLE
                        } else {
                            listIndicators.getOrNull(viewIndex)?.visibility = View.VISIBLE
                        }
                    }
                    tabs[i].pageTabName?.let { name -> tabListener?.onResult(name) }
                    selectedView = item

                    currentIndex = i
                    // Same centering offset as the floating click, measured against the list
                    // strip's scroll position, then applied to both strips.
                    val offset = (item.x
                            - (CommonUtil.getScreenWidth(getContext()) - item.width)/ 2 - viewHolder.scrollView?.scrollX!!).toInt()
                    viewHolder.scrollView?.smoothScrollBy(offset, 0)
                    text?.setTextColor(Color.parseColor("#448AFF"))
                    // Plain indexing requires the floating strip to hold at least i + 1 items;
                    // otherwise the click throws.
                    val susText = susListViews[i].findViewById(R.id.thdj) as? TextView
                    var susIndex = 0
                    val count = susListViews.size
                    while (susIndex < count) {
                        if (susIndex != i) {
                            (susListViews.getOrNull(susIndex)?.findViewById(
                                    R.id.thdj) as? TextView)?.setTextColor(Color.parseColor("#333333"))
                            susIndicators.getOrNull(susIndex)?.visibility = View.INVISIBLE
                        } else {
                            susIndicators.getOrNull(susIndex)?.visibility = View.VISIBLE
                        }

                        ++susIndex
                    }
                    currentIndex = i
                    scrollView?.smoothScrollBy(offset, 0)
                    susText?.setTextColor(Color.parseColor("#448AFF"))
                    notifyFragmentSelect(false, tabs[i].pageTabId, tabs[i].pageTabName)
                }
            }

            // Mirror of the floating listener: while the floating strip is hidden, the list
            // strip's final scrollX is copied onto it, so it is already aligned when shown again.
            viewHolder.scrollView?.setOnChangeStatelistener(object : IHorizontalScrollView.OnChangeStatelistener {
                override fun onScrollerComplete() {
                    if (wasHidden) {
                        scrollView?.smoothScrollTo(viewHolder.scrollView?.scrollX!!, 0)
                    }
                }
            })
        }
    }

    /**
     * Reveals the floating container only when tabs exist and the container is INVISIBLE. A GONE
     * container is left unchanged, and repeated calls do nothing after the first.
     */
    fun showTabs() {

        if (!hasTabs) {
            if (tabsContainer?.visibility == View.VISIBLE) {
                tabsContainer?.visibility = View.INVISIBLE
            }
        } else if (tabsContainer?.visibility == View.INVISIBLE) {
            tabsContainer?.visibility = View.VISIBLE
            // The reset scroll is posted 5 ms later instead of run at once, and it happens at most
            // once per render because needsScrollReset is cleared here.
            if (currentIndex == 0 && needsScrollReset) {
                needsScrollReset = false
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        scrollView?.scrollTo(0, 0)
                    }
                }, 5L)
            }

            if (selectedView != null) {
                Handler().postDelayed({ }, 100L)
            }

            wasHidden = false
            wasShown = true
        }
    }

    /**
     * With no tabs, the container is forced invisible; with tabs, it is hidden only from VISIBLE,
     * and only that change flips wasHidden and wasShown.
     */
    fun hideTabs() {

        if (!hasTabs) {
            if (tabsContainer?.visibility == View.VISIBLE) {
                tabsContainer?.visibility = View.INVISIBLE
            }
        } else if (tabsContainer?.visibility == View.VISIBLE) {
            tabsContainer?.visibility = View.INVISIBLE
            wasHidden = true
            wasShown = false
        }
    }

    /**
     * Returns true whenever the incoming list is null or empty, whatever pageTabs holds. Otherwise
     * it needs equal sizes and every current id present somewhere in tabs. Order is ignored and
     * duplicates are not counted, so current [a, a] against incoming [a, b] gives true.
     */
    fun isSameTabList(tabs: ArrayList<PageTabInfo>?): Boolean {
        if (tabs != null && tabs.size != 0) {
            if (pageTabs == null || pageTabs?.size == 0) {
                return false
            } else if (pageTabs?.size != tabs.size) {
                return false
            } else {
                var i = 0
                val count = pageTabs!!.size
                while (i < count) {
                    if (!containsTabId(
                                    pageTabs!![i].pageTabId,
                                    tabs)) {
                        return false
                    }

                    ++i
                }
                return true
            }
        } else {
            return true
        }
    }

    /**
     * Linear search; String?.equals treats two null ids as equal, so a tab without an id matches
     * another tab without an id.
     */
    private fun containsTabId(id: String?, tabs: ArrayList<PageTabInfo>): Boolean {
        var i = 0
        val count = tabs.size
        while (i < count) {
            if (id.equals(tabs[i].pageTabId)) {
                return true
            }
            ++i
        }
        return false
    }

    fun isTabsVisible(): Boolean {
        // 0 is the value of View.VISIBLE, so this is true only when the floating container is
        // visible, and false when the container is null.
        return tabsContainer?.visibility == 0
    }
}
