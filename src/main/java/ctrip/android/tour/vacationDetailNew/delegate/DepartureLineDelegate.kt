/*
 * Builds and manages the line picker on a tour detail page: a row of overlapping cards plus a
 * strip of tab labels, one per product line or, failing that, per itinerary. refreshMultiLayout
 * decides which set to show and returns the header height. Taps go through selectProductLine or
 * selectTravelLine, which re-render both strips, broadcast a switch event, persist the product id
 * and notify the SelectLineListener. Before a product line is chosen, checkDepartureCity may open
 * a dialog offering a departure city the line supports. bindPriceTagGroup later colours the cards
 * and fills in their prices, reusing the price data it stores for each re-render.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.vacationDetail.DetailHolder
import ctrip.android.tour.vacationDetail.component.CustomHeaderScrollView
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo
import ctrip.android.tour.vacationDetail.modelV4.TourGroupProductItemInfo
import ctrip.android.tour.vacationDetail.modelV4.TravelInfo
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5
import ctrip.android.tour.vacationDetail.modelV5.PriceTagGroupInfoData
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.view.DeptCityChangeListener
import ctrip.business.ubt.CtripActionLogUtil
import org.json.JSONObject

/**
 * Holds view references found in rootView once in init, plus selection state (selectedProductId,
 * selectedIndex, autoSelectPending) that every render reads, so selection must be updated before
 * re-rendering.
 */
