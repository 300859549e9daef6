/*
 * Builds a page of floors in a RecyclerView from a TangramModel, drawing it first from the cached
 * page and again from the network response. showPage resets all per-page state and reads the
 * header config, then addFloor turns each floor into a delegate registered in DelegateRegistry
 * under the floor's sorted index; some categories also get a hidden copy placed in the ceiling
 * container. Product floors are filled afterwards: their tokens go to TangramContentSender, and
 * the returned rows are stored in a map the product list delegates share. Scrolling shows or hides
 * the ceiling copies from the first visible position, and anchor taps scroll to the first position
 * of the chosen floor id.
 */
package ctrip.android.tour.tangram.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.CTTourBaseFragment
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.tangram.SafeLinearLayoutManager
import ctrip.android.tour.tangram.adapter.TangramAdapter
import ctrip.android.tour.tangram.data.TangramContentSender
import ctrip.android.tour.tangram.data.TangramPageSender
import ctrip.android.tour.tangram.delegate.AdvertFloorItem
import ctrip.android.tour.tangram.delegate.AnchorNavigationDelegate
import ctrip.android.tour.tangram.delegate.BaseDelegate
import ctrip.android.tour.tangram.delegate.DepartureSearchFloorItem
import ctrip.android.tour.tangram.delegate.FloorDividerItem
import ctrip.android.tour.tangram.delegate.FloorTitleCell
import ctrip.android.tour.tangram.delegate.GraphicFloorDelegate
import ctrip.android.tour.tangram.delegate.LabelProductDelegate
import ctrip.android.tour.tangram.delegate.NavigationGridViewDelegate
import ctrip.android.tour.tangram.delegate.PictureHotAreaDelegate
import ctrip.android.tour.tangram.delegate.ProductListDelegate
import ctrip.android.tour.tangram.delegate.SingleProductDelegate
import ctrip.android.tour.tangram.delegate.SpreadGridFloorAdapter
import ctrip.android.tour.tangram.delegate.anchor.MultiTabsFloor
import ctrip.android.tour.tangram.delegate2.DelegateRegistry
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.DepartureSearchModel
import ctrip.android.tour.tangram.model.PageHeaderConfig
import ctrip.android.tour.tangram.model.ProductFloorConfig
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.labelProduct.LabelProductItemModel
import ctrip.android.tour.tangram.model.labelProduct.ProductInfo
import ctrip.android.tour.tangram.presenter.ShareHelper
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import org.json.JSONArray

/**
 * One Tangram page: the page request (cached copy first, then the network), its floors in a
 * RecyclerView, the anchor navigation (with a ceiling copy), the page header and share.
 *
 * Floor categories: 2 divider, 3 advert, 9 anchor navigation, 10 products, 11 floor title,
 * 14 icon grid, 15 graphic cards, 16 multi tabs, 17 departure + search, 20 spread grid,
 * 21 picture hot area.
 */
class TangramFragment : CTTourBaseFragment() {

    private var saleChannelId = 0
    private var departureCityId = 0
    private var pageId: String? = null

    private var recyclerView: RecyclerView? = null
    private var titleBar: View? = null
    private var titleView: TextView? = null
    private var titleImage: ImageView? = null
    private var searchBox: TextView? = null
    private var shareView: View? = null
    private var ceilingContainer: LinearLayout? = null
    private var statusView: TextView? = null

    /**
     * Page and product content each have their own sender, and each offers a cached copy that is
     * shown before the network answer.
     */
    private val pageSender = TangramPageSender()
    private val contentSender = TangramContentSender()
    /**
     * Delegates are keyed by floor index; registry.delegates is what the adapter renders, and
     * registry.getOffset(index) is used here as a floor's first adapter position.
     */
    private val registry = DelegateRegistry()
    private var adapter: TangramAdapter? = null
    private var layoutManager: SafeLinearLayoutManager? = null

    /** floor id of each adapter position */
    private val floorIds = ArrayList<Int>()
    /**
     * Both stay null until a page is shown, so a share tap before that passes nulls to
     * ShareHelper.
     */
    private var globalConfModel: PageHeaderConfig? = null
    private var globalFloor: TangramModel.GlobalFloor? = null

