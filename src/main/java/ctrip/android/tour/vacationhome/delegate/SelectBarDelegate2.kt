/*
 * Builds one vacation-home list row: a horizontally scrolling row of category tabs, either two
 * product cards or one postcard banner for the selected tab, and a grid of guide entries below
 * them. onCreateViewHolder and init arm initFlag, and only the next onBindViewHolder does any
 * work: it sizes the cards from the screen width, resets selection and scroll, then calls render.
 * render inflates one tab per PageCategoryTabsInfo, fills the content for tab 0 through
 * addTagArray and addContent, and makes each tab's click restyle all tabs, centre the tapped tab
 * and refill the same content views. Exposure logs are deduplicated per tab index in two lists
 * that live as long as the delegate, so rebinding does not log a tab again.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.adapter.StrategyAdapter
import ctrip.android.tour.vacationhome.component.IHorizontalScrollView
import ctrip.android.tour.vacationhome.model.PageCategoryBlockInfo
import ctrip.android.tour.vacationhome.model.PageCategoryInfo
import ctrip.android.tour.vacationhome.model.PageCategoryTabsInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.tour.vacationhome.ui.VacationHomeFragmentV3
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil
import java.text.DecimalFormat

/**
 * 条件选择
 */
class SelectBarDelegate2 (context: Context?, isNeedListMarge: Boolean?, scrollViewBounds: Rect?): AdapterDelegate() {

    /**
     * Set once in init; used for screen width, dp conversion, the image adapter and opening links.
     */
    var context: Context? = null
        private set
    private var inflater: LayoutInflater? = null

    /**
     * Inflated tab views in tab order, kept parallel with tabIndicators so that a list index
     * equals a tab index; render clears and refills both.
     */
    var tabViews = ArrayList<View>()
        private set
    /**
     * May hold null entries when a tab layout has no indicator view, which is why every read goes
     * through getOrNull and safe calls.
     */
    var tabIndicators: ArrayList<View?> = ArrayList()
        private set
    private var tabLayout: LinearLayout? = null
    var scrollView: IHorizontalScrollView? = null
        private set
    /**
     * Index of the highlighted tab; resetParam sets it to 0 before render, and a tab click sets it
     * to that tab's index.
     */
    var selectedIndex = 0
    /**
     * Read only by the scroll-complete listener set up in render.
     */
    var autoScroll = false
        private set
    /**
     * Becomes true when the armed bind found at least one tab, and false when the holder or the
     * tab list was missing.
     */
    private var tables = false
    /**
     * Tab data that must be assigned before the armed bind; when it is null or empty, the bind
     * leaves the whole section hidden. The "more" link in addContent also reads hotLines from this
     * list, while the guide content itself comes from info.
     */
    var tabs:ArrayList<PageCategoryTabsInfo>? = null
    /**
     * Tab view last highlighted, whether during render or by a click.
     */
    var currrentTab: View? = null
    /**
     * Gets the selected tab's name during render and again on every tab click.
     */
    var listener: VacationHomeFragmentV3.StringCallback? = null
    private var scrollReset = false
    /**
     * Supplies the category title and the guide content; only category index 0 is read, and its
     * tabs are indexed with the same numbers as the tabs field.
     */
    var info: PageCategoryInfo? = null
    /**
     * Handed unchanged to every StrategyAdapter built in addContent.
     */
    private var expanded: ArrayList<Boolean>? = null
    private var contentViews = ArrayList<View>()
    private var contentIndicators = ArrayList<View?>()
    private var defaultVisibility = View.GONE
    /**
     * Tab indexes whose left product card or postcard has already been reported; both share this
     * list.
     */
    private var exposedTabIndexes = ArrayList<Int>()
    /**
     * Tab indexes whose right product card has already been reported, kept apart so each side is
     * logged once per tab.
     */
    private var exposedRightTabIndexes = ArrayList<Int>()
    /**
     * Passed unchanged to each StrategyAdapter.
     */
    private var scrollBounds: Rect? = null
    /**
     * One-shot gate: true means the next onBindViewHolder populates the holder, and that bind
     * clears it.
     */
    private var initFlag = false

