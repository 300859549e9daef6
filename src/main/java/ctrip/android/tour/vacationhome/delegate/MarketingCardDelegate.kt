/*
 * Shows a horizontal strip of destination cards taken from the first tab of the floor data, and
 * logs an exposure trace for each card position. onCreateViewHolder inflates the layout into a
 * CardHolder. On the bind where needsBind is true, onBindViewHolder sets up the list and adapter,
 * registers a scroll listener, and logs the first positions straight away. The bind-time loop and
 * the scroll listener share exposedPositions, so a position is logged at most once per delegate
 * instance. setFloorData has to run before that first bind, because it only runs once.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ctrip.android.tour.R
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.vacationhome.adapter.MarketingCardAdapter
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView
import ctrip.android.tour.vacationhome.model.HomePageFloorExact
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.business.ubt.CtripActionLogUtil

/**
 * Answers MARKETING_CARD for every position and uses the VHCard holder type for the card row.
 */
class MarketingCardDelegate : AdapterDelegate {

    private var exposed = false
    private var visible = true
    private var context: Context?
    private var inflater: LayoutInflater? = null
    private var lastPosition = 0

    private var floorData: HomePageFloorExact? = null
    private var tabTitle: String? = "精选"
    private var cacheUtil: CTTourDBCacheUtil? = null

    /**
     * Card indexes already sent as exposure events. Nothing here removes entries, so a later
     * scroll back to a logged card sends nothing.
     */
    private val exposedPositions = ArrayList<Int>()

    private var rootView: View? = null
    private var scrollBounds: Rect? = null

    /**
     * A null needsBind acts like false, because onBindViewHolder only checks for == true.
     * cacheUtil is only fetched when context is non-null.
     */
    constructor(context: Context?, needsBind: Boolean?, rootView: View?, scrollBounds: Rect?) {
        this.context = context
        this.needsBind = needsBind
        this.inflater = LayoutInflater.from(context)
        this.viewType = VacationHomeViewHolderType.VHCard
        this.rootView = rootView
        this.scrollBounds = scrollBounds
        if (context != null) {
            this.cacheUtil = CTTourDBCacheUtil.getInstance()
        }
    }

    /**
     * Returns the live list rather than a copy, so anything a caller adds or removes changes which
     * positions get logged.
     */
    fun getExposedPositions(): ArrayList<Int> {
        return exposedPositions
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return createCardHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val cardHolder = holder as? CardHolder
        // needsBind makes this setup run once: clearing it keeps a later rebind from stacking another
        // scroll listener and adapter on the same list.
        if (needsBind == true) {
            needsBind = false
            if (cardHolder != null) {
                val recyclerView = cardHolder.getRecyclerView()
                val layout = cardHolder.getLayout()
                // Hidden first so the container stays gone when floorData is null or the first tab
                // is missing or empty.
                layout?.visibility = View.GONE
                floorData?.let {
                    val firstTabDests = it.tabs?.getOrNull(0)?.dests
                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    recyclerView?.layoutManager = layoutManager
                    // The -1 fallback makes null dests count as empty. For example, null dests
                    // gives -1 > 0, which is false, so the row stays hidden.
                    if ((firstTabDests?.size ?: -1) > 0) {
                        layout?.visibility = View.VISIBLE
                        recyclerView?.adapter = MarketingCardAdapter(context, firstTabDests)
                        val logDataMap = hashMapOf<String, Any?>()
                        val logData = hashMapOf<String, Any?>(
                            "data" to logDataMap
                        )
                        if (!exposed) {
                            exposed = true
                        }

                        // 添加滑动监听
                        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                            }

                            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)

                                // Visible positions are read only when the scroll state changes,
                                // not on every onScrolled call. For example, if the list settles
                                // showing 2..5 and 0..3 were logged at bind, only 4 and 5 are
                                // logged.
                                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                                val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                                // The find methods return -1 when nothing is laid out, and this
                                // guard skips logging in that case.
                                if (firstItemPosition >= 0 && lastItemPosition >= 0
                                    && firstItemPosition <= lastItemPosition) {
                                    for (i in firstItemPosition..lastItemPosition) {
                                        if (!exposedPositions.contains(i)) {
                                            exposedPositions.add(i)
                                            // The button value is the destination name at that
                                            // index, or an empty string when the index is past the
                                            // end of the list.
                                            val logDataMap = hashMapOf<String, Any?>(
                                                "button" to (firstTabDests?.getOrNull(i)?.destName ?: "")
                                            )
                                            val logData = hashMapOf<String, Any?>(
                                                "data" to logDataMap
                                            )
                                            // Uses the same event name as the bind-time loop, so
                                            // both sources look the same in the trace.
                                            CtripActionLogUtil.logTrace("vac_home_marketing_expo", logData)
                                        }
                                    }
                                }
                            }
                        })

                        // Positions 0 to 3 are logged as exposed at bind time. getOrNull keeps an
                        // index past the end of firstTabDests from throwing, and such an index logs an
                        // empty name.
                        for (i in 0..3) {
                            if (!exposedPositions.contains(i)) {
                                exposedPositions.add(i)
                                val logDataMap = hashMapOf<String, Any?>(
                                    "button" to (firstTabDests?.getOrNull(i)?.destName ?: "")
                                )
                                val logData = hashMapOf<String, Any?>(
                                    "data" to logDataMap
                                )
                                CtripActionLogUtil.logTrace("vac_home_marketing_expo", logData)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Stores the most recent position asked for; its type does not depend on the position.
        this.lastPosition= position
        return VacationHomeViewTypes.MARKETING_CARD
    }

    /**
     * Data set after the first bind is not shown by onBindViewHolder unless needsBind is true again.
     */
    fun setFloorData(value: HomePageFloorExact?) {
        floorData = value
    }

    fun createCardHolder(parent: ViewGroup?): CardHolder? {
        // parent is not used. With a null root, the inflated view's layout_ attributes are not
        // turned into layout params. A null inflater passes null here, and CardHolder's itemView!!
        // then throws.
        return CardHolder(inflater?.inflate(R.layout.part_android_vacation_marketing, null, false))
    }

    inner class CardHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        /**
         * as? yields null if the view is missing or of another type, which is why callers use safe
         * calls on the result.
         */
        private val mRecyclerView = itemView?.findViewById<View?>(R.id.vac_marketing_feed_recycler_view) as? SlidingConflictRecyclerView
        fun getRecyclerView(): SlidingConflictRecyclerView? {
            return mRecyclerView
        }

        private val layout = itemView?.findViewById<View?>(R.id.vac_marketing_feed_layout) as? LinearLayout
        fun getLayout(): LinearLayout? {
            return layout
        }
    }
}
