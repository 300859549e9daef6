/*
 * Builds the local-travel home screen. It inflates one layout and fills its sections (market
 * banners, destination tabs with a card grid, product recommendation rows, and a paged carousel
 * inserted into mainLayout) through callbacks of LocalTravelView and DiyView, which this fragment
 * implements for its two presenters. mRootView is assigned in onViewCreated, and every callback
 * reads it, so the presenters must only be started from setupViews, after that assignment.
 * Exposure logging depends on shared state: destTabs plus the isHasExposed flag on each
 * destination, and productViews plus a cleared "name" tag entry, so that each item is reported
 * only once. The flags are checked when tabs are clicked, after scrolling stops, and one second
 * after network data has been rendered.
 */
package ctrip.android.tour.localTravel

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.utils.AroundTravelLogHelper
import ctrip.android.tour.business.component.MyScrollView
import ctrip.android.tour.business.enums.TourPageEnum
import ctrip.android.tour.citylist.model.LocationCityResponseModel
import ctrip.android.tour.localTravel.Utils.LocalTravelLogHelper
import ctrip.android.tour.localTravel.Utils.LocalTravelTextView
import ctrip.android.tour.localTravel.adapter.ProductListAdapter
import ctrip.android.tour.localTravel.view.LocalTravelView
import ctrip.android.tour.localTravel.presenter.LocalTravelPresenter
import ctrip.android.tour.localTravel.model.Advertisement
import ctrip.android.tour.localTravel.model.DestTabType
import ctrip.android.tour.localTravel.model.ProductTab
import ctrip.android.tour.util.ACache
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.Const
import ctrip.android.tour.util.PageSkipController
import ctrip.android.tour.util.XResourceUtils
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.citymanager.CurrentCityModel
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.vacationhome.adapter.DiyPagerAdapter
import ctrip.android.tour.vacationhome.view.DiyView
import ctrip.android.tour.vacationhome.presenter.DiyPresenter
import ctrip.android.tour.vacationhome.model.XDiyDetail
import ctrip.android.tour.vacationhome.model.x.XViewHolder
import ctrip.android.view.h5.CtripH5Manager
import ctrip.base.component.CtripBaseFragment
import ctrip.business.login.CtripLoginManager
import ctrip.business.messagecenter.messageview.CtripMessageBox
import ctrip.business.ubt.CtripActionLogUtil
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import kotlin.math.abs

