/*
 * Renders a row of tabs as one item in a RecyclerView and mirrors the same tabs in a bottom bar
 * taken from the host root view, while a top bar in that root view is shown or hidden as the list
 * scrolls. The constructor looks up both bars and adjusts the top bar's margin. The first bind
 * wires the scroll observer's callbacks and builds both tab rows. Clicks report the tab index
 * through onTabSelected, and index updates from the observer re-highlight both rows.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtils
import ctrip.android.tour.util.CommonUtil

class TabBarDelegate(context: Context, private val rootView: View?, buttonTexts: ArrayList<String>,
                      scrollObserver: AroundTravelUtils?
):AdapterDelegate(){

    private val context: Context
    private var buttonTexts: java.util.ArrayList<String> = ArrayList()
    private val bottomTabViews: java.util.ArrayList<View> = ArrayList()
    private val itemTabViews: java.util.ArrayList<View> = ArrayList()
    private val inflater: LayoutInflater
    private val scrollObserver: AroundTravelUtils?
    private var topBar: LinearLayout? = null
    private var bottomBar: LinearLayout? = null
    /**
     * Receives the zero-based index of a clicked tab; the default does nothing.
     */
    var onTabSelected: (Int) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return TabViewHolder(inflater.inflate(R.layout.around_travel_scroll_tab_container, parent, false))
    }

    override fun getItemViewType(i: Int): Int {
        return ErrorCodes.DelegateType.tabBarType()
    }
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder?) {
        // Setup runs only once, so later rebinds neither re-register the observer callbacks nor
        // rebuild the tabs. The flag is cleared before the cast, so a holder of another type still
        // uses up the one-time setup.
        if (needsBind) {
            needsBind = false
            val viewHolder = vh as? TabViewHolder ?: return
            // With no tab texts, the in-list row is hidden and no scroll or index callbacks are
            // installed.
            if (buttonTexts.size == 0) {
                viewHolder.container?.visibility = View.GONE
                return
            }
            // Toggle the top tab bar depending on the scroll position
            scrollObserver?.scrollListener = { position,top,headHeight,headItemCount ->
                if (position == headItemCount - 1 && top <= headHeight || position > headItemCount - 1) {
                    showTopBar()
                } else {
                    hideTopBar()
                }
            }
            // Highlights the same index in both rows so they stay in step.
            scrollObserver?.indexListener = { index  ->
                highlightTab(itemTabViews, index)
                highlightTab(bottomTabViews, index)
            }
            buildTabs(viewHolder.container, itemTabViews)
            buildTabs(bottomBar, bottomTabViews)
        }
    }
    private inner class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: LinearLayout?

        init {
            container = view.findViewById<View>(R.id.around_travel_tab_container) as LinearLayout
        }
    }
    private fun buildTabs(container: LinearLayout?, views: java.util.ArrayList<View>?) {
        if (container == null || views == null || buttonTexts.size == 0) return
        // Clearing both the list and the children lets a rebuild start fresh instead of appending
        // duplicate tabs.
        views.clear()
        container.removeAllViews()

        for (i in 0..buttonTexts.size - 1) {
            val tabView: View = LayoutInflater.from(context).inflate(R.layout.around_travel_scroll_tab, null)
            val tv: TextView = tabView.findViewById<View>(R.id.around_travel_tab_text) as TextView
            val indicator = tabView.findViewById<View>(R.id.around_travel_tab_indicator)!!
            tv.text = buttonTexts[i] + ""
            // The first tab starts selected, with the same colours and indicator that highlightTab
            // applies.
            if (i == 0) {
                tv.setTextColor(Color.parseColor("#448AFF"))
                indicator.visibility = View.VISIBLE
            } else {
                tv.setTextColor(Color.parseColor("#000000"))
                indicator.visibility = View.GONE
            }
            // Measuring the text with no constraint gives its natural width, which the indicator
            // then copies.
            val spec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            tv.measure(spec, spec)
            val indicatorLp: ViewGroup.LayoutParams = indicator.layoutParams
            indicatorLp.width = tv.measuredWidth
            indicator.layoutParams = indicatorLp
            // A click re-highlights only the row this view belongs to, because `views` is captured
            // here; the other row is not changed by this handler.
            tabView.setOnClickListener {
                highlightTab(views, i)
                onTabSelected(i)
            }
            views.add(tabView)
            container.addView(tabView)
            // A single tab is never shown as selected and wraps its content with a 10dp left
            // margin. Otherwise each tab gets weight 1, so the tabs share the width equally.
            if (buttonTexts.size == 1) {
                tv.setTextColor(Color.parseColor("#000000"))
                indicator.visibility = View.GONE
                val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                lp.setMargins(CommonUtil.dp2px(context, 10f), 0, 0, 0)
                tabView.layoutParams = lp
            } else {
                val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                tabView.layoutParams = lp
            }
        }
    }

    private fun highlightTab(tabs: java.util.ArrayList<View>, index: Int) {
        // A negative index is ignored. An index past the end matches no tab, so every tab is shown
        // unselected.
        if (index < 0) return
        for (i in tabs.indices) {
            val tabView: View = tabs[i]
            val tv = tabView.findViewById<View>(R.id.around_travel_tab_text) as TextView
            val indicator = tabView.findViewById<View>(R.id.around_travel_tab_indicator)!!
            // A lone tab stays unselected, matching the single-tab styling in buildTabs.
            if (i == index && tabs.size!=1) {
                tv.setTextColor(Color.parseColor("#448AFF"))
                indicator.visibility = View.VISIBLE
            } else {
                tv.setTextColor(Color.parseColor("#000000"))
                indicator.visibility = View.GONE
            }
        }
    }
    private fun hideTopBar() {
        // Does nothing unless both bars were found in the root view.
        if (topBar == null
            || bottomBar == null
        ) return
        topBar?.visibility = View.GONE
    }

    private fun showTopBar() {
        if (topBar == null
            || bottomBar == null
        ) return
        topBar?.visibility = View.VISIBLE
    }

    init {
        this.context = context
        viewType = ErrorCodes.DelegateType.tabBarType()
        this.needsBind = true
        this.buttonTexts = buttonTexts
        this.inflater = LayoutInflater.from(context)
        // Without a root view both bars stay null, so top-bar toggling and the bottom row are
        // skipped.
        if (rootView != null) {
            topBar = rootView.findViewById<View>(R.id.around_travel_top_tab_bar) as LinearLayout
            if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
                // With a transparent status bar, the top margin becomes 48dp plus the status bar
                // height.
                topBar?.layoutParams = ((topBar?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { topMargin = CommonUtil.dp2px(context, 48f) + CtripStatusBarUtil.getStatusBarHeight(context) })
            }
            bottomBar = rootView.findViewById<View>(R.id.around_travel_bottom_tab_bar) as LinearLayout
        }
        this.scrollObserver = scrollObserver
    }
}
