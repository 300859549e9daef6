/*
 * Builds one home-page row that shows top-news blocks as a horizontal list, and logs exposure
 * events for those blocks. requestData passes the sender's result to a callback, but the row only
 * uses that data if it is stored in topNewsData and needsBind is true when the bind runs.
 * onCreateViewHolder inflates the row through inflateHolder. onBindViewHolder first hides every
 * part, then shows the list and header only when the current tab has more than one block.
 * exposedPositions lives on the delegate, so a position logged by the scroll listener is not
 * logged again by later binds or scrolls.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.adapter.TopNewsAdapter
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView
import ctrip.android.tour.vacationhome.model.ExtObj
import ctrip.android.tour.vacationhome.model.HomePageTopNewsData
import ctrip.android.tour.vacationhome.model.TopNewsBlocks
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.tour.vacationhome.sender.HomePageTopNewsSender2
import ctrip.android.tour.vacationhome.sender.VacationCouponSender
import ctrip.business.ubt.CtripActionLogUtil

/**
 * 头条列表
 */

class TopNewsDelegate(context: Context?, needsBind: Boolean?,
                      private val rootView: View?,
                      private val scrollBounds: Rect?) : AdapterDelegate() {
    /**
     * onBindViewHolder reads currentPageTab.blocks and extData from this. The scroll listener
     * reads it again at scroll time, so replacing it changes which card ids later exposure logs
     * carry.
     */
    var topNewsData: HomePageTopNewsData? = null
    /**
     * Set to true only when a bind shows the block list, and to false when a bind that passes the
     * needsBind gate finds no data or fewer than two blocks.
     */
    private var showBlocks = false
    private var firstBind = true
    private val newsSender = HomePageTopNewsSender2()
    private var context: Context? = null
    private val inflater: LayoutInflater?
    private var couponSender: VacationCouponSender? = null
    /**
     * Positions already logged by the scroll listener, checked with contains before each log. The
     * first-card log at bind does not add to this list.
     */
    val exposedPositions = ArrayList<Int>()
    private var cacheUtil: CTTourDBCacheUtil? = null

    /**
     * needsBind is copied into the inherited field and viewType is fixed to TopNews. cacheUtil is
     * fetched only when a context was given, so it stays null otherwise.
     */
    init {
        this.context = context
        this.needsBind = needsBind
        inflater = LayoutInflater.from(context)
        viewType = VacationHomeViewHolderType.TopNews
        couponSender = VacationCouponSender()
        if (this.context != null) {
            cacheUtil = CTTourDBCacheUtil.getInstance()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return inflateHolder(parent)
    }


    //获取数据
    fun requestData(floorId: Int, needCache: Boolean, block: (data: HomePageTopNewsData?, isOnline: Boolean) -> Unit) {
        // The sender's data and online flag go straight to block. Nothing is stored here.
        newsSender.loadTopNews(floorId, needCache) { data, isOnline -> block(data, isOnline) }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position maps to the same type, because this delegate renders one kind of row.
        return VacationHomeViewTypes.TOP_NEWS
    }

    fun inflateHolder(parent: ViewGroup?): TopNewsViewHolder {
        // Inflating with a null root means the layout params of the XML root are not applied, and
        // parent is not used.
        return TopNewsViewHolder(inflater?.inflate(R.layout.layout_vacation_home_top_news_list, null, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?) {
        // A holder of another type becomes null here, and the gate is still cleared before the
        // null check below.
        val holder = viewHolder as? TopNewsViewHolder
        // The bind runs only while needsBind is true and clears it at once, so later binds of this
        // holder leave the views as they are until needsBind is set again.
        if (needsBind == true) {
            needsBind = false
            if (holder == null) return
            //隐藏视图
            holder.blockList?.visibility = View.GONE
            holder.titleView?.visibility = View.GONE
            holder.moreTitleView?.visibility = View.GONE
            holder.headerLayout?.visibility = View.GONE
            holder.moreLayout?.visibility = View.GONE
            holder.divider?.visibility = View.GONE
            if (topNewsData != null) {
                val blocks = topNewsData?.currentPageTab?.blocks
                // A single block is treated like none: a size of 0 or 1 falls through to
                // showBlocks = false.
                if (blocks != null && blocks.size > 1) {
                    showBlocks = true
                    holder.blockList?.visibility = View.VISIBLE
                    holder.headerLayout?.visibility = View.VISIBLE
                    holder.divider?.visibility = View.VISIBLE
                    //解析
                    val extInfo = parseExtData(topNewsData?.extData)
                    // Only the title entry decides the header text. When it is empty, the title,
                    // more-title and more layout stay hidden, while the header layout itself stays
                    // visible.
                    if (!TextUtils.isEmpty(extInfo.title)) {
                        holder.titleView?.visibility = View.VISIBLE
                        holder.moreTitleView?.visibility = View.VISIBLE
                        holder.moreLayout?.visibility = View.VISIBLE
                        holder.titleView?.text = extInfo.title
                    } else {
                        holder.titleView?.visibility = View.GONE
                        holder.moreTitleView?.visibility = View.GONE
                        holder.moreLayout?.visibility = View.GONE
                    }
                    // A new horizontal layout manager is made on each bind, and the scroll
                    // listener below captures this instance to find the visible positions.
                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = RecyclerView.HORIZONTAL
                    holder.blockList?.layoutManager = layoutManager
                    //数据
                    val cityModel = CurrentCityManager.getCurrentCityModel()
                    // Falls back to 0 when there is no current city model.
                    val saleCityId = cityModel?.saleCityId ?: 0
                    var blockList: List<TopNewsBlocks> = ArrayList(blocks)
                    // Caps the adapter at the first 11 blocks. For example, 15 blocks give
                    // positions 0..10, while 8 blocks pass through unchanged.
                    blockList = if (blockList.size > 11) blockList.subList(0, 11) else blockList
                    val list = ArrayList(blockList)
                    val topNewsAdapter = TopNewsAdapter(context, saleCityId, list)
                    holder.blockList?.adapter = topNewsAdapter
                    //第一卡片曝光
                    if ((topNewsData?.currentPageTab?.blocks?.size ?: 0) > 1) {
                        val logTraceData = HashMap<String, Any>()
                        logTraceData["departcityid"] = CurrentCityManager.getDepartureCityId()
                        logTraceData["youid"] = topNewsData?.currentPageTab?.blocks?.get(0)?.biCardUnit?.cardId.toString() + ""
                        logTraceData["sortid"] = 1
                        val data2 = HashMap<String, Any>()
                        data2["data"] = logTraceData
                        CtripActionLogUtil.logTrace("vac_head_strategy_expo", data2)
                    }
                    //滑动事件记录（曝光）
                    holder.scrollListener?.let { holder.blockList?.removeOnScrollListener(it) }
                    holder.scrollListener = object : RecyclerView.OnScrollListener() {
                        // Runs on each scroll-state change. It logs the card id of every visible
                        // position not yet in exposedPositions and records that position. For
                        // example, with 0..2 logged and 1..4 visible, only 3 and 4 are logged.
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            // findFirstVisibleItemPosition and findLastVisibleItemPosition return
                            // RecyclerView.NO_POSITION (-1) when nothing is visible, and this
                            // check skips that case.
                            if (firstVisibleItem >= 0 && lastVisibleItem >= 0 && firstVisibleItem <= lastVisibleItem) {
                                for (index in firstVisibleItem..lastVisibleItem) {
                                    if (!exposedPositions.contains(index)) {
                                        exposedPositions.add(index)
                                        val logTraceData = HashMap<String, Any>()
                                        // Unlike the first-card log, this map is first passed to
                                        // CommonUtil.setBasicStatistics before the shared keys are
                                        // set.
                                        CommonUtil.setBasicStatistics(logTraceData)
                                        logTraceData["departcityid"] = CurrentCityManager.getDepartureCityId()
                                        logTraceData["youid"] = topNewsData?.currentPageTab?.blocks?.get(index)?.biCardUnit?.cardId.toString() + ""
                                        logTraceData["sortid"] = 1
                                        val data2 = HashMap<String, Any>()
                                        data2["data"] = logTraceData
                                        CtripActionLogUtil.logTrace("vac_head_strategy_expo", data2)
                                    }
                                }
                            }
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                        }
                    }
                    holder.scrollListener?.let { holder.blockList?.addOnScrollListener(it) }
                    // Returning here skips the fallback below, so showBlocks stays true only on
                    // this path.
                    return
                }
            }
            showBlocks = false
        }
    }

    //解析ext数据
    private fun parseExtData(list: ArrayList<ExtObj>?): ExtInfo {
        // Keeps the last non-empty value seen for each of the exact keys title, moretitle and
        // moreurl. Other keys, empty values and a null list leave the fields null. For example,
        // title=A followed by title=B yields B.
        val extInfo = ExtInfo()
        if (list != null) {
            for (i in list) {
                if (TextUtils.equals(i.key, "title") && !TextUtils.isEmpty(i.value)) {
                    extInfo.title = i.value
                } else if (TextUtils.equals(i.key, "moretitle") && !TextUtils.isEmpty(i.value)) {
                    extInfo.moreTitle = i.value
                } else if (TextUtils.equals(i.key, "moreurl") && !TextUtils.isEmpty(i.value)) {
                    extInfo.moreUrl = i.value
                }
            }
        }
        return extInfo
    }

    /**
     * The view is forced non-null with !!. Each child lookup uses as?, so a missing or differently
     * typed view leaves that field null, and the bind's safe calls then skip it.
     */
    inner class TopNewsViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val headerLayout = itemView.findViewById(R.id.header_layout) as? RelativeLayout
        val blockList = itemView.findViewById(R.id.block_list) as? SlidingConflictRecyclerView
        val titleView = itemView.findViewById(R.id.tv_title) as? TextView
        val moreTitleView = itemView.findViewById(R.id.tv_more_title) as? TextView
        val moreLayout = itemView.findViewById(R.id.more_layout) as? LinearLayout
        val divider = itemView.findViewById(R.id.scenic_divider) as? View //提及分割线
        /**
         * Holds the listener attached by the latest bind so that the next bind can remove it.
         */
        var scrollListener: RecyclerView.OnScrollListener? = null
    }

    /**
     * Result of parseExtData. The bind reads only title.
     */
    inner class ExtInfo {
        var title: String? = null
        var moreTitle: String? = null
        var moreUrl: String? = null
    }
}