    /**
     * Stores the constructor arguments, copies isNeedListMarge into the inherited needsBind and
     * arms initFlag so the first bind renders.
     */
    init {
        this.context = context
        this.needsBind = isNeedListMarge
        this.scrollBounds = scrollViewBounds
        this.initFlag = true
        this.inflater = LayoutInflater.from(context)
        this.viewType = VacationHomeViewHolderType.SelectBarV3
    }

    /**
     * Returns the same view type for every position.
     */
    override fun getItemViewType(position: Int): Int {
        return VacationHomeViewTypes.SELECT_BAR_V3
    }

    /**
     * Arms initFlag again so a newly created holder is filled on its next bind.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        initFlag = true
        return SelectBarViewHolder(inflater?.inflate(R.layout.cv_vacation_home_scenic2, viewGroup, false))
    }

    /**
     * Only the first bind after arming does anything; while initFlag is false, later binds leave
     * the holder as it is, so new tabs or info show up only after onCreateViewHolder runs again.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?) {
        var holder = viewHolder as? SelectBarViewHolder
        if(this.initFlag){
            this.initFlag = false
            if(holder == null){
                tables = false
                return
            }
            // Hides every section first so that an empty tab list leaves the row collapsed rather
            // than showing content from earlier.
            holder?.getTabLayout()?.visibility = View.GONE
            holder?.getTagLayout()?.visibility = View.GONE
            holder?.getTitleLayout()?.visibility = View.GONE
            holder?.getAllMoreLayout()?.visibility = View.GONE
            holder?.getListView()?.visibility = View.GONE
            // With null or empty tabs, returns before sizing and render, so no tab views or cards
            // are built.
            if(tabs == null || (tabs?.size ?: 0 == 0) ){
                tables = false
                holder?.getTabLayout()?.visibility = View.GONE
                tabLayout?.visibility = View.INVISIBLE
                return
            }
            tables = true
            holder?.getTabLayout()?.visibility = View.VISIBLE
            holder?.getTagLayout()?.visibility = View.VISIBLE
            holder?.getTitleLayout()?.visibility = View.VISIBLE
            holder?.getAllMoreLayout()?.visibility = View.VISIBLE
            holder?.getListView()?.visibility = View.VISIBLE
            // 按屏幕宽度（设计稿宽 375）计算卡片尺寸
            val w = CommonUtil.getScreenWidth(context)
            // The screen width is scaled against a 375-unit design width with integer division, so
            // every size below truncates.
            val num = 375
            var postcardB = (w * 15 / num)
            val postcardA = (w * 15 / num)
            val postcardC = (w * 9 / num)
            // Two cards share the width left after two 15-unit margins and one 9-unit gap. Example
            // at w = 1080: A = B = 16200 / 375 = 43, C = 9720 / 375 = 25, so cardWidth = (1080 -
            // 43 - 43 - 25) / 2 = 484.
            val cardWidth:Int = (w - postcardA - postcardB - postcardC) / 2
            holder?.getContentViewLeft()?.layoutParams?.width = cardWidth
            holder?.getContentViewRight()?.layoutParams?.width = cardWidth
            holder?.getContentImgLeft()?.layoutParams?.width = cardWidth
            holder?.getContentImgRight()?.layoutParams?.width = cardWidth
            // Card image height is 112 design units; at w = 1080 that is 120960 / 375 = 322 px.
            holder?.getContentImgLeft()?.layoutParams?.height = w * 112 / num
            holder?.getContentImgRight()?.layoutParams?.height = w * 112 / num

            // The postcard takes 345 by 140 design units; at w = 1080 that is 993 by 403 px.
            holder?.getPostcardLayout()?.layoutParams?.width = w * 345 / num
            holder?.getPostcardLayout()?.layoutParams?.height = w * 140 / num

            // Reads the title from category 0; if info or its category list is null, the title is
            // set to null.
            holder?.getContentTitle()?.text = info?.category?.get(0)?.categoryTitle
            // Runs before render so that tab 0 is the one highlighted and filled, and the strip
            // starts at its left edge.
            resetParam(holder)
            addTable(tabs, holder)
        }
    }

    /**
     * Sets selection back to the first tab and scrolls the tab strip to the origin; does nothing
     * when the holder is null.
     */
    private fun resetParam(holder: SelectBarViewHolder?) {
        if(holder != null){
            this.selectedIndex = 0
            scrollReset = true
            holder.getScrollView()?.scrollTo(0,0)
        }
    }

