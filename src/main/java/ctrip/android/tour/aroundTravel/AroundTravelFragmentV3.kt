/*
 * Builds a home screen as one vertical RecyclerView whose rows come from an ordered list of
 * adapter delegates, which the AroundTravelDataView callbacks fill and a CompositeAdapter
 * displays. Once the view exists, setupViews wires the list, the popup views and the scroll
 * listener. setupDelegates then puts the header banner at index 0, asks the helper for cached data
 * and the city, and starts a network load. The init callbacks append delegates in call order, and
 * initProductTab also records where each tab section starts and ends, so that tab taps and
 * scrolling stay in step through scrollToItem, two pending flags and onScrolled. A lucky-draw
 * popup and a small floating entry image are driven separately from a JSON string.
 */
package ctrip.android.tour.aroundTravel

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.adapter.CompositeAdapter
import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback
import ctrip.android.tour.aroundTravel.callback.AroundTravelDataView
import ctrip.android.tour.aroundTravel.component.NestedRecyclerView
import ctrip.android.tour.aroundTravel.delegate.AdapterDelegate
import ctrip.android.tour.aroundTravel.delegate.AlbumBannerDelegate
import ctrip.android.tour.aroundTravel.delegate.AroundAdvertAdapter
import ctrip.android.tour.aroundTravel.delegate.BannerDelegate
import ctrip.android.tour.aroundTravel.delegate.DestinationDelegate
import ctrip.android.tour.aroundTravel.delegate.HotScenicAdapter
import ctrip.android.tour.aroundTravel.delegate.ProductTabDelegate
import ctrip.android.tour.aroundTravel.delegate.SecKillDelegate
import ctrip.android.tour.aroundTravel.delegate.TabBarDelegate
import ctrip.android.tour.aroundTravel.delegate.TenGridsDelegate
import ctrip.android.tour.aroundTravel.delegate.TodaySaleAdapter
import ctrip.android.tour.aroundTravel.delegate.TopicRankingDelegate
import ctrip.android.tour.aroundTravel.model.Advertisement
import ctrip.android.tour.aroundTravel.model.AlbumInfo
import ctrip.android.tour.aroundTravel.model.DestinationInfo
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.model.HotScenicItemModel
import ctrip.android.tour.aroundTravel.model.Icon
import ctrip.android.tour.aroundTravel.model.ProductInfo
import ctrip.android.tour.aroundTravel.model.SecKillProductInfo
import ctrip.android.tour.aroundTravel.model.SpecialSaleInfo
import ctrip.android.tour.aroundTravel.model.TopicRankingInfo
import ctrip.android.tour.aroundTravel.request.AroundTravelSender
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtils
import ctrip.android.tour.aroundTravel.utils.AroundTravelViewUtil
import ctrip.android.tour.business.CTTourBaseFragment
import ctrip.android.tour.business.TourEventBusModelResult
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.PageSkipController
import ctrip.android.tour.util.cache.TourSharedPreferencesUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

import org.json.JSONArray

/**
 * Owns the shared delegates list. The tab bookkeeping stores indexes into this list and later uses
 * them directly as list positions, so adding a delegate before the tab section shifts what those
 * stored indexes point to.
 */
class AroundTravelFragmentV3 : CTTourBaseFragment(), AroundTravelDataView {
    private var attachedContext: Context? = null
    private var activity: CtripBaseActivity? = null
    private var rootView: View? = null
    private lateinit var typeface: Typeface

    private var recyclerView: NestedRecyclerView? = null
    private var adapter: CompositeAdapter? = null
    private var helper: AroundTravelUtils? = null

