/*
 * Shows a tabbed floor: the floor's sub-floors are split into per-tab lists, and `children` is
 * rebuilt from the selected tab's list, with this delegate first as the tab bar. When the floor is
 * not nested, the constructor first maps product tokens to floor ids, then groups sub-floors and
 * tokens per tab, and only then calls showTab(0, true) to register with the registry. Product data
 * is fetched per tab through TangramContentSender. The callback stores products by floor id, marks
 * the tab loaded and redraws it if that tab is still selected. createTabView draws the bar in one
 * of three display styles, either into a bound holder or as a standalone view, and every tab click
 * updates selectedIndex, restyles both kept view lists, may scroll, and calls refreshTab.
 */
package ctrip.android.tour.tangram.delegate.anchor

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.tangram.data.TangramContentSender
import ctrip.android.tour.tangram.delegate.AdvertFloorItem
import ctrip.android.tour.tangram.delegate.BaseDelegate
import ctrip.android.tour.tangram.delegate.FloorDividerItem
import ctrip.android.tour.tangram.delegate.FloorTitleCell
import ctrip.android.tour.tangram.delegate.GraphicFloorDelegate
import ctrip.android.tour.tangram.delegate.NavigationGridViewDelegate
import ctrip.android.tour.tangram.delegate.PictureHotAreaDelegate
import ctrip.android.tour.tangram.delegate.SpreadGridFloorAdapter
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.delegate2.DelegateRegistry
import ctrip.android.tour.tangram.model.MultiTabFloorConfig
import ctrip.android.tour.tangram.model.MultiTabsItem
import ctrip.android.tour.tangram.model.ProductFloorConfig
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TemplateData
import ctrip.android.tour.tangram.model.labelProduct.LabelProductItemModel
import ctrip.android.tour.tangram.model.labelProduct.ProductInfo
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.vacationhome.component.IHorizontalScrollView

import org.json.JSONArray

/**
 * floorIndex is the key used with delegateManager for addDelegate, updateDelegate, getOffset and
 * delegateMap, and cityId is sent with every product request. When isNested is true, no token, tab
 * or product maps are built and no products are loaded, so each tab shows only the bar; the
 * exposure log in onBindViewHolder is also skipped.
 */
