/*
 * Binds one marketing card in the vacation home list, based on the deal data in senderInfo. With
 * more than three deal cards it shows a horizontal, pull-to-left list built from AlbumCardAdapter;
 * otherwise it shows a single cover banner, or nothing when there is no cover image. The needsBind
 * flag links the calls: inflateHolder sets it, and onBindViewHolder clears it, so each inflated
 * holder does the full setup only once. senderInfo must be assigned before that bind. The exposure
 * flags and exposedPositions limit each trace log to once per delegate, and onConfigurationChanged
 * adjusts card effectDate values using the time of the last list bind.
 */
package ctrip.android.tour.vacationhome.delegate

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.adapter.AlbumCardAdapter
import ctrip.android.tour.vacationhome.component.HeaderAndFooterWrapper
import ctrip.android.tour.vacationhome.component.PullToLeftRecycleView
import ctrip.android.tour.vacationhome.homepage.HomePagePresenter
import ctrip.android.tour.vacationhome.model.HomePageMarketSenderInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.tour.vacationhome.sender.VacationCouponSender
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

/**
 * 营销卡片代理
 */
class MarketingDelegate(val activity: Activity?, pendingBind: Boolean?, private var rootView: View?, private var visibleRect: Rect?, private var callback: HomePagePresenter?) : AdapterDelegate() {

    /**
     * Holds the holder from the most recent inflateHolder call; a later inflate replaces it.
     */
    private var viewHolder: MarketingViewHolder? = null

    /**
     * The value is read only when the list branch builds the AlbumCardAdapter, so a change takes
     * effect on the next full bind.
     */
    var sourceTag: String? = null
        set(value) {
            field = value
        }

    /**
     * Card positions whose exposure trace has already been sent. Nothing in this class clears the
     * list, so each position is logged at most once per delegate, even across rebinds.
     */
    val exposedPositions = ArrayList<Int>()
    /**
     * When this is null at bind time, every section stays hidden and hasDeals becomes false.
     */
    var senderInfo: HomePageMarketSenderInfo? = null
    /**
     * Replaced on each list bind; the previous adapter is released first, and refreshDeals
     * releases it as well.
     */
    var dealsAdapter: AlbumCardAdapter? = null
        private set
    /**
     * Set on every full bind: false only when senderInfo is null. It is still true when the banner
     * has no image and nothing is shown.
     */
    private var hasDeals: Boolean = false
    /**
     * moreExposed and bannerExposed make the "more" and banner exposure traces fire at most once
     * for the life of this delegate.
     */
    private var moreExposed = false
    private var bannerExposed = false
    /**
     * Time of the last list bind or effectDate shift; 0 means the list has never been bound, which
     * disables the shift in onConfigurationChanged.
     */
    private var lastBindTime: Long = 0
    private val inflater: LayoutInflater? = LayoutInflater.from(activity)

    init {
        // A caller can ask for the first bind to run by passing true; null or false skips binds
        // until inflateHolder sets the flag.
        this.needsBind = pendingBind
        viewType = VacationHomeViewHolderType.Marketing
    }

    private var initialized = true

    private val couponSender: VacationCouponSender? = VacationCouponSender()