    /**
     * Passes straight through to render.
     */
    private fun addTable(tables: ArrayList<PageCategoryTabsInfo>?, viewHolder: SelectBarViewHolder?){
        render(tables, viewHolder)
    }

    /**
     * Fills the card area for tab i by walking its blocks in order. A "product" block at index 0
     * fills the left card and any later "product" block fills the right card, each one overwriting
     * the last. A "postcard" block shows the banner instead. Because each block toggles the two
     * containers, a tab that mixes both types ends up showing the type of its last block.
     */
    private fun addTagArray(i: Int, name: String?, contentTitle: String?, viewHolder: SelectBarViewHolder?, tables: ArrayList<PageCategoryTabsInfo>?) {
        val blocks = tables?.get(i)?.blocks
        for(j in blocks!!.indices){
            val type = blocks[j].type

            if ("product" == type) {
                // A product tab needs two blocks for the two cards; with only one block, the card
                // area is hidden and the whole method returns, so no later block is handled.
                if (blocks.size < 2) {
                    viewHolder?.getLayoutCard()?.visibility = View.GONE
                    return
                }

                // Shows the two-card container and hides the postcard container.
                viewHolder?.getLayoutCard()?.visibility = View.VISIBLE
                viewHolder?.getLayoutPostcard()?.visibility = View.GONE
                // Rounds all four image corners by 5 dp.
                val radius = CommonUtil.dp2px(context, 5f).toFloat()
                val options = CTTourRoundParams(0f, 0f, 0)
                options.setCornersRadii(radius, radius, radius, radius)


                // Block 0 goes to the left card. With three product blocks, the right card ends up
                // showing the third one.
                if(j == 0){
                    val block = blocks[j].product
                    viewHolder?.getTvTypeLeft()?.text = block?.productTag
                    if (block?.imgUrl != null) {
                        CTTourImageLoader.displayImage4Round(block.imgUrl, viewHolder?.getContentImgLeft(), options)
                        // On tap, logs a code made of the fixed prefix, the tab name and the
                        // product id, then picks the target by tabId: "pkg" and "diy" both use the
                        // in-app detail route with the current sale city and the block's departure
                        // city, "hotelscenic" uses a web detail page, and "activity" uses the
                        // block's own link. Any other tabId leaves the url empty.
                        viewHolder?.getContentImgLeft()?.setOnClickListener {
                            var logcode="vac-vac_home-recommend-category"
                            logcode +="-"
                            logcode +=tables?.get(i)?.tabName
                            logcode +="-"
                            logcode +=block?.productId
                            CtripActionLogUtil.logCode(logcode)
                            var url=""
                            if("pkg" == tables?.get(i)?.tabId){
                                url = "ctrip://wireless/tour_vacation_detail?productId=${block.productId}&saleCityId=${CurrentCityManager.getSaleCityId()}&departCityId=${block.departCityId}"
                            }else if ("diy" == tables?.get(i)?.tabId){
                                url = "ctrip://wireless/tour_vacation_detail?productId=${block.productId}&saleCityId=${CurrentCityManager.getSaleCityId()}&departCityId=${block.departCityId}"
                            }else if ("hotelscenic" == tables?.get(i)?.tabId){
                                url = "https://m.ctrip.com/webapp/vacations/diysh/detail?productId=${block.productId}"
                            }else if("activity" == tables?.get(i)?.tabId){
                                url = block.linkUrl!!
                            }
                            CtripH5Manager.openUrl(context, url,null)
                        }
                    } else {
                        // With no image URL, loads an empty source and clears the click listener,
                        // so a reused view does not keep the tap target of an earlier product.
                        CTTourImageLoader.displayImage4Round("", viewHolder?.getContentImgLeft(), options)
                        viewHolder?.getContentImgLeft()?.setOnClickListener(null)
                    }
                    // A price of exactly 0.0 hides the two companion price views and shows a
                    // real-time-pricing label. A null price does not equal 0.0, so it goes to the
                    // formatted branch.
                    viewHolder?.getTvNameLeft()?.text = block?.productName

                    //价格显示
                    if(block?.price == 0.0){
                        viewHolder?.getTvPriceALeft()?.visibility = View.GONE
                        viewHolder?.getTvPriceCLeft()?.visibility = View.GONE
                        viewHolder?.getTvPriceLeft()?.text = "实时计价"
                    }else{
                        viewHolder?.getTvPriceALeft()?.visibility = View.VISIBLE
                        viewHolder?.getTvPriceCLeft()?.visibility = View.VISIBLE
                        viewHolder?.getTvPriceLeft()?.text = formatPrice(block?.price)
                    }



                    //曝光
                    if (!exposedTabIndexes.contains(i)) {
                        // Marks the tab as reported before logging, so switching back to it later
                        // does not log it again.
                        exposedTabIndexes.add(i)
                        // The trace carries the shared basic statistics, the page id, the tab name
                        // and the left product's id.
                        val param = HashMap<String, Any?>()
                        CommonUtil.setBasicStatistics(param)
                        param.put("pageid", "vac_home")
                        param.put("tabname", tables?.get(i)?.tabName)
                        param.put("pkgid", block?.productId)
                        CtripActionLogUtil.logTrace("vac_recommend_category_expo", param)
                    }
                }else{
                    // Mirrors the left-card logic, using the right-side views and the separate
                    // right exposure list.
                    val block = blocks[j].product
                    viewHolder?.getTvTypeRight()?.text = block?.productTag
                    if (block?.imgUrl != null) {
                        CTTourImageLoader.displayImage4Round(block.imgUrl, viewHolder?.getContentImgRight(), options)

                        // Builds the same log code and url as the left card, using this block's
                        // product id and links.
                        viewHolder?.getContentImgRight()?.setOnClickListener {
                            var logcode="vac-vac_home-recommend-category"
                            logcode +="-"
                            logcode +=tables?.get(i)?.tabName
                            logcode +="-"
                            logcode +=block?.productId
                            CtripActionLogUtil.logCode(logcode)
                            var url=""
                            if("pkg" == tables?.get(i)?.tabId){
                                url = "ctrip://wireless/tour_vacation_detail?productId=${block.productId}&saleCityId=${CurrentCityManager.getSaleCityId()}&departCityId=${block.departCityId}"
                            }else if ("diy" == tables?.get(i)?.tabId){
                                url = "ctrip://wireless/tour_vacation_detail?productId=${block.productId}&saleCityId=${CurrentCityManager.getSaleCityId()}&departCityId=${block.departCityId}"
                            }else if ("hotelscenic" == tables?.get(i)?.tabId){
                                url = "https://m.ctrip.com/webapp/vacations/diysh/detail?productId=${block.productId}"
                            }else if("activity" == tables?.get(i)?.tabId){
                                url = block.linkUrl!!
                            }
                            CtripH5Manager.openUrl(context, url,null)
                        }
                    } else {
                        // Clears the right card's listener when there is no image, for the same
                        // reuse reason as on the left.
                        CTTourImageLoader.displayImage4Round("", viewHolder?.getContentImgRight(), options)
                        viewHolder?.getContentImgRight()?.setOnClickListener(null)
                    }
                    // Price display follows the same zero-price rule as the left card.
                    viewHolder?.getTvNameRight()?.text = block?.productName
                    //空值处理
                    if(block?.price == 0.0){
                        viewHolder?.getTvPriceARight()?.visibility = View.GONE
                        viewHolder?.getTvPriceCRight()?.visibility = View.GONE
                        viewHolder?.getTvPriceRight()?.text = "实时计价"
                    }else{
                        viewHolder?.getTvPriceARight()?.visibility = View.VISIBLE
                        viewHolder?.getTvPriceCRight()?.visibility = View.VISIBLE
                        viewHolder?.getTvPriceRight()?.text = formatPrice(block?.price)
                    }

                    //曝光
                    if (!exposedRightTabIndexes.contains(i)) {
                        // Right-card exposure has its own list, so a tab's right product is logged
                        // even when its left card already was.
                        exposedRightTabIndexes.add(i)
                        val param = HashMap<String, Any?>()
                        CommonUtil.setBasicStatistics(param)
                        param.put("pageid", "vac_home")
                        param.put("tabname", tables?.get(i)?.tabName)
                        param.put("pkgid", block?.productId)
                        CtripActionLogUtil.logTrace("vac_recommend_category_expo", param)
                    }
                }
            } else if ("postcard" == type) {
                if (tables?.get(i)?.blocks?.size!! < 1) {
                    return
                }
                // The banner reads the postCard payload of the current block.
                val postCard = tables[i].blocks?.get(j)?.postCard
                //banner展示
                viewHolder?.getLayoutCard()?.visibility = View.GONE
                viewHolder?.getLayoutPostcard()?.visibility = View.VISIBLE
                // The postcard uses a 4 dp corner radius, smaller than the product cards.
                val radius = CommonUtil.dp2px(context, 4f).toFloat()
                val options = CTTourRoundParams(0f, 0f, 0)
                options.setCornersRadii(radius, radius, radius, radius)
                if (null != postCard?.img) {
                    CTTourImageLoader.displayImage4Round(postCard.img, viewHolder?.getIvPostcard(), options)
                } else {
                    CTTourImageLoader.displayImage4Round("", viewHolder?.getIvPostcard(), options)
                }
                viewHolder?.getTvTitleb()?.text = postCard?.mainTitle
                viewHolder?.getTvPriceb()?.text = postCard?.subTitle
                // The tap logs the prefix, the tab name and the postcard main title, then opens
                // the postcard url.
                viewHolder?.getCardLayout()?.setOnClickListener {
                    var logcode = "vac-vac_home-recommend-category"
                    logcode +="-"
                    logcode +=tables[i].tabName
                    logcode +="-"
                    logcode +=postCard?.mainTitle
                    CtripActionLogUtil.logCode(logcode)
                    CtripH5Manager.openUrl(context, postCard?.url,"")
                }
                //曝光
                if (!exposedTabIndexes.contains(i)) {
                    // Shares exposedTabIndexes with the left product card and sends a pkgid of 0,
                    // since a postcard has no product id.
                    exposedTabIndexes.add(i)
                    val param = HashMap<String, Any?>()
                    CommonUtil.setBasicStatistics(param)
                    param.put("pageid", "vac_home")
                    param.put("tabname", tables.get(i)?.tabName)
                    param.put("pkgid", 0)
                    CtripActionLogUtil.logTrace("vac_recommend_category_expo", param)
                }
            }
        }

    }

