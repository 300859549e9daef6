/*
 * Renders a search card where the user picks a departure city, a destination keyword, trip lengths
 * in days and a departure date. On the home page, Search opens a results URI. On other pages,
 * Search writes the choices to the DB cache and passes a filter string to a listener. `initData`
 * reloads destination, date and day selections from the cache and draws them. The update methods
 * and the picker callbacks then change the shared state in `destinationModel`, `travelModel`,
 * `departureDateCategory` and `recommendDaysModel`. A recommended-days request runs whenever the
 * destination or departure city changes, and its range may preselect days as long as the user has
 * not chosen any. The constructor inflates the views, and `initData` must run before any click,
 * because it sets `mActivity` and `departureCityName`.
 */
package ctrip.android.tour.business.advancedSearch

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import ctrip.android.tour.R
import ctrip.android.tour.business.TourEventBusModelResult
import ctrip.android.tour.business.advancedSearch.consultant.AdvancedSearchViewConsultantSender
import ctrip.android.tour.business.calendar.VacationHomeDepartureDateSelectFragment
import ctrip.android.tour.business.component.AdvancedSearchDestinationModel
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.destination.VacationHomeDestinationFragment
import ctrip.android.tour.business.plugin.CRNTourPlugin
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.business.traveldate.VacationHomeTravelDateModel
import ctrip.android.tour.business.traveldate.VacationHomeTravelDateSelectionFragment
import ctrip.android.tour.business.traveldate.VacationHomeTravelModel
import ctrip.android.tour.util.Builder
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.Const
import ctrip.android.tour.util.FastDoubleClickUtil
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.PageSkipController
import ctrip.android.tour.util.TourTrackUtil
import ctrip.android.tour.util.showToastMiddleOfScreen
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.foundation.crouter.CTRouter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Handles its own field clicks and receives results from two pickers: a days range through
 * `complete` and a list of days through `onDateListSelected`.
 */