class MultiTabsFloor(
    private val context: Context,
    private val delegateManager: DelegateRegistry,
    private val adapter: RecyclerView.Adapter<*>?,
    private val floorIndex: Int,
    private val cityId: Int,
    private val normalFloor: TangramModel.NormalFloor,
    private val isNested: Boolean
) : BaseDelegate() {
    private val inflater: LayoutInflater
    /**
     * Parsed once from the floor's template data; every read goes through ?. with a fallback
     * colour, margin or zero, so a null config still draws a bar.
     */
    private var tabConfig: MultiTabFloorConfig? = null
    /**
     * Index of the highlighted tab. Only tab clicks change it; showTab does not. The product
     * callback compares against it to decide whether a finished load should redraw the floor.
     */
    private var selectedIndex = 0
    private val logTag = "hsq " + this.javaClass.simpleName
    /**
     * Filled only by createTabView(refresh = true), so it holds the tab views of the standalone
     * bar in tab order, whatever their selection state.
     */
    private val selectedViews = ArrayList<View>()
    /**
     * Filled only by createTabView(refresh = false), so it holds the tab views of the holder-bound
     * bar in tab order. Each list is cleared only when its own kind of bar is rebuilt.
     */
    private val unselectedViews = ArrayList<View>()
    /**
     * Replaced in init by the device width. Used for the even tab gap and for centering a clicked
     * tab.
     */
    private var screenWidth = 1080
    /**
     * Makes the exposure log fire at most once per instance, however often the holder is rebound.
     */
    private var firstShow = true
    private var tabItems = ArrayList<MultiTabsItem>()
    /**
     * Sized to tabItems in init. An entry becomes true only in the product callback, once no token
     * of that tab is still unfinished.
     */
    private var tabProductsLoaded: Array<Boolean>
    /**
     * True for a tab whose matched sub-floors include at least one category 10 floor. Set by
     * buildTabFloors.
     */
    private var tabHasProducts: Array<Boolean>
    private val contentSender = TangramContentSender()
    /**
     * Tab index to its sub-floors, in the order of that tab's floor DTO list.
     */
    private val floorsByTab = SparseArray<ArrayList<TangramModel.NormalFloor>>()
    /**
     * Floor id of each category 10 sub-floor to its parsed product config. buildTabTokens and
     * showTab read it.
     */
    private val productGroupsByFloor = SparseArray<ProductFloorConfig>()
    private val tokensByTab = SparseArray<ArrayList<String>>()
    /**
     * Product token to the floor id that owns it. If two floors bind the same token, the later
     * sub-floor wins because put overwrites.
     */
    private val tokenFloorMap = HashMap<String, Int>()
    /**
     * Floor id to the product list last received for it. showTab reads it, so it is null until a
     * load for that floor succeeds.
     */
    private val productsByFloor = SparseArray<ArrayList<ProductInfo>>()
    /**
     * The holder-bound bar's scroll view, kept so that a click in a standalone bar can scroll the
     * holder's bar by the same amount.
     */
    private var scrollView: IHorizontalScrollView? = null
    /**
     * Target scroll position worked out on the last click. A standalone bar is scrolled to it
     * after it is built.
     */
    private var scrollOffset = 0f
    /**
     * Guards the one-time preload of the other tabs in showTab.
     */
    private var initialized = false

    /**
     * Looks up the row's tab container and scroll view once per holder. The as? casts leave a
     * field null if the view is missing or of another type, and createTabView then skips those
     * steps through ?. calls.
     */
    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentLayout: LinearLayout?
        val scrollView: IHorizontalScrollView?

        init {
            this.contentLayout = itemView.findViewById<View>(1678050631) as? LinearLayout
            this.scrollView = itemView.findViewById<View>(1678050630) as? IHorizontalScrollView
        }
    }

    /**
     * Order matters here. tabItems must be set before the two flag arrays are sized from it, and
     * the three build steps must run before showTab(0, true), which reads floorsByTab and hands
     * off to refreshTab for tabHasProducts and tokensByTab.
     */
    init {
        this.viewType = 2020
        inflater = LayoutInflater.from(context)
        screenWidth = CommonUtil.getScreenWidth(context)
        val configs: ArrayList<TemplateData> = normalFloor.template.templateDataList
        tabConfig = MultiTabFloorConfig.fromTemplates(context, configs)
        val subTabs = tabConfig?.subTabs
        if (subTabs != null) {
            tabItems = subTabs
        }
        // Both flag arrays have exactly one entry per tab; refreshTab checks the index range
        // before reading them.
        tabProductsLoaded = Array(tabItems.size) { false }

        tabHasProducts = Array(tabItems.size) { false }

        if (!isNested) {
            // Must run before buildTabTokens, which reads productGroupsByFloor for every category
            // 10 sub-floor this step has registered.
            mapProductTokens()
            buildTabFloors()
            buildTabTokens()
        }
        showTab(0, true)
    }

    /**
     * For each category 10 sub-floor, parses its product config, stores it by floor id and maps
     * each bound group's token to that floor id. Example: floor 501 with groups bound to tokens A
     * and B gives tokenFloorMap {A: 501, B: 501}. Other categories are ignored.
     */
    private fun mapProductTokens() {
        if (normalFloor.subFloors != null) {
            for (sub in normalFloor.subFloors) {
                if (sub!!.template.category == 10) {
                    val cfg = ProductFloorConfig.fromTemplates(context, sub.template.templateDataList)
                    productGroupsByFloor.put(sub.floorId, cfg)
                    val groups = cfg.bindProductGroups
                    if (groups != null) {
                        for (group in groups) {
                            tokenFloorMap.put(group.token, sub.floorId)
                        }
                    }
                }
            }
        }
    }

    /**
     * For each tab, walks its floor DTOs and appends the first sub-floor with the same floor id,
     * then breaks. DTOs with no matching sub-floor are dropped. Example: DTO ids [7, 9, 8] with
     * sub-floors 7 and 8 present gives [7, 8], and if 8 is category 10 the tab's product flag is
     * set.
     */
    private fun buildTabFloors() {
        for (i in tabItems.indices) {
            val item = tabItems.get(i)
            val list = ArrayList<TangramModel.NormalFloor>()
            var hasProduct = false
            for (dto in item.multiTemplateFloorDTOList) {
                if (normalFloor.subFloors != null) {
                    for (sub in normalFloor.subFloors) {
                        if (sub!!.floorId == dto!!.floorId) {
                            list.add(sub)
                            if (sub.template.category == 10) {
                                hasProduct = true
                            }
                            break
                        }
                    }
                }
            }
            floorsByTab.put(i, list)
            tabHasProducts[i] = hasProduct
        }
    }

    /**
     * Collects each tab's tokens by matching groupId between the tab item and category 10
     * sub-floors, not by the DTO floor ids used in buildTabFloors. Tabs with no match get an empty
     * list rather than no entry.
     */
    private fun buildTabTokens() {
        for (i in tabItems.indices) {
            val item = tabItems.get(i)
            val tokens = ArrayList<String>()
            if (normalFloor.subFloors != null) {
                for (sub in normalFloor.subFloors) {
                    if (sub!!.template.category == 10
                        && item.groupId == sub.groupId
                    ) {
                        val groups = productGroupsByFloor.get(sub.floorId).bindProductGroups
                        if (groups != null) {
                            for (group in groups) {
                                tokens.add(group.token)
                            }
                        }
                    }
                }
            }
            tokensByTab.put(i, tokens)
        }
    }

    /**
     * force and silent pick the case. init passes (true, true): it only starts a product load,
     * since tab 0 is already built. A click passes (true, false): it shows the tab at once or
     * loads it. The preload passes (false, false): it only loads product tabs and never redraws.
     * For a loading tab, force is passed on as autoRefresh, so only forced loads redraw when they
     * finish.
     */
    private fun refreshTab(index: Int, force: Boolean, silent: Boolean) {
        if (index in tabHasProducts.indices && tabHasProducts[index]) {
            if (index in tabProductsLoaded.indices && tabProductsLoaded[index]) {
                showTab(index, false)
            } else {
                // The tab's tokens are copied into a JSONArray for the request; a missing list
                // sends an empty array.
                val tokens = tokensByTab.get(index)
                val arr = JSONArray()
                if (tokens != null) {
                    for (t in tokens) {
                        arr.put(t)
                    }
                }
                requestTabProducts(index, arr, force)
            }
        } else if (!silent && force) {
            showTab(index, false)
        }
    }

    /**
     * Rebuilds the delegate list for one tab. `this` comes first so the tab bar stays the first
     * row, then there is one delegate per sub-floor chosen by template category. Categories not
     * listed add nothing. With first = true it registers with the registry; otherwise it updates
     * the registry and refreshes the adapter rows below the bar.
     */
    private fun showTab(index: Int, first: Boolean) {
        // Clearing and re-adding means the list never mixes the floors of two tabs.
        children.clear()
        children.add(this)
        val floors = floorsByTab.get(index)
        if (floors != null) {
            for (child in floors) {
                when (child!!.template.category) {
                    2 -> children.add(
                        FloorDividerItem(
                            context,
                            child,
                            child.template.templateDataList,
                            false
                        )
                    )

                    3 -> children.add(
                        AdvertFloorItem(
                            context,
                            child,
                            child.template.templateDataList,
                            false
                        )
                    )

                    // Product floors need the config stored by mapProductTokens and are skipped
                    // without it. items may still be null if products have not arrived.
                    // productNumberEveryLine 1 and 2 choose between the two cell classes, and any
                    // other value adds no cell.
                    10 -> {
                        val productCfg = productGroupsByFloor.get(child.floorId)
                        if (productCfg != null) {
                            val items = productsByFloor.get(child.floorId)
                            if (productCfg.productNumberEveryLine != null && productCfg.productNumberEveryLine == 1) {
                                children.add(LabelProductCell(context, child, productCfg, items))
                            } else if (productCfg.productNumberEveryLine != null && productCfg.productNumberEveryLine == 2) {
                                children.add(ProductLabelCell(context, child, productCfg, items))
                            }
                        }
                    }

                    11 -> children.add(
                        FloorTitleCell(
                            context,
                            child,
                            child.template.templateDataList,
                            false
                        )
                    )

                    14 -> children.add(
                        NavigationGridViewDelegate(
                            context,
                            child,
                            child.template.templateDataList,
                            false
                        )
                    )

                    15 -> children.add(
                        GraphicFloorDelegate(
                            context,
                            child,
                            child.template.templateDataList,
                            false
                        )
                    )

                    20 -> children.add(
                        SpreadGridFloorAdapter(
                            context,
                            child,
                            child.template.templateDataList,
                            false
                        )
                    )

                    21 -> children.add(
                        PictureHotAreaDelegate(
                            context,
                            child,
                            child.template.templateDataList,
                            false
                        )
                    )
                }
            }
        }
        if (first) {
            // The first call registers the floor, and a non-nested floor then starts tab 0's
            // product load silently, since the floors are already in children.
            delegateManager.addDelegate(floorIndex, this)
            if (!isNested) {
                refreshTab(index, true, true)
            }
        } else {
            // Later calls replace the registry entry and refresh rows from the floor's offset + 1,
            // skipping the bar row. Example: offset 5 with 4 delegates gives
            // notifyItemRangeChanged(6, 3), covering positions 6 to 8.
            delegateManager.updateDelegate(floorIndex, this)
            var from = delegateManager.getOffset(floorIndex)
            val delegates = delegateManager.delegateMap[floorIndex]
            val size = delegates?.size ?: 0
            if (size > 0) {
                adapter?.notifyItemRangeChanged(from + 1, size - 1)
            }
            // initialized is set only here, so this runs once, on the first non-first showing of
            // tab 0. That happens when tab 0's products arrive while it is selected, or when tab 0
            // is clicked. refreshTab(i, false, false) only requests product tabs that are not yet
            // loaded, and their callbacks will not redraw.
            if (index == 0 && !initialized && !isNested) {
                initialized = true
                // preload the products of the remaining tabs once
                for (i in 1 until tabItems.size) {
                    refreshTab(i, false, false)
                }
            }
        }
    }

    /**
     * Sends nothing for an empty token array, so in that case the tab is neither marked loaded nor
     * redrawn. A failed response changes no state, which leaves the tab unloaded so the next
     * refreshTab asks again.
     */
    private fun requestTabProducts(tabIndex: Int, tokens: JSONArray, autoRefresh: Boolean) {
        if (tokens.length() > 0) {
            contentSender.requestContent(
                cityId,
                tokens,
                object : BaseSend.CallBackObject {
                    override fun CallbackFunction(isSuccess: Boolean, entity: Any?) {
                        if (isSuccess) {
                            // If the entity is not a LabelProductItemModel, no tokens are counted
                            // as missing, so the tab is still marked loaded below, with no
                            // products stored.
                            val model = entity as? LabelProductItemModel
                            val missing = JSONArray()
                            if (model != null && model.getTokenContentList() != null) {
                                for (content in model.getTokenContentList()) {
                                    // Only finished contents are stored. Each one overwrites the
                                    // product list of its floor, so the last response for a floor
                                    // wins.
                                    if (content!!.isFinished) {
                                        val floorId =
                                            if (tokenFloorMap[content.token] != null) tokenFloorMap[content.token]!! else -1
                                        if (floorId == -1) {
                                            content.productInfoList = ArrayList<ProductInfo?>()
                                        }
                                        productsByFloor.put(floorId, content.productInfoList)
                                    } else {
                                        missing.put(content.token)
                                    }
                                }
                            }
                            // tokens that are not finished yet are requested again
                            if (missing.length() > 0) {
                                // Re-requests only the unfinished tokens, for the same tab and
                                // autoRefresh, from inside the callback. No count of rounds is
                                // kept here, so this repeats until a response has none missing.
                                requestTabProducts(tabIndex, missing, autoRefresh)
                            } else {
                                // Marks the tab loaded only once every token has finished.
                                // Redrawing is skipped when the user has moved to another tab, so
                                // a late load never replaces the visible tab's floors.
                                tabProductsLoaded[tabIndex] = true
                                if (autoRefresh && tabIndex == selectedIndex) {
                                    showTab(tabIndex, false)
                                }
                            }
                        }
                    }
                })
        }
    }

    override fun getItemViewType(position: Int?): Int {
        // Fixed, matching the viewType set in init, so every row of this floor uses the same
        // holder type.
        return 2020
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return TabViewHolder(inflater.inflate(1677918617, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // Logs the floor's exposure once per instance, and only for non-nested floors.
        if (!isNested && firstShow) {
            firstShow = false
            PageLogger.Tracker.trackModuleExposure(
                16,
                normalFloor.sort,
                normalFloor.name ?: "",
                normalFloor.floorId
            )
        }
        // A bound row always uses the holder's own views and no click listener, so its tab views
        // go into unselectedViews.
        createTabView(false, holder as? TabViewHolder, null, null)
    }

    /**
     * Builds the tab bar. When [refresh] is true a standalone tab bar is inflated into [parent],
     * otherwise the views of [holder] are reused.
     */
    fun createTabView(
        refresh: Boolean,
        holder: TabViewHolder?,
        parent: ViewGroup?,
        listener: TabClickListener?
    ): View? {
        val view: View?
        val layout: LinearLayout?
        val scroll: IHorizontalScrollView?
        if (refresh) {
            view = LayoutInflater.from(context)
                .inflate(1677918621, parent, false)
            layout = view.findViewById<LinearLayout>(1678050631)
            scroll = view.findViewById<IHorizontalScrollView>(1678050630)
        } else {
            // The holder path keeps the holder's scroll view in scrollView so a later standalone
            // bar can scroll it in step.
            view = holder?.itemView
            layout = holder?.contentLayout
            scroll = holder?.scrollView
            scrollView = holder?.scrollView
        }
        // Old tabs are removed before re-adding, and only the view list for this kind of bar is
        // cleared. Positions in each list therefore match tab indices, which the apply* methods
        // depend on.
        layout?.removeAllViews()
        if (refresh) {
            selectedViews.clear()
        } else {
            unselectedViews.clear()
        }
        scroll?.flag = true
        scroll?.setBackgroundColor(tabConfig?.floorBgColor ?: Color.parseColor("#FFFFFF"))

        // tabGap is the even gap used as every tab's left margin when tabLayout == 1: (screenWidth -
        // total tab width) / (tabs + 1). For style 2 with 3 tabs, if 90dp is 270px on a 1080px
        // screen: (1080 - 810) / 4 = 67px.
        val tabGap: Int = if (tabConfig?.displayStyle == null) {
            0
        } else if (tabConfig?.displayStyle == 1) {
            // Style 1 measures each tab as the larger of the title at 14dp and the subtitle at
            // 11dp, or the title alone for one line, plus 24dp. Example: three tabs of 176px text
            // plus 24px each sum to 600, giving (1080 - 600) / 4 = 120.
            var tabWidthSum = 0f
            for (j in tabItems.indices) {
                tabWidthSum += (if (tabConfig?.lineNumber == 1) Paint().apply {
                    this.textSize = CommonUtil.dp2px(context, 14f).toFloat()
                }.measureText(tabItems.get(j).title) else java.lang.Math.max(
                    Paint().apply {
                        this.textSize = CommonUtil.dp2px(context, 14f).toFloat()
                    }.measureText(tabItems.get(j).title),
                    Paint().apply {
                        this.textSize = CommonUtil.dp2px(context, 11f)
                            .toFloat()
                    }.measureText(tabItems.get(j).subTitle)
                )) + CommonUtil.dp2px(context, 24f).toFloat()
            }
            (this.screenWidth - tabWidthSum.toInt()) / (tabItems.size + 1)
        } else if (tabConfig?.displayStyle == 2) {
            (this.screenWidth - tabItems.size * CommonUtil.dp2px(context, (90).toFloat())) / (tabItems.size + 1)
        } else if (tabConfig?.displayStyle == 0) {
            // Style 0 measures titles alone at 16dp with no padding, the same paint size used
            // below to size each underline.
            var titleWidthSum = 0f
            for (i in tabItems.indices) {
                titleWidthSum += Paint().apply {
                    this.textSize = CommonUtil.dp2px(context, 16f).toFloat()
                }.measureText(tabItems.get(i).title)
            }
            (this.screenWidth - titleWidthSum.toInt()) / (tabItems.size + 1)
        } else {
            0
        }

        // One view per tab, built by display style. Styles other than 0, 1 and 2 leave the bar
        // empty.
        for (index in tabItems.indices) {
            if (tabConfig?.displayStyle == 2) {
                val tabView: View = inflater.inflate(
                    1677918517,
                    scroll as ViewGroup?,
                    false
                )
                val titleText = tabView.findViewById<View>(1678050594) as TextView
                val contentLayoutBg = tabView.findViewById<View>(1678050591)!!
                val subTitle = tabView.findViewById<TextView>(1678050595)!!
                val layoutBgImageView = tabView.findViewById<ImageView>(1678050592)!!
                // The normal background image is shown first, and the highlight style below may
                // replace it on the selected tab.
                ImageLoader.displayImage(tabConfig?.tabBgImage, layoutBgImageView)
                titleText.setText(tabItems.get(index).title)
                val layoutParams: ViewGroup.LayoutParams = contentLayoutBg.getLayoutParams()
                var height: Int
                // One line gives a 30dp tab with the subtitle hidden; otherwise a 44dp tab shows
                // the subtitle. The same height is used for the background view and the tab's own
                // params.
                if (tabConfig?.lineNumber == 1) {
                    height = CommonUtil.dp2px(context, 30f)
                    layoutParams.height = height
                    subTitle.setVisibility(View.GONE)
                } else {
                    height = CommonUtil.dp2px(context, 44f)
                    layoutParams.height = height
                    subTitle.setText(tabItems.get(index).subTitle)
                    subTitle.setVisibility(View.VISIBLE)
                }
                contentLayoutBg.setLayoutParams(layoutParams)
                // Style 2 tabs have a fixed 90dp width, the same width the style 2 gap formula
                // assumes.
                val params = LinearLayout.LayoutParams(CommonUtil.dp2px(context, 90f), height)
                params.topMargin = tabConfig?.topMargin ?: 0
                params.bottomMargin = tabConfig?.bottomMargin ?: 0
                // tabLayout 1 gives every tab the even left gap. Otherwise the first tab takes the
                // configured left margin, middle tabs take 9dp on the left, and the last tab takes
                // 9dp on both sides.
                if (tabConfig?.tabLayout == 1) {
                    params.leftMargin = tabGap
                } else if (index == 0) {
                    params.leftMargin = tabConfig?.leftMargin ?: 0
                } else if (index == tabItems.size - 1) {
                    params.leftMargin = CommonUtil.dp2px(context, 9f)
                    params.rightMargin = CommonUtil.dp2px(context, 9f)
                } else {
                    params.leftMargin = CommonUtil.dp2px(context, 9f)
                }
                layout?.addView(tabView, params)
                // Which list the view joins depends only on refresh, not on whether the tab is
                // selected.
                if (refresh) {
                    selectedViews.add(tabView)
                } else {
                    unselectedViews.add(tabView)
                }
                // Initial styling follows selectedIndex, so a rebuilt bar keeps the current
                // selection.
                if (index == selectedIndex) {
                    setSelectedImageStyle(titleText, subTitle, contentLayoutBg, layoutBgImageView)
                } else {
                    setUnselectedImageStyle(titleText, subTitle, contentLayoutBg, layoutBgImageView)
                }
                tabView.setOnClickListener(View.OnClickListener {
                    this@MultiTabsFloor.selectedIndex = index
                    if (refresh) {
                        // A standalone bar restyles both lists, so the holder-bound bar shows the
                        // same selection. A bound bar restyles only its own views.
                        applyTabStylesWithImage(index, selectedViews)
                        applyTabStylesWithImage(index, unselectedViews)
                    } else {
                        applyTabStylesWithImage(index, unselectedViews)
                    }
                    if (this@MultiTabsFloor.tabConfig?.tabLayout == 0) {
                        // scroll the clicked tab to the center of the screen
                        val offset =
                            tabView.getX() - (this@MultiTabsFloor.screenWidth - tabView.getWidth()) / 2 - (scroll?.getScrollX() ?: 0)
                        // The offset moves the tab to the screen center relative to the current
                        // scroll. Example: x 900, width 200, screen 1080, scrollX 100 gives 900 -
                        // 440 - 100 = 360, so scrollOffset becomes 460, the absolute target.
                        scrollOffset = (scroll?.getScrollX() ?: 0) + offset
                        if (refresh) {
                            scroll?.smoothScrollBy(offset.toInt(), 0)
                            // From a standalone bar, the holder's scroll view moves by the same
                            // delta to stay aligned.
                            this@MultiTabsFloor.scrollView?.smoothScrollBy(offset.toInt(), 0)
                        } else {
                            scroll?.smoothScrollBy(offset.toInt(), 0)
                        }
                    }
                    // Shows the tab at once, or loads it and redraws when the products arrive,
                    // because force is true and silent is false.
                    this@MultiTabsFloor.refreshTab(index, true, false)
                    listener?.onTabClick()
                    val data = HashMap<String, String>()
                    data.put("moduleid", "16")
                    // Styles 1 and 2 log the 1-based tab position as module_sort; style 0 logs the
                    // floor's sort and passes the position as a separate argument.
                    data.put("module_sort", (index + 1).toString())
                    data.put("floor", normalFloor.name ?: "")
                    data.put("floorid", normalFloor.floorId.toString())
                    data.put("tabname", tabItems.get(index).title)
                    data.put("button", "multitab")
                    PageLogger.Tracker.trackButtonClick(data)
                })
            } else if (tabConfig?.displayStyle == 1) {
                val tabView: View = inflater.inflate(
                    1677918516,
                    scroll as ViewGroup?,
                    false
                )
                val titleText = tabView.findViewById<View>(1678050589) as TextView
                val viewSelected = tabView.findViewById<View>(1678050587)!!
                val subTitle = tabView.findViewById<TextView>(1678050590)!!
                // Capsule tabs wrap their content in width, which the style 1 gap formula
                // estimates with 24dp of padding.
                titleText.setText(tabItems.get(index).title)
                val layoutParams: ViewGroup.LayoutParams = viewSelected.getLayoutParams()
                val height: Int
                if (tabConfig?.lineNumber == 1) {
                    height = CommonUtil.dp2px(context, 30f)
                    layoutParams.height = height
                    subTitle.setVisibility(View.GONE)
                } else {
                    height = CommonUtil.dp2px(context, 44f)
                    layoutParams.height = height
                    subTitle.setText(tabItems.get(index).subTitle)
                    subTitle.setVisibility(View.VISIBLE)
                }
                viewSelected.setLayoutParams(layoutParams)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    height
                )
                // Same margin rules as style 2: an even gap for tabLayout 1, otherwise the
                // configured left margin for the first tab and 9dp spacing after it.
                if (tabConfig?.tabLayout == 1) {
                    params.leftMargin = tabGap
                } else if (index == 0) {
                    params.leftMargin = tabConfig?.leftMargin ?: 0
                } else if (index == tabItems.size - 1) {
                    params.leftMargin = CommonUtil.dp2px(context, 9f)
                    params.rightMargin = CommonUtil.dp2px(context, 9f)
                } else {
                    params.leftMargin = CommonUtil.dp2px(context, 9f)
                }
                params.topMargin = tabConfig?.topMargin ?: 0
                params.bottomMargin = tabConfig?.bottomMargin ?: 0
                layout?.addView(tabView, params)
                if (refresh) {
                    selectedViews.add(tabView)
                } else {
                    unselectedViews.add(tabView)
                }
                if (index == selectedIndex) {
                    setSelectedCapsuleStyle(titleText, subTitle, viewSelected)
                } else {
                    setUnselectedCapsuleStyle(titleText, subTitle, viewSelected)
                }
                // Same click flow as style 2, but restyling goes through the capsule helper, which
                // looks up the capsule view ids.
                tabView.setOnClickListener(View.OnClickListener {
                    this@MultiTabsFloor.selectedIndex = index
                    if (refresh) {
                        applyTabStylesWithContainer(index, selectedViews)
                        applyTabStylesWithContainer(index, unselectedViews)
                    } else {
                        applyTabStylesWithContainer(index, unselectedViews)
                    }
                    if (this@MultiTabsFloor.tabConfig?.tabLayout == 0) {
                        // scroll the clicked tab to the center of the screen
                        val offset =
                            tabView.getX() - (this@MultiTabsFloor.screenWidth - tabView.getWidth()) / 2 - scroll!!.getScrollX()
                        scrollOffset = scroll.getScrollX() + offset
                        if (refresh) {
                            scroll.smoothScrollBy(offset.toInt(), 0)
                            this@MultiTabsFloor.scrollView?.smoothScrollBy(offset.toInt(), 0)
                        } else {
                            scroll.smoothScrollBy(offset.toInt(), 0)
                        }
                    }
                    this@MultiTabsFloor.refreshTab(index, true, false)
                    listener?.onTabClick()
                    val data = HashMap<String, String>()
                    data.put("moduleid", "16")
                    data.put("module_sort", (index + 1).toString())
                    data.put("floor", normalFloor.name ?: "")
                    data.put("floorid", normalFloor.floorId.toString())
                    data.put("tabname", tabItems.get(index).title)
                    data.put("button", "multitab")
                    PageLogger.Tracker.trackButtonClick(data)
                })
            } else if (tabConfig?.displayStyle == 0) {
                // Style 0 fixes the whole container at 44dp and, when its params are FrameLayout
                // params, applies the configured top and bottom margins to the container rather
                // than to each tab. These steps repeat for each tab with the same values.
                val height = CommonUtil.dp2px(context, 44f)
                layout?.getLayoutParams()?.height = height
                val params = layout?.getLayoutParams() as? FrameLayout.LayoutParams
                params?.topMargin = tabConfig?.topMargin ?: 0
                params?.bottomMargin = tabConfig?.bottomMargin ?: 0
                val tabView: View = inflater.inflate(
                    1677918515,
                    scroll as ViewGroup?,
                    false
                )
                val viewLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    height
                )
                // Same rules with 25.5dp spacing in place of 9dp.
                if (tabConfig?.tabLayout == 1) {
                    viewLayoutParams.leftMargin = tabGap
                } else if (index == 0) {
                    viewLayoutParams.leftMargin = tabConfig?.leftMargin ?: 0
                } else if (index == tabItems.size - 1) {
                    viewLayoutParams.leftMargin = CommonUtil.dp2px(context, 25.5f)
                    viewLayoutParams.rightMargin = CommonUtil.dp2px(context, 25.5f)
                } else {
                    viewLayoutParams.leftMargin = CommonUtil.dp2px(context, 25.5f)
                }
                val titleText = tabView.findViewById<View>(1678050584) as TextView
                val viewSelected = tabView.findViewById<View>(1678050585)!!
                titleText.setText(tabItems.get(index).title)
                // The underline is sized to the title's measured width at 16dp, so it spans
                // exactly the text.
                val titlePaint = Paint()
                titlePaint.setTextSize(CommonUtil.dp2px(context, 16f).toFloat())
                val strWidth = titlePaint.measureText(tabItems.get(index).title)
                val layoutParams = viewSelected.getLayoutParams()
                if (layoutParams != null) {
                    layoutParams.width = strWidth.toInt()
                }
                layout?.addView(tabView, viewLayoutParams)
                if (refresh) {
                    selectedViews.add(tabView)
                } else {
                    unselectedViews.add(tabView)
                }
                if (index == selectedIndex) {
                    setSelectedStyle(titleText, viewSelected)
                } else {
                    setUnselectedStyle(titleText, viewSelected)
                }
                // Same click flow, restyled through applyTabStyles, which toggles the underline.
                tabView.setOnClickListener(View.OnClickListener {
                    this@MultiTabsFloor.selectedIndex = index
                    if (refresh) {
                        applyTabStyles(index, selectedViews)
                        applyTabStyles(index, unselectedViews)
                    } else {
                        applyTabStyles(index, unselectedViews)
                    }
                    if (this@MultiTabsFloor.tabConfig?.tabLayout == 0) {
                        // scroll the clicked tab to the center of the screen
                        val offset =
                            tabView.getX() - (this@MultiTabsFloor.screenWidth - tabView.getWidth()) / 2 - scroll!!.getScrollX()
                        scrollOffset = scroll.getScrollX() + offset
                        if (refresh) {
                            scroll.smoothScrollBy(offset.toInt(), 0)
                            this@MultiTabsFloor.scrollView?.smoothScrollBy(offset.toInt(), 0)
                        } else {
                            scroll.smoothScrollBy(offset.toInt(), 0)
                        }
                    }
                    this@MultiTabsFloor.refreshTab(index, true, false)
                    listener?.onTabClick()
                    val data = HashMap<String, String>()
                    data.put("moduleid", "16")
                    data.put("module_sort", normalFloor.sort.toString())
                    data.put("floor", normalFloor.name ?: "")
                    data.put("floorid", normalFloor.floorId.toString())
                    data.put("tabname", tabItems.get(index).title)
                    data.put("button", "multitab")
                    // This style passes the 1-based tab position as a second argument instead of
                    // putting it in module_sort.
                    PageLogger.Tracker.trackButtonClick(data, index + 1)
                })
            }
        }
        if (refresh) {
            // The standalone bar is hidden until the posted runnable scrolls it to scrollOffset,
            // so it appears already at the last clicked position rather than jumping there after
            // it is shown.
            scroll?.setVisibility(View.INVISIBLE)
            scroll?.post(Runnable {
                scroll?.scrollTo(scrollOffset.toInt(), 0)
                scroll?.setVisibility(View.VISIBLE)
            })
        }
        return view
    }

    /**
     * The underline takes the title colour but is made invisible, so only the text shows that the
     * tab is unselected.
     */
    private fun setUnselectedStyle(titleText: TextView, viewSelected: View?) {
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))

        val titleColor = tabConfig?.titleColor ?: Color.parseColor("#222222")
        titleText.setTextColor(titleColor)

        viewSelected?.setBackgroundColor(titleColor)
        viewSelected?.setVisibility(View.INVISIBLE)
    }

    /**
     * Text and underline share the highlight colour, which defaults to white, and the underline
     * becomes visible.
     */
    private fun setSelectedStyle(titleText: TextView, viewSelected: View?) {
        val titleHighlightColor = tabConfig?.titleHighlightColor ?: Color.parseColor("#ffffff")
        titleText.setTextColor(titleHighlightColor)
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))

        viewSelected?.setBackgroundColor(titleHighlightColor)
        viewSelected?.setVisibility(View.VISIBLE)
    }

    /**
     * One-line capsules use a 50dp radius with normal weight; two-line capsules use 2dp with bold.
     * The fill is the border colour from the config, defaulting to white.
     */
    private fun setUnselectedCapsuleStyle(
        titleText: TextView,
        subtitle: TextView?,
        viewSelected: View?
    ) {
        val radius: Int
        if (this@MultiTabsFloor.tabConfig?.lineNumber == 1) {
            titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            radius = CommonUtil.dp2px(context, 50f)
        } else {
            titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            radius = CommonUtil.dp2px(context, 2f)
        }

        val bgColor = tabConfig?.bgBorderColor ?: Color.parseColor("#ffffff")
        val layoutBg = GradientDrawable()
        layoutBg.setColor(bgColor)
        layoutBg.setCornerRadius(radius.toFloat())
        viewSelected?.setBackground(layoutBg)

        val titleColor = tabConfig?.mainTitleColor ?: Color.parseColor("#333333")
        titleText.setTextColor(titleColor)
        subtitle?.setTextColor(
            tabConfig?.subTitleColor ?: Color.parseColor("#222222")
        )
    }

    /**
     * Same radius rule as the unselected capsule, but the title is always bold and the highlight
     * fill and colours are used.
     */
    private fun setSelectedCapsuleStyle(
        titleText: TextView,
        subtitle: TextView?,
        viewSelected: View?
    ) {
        val radius =
            if (tabConfig?.lineNumber == 1) CommonUtil.dp2px(context, 50f) else CommonUtil.dp2px(
                context,
                2f
            )

        val bgColor = tabConfig?.bgBorderHighlightColor ?: Color.parseColor("#ffffff")
        val layoutBg = GradientDrawable()
        layoutBg.setColor(bgColor)
        layoutBg.setCornerRadius(radius.toFloat())
        viewSelected?.setBackground(layoutBg)

        titleText.setTextColor(
            tabConfig?.mainTitleHighlightColor ?: Color.parseColor("#FFFFFF")
        )
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        subtitle?.setTextColor(
            tabConfig?.subTitleHighlightColor ?: Color.parseColor("#222222")
        )
    }

    /**
     * A null image url skips the rounded-background branch and goes straight to ImageLoader.
     */
    private fun setUnselectedImageStyle(
        titleText: TextView,
        subtitle: TextView?,
        layout: View?,
        bgImageView: ImageView?
    ) {
        titleText.setTextColor(
            tabConfig?.mainTitleColor ?: Color.parseColor("#333333")
        )
        subtitle?.setTextColor(
            tabConfig?.subTitleColor ?: Color.parseColor("#222222")
        )
        // an empty image url gets a plain rounded background instead of an image
        val bgImage = tabConfig?.tabBgImage
        if (bgImage != null && bgImage.isEmpty()) {
            val radius = tabConfig?.bgBorderRadius ?: 0f
            val layoutBg = GradientDrawable()
            layoutBg.setCornerRadius(CommonUtil.dp2px(context, radius).toFloat())
            layout?.background = layoutBg
            return
        }
        ImageLoader.displayImage(tabConfig?.tabBgImage, bgImageView)
    }

    /**
     * Mirrors the unselected image style, using the highlight colours and highlightTabBgImage.
     */
    private fun setSelectedImageStyle(
        titleText: TextView,
        subtitle: TextView?,
        layout: View?,
        bgImageView: ImageView?
    ) {
        titleText.setTextColor(
            tabConfig?.mainTitleHighlightColor ?: Color.parseColor("#FFFFFF")
        )
        subtitle?.setTextColor(
            tabConfig?.subTitleHighlightColor ?: Color.parseColor("#222222")
        )
        // an empty image url gets a plain rounded background instead of an image
        val bgImage = tabConfig?.highlightTabBgImage
        if (bgImage != null && bgImage.isEmpty()) {
            val radius = tabConfig?.bgBorderRadius ?: 0f
            val layoutBg = GradientDrawable()
            layoutBg.setCornerRadius(CommonUtil.dp2px(context, radius).toFloat())
            layout?.background = layoutBg
            return
        }
        ImageLoader.displayImage(tabConfig?.highlightTabBgImage, bgImageView)
    }

    /**
     * Looks the views up by the same ids used for style 0. Because each list is cleared before its
     * bar is rebuilt, list position i is tab i, and only position index gets the selected style.
     */
    private fun applyTabStyles(index: Int, views: ArrayList<View>) {
        for (i in views.indices) {
            val titleText = views.getOrNull(i)?.findViewById<View>(1678050584) as TextView
            val viewSelected = views.getOrNull(i)?.findViewById<View>(1678050585)
            if (i == index) {
                setSelectedStyle(titleText, viewSelected)
            } else {
                setUnselectedStyle(titleText, viewSelected)
            }
        }
    }

    /**
     * Capsule counterpart of applyTabStyles, looking up the ids inflated for style 1.
     */
    private fun applyTabStylesWithContainer(index: Int, views: ArrayList<View>) {
        for (i in views.indices) {
            val titleText = views.getOrNull(i)?.findViewById<View>(1678050589) as TextView
            val containerView = views.getOrNull(i)?.findViewById<View>(1678050587)
            val subtitle = views.getOrNull(i)?.findViewById<TextView>(1678050590)
            if (i == index) {
                setSelectedCapsuleStyle(titleText, subtitle, containerView)
            } else {
                setUnselectedCapsuleStyle(titleText, subtitle, containerView)
            }
        }
    }

    /**
     * Image counterpart of applyTabStyles, looking up the ids inflated for style 2, including the
     * background image view.
     */
    private fun applyTabStylesWithImage(index: Int, views: ArrayList<View>) {
        for (i in views.indices) {
            val titleText = views.getOrNull(i)?.findViewById<View>(1678050594) as TextView
            val viewSelected = views.getOrNull(i)?.findViewById<View>(1678050591)
            val subTitle = views.getOrNull(i)?.findViewById<TextView>(1678050595)
            val bgImageView = views.getOrNull(i)?.findViewById<ImageView>(1678050592)
            if (i == index) {
                setSelectedImageStyle(titleText, subTitle, viewSelected, bgImageView)
            } else {
                setUnselectedImageStyle(titleText, subTitle, viewSelected, bgImageView)
            }
        }
    }

    /**
     * May be null; callers get the same instance this floor draws from.
     */
    fun getTabConfig(): MultiTabFloorConfig? {
        return tabConfig
    }

    /**
     * Called after refreshTab on every tab click. onBindViewHolder passes none, so only standalone
     * bars built by callers of createTabView notify one.
     */
    fun interface TabClickListener {
        fun onTabClick()
    }
}