    private var anchorDelegate: AnchorNavigationDelegate? = null
    /**
     * -1 means the page has no anchor floor; if there are several category 9 floors, the last one
     * wins.
     */
    private var anchorFloorIndex = -1
    private var ceilingAnchor: AnchorNavigationDelegate? = null
    private var ceilingAnchorView: View? = null
    /**
     * Starts at 44dp and is replaced by the ceiling anchor view's layout height once that view is
     * built.
     */
    private var anchorNaviHeight = 0
    private var titleBarBottomPos = 0

    /**
     * Set only when a category 17 floor asks for a ceiling; departureSearchCustomHeader then adds
     * 44dp to anchor scroll offsets.
     */
    private var departureSearchCeiling = false
    private var departureSearchView: View? = null
    private var departureSearchCustomHeader = false
    private var departureSearchIndex = -1

    /**
     * Stays null, with index -1, unless a tab floor asks for a ceiling bar, and updateCeilings
     * skips tabs in that case.
     */
    private var multiTabsFloor: MultiTabsFloor? = null
    private var multiTabsIndex = -1
    private var multiTabsCeilingView: View? = null

    /** token -> product rows, shared with the product list delegates */
    private val tokenDelegates = HashMap<String, ArrayList<BaseDelegate>>()
    /**
     * Maps each token to the product floor and style that own it; if two floors bind the same
     * token, the later floor is kept.
     */
    private val tokenFloors = HashMap<String, Pair<TangramModel.NormalFloor, ProductFloorConfig>>()
    private val productLists = ArrayList<ProductListDelegate>()
    private var shownFromNetwork = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments read as 0 and null; a departure city of 0 makes cityId() fall back to
        // CurrentCityManager.
        saleChannelId = arguments?.getInt("saleChannelId", 0) ?: 0
        departureCityId = arguments?.getInt("departureCityId", 0) ?: 0
        pageId = arguments?.getString("pageId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tour_fragment_tangram, container, false)
        recyclerView = view.findViewById(R.id.tangram_recycler_view) as? RecyclerView
        titleBar = view.findViewById(R.id.tangram_title_bar)
        titleView = view.findViewById(R.id.tangram_title) as? TextView
        titleImage = view.findViewById(R.id.tangram_title_image) as? ImageView
        searchBox = view.findViewById(R.id.tangram_search_box) as? TextView
        shareView = view.findViewById(R.id.tangram_share)
        ceilingContainer = view.findViewById(R.id.tangram_ceiling_container) as? LinearLayout
        statusView = view.findViewById(R.id.tangram_status) as? TextView

        view.findViewById<View>(R.id.tangram_back)?.setOnClickListener { activity?.finish() }
        shareView?.setOnClickListener {
            // ShareHelper receives the header config and global floor that the latest showPage
            // set.
            activity?.let { ShareHelper(it).shareFloor(globalConfModel, globalFloor) }
        }
        searchBox?.setOnClickListener {
            H5Launcher.openFirstValidUrl(context, globalConfModel?.nativeSearchUrl, globalConfModel?.h5SearchUrl)
        }
        // Tapping the status text retries the page request, which is the way to recover after a
        // failed first load.
        statusView?.setOnClickListener { requestPage() }

        val manager = SafeLinearLayoutManager(inflater.context, LinearLayoutManager.VERTICAL, false)
        layoutManager = manager
        recyclerView?.layoutManager = manager
        val pageAdapter = TangramAdapter(registry.delegates)
        // Only full changes and range changes rebuild floorIds; inserts or removals reported by
        // other calls leave it as it was until the next full change.
        pageAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                rebuildFloorIds()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                rebuildFloorIds()
            }
        })
        adapter = pageAdapter
        recyclerView?.adapter = pageAdapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll step, so ceiling visibility follows the first visible
                // position.
                updateCeilings()
            }
        })
        // Both offsets default to 44dp, the same height applyHeader uses for the title bar.
        anchorNaviHeight = CommonUtil.dp2px(inflater.context, 44f)
        titleBarBottomPos = CommonUtil.dp2px(inflater.context, 44f)

        // The cached page is drawn first with cacheData = true and the network request always
        // follows, so the page can be built twice.
        val cached = pageSender.getCachedPage(pageId)
        if (cached != null) {
            showPage(cached, true)
        }
        requestPage()
        return view
    }

    private fun requestPage() {
        val page = pageId ?: ""
        // The loading text shows only while nothing has been drawn, so a cached page stays visible
        // during the refresh.
        statusView?.visibility = if (registry.delegates.isEmpty()) View.VISIBLE else View.GONE
        statusView?.setText(R.string.tour_tangram_loading)
        // A null pageId is sent as an empty string.
        pageSender.requestPage(cityId(), page, false, object : BaseSend.CallBackObject {
            override fun CallbackFunction(isSuccess: Boolean, entity: Any?) {
                // The callback can arrive after the fragment is detached, and in that case no view
                // is touched.
                if (!isAdded) {
                    return
                }
                val model = entity as? TangramModel
                if (isSuccess && model != null) {
                    shownFromNetwork = true
                    PageLogger.trackPageLoad(pageId)
                    showPage(model, false)
                } else if (registry.delegates.isEmpty()) {
                    statusView?.visibility = View.VISIBLE
                    statusView?.setText(R.string.tour_tangram_load_failed)
                }
            }
        })
    }

    private fun cityId(): Int {
        return if (departureCityId > 0) departureCityId else CurrentCityManager.getDepartureCityId()
    }

    private fun showPage(model: TangramModel, cacheData: Boolean) {
        val ctx = context ?: return
        statusView?.visibility = View.GONE
        // Everything built by an earlier call is dropped here, because showPage runs once for the
        // cache and once for the network; without this, floors, token rows and ceiling views would
        // be added twice.
        registry.clear()
        registry.offsetMap.clear()
        tokenDelegates.clear()
        tokenFloors.clear()
        productLists.clear()
        floorIdsByIndex.clear()
        anchorDelegate = null
        anchorFloorIndex = -1
        ceilingAnchor = null
        ceilingAnchorView = null
        departureSearchView = null
        departureSearchCeiling = false
        departureSearchIndex = -1
        multiTabsFloor = null
        multiTabsIndex = -1
        multiTabsCeilingView = null
        ceilingContainer?.removeAllViews()

        // Only the first non-null global floor is used; with none, PageHeaderConfig is parsed from
        // an empty list.
        globalFloor = model.globalFloors.firstOrNull { it != null }
        globalConfModel = PageHeaderConfig.parse(globalFloor?.template?.templateDataList ?: ArrayList())
        applyHeader()

        // Null floors are dropped and the rest are ordered by sort; the position in this sorted
        // list becomes the floor's registry key, so keys run 0..n-1 even when sort values have
        // gaps.
        val floors = model.normalFloors.filterNotNull().sortedBy { it.sort }
        for ((index, floor) in floors.withIndex()) {
            addFloor(ctx, index, floor, cacheData)
        }
        // floorIds is rebuilt before the notify, and notifyDataSetChanged also triggers the
        // observer, which rebuilds it again.
        rebuildFloorIds()
        adapter?.notifyDataSetChanged()
        // Products are requested only after addFloor has filled tokenFloors.
        requestProducts(cacheData)
    }

    private fun addFloor(ctx: android.content.Context, index: Int, floor: TangramModel.NormalFloor, cacheData: Boolean) {
        val templates = floor.template.templateDataList
        // Recorded for every floor, including categories that produce no delegate, so
        // rebuildFloorIds can look up any key.
        floorIdsByIndex[index] = floor.floorId
        val delegate: BaseDelegate? = when (floor.template.category) {
            2 -> FloorDividerItem(ctx, floor, templates, cacheData)
            3 -> AdvertFloorItem(ctx, floor, templates, cacheData)
            9 -> {
                // The list holds one anchor bar, and a second copy, bound at once, goes into the
                // ceiling container hidden until updateCeilings shows it.
                anchorFloorIndex = index
                val anchor = AnchorNavigationDelegate(ctx, floor, templates, ScrollToItemListener(), cacheData)
                anchorDelegate = anchor
                val ceiling = AnchorNavigationDelegate(ctx, floor, templates, ScrollToItemListener(), true)
                val holder = ceiling.onCreateViewHolder(ceilingContainer)
                ceiling.onBindViewHolder(holder)
                ceilingAnchor = ceiling
                ceilingAnchorView = holder.itemView
                holder.itemView.visibility = View.GONE
                ceilingContainer?.addView(holder.itemView)
                // Uses the ceiling view's layout height when it has layout params, and otherwise
                // keeps the previous value.
                anchorNaviHeight = holder.itemView.layoutParams?.height ?: anchorNaviHeight
                anchor
            }
            10 -> {
                val style = ProductFloorConfig.fromTemplates(ctx, templates)
                // Each bound token points back to this floor and style, because showProducts needs
                // both to build rows.
                style.bindProductGroups?.forEach { tokenFloors[it.token] = Pair(floor, style) }
                // The list shares tokenDelegates, so rows that showProducts stores there appear
                // after refresh().
                val list = ProductListDelegate(ctx, floor.sort, floor, style, index, tokenDelegates, false)
                productLists.add(list)
                list
            }
            11 -> FloorTitleCell(ctx, floor, templates, cacheData)
            14 -> NavigationGridViewDelegate(ctx, floor, templates, cacheData)
            15 -> GraphicFloorDelegate(ctx, floor, templates, cacheData)
            16 -> {
                // registers itself with the registry
                val tabs = MultiTabsFloor(ctx, registry, adapter, index, cityId(), floor, false)
                // A tab bar copy goes to the ceiling only when the tab config asks for it.
                if (tabs.getTabConfig()?.ceiling == 1) {
                    multiTabsFloor = tabs
                    multiTabsIndex = index
                    val bar = tabs.createTabView(true, null, ceilingContainer, MultiTabsFloor.TabClickListener {
                        // A tab click scrolls the floor's first position to just under the title
                        // bar and redraws the list.
                        layoutManager?.scrollToPositionWithOffset(registry.getOffset(index), titleBarBottomPos)
                        adapter?.notifyDataSetChanged()
                    })
                    bar?.visibility = View.GONE
                    multiTabsCeilingView = bar
                    bar?.let { ceilingContainer?.addView(it) }
                }
                // Returning null keeps the tab floor from being registered a second time below.
                null
            }
            17 -> {
                val searchModel = DepartureSearchModel.parse(templates)
                val item = DepartureSearchFloorItem(ctx, floor, searchModel)
                if (searchModel.ceiling == 1) {
                    departureSearchCeiling = true
                    departureSearchCustomHeader = searchModel.customHeader == 1
                    departureSearchIndex = index
                    val ceiling = DepartureSearchFloorItem(ctx, floor, searchModel)
                    val holder = ceiling.onCreateViewHolder(ceilingContainer)
                    ceiling.onBindViewHolder(holder)
                    departureSearchView = holder.itemView
                    holder.itemView.visibility = View.GONE
                    // Adding at index 0 puts the search ceiling above any anchor or tab bar
                    // already in the container.
                    ceilingContainer?.addView(holder.itemView, 0)
                }
                item
            }
            20 -> SpreadGridFloorAdapter(ctx, floor, templates, cacheData)
            21 -> PictureHotAreaDelegate(ctx, floor, templates, cacheData)
            else -> null
        }
        // Unknown categories give null and add nothing to the list.
        if (delegate != null) {
            registry.addDelegate(index, delegate)
        }
    }

    private fun applyHeader() {
        // Nothing changes until a header config exists.
        val config = globalConfModel ?: return
        titleBar?.setBackgroundColor(config.titleBackgroundColor)
        view?.setBackgroundColor(config.pageBackgroundColor)
        titleView?.text = config.pageTitle
        titleView?.setTextColor(config.titleColor)
        // titleType 1 shows a picture, 2 shows a search box, and any other value shows the text
        // title.
        when (config.titleType) {
            1 -> {
                titleView?.visibility = View.GONE
                searchBox?.visibility = View.GONE
                titleImage?.visibility = View.VISIBLE
                ImageLoader.displayImage(config.titlePicture, titleImage)
            }
            2 -> {
                titleView?.visibility = View.GONE
                titleImage?.visibility = View.GONE
                searchBox?.visibility = View.VISIBLE
                // The placeholder text is used when it is non-empty, and the box tips otherwise.
                searchBox?.hint = if (config.searchPlaceholderText.isNotEmpty()) config.searchPlaceholderText else config.searchBoxTips
            }
            else -> {
                titleView?.visibility = View.VISIBLE
                titleImage?.visibility = View.GONE
                searchBox?.visibility = View.GONE
            }
        }
        // Share appears only when the header provides a share link.
        shareView?.visibility = if (config.shareLink.isNotEmpty()) View.VISIBLE else View.GONE
        // customHeader 0: the list starts below the title bar; otherwise it runs under it
        val params = recyclerView?.layoutParams as? FrameLayout.LayoutParams
        val barHeight = CommonUtil.dp2px(context, 44f)
        params?.topMargin = if (config.customHeader == 0) barHeight else 0
        recyclerView?.layoutParams = params
        val ceilingParams = ceilingContainer?.layoutParams as? FrameLayout.LayoutParams
        // The ceiling container always sits just under the 44dp title bar, whatever customHeader
        // is.
        ceilingParams?.topMargin = barHeight
        ceilingContainer?.layoutParams = ceilingParams
    }

    private fun rebuildFloorIds() {
        // Adds one entry per child delegate in delegateMap order, so floorIds gives the floor id
        // of each adapter position; a key with no recorded id adds 0. Example: key 0 with one
        // child of floor 101 and key 1 with three children of floor 202 give [101, 202, 202, 202].
        floorIds.clear()
        for ((key, children) in registry.delegateMap) {
            for (child in children) {
                floorIds.add(floorIdsByIndex[key] ?: 0)
            }
        }
    }

    /** floor id of each registry key (floor index) */
    private val floorIdsByIndex = HashMap<Int, Int>()

    private fun updateCeilings() {
        val manager = layoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        // -1 means no item is laid out yet.
        if (first < 0) {
            return
        }
        anchorDelegate?.let { anchor ->
            val anchorPos = registry.getOffset(anchorFloorIndex)
            // The ceiling anchor appears once the first visible row is past the anchor floor's
            // position, that is, once the in-list bar has scrolled off.
            ceilingAnchorView?.visibility = if (first > anchorPos) View.VISIBLE else View.GONE
            if (first > anchorPos) {
                // Both bars move their selection to the floor at the first visible position.
                ceilingAnchor?.scrollToFloor(first, floorIds)
                anchor.scrollToFloor(first, floorIds)
            }
        }
        if (departureSearchCeiling) {
            departureSearchView?.visibility = if (first > registry.getOffset(departureSearchIndex)) View.VISIBLE else View.GONE
        }
        if (multiTabsFloor != null) {
            val start = registry.getOffset(multiTabsIndex)
            val size = registry.delegateMap[multiTabsIndex]?.size ?: 0
            // The tab bar shows only while the first visible row is inside the tab floor, after
            // its first row. Example: start 5 and size 4 show it for positions 6 to 8.
            multiTabsCeilingView?.visibility = if (first > start && first < start + size) View.VISIBLE else View.GONE
        }
    }

    /**
     * Product floors: the products of every bound token, cached copy first, then the network;
     * unfinished tokens are asked for again.
     */
    private fun requestProducts(cacheData: Boolean) {
        if (tokenFloors.isEmpty()) {
            return
        }
        val tokens = JSONArray()
        for (token in tokenFloors.keys) {
            tokens.put(token)
        }
        // With cached data, only stored content is shown and no request is made; the network
        // page's later showPage call makes the network request.
        if (cacheData) {
            contentSender.getCachedContent(tokens)?.let { showProducts(it, true) }
            return
        }
        requestContent(tokens)
    }

    private fun requestContent(tokens: JSONArray) {
        contentSender.requestContent(cityId(), tokens, object : BaseSend.CallBackObject {
            override fun CallbackFunction(isSuccess: Boolean, entity: Any?) {
                // Failures are dropped, and rows keep whatever the cache produced.
                if (!isAdded || !isSuccess) {
                    return
                }
                val model = entity as? LabelProductItemModel ?: return
                val missing = showProducts(model, false)
                // Unfinished tokens are requested again, and this repeats for as long as a
                // response leaves any unfinished.
                if (missing.length() > 0) {
                    requestContent(missing)
                }
            }
        })
    }

    private fun showProducts(model: LabelProductItemModel, cacheData: Boolean): JSONArray {
        val missing = JSONArray()
        val ctx = context ?: return missing
        val contents = model.getTokenContentList() ?: return missing
        for (content in contents) {
            if (content == null) {
                continue
            }
            // Unfinished tokens are collected for the caller instead of being drawn.
            if (!content.isFinished) {
                missing.put(content.token)
                continue
            }
            // Tokens that no floor bound are skipped.
            val owner = tokenFloors[content.token] ?: continue
            val floor = owner.first
            val style = owner.second
            val products: List<ProductInfo> = content.productInfoList ?: ArrayList()
            val rows = ArrayList<BaseDelegate>()
            // Two per line pairs the products into rows; an odd count leaves the last row with a
            // null second item and the last-row flag true. Example: 5 products give rows (0,1),
            // (2,3), (4,null) with row indexes 0, 1, 2.
            if (style.productNumberEveryLine == 2) {
                var i = 0
                while (i < products.size) {
                    val second = products.getOrNull(i + 1)
                    rows.add(LabelProductDelegate(ctx, floor, style, products[i], second, i / 2, second == null))
                    i += 2
                }
            } else {
                // Any other value gives one row per product, each with its own index.
                for ((i, product) in products.withIndex()) {
                    rows.add(SingleProductDelegate(ctx, floor, style, product, i, cacheData))
                }
            }
            // Replaces any rows stored earlier for this token, such as rows built from the cached
            // content.
            tokenDelegates[content.token] = rows
        }
        // Every product list is refreshed, not only those whose tokens changed.
        for (list in productLists) {
            list.refresh()
        }
        return missing
    }

    /**
     * Turns a tapped anchor id into a scroll: floorIds.indexOf gives the floor's first adapter
     * position, and an id that is not found does nothing.
     */
    inner class ScrollToItemListener: AnchorNavigationDelegate.OnAnchorSelectedListener {
        override fun onAnchorSelected(id: Int) {
            val position = floorIds.indexOf(id)
            if (position != -1) {
                // With customHeader 0 the list starts below the title bar, so the row is placed
                // under the anchor ceiling, with another 44dp when a custom-header search ceiling
                // is present. Example: at density 3, an anchorNaviHeight of 132px gives an offset
                // of 264px.
                if (globalConfModel?.customHeader == 0) {
                    if (!departureSearchCeiling || departureSearchView == null) {
                        layoutManager?.scrollToPositionWithOffset(position, anchorNaviHeight)
                    } else {
                        if (departureSearchCustomHeader) {
                            // leave extra room for the 44dp search header
                            layoutManager?.scrollToPositionWithOffset(position, (CommonUtil.dp2px(context, 44f)
                                    + anchorNaviHeight))
                        } else {
                            layoutManager?.scrollToPositionWithOffset(position, anchorNaviHeight)
                        }
                    }
                } else {
                    // Otherwise the list runs under the title bar and the row lands at
                    // titleBarBottomPos.
                    layoutManager?.scrollToPositionWithOffset(position, titleBarBottomPos)
                }
            }
        }

    }
}