class LocalTravelFrag : CtripBaseFragment(),LocalTravelView,DiyView
{
    // Created in onCreate, with this fragment passed as both of its view arguments.
    private var presenter: LocalTravelPresenter? = null
    private var baseActivity: CtripBaseActivity? = null
    private lateinit var mRootView: View
    private var cache: ACache? = null
    // Holds the value of CtripLoginManager.isLoginOut() captured in onCreate. Nothing shown
    // updates it afterwards, so once the value changes, every later onResume triggers a refresh.
    private var loginState: Boolean = false
    private var cityModel: CurrentCityModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null if the host is not a CtripBaseActivity, and both presenters then receive
        // null.
        baseActivity = context as? CtripBaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Used only by isFirstShowToday, which stores a day-of-month in it.
        cache = ACache.get(context)
        loginState = CtripLoginManager.isLoginOut()
        cityModel = CurrentCityManager.getCurrentCityModel()
        presenter = LocalTravelPresenter(context, baseActivity, this, this)
        diyPresenter = DiyPresenter(this, baseActivity, TourPageEnum.LocalTravel)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so mRootView is already set when refreshMessageBox
        // reads it.
        refreshMessageBox()
        if (hasLoginStateChanged()) {
            diyPresenter?.refreshDiy(false, CurrentCityManager.getSaleCityId())
        }
    }

    private fun refreshMessageBox() {
        // The safe cast and the safe calls skip the box when the layout has no matching view.
        val messageBox = mRootView.findViewById<View>(R.id.dest_message_box) as? CtripMessageBox
        messageBox?.initBox(baseActivity, CtripMessageBox.MessageBoxType.Normal, "Vacation", null, null)
        messageBox?.refresh()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater gives a null view, and onViewCreated then falls back to a bare View.
        return inflater?.inflate(R.layout.locatravel_frag, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the fallback View, every later findViewById returns null, and the safe calls turn
        // each lookup into a no-op.
        mRootView = view ?: View(context)
        setupViews()
    }

    private fun hasLoginStateChanged(): Boolean {
        // True only when isLoginOut() returned true at onCreate and returns false now. A change
        // from false to true never triggers a refresh.
        return loginState && loginState != CtripLoginManager.isLoginOut()
    }

    // Considers only the first two advertisements: entry 0 goes to the left image and entry 1 to
    // the right image, each only if it has an image URL. showCount increases for every entry
    // examined, so for [empty, A], the left image stays blank and A appears on the right.
    override fun initMarket(advertisements: List<Advertisement>?, fromNetWork: Boolean) {
        val adCount = advertisements?.size ?: 0
        if (adCount == 0) {
            mRootView.findViewById<View>(R.id.market_layout)?.visibility = View.GONE
            return
        }

        mRootView.findViewById<View>(R.id.market_layout)?.visibility = View.VISIBLE
        val headImg = mRootView.findViewById<View>(R.id.iv_head_pic) as? ImageView
        val rightImg = mRootView.findViewById<View>(R.id.iv_right_pic) as? ImageView

        // Half the screen width after subtracting a 0.33dp divider, with the height at a 72:180
        // ratio. For example, a 1080px screen with a 1px divider gives a width of 539 and an
        // integer height of 539*72/180 = 215.
        val screenWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 0.33f)) / 2
        val imgHeight = screenWidth * 72 / 180

        headImg?.layoutParams?.width = screenWidth
        headImg?.layoutParams?.height = imgHeight
        rightImg?.layoutParams?.width = screenWidth
        rightImg?.layoutParams?.height = imgHeight
        // Clears earlier images and click handlers so that a repeated call, such as cached data
        // followed by network data, leaves nothing from the previous advertisements.
        headImg?.setImageDrawable(null)
        headImg?.setOnClickListener(null)
        rightImg?.setImageDrawable(null)
        rightImg?.setOnClickListener(null)

        var showCount = 0
        for (i in 0 until adCount) {
            val imgUrl = advertisements?.get(i)?.img
            if (!TextUtils.isEmpty(imgUrl) && showCount == 0) {
                CTTourImageLoader.displaySmallImage(headImg, imgUrl)
                // Copied into vals so that the click lambda keeps this advertisement's link and
                // description.
                val linkUrl = advertisements?.get(i)?.linkUrl ?: ""
                val desc = advertisements?.get(i)?.desc ?: ""
                headImg?.setOnClickListener { CtripH5Manager.openUrl(context, linkUrl, null)
                    val map = HashMap<String, Any>()
                    LocalTravelLogHelper.fillCommonParams(map)
                    map["kwd"] = desc
                    // The position value is "1" for the left image and "2" for the right image, so
                    // the two banners can be told apart in the trace.
                    map["pos"] = "1"
                    val map2 = HashMap<String, Any>()
                    map2["data"] = map
                    CtripActionLogUtil.logTrace("o_ddy_home_opt_click", map2)

                }
            }
            // Any entry other than the one at showCount 1 with an image just advances the counter.
            // Entry 1 with an image fills the right slot and ends the loop.
            if (TextUtils.isEmpty(imgUrl) || showCount != 1) {
                showCount++
                continue
            }
            CTTourImageLoader.displaySmallImage(rightImg, imgUrl)
            val linkUrl = advertisements?.get(i)?.linkUrl ?: ""
            val desc = advertisements?.get(i)?.desc ?: ""
            rightImg?.setOnClickListener {
                CtripH5Manager.openUrl(context, linkUrl, null)
                val map = HashMap<String, Any>()
                LocalTravelLogHelper.fillCommonParams(map)
                map["kwd"] = desc
                map["pos"] = "2"
                val map2 = HashMap<String, Any>()
                map2["data"] = map
                CtripActionLogUtil.logTrace("o_ddy_home_opt_click", map2)
            }
            break
        }
    }

    override fun setError(type: Int) {
    }

    // A successful location and a failed location both call locate(false, true) in the same way.
    override fun locateSuccess(data: LocationCityResponseModel?) {
        presenter?.locate(false, true)
    }

    override fun fail2Locate() {
        presenter?.locate(false, true)
    }

    override fun initDefaultCopyWriter(result: String?) {
        (mRootView.findViewById<View>(R.id.tv_search_text) as? TextView)?.hint = result
    }

    // Assigned in onCreate. onResume, setupViews and the click listeners of the carousel pages all
    // use it.
    private var diyPresenter: DiyPresenter? = null
    // The single carousel container. initXView replaces it on every call, and addLastView inserts
    // it into mainLayout.
    private var xView: View? = null

    fun onError(o: Any?){

    }

    fun setHomeXResourceData(data: Any?){

    }

    override fun hideOrShowAdvancedSearch(show: Boolean, pageEnum: TourPageEnum?, isShowX: Boolean) {

    }

    // The product text depends on the measured width of measuredTextView, so it is set in a
    // global-layout callback that removes itself and runs once, after the page is laid out. The
    // width passed to handleText3 is 50dp narrower, and hiddenView is hidden once the text is in
    // place.
    override fun setFreeSingleMachine(detail: XDiyDetail?, xResLayoutLists: MutableList<View>?, isNonPilot: Boolean) {
        val view = LayoutInflater.from(context).inflate(R.layout.freewalker_diy_one, null)
        val hadBuyProductTextView = view.findViewById<View>(R.id.hadBuyProdName) as? TextView
        val hiddenView = view.findViewById<View>(R.id.hiddenView) as? LinearLayout
        val measuredTextView = view.findViewById<View>(R.id.measuredTextView) as? TextView
        val gradeDayTextView = view.findViewById<View>(R.id.gradeDayTextView) as? TextView
        val residueDayTextView = view.findViewById<View>(R.id.residueDayTextView) as? TextView


        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                measuredTextView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                var showStr = XResourceUtils.handleText3(context,detail,(measuredTextView?.width ?: 0) - CommonUtil.dp2px(context,50.0f))
                hadBuyProductTextView?.text = showStr
                hiddenView?.visibility = View.GONE

            }
        }
        measuredTextView?.apply {
            this.viewTreeObserver?.addOnGlobalLayoutListener(listener)
        }
        // A missing order counts as 0. Zero or positive values pick the first label, negative
        // values pick the second, and the number shows the absolute value, so -3 shows 3.
        var residue = detail?.DiyOrderInfo?.remainDays ?: 0  //剩余日期
        var residTextStr = if(residue >= 0) "有" else "还有"
        residueDayTextView?.text = residTextStr
        gradeDayTextView?.text = abs(residue).toString()
        xResLayoutLists?.add(view)
        // The page is added to the caller's list before its click listener is set. Type 1 marks
        // this layout; setDspDpFreeWalker passes 2.
        view.setOnClickListener(diyPresenter?.createClickListener(detail, isNonPilot, 1))

    }

    override fun setDspDpFreeWalker(diyDetail: XDiyDetail?, xResLayoutLists: MutableList<View>?, isNonPilot: Boolean) {
        val tripHintViewpagerPage = LayoutInflater.from(context).inflate(R.layout.freewalker_diy_two, null)
        val hadBuyProductTextView = tripHintViewpagerPage.findViewById<View>(R.id.hadBuyProdName) as TextView
        val residueDayTextView = tripHintViewpagerPage.findViewById<View>(R.id.residueDayTextView) as TextView
        val gradeDayTextView = tripHintViewpagerPage.findViewById<View>(R.id.gradeDayTextView) as TextView
        val describeTextView = tripHintViewpagerPage.findViewById<View>(R.id.describeTextView) as TextView

        val hadBuyProdName = diyDetail?.DiyOrderInfo?.productName ?: "" //已购产品名称
        // The sign of remainDays picks the wording. For example, -5 takes the first branch and
        // shows 5, while 0 or 4 takes the second branch and shows 0 or 4.
        val residue = diyDetail?.DiyOrderInfo?.remainDays ?: 0  //剩余日期
        var residTextStr = ""
        var grade = ""
        var describeStr = ""
        when {
            residue < 0 -> {  // 代表距离用户产品出行时间正数相反数
                residTextStr = "您的$hadBuyProdName"
                grade = "还有"
                gradeDayTextView.text = abs(residue).toString()
                describeStr = "这些产品\n让旅程更轻松～"
            }
            residue >= 0 -> {    //代表距离用户出行时间为本天 -
                residTextStr = "今天是您$hadBuyProdName"
                grade = "第"
                gradeDayTextView.text = abs(residue).toString()
                describeStr = "快来玩转\n当地吧～"
            }
            else  -> {
            }
        }
        hadBuyProductTextView.text = residTextStr
        residueDayTextView.text = grade
        describeTextView.text = describeStr
        xResLayoutLists?.add(tripHintViewpagerPage)
        tripHintViewpagerPage.setOnClickListener(diyPresenter?.createClickListener(diyDetail, isNonPilot, 2))
    }

    // Adds count dots of 4dp by 4dp with 3.25dp side margins, and marks only the first dot as
    // selected. The dots are appended to holder.dots in order, so dot i matches page i when the
    // pages were added in the same order.
    override fun setSpot(count: Int, holder: XViewHolder?) {
        for (i in 0 until count) {
            val dotImageView = View(context)
            if (i == 0) {
                dotImageView.setBackgroundResource(R.drawable.resource_viewpager_point_diy_selected)
            } else {
                dotImageView.setBackgroundResource(R.drawable.resource_viewpager_point_diy_uncheck)
            }

            val lp = LinearLayout.LayoutParams(CommonUtil.dp2px(context, 4.0f), CommonUtil.dp2px(context, 4.0f))
            lp.setMargins(CommonUtil.dp2px(context, 3.25f), 0, CommonUtil.dp2px(context, 3.25f), 0)

            holder?.container?.addView(dotImageView, lp)
            holder?.dots?.add(dotImageView)
        }
    }

    // Removes the previous xView from its parent before inflating a new one, so a repeated refresh
    // does not leave an old carousel inside mainLayout. The returned holder shares its empty page
    // and dot lists with the later callbacks.
    override fun initXView(): XViewHolder {
        val parent = xView?.parent
        (parent as? ViewGroup)?.removeView(xView)
        xView = LayoutInflater.from(context).inflate(R.layout.freewalker_base_home_view, null)

        val viewPager = xView?.findViewById<View>(R.id.diviewpager) as ViewPager
        val container = xView?.findViewById<View>(R.id.container) as ViewGroup
        val views = ArrayList<View>()
        val dots = ArrayList<View>()
        val holder = XViewHolder()
        holder.view = xView
        holder.xResViewPager = viewPager
        holder.container = container
        holder.pages = views
        holder.dots = dots

        return holder
    }

    // Compares today's day-of-month with the stored one and writes today's value on a mismatch, so
    // only the first call on a given day returns true. Because only the day number is stored, the
    // 5th of the next month after a stored 5 returns false.
    private fun isFirstShowToday(): Boolean {
        var isToday = false
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        var firstTime: Int? = cache?.getAsInt(Const.ViewpagerAnimationFirstTimeStart, 0)
        if (firstTime == 0 || firstTime == null || firstTime != day) {
            cache?.put(Const.ViewpagerAnimationFirstTimeStart, day.toString())
            isToday = true
        }
        return isToday
    }

    // Requires the xView that initXView created. onPageSelected(0) is called by hand because
    // ViewPager reports no selection for its starting page. The carousel is inserted at index 1 of
    // mainLayout.
    override fun addLastView(viewObject: XViewHolder, pageChangeListener: ViewPager.OnPageChangeListener) {
        viewObject.xResViewPager.addOnPageChangeListener(pageChangeListener)
        viewObject.xResViewPager.adapter = DiyPagerAdapter(context, viewObject.pages)
        pageChangeListener.onPageSelected(0)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        if (isFirstShowToday()) {
            val mLayoutTransition = LayoutTransition()
            /**设置插入View的动画*/
            mLayoutTransition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationY", 0f).setDuration(2000))

            // The transition stays set on mainLayout after this call, so views added to it later
            // are also animated.
            mainLayout?.layoutTransition = mLayoutTransition
            // On the first showing of the day, the carousel is added one second later so that the
            // appearing animation is visible.
            mainLayout?.postDelayed({ mainLayout?.addView(xView, 1, params) }, 1000)
        } else {
            mainLayout?.addView(xView, 1, params)
        }
    }

    /**
     * 目的地
     */

    private var destTabs: List<DestTabType> = ArrayList()

    override fun initDestinationView(destinations: List<DestTabType>?, fromNetwork: Boolean) {
        if (destinations == null || destinations.isEmpty()) {
            mRootView.findViewById<View>(R.id.ll_destination_title)?.visibility = View.GONE
            return
        }

        mRootView.findViewById<View>(R.id.ll_destination_title)?.visibility = View.VISIBLE
        // The first tab starts selected, and its cards are shown.
        renderDestinationTabs(destinations, 0)
        renderDestinationCards(0, destinations)

        if (fromNetwork) {
            destTabs = destinations
            mRootView.postDelayed({ reportDestinationExposure(0) }, 1000)
        }

    }


    // Rebuilds every tab from scratch. The width is the screen minus 2×48.67dp, divided by the tab
    // count. For example, a 1080px screen at 146px per side with 3 tabs gives 262px per tab.
    // Callers must pass a non-empty list, or the division fails.
    private fun renderDestinationTabs(list: List<DestTabType>, selectedIndex: Int) {
        val layout = mRootView.findViewById<View>(R.id.ll_destination_tab) as? LinearLayout
        layout?.removeAllViews()

        val tabCount = list.size
        val itemWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 48.67f) * 2) / tabCount
        val params = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT)

        // One listener is shared by all tabs; it reads the tab index from tag1 and the whole list
        // from tag2. It redraws the tabs and cards for that index, then logs the click and the
        // exposure of the new tab.
        val clickListener = View.OnClickListener { v ->
            val position = v.getTag(R.id.tag1) as? Int ?: 0
            val listPoi = v.getTag(R.id.tag2) as? List<DestTabType> ?: ArrayList()
            renderDestinationTabs(listPoi, position)
            renderDestinationCards(position, listPoi)
            val map = HashMap<String, Any>()
            LocalTravelLogHelper.fillCommonParams(map)
            map["tab"] = listPoi.getOrNull(position)?.destTitle ?: ""
            val map2 = HashMap<String, Any>()
            map2["data"] = map
            CtripActionLogUtil.logTrace("o_ddy_home_rni_tab", map2)
            reportDestinationExposure(position)
        }
        for (i in 0 until tabCount) {
            val textView = LocalTravelTextView(context)
            val destTitle = list.getOrNull(i)
            textView.text = destTitle?.destTitle
            textView.isSelected = selectedIndex == i
            textView.setTag(R.id.tag1, i)
            textView.setTag(R.id.tag2, list)
            textView.setOnClickListener(clickListener)
            layout?.addView(textView, params)

        }
    }

    // Collects the names of up to 12 destinations (one 3×4 card grid) that have not been logged
    // yet and marks each one as exposed, so every name is reported at most once. For two new names
    // A and B, the value is ["A","B"].
    private fun reportDestinationExposure(indexTab: Int){
        var detail = "["
        val destTabType = destTabs.getOrNull(indexTab) ?: return
        val destList = destTabType.destList
        if (destList == null || destList.isEmpty())  return
        val shownNum = minOf(destList.size, 12)
        for (i in 0 until shownNum){
            if (destList[i] != null && !destList[i].isHasExposed){
                detail += "\"${destList[i].destName}\""
                if (i == shownNum -1){
                    detail += "]"
                }  else  {
                    detail += ","
                }
                destList[i].isHasExposed = true
            }
        }
        // When no new name was found, detail is still "[" and nothing is logged.
        if ("[" == detail) return
        val map = HashMap<String, Any>()
        LocalTravelLogHelper.fillCommonParams(map)
        map["tab"] = destTabs.getOrNull(indexTab)?.destTitle ?: ""
        map["kwd"] = detail
        val map2 = HashMap<String, Any>()
        map2["data"] = map
        CtripActionLogUtil.logTrace("o_ddy_home_rni_city_expo", map2)


    }

    // Lays out at most 3 rows of 4 cards. Each card is the screen width minus 67.01dp, divided by
    // 4, with a 7.67dp right margin. current moves through the list across rows, so 5 destinations
    // give rows of 4, 1 and 0. A null entry uses up a slot without adding a card.
    private fun renderDestinationCards(selectIndex: Int, list: List<DestTabType>?) {
        if (list == null) return

        val layout = mRootView.findViewById<View>(R.id.ll_destination_cards) as? LinearLayout
        layout?.removeAllViews()

        val destList = list.getOrNull(selectIndex)?.destList ?: return
        val destTitle = list.getOrNull(selectIndex)?.destTitle ?: ""
        val itemWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 67.01f)) / 4
        val itemH = CommonUtil.dp2px(context, 41.34f)
        val maxRows = 3
        val maxColumns = 4
        val margin = CommonUtil.dp2px(context, 7.67f)
        var current = 0
        val params = LinearLayout.LayoutParams(itemWidth, itemH)
        params.rightMargin = margin

        // Shared by all cards; it reads the keyword and destination id from the tags. The keyword
        // is URL-encoded as UTF-8 before being placed into the search deep link, which also
        // carries the sale city id and the departure city id.
        val listener = View.OnClickListener { v ->
            val kwd = v.getTag(R.id.tag1) as? String ?: ""
            val destId = v.getTag(R.id.tag2) as? Int ?: 0
            val url = "ctrip://wireless/tour_vacation_search?hide=1&searchtype=local&salecity=${CurrentCityManager.getSaleCityId()}&scity=${CurrentCityManager.getDepartureCityId()}&kwd=${URLEncoder.encode(kwd, "UTF-8")}&poid=$destId"
            CtripH5Manager.openUrl(context, url, null)
            val map = HashMap<String, Any>()
            LocalTravelLogHelper.fillCommonParams(map)
            map["tab"] = destTitle
            map["kwd"] = kwd
            val map2 = HashMap<String, Any>()
            map2["data"] = map
            CtripActionLogUtil.logTrace("o_ddy_home_rni_city_click", map2)
        }

        for (x in 0 until maxRows) {
            val rowLayout = LinearLayout(context)
            rowLayout.orientation = LinearLayout.HORIZONTAL
            for (y in 0 until maxColumns) {
                val destInfo = destList.getOrNull(current)
                if (destInfo == null) {
                    current++
                    continue
                }
                val view = LayoutInflater.from(context).inflate(R.layout.local_travel_destination_card, null)
                val textView = view.findViewById<View>(R.id.tv_destination_card_title) as TextView
                val textViewCntDest = view.findViewById<View>(R.id.tvCnDest) as TextView
                if (!TextUtils.isEmpty(destList[current].destName)) {
                    textView.text = destList[current].destName
                }

                if (!TextUtils.isEmpty(destList[current].tag)) {
                    textViewCntDest.visibility = View.VISIBLE
                    textViewCntDest.text = destList[current].tag
                } else {
                    textViewCntDest.visibility = View.INVISIBLE
                }

                val kwd = destList[current].destName ?: ""
                val destId = destList[current].destID
                view.setTag(R.id.tag1, kwd)
                view.setTag(R.id.tag2, destId)
                view.setOnClickListener(listener)
                rowLayout.addView(view, params)
                current++
            }
            // Each row is added even when it is empty.
            layout?.addView(rowLayout)
        }
    }

    /**
     * 当地游预定推荐
     */
    private val productViews: MutableList<View> = ArrayList()

    // A null list hides the section, while an empty list shows it with no rows. Tabs with no
    // products are skipped. Every row gets a horizontal RecyclerView that checks exposure when it
    // comes to rest.
    override fun initProductList(products: MutableList<ProductTab>?, fromNetwork: Boolean) {
        if (products == null) {
            mRootView.findViewById<View>(R.id.ll_product_list)?.visibility = View.GONE
            return
        }

        val mainLayout = mRootView.findViewById<View>(R.id.ll_product_list) as? LinearLayout
        mainLayout?.visibility = View.VISIBLE
        mainLayout?.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = CommonUtil.dp2px(context, 0.33f)

        val count = products.size
        for (i in 0 until count) {
            val productTab = products.getOrNull(i)
            val productCount = productTab?.productList?.size ?: 0
            if (productCount == 0) continue
            val view = LayoutInflater.from(context).inflate(R.layout.local_travel_product_recommend_item, null)
            val textView = view.findViewById<View>(R.id.tv_dest_products_type_title) as TextView
            textView.text = productTab?.tabTitle
            val recyclerView = view.findViewById<View>(R.id.rv_dest_products) as RecyclerView
            
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.adapter = ProductListAdapter(context, productTab?.productList, productTab?.tabTitle, productViews, fromNetwork)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkVisibleExposure()
                    }
                }
            })
            mainLayout?.addView(view, layoutParams)
        }
        if (fromNetwork) {
            // Only for network data: the check waits one second so that the rows have time to lay
            // out.
            mRootView.postDelayed({ checkVisibleExposure() }, 1000)
        }
    }

    // A view counts as visible when getLocalVisibleRect reports that some part of it is on screen,
    // and the same Rect is overwritten for each view. Exceptions are printed, so a failed check
    // does not break scrolling.
    private fun checkVisibleExposure() {
        val mSvHomeExceptTrialRequestRect = Rect()
        scrollView?.getHitRect(mSvHomeExceptTrialRequestRect)
        try {
            val allViewList = productViews
            for (view in allViewList) {
                if (view.getLocalVisibleRect(mSvHomeExceptTrialRequestRect)) {
                    reportRecommendExposure(view)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportRecommendExposure(view: View?) {
        // The tag must be the HashMap the adapter stored. A missing "name" becomes the string
        // "null", which still passes the length check once.
        val map = view?.tag as? HashMap<String, Any?>
        if (map != null && map["name"].toString().length > 0) {
            val reportMap = HashMap<String, Any>()
            LocalTravelLogHelper.fillCommonParams(reportMap)
            reportMap["tab"] = map.get("tab") ?: ""
            reportMap["pkg"] = map.get("pkg") ?: ""
            reportMap["pos"] = map.get("pos") ?: ""
            val map2 = HashMap<String, Any>()
            map2["data"] = reportMap
            CtripActionLogUtil.logTrace("o_ddy_home_rec_expo", map2)
            // Clearing "name" keeps this view from being reported again until its tag is refilled.
            map["name"] = ""
        }
    }


    // Both are null until setupViews runs. addLastView adds to mainLayout, and
    // checkVisibleExposure reads scrollView.
    private var mainLayout: LinearLayout? = null
    private var scrollView: MyScrollView? = null

    private fun setupViews() {
        // Must be looked up before the presenters start, because addLastView inserts into it.
        mainLayout = mRootView.findViewById<View>(R.id.main_layout) as? LinearLayout
        presenter?.loadHomeData()
        diyPresenter?.refreshDiy(false, CurrentCityManager.getSaleCityId())
        // Finishes the activity first, then logs with the around-travel helper and the city model
        // captured in onCreate.
        mRootView.findViewById<View>(R.id.iv_back)?.setOnClickListener{
            activity?.finish()
            val map = HashMap<String, Any>()
            AroundTravelLogHelper.fillCommonParams(map,cityModel)
            val map2 = HashMap<String, Any>()
            map2["data"] = map
            CtripActionLogUtil.logTrace("o_around_home_back", map2)
        }

        (mRootView.findViewById<View>(R.id.search_input_click_view) as? LinearLayout)?.setOnClickListener {
            val map = HashMap<String, Any>()
            LocalTravelLogHelper.fillCommonParams(map)
            val map2 = HashMap<String, Any>()
            map2["data"] = map
            CtripActionLogUtil.logTrace("o_ddy_home_search_input", map2)
            // The click is logged before this check, so even a detached fragment records it before
            // returning.
            if (context == null) return@setOnClickListener
            val queryMap = HashMap<String, String>()
            queryMap["searchType"] = "local"
            PageSkipController.skipDestinationPage(activity,null,queryMap,null)
        }

        val searchIconTxt = mRootView.findViewById<View>(R.id.tvIconFont) as? TextView
        searchIconTxt?.let {
            // Loads the icon font from assets each time setupViews runs.
            val typeface = Typeface.createFromAsset(context.assets, "fonts/ct_font_tour.ttf")
            it.typeface = typeface
        }

        scrollView = mRootView.findViewById<View>(R.id.home_activity_scrollview) as? MyScrollView
        scrollView?.apply {
            // On finger lift or cancel, this asks MyScrollView to start its scroller task.
            // Returning false lets the scroll view still handle the touch itself.
            this.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    scrollView?.startScrollerTask()
                }
                false
            }
            // Runs the product exposure check whenever the scroll view reports that scrolling has
            // stopped.
            this.setOnScrollStoppedListener {
                checkVisibleExposure()
            }

        }
    }



}