    /**
     * Does nothing without both tabs and a holder. Otherwise it empties the tab container and both
     * parallel lists first, so rendering again does not duplicate tabs, then builds one tab view
     * per entry.
     */
    private fun render(tables: ArrayList<PageCategoryTabsInfo>?, viewHolder: SelectBarViewHolder?) {
        if(tables == null || viewHolder == null) return
        viewHolder.getTabContainer()?.removeAllViews()
        tabViews.clear()
        tabIndicators.clear()
        viewHolder.getScrollView()?.flag = true
        for(i in 0 until tables.size){
            val itemView = inflater?.inflate(R.layout.delegate_tab_item, null, false)


            val tabName = itemView?.findViewById<TextView>(R.id.tab_name)
            val indicator: View? = itemView?.findViewById(R.id.indicator)
            indicator?.setBackgroundColor(Color.parseColor("#FF4646"))
            // Appending "" turns a null tab name into the text "null" rather than clearing the
            // label.
            tabName?.text = tables[i].tabName+""
            // A tab view joins the container and both lists only when inflation produced a view,
            // which keeps list indexes matched to tab indexes.
            if (itemView != null) {
                viewHolder.getTabContainer()?.addView(itemView)
                tabViews.add(itemView)
                tabIndicators.add(indicator)
            }
            // The selected tab gets the accent colour, bold text and a visible indicator. Other
            // tabs keep their layout's default colour until a click sets them to grey.
            if(i == selectedIndex){
                listener?.onResult(tables[i].tabName!!)
                currrentTab = itemView
                tabName?.setTextColor(Color.parseColor("#FF4646"))
                tabName?.setTypeface(null, Typeface.BOLD)
                tabIndicators.getOrNull(i)?.visibility = View.VISIBLE
                indicator?.visibility = View.VISIBLE
            }else{
                tabIndicators.getOrNull(i)?.visibility = View.INVISIBLE
                indicator?.visibility = View.INVISIBLE
                tabName?.setTypeface(null, Typeface.NORMAL)
            }

            //初次加载
            if(i == 0){
                //主推标签加载
                addTagArray(i, tables[i].tabId, tables[i].tabName, viewHolder, tables)
                //攻略计算
                val tabName = info?.category?.get(0)?.tabs?.get(i)?.hotLines?.tabName
                // Tab 0's cards and guides are filled during render whatever selectedIndex holds,
                // which matches because resetParam has already set it to 0. The guide data comes
                // from info category 0 at the same index i.
                val blocks = info?.category?.get(0)?.tabs?.get(i)?.hotLines?.blocks
                addContent(tabName, blocks, viewHolder, i)
            }

            // Each click restyles every tab, reports the name, records the index, centres the tab
            // and then refills the cards and guides for that index.
            itemView?.setOnClickListener {
                val viewsCount = tabViews.size
                for (j in 0 until viewsCount) {
                    val tab = tabViews.getOrNull(j)
                    val tabName = tab?.findViewById<TextView>(R.id.tab_name)
                    if (j != i) {
                        tabName?.setTextColor(Color.parseColor("#333333"))
                        tabName?.setTypeface(null, Typeface.NORMAL)
                        tabIndicators.getOrNull(j)?.visibility = View.INVISIBLE
                    } else {
                        tabName?.setTextColor(Color.parseColor("#FF4646"))
                        tabName?.setTypeface(null, Typeface.BOLD)
                        tabIndicators.getOrNull(j)?.visibility = View.VISIBLE
                    }
                }
                listener?.onResult(tables[i].tabName!!)
                currrentTab = itemView
                selectedIndex = i
                //滚动
                val screenWidth = CommonUtil.getScreenWidth(context)
                val viewWidth = itemView.getWidth()
                // Centres the tapped tab. Example: screen 1080, tab width 200 gives measuredWidth
                // 440; with the tab at x 900 in its container, marginLeft is 460, and from scrollX
                // 100 it scrolls by 360, leaving the tab's left edge 440 px from the viewport's
                // left. This assumes the strip spans the screen width.
                val measuredWidth = (screenWidth - viewWidth) / 2
                val left = itemView.getX()
                val marginLeft = left - measuredWidth
                val scrollX = viewHolder.getScrollView()?.getScrollX()
                val scroll = marginLeft - scrollX!!
                viewHolder.getScrollView()?.smoothScrollBy(scroll.toInt(), 0)
                //攻略计算
                addTagArray(i, tables[i].tabId, tables[i].tabName, viewHolder, tables)
                var contentTitle = info?.category?.get(0)?.tabs?.get(selectedIndex)?.hotLines?.tabName
                var blocks = info?.category?.get(0)?.tabs?.get(selectedIndex)?.hotLines?.blocks
                addContent(contentTitle, blocks, viewHolder, selectedIndex)
            }
        }
        //滚动监听
        viewHolder.getScrollView()?.setOnChangeStatelistener(object: IHorizontalScrollView.OnChangeStatelistener{
            // Only when autoScroll is true, issues a smooth scroll to the strip's current
            // horizontal position once a scroll finishes.
            override fun onScrollerComplete() {
                if(autoScroll){
                    scrollView?.smoothScrollTo(viewHolder.getScrollView()?.getScrollX()!!, 0)
                }
            }
        })
    }
    /**
     * An empty or null title, or an empty block list, hides the guide title, grid and "more" link.
     * Null blocks with a title pass this check and reach the adapter. A new StrategyAdapter is
     * built on every call, and the "more" link opens the linkMoreUrl of tabs[i].hotLines.
     */
    private fun addContent(contentTitle: String?, blocks: ArrayList<PageCategoryBlockInfo>?, viewHolder: SelectBarViewHolder?, i: Int) {
        if("" == contentTitle || contentTitle == null || blocks?.size == 0){
            viewHolder?.getAllMoreLayout()?.visibility = View.GONE
            viewHolder?.getScenicitemTitle()?.visibility = View.GONE
            viewHolder?.getListView()?.visibility = View.GONE
            return
        }
        viewHolder?.getScenicitemTitle()?.visibility = View.VISIBLE
        viewHolder?.getListView()?.visibility = View.VISIBLE
        viewHolder?.getAllMoreLayout()?.visibility = View.VISIBLE
        viewHolder?.getScenicitemTitle()?.setText(contentTitle)
        viewHolder?.getListView()?.visibility = View.VISIBLE
        var adpter = StrategyAdapter(context, blocks, scrollBounds, expanded)
        viewHolder?.getListView()?.adapter = adpter
        // The listener keeps the index i it was created with, so it opens the link for the tab
        // that was active when the content was built.
        viewHolder?.getAllMoreLayout()?.setOnClickListener {
            CtripH5Manager.openUrl(context, tabs?.get(i)?.hotLines?.linkMoreUrl,"")
        }
    }