class DepartureLineDelegate(private val rootView: View, private val context: Context, presenter:VacationDetailPresenter
) : DetailHolder(presenter){

    /**
     * 线路指示条
     */
    private var indicatorView: View? = null

    /**
     * 出发城市变更监听
     */
    private var deptCityChangeListener: DeptCityChangeListener? = null

    /**
     * 选择路线监听
     */
    private var lineSelectListener: SelectLineListener? = null
    //item布局参数
    private var itemLayoutParams: FrameLayout.LayoutParams? = null
    //选中的行程位置
    private var selectedIndex = 0

    /**
     * Maps a card's position to its letter label, so position 0 is "A线", 1 is "B线" and so on;
     * product labels come from this array, while itinerary labels use TravelInfo.alias.
     */
    private val letters = arrayOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    )
    /**
     * Product id of the highlighted product card; render and style code compares each card's
     * productId with it to pick the selected look.
     */
    private var selectedProductId = 0

    /**
     * Last price data passed to bindPriceTagGroup, kept so price labels and styles can be
     * re-applied after the cards are rebuilt.
     */
    private var priceTagGroupInfo:PriceTagGroupInfoData? = null


    /**
     * 默认选中
     */
    private var autoSelectPending = true
    /**
     * Stays 0 unless the transparent status bar is supported, so header offsets below only grow by
     * the real status bar height in that case.
     */
    private var statusBarHeight = 0
    /**
     * Lateinit fields are assigned in init with non-null assertions, so a layout missing these ids
     * fails at construction rather than later.
     */
    private lateinit var headerScrollView: CustomHeaderScrollView
    private var floatingBar: View? = null
    private var topBarLayout: LinearLayout? = null
    private lateinit var cardContainer: FrameLayout
    private lateinit var descContainer: LinearLayout
    private lateinit var descLayoutParams: LinearLayout.LayoutParams
    private var contentLayout: FrameLayout? = null
    private var topMaskView: View? = null
    private var tourFont: Typeface? = null
    init {
        // Starts from the detail's product id; refreshMultiLayout later replaces it with
        // getDefaultLineProductId.
        selectedProductId = VacationDetailUtils.getProductId(detail)

        headerScrollView = rootView.findViewById(R.id.old_pull_scrollview)!!
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(context)
        }
        // Initial top offset covers the 51dp title area plus status bar; it becomes 101dp once a
        // line picker is shown.
        headerScrollView.setTopOffset(CommonUtil.dp2px(context, 51f) + statusBarHeight)
        topBarLayout = rootView.findViewById<View>(R.id.ap) as? LinearLayout
        floatingBar = rootView.findViewById<View>(R.id.aq) as? LinearLayout
        // The floating bar starts moved up by 50dp; showFloatingBar and hideFloatingBar animate
        // between this position and 0.
        floatingBar?.setTranslationY(-CommonUtil.dp2px(context, 50f).toFloat())

        cardContainer = rootView.findViewById(R.id.ar)!!
        descContainer = rootView.findViewById(R.id.ar2)!!
        // Each tab label in descContainer is 130dp by 30dp with a 6dp left gap; the same params
        // object is shared by all labels.
        descLayoutParams = LinearLayout.LayoutParams(
            CommonUtil.dp2px(context, 130f), CommonUtil.dp2px(
                context, 30f
            )
        )
        descLayoutParams.leftMargin = CommonUtil.dp2px(context, 6f)

        contentLayout = rootView.findViewById<View>(R.id.ao) as FrameLayout
        topMaskView = rootView.findViewById(R.id.`as`)

        // Loaded once from assets and applied to the feature marker on every product card.
        tourFont = Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf")


    }



    //监听tagGroups，当其中有特殊标识的产品且出发城市支持时，默认选中该产品
    fun onTagGroupsChanged(
        list: List<TagGroupInfo?>?,
        isTagGroupsChanged: Boolean
    ) {
        // Returns -1 unless the query has an identifier and some tag group carries the special
        // tag, so nothing below runs in those cases.
        val highSpeedProductId: Int = findHighSpeedProductId(list)
        if (highSpeedProductId != -1) {
            val productInfo =
                VacationDetailUtils.getDetailTimingInfo(detail).tourGroupInfo
            val productList = productInfo?.tourGroupProductInfo
            // The matching product is looked up by id; index is only used to build the line letter
            // when a product was found, because the && stops the check call otherwise.
            val highSpeedProduct = productList?.firstOrNull { it.productId == highSpeedProductId }
            val index = productList?.indexOf(highSpeedProduct) ?: 0
            // A product that is not in the list is not selected.
            val departureCityConfirmed = highSpeedProduct != null && checkDepartureCity(
                highSpeedProduct,
                false,
                "${letters[index]}线"
            )
            // autoSelectPending makes this default selection happen at most once; after that, a
            // matching tag group no longer overrides the user's choice.
            if (departureCityConfirmed) {
                if (autoSelectPending) {
                    selectedProductId = highSpeedProductId
                    autoSelectPending = false
                }
            }
            if (productList != null) {
                // Re-renders so the feature markers appear on every tagged product, then
                // re-applies the stored prices because the rebuilt cards have empty price views.
                renderProductViews(productList, collectHighSpeedProductIds(list))
                bindPriceTagGroup(priceTagGroupInfo, false, false)
            }
        }
    }

    /**
     * Picks the layout and returns the header height in pixels, for example 101dp plus status bar
     * when a picker is shown, or 51dp plus status bar when it is hidden.
     */
    fun refreshMultiLayout(timingInfoV5: DetailTimingInfoV5, isTagGroupsChanged: Boolean): Int {
        Log.d("zhangsan", "refresh new multi")
        // Selection is reset to the default line on every refresh, so an earlier in-page selection
        // is replaced here.
        selectedProductId = getDefaultLineProductId()
        val tourGroupInfo = timingInfoV5.tourGroupInfo
        val productList = tourGroupInfo?.tourGroupProductInfo
        val travelList = timingInfoV5.travelList

        // 多产品线路优先，其次多行程，都没有时隐藏线路选择
        if (hasMultipleProducts(productList)) {
            showProductLayout(timingInfoV5)
            bringMaskToFront()
        } else if (hasMultipleTravels(travelList)) {
            showTravelLayout(timingInfoV5)
            bringMaskToFront()
        } else {
            topBarLayout?.setVisibility(View.GONE)
            floatingBar?.setVisibility(View.GONE)
            val contentParams = contentLayout?.getLayoutParams()
            // With no picker, the content area shrinks to 44.5dp and the method returns early, so
            // no scroll callbacks are bound.
            contentParams?.height = CommonUtil.dp2px(context, 44.5f)
            contentLayout?.setLayoutParams(contentParams)
            return CommonUtil.dp2px(context, 51f) + statusBarHeight
        }

        // The floating bar callbacks are bound only when a picker is visible, since the bar
        // carries the picker strip.
        bindFixDismissCallbacks()
        return CommonUtil.dp2px(context, 101f) + statusBarHeight
    }

    /**
     * A query with deptChange equal to 1 (set when the departure city was switched) carries its
     * own line product id; any other value falls back to the detail's product id.
     */
    private fun getDefaultLineProductId(): Int {
        return if ((VacationDetailUtils.getQueryInfo(detail).deptChange == 1)) {
            VacationDetailUtils.getQueryInfo(detail).lineProductId
        } else {
            VacationDetailUtils.getProductId(detail)
        }
    }

    private fun bringMaskToFront() {
        // Keeps the mask view drawn above the newly added cards inside contentLayout.
        contentLayout?.bringChildToFront(topMaskView)
    }

    /**
     * 根据出发城市id查找城市名称
     * @param cityId
     * @return
     */
    private fun getDepartureCityName(cityId: Int): String? {
        // Returns null when there is no price info, no city list or no entry with this id;
        // checkDepartureCity treats null as "no suggestion".
        val priceInfo = VacationDetailUtils.getDetailTimingInfo(detail).priceInfo
        val departList = priceInfo?.departureCityPriceList
        val displayCity = departList?.firstOrNull { it.departureCityId == cityId }
        return displayCity?.departureCityName
    }

    private fun hasMultipleProducts(productList: List<TourGroupProductItemInfo?>?): Boolean {
        // Null lists count as size 0, so this is true only for two or more entries.
        return productList?.size ?: 0 > 1
    }

    private fun hasMultipleTravels(travelList: List<TravelInfo?>?): Boolean {
        return travelList?.size ?: 0 > 1
    }

    private fun bindFixDismissCallbacks() {
        // onFix fires when the header becomes pinned and onDismiss when it is released; animation
        // errors are swallowed so a scroll never crashes on them.
        headerScrollView.onFix = {
            try {
                showFloatingBar()
            } catch (e: Exception) {
                // 动画异常忽略
            }
        }
        headerScrollView.onDismiss = {
            try {
                hideFloatingBar()
            } catch (e: Exception) {
                // 动画异常忽略
            }
        }
    }

    /**
     * Brings the bar down to translationY 0 whatever its start: from -50dp it moves by +50dp, from
     * -20dp mid-animation by +20dp, fading from 0 to 1 over 500ms.
     */
    private fun showFloatingBar() {
        // Cancelling first stops a running hide animation so its end action does not set the bar
        // to GONE after it is shown.
        floatingBar!!.animate().cancel()
        floatingBar!!.translationY = floatingBar!!.translationY
        floatingBar!!.visibility = View.VISIBLE
        floatingBar!!.alpha = 0f
        floatingBar!!.animate().translationYBy(Math.abs(floatingBar!!.translationY)).alpha(1f)
            .setDuration(500).setInterpolator(AccelerateInterpolator())
    }

    /**
     * Always ends at -50dp: from 0 it moves by -50dp, from -20dp by -30dp, then becomes GONE when
     * the fade-out ends.
     */
    private fun hideFloatingBar() {
        val offsetY = -CommonUtil.dp2px(context, 50f)
        floatingBar!!.animate().cancel()
        floatingBar!!.alpha=(1f)
        val moveY = floatingBar!!.translationY.toInt()
        floatingBar!!.animate().translationYBy((offsetY + Math.abs(moveY)).toFloat())
            .setDuration(500).alpha(0f).setInterpolator(AccelerateInterpolator()).withEndAction {
                floatingBar?.visibility = View.GONE
            }
    }

    /**
     * Stores the list for later re-renders in selectProductLine and selectProductById, and widens
     * the header offset to 101dp for the picker row; the return value is always true.
     */
    private fun showProductLayout(timingInfoV5: DetailTimingInfoV5): Boolean {
        val tourGroupInfo = timingInfoV5.tourGroupInfo
        val productList =tourGroupInfo?.tourGroupProductInfo
        productItems = productList
        headerScrollView.setTopOffset(CommonUtil.dp2px(context, 101f) + statusBarHeight)
        topBarLayout?.visibility = View.VISIBLE
        if (productList != null) {
            renderProductViews(productList, null)
        }
        return true
    }

    /**
     * Same as showProductLayout but for itineraries; the list is kept in travelItems for
     * selectTravelLine to re-render.
     */
    private fun showTravelLayout(timingInfoV5: DetailTimingInfoV5): Boolean {
        val travelList = timingInfoV5.travelList
        travelItems = travelList
        headerScrollView.setTopOffset(CommonUtil.dp2px(context, 101f) + statusBarHeight)
        topBarLayout?.visibility = View.VISIBLE
        if (travelList != null) {
            renderTravelViews(travelList)
        }
        return true
    }

    /**
     * Rebuilds both strips from scratch, so it is called again after each selection to restyle
     * every item.
     */
    private fun renderTravelViews(travelList: List<TravelInfo>) {
        val pendingViews= mutableListOf<View?>()
        cardContainer.removeAllViews()
        descContainer.removeAllViews()
        Log.d("zhangsan", "initMultiTravelView = ${travelList.size}")
        for (index in travelList.indices) {
            val view: View = createTravelItemView(index, travelList[index])
            pendingViews.add(view)
            // itemLayoutParams was just replaced inside createTravelItemView, so each card is
            // added with its own params and margin.
            cardContainer.addView(view, itemLayoutParams)
            val view1 = createTravelLabelView(index, travelList[index])
            descContainer.addView(view1, descLayoutParams)
        }

        // 将视图倒序提至前层
        for (i in pendingViews.size - 1 downTo 0) {
            cardContainer.bringChildToFront(pendingViews[i])
        }
        // 添加指示条
        addIndicatorBar(cardContainer)
    }

    /**
     * Cards are 115.5dp wide and overlap: position 0 sits at -15dp, position 1 at 115.5 - 40 =
     * 75.5dp, position 2 at 231 - 60 = 171dp.
     */
    private fun createTravelItemView(index: Int, travelInfo: TravelInfo?): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.nt, null)
        itemLayoutParams = FrameLayout.LayoutParams(CommonUtil.dp2px(
            context, 115.5f
        ), CommonUtil.dp2px(
            context, 62f
        ))
        if (index == 0) {
            itemLayoutParams?.leftMargin = -CommonUtil.dp2px(context, 15f)
        } else {
            itemLayoutParams?.leftMargin = CommonUtil.dp2px(context, index * 115.5f) -
                    CommonUtil.dp2px(context, 20f * (index + 1))
        }
        val mainLine = itemView.findViewById<TextView>(R.id.br)
        val subTitle = itemView.findViewById<TextView>(R.id.aa_)
        // A null TravelInfo fails here; the alias is also passed to selectTravelLine as the line
        // label.
        val travelAlias = travelInfo!!.alias
        mainLine!!.text = "${travelAlias}线"
        subTitle!!.text = travelInfo.name
        // Itineraries are selected by position, unlike products, which are selected by product id.
        if (index == selectedIndex) {
            itemView.setBackgroundResource(R.drawable.anw)
            mainLine!!.setTextColor(Color.parseColor("#ffffff"))
            subTitle!!.setTextColor(Color.parseColor("#66ffffff"))
        } else {
            itemView.setBackgroundResource(R.drawable.anq)
            mainLine!!.setTextColor(Color.parseColor("#222222"))
            subTitle!!.setTextColor(Color.parseColor("#999999"))
        }
        itemView.setOnClickListener { selectTravelLine(index, travelAlias, false) }
        return itemView
    }

    /**
     * Tab label shows "alias线" alone, or "alias线 · name" when the itinerary has a non-empty name.
     */
    private fun createTravelLabelView(index: Int, travelInfo: TravelInfo): View {
        val labelView = LayoutInflater.from(context).inflate(R.layout.nr, null)
        val descTextView = labelView.findViewById<TextView>(R.id.aa_)
        val travelAlias = travelInfo.alias
        val travelName = travelInfo.name
        if (travelName == null || travelName.isEmpty()) {
            descTextView!!.text = "${travelAlias}线"
        } else {
            descTextView!!.text = "${travelAlias}线 · " + travelInfo.name
        }
        if (index == selectedIndex) {
            labelView.setBackgroundResource(R.drawable.aof)
            descTextView!!.setTextColor(Color.parseColor("#ffffff"))
        } else {
            labelView.setBackgroundResource(R.drawable.aoe)
            descTextView!!.setTextColor(Color.parseColor("#222222"))
        }
        labelView.setOnClickListener(View.OnClickListener { selectTravelLine(index, travelAlias, true) })
        return labelView
    }

    /**
     * Re-renders the itinerary strips to move the highlight; the product id sent and persisted is
     * the current selectedProductId, which this method does not change.
     */
    private fun selectTravelLine(index: Int, travelAlias: String, isFloating: Boolean) {
        // 非浮层点击时切换顶部布局的显示
        if (!isFloating) {
            rootView.findViewById<LinearLayout>(R.id.ax)?.visibility = View.VISIBLE
            rootView.findViewById<RelativeLayout>(R.id.av)?.visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.aw)?.visibility = View.GONE
        }
        selectedIndex = index
        if (travelItems != null) {
            renderTravelViews(travelItems!!)
        }
        sendSwitchDepartLineEvent(selectedProductId, travelAlias)
        persistProductId(selectedProductId)
        if (lineSelectListener != null) {
            lineSelectListener!!.selectLine( typeTravel,selectedProductId, isFloating)
        }
    }

    /**
     * Type codes passed to SelectLineListener.selectLine, matching its documented 1 for products
     * and 2 for itineraries.
     */
    private val typeProduct = 1
    private val typeTravel = 2

    /**
     * highSpeedIds decides which cards and tabs show the feature marker; null shows none, as from
     * showProductLayout.
     */
    private fun renderProductViews(
        productList: List<TourGroupProductItemInfo>,
        highSpeedIds: List<Int?>?
    ) {
        // The lookup maps are cleared before rebuilding so they hold only the views on screen,
        // which the price and style updates rely on.
        priceViews.clear()
        productCardViews.clear()
        productTabViews.clear()
        val pendingViews= mutableListOf<View?>()
        cardContainer.removeAllViews()
        descContainer.removeAllViews()
        Log.d("zhangsan", "tourGroupProductInfo = ${productList.size}")
        for (index in productList.indices) {
            val view: View = createProductItemView(index, productList[index], highSpeedIds)
            pendingViews.add(view)
            cardContainer.addView(view, itemLayoutParams)
            val view1 = createProductLabelView(index, productList[index], highSpeedIds)
            descContainer.addView(view1, descLayoutParams)
        }

        // 将视图倒序提至前层
        for (i in pendingViews.size - 1 downTo 0) {
            cardContainer.bringChildToFront(pendingViews[i])
        }
        // 添加指示条
        addIndicatorBar(cardContainer)
    }

    /**
     * 根据屏幕宽度与itemLayoutParams.leftMargin调整指示条宽度
     */
    fun adjustIndicatorWidth() {
        // Width runs from the last card's left margin plus 108dp to the screen edge; it is only
        // applied when positive.
        val screenWidth: Int =CommonUtil.getScreenWidth(context)
        val itemLeftMargin= itemLayoutParams?.leftMargin ?: 0
        val totalWidth = screenWidth - itemLeftMargin - CommonUtil.dp2px(context,108f)
        if (totalWidth > 0) {
            indicatorView?.getLayoutParams()?.width = totalWidth
        }
    }

    /**
     * Example with three cards: last margin 171dp, so the bar starts at 279dp, is screen width
     * minus 279dp wide, 7dp tall and sits 51dp plus one pixel from the top.
     */
    private fun addIndicatorBar( targetContainer: FrameLayout?) {
        val screenWidth=CommonUtil.getScreenWidth(context)
        val itemLeftMargin = itemLayoutParams?.leftMargin?: 0
        val totalWidth = screenWidth - itemLeftMargin - CommonUtil.dp2px(context,108f)
        // A new indicator view is created on every render and replaces the field, but it is only
        // added to the container when the width is positive.
        indicatorView = View(context)
        if (totalWidth > 0) {
            val mHeight = CommonUtil.dp2px(context, 7f)
            indicatorView!!.background = ContextCompat.getDrawable(context, R.drawable.anp)
            val indicatorLayoutParams=FrameLayout.LayoutParams(totalWidth, mHeight)
            indicatorLayoutParams.leftMargin = (itemLayoutParams?.leftMargin?:0) + CommonUtil.dp2px(context,108f)
            indicatorLayoutParams.topMargin = CommonUtil.dp2px(context,51f) + 1
            targetContainer?.addView(indicatorView, indicatorLayoutParams)
        }
    }

    /**
     * Views keyed by product id in card order; a duplicate product id keeps only its last view.
     */
    private val priceViews: MutableMap<Long, TextView> = LinkedHashMap()
    private val productCardViews: MutableMap<Long, View> = LinkedHashMap()
    private val productTabViews: MutableMap<Long, View> = LinkedHashMap()

    private fun createProductItemView(
        position: Int,
        productInfo: TourGroupProductItemInfo?,
        highSpeedProductIds: List<Int?>?
    ): View {
        val productView = LayoutInflater.from(context).inflate(R.layout.nt, null)
        itemLayoutParams = FrameLayout.LayoutParams(
            CommonUtil.dp2px(
                context, 115.5f
            ), CommonUtil.dp2px(
                context, 62f
            )
        )
        // Uses the same overlapping margin formula as the itinerary cards.
        if (position == 0) {
            itemLayoutParams?.leftMargin = -CommonUtil.dp2px(context, 15f)
        } else {
            itemLayoutParams?.leftMargin = CommonUtil.dp2px(context, position * 115.5f) -
                    CommonUtil.dp2px(context, 20f * (position + 1))
        }
        val lineName = productView.findViewById<TextView>(R.id.br)
        val selectedTag = productView.findViewById<TextView>(R.id.aa_)
        val productFeature = productView.findViewById<TextView>(R.id.an6)
        if (tourFont != null) {
            productFeature!!.typeface = tourFont
        }
        val currentProductId = productInfo!!.productId
        val priceView = productView.findViewById<TextView>(R.id.ng)!!
        // Registering the price view lets updatePriceLabels fill it later by product id.
        priceViews[currentProductId.toLong()] = priceView
        productCardViews[currentProductId.toLong()] = productView
        //设置出行特征标识
        productFeature!!.visibility =
            if (highSpeedProductIds != null && highSpeedProductIds.contains(currentProductId)) View.VISIBLE else View.GONE
        val lineLabel = letters[position] + "线"
        // Only the selected card is restyled here; the others keep the layout's default look until
        // updateProductItemStyles runs.
        if (currentProductId == selectedProductId) {
            productView.setBackgroundResource(R.drawable.anw)
            lineName!!.setTextColor(Color.parseColor("#ffffff"))
            selectedTag!!.setTextColor(Color.parseColor("#66ffffff"))
            productFeature!!.setTextColor(Color.parseColor("#ffffff"))
            priceView.setTextColor(Color.parseColor("#ffffff"))
        }
        lineName!!.text = lineLabel
        selectedTag!!.text = productInfo.description
        productView.setOnClickListener { selectProductLine(productInfo, lineLabel, false) }
        return productView
    }

    private fun createProductLabelView(
        position: Int,
        productInfo: TourGroupProductItemInfo,
        highSpeedProductIds: List<Int?>?
    ): View {
        val labelView = LayoutInflater.from(context).inflate(R.layout.nr, null)
        val descTextView = labelView.findViewById<TextView>(R.id.aa_)
        // Each label loads the same asset font again instead of reusing tourFont.
        descTextView!!.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/ct_font_tour.ttf"))
        val currentProductId = productInfo.productId
        val lineLabel = letters[position] + "线"
        if (currentProductId == selectedProductId) {
            labelView.setBackgroundResource(R.drawable.aof)
            descTextView!!.setTextColor(Color.parseColor("#ffffff"))
        }
        val description = productInfo.description
        var displayText: String
        displayText = if (description == null || description.isEmpty()) {
            lineLabel
        } else {
            lineLabel + " · " + productInfo.description
        }
        // Tagged products get a private-use icon-font glyph before the text, drawn by the tour
        // font set above.
        descTextView!!.text =
            if ((highSpeedProductIds != null) && (highSpeedProductIds.contains(currentProductId))) ("\uea42" + displayText) else displayText
        productTabViews[currentProductId.toLong()] = labelView
        labelView.setOnClickListener { selectProductLine(productInfo, lineLabel, true) }
        return labelView
    }

    /**
     * The lists shown last, used to re-render after a selection; at most one of them is set by
     * each refresh path.
     */
    private var productItems: List<TourGroupProductItemInfo>? = null
    private var travelItems: List<TravelInfo>? = null

    /**
     * A failed departure-city check stops the switch entirely: the dialog may be shown, but
     * selection, events and persistence are skipped.
     */
    private fun selectProductLine(productInfo: TourGroupProductItemInfo, lineLabel: String, isFloating: Boolean) {
        val currentProductId = productInfo.productId
        if (!checkDepartureCity(productInfo, true, lineLabel)) {
            return
        }
        // 非浮层点击时切换顶部布局的显示
        if (!isFloating) {
            rootView.findViewById<LinearLayout>(R.id.ax)?.visibility = View.VISIBLE
            rootView.findViewById<RelativeLayout>(R.id.av)?.visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.aw)?.visibility = View.GONE
        }

        //记录选中的产品
        selectedProductId = currentProductId
        //查询特殊标识
        val tagGroups: MutableList<TagGroupInfo?>? = VacationDetailUtils.getTagGroupList(detail)
        if (productItems != null) {
            renderProductViews(productItems!!, collectHighSpeedProductIds(tagGroups))
        }
        // Called with validatePrice and needScroll false, so the new selection is highlighted and
        // keeps the stored prices.
        bindPriceTagGroup(priceTagGroupInfo, false, false)
        sendSwitchDepartLineEvent(currentProductId, lineLabel)
        persistProductId(currentProductId)
        if (lineSelectListener != null) {
            lineSelectListener!!.selectLine(typeProduct,currentProductId, isFloating)
        }
    }

    /**
     * Returns the index of the last match, or -1 when the list is null or has no match.
     */
    private fun indexOfProductId(productList: List<TourGroupProductItemInfo?>?, targetProductId: Int): Int {
        var index = -1
        if (productList != null) {
            for (i in productList.indices) {
                if (productList[i]!!.productId == targetProductId) {
                    index = i
                }
            }
        }
        return index
    }

    /**
     * Used when price styling moves the highlight; it updates selectedProductId only if the city
     * check passes, but the event, persistence and listener call happen whenever the product is
     * found.
     */
    private fun selectProductById(currentProductId: Int) {
        val targetIndex = indexOfProductId(productItems, currentProductId)
        // getOrNull turns the -1 "not found" index into null, so an unknown id does nothing.
        val productInfo = if ((productItems == null)) null else productItems?.getOrNull( targetIndex)

        if (productInfo != null) {
            if (checkDepartureCity(productInfo, true, letters[targetIndex] + "线")) {
                selectedProductId = currentProductId
            }
            sendSwitchDepartLineEvent(currentProductId, letters[targetIndex] + "线")
            persistProductId(currentProductId)
            if (lineSelectListener != null) {
                lineSelectListener!!.selectLine(typeProduct,currentProductId, false)
            }
        }
    }

    /**
     * Broadcasts the product id and line label through CtripEventCenter under a fixed event name
     * for other page components to react to.
     */
    private fun sendSwitchDepartLineEvent(currentProductId: Int, lineLabel: String) {
        val message = JSONObject()
        message.put("targetProductId", currentProductId)
        message.put("targetAlias", lineLabel)
        CtripEventCenter.getInstance().sendMessage("TourDetailSwitchDepartLineEvent", message)
    }

    /**
     * Restyles existing cards in place without rebuilding them; with validatePrice false,
     * highlighting a card other than the selected one also switches to it through
     * selectProductById.
     */
    private fun updateProductItemStyles(
        validatePrice: Boolean,
        highlightProductId: Long ) {
        for (entry in productCardViews.entries) {
            val currentProductId = entry.key
            val productView = entry.value
            val lineName = productView.findViewById<TextView>(R.id.br)
            val selectedTag = productView.findViewById<TextView>(R.id.aa_)
            val productFeature = productView.findViewById<TextView>(R.id.an6)
            val priceView = productView.findViewById<TextView>(R.id.ng)!!
            if (currentProductId == highlightProductId) {
                //高亮项不是当前选中产品时，切换到该产品
                if (currentProductId != selectedProductId.toLong() && !validatePrice) {
                    selectProductById(currentProductId.toInt())
                }
                productView.setBackgroundResource(R.drawable.anw)
                lineName!!.setTextColor(Color.parseColor("#ffffff"))
                selectedTag!!.setTextColor(Color.parseColor("#66ffffff"))
                productFeature!!.setTextColor(Color.parseColor("#ffffff"))
                priceView!!.setTextColor(Color.parseColor("#ffffff"))
            } else {
                productView.setBackgroundResource(R.drawable.anq)
                productFeature!!.setTextColor(Color.parseColor("#666666"))
                lineName!!.setTextColor(Color.parseColor("#222222"))
                selectedTag!!.setTextColor(Color.parseColor("#999999"))
                // Unhighlighted prices use a colour resource, while the other texts use fixed hex
                // colours.
                priceView!!.setTextColor(ContextCompat.getColor(context,R.color.aok))
            }
        }
    }

    /**
     * 绑定 PriceTagGroup
     *
     * @param priceTagGroupInfo 包含 priceGroupInfoList
     * @param needScroll 为true且当前选中线路没有价格时，切换到第一个有价格的线路
     */

    fun bindPriceTagGroup(
        priceTagGroupInfo: PriceTagGroupInfoData?,
        validatePrice: Boolean,
        needScroll: Boolean
    ) {
        this.priceTagGroupInfo = priceTagGroupInfo
        val priceInfos = priceTagGroupInfo?.priceGroupInfoList
        if (priceInfos == null || priceInfos.isEmpty()) {
            return
        }



        val validProductIds = collectValidProductIds(priceInfos)


        // 当前选中线路不在有价格的线路中时，高亮第一个有价格的线路，否则保持当前选中
        if (needScroll && hasOtherValidProduct(validProductIds)) {
            updateProductItemStyles(false, validProductIds[0])
            updateProductTabStyles(validProductIds[0])
        } else {
            updateProductItemStyles(true, selectedProductId.toLong())
            updateProductTabStyles(selectedProductId.toLong())
        }
        // Labels are filled after styling, so the "no sale" colour rule sees the selection set
        // above.
        updatePriceLabels(priceInfos, validProductIds, validatePrice)
    }
    /**
     * True when some product has a price but the current selection is not one of them.
     */
    private fun hasOtherValidProduct(validProductIds: ArrayList<Long>): Boolean {
        return validProductIds.size > 0 && !validProductIds.contains(selectedProductId.toLong())
    }

    private fun updateProductTabStyles(highlightProductId: Long) {
        for (entry in productTabViews.entries) {
            val currentProductId = entry.key
            val tabView = entry.value
            val lineName = tabView.findViewById<TextView>(R.id.aa_)
            if (currentProductId == highlightProductId) {
                tabView.setBackgroundResource(R.drawable.aof)
                lineName!!.setTextColor(Color.parseColor("#ffffff"))
            } else {
                tabView.setBackgroundResource(R.drawable.aoe)
                lineName!!.setTextColor(Color.parseColor("#222222"))
            }
        }
    }

    /**
     * Keeps only positive product ids, in list order, so index 0 is the first priced product.
     */
    private fun collectValidProductIds(priceInfos: MutableList<PriceInfo>): java.util.ArrayList<Long> {
        val validProductIds = java.util.ArrayList<Long>()
        for (index in priceInfos.indices) {
            val info = priceInfos[index]
            val productId = info.productId
            if (productId > 0) {
                validProductIds.add(productId)
            }
        }
        return validProductIds
    }

    /**
     * The first pass writes "¥minPrice起" for positive prices and a real-time pricing text
     * otherwise; entries without a card on screen are skipped because the map lookup returns null.
     */
    private fun updatePriceLabels(priceInfos: MutableList<PriceInfo>, validProductIds: java.util.ArrayList<Long>, validatePrice: Boolean) {
        for (index in priceInfos.indices) {
            val info = priceInfos[index]
            val currentProductId = info.productId
            val priceView = priceViews[currentProductId]
            priceView?.visibility = View.VISIBLE
            if (currentProductId > 0) {
                if (info.minPrice > 0) {
                    priceView?.text = "¥" + info.minPrice + "起"
                } else {
                    priceView?.text = "实时计价"
                }
            }
        }

        //没有价格的线路显示无可售班期
        for (entry in priceViews.entries) {
            val currentProductId = entry.key
            val priceView = entry.value
            if (!validProductIds.contains(currentProductId)) {
                priceView!!.visibility = View.VISIBLE
                priceView.text = "无可售班期"
                if (!validatePrice && currentProductId == selectedProductId.toLong()) {
                    priceView.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    priceView.setTextColor(Color.parseColor("#999999"))
                }
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            }
        }
    }

    /**
     * 验证出发城市支持情况
     *
     * 若当前出发城市不在支持的列表中, 则展示出发城市切换弹窗
     *
     * @param lineInfo 当前切换的路线
     * @param fromProductSwitch 是否由点击切换发起, 为false时仅在默认选中阶段弹窗
     * @param lineLabel 路线名称, 用于弹窗文案
     */
    private fun checkDepartureCity(
        lineInfo: TourGroupProductItemInfo?,
        fromProductSwitch: Boolean,
        lineLabel: String?
    ): Boolean {
        // Returns true (allowed) when the line has no cities, the first city has no known name, or
        // the current departure city is in the line's list; false means the switch must not
        // happen.
        val departureCityIds = lineInfo?.departureCities
        if ((lineInfo == null) || departureCityIds == null || departureCityIds.size == 0) {
            return true
        }
        // Only the first supported city is offered as the suggestion, even when the line lists
        // several.
        val referenceCityId = departureCityIds.get(0)
        val referenceCityName: String = getDepartureCityName(referenceCityId) ?: return true
        if (referenceCityName.length==0) {
            return true
        }
        val currentDepartureCityId: Int = VacationDetailUtils.getDepartCityId(detail)
        if (departureCityIds.contains(currentDepartureCityId)) {
            return true
        }
        // 当多城市时,只识别departList的第一个
        if (fromProductSwitch || (autoSelectPending && !fromProductSwitch)) {
            showDepartureCityDialog(referenceCityId, referenceCityName, lineInfo.productId, lineLabel)
            logCityChangeExpose()
        }
        return false
    }

    /**
     * 出发城市切换弹窗曝光埋点
     */
    private fun logCityChangeExpose() {
        // Exposure is logged only when the query carries a non-empty identifier, with product id,
        // sale city id and a fixed business tag.
        val queryInfo = VacationDetailUtils.getQueryInfo(detail)
        if (!TextUtils.isEmpty(queryInfo.getIdentifier())) {
            val map: MutableMap<String?, Any?> = HashMap<String?, Any?>()
            map.put("pkgid", VacationDetailUtils.getProductId(detail))
            map.put("slcityid", VacationDetailUtils.getSaleCityId(detail))
            map.put("pagebu", "grp")
            val logMap: MutableMap<String?, Any?> = HashMap<String?, Any?>()
            logMap.put("data", map)
            CtripActionLogUtil.logTrace("pkg_dtl_changecity_expose", logMap)
        }
    }

    private fun showDepartureCityDialog(
        referenceCityId: Int,
        referenceCityName: String,
        currentProductId: Int,
        lineLabel: String?
    ) {
        // Any failure while building or showing the dialog is swallowed, so the user simply sees
        // no dialog.
        try {
            val dialogView = View.inflate(context, R.layout.nv, null)
            val deptCityText = dialogView.findViewById<TextView>(R.id.aa4)
            val changeCityText = dialogView.findViewById<TextView>(R.id.aa6)
            val cancelText = dialogView.findViewById<TextView>(R.id.aa5)

            val dialog = Dialog(context, R.style.a3i)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setWindowAnimations(R.style.a3k)
            dialog.window!!.setGravity(Gravity.CENTER)
            dialog.setContentView(dialogView)
            // Window attributes are changed after show(), giving a full-width dialog inset by 45dp
            // padding on each side.
            dialog.show()

            val layoutParams = dialog.window!!.attributes
            layoutParams.gravity = Gravity.CENTER
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.decorView.setPadding(CommonUtil.dp2px(context, 45f), 0, CommonUtil.dp2px(context, 45f), 0)
            dialog.window!!.attributes = layoutParams
            dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            })
            // Confirming first saves this line's product id into the detail, then passes the
            // suggested city and the id read back from the detail to the listener.
            changeCityText!!.setOnClickListener(View.OnClickListener {
                VacationDetailUtils.setProductIndex( currentProductId, detail)
                notifyDeptCityChanged(
                    referenceCityId,
                    referenceCityName,
                    VacationDetailUtils.getProductId(detail)
                )
                dialog.dismiss()
            })

            cancelText!!.setOnClickListener(View.OnClickListener { dialog.dismiss() })

            // The text names the line, the current departure city and the suggested city; the
            // colour span runs from just after the first "为" to the end, so it covers the
            // suggested city and the rest of the sentence.
            val source =
                lineLabel + "不支持从" + VacationDetailUtils.getBasicInfo(detail)!!.departureCityName + "出发，建议切换为" + referenceCityName + "出发"
            val message = SpannableString(source)
            message.setSpan(
                ForegroundColorSpan(Color.parseColor("#ff9913")),
                source.indexOf("为") + 1,
                source.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            deptCityText!!.text = message
        } catch (e: java.lang.Exception) {
            // 弹窗异常忽略
        }
    }

    private fun notifyDeptCityChanged(
        referenceCityId: Int,
        referenceCityName: String,
        currentProductId: Int
    ) {
        // Without a listener, confirming the city change only saves the product id.
        if (deptCityChangeListener != null) {
            deptCityChangeListener!!.deptCityChange( referenceCityId,referenceCityName,currentProductId)
        }
    }

    fun setDeptCityChangeListener(onDeptCityChangedListner: DeptCityChangeListener) {
        deptCityChangeListener = onDeptCityChangedListner
    }

    /**
     * Writes the chosen product id into the shared detail state, where later getProductId calls
     * read it.
     */
    private fun persistProductId(currentProductId: Int) {
        VacationDetailUtils.setProductIndex(currentProductId, detail)
    }

    fun setLineSelectListener(onLineSelectListener: SelectLineListener) {
        this.lineSelectListener = onLineSelectListener
    }

    /**
     * Requires a non-empty query identifier; returns the product id of the first tag group whose
     * special tags include the tag name, or -1.
     */
    private fun findHighSpeedProductId(tagGroups: List<TagGroupInfo?>?): Int {
        val queryInfo = VacationDetailUtils.getQueryInfo(detail)

        val deptDirectly = queryInfo.identifier

        if (deptDirectly.isNotEmpty()) {
            val highSpeedTag = tagGroups?.firstOrNull { tagGroup: TagGroupInfo? ->
                tagGroup!!.specialTagList.any { tag ->  tag.tagName == highSpeedTagName }
            }
            return highSpeedTag?.productId ?: -1
        }

        return -1
    }

    /**
     * @param tagGroups 当前tagGroup数据
     * @return 带有特殊标识的产品id
     */
    private fun collectHighSpeedProductIds(tagGroups: List<TagGroupInfo?>?): List<Int> {
        // Collects every tagged product id in tag-group order, keeping duplicates; a null tag
        // group entry fails on the non-null assertion.
        val productIds = mutableListOf<Int>()
        tagGroups?.forEach { tagGroup ->
            val contains = tagGroup!!.specialTagList.any { tag ->  tag.tagName == highSpeedTagName }
            if (contains) {
                productIds.add(tagGroup.productId)
            }
        }
        return productIds
    }

    /**
     * Special tags are matched by exact equality of tagName with this string.
     */
    private val highSpeedTagName = "动车高铁游"

    interface  SelectLineListener {
        /**
         * 选择路线监听
         *
         * @param type 1:产品线路 2:行程线路
         * @param productId 当前产品
         * @param isClickFloating 是否点击浮层
         */
        fun selectLine(
            type: Int, productId: Int,
            isClickFloating: Boolean
        )

    }
}
