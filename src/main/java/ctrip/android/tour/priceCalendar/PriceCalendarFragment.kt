/*
 * Drives a tour product's price calendar screen. Results from PriceCalendarPresenter are passed on
 * to a set of delegates, and user actions (choosing a date, a line or passenger counts) become new
 * presenter requests. onAttach stores the context and host activity. onViewCreated then builds the
 * presenter and every delegate on the shared root view and calls refreshAll. onResume updates the
 * login entry, reloads the calendar when the stored init flag is set and recomputes the price
 * summary. Shared state lives in the presenter and is read and written through PriceCalendarUtil
 * helpers. Most request paths repeat one sequence: set the calendar flag, leave footer simple
 * mode, then call requestCalendarForDeparture with the price taken from the chosen line or, if
 * none, from the departure's dayStr.
 */
package ctrip.android.tour.priceCalendar

import ctrip.android.tour.R
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.business.component.MyScrollView
import ctrip.android.tour.priceCalendar.delegates.PriceCalendarBottomDelegate
import ctrip.android.tour.priceCalendar.delegates.PriceCalendarDelegate
import ctrip.android.tour.priceCalendar.delegates.CallEntryDelegate
import ctrip.android.tour.priceCalendar.delegates.DepartureInfoDelegate
import ctrip.android.tour.priceCalendar.delegates.LineSelectDelegate
import ctrip.android.tour.priceCalendar.delegates.ScrollStopDelegate
import ctrip.android.tour.priceCalendar.delegates.numberBoxDelegate.NumberBoxDelegateManager
import ctrip.android.tour.priceCalendar.model.CalendarDataInfo
import ctrip.android.tour.priceCalendar.model.Error
import ctrip.android.tour.priceCalendar.model.ErrorStrings
import ctrip.android.tour.priceCalendar.model.MultiLineInfo
import ctrip.android.tour.priceCalendar.model.PriceCalendarInfo
import ctrip.android.tour.priceCalendar.model.PriceCalendarQueryInfo
import ctrip.android.tour.priceCalendar.model.ProductPrice
import ctrip.android.tour.priceCalendar.model.WechatConfig
import ctrip.android.tour.priceCalendar.model.WechatShareData
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.priceCalendar.utils.PriceCalendarBuryPoint
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.priceCalendar.view.PriceCalendarView
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.cache.TourSharedPreferencesUtil
import ctrip.android.tour.util.log.LocalLog
import ctrip.android.tour.vacationDetail.adapter.PriceDescriptionAdapter
import ctrip.android.tour.vacationDetail.component.InstructDialogFragment
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo
import ctrip.android.tour.vacationDetail.modelV4.IMEntryInfo
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo
import ctrip.android.tour.vacationDetail.sections.PromotionView
import ctrip.base.component.CtripBaseFragment
import ctrip.business.login.CtripLoginManager
import ctrip.business.login.CtripLoginModel
import ctrip.business.ubt.CtripActionLogUtil
import org.json.JSONObject
import java.util.HashMap
import java.util.TreeMap

/**
 * Acts as the presenter's view and also as the listener for the footer, scroll-stop, line-select
 * and number-box delegates. Each of these callbacks uses the same presenter instance created in
 * onViewCreated.
 */