    private var albumsDelegate: AlbumBannerDelegate? = null
    /**
     * Height in px of the top bar: 48dp, plus the status bar height when the status bar is
     * transparent. For example, at density 3 with a 72 px status bar it is 144 + 72 = 216.
     */
    private var headHeight: Int = 0
    /**
     * Height in px of the sticky tab bar (43dp, which is 129 px at density 3). Together with
     * headHeight it sets the line below which a section counts as not yet reached.
     */
    private var selectBarHeight: Int = 0
    private var productTabDelegate: TabBarDelegate? = null
    /**
     * Number of delegates ahead of the tab bar, set in initProductTab and passed to the helper on
     * scroll.
     */
    private var headItemCount: Int = 0
    private var secondKillDelegate: SecKillDelegate? = null
    private var luckDrawImage: ImageView? = null
    private var luckDrawLayout: RelativeLayout? = null
    private var luckDrawImageView: ImageView? = null
    var adDelegte: BannerDelegate? = null
    var adDelegteHeader: BannerDelegate? = null
    private var startTime = 0L
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set when scrollToItem had to jump to a target below the screen; the next onScrolled then
     * scrolls the target's top to the list top.
     */
    private var pendingScroll = false
    /**
     * Set by every scrollToItem call; the next onScrolled consumes it to place the target below
     * the top bar and the tab bar.
     */
    private var pendingAnchor = false
    /**
     * List position the last tab tap asked for; both pending steps read it.
     */
    private var targetIndex: Int = 0

    private var delegates: ArrayList<AdapterDelegate> = ArrayList()
    /**
     * For each tab i, the delegate index just after that tab's section, which is where the next
     * section starts.
     */
    private val buttonLastIndexList = ArrayList<Int>()
    /**
     * For each tab i, the delegate index of that tab's section, used as the scroll target when the
     * tab is tapped.
     */
    private val buttonIndexList = ArrayList<Int>()

    /**
     * Small entry image and link from the last popup JSON, kept so that cityModelResult can show
     * the entry again.
     */
    private var luckDrawLittleImgUrl: String = ""
    private var luckDrawLittleLinkUrl: String = ""

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        attachedContext = context
        if (attachedContext is CtripBaseActivity) {
            activity = if (attachedContext is CtripBaseActivity) attachedContext as CtripBaseActivity else null
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads the tour font from assets; context!! throws if the fragment is not attached yet.
        typeface = Typeface.createFromAsset(context!!.assets, "fonts/ct_font_tour.ttf")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Marks when the view starts building; pageStartTime returns this value.
        startTime = System.currentTimeMillis()
        rootView = inflater?.inflate(R.layout.tour_fragment_travel_around_v3, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run first: it creates recyclerView and the adapter over the still empty
        // delegates list, which setupDelegates then fills and hands to the helper.
        setupViews()
        setupDelegates()
    }

    private fun setupDelegates() {
        helper = AroundTravelUtils(activity, rootView, this, this)
        // The helper needs recyclerView, so this call depends on setupViews having run.
        helper?.setupViews(recyclerView)
        val w = CommonUtil.getScreenWidth(context)
        // The header banner height scales with screen width: a 1080 px wide screen gives 521.28,
        // truncated to 521 px. With a transparent status bar, the status bar height is added on
        // top.
        val adHeight = w * 0.48266667f
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            adDelegteHeader = BannerDelegate(context, this, (adHeight + CtripStatusBarUtil.getStatusBarHeight(context)).toInt(), "&BizType=2207&PageCode=2&TraceName=around&ChannelID=8888", ErrorCodes.instance.code10000)
            // The header banner is always delegate 0 here; clearDelegateView relies on this and
            // keeps only that entry.
            delegates.add(adDelegteHeader!!)
        } else {
            adDelegteHeader = BannerDelegate(context, this, adHeight.toInt(), "&BizType=2207&PageCode=2&TraceName=around&ChannelID=8888", ErrorCodes.instance.code10000)
            delegates.add(adDelegteHeader!!)
        }
        // Cached data and the city are requested before the network load below, which passes the
        // current sale and departure city ids.
        helper?.loadCachedData()
        helper?.initCity()
            AroundTravelSender().loadAroundTravel(CurrentCityManager.getSaleCityId(), CurrentCityManager.getDepartureCityId(), true, AroundTravelFragmentV3NoOpCallbackA())

    }