class AdvancedSearchView : FrameLayout, View.OnClickListener, DaysPickerListener,
        VacationHomeTravelDateSelectionFragment.VacationHomeDateSelectionListener {
    private var backButton: TextView? = null
    private var departureCityText: TextView? = null
    private var destinationText: TextView? = null
    private var destinationClear: TextView? = null
    private var travelDaysText: TextView? = null
    private var travelDaysClear: TextView? = null
    private var departureDateText: TextView? = null
    private var departureDateClear: TextView? = null
    private var searchButton: TextView? = null
    private var consultantLayout: LinearLayout? = null
    private var consultBubbleContainer: RouteConsultBubbleContainer? = null
    private var bottomDivider: View? = null
    private var bottomEntranceLayout: RelativeLayout? = null
    private var bottomLine: View? = null
    private var bottomEntranceLabel: TextView? = null
    private var bottomEntranceImage: ImageView? = null
    /**
     * Defaults to "all". `initData` replaces it only with a non-null value, and `onClick` forwards
     * it to the departure-city and destination pages.
     */
    private var searchType: String? = "all"
    /**
     * Read only in `initData`, so it must be set before that call. When `inHome` is also true, the
     * consultant entry is shown and the search button's left margin shrinks to 5dp.
     */
    var showConsultant = false
    private var advancedSearchListener: AdvancedSearchListener? = null
    /**
     * Created once for the view's lifetime. Its day entries carry the selection state that every
     * method here reads or overwrites in place.
     */
    private val travelModel: VacationHomeTravelModel = VacationHomeTravelModel().initialize()
    /**
     * Chooses between the two modes. True means the home page, where Search opens a URI and only
     * destination changes are cached. False means a results page, where Search caches every choice
     * and calls `advancedSearchListener`.
     */
    private var inHome = true
    private var searchText: String? = null
    private var iconFont: CTTourIconFont? = null
    /**
     * Together with `searchCardExposed`, limits the home exposure trace to one send per view
     * instance, and only when the data came from the network.
     */
    private var fromNetWork = false
    private var searchCardExposed = false
    /**
     * When true, `initData` keeps the in-memory departure date instead of reloading it from the
     * cache. The flag is also passed on to the departure-date picker.
     */
    var disableLoadFromCache = false
    /**
     * Either null (no date chosen), a `beginDate` category with an optional `dateRange`, or a
     * `festivalAndMonth` category. It controls both the date label and the ea/fa/mo/dd parts of
     * the search filter.
     */
    private var departureDateCategory: AdvancedDepartureDataCategory? = null
    private var destinationModel: AdvancedSearchDestinationModel? = null
    var destinationHint: String? = null
    /**
     * Starts at 0, so the first `initData` call with a positive city id counts as a departure
     * change and triggers a recommendation request.
     */
    private var departureCityId = 0
    private var saleCityId = 0
    /**
     * Has no default, so it must be set by `initData` or `updateDepartureCity` before the search
     * button reads it. Otherwise the read throws.
     */
    private lateinit var departureCityName: String

    // 指定的行程天数，只取 [2, 15] 范围内的
    var travelDaysList: ArrayList<Int>? = null

    /**
     * Set by `initData` and used for toasts, routing, the departure-date picker and search
     * history. While it is null, those actions do nothing.
     */
    var mActivity: Activity? = null

    /**
     * 构造函数
     *
     * @param context
     */
    constructor(context: Context) : super(context) {
        // Each constructor inflates and binds the views at once, so the view fields exist before
        // any data call.
        initViews()
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr
    ) {
        initViews()
    }

    /**
     * Created on first use by `openConsultant`, and it receives this view.
     */
    private val consultantSender: AdvancedSearchViewConsultantSender by lazy {
        AdvancedSearchViewConsultantSender(this)
    }

    /**
     * Binds every field by id with safe casts, so a missing or differently typed view leaves its
     * field null and later calls on it are skipped. The back button is wired separately by
     * `dismissView`, and the consultant layout is wired in `initData`.
     */
    private fun initViews() {
        inflate(context, R.layout.tour_china_vacation_home_advanced_search_view, this)
        backButton = findViewById<View>(R.id.tour_advanced_search_left) as? TextView
        departureCityText = findViewById<View>(R.id.tour_advanced_search_depature_text) as? TextView
        destinationText = findViewById<View>(R.id.tour_advanced_search_travel_destination_layout) as? TextView
        destinationClear = findViewById<View>(R.id.tour_advanced_search_travel_destination_clear) as? TextView
        travelDaysText = findViewById<View>(R.id.tour_advanced_search_travel_days_layout) as? TextView
        travelDaysClear = findViewById<View>(R.id.tour_advanced_search_travel_days_clear) as? TextView
        departureDateText = findViewById<View>(R.id.avanced_search_travel_depature_date_layout) as? TextView
        departureDateClear = findViewById<View>(R.id.tour_advanced_search_travel_depature_date_clear) as? TextView
        searchButton = findViewById<View>(R.id.tour_vac_home_search_button) as? TextView
        consultantLayout = findViewById<View>(R.id.tour_vac_home_advanced_search_sebmit_consultant_layout) as? LinearLayout
        consultBubbleContainer = findViewById<View>(R.id.vac_route_bubble_container) as? RouteConsultBubbleContainer
        bottomDivider = findViewById(R.id.tour_advanced_search_bottom_divider)
        bottomEntranceLayout = findViewById<View>(R.id.tour_advanced_search_bottom_entrance_layout) as? RelativeLayout
        bottomEntranceImage = findViewById<View>(R.id.tour_advanced_search_bottom_entrance_icon) as? ImageView
        bottomEntranceLabel = findViewById<View>(R.id.tour_advanced_search_bottom_entrance_tv) as? TextView
        bottomLine = findViewById(R.id.tour_advanced_search_bottom_line)
        // Asks the bubble container right after binding whether it should be shown, independent of
        // the data set later.
        consultBubbleContainer?.computeShouldShow()
        iconFont = findViewById<View>(R.id.tour_avanced_search_box_modle_select_icon) as? CTTourIconFont

        // The eight clickable fields all route into `onClick`, which tells them apart by view id.
        departureCityText?.setOnClickListener(this)
        destinationText?.setOnClickListener(this)
        destinationClear?.setOnClickListener(this)
        travelDaysText?.setOnClickListener(this)
        travelDaysClear?.setOnClickListener(this)
        departureDateText?.setOnClickListener(this)
        departureDateClear?.setOnClickListener(this)
        searchButton?.setOnClickListener(this)
    }

    /**
     * 初始化 首页的初始化数据
     *
     * @param activity
     * @param departureCityId
     * @param saleCityId
     * @param departureCityName
     * @param destination
     */
    fun initData4Home(
            activity: Activity,
            departureCityId: Int,
            saleCityId: Int,
            departureCityName: String,
            destination: String?,
            searchText: String?,
            fromNetWork: Boolean
    ) {
        // Caches the button text so a later results-page `initData` without its own text can reuse
        // it. If `searchText` is null, whatever the cache does with that value decides the
        // fallback.
        this.searchText = searchText
        this.fromNetWork = fromNetWork
        CTTourDBCacheUtil.getInstance().put("advancedSearchButtonTextCache", searchText)
        initData(activity, "all", true, departureCityId, saleCityId, departureCityName, destination)
    }

    /**
     * 全局初始化数据
     *
     * @param activity
     * @param departureCityId
     * @param saleCityId
     * @param departureCityName
     * @param destination
     */
    fun initData(
            activity: Activity, searchType: String? = "all", inHome: Boolean = true,
            departureCityId: Int, saleCityId: Int, departureCityName: String, destination: String? = null
    ) {
        this.mActivity = activity

        // Reloads cached state and reports whether the destination keyword or the departure city
        // changed, which decides whether recommendations are requested again. Any exception is
        // printed and counts as no change.
        val destCityChanged = runCatching {
            val oldDestinationModel = destinationModel
            val oldDepartCityId = this.departureCityId
            // The destination is always reloaded from the cache, whatever `disableLoadFromCache`
            // says.
            destinationModel = CTTourDBCacheUtil.getInstance().getAsObject(
                    Const.ADVANECD_SEARCH_DESTINATION_CACHE, AdvancedSearchDestinationModel::class.java
            ) as? AdvancedSearchDestinationModel
            if (!disableLoadFromCache) {
                departureDateCategory = CTTourDBCacheUtil.getInstance().getAsObject(
                        "advancedSearchDepartureDateCache", AdvancedDepartureDataCategory::class.java
                ) as? AdvancedDepartureDataCategory
            }

            // An explicit day list takes priority over the cache, and only values in 2..15 are
            // kept. For example, [1, 3, 20] selects only day 3. Without a list, the selection
            // comes from the cache helper.
            travelDaysList?.let { dayList ->
                val distinctList = dayList.filter { day -> day in 2..15 }
                travelModel.days.forEach { item ->
                    item.selected = distinctList.contains(item.num)
                }
            } ?: VacationHomeTravelDateSelectionFragment.markDateAsSelectedFromCache(travelModel)

            // True only when both the old and new models exist and their `kwd` values differ.
            // Going from no destination to one does not count here.
            val destChanged = oldDestinationModel?.let { destinationModel?.let { new -> !TextUtils.equals(oldDestinationModel.kwd, new.kwd) } } ?: false
            // Inside this block, `departureCityId` is the parameter, while the old value is the
            // field captured just above. A non-positive new id never counts as a change.
            val departChanged = departureCityId != oldDepartCityId && departureCityId > 0
            destChanged || departChanged
        }.getOrElse {
            it.printStackTrace()
            false
        }

        // Without a destination, the caller's hint is used and any old recommendation data is
        // dropped, so the day picker cannot show outdated percentages.
        if (destinationModel == null) {
            this.destinationHint = destination
            recommendDaysModel.data = null
        }
        if (TextUtils.isEmpty(destinationHint)) {
            destinationHint = CTTourDBCacheUtil.getInstance().getAsStringDefault(
                    "advanced_search_view_suggest_hint1",
                    "目的地/关键字"
            )
        }

        // The name and id are stored before `requestRecommendDays` runs, because that request
        // reads `departureCityId`.
        this.departureCityName = departureCityName
        this.departureCityId = departureCityId
        if (destCityChanged) {
            requestRecommendDays()
        }
        this.saleCityId = saleCityId
        this.inHome = inHome
        if (!inHome) {
            findViewById<View?>(R.id.tour_advanced_search_root_layout)?.setBackgroundColor(Color.WHITE)
        }

        if (searchType != null) {
            this.searchType = searchType
        }
        // On a results page, the back button is shown. The button text comes from the argument if
        // it is non-empty, then from the cached home text, then from the default.
        if (!inHome) {
            backButton?.visibility = VISIBLE
            if (null != searchText && !TextUtils.isEmpty(searchText)) {
                searchButton?.text = searchText
            } else {
                val searchBtnText =
                        CTTourDBCacheUtil.getInstance().getAsString("advancedSearchButtonTextCache")
                searchButton?.text = searchBtnText ?: "搜索"
            }
        } else {
            // Click-tracking tags are attached only on the home page.
            departureCityText?.setTag(
                R.id.tour_common_tag_key_dot,
                "vac-vac_home-search-filter-出发站-普通高级搜索"
            )
            destinationText?.setTag(
                R.id.tour_common_tag_key_dot,
                "vac-vac_home-search-filter-目的地-普通高级搜索"
            )
            travelDaysText?.setTag(
                R.id.tour_common_tag_key_dot,
                "vac-vac_home-search-filter-行程天数-普通高级搜索"
            )
            departureDateText?.setTag(
                R.id.tour_common_tag_key_dot,
                "vac-vac_home-search-filter-出发日期-普通高级搜索"
            )

            backButton?.visibility = GONE
            iconFont?.setText(R.string.wireless_tour_vac_icon_search)
            // Sends the exposure trace once per instance and only for network data, so repeated
            // `initData` calls do not report it again.
            if (fromNetWork && !searchCardExposed) {
                searchCardExposed = true
                val trackMap = hashMapOf<String, Any?>()
                trackMap["departcityid"] = CurrentCityManager.getDepartureCityId()
                trackMap["poi_type"] = "普通高级搜索"
                val exposeReports = mutableMapOf<String, Any?>()
                exposeReports["data"] = trackMap
                TourTrackUtil.logTrace("vac_home_searchcard_expo", exposeReports)
            }
            if (null != searchText && !TextUtils.isEmpty(searchText)) {
                searchButton?.text = searchText
            }
        }
        departureCityText?.setText("${departureCityName}站")

        // A chosen destination shows its `kwd` with the clear button. Otherwise the field is
        // emptied and the hint is shown, with the same literal fallback as `updateDestination`
        // when no hint is set.
        destinationModel?.let {
            destinationText?.text = it.kwd
            destinationClear?.visibility = VISIBLE
        } ?: run {
            if (!TextUtils.isEmpty(destinationHint)) {
                destinationText?.hint = destinationHint
                destinationText?.text = ""
                destinationClear?.visibility = GONE
                destinationText?.setHintTextColor(Color.parseColor("#CCCCCC"))
            } else {
                destinationText?.text = ""
                destinationText?.hint = "目的地/关键字"
                destinationClear?.visibility = GONE
                destinationText?.setHintTextColor(Color.parseColor("#CCCCCC"))
            }
        }
        val daysList = travelModel.days
                .filter { element -> element.selected }

        // When the selection came from the server, the label gets a two-character suffix that is
        // shrunk to 0.7 and greyed. The span covers `formatDays.length - 2` up to the end, so only
        // that suffix is styled.
        daysList.takeIf { days -> days.isNotEmpty() }?.run {
            val daysString = VacationHomeTravelDateSelectionFragment.displayTextForDate(daysList)
            if (travelModel.recommendedBySever) {
                val formatDays = "${daysString}推荐"
                val ss = SpannableString(formatDays)
                val gray = Color.parseColor("#666666")
                val gc =
                        ForegroundColorSpan(gray)
                ss.setSpan(gc, formatDays.length - 2, formatDays.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                val rs = RelativeSizeSpan(0.7f)
                ss.setSpan(rs, formatDays.length - 2, formatDays.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                travelDaysText?.text = ss
            } else {
                travelDaysText?.text = daysString
            }
            travelDaysClear?.visibility = VISIBLE
        } ?: run {
            travelDaysText?.text = ""
            travelDaysClear?.visibility = GONE
        }

        departureDateCategory?.let {
            // For a fixed start date, the label shows month and day. A start already in the past
            // is moved to today, and the in-memory `beginDate` is rewritten to match, but that
            // change is not written back to the cache here.
            if (it.category == AdvancedDepartureDataCategory.beginDate) {
                val date = Calendar.getInstance()
                // Keeps today's year, month and day and sets hour, minute and second to 0, so
                // today's date compares by day against the parsed `beginDate`, which carries no
                // time.
                date[date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH], 0, 0] = 0
                var datebegin: Date
                val todayDate = date.time
                var dateString = ""
                it.beginDate?.let {
                    // An unparsable `beginDate` becomes the current moment. That moment is later
                    // than today's start, so the label then shows today's date.
                    datebegin = try {
                        fullDateFormat.parse(departureDateCategory?.beginDate)
                    } catch (ex: Exception) {
                        Date()
                    }
                    if (todayDate.time > datebegin.time) {
                        // 当前时间大于选择时间，就用今天
                        dateString = monthDayFormat.format(todayDate)
                        departureDateCategory?.beginDate = fullDateFormat.format(todayDate)
                    } else {
                        dateString = monthDayFormat.format(datebegin)
                    }
                }
                var ss: SpannableString? = null
                // Both branches style only the suffix. The ranges start at `dateString.length`, so
                // the date itself keeps the normal size and colour.
                if (TextUtils.equals(departureDateCategory?.dateRange, AdvancedDepartureDataCategory.DATE_RANGE)) {
                    // 前后两天优先处理
                    val formatDays = "${dateString}前后2天"
                    ss = SpannableString(formatDays)
                    val rs = RelativeSizeSpan(0.8f)
                    ss.setSpan(rs, dateString.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val gc =
                            ForegroundColorSpan(Color.parseColor("#666666"))
                    ss.setSpan(gc, dateString.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    // 默认是当天出发
                    val formatDays = "${dateString}出发"
                    ss = SpannableString(formatDays)
                    val rs = RelativeSizeSpan(0.8f)
                    ss.setSpan(rs, dateString.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val gc =
                            ForegroundColorSpan(Color.parseColor("#666666"))
                    ss.setSpan(gc, dateString.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                departureDateText?.text = ss
            } else if (departureDateCategory?.category == AdvancedDepartureDataCategory.festivalAndMonth) {
                val text = departureDateCategory?.festivalAndMonth?.text ?: ""
                departureDateText?.let { deparureData ->
                    val formatDays = "${text}出发"
                    val ss = SpannableString(formatDays)
                    val rs = RelativeSizeSpan(0.8f)
                    ss.setSpan(rs, text.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val gc =
                            ForegroundColorSpan(Color.parseColor("#666666"))
                    ss.setSpan(gc, text.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    deparureData.setText(ss)
                }
            }
            departureDateClear?.visibility = VISIBLE
        } ?: run {
            departureDateText?.text = ""
            departureDateClear?.visibility = GONE
        }

        // With the consultant entry visible, the search button sits 5dp from it. Without it, the
        // margin is 20dp. The click handler is attached only when the entry is shown.
        if (inHome && showConsultant) {
            (searchButton?.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                leftMargin = CommonUtil.dp2px(context, 5f)
            }
            consultantLayout?.run {
                visibility = VISIBLE
                setOnClickListener { openConsultant() }
            }
        } else {
            (searchButton?.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                leftMargin = CommonUtil.dp2px(context, 20f)
            }
            consultantLayout?.visibility = GONE
        }
    }

    /**
     * 更新出发站
     *
     * @param departureCityName
     * @param departureCityId
     * @param saleCityId
     */
    fun updateDepartureCity(departureCityName: String, departureCityId: Int, saleCityId: Int) {
        // Always asks for new recommendations, which does nothing while no destination is chosen.
        departureCityText?.text = "${departureCityName}站"
        this.departureCityId = departureCityId
        this.saleCityId = saleCityId
        this.departureCityName = departureCityName
        requestRecommendDays()
    }

    /**
     * 更新目的地
     *
     * @param destinationModel
     */
    fun updateDestination(destinationModel: AdvancedSearchDestinationModel?) {
        // A new destination is cached for 86400 (one day in the cache's lifetime units) only on
        // the home page, then recommendations are requested for it.
        if (destinationModel != null) {
            destinationText?.setText(destinationModel.kwd)
            destinationClear?.visibility = VISIBLE
            this.destinationModel = destinationModel

            // 仅首页写入缓存
            if (inHome) {
                CTTourDBCacheUtil.getInstance().put(
                        Const.ADVANECD_SEARCH_DESTINATION_CACHE, destinationModel, 1 * 24 * 60 * 60
                )
            }
            requestRecommendDays()
        } else {
            destinationClear?.visibility = GONE
            destinationText?.text = ""
            destinationText?.hint = if (!TextUtils.isEmpty(destinationHint)) {
                destinationHint
            } else {
                "目的地/关键字"
            }
            this.destinationModel = null
            if (travelModel.recommendedBySever) {
                // 恢复推荐为不选中
                resetTravelDays()
            }
            recommendDaysModel.data = null

            // 仅首页清除缓存
            if (inHome) {
                // 将缓存清除
                CTTourDBCacheUtil.getInstance().remove(Const.ADVANECD_SEARCH_DESTINATION_CACHE)
            }
        }
    }

    /**
     * 优先处理 [ 2, 15] 区域, [0, 0]，[-1,-1] 标识空，取消所有行程天数推荐
     */
    private fun selectDaysInRange(startDay: Int?, endDay: Int?) {
        // Any exception is swallowed. A null or non-positive bound clears every day but still
        // marks the state as server-recommended, so a later response may overwrite it. A range
        // inside 2..15 selects just those days: for example, 3 and 5 select days 3, 4 and 5. Any
        // other range, such as 1..5 or 3..20, leaves the selection as it is, and the model is
        // cached in every case.
        kotlin.runCatching {
            if (startDay == null || endDay == null || startDay <= 0 || endDay <= 0) {
                // 重置所有的为未选中
                travelModel.days.forEach { item -> item.selected = false }
                travelModel.recommendedBySever = true
            } else if (startDay >= 2 && endDay <= 15) {
                travelModel.days.forEach { element -> element.selected = startDay <= element.num && endDay >= element.num }
                travelModel.recommendedBySever = true
            }
            // 存入缓存
            CTTourDBCacheUtil.getInstance().put(
                    "advancedSearchSelectDDateListCache", JsonHelper.toJson(travelModel),
                    1 * 24 * 60 * 60
            )
        }
    }

    /**
     * All three formats are fixed to the Asia/Shanghai zone. `fullDateFormat` is the stored form
     * of `beginDate`, `monthDayFormat` is the label form, and `compactDateFormat` is the form
     * inside the search filter.
     */
    private val monthDayFormat = SimpleDateFormat("M月d日").apply {
        timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    }
    private val fullDateFormat = SimpleDateFormat("yyyy年MM月dd日").apply {
        timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    }
    private val compactDateFormat = SimpleDateFormat("yyyyMMdd").apply {
        timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    }

    /**
     * 更新出发日期，并写入缓存
     */
    fun updateCalendarV2ForHome(
            calendar: Calendar?,
            festivalAndMonth: FestivalAndMonth?,
            departureDateCategory: AdvancedDepartureDataCategory?
    ) {
        // 为了保证数据独立性，重新new一个
        val newDepartureDateCategory = AdvancedDepartureDataCategory()
        // A calendar takes priority over a festival or month value. If both are null, the new
        // category has no category set, the label and clear button stay unchanged, and that empty
        // category still replaces the field and is cached.
        calendar?.let {
            val fullDate = fullDateFormat.format(it.time)
            val monthDate = monthDayFormat.format(it.time)
            val formatDays: String
            // 根据是否前后两天区分
            if (TextUtils.equals(departureDateCategory?.dateRange, AdvancedDepartureDataCategory.DATE_RANGE)) {
                formatDays = "${monthDate}前后两天"
                val ss = SpannableString(formatDays)
                val rs = RelativeSizeSpan(0.8f)
                ss.setSpan(rs, monthDate.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val gc =
                        ForegroundColorSpan(Color.parseColor("#666666"))
                ss.setSpan(gc, monthDate.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                departureDateText?.setText(ss, TextView.BufferType.SPANNABLE)
                newDepartureDateCategory.dateRange = AdvancedDepartureDataCategory.DATE_RANGE
            } else {
                formatDays = "${monthDate}出发"
                val ss = SpannableString(formatDays)
                val rs = RelativeSizeSpan(0.8f)
                ss.setSpan(rs, monthDate.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val gc =
                        ForegroundColorSpan(Color.parseColor("#666666"))
                ss.setSpan(gc, monthDate.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                departureDateText?.setText(ss, TextView.BufferType.SPANNABLE)
                // An empty `dateRange` marks an exact date. Later readers compare `dateRange`
                // against `DATE_RANGE`, so anything other than that constant means the exact day.
                newDepartureDateCategory.dateRange = ""
            }
            newDepartureDateCategory.category = AdvancedDepartureDataCategory.beginDate
            newDepartureDateCategory.beginDate = fullDate
            departureDateClear?.visibility = VISIBLE
        } ?: festivalAndMonth?.let {
            val text = it.text ?: ""
            val formatDays = "${text}出发"
            val ss = SpannableString(formatDays)
            val rs = RelativeSizeSpan(0.8f)
            ss.setSpan(rs, text.length, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val gc =
                    ForegroundColorSpan(Color.parseColor("#666666"))
            ss.setSpan(gc, text.length, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            departureDateText?.setText(ss, TextView.BufferType.SPANNABLE)
            newDepartureDateCategory.category = AdvancedDepartureDataCategory.festivalAndMonth
            newDepartureDateCategory.festivalAndMonth = festivalAndMonth
            departureDateClear?.visibility = VISIBLE
        }

        this.departureDateCategory = newDepartureDateCategory
        // 写入缓存
        CTTourDBCacheUtil.getInstance().put(
                "advancedSearchDepartureDateCache",
                newDepartureDateCategory, 1 * 24 * 60 * 60
        )
    }

    fun setAdvancedSearchListener(advancedSearchListener: AdvancedSearchListener) {
        this.advancedSearchListener = advancedSearchListener
    }

    /**
     * 设置返回按钮的点击事件
     *
     * @param view
     */
    fun dismissView(view: OnClickListener) {
        // The back button is the only field whose click handler comes from outside this view.
        backButton?.setOnClickListener(view)
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.tour_advanced_search_depature_text) {
            // 跳转
            var extraData: HashMap<String, Any> = hashMapOf()
            // The departure-city page is told which page opened it through the module type, so its
            // result can be routed back to the right screen.
            extraData["sourcefrom"] = searchType as Any
            val moudleType = if (inHome == true) {
                TourEventBusModelResult.vacHome
            } else {
                TourEventBusModelResult.search
            }
            PageSkipController.skipDepartureCityPage(context, null, extraData, moudleType, null)
        } else if (v != null && v.id == R.id.tour_advanced_search_travel_destination_layout) {
            var paramsData: HashMap<String, Any> = hashMapOf()
            paramsData["searchType"] = searchType as Any
            if (inHome) {
                // 首页进入目的地
                paramsData["callBackSource"] = "0" as Any
            } else {
                // 结果页进入目的地
                paramsData["callBackSource"] = "1" as Any
            }
            paramsData["isOnResult"] = "true"
            // Casts the context directly to `FragmentActivity`, so this click requires the view to
            // be hosted by one.
            VacationHomeDestinationFragment.go(context as FragmentActivity, paramsData)
        } else if (v != null && v.id == R.id.tour_advanced_search_travel_destination_clear) {
            updateDestination(null)
        } else if (v != null && v.id == R.id.tour_advanced_search_travel_days_layout) {
            openDateSelection()
        } else if (v != null && v.id == R.id.tour_advanced_search_travel_days_clear) {
            resetTravelDays()
        } else if (v != null && v.id == R.id.avanced_search_travel_depature_date_layout) {
            // The departure-date picker is throttled under key "2". It receives the current
            // category so it can preselect it.
            if (!FastDoubleClickUtil.isFastDoubleClick("2")) {
                mActivity?.let { activity ->
                    VacationHomeDepartureDateSelectFragment.go(
                            activity,
                            departureDateCategory,
                            disableLoadFromCache
                    )
                }
            }
        } else if (v != null && v.id == R.id.tour_advanced_search_travel_depature_date_clear) {
            // Clearing the date empties the label, restores the hint, drops the in-memory category
            // and removes the cached one.
            departureDateText?.text = ""
            departureDateText?.hint = "出发日期(选填)"
            departureDateClear?.visibility = GONE
            departureDateCategory = null
            CTTourDBCacheUtil.getInstance().remove("advancedSearchDepartureDateCache")
        } else if (v != null && v.id == R.id.tour_vac_home_search_button) {
            val keyword = destinationModel?.kwd
            // Search requires a non-empty destination keyword. Without it, a toast is shown and
            // nothing is saved, tracked or opened.
            if (keyword == null || keyword.isEmpty()) {
                mActivity?.let {
                    showToastMiddleOfScreen(it, "请填写目的地或关键词")
                }
                return
            }

            // 拼接筛选项，天数，出发日期等
            val departureCityDate = StringBuffer()
            // Each selected day adds "u" plus its number in list order, so days 3 and 5 give
            // "u3u5". The date part is appended after the days.
            travelModel.days.filter { item -> item.selected }.forEach { item ->
                departureCityDate.append("u${item.num}")
            }
            // 日期前缀  ea：起始日期，fa：截止日期
            departureDateCategory?.let {
                if (it.category == AdvancedDepartureDataCategory.beginDate) {
                    departureDateCategory?.beginDate?.let {
                        var datebegin: Date
                        // 选择时间
                        datebegin = try {
                            fullDateFormat.parse(departureDateCategory?.beginDate)
                        } catch (ex: Exception) {
                            Date()
                        }
                        // A ranged date adds an "ea" start and an "fa" end, each `RANGE_OFFSET`
                        // days away from `beginDate`, both in compact yyyyMMdd form. An exact date
                        // repeats the same day after both prefixes.
                        if (TextUtils.equals(departureDateCategory?.dateRange, AdvancedDepartureDataCategory.DATE_RANGE)) {
                            // 前后两天
                            departureCityDate.append(
                                    "ea${compactDateFormat.format(Date(datebegin.time - AdvancedDepartureDataCategory.RANGE_OFFSET * 24 * 3600 * 1000))}"
                            )
                            departureCityDate.append(
                                    "fa${compactDateFormat.format(Date(datebegin.time + AdvancedDepartureDataCategory.RANGE_OFFSET * 24 * 3600 * 1000))}"
                            )
                        } else {
                            val dateStr = compactDateFormat.format(datebegin)
                            departureCityDate.append("ea${dateStr}")
                            departureCityDate.append("fa${dateStr}")
                        }
                    }
                } else if (it.category == AdvancedDepartureDataCategory.festivalAndMonth) {
                    departureDateCategory?.festivalAndMonth?.let {
                        // Festival and month choices add "mo" or "dd" plus the value, but only for
                        // those two `filterItem` values and only when the value is non-null.
                        // Otherwise no date part is added.
                        if ("Month" == it.filterItem && it.value != null) {
                            departureCityDate.append("mo${departureDateCategory?.festivalAndMonth?.value}")
                        } else if ("DepartureDate" == it.filterItem && it.value != null) {
                            departureCityDate.append("dd${departureDateCategory?.festivalAndMonth?.value}")
                        }
                    }
                }
            }
            // On the home page, the filter goes into a results URI. The builder gets the sale
            // city, departure city, keyword, poi id and poi type, and the filter is added only
            // when something was selected.
            if (inHome) {
                // 在首页处理成搜索结果页的跳转链接
                val builder = Builder("all", "" + saleCityId, "" + departureCityId)
                        .kwd(destinationModel?.kwd)
                        .poid(destinationModel?.poid)
                        .poitype(destinationModel?.poidType)
                // 筛选项数据
                if (departureCityDate.isNotEmpty()) {
                    builder.filter(departureCityDate.toString())
                }

                // Marks the request as coming from advanced search before the URI is built and
                // opened.
                builder.advsearch("1")

                // 打开搜索结果页
                val keyWordUrl = builder.builde().createSearchUrl()
                CTRouter.openUri(mActivity, keyWordUrl, null)
                trackSearchEvent("搜索")
            } else {
                // 将选中的日期，目的地存入缓存中
                if (null != destinationModel) {
                    CTTourDBCacheUtil.getInstance().put(
                            Const.ADVANECD_SEARCH_DESTINATION_CACHE, destinationModel, 1 * 24 * 60 * 60
                    )
                } else {
                    CTTourDBCacheUtil.getInstance().remove(Const.ADVANECD_SEARCH_DESTINATION_CACHE)
                }
                if (null != this.departureDateCategory) {
                    CTTourDBCacheUtil.getInstance().put(
                            "advancedSearchDepartureDateCache",
                            this.departureDateCategory, 1 * 24 * 60 * 60
                    )
                } else {
                    CTTourDBCacheUtil.getInstance().remove("advancedSearchDepartureDateCache")
                }
                travelModel.let { item ->
                    if (item.days.isNotEmpty()) {
                        kotlin.runCatching {
                            // 存入缓存
                            CTTourDBCacheUtil.getInstance().put(
                                    "advancedSearchSelectDDateListCache", item,
                                    1 * 24 * 60 * 60
                            )
                        }
                    }
                }
                // 处理回调，不需要跳转
                advancedSearchListener?.clickSearch4SearchPage(
                        departureCityName, departureCityId,
                        saleCityId, destinationModel, departureCityDate.toString()
                )
            }
            // 保存搜索历史
            saveSearchHistory()
        }
    }

    /**
     * With both bounds, shows a recommended range label with only its last two characters shrunk
     * and greyed. For example, 3 and 5 give a six-character text whose styled span runs from index
     * 4 to 6. With either bound null, the days are reset, which also clears the cache
     * `selectDaysInRange` just wrote.
     */
    override fun complete(minDays: Int?, maxDays: Int?, recommend: Boolean) {
        if (minDays != null && maxDays != null) {
            val formatDays = "${minDays}-${maxDays}日推荐"
            val ss = SpannableString(formatDays)
            val gc =
                    ForegroundColorSpan(Color.parseColor("#666666"))
            ss.setSpan(gc, formatDays.length - 2, formatDays.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val rs = RelativeSizeSpan(0.7f)
            ss.setSpan(rs, formatDays.length - 2, formatDays.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            travelDaysText?.text = ss
            travelDaysClear?.visibility = VISIBLE
        } else {
            resetTravelDays()
        }
    }

    /**
     * 打开天数选择项
     */
    private fun openDateSelection() {
        // Throttled under key "1" for 1500 ms. The picker receives the recommendation data,
        // destination, city and fixed day list, and reports back through `onDateListSelected`.
        if (!FastDoubleClickUtil.isFastDoubleClick("1", 1500)) {
            val activity = this@AdvancedSearchView.context as? FragmentActivity
            activity?.let {
                VacationHomeTravelDateSelectionFragment.go(it, this, recommendDaysModel, destinationModel, departureCityId, travelDaysList)
            }
        }
    }

    /**
     * 行程天数选择完成的回调
     *
     * @param model
     */
    override fun onDateListSelected(model: VacationHomeTravelModel) {
        // Copies the selection by index only when both lists have the same length.
        // `travelDaysList`, if present, is refilled in place with the selected day numbers, so the
        // caller's list sees the change.
        if (model.days.size == travelModel.days.size) {
            for (i in model.days.indices) {
                travelModel.days[i].selected = model.days[i].selected
            }
            // 更新旅游天数列表
            travelDaysList?.run {
                clear()
                addAll(
                        travelModel.days.filter { it.selected }.map { it.num }
                )
            }
        }
        // Runs even when the sizes differ. A user choice always clears the server-recommended
        // flag, so later recommendation responses no longer overwrite it. The label is built from
        // the incoming model, not from `travelModel`.
        travelModel.recommendedBySever = false
        showSelectedDaysText(model.days.filter { it.selected })

    }

    /**
     * A null or empty selection resets the days, which also clears the cache and `travelDaysList`.
     */
    private fun showSelectedDaysText(dataModel: List<VacationHomeTravelDateModel>?) {
        if (dataModel != null && dataModel.isNotEmpty()) {
            val formatDays = VacationHomeTravelDateSelectionFragment.displayTextForDate(dataModel)
            travelDaysText?.text = formatDays
            travelDaysClear?.visibility = VISIBLE
        } else {
            resetTravelDays()
        }
    }

    private fun trackSearchEvent(btnName: String) {
        // Sends only on the home page, and any exception is swallowed. "num" is the travel-days
        // label exactly as shown, and "startdate" is the stored `beginDate` plus a range or exact
        // suffix, the festival text, or "{}" when no date is set.
        kotlin.runCatching {
            if (inHome) {
                var infoMap = hashMapOf<String, Any?>()
                CommonUtil.setBasicStatistics(infoMap)
                infoMap["departcityname"] = departureCityName
                val destinationName = destinationModel?.kwd ?: ""
                infoMap["dtcityname"] = destinationName
                travelDaysText?.text?.toString()?.let {
                    if (!TextUtils.isEmpty(it)) {
                        infoMap["num"] = it
                    }
                }

                departureDateCategory?.let {
                    if (it.category == AdvancedDepartureDataCategory.beginDate && !TextUtils.isEmpty(it.beginDate)) {
                        infoMap["startdate"] = if (TextUtils.equals(it.dateRange, AdvancedDepartureDataCategory.DATE_RANGE)) {
                            "${it.beginDate}前后两天"
                        } else {
                            "${it.beginDate}出发"
                        }
                    } else {
                        infoMap["startdate"] = it.festivalAndMonth?.text
                    }
                } ?: run {
                    infoMap["startdate"] = "{}"
                }

                var trackMap = hashMapOf<String, Any?>()
                CommonUtil.setBasicStatistics(infoMap)
                infoMap["poi_type"] = "普通高级搜索"
                if (!TextUtils.isEmpty(btnName)) {
                    infoMap["type"] = btnName
                }
                infoMap["pagebu"] = "全部"
                trackMap["data"] = infoMap
                TourTrackUtil.logTrace("vac_home_searchcard_search", trackMap)
            }
        }
    }

    private fun openConsultant() {
        // Throttled under key "4" for 1000 ms. With no destination or an empty keyword, the
        // sender's no-search variant is used. Otherwise it gets the date category, the selected
        // day numbers, the destination and `SEARCH_RADIO_ALL`.
        if (!FastDoubleClickUtil.isFastDoubleClick("4", 1000)) {
            destinationModel?.let { destinationModel ->
                if (destinationModel.kwd.isNullOrEmpty()) {
                    consultantSender.sendWithOutCallSearchAndSendCard()
                    return@let
                }
                val days = travelModel.days
                        .filter { item ->
                            item.selected
                        }.map {
                            it.num
                        }
                consultantSender.send(departureDateCategory, days, destinationModel, SEARCH_RADIO_ALL)
            } ?: run {
                consultantSender.sendWithOutCallSearchAndSendCard()
            }
        }
        // Sits outside the throttle, so the consultant click is tracked even when the click itself
        // was throttled.
        trackSearchEvent("旅行顾问")
    }

    /**
     * 只需要的区域内的
     */
    fun decorateRecommendDaysModel(responseModel: AdvancedSearchRecommendDaysResponseModel?) {
        // 优先处理 [ 2, 15] 区域
        kotlin.runCatching {
            // Keeps only entries with days in 2..15, a non-empty percent and a pass from
            // `eligibleItem`. If nothing survives, or an exception is swallowed by `runCatching`,
            // `data` stays or becomes null, and the day picker then has no recommendations.
            responseModel?.data?.percentLst?.filter { item ->
                // 限定范围
                item != null && item.days != null && item.days!! <= 15 && item.days!! >= 2 &&
                        !TextUtils.isEmpty(item.percent) && eligibleItem(item)
            }?.takeIf { it.isNotEmpty() }?.let {
                recommendDaysModel.data = Data().apply { percentLst = it }
            } ?: run {
                recommendDaysModel.data = null
            }
        }
    }

    /**
     * Shared with the day picker through `openDateSelection`. It holds only `percentLst`, and only
     * after filtering. `initData` and `updateDestination` set `data` to null when the destination
     * is missing or cleared.
     */
    private val recommendDaysModel: AdvancedSearchRecommendDaysResponseModel = AdvancedSearchRecommendDaysResponseModel()


    private fun saveSearchHistory() {
        kotlin.runCatching {
            // Only the keyword is saved, with an empty id, under the "all" type. Errors are
            // swallowed.
            var destinationNameHis = destinationModel?.let {
                it.kwd ?: ""
            } ?: ""
            var destinationIdHis = ""
            CRNTourPlugin.saveSearchHistory(mActivity, "all", destinationNameHis, "", null, null, null, null, null, "", destinationIdHis)
        }
    }

    /**
     * 请求推荐天数
     */
    private fun requestRecommendDays() {
        // Does nothing without a destination. The keyword (empty if null) and the current
        // departure city id form the request.
        destinationModel?.let { destinationModel ->

            val requestModel = AdvancedSearchRecommendDaysRequestModel()
            requestModel.keyword = destinationModel.kwd ?: ""
            requestModel.startCityId = departureCityId
            TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_SEARCH, RequestUrlsEnum.GetRecDay, requestModel, object : TourHttpCallBack {
                override fun onResponse(tourResponseJson: String?) {
                    val responseModel = JsonHelper.parseObject(
                            tourResponseJson, AdvancedSearchRecommendDaysResponseModel::class.java
                    )
                    decorateRecommendDaysModel(responseModel)
                    // A response changes the selection only when no day is selected or the current
                    // selection was itself recommended, so days the user picked are kept. Failures
                    // are ignored and leave the state as it was.
                    if (!travelModel.days.any { element -> element.selected } || travelModel.recommendedBySever) {
                        selectDaysInRange(
                                responseModel?.data?.startDay, responseModel?.data?.endDay
                        )
                        // 回推荐区域选中
                        val recStartDay = responseModel?.data?.startDay
                        val recEndDay = responseModel?.data?.endDay
                        // Matches `selectDaysInRange`. Missing or non-positive bounds reset the
                        // days, a range within 2..15 shows the range label, and any other range
                        // leaves the label alone.
                        if (recEndDay == null || recEndDay <= 0 ||
                                recStartDay == null || recStartDay <= 0) {
                            complete(null, null, true)
                        } else if (recStartDay >= 2 && recEndDay <= 15) {
                            complete(recStartDay, recEndDay, true)
                        }
                    }
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure?) {

                }
            })
        }
    }

    /**
     * Clears the label, cache, fixed day list and selection. `recommendedBySever` is left as it
     * was.
     */
    private fun resetTravelDays() {
        travelDaysText?.text = ""
        travelDaysText?.hint = "行程天数(选填)"
        travelDaysClear?.visibility = GONE
        // 重置全部取消
        CTTourDBCacheUtil.getInstance().remove("advancedSearchSelectDDateListCache")
        travelDaysList?.clear()
        travelModel.markAllDaysAsUnselected()
    }

    /**
     * 展示底部活动入口
     * @param isShow 是否展示底部活动入口及底部线
     */
    fun computeShowBottomEntrance(isShow: Boolean) {
        // One flag switches the divider, entrance, image, label and bottom line together.
        bottomDivider?.visibility = if (isShow) VISIBLE else GONE
        bottomEntranceLayout?.visibility = if (isShow) VISIBLE else GONE
        bottomEntranceImage?.visibility = if (isShow) VISIBLE else GONE
        bottomEntranceLabel?.visibility = if (isShow) VISIBLE else GONE
        bottomLine?.visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * 底部活动入口数据设置
     * @param shoppingGuideImgUrl 活动图片链接
     * @param shoppingGuideLabel 活动文字
     * @param shoppingGuideLinkUrl 跳转链接
     */
    fun updateBottomEntranceData(shoppingGuideImgUrl: String, shoppingGuideLabel: String, shoppingGuideLinkUrl: String) {
        // Each call replaces the click handler, so only the latest link opens. The tracking tag
        // records the departure city current at the time of the call.
        CTTourImageLoader.displayImage(shoppingGuideImgUrl, bottomEntranceImage)
        bottomEntranceLabel?.text = shoppingGuideLabel
        bottomEntranceLayout?.setTag(
            R.id.tour_common_tag_key_dot,
            "vac-vac_home-activity-entry-" + CurrentCityManager.getDepartureCityId()
        )
        bottomEntranceLayout?.setOnClickListener { CTRouter.openUri(mActivity, shoppingGuideLinkUrl, null)
        }
    }

    companion object {
        /**
         * Passed to the consultant sender as the search-type marker.
         */
        const val SEARCH_RADIO_ALL = "search_radio_all"
        const val DESTINATION_RESULT = 992
    }
}