class PriceCalendarFragment : CtripBaseFragment(), PriceCalendarView,
    PriceCalendarBottomDelegate.ChildInfoListener,
    ScrollStopDelegate.ScrollStopCallback, LineSelectDelegate.OnCheckLineListener,
    NumberBoxDelegateManager.OnChangeNumListener {
    private lateinit var rootView: View
    /**
     * Holds the host only when it is a TourBaseActivity, set in onAttach; otherwise it stays null,
     * and the footer delegate construction in onViewCreated throws.
     */
    private var mActivity: TourBaseActivity? = null
    private var mContext: Context? = null
    private lateinit var presenter: PriceCalendarPresenter
    private var typeface: Typeface? = null
    private var couponDelegate: PromotionView? = null
    private var mCacheUtil: CTTourDBCacheUtil? = null
    /**
     * Every delegate field is assigned in onViewCreated. Callbacks null-check them because the
     * presenter can report before or after that point.
     */
    private var newPriceCalendarDelegate: PriceCalendarDelegate? = null
    private var numberBoxDelegate: NumberBoxDelegateManager? = null
    private var footerDelegate: PriceCalendarBottomDelegate? = null
    private var footerIMDelegate: CallEntryDelegate? = null
    private var multiLineDelegate: LineSelectDelegate? = null
    private var multiTravelDelegate: DepartureInfoDelegate? = null
    private var shareDelegate: ScrollStopDelegate? = null
    private lateinit var scrollView: MyScrollView
    /**
     * The consult entry view. The unbook bubble is considered only while this view is visible.
     */
    private var consultImView: View? = null
    private var unbookToastView: View? = null
    /**
     * Runs the delayed auto-hide of the unbook bubble; the bubble's close icon clears all its
     * pending callbacks.
     */
    private var handler: Handler? = null
    /**
     * Login state captured when the view was created, so onResume can spot a login that happened
     * in between.
     */
    private var loggedIn = false
    /**
     * The price tip is forwarded to the number box whether or not it came from the network.
     */
    override fun refreshTips(priceInfo: PriceInfo?, fromNetwork: Boolean) {
        if (numberBoxDelegate != null) {
            numberBoxDelegate!!.updatePriceInfo(priceInfo)
        }
    }

    override fun refreshShare(wechatConfig: WechatConfig?) {
        if (numberBoxDelegate != null) {
            numberBoxDelegate!!.updateWechatConfig(wechatConfig)
        }
    }

    override fun go2Share(wechatShareData: WechatShareData?) {
        if (numberBoxDelegate != null) {
            numberBoxDelegate!!.updateShareData(wechatShareData)
        }
    }

    /**
     * Lets the line selector re-read the calendar once product info has loaded.
     */
    override fun completeFetchTourInfo() { //获取产品信息后额外的刷新逻辑
        LocalLog.dump("addExtraRefreshLogic")
        if (multiLineDelegate != null) {
            multiLineDelegate!!.refreshFromCalendar()
        }
    }

    override fun refreshWhenNoneDateSelect() {
        if (multiLineDelegate != null) {
            multiLineDelegate!!.reset()
        }
    }

    /**
     * Price errors clear the calendar flag, switch the footer to simple mode through
     * initPriceChangeView, and show a toast. Order errors show the footer hint. A calendar-info
     * error shows a toast and closes the activity, because the page cannot render without it. Any
     * other value is ignored.
     */
    override fun initErrorView(error: Error) {
        when (error) {
            ctrip.android.tour.priceCalendar.model.Error.Price -> {
                PriceCalendarUtil.setCalendarFlag(false, presenter)
                // Passing -1 for both counts fails the "two adults, no children" check, so only
                // the footer changes.
                initPriceChangeView(-1, -1)
                PriceCalendarUtil.showToast(mContext, ErrorStrings.priceErrorMessage())
            }

            ctrip.android.tour.priceCalendar.model.Error.Order -> if (footerDelegate != null) {
                footerDelegate!!.showHint()
            }

            ctrip.android.tour.priceCalendar.model.Error.CalendarInfo -> {
                Toast.makeText(context, "oops... 页面加载失败了，请重试", Toast.LENGTH_SHORT).show()
                activity?.finish()
            }

            else -> {
            }
        }
    }

    /**
     * Runs when the user picks one of several lines. The line's product replaces the query
     * product, coupons are fetched for that single product, and the calendar for the current
     * departure is requested again, followed by status and default price.
     */
    override fun onCheckLine(
        multiLineInfo: MultiLineInfo,
        text: String
    ) { //多条线路，重新请求其它数据
        PriceCalendarBuryPoint.logPriceMonitor(presenter)
        val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
        val departInfo = PriceCalendarUtil.getDepartInfo(presenter)
        var productId = PriceCalendarUtil.getProductId(presenter)
        // A line productId of 0 or below means the line has no product of its own, so the query
        // product is kept.
        if (multiLineInfo.productId > 0) productId = multiLineInfo.productId
        val list = arrayListOf<Int>()
        list.add(productId)
        presenter.requestCoupons(
            departInfo?.departDate ?: "",
            list,
            false,
            true
        )
        if (numberBoxDelegate != null) {
            numberBoxDelegate!!.refresh()
        }
        if (multiTravelDelegate != null) {
            multiTravelDelegate!!.showMessage(text)
        }
        PriceCalendarUtil.setCalendarFlag(true, presenter)
        if (footerDelegate != null) {
            footerDelegate!!.setSimpleMode(false)
        }
        // Uses the departure's dayStr as the price fallback, or 0 if there is no departure. A
        // chosen multi-line entry overrides this with its own price, itself defaulting to 0.
        var price = departInfo?.dayStr ?: 0
        if (PriceCalendarUtil.getMultiLineInfo(presenter) != null) price = PriceCalendarUtil.getMultiLineInfo(presenter)?.price ?: 0
        presenter.requestCalendarForDeparture(
            productId,
            departInfo?.departDate ?: "",
            passengerInfo.adultCount,
            passengerInfo.childCount,
            price
        )
        presenter.requestCalendarStatus()
        presenter.requestDefaultPrice()
    }

    /**
     * Recomputes the departure price on resume, only for tour2 products with a selected departure.
     * For example, a tour2 multiline2 product with no line chosen returns early, because the
     * request needs the line's price.
     */
    private fun refreshPriceSummary() {
        if (PriceCalendarUtil.isTour2(presenter)) {
            val departInfo = PriceCalendarUtil.getDepartInfo(presenter)
            // Unlike the other request paths, this one uses the product id for sale rather than
            // the query product id.
            val adapterProductId = PriceCalendarUtil.getProductIdForSale(presenter)
            val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
            if (departInfo != null) {
                if (PriceCalendarUtil.isMultiline2(presenter) && PriceCalendarUtil.getMultiLineInfo(presenter) == null) {
                    return
                }
                PriceCalendarUtil.setCalendarFlag(true, presenter)
                if (footerDelegate != null) {
                    footerDelegate!!.setSimpleMode(false)
                }
                var price = departInfo.dayStr
                if (PriceCalendarUtil.getMultiLineInfo(presenter) != null) price = PriceCalendarUtil.getMultiLineInfo(presenter)?.price ?: 0
                presenter.requestCalendarForDeparture(
                    adapterProductId,
                    departInfo.departDate ?: "",
                    passengerInfo.adultCount,
                    passengerInfo.childCount,
                    price
                )
            }
        }
    }

    override fun childAgeEmpty() {
        if (numberBoxDelegate != null) {
            numberBoxDelegate!!.resetNumbers()
        }
    }

    override fun childWrong(noticeText: String) {
        if (numberBoxDelegate != null) {
            numberBoxDelegate!!.setNoticeText(noticeText)
        }
    }

    /**
     * The calendar price label is refreshed only for the default party of two adults and no
     * children, and only when the recommended adult price is above 0. For example, counts of (2,
     * 0) with an adult price of 1999 refresh the label, while (2, 1) leaves it unchanged. The
     * footer switches to simple mode in every case.
     */
    override fun initPriceChangeView(adultCount: Int, childCount: Int) {
        val recommend = PriceCalendarUtil.getRecommend(presenter)
        val totalPrice = recommend?.priceInfo?.totalPrice
        if ((totalPrice?.adultPrice ?: -1) > 0 && adultCount == 2 && childCount == 0) {
            if (newPriceCalendarDelegate != null) {
                newPriceCalendarDelegate!!.refreshPriceLabel(totalPrice?.adultPrice)
            }
        }
        if (footerDelegate != null) {
            footerDelegate!!.setSimpleMode(true)
        }
    }

    /**
     * Must run after the calendar delegate exists, because it registers the date-tap handler on
     * it.
     */
    private fun bindDateSelectedListener() {
        if (newPriceCalendarDelegate != null) {
            newPriceCalendarDelegate!!.setPriceListener {
                    dateStr: String?, dayTotalForceChargePrice: Int?, productList: List<ProductPrice>? ->
                PriceCalendarBuryPoint.logPriceMonitor(presenter)
                PriceCalendarUtil.setCalendarFlag(true, presenter)
                if (footerDelegate != null) {
                    footerDelegate!!.updateBottomBar(true)
                }
                // For new multi-product calendars, a date tap only fills the line list. The
                // departure request is left to onCheckLine once the user picks a line, so
                // selectDate is not called here.
                if (PriceCalendarUtil.isTour2(presenter) && PriceCalendarUtil.isMultiline2(presenter)) { //新版多产品
                    if (multiTravelDelegate != null) {
                        multiTravelDelegate!!.update(dateStr, null)
                    }
                    if (multiLineDelegate != null) multiLineDelegate!!.setProducts(dateStr, productList)
                } else {
                    if (PriceCalendarUtil.isTour2(presenter)) {
                        // Only tour2 products show the date's product list in the departure
                        // section. Non-tour2 products go straight to selectDate.
                        if (multiTravelDelegate != null) {
                            multiTravelDelegate!!.update(dateStr, productList)
                        }
                    }
                    selectDate(dateStr, dayTotalForceChargePrice)
                }
            }
        }
    }

    /**
     * Always fetches coupons for the query product on the tapped date. For tour2 products it also
     * requests the departure calendar, preferring the chosen line's price over the day's
     * force-charge price.
     */
    private fun selectDate(dateStr: String?, dayTotalForceChargePrice: Int?) {
        val list = arrayListOf<Int>()
        list.add(PriceCalendarUtil.getProductId(presenter))
        presenter.requestCoupons(dateStr, list, false, true)
        if (PriceCalendarUtil.isTour2(presenter)) {
            val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
            PriceCalendarUtil.setCalendarFlag(true, presenter)
            if (footerDelegate != null) footerDelegate!!.setSimpleMode(false)
            var price = dayTotalForceChargePrice
            if (PriceCalendarUtil.getMultiLineInfo(presenter) != null) price = PriceCalendarUtil.getMultiLineInfo(presenter)?.price ?: 0
            // In the tour2 branch the date must be non-null, or this throws.
            presenter.requestCalendarForDeparture(
                PriceCalendarUtil.getProductId(presenter),
                dateStr!!,
                passengerInfo.adultCount,
                passengerInfo.childCount,
                price
            )
        }
    }

    /**
     * A passenger count change first clears the recommendation, so stale totals are not shown. For
     * tour2 products it then re-requests the departure calendar with the new adult and child
     * counts, using the chosen line's product and price when multiline2 has a line selected.
     */
    override fun onChangeNum(isTour2: Boolean) {
        PriceCalendarUtil.setRecommend(null, presenter)
        if (PriceCalendarUtil.isTour2(presenter)) {
            PriceCalendarUtil.setCalendarFlag(true, presenter)
            if (footerDelegate != null) footerDelegate!!.setSimpleMode(false)
            val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
            val departInfo = PriceCalendarUtil.getDepartInfo(presenter)
            var productid = PriceCalendarUtil.getProductId(presenter)
            if (PriceCalendarUtil.isTour2(presenter) && PriceCalendarUtil.isMultiline2(presenter) && PriceCalendarUtil.getMultiLineInfo(presenter) != null) {
                productid = PriceCalendarUtil.getMultiLineInfo(presenter)?.productId ?: productid
            }
            var price = departInfo?.dayStr ?: 0
            if (PriceCalendarUtil.getMultiLineInfo(presenter) != null) price = PriceCalendarUtil.getMultiLineInfo(presenter)?.price ?: 0
            presenter.requestCalendarForDeparture(
                productid,
                departInfo?.departDate ?: "",
                passengerInfo.adultCount,
                passengerInfo.childCount,
                price
            )
        }
    }

    /**
     * Hides the description link when the text is null or empty. Otherwise a tap opens a dialog
     * that wraps the text in a styled HTML paragraph.
     */
    override fun initPriceDescriptionView(
        description: String?,
        fromNetwork: Boolean
    ) {
        val descriptionView =
            rootView.findViewById<View>(R.id.tour_list_price_description) as? TextView
        if (descriptionView != null) {
            descriptionView.visibility =
                if (description == null || description.isEmpty()) View.GONE else View.VISIBLE
            descriptionView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val dialog = InstructDialogFragment()
                    dialog.initDialogFragment(context)
                    dialog.setInstructDialogAdapter(
                        PriceDescriptionAdapter(
                            context,
                            "<p style='color:#999999;font-size:12px;line-height:#999999;font-size:12px;line-height:19.5px'>$description</p>"
                        )
                    )
                    dialog.show(mActivity?.fragmentManager, null)
                }
            })
        }
    }

    /**
     * When the status bar is transparent, the top bar gets a top padding equal to the status bar
     * height so its content is not drawn under it. Back finishes the activity, prints any failure,
     * and logs the back tap either way.
     */
    private fun initTopBar() {
        val topBar = rootView.findViewById<View>(R.id.calendar_top_bar) as LinearLayout?
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            topBar!!.setPadding(0, CtripStatusBarUtil.getStatusBarHeight(mContext), 0, 0)
        }
        val backView = rootView.findViewById<View>(R.id.calendar_back_icon)
        backView?.setOnClickListener {
            try {
                this@PriceCalendarFragment.activity!!.finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            PriceCalendarBuryPoint.logCode("top-back", presenter)
        }
    }

    /**
     * Called from every onResume, so the coupon login row disappears as soon as the user returns
     * logged in.
     */
    fun initLoginView() {
        val couponCol = rootView.findViewById<View>(R.id.header_coupon_clo) as? RelativeLayout
        couponCol?.setOnClickListener(View.OnClickListener {
            val builder = CtripLoginModel.LoginModelBuilder(
                3,
                "coupon_obtain"
            )
            builder.setShowMemberOrNot(false)
            // Login is started with the request code shown, which identifies this request in the
            // host's result handling.
            CtripLoginManager.goLogin(builder.creat(), mActivity, 38930)
        })
        if (CtripLoginManager.isLoginOut()) {
            couponCol?.visibility = View.VISIBLE
        } else {
            couponCol?.visibility = View.GONE
        }
    }

    /**
     * Selection is refreshed 800 ms after the data is set, and share exposure is checked after
     * 2000 ms. Both are posted on the root view, which gives the calendar and scroll content time
     * to lay out.
     */
    override fun initCalendarView(
        mYearMonthMap: TreeMap<String, PriceCalendarInfo>,
        fromNetwork: Boolean
    ) { //设置价格信息
        newPriceCalendarDelegate?.setPriceData(mYearMonthMap)
        rootView.postDelayed({ newPriceCalendarDelegate?.refreshSelection() }, 800)
        rootView.postDelayed({ trackWechatExposure(scrollView) }, 2000)
    }

    /**
     * The listener is attached after binding, and a "calendar-discount" event is logged each time
     * the promotion view reports it was shown.
     */
    override fun initCouponView(
        classifyPromotionInfo: ClassifyPromotionInfo?,
        fromNetwork: Boolean
    ) {
        couponDelegate?.bindPromotion(classifyPromotionInfo, fromNetwork, "price_calendar")
        couponDelegate?.setListener(object : ctrip.android.tour.vacationDetail.sections.PromotionView.PromotionListener {
            override fun onShown() {
                PriceCalendarBuryPoint.logCode("calendar-discount", presenter)
            }
        })
    }

    override fun initNumBoxView(
        calendarDataInfo: CalendarDataInfo,
        fromNetwork: Boolean
    ) {
        numberBoxDelegate?.updateCalendarData(calendarDataInfo, fromNetwork)
    }

    override fun initFooterNextBtnView() {
        footerDelegate?.updateBottomBar()
    }

    override fun initFooterIMView(
        imEntryInfo: IMEntryInfo,
        fromNetwork: Boolean
    ) {
        footerIMDelegate?.bindEntry(imEntryInfo, fromNetwork)
    }

    override fun jump2OrderCompletePage() {
        footerDelegate?.refreshView()
    }

    /**
     * Can be called off the UI thread, so all view work is posted to the activity. It applies only
     * to tour2 products with a visible consult entry; in that case the intent-sheet flag is set
     * even if no bubble appears.
     */
    override fun showUnbookToastView(needToast: Boolean) {
        mActivity?.runOnUiThread(Runnable {
            if (PriceCalendarUtil.isTour2(presenter)) {
                if (consultImView != null && consultImView!!.visibility == View.VISIBLE) {
                    PriceCalendarUtil.setShowIntentSheet(true, presenter)
                    // The elapsed time since the bubble was last closed. If no time was ever
                    // stored the default is 0, so past is the full current epoch time and the 24 h
                    // check passes.
                    val past =
                        System.currentTimeMillis() - TourSharedPreferencesUtil.get(
                            mContext,
                            "price_calendar_unbook_toast_show_time",
                            0L
                        ).toString()
                            .toLong()
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms, which limits the bubble to once a day
                    // measured from its last close. For example, a close 10 hours ago blocks it,
                    // while one 25 hours ago lets it show.
                    if (needToast && past > 24 * 60 * 60 * 1000) {
                        // A bubble that is already visible is not shown again or rescheduled. A
                        // newly shown one hides itself after 3000 ms.
                        if (unbookToastView == null || unbookToastView!!.visibility != View.VISIBLE) {
                            unbookToastView?.visibility = View.VISIBLE
                            if (unbookToastView != null && unbookToastView!!.visibility == View.VISIBLE) {
                                handler?.postDelayed(Runnable {
                                    unbookToastView?.visibility =
                                        View.GONE
                                }, 3000)
                            }
                        }
                        // Exposure is logged whenever the daily check passes, including when the
                        // bubble was already visible.
                        PriceCalendarBuryPoint.logBubbleExpo(presenter)
                    }
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching; the container does the attaching.
        return inflater?.inflate(R.layout.calendar_fragment_layout, container, false)
    }

    /**
     * Depends on onAttach having run first: mContext feeds the presenter and delegates, and
     * mActivity must be a TourBaseActivity. Query dates from the "param" argument are stored
     * before any delegate is created, so the delegates read the filled query.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view ?: View(context)
        presenter = PriceCalendarPresenter(mContext, this@PriceCalendarFragment)
        // This typeface is passed only to the promotion view.
        typeface = Typeface.createFromAsset(context!!.assets, "fonts/ct_font_tour.ttf")
        mCacheUtil = CTTourDBCacheUtil.getInstance()
        if (arguments != null && arguments!!.getSerializable("param") != null) {
            val info = arguments!!.getSerializable("param") as? PriceCalendarQueryInfo
            PriceCalendarUtil.fillQueryDates(info, mCacheUtil, presenter)
        }
        // Records the starting login state for comparison in onResume.
        loggedIn = !CtripLoginManager.isLoginOut()
        //优惠券模块
        couponDelegate = PromotionView(mActivity, mContext, rootView, typeface)
        newPriceCalendarDelegate = PriceCalendarDelegate(mContext, rootView, presenter)
        newPriceCalendarDelegate?.setDividerVisibility(View.VISIBLE)
        bindDateSelectedListener()
        numberBoxDelegate = NumberBoxDelegateManager(mContext, rootView, mCacheUtil, presenter)
        numberBoxDelegate?.initDelegate(this)
        footerDelegate =
            PriceCalendarBottomDelegate(mContext, rootView, mCacheUtil, presenter, mActivity!!)
        footerDelegate?.setListener(this)
        footerIMDelegate = CallEntryDelegate(mContext, rootView, mCacheUtil, presenter, mActivity)
        multiLineDelegate = LineSelectDelegate(mContext, rootView, presenter)
        multiLineDelegate?.setOnCheckListener(this)
        multiTravelDelegate = DepartureInfoDelegate(mContext, rootView, presenter)
        shareDelegate = ScrollStopDelegate(mContext, rootView, presenter, mActivity)
        shareDelegate?.setScrollStopCallback(this)
        scrollView = rootView.findViewById<View>(R.id.calendar_distributor_scrollview) as MyScrollView
        consultImView = rootView.findViewById(R.id.calendar_transit_view)
        unbookToastView = rootView.findViewById(R.id.calendar_consult_toast_mark_view)
        if (unbookToastView != null) {
            val closeIcon =
                unbookToastView!!.findViewById<CTTourIconFont>(R.id.calendar_bubble_close_icon)
            if (closeIcon != null) {
                // The close icon is tagged with a tracking key built from the page prefix and the
                // query product id.
                closeIcon.setTag(
                    R.id.tour_dot_tag,
                    PriceCalendarBuryPoint.buildPrefix(presenter) + "bubble-close-" + PriceCalendarUtil.getQueryInfo(presenter).productid
                )
                closeIcon.setOnClickListener(View.OnClickListener {
                    // Storing the close time starts the 24 h quiet period checked in
                    // showUnbookToastView. Removing all handler callbacks cancels the pending
                    // auto-hide.
                    TourSharedPreferencesUtil.put(
                        mContext,
                        "price_calendar_unbook_toast_show_time",
                        System.currentTimeMillis()
                    )
                    unbookToastView?.visibility = View.GONE
                    handler?.removeCallbacksAndMessages(null)
                })
            }
        }
        // Created after the close listener is set up. The listener reaches the handler only when
        // tapped, by which time this has run.
        handler = Handler()
        initTopBar()
        // Starts the first full load; its results come back through the view callbacks above.
        presenter.refreshAll(false, true)
    }

    /**
     * Runs before onViewCreated and sets the context and host that the delegates need.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.mContext = context
        mActivity = context as? TourBaseActivity
    }

    /**
     * A stored init flag of true means the calendar needs a reload, so the flag is cleared first
     * and the year-month map is then reloaded.
     */
    override fun onResume() {
        super.onResume()
        initLoginView()
        if (isCalendarInited()) {
            resetCalendarInit()
            newPriceCalendarDelegate?.setDividerVisibility(View.VISIBLE)
            presenter.refreshYearMonthMap(false, true)
        }
        // loggedIn is never updated after creation. So after a login, every later resume requests
        // the calendar status again.
        if (!loggedIn && !CtripLoginManager.isLoginOut()) {
            presenter.requestCalendarStatus()
        }
        refreshPriceSummary()
    }

    override fun onStopScroll(scrollView: MyScrollView) {
        trackWechatExposure(scrollView)
    }

    /**
     * Logs the share-view exposure at most once per view, using the view's tag as the "already
     * logged" mark. Any exception during the check is printed and ignored.
     */
    private fun trackWechatExposure(scrollView: MyScrollView?) {
        val scrollBounds = Rect()
        scrollView?.getHitRect(scrollBounds)
        // Throws if the layout lacks the share view.
        val shareView = rootView.findViewById<LinearLayout>(R.id.calendar_share_view)!!
        try {
            if (shareView.tag == null && shareView.getLocalVisibleRect(scrollBounds)) {
                val data: MutableMap<String, Any> = HashMap()
                data["pkgid"] = PriceCalendarUtil.getProductId(presenter)
                data["pagetype"] = "calendar"
                data["pagebu"] = "grp"
                val map: MutableMap<String, Any> = HashMap()
                map["data"] = data
                CtripActionLogUtil.logTrace("pkg_fillin_share_expose", map)
                shareView.tag = "exposed"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //判断是否初始化完成
    private fun isCalendarInited(): Boolean {
        // Returns true only when the stored JSON has an "init" value that parses as a boolean
        // true. An empty value, a parse failure or a non-boolean value all give false.
        val result =
            CTStorage.getInstance().get("tour", "NATIVE_INIT_CALENDAR", "")
        if (!TextUtils.isEmpty(result)) {
            try {
                val map: MutableMap<String, Any?>? = JsonHelper.parseObject(
                    result,
                    MutableMap::class.java
                ) as MutableMap<String, Any?>?
                return map?.get("init") as? Boolean ?: false
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    //重置初始化
    private fun resetCalendarInit() {
        try {
            // "init" is written as the string "false". Whether it reads back as a string or a
            // boolean, isCalendarInited returns false.
            val json = JSONObject()
            json.put("init", "false")
            // Written to the same "tour" / "NATIVE_INIT_CALENDAR" key that isCalendarInited reads.
            CTStorage.getInstance().set("tour", "NATIVE_INIT_CALENDAR", json.toString(), -1L)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Closes any open call popup so it does not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (footerIMDelegate != null) {
            footerIMDelegate!!.dismissCallPopup()
        }
    }
}