    private fun setupViews() {
        headHeight = CommonUtil.dp2px(getActivity(), 48f)
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            headHeight += CtripStatusBarUtil.getStatusBarHeight(context)
        }
        selectBarHeight = CommonUtil.dp2px(getActivity(), 43f)
        // This is a safe cast: a missing or different view leaves recyclerView null, and every
        // later use of it does nothing.
        recyclerView = rootView?.findViewById(R.id.around_content_recyclerview) as? NestedRecyclerView
        layoutManager = LinearLayoutManager(attachedContext, RecyclerView.VERTICAL, false)

        adapter = CompositeAdapter(delegates)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        // Both popup views come from the activity's layout, not from rootView; the plain casts
        // throw if the activity lacks them.
        luckDrawLayout = activity?.findViewById<View>(R.id.around_lucky_draw) as RelativeLayout
        luckDrawImage = rootView?.findViewById(R.id.around_little_draw) as? ImageView
        luckDrawImageView = activity?.findViewById<View>(R.id.around_lucky_draw_img) as ImageView

        val headLayout = rootView?.findViewById(R.id.around_head_layout) as? LinearLayout
        // Tapping the city header opens the departure city page tagged aroundHome, which
        // cityModelResult later matches, and logs the current city.
        headLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val param = HashMap<String, String>()
                param["sourcefrom"] = "around"
                PageSkipController.skipDepartureCityPage(context, null, param, TourEventBusModelResult.aroundHome, this@AroundTravelFragmentV3)
                val logParam = HashMap<String, Any>()
                AroundTravelUtil.putCityParams(logParam, CurrentCityManager.getCurrentCityModel())
                val pageInfo = HashMap<String, Any>()
                pageInfo["data"] = logParam
                CtripActionLogUtil.logTrace("o_around_home_selectcity", pageInfo)
            }
        })
        val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recycler: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recycler, dx, dy)
                // Adapter position of the first visible row, or 0 when there is no layout manager.
                val position = layoutManager?.findFirstVisibleItemPosition() ?: 0
                // Top of the second attached child, read from the field rather than the callback
                // argument. It is 0 when fewer than two children exist, which is why the helper is
                // only told when at least two are attached.
                val top = recyclerView?.getChildAt(1)?.top ?: 0
                CTTourLogUtil.i("position=====>","" + position)

                if ((recyclerView?.childCount ?: 0) >= 2) {
                    helper?.notifyScrollChanged(position, top, headHeight, headItemCount)
                }



                // Second step of a jump downward: the target should now be attached, so scrolling
                // by its top brings it to the top edge. Its child index is its position minus the
                // first visible position; if it is still not attached, nothing moves.
                if (pendingScroll) {
                    pendingScroll = false
                    val idx = targetIndex - position
                    if (idx >= 0 && idx < (recyclerView?.childCount ?: 0)) {
                        val t = recyclerView?.getChildAt(idx)?.top ?: (0 - headHeight)
                        recyclerView?.scrollBy(0, t)
                    }
                }
                // The target is the first visible row, so the content is pulled down by both bars
                // until the row sits right below them, for example by 129 + 216 = 345 px.
                if (pendingAnchor && targetIndex == position) {
                    pendingAnchor = false
                    recyclerView?.scrollBy(0, -selectBarHeight - headHeight)
                }
                // The target is attached further down, so the list scrolls by its top minus both
                // bar heights and its top lands on the bar line. For example, top 400 with bars of
                // 129 and 216 gives scrollBy(55). At most one of the two anchor steps runs per
                // callback, because each clears the flag.
                if (pendingAnchor && (targetIndex != layoutManager?.findFirstVisibleItemPosition())) {
                    pendingAnchor = false
                    val idx = targetIndex - position
                    if (idx >= 0 && idx < (recyclerView?.childCount ?: 0)) {
                        val t = recyclerView?.getChildAt(idx)?.top ?: 0
                        recyclerView?.scrollBy(0, -((selectBarHeight - t) + headHeight))
                    }
                }

                // Walks the sections in order and reports the first one whose following section
                // has not yet reached the bar line (or lies beyond the attached rows); that
                // section is the one under the tab bar. For example, with ends [6, 7, 8], if row 6
                // has passed the line and row 7 has not, tab 1 is reported. If no entry matches,
                // nothing is reported.
                for (i in 0 until buttonLastIndexList.size) {
                    val idx = buttonLastIndexList[i]
                    if (!isPositionScrolledOff(idx)) continue
                    helper?.notifyIndexChanged(i)
                    break
                }
            }
        }

        recyclerView?.addOnScrollListener(onScrollListener)
    }

    /**
     * True when the item is below the first visible item and its top is lower than selectBarHeight +
     * headHeight, or when it lies past the attached children. False for items above the first
     * visible one.
     */
    private fun isPositionScrolledOff(position: Int): Boolean {
        // Child index of the position among the attached rows; it is negative when the row is
        // above the first visible one.
        val idx = position - (layoutManager?.findFirstVisibleItemPosition() ?: 0)
        if (idx >= 0 && idx < (recyclerView?.childCount ?: 0)) {
            val top = recyclerView?.getChildAt(idx)?.top ?: 0
            val target = (selectBarHeight + headHeight)
            return top > target
        }
        // Outside the attached range, this is true only for rows past the last attached child.
        return idx >= 0 && idx >= (recyclerView?.childCount ?: 0)
    }

    private fun scrollToItem(position: Int) {
        // Every call arms the anchor step, so the next onScrolled adjusts for the bars whichever
        // branch runs below.
        pendingAnchor = true
        targetIndex = position
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last = layoutManager?.findLastVisibleItemPosition() ?: 0
        // The target is above the screen: scrollToPosition brings it to the top, and the anchor
        // step then pulls it down beneath the bars.
        if (position < first) {
            recyclerView?.scrollToPosition(position)
        } else if (position <= last) {
            // The target is attached: scrolling by its top brings it to the top edge. If no child
            // is found, the list scrolls by -selectBarHeight instead.
            val idx = position - first
            val t = recyclerView?.getChildAt(idx)?.top ?: (0 - selectBarHeight)
            recyclerView?.scrollBy(0, t)
        } else {
            // The target is below the screen: scrollToPosition only makes it visible, so
            // pendingScroll finishes the move in onScrolled.
            recyclerView?.scrollToPosition(position)
            pendingScroll = true
        }
    }

    override fun clearAddDelegateView() {
        // Removes every delegate, the header banner included, and releases the album and seckill
        // delegates before the adapter is refreshed.
        buttonIndexList.clear()
        buttonLastIndexList.clear()
        delegates.clear()

        albumsDelegate?.release()
        secondKillDelegate?.release()
        adapter?.notifyDataSetChanged()
    }

    override fun clearDelegateView() {
        buttonIndexList.clear()
        buttonLastIndexList.clear()
        // Keeps only delegate 0, the header banner. Each removal shifts later items down, so
        // removeAt(j - i) always hits index 1; for example, with 4 delegates it removes index 1
        // three times. When only the banner is present, nothing is cleared or released.
        if (delegates.size > 1) {
            var i = 0
            for (j in 0 until delegates.size) {
                if (j > 0) {
                    delegates.removeAt(j - i)
                    i += 1
                }
            }
            albumsDelegate?.release()
            secondKillDelegate?.release()

            adapter?.notifyDataSetChanged()
        }
    }

    override fun initTenGrids(icons: List<Icon>) {
        if (context != null) {
            // Like the other init methods, this adds a delegate only while the fragment has a
            // context, and rows follow the order in which these calls arrive.
            val tenGridsDelegate = TenGridsDelegate(context)
            tenGridsDelegate.setIcons(icons)
            tenGridsDelegate.gridCount = 10
            delegates.add(tenGridsDelegate)
            adapter?.removeItem(delegates.size - 1)
        }
    }

    override fun initDestinationView(listDestinationInfo: List<DestinationInfo>) {
        if (context != null) {
            val destinationDelegate = DestinationDelegate(context, listDestinationInfo)
            delegates.add(destinationDelegate)
        }
    }

    override fun initAlbumsView(topAlbums: ArrayList<AlbumInfo>, albums: ArrayList<AlbumInfo>) {
        if (context != null) {
            // The album delegate is kept in a field so the clear and destroy paths can release it.
            albumsDelegate = AlbumBannerDelegate(context!!, topAlbums, albums)
            delegates.add(albumsDelegate!!)
        }
    }

    override fun initAdvertView(advertList: List<Advertisement>) {
        if (context != null) {
            val adAroundAdvertAdapter = AroundAdvertAdapter(context, advertList)
            delegates.add(adAroundAdvertAdapter)
        }
    }

    override fun initSpecialSaleView(specialSaleInfoList: List<SpecialSaleInfo>?) {
        if (context != null) {
            val todaySaleAdapter = TodaySaleAdapter(context, 1)
            todaySaleAdapter.saleList = specialSaleInfoList
            todaySaleAdapter.showSale = true
            delegates.add(todaySaleAdapter)
        }
    }

    override fun initProductTab(listStr: ArrayList<String>, map: HashMap<String, MutableList<ProductInfo>>, listTab: ArrayList<String>) {
        if (context != null) {

            // Recorded before the tab bar is added, so it counts every delegate above the tab bar.
            headItemCount = delegates.size
            productTabDelegate = TabBarDelegate(context!!, rootView, listStr, helper)
            delegates.add(productTabDelegate!!)

            // Tab i scrolls to the start of section i. buttonIndexList is read at tap time, so the
            // lookup uses the latest initProductTab data.
            productTabDelegate?.onTabSelected = { t: Int ->
                val position = buttonIndexList[t]
                scrollToItem(position)
            }
            // Each section's start and next-start indexes are recorded around its add. For
            // example, a tab bar at index 4 gives sections at 5, 6 and 7 and an end list of [6, 7,
            // 8]. listTab needs at least as many entries as listStr, a tab name missing from map
            // passes null, and each section gets its own view type, productViewType + i.
            for (i in 0 until listStr.size) {
                buttonIndexList.add(delegates.size)
                val productInfoList = map.get(listStr[i])
                delegates.add(ProductTabDelegate(context, listStr[i], ErrorCodes.instance.productViewType + i, productInfoList
                        , listTab[i]))
                buttonLastIndexList.add(delegates.size)
            }
        }
    }

    override fun initSecondKillView(data: String?) {
        if (context != null) {
            // Only the first entry of the SecKillPlace array is used. An empty string or "[]" at
            // either level adds nothing and leaves any previous secondKillDelegate in the field.
            var jsonStr = CommonUtil.getJsonStr(data, "SecKillPlace")
            if (!jsonStr.isNullOrEmpty() && jsonStr != "[]") {
                val jsonArray = JSONArray(jsonStr)
                if (jsonArray.length() > 0) {
                    jsonStr = jsonArray.getJSONObject(0).toString()
                    val saleProductStr = CommonUtil.getJsonStr(jsonStr, "Products")
                    // Timestamp is divided by 1000 before being passed on as the end time; for
                    // example, 90000 becomes 90.
                    val endTime: Long = CommonUtil.getJsonLong(jsonStr, "Timestamp") / 1000
                    if (!saleProductStr.isNullOrEmpty() && saleProductStr != "[]") {
                        // Products is parsed with fastjson into a SecKillProductInfo list, and the
                        // delegate is added only when that list is non-empty.
                        val secKillProductList = com.alibaba.fastjson.JSON.parseArray(saleProductStr, SecKillProductInfo::class.java)
                        if (secKillProductList.size > 0) {
                            secondKillDelegate = SecKillDelegate(getActivity(), jsonStr.toString(), secKillProductList, endTime, this, helper?.saleCityId ?: 0)
                            delegates.add(secondKillDelegate!!)
                        }
                    }
                }
            }
        }
    }

    override fun removeSecondKillView() {
        // Runs on the UI thread because it touches the delegates list and the adapter. The
        // delegate is released before removal, and the adapter items are cleared afterwards.
        activity?.runOnUiThread {
            if (secondKillDelegate != null) {
                secondKillDelegate?.release()
                delegates.remove(secondKillDelegate!!)
                adapter?.clearItems()
            }
        }
    }

    override fun notifyAllDelegate() {
        // Clears the adapter's items; the delegates list itself is left unchanged.
        adapter?.clearItems()
    }

    override fun luckDrawView(popInfo: String) {
        if (popInfo.isNotEmpty()) {
            val imgUrl = CommonUtil.getJsonStr(popInfo, "ImgUrl")
            val linkUrl = CommonUtil.getJsonStr(popInfo, "LinkUrl")
            luckDrawLittleImgUrl = CommonUtil.getJsonStr(popInfo, "LittleImgUrl")
            luckDrawLittleLinkUrl = CommonUtil.getJsonStr(popInfo, "LittleLinkUrl")
            // 记录弹框的id
            val popId = CommonUtil.getJsonStr(popInfo, "PopId")
            // The popup shows once per PopId. A shared preference under around_luck_draw_<PopId>
            // marks it as shown, and any other stored value lets it show.
            if ("around_luck_draw" != TourSharedPreferencesUtil.get(activity, "around_luck_draw_$popId", "")) {
                // The big popup needs both an image and a link; otherwise only the small entry is
                // shown, with its alpha reset to 1.
                if (imgUrl.isNotEmpty() && linkUrl.isNotEmpty()) {
                    val loaParam = HashMap<String, Any>()
                    loaParam["departcityid"] = CurrentCityManager.getDepartureCityId()
                    loaParam["geo_cityid"] = CurrentCityManager.getLocationCityId()
                    val param = HashMap<String, Any>()
                    param["data"] = loaParam
                    CtripActionLogUtil.logTrace("jid_home_popup_expo", param)
                    // The shown marker is stored as soon as the popup appears, not when it is
                    // tapped or closed.
                    TourSharedPreferencesUtil.put(activity, "around_luck_draw_$popId", "around_luck_draw")
                    luckDrawLayout?.visibility = View.VISIBLE
                    CTTourImageLoader.displayImageWithWhiteImg(imgUrl, luckDrawImageView)
                    // Tapping opens the link, then after 1000 ms hides the popup and sets the
                    // small image's alpha back to 1.
                    luckDrawImageView?.setOnClickListener {
                        CtripH5Manager.openUrl(activity, linkUrl, null)
                        try {
                            luckDrawLayout?.postDelayed({
                                luckDrawImage?.alpha = 1.0f
                                luckDrawLayout?.visibility = View.GONE
                            }, 1000)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    helper?.bindCloseAnimation(luckDrawLayout, luckDrawImageView, luckDrawImage)
                    // While the big popup is up, the small image's alpha is left as it is.
                    showLuckDrawImage(luckDrawLittleLinkUrl, luckDrawLittleImgUrl, false)
                } else {
                    showLuckDrawImage(luckDrawLittleLinkUrl, luckDrawLittleImgUrl, true)
                }
            } else { // 弹框已经弹了, 显示小图
                showLuckDrawImage(luckDrawLittleLinkUrl, luckDrawLittleImgUrl, true)
            }
        }
    }

    private fun showLuckDrawImage(linkUrl: String, imgUrl: String, resetAlpha: Boolean) {
        // Does nothing when the link is empty, so any earlier image and click listener stay in
        // place.
        if (linkUrl.isNotEmpty()) {
            if (resetAlpha) {
                luckDrawImage?.alpha = 1.0f
            }
            CTTourImageLoader.displayImage(imgUrl, luckDrawImage)
            // Tags the image with a trace id built from the departure and location city ids.
            luckDrawImage?.setTag(R.id.tour_sign_show_tracelog_flag, "jid-10320662802-mask-entry-" + CurrentCityManager.getDepartureCityId() + "-" + CurrentCityManager.getLocationCityId())
            luckDrawImage?.setOnClickListener { v -> CtripH5Manager.openUrl(activity, linkUrl, null) }
        }
    }

    override fun initTopicRankingView(topicRankingInfos: List<TopicRankingInfo>) {
        if (context != null) {
            val topicRankingDelegate = TopicRankingDelegate(context, topicRankingInfos)
            delegates.add(topicRankingDelegate)
        }
    }

    override fun AdRoastingV2() {
        // Second banner, with a height of 20% of screen width; a 1080 px wide screen gives 216 px.
        // onConfigurationChanged recomputes this height.
        adDelegte = BannerDelegate(context, this, (CommonUtil.getScreenWidth(context) * 0.2f).toInt(), "&BizType=2207&PageCode=3&TraceName=around&ChannelID=8888", ErrorCodes.instance.code10016)
        delegates.add(adDelegte!!)
    }

    override fun HotScenic(scenics: ArrayList<HotScenicItemModel>?) {
        // activity!! throws if the fragment was not attached to a CtripBaseActivity.
        delegates.add(HotScenicAdapter(activity!!, scenics))
    }

    override fun cityModelResult(pageFrom: String?) {
        super.cityModelResult(pageFrom)
        // Only results from the page opened by the city header, tagged aroundHome, trigger a
        // refresh: the helper state is updated, the small entry is shown again, and data is
        // reloaded for the new cities.
        if (pageFrom == TourEventBusModelResult.aroundHome) {
            helper?.setCityName(CurrentCityManager.getDepartureCityName())
            helper?.requestLocation(context)
            helper?.requestFloorIds()
            helper?.bindFavTraceClicks()
            recyclerView?.scrollBy(0, 0)
            showLuckDrawImage(luckDrawLittleLinkUrl, luckDrawLittleImgUrl, true)
            AroundTravelViewUtil.mapDepartureCityToAround()
            AroundTravelSender().loadAroundTravel(CurrentCityManager.getSaleCityId(), CurrentCityManager.getDepartureCityId(), true, AroundTravelFragmentV3NoOpCallbackB())
        }
    }

    override fun pageStartTime(): Long {
        return startTime
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases only the two delegates kept in fields; the other delegates stay in the list.
        albumsDelegate?.release()
        secondKillDelegate?.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Heights are recomputed from the new screen width with the same formulas used at
        // creation.
        if (adDelegteHeader != null) {
            val w = CommonUtil.getScreenWidth(context)
            val adHeight = w * 0.48266667f
            adDelegteHeader!!.setAdHeight(if (CtripStatusBarUtil.isTransparentStatusBarSupported()) (adHeight + CtripStatusBarUtil.getStatusBarHeight(context)).toInt() else adHeight.toInt())
        }
        if (adDelegte != null) {
            adDelegte!!.setAdHeight((CommonUtil.getScreenWidth(attachedContext) * 0.2f).toInt())
        }
        if (secondKillDelegate != null) {
            secondKillDelegate!!.setFirstBind(true)
        }
        // The jump to the top is posted, so it runs after clearItems below has executed.
        recyclerView?.post {
            recyclerView?.scrollToPosition(0)
        }
        adapter?.clearItems()
    }
}