    /**
     * Zero gives "0". Other values keep up to three decimals and drop trailing zeros, so 1299.0
     * gives "1299", 12.5 gives "12.5" and 3.14159 gives "3.142". If formatting throws, the value's
     * plain string form is used.
     */
    private fun formatPrice(price: Double?): String {
        return if (price == .0) "0" else try {
            DecimalFormat("0.###").format(price)
        } catch (e: Exception) {
            "$price"
        }
    }

    /**
     * Looks up every child view once at construction and caches it; getters return the cached
     * views. An id missing from the layout leaves that view null, and callers skip it through safe
     * calls. The view passed in must be non-null.
     */
    inner class SelectBarViewHolder(view: View?): RecyclerView.ViewHolder(view!!){
        private var tabLayout: LinearLayout? = null
        private var tabContainer: LinearLayout? = null
        private var scrollView: IHorizontalScrollView? = null
        private var tagLayout: LinearLayout? = null
        private var titleLayout: LinearLayout? = null
        private var contentTitle: TextView? = null
        private var contentViewLeft: LinearLayout? = null
        private var contentImgLeft: ImageView? = null
        private var tvTypeLeft: TextView? = null
        private var tvNameLeft: TextView? = null
        private var tvPriceALeft: TextView? = null
        private var tvPriceLeft: TextView? = null
        private var tvPriceCLeft: TextView? = null
        private var contentViewRight: LinearLayout? = null
        private var tvTypeRight: TextView? = null
        private var contentImgRight: ImageView? = null
        private var tvNameRight: TextView? = null
        private var tvPriceARight: TextView? = null
        private var tvPriceRight: TextView? = null
        private var tvPriceCRight: TextView? = null
        private var layoutCard: LinearLayout? = null
        private var layoutPostCard: LinearLayout? = null
        private var postCardLayout: RelativeLayout? = null
        private var ivPostcard: ImageView? = null
        private var tvTitleb: TextView? = null
        private var tvPriceb: TextView? = null
        private var cardLayout: RelativeLayout? = null
        private var allMoreLayout: LinearLayout? = null
        private var scenicTitle: TextView? = null
        private var listView: GridView? = null

        init {
            this.tabLayout = view?.findViewById<LinearLayout>(R.id.tab_layout)
            this.tabContainer = view?.findViewById<LinearLayout>(1678050087)
            this.tagLayout = view?.findViewById<LinearLayout>(R.id.layout_content_first)
            this.titleLayout = view?.findViewById<LinearLayout>(R.id.layout_content_second)
            this.scrollView = view?.findViewById<IHorizontalScrollView>(R.id.sv_tabs)
            this.contentTitle = view?.findViewById<TextView>(R.id.tv_title_a)

            this.contentViewLeft = view?.findViewById<LinearLayout>(R.id.layout_content_left)
            this.tvTypeLeft = view?.findViewById<TextView>(R.id.tv_title_left)
            this.contentImgLeft = view?.findViewById<ImageView>(R.id.img_content_left)
            this.tvNameLeft = view?.findViewById<TextView>(R.id.tv_name_left)
            this.tvPriceALeft = view?.findViewById<TextView>(R.id.tv_price_a_left)
            this.tvPriceLeft = view?.findViewById<TextView>(R.id.tv_price_left)
            this.tvPriceCLeft = view?.findViewById<TextView>(R.id.tv_price_c_left)

            this.contentViewRight = view?.findViewById<LinearLayout>(R.id.layout_content_right)
            this.tvTypeRight = view?.findViewById<TextView>(R.id.tv_title_right)
            this.contentImgRight = view?.findViewById<ImageView>(R.id.img_content_right)
            this.tvNameRight = view?.findViewById<TextView>(R.id.tv_name_right)
            this.tvPriceARight = view?.findViewById<TextView>(R.id.tv_price_a_right)
            this.tvPriceRight = view?.findViewById<TextView>(R.id.tv_price_right)
            this.tvPriceCRight = view?.findViewById<TextView>(R.id.tv_price_c_right)

            this.layoutCard = view?.findViewById<LinearLayout>(R.id.layout_content_card)
            this.layoutPostCard = view?.findViewById<LinearLayout>(R.id.layout_content_postcard)
            this.postCardLayout = view?.findViewById<RelativeLayout>(R.id.layout_postcard)
            this.ivPostcard = view?.findViewById<ImageView>(R.id.iv_postcard)
            this.tvTitleb = view?.findViewById<TextView>(R.id.tv_title_b)
            this.tvPriceb = view?.findViewById<TextView>(R.id.tv_price_b)
            this.cardLayout = view?.findViewById<RelativeLayout>(R.id.layout_postcard2)

            this.scenicTitle = view?.findViewById<TextView>(R.id.tv_name)
            // The target type is inferred as GridView from the field.
            this.listView = view?.findViewById(R.id.lv_content)
            this.allMoreLayout = view?.findViewById<LinearLayout>(R.id.layout_all_more)

        }

        fun getTabLayout(): LinearLayout?{
            return this.tabLayout
        }

        // 承载各个 tab 的容器
        fun getTabContainer(): LinearLayout?{
            // Tab item views are added to and cleared from this container by render.
            return this.tabContainer
        }

        fun getScrollView(): IHorizontalScrollView?{
            return this.scrollView
        }

        //主推 左侧卡片
        fun getContentViewLeft(): LinearLayout?{
            return this.contentViewLeft
        }
        fun getContentViewRight(): LinearLayout?{
            return this.contentViewRight
        }


        //主推左侧图片
        fun getContentImgLeft(): ImageView?{
            return this.contentImgLeft
        }

        //主推右侧标题
        fun getTvTypeRight(): TextView?{
            return this.tvTypeRight
        }

        //商品图片
        fun getContentImgRight(): ImageView?{
            return this.contentImgRight
        }

        //主推 商品小标签 左侧
        fun getTvTypeLeft(): TextView? {
            return this.tvTypeLeft;
        }

        //分类 标题
        fun getContentTitle() : TextView?{
            return this.contentTitle
        }

        //三级热门 攻略汇总标题
        fun getScenicitemTitle() : TextView?{
            return this.scenicTitle
        }

        // 三级热门 更多攻略
        fun getAllMoreLayout(): LinearLayout?{
            return this.allMoreLayout
        }
        //三级热门 内容
        fun getListView(): GridView?{
            return this.listView
        }

        //明信片点击区域
        fun getCardLayout(): RelativeLayout?{
            return this.cardLayout
        }

        //内容卡片
        fun getLayoutCard(): LinearLayout?{
            return this.layoutCard
        }

        //明信片
        fun getPostcardLayout(): RelativeLayout?{
            return this.postCardLayout
        }

        //内容标题
        fun getTitleLayout(): LinearLayout?{
            return this.titleLayout
        }

        //分类标签卡片
        fun getTagLayout(): LinearLayout?{
            return this.tagLayout
        }

        //明信片卡片
        fun getLayoutPostcard(): LinearLayout?{
            return this.layoutPostCard
        }

        //背景图片
        fun getIvPostcard(): ImageView?{
            return this.ivPostcard
        }
        /**
         * Receives the postcard's main title.
         */
        fun getTvTitleb(): TextView?{
            return this.tvTitleb
        }
        /**
         * Receives the postcard's subtitle, not a price.
         */
        fun getTvPriceb(): TextView?{
            return this.tvPriceb
        }

        //左侧名称
        fun getTvNameLeft(): TextView?{
            return this.tvNameLeft
        }

        //左侧价格
        fun getTvPriceALeft(): TextView?{
            return this.tvPriceALeft
        }
        /**
         * Holds the formatted price or the real-time-pricing label; the A and C views beside it
         * are hidden when the price is zero.
         */
        fun getTvPriceLeft(): TextView?{
            return this.tvPriceLeft
        }
        fun getTvPriceCLeft(): TextView?{
            return this.tvPriceCLeft
        }

        //右侧名称
        fun getTvNameRight(): TextView?{
            return this.tvNameRight
        }

        //右侧价格
        fun getTvPriceRight(): TextView?{
            return this.tvPriceRight
        }
        fun getTvPriceARight(): TextView?{
            return this.tvPriceARight
        }

        /**
         * Hidden together with the right A view whenever the right product's price is zero.
         */
        fun getTvPriceCRight(): TextView?{
            return this.tvPriceCRight
        }

    }
}