    /**
     * Stays null when no activity is supplied.
     */
    private var dbCache: CTTourDBCacheUtil? = if (activity == null) null else CTTourDBCacheUtil.getInstance()

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return inflateHolder(parent)
    }

    override fun getItemViewType(position: Int): Int {
        return VacationHomeViewTypes.MARKETING
    }

    /**
     * Sets needsBind first, so the next onBindViewHolder on the new holder runs the full setup
     * instead of returning early.
     */
    fun inflateHolder(parent: ViewGroup?): MarketingViewHolder? {
        needsBind = true
        viewHolder = MarketingViewHolder(inflater?.inflate(R.layout.tour_vacation_home_ly_marketing_main, null, false))
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val holder = holder as? MarketingViewHolder
        // Rebinds of the same holder are ignored until inflateHolder runs again, so scrolling the
        // outer list does not rebuild the inner adapter or send the logs again.
        if (needsBind == true) {
            needsBind = false
        } else {
            return
        }
        if (holder != null) {
            // Every section starts hidden, and each branch below turns on only what it uses.
            holder.recyclerView?.visibility = View.GONE
            holder.titleView?.visibility = View.GONE
            holder.dividerView?.visibility = View.GONE
            holder.footerView?.visibility = View.GONE
            holder.coverLayout?.visibility = View.GONE
            holder.moreLayout?.visibility = View.GONE

            if (senderInfo == null) {
                hasDeals = false
                return
            }
            hasDeals = true

            // 特卖卡片超过3个时展示列表，否则展示大图
            if(senderInfo?.dealsCard == null || (senderInfo?.dealsCard?.size ?: 0) <= 3){
                /**
                 * 大图
                 */
                if(senderInfo?.coverImageUrl != null && !TextUtils.isEmpty(senderInfo?.coverImageUrl)){
                    // Banner mode: only the cover and its bottom divider are shown, and the cover
                    // height is fixed at 75 dp.
                    holder.coverLayout?.visibility = View.VISIBLE
                    holder.footerView?.visibility = View.VISIBLE
                    val layout_params: ViewGroup.LayoutParams? = holder.coverLayout?.getLayoutParams()
                    layout_params?.height = CommonUtil.dp2px(activity, 75.toFloat())
                    holder.coverLayout?.setLayoutParams(layout_params)
                    val options: CTTourRoundParams = CTTourRoundParams(CommonUtil.dp2px(activity, 0.toFloat()).toFloat(), 0f, 0)
                    val coverImage: ImageView? = holder.coverImage
                    if (senderInfo?.coverImageUrl != null && coverImage != null) {
                        CTTourImageLoader.setScaleType(coverImage, ImageView.ScaleType.FIT_XY)
                        CTTourImageLoader.displayImage4Round(senderInfo?.coverImageUrl, coverImage, options)
                    }
                    // A fixed page is the fallback when moreUrl is null; the click listener
                    // captures whichever URL is chosen here.
                    var url = "https://m.travel.example/webapp/deals/index"
                    if (senderInfo?.moreUrl != null) {
                        url = senderInfo?.moreUrl.toString()
                    }

                    holder.coverImage?.setTag(R.id.tour_common_ubt_tag_key, "vac-vac_home-deal-feature-" + CurrentCityManager.getDepartureCityId())
                    holder.coverImage?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            CtripH5Manager.openUrl(activity, url, null)
                        }

                    })
                    if (holder.coverImage?.tag == null) {
                        holder.coverImage?.tag = true
                    }
                    if (!bannerExposed) {
                        bannerExposed = true
                        val ubtData = HashMap<String, Any>()
                        ubtData["departcityid"] = CurrentCityManager.getDepartureCityId()
                        val ubtExtData = HashMap<String, Any>()
                        ubtExtData["data"] = ubtData
                        CtripActionLogUtil.logTrace("vac-pageid-sites-banner", ubtExtData)
                    }
                    // The banner path ends here, so none of the list setup, listeners or card
                    // exposure logs below run for three or fewer cards.
                    return
                }

                // Three or fewer cards and no cover image leave the whole card hidden.
                return
            }

            // List mode, reached only when dealsCard has four or more entries.
            holder.recyclerView?.visibility = View.VISIBLE
            holder.titleView?.visibility = View.VISIBLE
            holder.container?.visibility = View.VISIBLE
            holder.dividerView?.visibility = View.VISIBLE
            holder.moreLayout?.visibility = View.VISIBLE
            val moreTitle = holder.moreTitleView
            // When moreTitle is empty, the title text from the layout stays unchanged.
            if(!TextUtils.isEmpty(senderInfo?.moreTitle)){
                moreTitle?.text = senderInfo?.moreTitle
            }
            holder.moreLayout?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    CtripH5Manager.openUrl(activity, senderInfo?.moreUrl, null)
                    holder.moreLayout?.setTag(R.id.tour_common_ubt_tag_key,
                            "vac-vac_home-deal-more-" + CurrentCityManager.getDepartureCityId())
                }
            })

            val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            holder.recyclerView?.layoutManager = linearLayoutManager

            // The sale city id comes from the current city model, or 0 when there is no model, and
            // is passed to the adapter.
            val currentCityId = if (CurrentCityManager.getCurrentCityModel() == null) 0 else CurrentCityManager.getCurrentCityModel().saleCityId
            // Releases the old adapter before a new one takes its place, so only one adapter is
            // live at a time.
            dealsAdapter?.release()
            val adapter = AlbumCardAdapter(activity,
                    senderInfo?.dealsCard,
                    currentCityId,
                    sourceTag,
                    callback,
                    senderInfo?.extData
            )
            dealsAdapter = adapter
            // Marks when the effectDate values were last treated as current;
            // onConfigurationChanged measures its shift from this time.
            lastBindTime = System.currentTimeMillis()
            val footerView: View = LayoutInflater.from(activity).inflate(R.layout.layout_deals_list_foot, null)
            // The wrapper adds one footer view after the cards, so the list holds the card count
            // plus one item.
            val wrapper = HeaderAndFooterWrapper(adapter, activity)
            wrapper.addFootView(footerView)
            holder.recyclerView?.adapter = wrapper
            // Caches one view per card; 2 is the fallback only when dealsCard is null.
            holder.recyclerView?.setItemViewCacheSize(senderInfo?.dealsCard?.size ?: 2)

            // 类型为2时支持左划跳转
            var typeName = ""
            // Only the first extData entry is checked. Its key must be "type", and its value
            // decides the pull-to-left mode.
            if(TextUtils.equals(senderInfo?.extData?.getOrNull(0)?.key, "type")){
                typeName = senderInfo?.extData?.getOrNull(0)?.value ?: ""
            }
            if(TextUtils.equals(typeName, "2")){
                holder.recyclerView?.setMoveRecycleView(object : PullToLeftRecycleView.MoveRecycleViewImpl {
                    override fun onLeftMove(distance: Float) {
                        CTTourLogUtil.w("distance----->","$distance" + "    ${isScrolledToEnd(holder.recyclerView)}")
                        // A negative distance means a leftward pull, which turns the slide hint
                        // on; any other value turns it off.
                        if (distance < 0) {
                            dealsAdapter?.setSlideHint(true)
                        }else{
                            dealsAdapter?.setSlideHint(false)
                        }
                    }

                    override fun onLeftUp(distance: Float) {
                        // The jump fires only when the pull was leftward and the list was already
                        // scrolled to its right end; in every case the hint is hidden on release.
                        val isRecyclerViewEnd = isScrolledToEnd(holder.recyclerView)
                        dealsAdapter?.setSlideHint(false)
                        if (distance < 0 && isRecyclerViewEnd) {
                            CtripH5Manager.openUrl(activity, senderInfo?.moreUrl, null)
                            val ubtData: HashMap<String, Any> = java.util.HashMap<String, Any>()
                            ubtData.put("departcityid", CurrentCityManager.getDepartureCityId())
                            val ubtExtData: HashMap<String, Any> = HashMap<String, Any>()
                            ubtExtData.put("data", ubtData)
                            CtripActionLogUtil.logCode(
                                "vac-vac_home-deal-button-" + CurrentCityManager.getDepartureCityId(), ubtExtData
                            )
                        }
                    }

                    override fun onLeftCancel() {
                        dealsAdapter?.setSlideHint(false)
                    }
                })
            }

            // Removes the listener from any earlier bind of this holder before adding a new one,
            // so scroll events are not handled twice.
            holder.scrollListener?.let { holder.recyclerView?.removeOnScrollListener(it) }
            holder.recyclerView?.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    var firstVisibleItem: Int = linearLayoutManager.findFirstVisibleItemPosition()
                    var lastVisibleItem: Int = linearLayoutManager.findLastVisibleItemPosition()
                    // findFirst/LastVisibleItemPosition return a negative value when no item is
                    // visible, so the loop is skipped in that case.
                    if (firstVisibleItem < 0) {
                        return
                    }
                    if (lastVisibleItem < 0) {
                        return
                    }
                    if (firstVisibleItem > lastVisibleItem) {
                        return
                    }
                    // Positions are wrapper positions. For example, if the first visible item is 2
                    // and the last is 4, cards 2, 3 and 4 are logged with sortid 3, 4 and 5 unless
                    // they were logged before.
                    for (i in firstVisibleItem..lastVisibleItem) {
                        if (!exposedPositions.contains(i)) {
                            exposedPositions.add(i)
                            val ubtData: HashMap<String, Any> = java.util.HashMap<String, Any>()
                            ubtData.put("departcityid", CurrentCityManager.getDepartureCityId())
                            // getOrNull tolerates positions past the card list, such as the
                            // footer.
                            ubtData.put("pkgid", senderInfo?.dealsCard?.getOrNull(i)?.productId.toString() + "")
                            ubtData.put("sortid", i + 1)
                            val ubtExtData: HashMap<String, Any> = HashMap<String, Any>()
                            ubtExtData.put("data", ubtData)
                            CtripActionLogUtil.logTrace("vac_deal_product_expo", ubtExtData)
                        }
                    }
                }
            }.also { holder.scrollListener = it })
            // The "more" entry exposure is sent on the first list bind only.
            if (!moreExposed) {
                moreExposed = true
                val ubtData: HashMap<String, Any> = HashMap<String, Any>()
                ubtData.put("departcityid", CurrentCityManager.getDepartureCityId())
                CtripActionLogUtil.logTrace("vac_deal_more_expo", ubtData)
            }


            // Logs the first two cards right away, because the scroll listener sends exposure logs
            // only after a user scroll. Indexes 0 and 1 always exist here because this branch
            // needs more than three cards.
            for (i in 0..1) {
                if (!exposedPositions.contains(i)) {
                    exposedPositions.add(i)
                    val ubtData: HashMap<String, Any> = java.util.HashMap<String, Any>()
                    ubtData.put("departcityid", CurrentCityManager.getDepartureCityId())
                    ubtData.put("pkgid", senderInfo?.dealsCard?.get(i)?.productId.toString() + "")
                    ubtData.put("sortid", i + 1)
                    val ubtExtData: HashMap<String, Any> = HashMap<String, Any>()
                    ubtExtData.put("data", ubtData)
                    CtripActionLogUtil.logTrace("vac_deal_product_expo", ubtExtData)
                }
            }
        }
    }

    // 判断滚动到底部
    fun isScrolledToEnd(recyclerView: RecyclerView?): Boolean {
        // A null view counts as not at the end.
        if (recyclerView != null) {
            Log.d("distance----->","1:" + recyclerView!!.computeHorizontalScrollExtent() + "  ,2:" + recyclerView!!.computeHorizontalScrollOffset() +
                    "  ,3:" + recyclerView!!.computeHorizontalScrollRange())
            // Visible width plus scroll offset reaching the total width means the right edge is
            // visible. For example, extent 1080 plus offset 920 is 2000, which meets a range of
            // 2000, so the result is true.
            val offset = recyclerView!!.computeHorizontalScrollExtent() + recyclerView!!.computeHorizontalScrollOffset()
            val extent = recyclerView!!.computeHorizontalScrollRange()
            if (offset >= extent) {
                return true
            }
        }
        return false

    }

    /**
     * Reports the state from the last full bind, and is false before any bind has run.
     */
    fun isHasDeals(): Boolean {
        return hasDeals
    }

    /**
     * Only releases the current adapter. The list is rebuilt on the next bind that passes the
     * needsBind check.
     */
    fun refreshDeals() {
        dealsAdapter?.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val now = System.currentTimeMillis()
        val gap = now - lastBindTime
        // Shift each card's effectDate back by the time since the last list bind or shift. For example, a
        // bind at 10 000 ms and a configuration change at 15 000 ms subtract 5 000 from every
        // non-null effectDate. lastBindTime > 0 means the list branch has run at least once.
        if (lastBindTime > 0 && gap > 0 && senderInfo != null && senderInfo?.dealsCard != null) {
            if (senderInfo?.dealsCard != null && senderInfo?.dealsCard?.size ?: 0 > 0) {
                for (card in senderInfo?.dealsCard!!) {
                    if (card.effectDate != null) {
                        card.effectDate = card.effectDate?.minus(gap)
                    }
                }
            }
            // Moving the reference time here keeps a later configuration change from subtracting
            // the same interval again.
            lastBindTime = now
        }
    }

    /**
     * An inner class, so each holder keeps a reference to this delegate. All views are looked up
     * once, and any of them may be null if the layout lacks that id.
     */
    inner class MarketingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val container: RelativeLayout? = itemView?.findViewById(R.id.rl_main_container)
        val recyclerView: PullToLeftRecycleView? = itemView?.findViewById(R.id.rcv_list)
        val titleView: TextView? = itemView?.findViewById(R.id.tv_title)
        val dividerView: View? = itemView?.findViewById(R.id.v_divider_bottom)

        /**
         * 大图
         */
        val coverImage: ImageView? = itemView?.findViewById(R.id.iv_cover_img)
        val coverLayout: RelativeLayout? = itemView?.findViewById(R.id.rl_cover_layout)
        val footerView: View? = itemView?.findViewById(R.id.v_divider_bottom_item)
        /**
         * 卡片横向滑动展示
         */
        val moreLayout: LinearLayout? = itemView?.findViewById(R.id.layout_more)
        val moreTitleView: TextView? = itemView?.findViewById(R.id.tv_title_more)
        /**
         * Remembers the listener added during bind, so that the next bind can remove it.
         */
        var scrollListener: RecyclerView.OnScrollListener? = null
    }
}
