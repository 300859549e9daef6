/*
 * Renders a search card for vacation products that collects a departure city, a destination
 * keyword, a set of trip lengths in days and a departure date, plus a product type on the home
 * variants, and turns them into a search. initData, or initData4Home which wraps it, must run
 * first. It sets the host activity, the lateinit departure city name and the inHome mode, restores
 * earlier choices from CTTourDBCacheUtil and picks the layout variant named by showType. Outside
 * callers and picker callbacks then update the shared fields destinationModel,
 * departureDateCategory, travelModel and selectRadio. The search click reads those fields into a
 * filter string and then opens a page in home mode, or hands the result to AdvancedSearchListener
 * on the search page.
 */
package ctrip.android.tour.business.component.advancedSearch

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.support.v4.app.FragmentActivity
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
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import ctrip.android.basebusiness.env.Env
import ctrip.android.tour.R
import ctrip.android.tour.business.TourEventBusModelResult
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.business.component.advancedSearch.consultant.AdvancedSearchViewConsultantSender
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.plugin.CRNTourPlugin
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.Builder
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.Const
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.PageSkipController
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.component.calendar.VacationHomeDepartureDateSelectFragment
import ctrip.android.tour.vacationhome.component.destination.VacationHomeDestinationFragment
import ctrip.android.tour.vacationhome.component.traveldate.VacationHomeTravelDateModel
import ctrip.android.tour.vacationhome.component.traveldate.VacationHomeTravelDateSelectionFragment
import ctrip.android.tour.vacationhome.component.traveldate.VacationHomeTravelModel
import ctrip.android.tour.vacationhome.util.VacationHomeUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

/**
 * One class serves two modes chosen by inHome. In home mode it opens result pages itself, logs
 * statistics and persists each change to the cache as it happens. Outside home mode it writes the
 * cache only when search is pressed, then calls the listener. It is its own click listener, its
 * own checked-change listener for both radio groups, the DaysPickerListener whose complete() fills
 * the days text, and the date-list listener handed to the travel-date picker.
 */
class AdvancedSearchView : FrameLayout, RadioGroup.OnCheckedChangeListener, View.OnClickListener,
    DaysPickerListener,
    VacationHomeTravelDateSelectionFragment.VacationHomeDateSelectionListener {

    private var departureCityText: TextView? = null
    private var destinationText: TextView? = null
    private var travelDaysText: TextView? = null
    private var departureDateText: TextView? = null
    /**
     * Both clear buttons are shown only while their field holds a value. A click resets the text,
     * clears the model state and, in home mode, removes the matching cache entry.
     */
    private var travelDaysClearButton: TextView? = null
    private var departureDateClearButton: TextView? = null
    /**
     * The label of this button can be replaced by searchText, or, outside home mode, by the text
     * initData4Home cached earlier.
     */
    private var searchButton: TextView? = null
    /**
     * Shown only when inHome and showConsultant are both true at the time initData runs.
     */
    private var consultantLayout: LinearLayout? = null

    /**
     * The quick (checkbox-style) group is made visible only for showType "4".
     */
    private var quickRadioGroup: RadioGroup? = null
    private var quickAllRadio: RadioButton? = null
    private var quickGroupRadio: RadioButton? = null
    private var quickIndividualRadio: RadioButton? = null
    private var quickCustomRadio: RadioButton? = null

    /**
     * The tab group is made visible only for showType "3". The checked tab gets dark text and the
     * others white, set both in initData and in onCheckedChanged.
     */
    private var tabRadioGroup: RadioGroup? = null
    private var tabAllRadio: RadioButton? = null
    private var tabGroupRadio: RadioButton? = null
    private var tabIndividualRadio: RadioButton? = null
    private var tabCustomRadio: RadioButton? = null

    /**
     * iconFont and arrowImage are swapped by showType in initData: variants "3" and "4" set one
     * glyph code and hide the arrow, while every other value sets another code and shows it.
     */
    private var iconFont: CTTourIconFont? = null
    private var arrowImage: ImageView? = null

    /**
     * A null value means no departure date is chosen. Otherwise category is BeginDate, with
     * beginDate and an optional dateRange, or FestivalAndMonth, with festivalAndMonth. Search, the
     * statistics, the consultation request and the date picker all read it.
     */
    private var departureDateCategory: AdvancedDepartureDataCategory? = null
    /**
     * Search and the consultant button both refuse to proceed until this holds a non-empty kwd.
     */
    private var destinationModel: AdvancedSearchDestinationModel? = null
    /**
     * Used as the destination field's hint only when no destination was found in the cache.
     */
    private var destinationHint: String? = null
    private var departureCityId = 0
    /**
     * Set by initData and updateDepartureCity. Reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var departureCityName: String
    /**
     * Set by initData or the mActivity setter. It is the activity used for toasts, the
     * departure-date picker and opened URLs.
     */
    private var activity: Activity? = null
    /**
     * Chooses home behaviour (layout variants, page opening, statistics, caching on each change)
     * or search-page behaviour (title shown, listener callback).
     */
    private var inHome = true
    /**
     * Only the search-page branch of the search click calls this listener.
     */
    private var searchListener: AdvancedSearchListener? = null
    private var searchText: String? = null
    /**
     * Sent as an extra to the departure-city and destination pickers. The product type of the home
     * search URL comes from selectRadio instead.
     */
    private var searchType = "all"
    /**
     * One list of day options, each with a num and a selected flag, and a recommendedBySever flag.
     * The flag is true when the current selection came from the recommend-days response, and a
     * user pick through onDateListSelected clears it.
     */
    private val travelModel = VacationHomeTravelModel().initialize()
    /**
     * "2", "3" and "4" pick the layout variant and the poi_type reported in statistics.
     * initData4Home maps a null value to "2".
     */
    private var showType = "2"

    /**
     * Holds the last picked date as yyyy/MM/dd. The same string goes to
     * ADVANECD_SEARCH_START_DATE_YYYYMMDD_Cache, and that cached copy is what the custom-trip URL
     * reads.
     */
    private var startDate: String? = null

    /**
     * These formatters pin the Asia/Shanghai zone, so cached dates, displayed dates and filter
     * dates agree whatever the device zone is. SimpleDateFormat keeps mutable state, so these
     * shared instances, also exposed through the getters, belong on one thread.
     */
    private val formater_yyyyMd =
        SimpleDateFormat("yyyy年M月d日").apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
    /**
     * The format in which departureDateCategory.beginDate is stored and parsed, both when
     * restoring in initData and when building the search filter.
     */
    private val formater_yyyyMMdd =
        SimpleDateFormat("yyyy年MM月dd日").apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
    private val formater_Md =
        SimpleDateFormat("M月d日").apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
    private val formater_MMdd =
        SimpleDateFormat("MM月dd日").apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }

    /**
     * Produces the plain eight-digit dates placed after the "ea" and "fa" markers in the search
     * filter.
     */
    private val formater_yyyyMMddEn =
        SimpleDateFormat("yyyyMMdd").apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }

    private val formater_yyyyMMddDashed =
        SimpleDateFormat("yyyy-MM-dd")

    /**
     * Shown only outside home mode. dismissView attaches its click listener.
     */
    private var title: TextView? = null
    /**
     * Exposure is logged only when the data came from the network, and exposureLogged limits it to
     * once per view instance, however often initData runs.
     */
    private var fromNetWork = false
    private var exposureLogged = false

    /**
     * Alias for activity. The consultant click uses it to show its toast.
     */
    var mActivity: Activity?
        get() {
            return activity
        }
        set(value) {
            activity = value
        }

    /**
     * selectRadio holds one of these four strings or null. Search, statistics and the consultation
     * request map it to their own values.
     */
    companion object {
        const val DESTINATION_RESULT = 992

        /**
         * 跟团游
         */
        const val SEARCH_RADIO_GROUP = "search_radio_group"

        /**
         * 定制游
         */
        const val SEARCH_RADIO_CUSTOM = "search_radio_custom"

        /**
         * 自由行
         */
        const val SEARCH_RADIO_INDIVIDUAL = "search_radio_individual"

        /**
         * 全部
         */
        const val SEARCH_RADIO_ALL = "search_radio_all"

    }

    /**
     * Each constructor calls initViews. Kotlin runs all property initializers, including the ones
     * declared near the end of the class, after super and before the constructor body, so
     * dividerView, selectRadio and recommendDaysResponse already exist when initViews runs.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }


    /**
     * Inflates the layout into this FrameLayout and looks up every child with a safe cast, so a
     * missing id leaves that field null and later calls skip it. The tag_sta tags label each radio
     * button by variant for code that reads that tag key. Finally it registers this view for the
     * clicks of seven views and the changes of both radio groups.
     */
    private fun initViews() {
        inflate(context, R.layout.vacation_search_layout, this)
        title = findViewById<View>(R.id.title_search) as? TextView
        departureCityText = findViewById<View>(R.id.entrance_departure_text) as? TextView
        destinationText = findViewById<View>(R.id.entrance_destination_text) as? TextView
        travelDaysText = findViewById<View>(R.id.entrance_travel_days_text) as? TextView
        travelDaysClearButton = findViewById<View>(R.id.entrance_travel_days_clear_text) as? TextView
        departureDateText = findViewById<View>(R.id.entrance_departure_date_text) as? TextView
        departureDateClearButton = findViewById<View>(R.id.entrance_departure_date_clear_text) as? TextView
        searchButton = findViewById<View>(R.id.entrance_search_text) as? TextView
        consultantLayout = findViewById<View>(R.id.bottom_consult_layout) as? LinearLayout
        quickRadioGroup = findViewById<View>(R.id.radio_quick_group) as? RadioGroup
        quickAllRadio = findViewById<View>(R.id.quick_radio_all_text) as? RadioButton
        quickAllRadio?.setTag(
            R.id.tag_sta,
            "vac-vac_home-search-quick-checkbox版本-全部"
        )
        quickGroupRadio = findViewById<View>(R.id.quick_radio_group_text) as? RadioButton
        quickGroupRadio?.setTag(
            R.id.tag_sta,
            "vac-vac_home-search-quick-checkbox版本-跟团游"
        )
        quickIndividualRadio = findViewById<View>(R.id.quick_radio_individual_text) as? RadioButton
        quickIndividualRadio?.setTag(
            R.id.tag_sta,
            "vac-vac_home-search-quick-checkbox版本-自由行"
        )
        quickCustomRadio = findViewById<View>(R.id.quick_radio_custom_text) as? RadioButton
        quickCustomRadio?.setTag(
            R.id.tag_sta,
            "vac-vac_home-search-quick-checkbox版本-定制"
        )

        dividerView = findViewById<View>(R.id.divider_view)

        tabRadioGroup = findViewById<View>(R.id.radio_group) as? RadioGroup
        tabAllRadio = findViewById<View>(R.id.radio_all_text) as? RadioButton
        tabAllRadio?.setTag(
            R.id.tag_sta,
            "vac-vac_home-search-quick-多tab版本-全部"
        )
        tabGroupRadio = findViewById<View>(R.id.radio_group_text) as? RadioButton
        tabGroupRadio?.setTag(
            R.id.tag_sta,
            "vac-vac_home-search-quick-多tab版本-跟团游"
        )
        tabIndividualRadio = findViewById<View>(R.id.radio_individual_text) as? RadioButton
        tabIndividualRadio?.setTag(
            R.id.tag_sta,
            "vac-vac_home-search-quick-多tab版本-自由行"
        )
        tabCustomRadio = findViewById<View>(R.id.radio_custom_text) as? RadioButton
        tabCustomRadio?.setTag(
            R.id.tag_sta,
            "vac-vac_home-search-quick-多tab版本-定制"
        )

        iconFont = findViewById<View>(R.id.entrance_right_icon_font) as? CTTourIconFont
        arrowImage = findViewById<View>(R.id.arrow_entrance_region) as? ImageView
        departureCityText?.setOnClickListener(this)
        destinationText?.setOnClickListener(this)
        travelDaysText?.setOnClickListener(this)
        travelDaysClearButton?.setOnClickListener(this)
        departureDateText?.setOnClickListener(this)
        departureDateClearButton?.setOnClickListener(this)
        searchButton?.setOnClickListener(this)
        quickRadioGroup?.setOnCheckedChangeListener(this)
        tabRadioGroup?.setOnCheckedChangeListener(this)
    }

    /**
     * Home entry point. It caches searchText under ADVANECD_SEARCH_BUTTON_TEXT_CACHE so that a
     * later search-page instance can reuse the button label. It stores the showType, defaulting to
     * "2", and calls initData with type "all", home mode on and no departure date. The
     * destinationText argument only becomes the destination hint.
     */
    fun initData4Home(
        activity: Activity,
        departureCityId: Int,
        saleCityId: Int,
        departureCityName: String,
        destinationText: String?,
        searchText: String?,
        searchShowType: String?,
        fromNetWork: Boolean
    ) {
        this.searchText = searchText
        this.fromNetWork = fromNetWork
        CTTourDBCacheUtil.getInstance().put(Const.ADVANECD_SEARCH_BUTTON_TEXT_CACHE, searchText)
        this.showType = searchShowType ?: "2"
        initData(
            activity,
            "all",
            true,
            departureCityId,
            saleCityId,
            departureCityName,
            destinationText
        )
    }

    /**
     * Restores state in three steps: the cache first, then the arguments as fallbacks, then the
     * views. The cache reads sit in one try whose catch is empty, so a failure partway leaves the
     * earlier reads in place and the rest null. It can run more than once. Each run redraws the
     * views from the current fields, and only the expo log is limited to once.
     */
    fun initData(
        activity: Activity,
        searchType: String? = "all",
        inHome: Boolean = true,
        departureCityId: Int,
        saleCityId: Int,
        departureCityName: String,
        destination: String? = null,
        departureDate: AdvancedDepartureDataCategory? = null
    ) {
        this.activity = activity
        try {
            // A cached entry of another type becomes null through the safe cast, and the argument
            // fallback below then applies.
            destinationModel =
                CTTourDBCacheUtil.getInstance().getAsObject(
                    Const.ADVANECD_SEARCH_DESTINATION_CACHE,
                    AdvancedSearchDestinationModel::class.java
                ) as? AdvancedSearchDestinationModel
            departureDateCategory =
                CTTourDBCacheUtil.getInstance().getAsObject(
                    Const.ADVANECD_SEARCH_DEPARTURE_DATE_CACHE,
                    AdvancedDepartureDataCategory::class.java
                ) as? AdvancedDepartureDataCategory

            // travelModel is passed to decorateDateCacheSelectObject, and the days drawn further
            // down show whatever selection that call leaves in it.
            VacationHomeTravelDateSelectionFragment.decorateDateCacheSelectObject(travelModel)
        } catch (e: Exception) {
        }

        // A cached departure date always wins over the departureDate argument.
        if (departureDateCategory == null) {
            departureDateCategory = departureDate
        }
        // With a cached destination the destination argument is ignored, even as a hint.
        if (destinationModel == null) {
            destinationHint = destination
        }

        this.departureCityName = departureCityName
        this.departureCityId = departureCityId
        this.saleCityId = saleCityId

        this.inHome = inHome
        // A null searchType keeps the previous value, "all" by default.
        if (searchType != null) {
            this.searchType = searchType
        }

        // Search-page mode hides both radio groups and the divider and shows the title. The button
        // label comes from the non-empty searchText argument, otherwise from the cached label,
        // otherwise from the literal fallback.
        if (!inHome) {
            quickRadioGroup?.visibility = View.GONE
            dividerView?.visibility = View.GONE
            tabRadioGroup?.visibility = View.GONE
            title?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(searchText)) {
                searchButton?.text = searchText
            } else {
                searchButton?.text =
                    CTTourDBCacheUtil.getInstance().getAsString(Const.ADVANECD_SEARCH_BUTTON_TEXT_CACHE)
                        ?: "搜索"
            }
        } else {
            // showTypeContent only feeds the statistics tags below. For any showType other than
            // "2", "3" or "4" it stays empty.
            var showTypeContent = ""
            when {
                TextUtils.equals("2", showType) -> {
                    showTypeContent = "普通高级搜索"
                }
                TextUtils.equals("3", showType) -> {
                    showTypeContent = "多tab版本"
                }
                TextUtils.equals("4", showType) -> {
                    showTypeContent = "checkbox版本"
                }
            }
            departureCityText?.setTag(
                R.id.tag_sta,
                "vac-vac_home-search-filter-出发站-$showTypeContent"
            )
            destinationText?.setTag(
                R.id.tag_sta,
                "vac-vac_home-search-filter-目的地-$showTypeContent"
            )
            travelDaysText?.setTag(
                R.id.tag_sta,
                "vac-vac_home-search-filter-行程天数-$showTypeContent"
            )
            departureDateText?.setTag(
                R.id.tag_sta,
                "vac-vac_home-search-filter-出发日期-$showTypeContent"
            )

            title?.visibility = View.GONE
            when {
                TextUtils.equals("4", showType) -> {
                    val screenW = CommonUtil.getScreenWidth(context)
                    VacationHomeUtil.setTextSizeByScreen(context, travelDaysText, 16f)
                    VacationHomeUtil.setTextSizeByScreen(context, departureDateText, 16f)
                    VacationHomeUtil.setTextSizeByScreen(context, quickAllRadio, 15f)
                    VacationHomeUtil.setTextSizeByScreen(context, quickGroupRadio, 15f)
                    VacationHomeUtil.setTextSizeByScreen(context, quickIndividualRadio, 15f)
                    VacationHomeUtil.setTextSizeByScreen(context, quickCustomRadio, 15f)
                    tabRadioGroup?.visibility = View.GONE
                    quickRadioGroup?.visibility = View.VISIBLE
                    // The left padding scales with the screen width. On a 1080 px screen it is
                    // 1080 × 0.053333335 = 57.6, truncated to 57 px, while the other three sides
                    // keep their current values.
                    quickRadioGroup?.setPadding(
                        (screenW * 0.053333335f).toInt(),
                        quickRadioGroup?.paddingTop ?: 0,
                        quickRadioGroup?.paddingRight ?: 0,
                        quickRadioGroup?.paddingBottom ?: 0
                    )
                    dividerView?.visibility = View.VISIBLE
                    iconFont?.setText(1678180450)
                    arrowImage?.visibility = View.GONE
                    // selectRadio is read back from the checked button, so a repeated initData
                    // keeps the user's choice. With nothing checked it becomes null, which the
                    // search maps to "all".
                    selectRadio = when {
                        quickAllRadio?.isChecked == true -> {
                            SEARCH_RADIO_ALL
                        }
                        quickGroupRadio?.isChecked == true -> {
                            SEARCH_RADIO_GROUP
                        }
                        quickIndividualRadio?.isChecked == true -> {
                            SEARCH_RADIO_INDIVIDUAL
                        }
                        quickCustomRadio?.isChecked == true -> {
                            SEARCH_RADIO_CUSTOM
                        }
                        else -> null
                    }
                    // The expo log fires only for network data and only once per instance
                    // (exposureLogged). It carries the current departure city id from
                    // CurrentCityManager and the variant name.
                    if (fromNetWork && !exposureLogged) {
                        exposureLogged = true
                        val map: HashMap<String, Any?> = HashMap()
                        map["departcityid"] = CurrentCityManager.getDepartureCityId()
                        map["poi_type"] = "checkbox版本"
                        val extras: HashMap<String, Any?> = HashMap()
                        extras["data"] = map
                        CtripActionLogUtil.logTrace("vac_home_searchcard_expo", extras)
                    }
                }
                TextUtils.equals("3", showType) -> {
                    tabRadioGroup?.visibility = View.VISIBLE
                    quickRadioGroup?.visibility = View.GONE
                    dividerView?.visibility = View.GONE
                    iconFont?.setText(1678180450)
                    arrowImage?.visibility = View.GONE
                    // The colours match onCheckedChanged, so a tab restored here looks the same as
                    // one tapped by the user.
                    selectRadio = when {
                        tabAllRadio?.isChecked == true -> {
                            tabAllRadio?.setTextColor(Color.parseColor("#333333"))
                            tabGroupRadio?.setTextColor(Color.parseColor("#ffffff"))
                            tabIndividualRadio?.setTextColor(Color.parseColor("#ffffff"))
                            tabCustomRadio?.setTextColor(Color.parseColor("#ffffff"))
                            SEARCH_RADIO_ALL
                        }
                        tabGroupRadio?.isChecked == true -> {
                            tabGroupRadio?.setTextColor(Color.parseColor("#333333"))
                            tabAllRadio?.setTextColor(Color.parseColor("#ffffff"))
                            tabIndividualRadio?.setTextColor(Color.parseColor("#ffffff"))
                            tabCustomRadio?.setTextColor(Color.parseColor("#ffffff"))
                            SEARCH_RADIO_GROUP
                        }
                        tabIndividualRadio?.isChecked == true -> {
                            tabIndividualRadio?.setTextColor(Color.parseColor("#333333"))
                            tabGroupRadio?.setTextColor(Color.parseColor("#ffffff"))
                            tabAllRadio?.setTextColor(Color.parseColor("#ffffff"))
                            tabCustomRadio?.setTextColor(Color.parseColor("#ffffff"))
                            SEARCH_RADIO_INDIVIDUAL
                        }
                        tabCustomRadio?.isChecked == true -> {
                            tabCustomRadio?.setTextColor(Color.parseColor("#333333"))
                            tabIndividualRadio?.setTextColor(Color.parseColor("#ffffff"))
                            tabGroupRadio?.setTextColor(Color.parseColor("#ffffff"))
                            tabAllRadio?.setTextColor(Color.parseColor("#ffffff"))
                            SEARCH_RADIO_CUSTOM
                        }
                        else -> null
                    }
                    if (fromNetWork && !exposureLogged) {
                        exposureLogged = true
                        val map: HashMap<String, Any?> = HashMap()
                        map["departcityid"] = CurrentCityManager.getDepartureCityId()
                        map["poi_type"] = "多tab版本"
                        val extras: HashMap<String, Any?> = HashMap()
                        extras["data"] = map
                        CtripActionLogUtil.logTrace("vac_home_searchcard_expo", extras)
                    }
                }
                else -> {
                    // This branch covers "2" and every other value except "3" and "4". It hides
                    // both radio groups and leaves selectRadio as it was.
                    tabRadioGroup?.visibility = View.GONE
                    quickRadioGroup?.visibility = View.GONE
                    dividerView?.visibility = View.GONE
                    iconFont?.setText(1678180464)
                    arrowImage?.visibility = View.VISIBLE
                    if (fromNetWork && !exposureLogged) {
                        exposureLogged = true
                        val map: HashMap<String, Any?> = HashMap()
                        map["departcityid"] = CurrentCityManager.getDepartureCityId()
                        map["poi_type"] = "普通高级搜索"
                        val extras: HashMap<String, Any?> = HashMap()
                        extras["data"] = map
                        CtripActionLogUtil.logTrace("vac_home_searchcard_expo", extras)
                    }
                }
            }
            // In home mode an empty searchText keeps whatever label the button already has.
            if (!TextUtils.isEmpty(searchText)) {
                searchButton?.text = searchText
            }
        }

        // updateDepartureCity builds the same label, the city name plus a fixed suffix.
        departureCityText?.text = "${departureCityName}站"

        // Three cases: a cached destination fills the text; otherwise a non-empty hint is shown in
        // grey; otherwise the text is cleared and the default hint is shown.
        if (destinationModel != null) {
            destinationText?.text = destinationModel?.kwd
        } else if (!TextUtils.isEmpty(destinationHint)) {
            destinationText?.hint = destinationHint
            destinationText?.setHintTextColor(Color.parseColor("#CCCCCC"))
        } else {
            destinationText?.text = ""
            destinationText?.hint = "目的地/关键字"
            destinationText?.setHintTextColor(Color.parseColor("#CCCCCC"))
        }

        val selectDaysList = travelModel.days.filter { it?.selected == true }
        if (selectDaysList.isNotEmpty()) {
            val displayText =
                VacationHomeTravelDateSelectionFragment.displayTextForDate(selectDaysList)
            // When the selection came from the server, a two-character suffix is added and the
            // last two characters are greyed and scaled to 0.7. For display text "3-5日" the string
            // has 6 characters, so the span covers indexes 4 to 6.
            if (travelModel.recommendedBySever) {
                val sb = "${displayText}推荐"
                val spannableString = SpannableString(sb)
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#666666")),
                    sb.length - 2,
                    sb.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    RelativeSizeSpan(0.7f),
                    sb.length - 2,
                    sb.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                travelDaysText?.text = spannableString
            } else {
                travelDaysText?.text = displayText
            }
            travelDaysClearButton?.visibility = View.VISIBLE
        } else {
            travelDaysText?.text = ""
            travelDaysClearButton?.visibility = View.GONE
        }

        // Redraws the restored departure date. The clear button is shown for any non-null
        // category, even one whose category matches neither branch, which leaves the text
        // unchanged.
        if (departureDateCategory != null) {
            if (departureDateCategory?.category == AdvancedDepartureDataCategory.BeginDate) {
                val cal = Calendar.getInstance()
                // Today at 00:00:00 in the device zone, used to move stale begin dates forward.
                cal.set(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH], 0, 0, 0)
                var successText = ""
                // With a null beginDate, successText stays empty and only the suffix is shown.
                if (departureDateCategory?.beginDate != null) {
                    var beginDate = Date()
                    // If parsing fails, beginDate keeps the current time. That is later than
                    // midnight, so the text then shows today's date and the stored value is not
                    // rewritten.
                    try {
                        beginDate = formater_yyyyMMdd.parse(departureDateCategory?.beginDate)
                    } catch (e: Exception) {
                    }
                    // A cached begin date before today is replaced by today both in the text and
                    // in the category, so the later search filter uses today too.
                    if (cal.time.time > beginDate.time) {
                        successText = formater_Md.format(cal.time)
                        departureDateCategory?.beginDate = formater_yyyyMMdd.format(cal.time)
                    } else {
                        successText = formater_Md.format(beginDate)
                    }
                }
                val spannableString: SpannableString
                if (TextUtils.equals(
                        departureDateCategory?.dateRange,
                        AdvancedDepartureDataCategory.DATE_RANGE
                    )
                ) {
                    // Only the suffix after the date, starting at successText.length, is scaled to
                    // 0.8 and greyed. The date itself keeps the view's own style.
                    spannableString = SpannableString("${successText}前后2天")
                    spannableString.setSpan(
                        RelativeSizeSpan(0.8f),
                        successText.length,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            Color.parseColor("#666666")
                        ),
                        successText.length,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    spannableString = SpannableString("${successText}出发")
                    spannableString.setSpan(
                        RelativeSizeSpan(0.8f),
                        successText.length,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            Color.parseColor("#666666")
                        ),
                        successText.length,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                departureDateText?.text = spannableString
            } else if (departureDateCategory?.category == AdvancedDepartureDataCategory.FestivalAndMonth) {
                val text = departureDateCategory?.festivalAndMonth?.text ?: ""
                departureDateText?.let {
                    val spannableString = SpannableString("${text}出发")
                    spannableString.setSpan(
                        RelativeSizeSpan(0.8f),
                        text.length,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            Color.parseColor("#666666")
                        ),
                        text.length,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    departureDateText?.text = spannableString
                }
            }
            departureDateClearButton?.visibility = View.VISIBLE
        } else {
            departureDateText?.text = ""
            departureDateClearButton?.visibility = View.GONE
        }

        // showConsultant is read only here, so it must be set before initData for the button to
        // appear. The search button's left margin is 8 dp beside the consultant button and 20 dp
        // without it.
        if (inHome && showConsultant) {
            (searchButton?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin =
                CommonUtil.dp2px(context, 8f)
            consultantLayout?.visibility = View.VISIBLE
            // The consultation runs only once a destination keyword exists. Otherwise mActivity
            // shows the same toast the search click shows.
            consultantLayout?.setOnClickListener {
                if ((destinationModel?.kwd ?: "").isEmpty()) {
                    mActivity?.run {
                        VacationHomeUtil.showCenteredToast(this, "请填写目的地或关键词")
                    }
                } else {
                    sendConsultation()
                }
            }
        } else {
            (searchButton?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin =
                CommonUtil.dp2px(context, 20f)
            consultantLayout?.visibility = View.GONE
        }
    }

    /**
     * Changes the label and the ids used by later searches. It writes nothing to the cache.
     */
    fun updateDepartureCity(departureCityName: String, departureCityId: Int, saleCityId: Int) {
        departureCityText?.text = "${departureCityName}站"
        this.departureCityId = departureCityId
        this.saleCityId = saleCityId
        this.departureCityName = departureCityName
    }

    /**
     * A null destination is ignored entirely. Otherwise it shows the keyword, caches it in home
     * mode and requests recommended trip lengths for the keyword and the current departure city.
     */
    fun updateDestination(destination: AdvancedSearchDestinationModel?) {
        if (destination != null) {
            destinationText?.text = destination.kwd
            destinationModel = destination
            if (inHome) {
                CTTourDBCacheUtil.getInstance()
                    .put(Const.ADVANECD_SEARCH_DESTINATION_CACHE, destination, 24 * 60 * 60)
            }
            val request = AdvancedSearchRecommendDaysRequestModel()
            request.keyword = destination.kwd
            request.startCityId = departureCityId

            TourServerSenderManager.asyncPostWithTimeout(
                TourSenderModuleCode.TOUR_NATIVE_SEARCH,
                RequestUrlsEnum.GetRecDay,
                request,
                object : TourHttpCallBack() {
                    // The parsed response always refreshes the filtered recommendations the day
                    // picker receives. Only in home mode is a recommended range applied
                    // automatically, and only when no day is selected or the current selection was
                    // itself recommended. A manual choice, after which onDateListSelected clears
                    // recommendedBySever, is therefore never overwritten.
                    override fun onResponse(response: String?) {
                        val modelItem = JsonHelper.parseObject(
                            response,
                            AdvancedSearchRecommendDaysResponseModel::class.java
                        )
                        decorateRecommednDaysModel(modelItem)
                        if (inHome) {
                            val noSelectedDate = !travelModel.days.any { it.selected }
                            if (noSelectedDate || travelModel.recommendedBySever) {
                                val modelData = modelItem?.data
                                val maxDay = modelData?.endDay
                                val minDay = modelData?.startDay
                                // A missing, zero or negative bound counts as no recommendation.
                                // complete(null, null, true) then clears the days text. A range
                                // outside 2..15 days is not applied and leaves the text as it is.
                                if (modelData != null && maxDay != null && maxDay > 0 && minDay != null && minDay > 0) {
                                    // For example startDay 3 and endDay 5 select the days numbered
                                    // 3 to 5 and show the range text through complete(3, 5, true).
                                    if (minDay >= 2 && maxDay <= 15) {
                                        selectDaysInRange(minDay, maxDay)
                                        complete(minDay, maxDay, true)
                                    }
                                } else {
                                    complete(null, null, true)
                                }
                            }
                        }
                    }

                    // A failed request changes nothing. recommendDaysResponse keeps the data of
                    // the previous successful response.
                    override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                    }
                })
        }
    }

    private fun selectDaysInRange(minDay: Int, maxDay: Int) {
        // The range is applied only within 2..15 days, the same bounds decorateRecommednDaysModel
        // keeps. Outside them the selection is left as it was.
        if (minDay >= 2 && maxDay <= 15) {
            // Each day is set to selected exactly when its num lies within the range, so a day
            // picked earlier outside the range is cleared.
            travelModel.days.forEachIndexed { index, model ->
                model.selected = minDay <= travelModel.days[index].num && maxDay >= travelModel.days[index].num
            }
            travelModel.recommendedBySever = true
            try {
                // Stores the whole travel model as JSON under the day-list key. The clear click
                // and the search-page branch of the search click use the same key.
                CTTourDBCacheUtil.getInstance().put(
                    "advancedSearchSelectDDateListCache",
                    JsonHelper.toJson(travelModel), 24 * 60 * 60
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Takes a concrete date or a festival/month item, the date winning when both are given. A new
     * category replaces the old one, so any earlier dateRange is dropped. The date is shown as
     * plain text with no spans. If both arguments are null, an empty category is stored and the
     * text is left as it was.
     */
    fun updateCalendar(
        calendar: Calendar?,
        festivalAndMonth: FestivalAndMonth?
    ) {
        val departureDateCategory = AdvancedDepartureDataCategory()
        if (calendar != null) {
            val chineseDate = formater_yyyyMd.format(calendar.time)
            val textDate = SimpleDateFormat("MM月dd日").format(calendar.time)
            departureDateText?.text = textDate
            departureDateCategory.category = AdvancedDepartureDataCategory.BeginDate
            // beginDate is written with the yyyy年M月d日 pattern, without zero padding.
            departureDateCategory.beginDate = chineseDate
            departureDateClearButton?.visibility = VISIBLE

            // startDate and its cache copy feed the startDate parameter of the custom-trip URL.
            val format = SimpleDateFormat("yyyy/MM/dd")
            startDate = format.format(calendar.time)
            CTTourDBCacheUtil.getInstance().put(
                Const.ADVANECD_SEARCH_START_DATE_YYYYMMDD_Cache,
                startDate
            )
        } else if (festivalAndMonth != null) {
            departureDateText?.text = festivalAndMonth.text
            departureDateCategory.category = AdvancedDepartureDataCategory.FestivalAndMonth
            departureDateCategory.festivalAndMonth = festivalAndMonth
            departureDateClearButton?.visibility = View.VISIBLE
        }
        this.departureDateCategory = departureDateCategory
        // Only home mode saves the departure date to the cache at once. The search page saves it
        // when search is pressed.
        if (inHome) {
            CTTourDBCacheUtil.getInstance()
                .put(Const.ADVANECD_SEARCH_DEPARTURE_DATE_CACHE, departureDateCategory, 24 * 60 * 60)
        }
    }

    /**
     * Home variant of updateCalendar. It keeps the passed category's dateRange only when it equals
     * DATE_RANGE, and otherwise stores an empty range. Dates are displayed without zero padding
     * and with a scaled grey suffix, and beginDate is stored in the zero-padded format that
     * initData and the search click parse.
     */
    fun updateCalendarV2ForHome(
        calendar: Calendar?,
        festivalAndMonth: FestivalAndMonth?,
        category: AdvancedDepartureDataCategory?
    ) {
        val newCategory = AdvancedDepartureDataCategory()
        if (calendar != null) {
            val chineseDate = formater_yyyyMMdd.format(calendar.time)
            val textDate = formater_Md.format(calendar.time)
            if (TextUtils.equals(
                    category?.dateRange,
                    AdvancedDepartureDataCategory.DATE_RANGE
                )
            ) {
                val spannableString = SpannableString("${textDate}前后两天")
                spannableString.setSpan(
                    RelativeSizeSpan(0.8f),
                    textDate.length,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#666666")),
                    textDate.length,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // BufferType.SPANNABLE keeps the spans attached to the text the view holds.
                departureDateText?.setText(spannableString, TextView.BufferType.SPANNABLE)
                newCategory.dateRange = AdvancedDepartureDataCategory.DATE_RANGE
            } else {
                val spannableString = SpannableString("${textDate}出发")
                spannableString.setSpan(
                    RelativeSizeSpan(0.8f),
                    textDate.length,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#666666")),
                    textDate.length,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                departureDateText?.setText(spannableString, TextView.BufferType.SPANNABLE)
                newCategory.dateRange = ""
            }
            newCategory.category = AdvancedDepartureDataCategory.BeginDate
            newCategory.beginDate = chineseDate
            departureDateClearButton?.visibility = VISIBLE
            val format = SimpleDateFormat("yyyy/MM/dd").apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
            startDate = format.format(calendar.time)
            CTTourDBCacheUtil.getInstance().put(
                Const.ADVANECD_SEARCH_START_DATE_YYYYMMDD_Cache,
                startDate
            )
        } else if (festivalAndMonth != null) {
            // A null festival text leaves only the suffix, with the span starting at index 0.
            val text = festivalAndMonth.text ?: ""
            val spannableString = SpannableString("${text}出发")
            spannableString.setSpan(
                RelativeSizeSpan(0.8f),
                text.length,
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#666666")),
                text.length,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            departureDateText?.setText(spannableString, TextView.BufferType.SPANNABLE)
            newCategory.category = AdvancedDepartureDataCategory.FestivalAndMonth
            newCategory.festivalAndMonth = festivalAndMonth
            departureDateClearButton?.visibility = View.VISIBLE
        }
        this.departureDateCategory = newCategory
        if (inHome) {
            CTTourDBCacheUtil.getInstance()
                .put(Const.ADVANECD_SEARCH_DEPARTURE_DATE_CACHE, newCategory, 24 * 60 * 60)
        }
    }

    fun setAdvancedSearchListener(advancedSearchListener: AdvancedSearchListener) {
        this.searchListener = advancedSearchListener
    }

    /**
     * The title is visible only in search-page mode, so the listener only has effect there.
     */
    fun dismissView(listener: View.OnClickListener) {
        title?.setOnClickListener(listener)
    }

    /**
     * The action is chosen by the id of the clicked view. Ids not listed here do nothing.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.entrance_departure_text) {
            val extras: HashMap<String, String> = HashMap()
            extras["sourcefrom"] = searchType
            // Tells the departure-city page which flow opened it: the home page or the search
            // page.
            val fromTarget = if (inHome) TourEventBusModelResult.vacHome else
                TourEventBusModelResult.search
            PageSkipController.skipDepartureCityPage(
                context,
                null, extras, fromTarget, null
            )
        } else if (v?.id == R.id.entrance_destination_text) {
            val extras: HashMap<String, String> = HashMap()
            extras["searchType"] = searchType
            if (inHome) {
                // callBackSource "0" or "1" tells the destination page whether home or search-page
                // mode called it. isOnResult is always "true" here.
                extras["callBackSource"] = "0"
            } else {
                extras["callBackSource"] = "1"
            }
            extras["isOnResult"] = "true"
            // The hard cast requires this view to live in a FragmentActivity, and this click fails
            // otherwise.
            VacationHomeDestinationFragment.go(context as FragmentActivity, extras)
        } else if (v?.id == R.id.entrance_travel_days_text) {
            showDateSelection()
        } else if (v?.id == R.id.entrance_travel_days_clear_text) {
            travelDaysText?.text = ""
            travelDaysText?.hint = "行程天数(选填)"
            travelDaysClearButton?.visibility = View.GONE
            // Clearing the days resets the model as well as the text. Search, statistics and
            // consultation then see no days, while the cached copy is removed only in home mode.
            travelModel.markAllDaysAsUnselected()

            if (inHome) {
                CTTourDBCacheUtil.getInstance().remove("advancedSearchSelectDDateListCache")
            }
        } else if (v?.id == R.id.entrance_departure_date_text) {
            // A repeat tap within the throttle window for this key is ignored, so the date picker
            // cannot open twice.
            if (!VacationHomeUtil.isThrottled("adv_pick_calendar")) {
                activity?.let { VacationHomeDepartureDateSelectFragment.go(it, departureDateCategory) }
            }
        } else if (v?.id == R.id.entrance_departure_date_clear_text) {
            departureDateText?.text = ""
            departureDateText?.hint = "出发日期(选填)"
            departureDateClearButton?.visibility = View.GONE
            // A null category makes search, statistics and consultation treat the date as unset.
            // The start-date cache is left alone, because the custom-trip branch reads it only
            // when the category is BeginDate, which a null category never is.
            departureDateCategory = null

            if (inHome) {
                CTTourDBCacheUtil.getInstance().remove(Const.ADVANECD_SEARCH_DEPARTURE_DATE_CACHE)
            }
        } else if (v?.id == R.id.entrance_search_text) {
            // Search is blocked until a destination keyword exists. Nothing is opened, logged or
            // cached.
            if (destinationModel?.kwd.isNullOrEmpty()) {
                activity?.let {
                    VacationHomeUtil.showCenteredToast(it, "请填写目的地或关键词")
                }
                return
            }
            // Builds the filter as concatenated tokens: "u" plus each selected day number,
            // "ea"/"fa" plus the start and end dates, "mo" plus a month value or "dd" plus a
            // departure-date value. Days 3 and 5 with a single begin date give
            // u3u5ea<date>fa<date>.
            val buffer = StringBuffer()
            val selectedDays = travelModel.days.filter { it?.selected == true }
            if (selectedDays.isNotEmpty()) {
                // The loop variable shadows the travelModel field inside this loop.
                for (travelModel in selectedDays) {
                    buffer.append("u${travelModel.num}")
                }
            }
            if (departureDateCategory != null) {
                if (departureDateCategory?.category == AdvancedDepartureDataCategory.BeginDate && departureDateCategory?.beginDate != null) {
                    var beginDate = Date()
                    try {
                        beginDate = formater_yyyyMMdd.parse(departureDateCategory?.beginDate)
                    } catch (e: Exception) {
                    }
                    if (TextUtils.equals(
                            departureDateCategory?.dateRange,
                            AdvancedDepartureDataCategory.DATE_RANGE
                        )
                    ) {
                        // The date range spans RANGE_OFFSET days before and after beginDate,
                        // formatted as eight-digit dates in the Shanghai zone. The multiplication
                        // converts that day count into milliseconds.
                        val departureStartDate = formater_yyyyMMddEn.format(
                            Date(
                                beginDate.time - AdvancedDepartureDataCategory.RANGE_OFFSET * 24 * 60 * 60 * 1000
                            )
                        )
                        val departureEndDate = formater_yyyyMMddEn.format(
                            Date(
                                beginDate.time + AdvancedDepartureDataCategory.RANGE_OFFSET * 24 * 60 * 60 * 1000
                            )
                        )
                        buffer.append("ea$departureStartDate")
                        buffer.append("fa$departureEndDate")
                    } else {
                        // A single day goes out as a range whose start and end are the same date.
                        val departureStartDate = formater_yyyyMMddEn.format(beginDate)
                        buffer.append("ea$departureStartDate")
                        buffer.append("fa$departureStartDate")
                    }
                } else if (departureDateCategory?.category == AdvancedDepartureDataCategory.FestivalAndMonth && departureDateCategory?.festivalAndMonth != null) {
                    // Only the filterItem values "Month" and "DepartureDate" add a token. Any
                    // other festival item adds nothing to the filter.
                    if (departureDateCategory?.festivalAndMonth?.filterItem == "Month") {
                        departureDateCategory?.festivalAndMonth?.value?.run {
                            buffer.append("mo${departureDateCategory?.festivalAndMonth?.value}")
                        }
                    }
                    if (departureDateCategory?.festivalAndMonth?.filterItem == "DepartureDate") {
                        departureDateCategory?.festivalAndMonth?.value?.run {
                            buffer.append("dd${departureDateCategory?.festivalAndMonth?.value}")
                        }
                    }
                }
            }
            if (inHome) {
                // SEARCH_RADIO_CUSTOM maps to "all", but the custom branch below opens its own
                // page and does not use that URL.
                val modelType = when (selectRadio) {
                    SEARCH_RADIO_ALL -> "all"
                    SEARCH_RADIO_GROUP -> "tour"
                    SEARCH_RADIO_INDIVIDUAL -> "diy"
                    SEARCH_RADIO_CUSTOM -> "all"
                    else -> "all"
                }
                // The Builder takes the product type, the sale city id and the departure city id,
                // in that order.
                val builder =
                    Builder(modelType, saleCityId.toString(), departureCityId.toString())
                builder.kwd(destinationModel?.kwd)
                    .poid(destinationModel?.poid)
                    .poitype(destinationModel?.poidType)
                if (buffer.isNotEmpty()) {
                    builder.filter(buffer.toString())
                }
                builder.advsearch("1")
                val path = builder.builde().createSearchUrl()
                // The custom type opens a trip-request page instead of the search URL. The start
                // date comes from the cached yyyy/MM/dd value when a concrete date is chosen;
                // otherwise it is the URL-encoded festival text, empty when none is set.
                if (selectRadio != null && TextUtils.equals(selectRadio, SEARCH_RADIO_CUSTOM)) {
                    var startDay: String
                    if (departureDateCategory?.category == AdvancedDepartureDataCategory.BeginDate) {
                        startDay =
                            CTTourDBCacheUtil.getInstance()
                                .getAsStringDefault(
                                    Const.ADVANECD_SEARCH_START_DATE_YYYYMMDD_Cache,
                                    ""
                                ) ?: ""
                    } else {
                        startDay = Uri.encode(departureDateCategory?.festivalAndMonth?.text ?: "")
                    }

                    var day = ""
                    val travelDays = travelModel.days.filter { it?.selected == true }
                    // Only the first selected day is sent. With days 3, 4 and 5 selected,
                    // travelDays is "3", and with none it is empty.
                    day = travelDays.getOrNull(0)?.num?.toString() ?: ""
                    // poid is sent only when it converts to an Int of at least 1. A null, empty or
                    // smaller value sends an empty id.
                    val poid =
                        if (destinationModel?.poid.isNullOrEmpty() || destinationModel?.poid!!.toInt() < 1) {
                            ""
                        } else {
                            destinationModel?.poid
                        }
                    var url = ""
                    // The test environments (FAT or UAT) use the test host and all others the
                    // production host; the query is the same for both. The departure id and name
                    // come from CurrentCityManager, not from this view's fields.
                    if (Env.isFAT() || Env.isUAT()) {
                        url =
                            "https://m.test.travelapp.example/webapp/vacations/dingzhi/demandAssign?destination=${Uri.encode(destinationModel?.kwd)}&destinationid=$poid&isHideNavBar=Yes&frombiz=vacations&destType=${destinationModel?.poidType}&startDate=$startDay&travelDays=$day&productOrigin=20&departureId=${CurrentCityManager.getDepartureCityId()}&departureName=${
                                CurrentCityManager.getDepartureCityName()
                            }"
                    } else {
                        url =
                            "https://m.travelapp.example/webapp/vacations/dingzhi/demandAssign?destination=${Uri.encode(destinationModel?.kwd)}&destinationid=$poid&isHideNavBar=Yes&frombiz=vacations&destType=${destinationModel?.poidType}&startDate=$startDay&travelDays=$day&productOrigin=20&departureId=${CurrentCityManager.getDepartureCityId()}&departureName=${
                                CurrentCityManager.getDepartureCityName()
                            }"
                    }
                    CtripH5Manager.openUrl(activity, url, null)
                } else {
                    CtripH5Manager.openUrl(activity, path, null)
                }
                // Both the statistics and the saved keyword history happen only in home mode,
                // after the page is opened.
                uploadClickSearchDataStatics("搜索")
                saveSearchKwd()
            } else {
                // The search page saves its current choices, or removes them when cleared, under
                // the same keys initData reads, so the next initData sees them.
                if (destinationModel != null) {
                    CTTourDBCacheUtil.getInstance()
                        .put(
                            Const.ADVANECD_SEARCH_DESTINATION_CACHE,
                            destinationModel,
                            24 * 60 * 60
                        )
                } else {
                    CTTourDBCacheUtil.getInstance()
                        .remove(Const.ADVANECD_SEARCH_DESTINATION_CACHE)
                }

                if (departureDateCategory != null) {
                    CTTourDBCacheUtil.getInstance()
                        .put(
                            Const.ADVANECD_SEARCH_DEPARTURE_DATE_CACHE,
                            departureDateCategory,
                            24 * 60 * 60
                        )
                } else {
                    CTTourDBCacheUtil.getInstance()
                        .remove(Const.ADVANECD_SEARCH_DEPARTURE_DATE_CACHE)
                }

                // The day list is saved whenever the model has any days at all, even with none
                // selected.
                if (travelModel.days.isNotEmpty()) {
                    try {
                        CTTourDBCacheUtil.getInstance().put(
                            "advancedSearchSelectDDateListCache",
                            travelModel, 24 * 60 * 60
                        )
                    } catch (e: Exception) {
                    }
                }
                // The listener receives the same filter string the home branch would pass to the
                // Builder, or an empty string when nothing is chosen.
                searchListener?.clickSearch4SearchPage(
                    departureCityName,
                    departureCityId,
                    saleCityId,
                    destinationModel,
                    buffer.toString()
                )
            }
        }
    }

    private var dividerView: View? = null
    /**
     * Set by onCheckedChanged and by initData's read-back. It stays null until a radio is checked,
     * and in search-page mode it stays null because the groups are hidden.
     */
    private var selectRadio: String? = null
    private var saleCityId = 0

    /**
     * Fills the days text with a "min-max" label whose last two characters are greyed and scaled
     * to 0.7. For 3 and 5 the label has 6 characters and the span covers indexes 4 to 6. If either
     * bound is null, the text is cleared, the hint is set and the clear button hidden.
     */
    override fun complete(minDays: Int?, maxDays: Int?, recommend: Boolean) {
        if (minDays != null && maxDays != null) {
            val sb = "$minDays-${maxDays}日推荐"
            val spannableString = SpannableString(sb)
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#666666")),
                sb.length - 2,
                sb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                RelativeSizeSpan(0.7f),
                sb.length - 2,
                sb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            travelDaysText?.text = spannableString
            travelDaysClearButton?.visibility = View.VISIBLE
        } else {
            travelDaysText?.text = ""
            travelDaysText?.hint = "行程天数（选填）"
            travelDaysClearButton?.visibility = View.GONE
        }
    }

    /**
     * One handler serves both groups, since each radio id belongs to only one of them.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.quick_radio_all_text -> {
                selectRadio = SEARCH_RADIO_ALL
            }
            R.id.quick_radio_group_text -> {
                selectRadio = SEARCH_RADIO_GROUP
            }
            R.id.quick_radio_individual_text -> {
                selectRadio = SEARCH_RADIO_INDIVIDUAL
            }
            R.id.quick_radio_custom_text -> {
                selectRadio = SEARCH_RADIO_CUSTOM
            }
            R.id.radio_all_text -> {
                selectRadio = SEARCH_RADIO_ALL
                tabAllRadio?.setTextColor(Color.parseColor("#333333"))
                tabGroupRadio?.setTextColor(Color.parseColor("#ffffff"))
                tabIndividualRadio?.setTextColor(Color.parseColor("#ffffff"))
                tabCustomRadio?.setTextColor(Color.parseColor("#ffffff"))
            }
            R.id.radio_group_text -> {
                selectRadio = SEARCH_RADIO_GROUP
                tabGroupRadio?.setTextColor(Color.parseColor("#333333"))
                tabAllRadio?.setTextColor(Color.parseColor("#ffffff"))
                tabIndividualRadio?.setTextColor(Color.parseColor("#ffffff"))
                tabCustomRadio?.setTextColor(Color.parseColor("#ffffff"))
            }
            R.id.radio_individual_text -> {
                selectRadio = SEARCH_RADIO_INDIVIDUAL
                tabIndividualRadio?.setTextColor(Color.parseColor("#333333"))
                tabGroupRadio?.setTextColor(Color.parseColor("#ffffff"))
                tabAllRadio?.setTextColor(Color.parseColor("#ffffff"))
                tabCustomRadio?.setTextColor(Color.parseColor("#ffffff"))
            }
            R.id.radio_custom_text -> {
                selectRadio = SEARCH_RADIO_CUSTOM
                tabCustomRadio?.setTextColor(Color.parseColor("#333333"))
                tabIndividualRadio?.setTextColor(Color.parseColor("#ffffff"))
                tabGroupRadio?.setTextColor(Color.parseColor("#ffffff"))
                tabAllRadio?.setTextColor(Color.parseColor("#ffffff"))
            }
            else -> {
                // Any other id, including the -1 RadioGroup reports when its check is cleared,
                // resets selectRadio to null.
                selectRadio = null
            }
        }
    }

    /**
     * Ignores taps within the throttle window and returns silently when the context is not a
     * FragmentActivity. The picker gets this view as its listener, along with the filtered
     * recommendations, the destination and the departure city.
     */
    private fun showDateSelection() {
        if (VacationHomeUtil.isThrottled("adv_pick_day", 1500)) {
            return
        }
        val activity = context as? FragmentActivity ?: return
        VacationHomeTravelDateSelectionFragment.go(
            activity,
            this,
            recommendDaysResponse,
            destinationModel,
            departureCityId
        )
    }

    /**
     * A single instance lives as long as the view. decorateRecommednDaysModel only swaps its data,
     * and showDateSelection and currentRecommendDaysModel hand out this same object.
     */
    private val recommendDaysResponse = AdvancedSearchRecommendDaysResponseModel()
    /**
     * The selected flags are copied only when both lists have the same size. Otherwise travelModel
     * stays as it was while the text still shows the picker's days. Clearing recommendedBySever
     * stops later recommend-days responses from overriding this choice.
     */
    override fun onDateListSelected(model: VacationHomeTravelModel) {
        if (model.days.size == travelModel.days.size) {
            for (index in travelModel.days.indices) {
                travelModel.days[index].selected = model.days[index].selected
            }
        }
        travelModel.recommendedBySever = false
        val selectedDays = model.days.filter { it.selected }
        showSelectedTravelDays(selectedDays)
    }

    /**
     * An empty list restores the hint and hides the clear button.
     */
    fun showSelectedTravelDays(days: List<VacationHomeTravelDateModel>) {
        if (days.isNotEmpty()) {
            travelDaysText?.text =
                VacationHomeTravelDateSelectionFragment.displayTextForDate(days)
            travelDaysClearButton?.visibility = View.VISIBLE
        } else {
            travelDaysText?.text = ""
            travelDaysText?.hint = "行程天数（选填）"
            travelDaysClearButton?.visibility = View.GONE
        }
    }

    /**
     * Logs the search-card click, but only in home mode. Any exception, including reading
     * departureCityName before it is set, is swallowed, so statistics never interrupt the search.
     */
    fun uploadClickSearchDataStatics(type: String) {
        try {
            if (inHome) {
                val data: HashMap<String, Any?> = HashMap()
                var param = "全部"
                CommonUtil.setBasicStatistics(data)
                data["departcityname"] = departureCityName
                data["dtcityname"] = destinationModel?.kwd
                // num is the visible days text, so a recommended range is logged with its
                // two-character suffix.
                val num = travelDaysText?.text?.toString() ?: ""
                if (!TextUtils.isEmpty(num)) {
                    data["num"] = num
                }
                // pagebu defaults to the "all" label whenever selectRadio is null or is not one of
                // the four constants.
                if (selectRadio != null) {
                    when {
                        TextUtils.equals(selectRadio, SEARCH_RADIO_ALL) -> {
                            param = "全部"
                        }
                        TextUtils.equals(selectRadio, SEARCH_RADIO_GROUP) -> {
                            param = "跟团游"
                        }
                        TextUtils.equals(selectRadio, SEARCH_RADIO_INDIVIDUAL) -> {
                            param = "自由行"
                        }
                        TextUtils.equals(selectRadio, SEARCH_RADIO_CUSTOM) -> {
                            param = "定制"
                        }
                    }
                }
                when {
                    // startdate is "{}" when no date is set, the stored beginDate plus a range or
                    // departure suffix for concrete dates, and otherwise the festival text, which
                    // may be null.
                    departureDateCategory == null -> {
                        data["startdate"] = "{}"
                    }
                    departureDateCategory?.category == AdvancedDepartureDataCategory.BeginDate && !TextUtils.isEmpty(
                        departureDateCategory?.beginDate
                    ) -> {
                        if (TextUtils.equals(
                                departureDateCategory?.dateRange,
                                AdvancedDepartureDataCategory.DATE_RANGE
                            )
                        ) {
                            data["startdate"] = "${departureDateCategory?.beginDate}前后两天"
                        } else {
                            data["startdate"] = "${departureDateCategory?.beginDate}出发"
                        }
                    }
                    else -> {
                        data["startdate"] = departureDateCategory?.festivalAndMonth?.text
                    }
                }

                val extras: HashMap<String, Any?> = HashMap()
                CommonUtil.setBasicStatistics(data)
                // poi_type is left out for any showType other than "2", "3" or "4".
                if (TextUtils.equals("2", showType)) {
                    data["poi_type"] = "普通高级搜索"
                } else if (TextUtils.equals("3", showType)) {
                    data["poi_type"] = "多tab版本"
                } else if (TextUtils.equals("4", showType)) {
                    data["poi_type"] = "checkbox版本"
                }
                if (!TextUtils.isEmpty(type)) {
                    data["type"] = type
                }
                data["pagebu"] = param
                extras["data"] = data
                CtripActionLogUtil.logTrace("vac_home_searchcard_search", extras)
            }
        } catch (e: Exception) {
        }
    }

    fun getFormater_yyyyMd(): SimpleDateFormat {
        return formater_yyyyMd
    }

    fun getFormater_yyyyMMdd(): SimpleDateFormat {
        return formater_yyyyMMdd
    }

    fun getFormater_Md(): SimpleDateFormat {
        return formater_Md
    }

    fun getFormater_MMdd(): SimpleDateFormat {
        return formater_MMdd
    }

    fun getFormater_yyyyMMddEn(): SimpleDateFormat {
        return formater_yyyyMMddEn
    }

    fun getFormater_yyyyMMddDashed(): SimpleDateFormat {
        return formater_yyyyMMddDashed
    }

    /**
     * Built on first use, which happens in sendConsultation, with this view passed to
     * ConsultantSenderInitializer.
     */
    private val consultantSender: AdvancedSearchViewConsultantSender by lazy(ConsultantSenderInitializer(this@AdvancedSearchView))

    /**
     * Sends a consultation request only when not throttled and when a non-empty destination
     * keyword exists. The click statistics are logged in every case, throttled calls included.
     */
    private fun sendConsultation() {
        if (!VacationHomeUtil.isThrottled("vac_home_consult", 1000) && destinationModel != null) {
            if (!TextUtils.isEmpty(destinationModel!!.kwd)) {
                // Sends the num of each selected day; for days 3 and 5 that is [3, 5]. A null
                // selectRadio is sent as SEARCH_RADIO_ALL.
                val currentDays = travelModel.days.filter { it.selected }.map { it.num }
                val searchRadio =
                    if (!TextUtils.isEmpty(selectRadio)) selectRadio!! else SEARCH_RADIO_ALL
                consultantSender.send(
                    departureDateCategory,
                    currentDays,
                    destinationModel!!,
                    searchRadio
                )
            }
        }
        // 控件点击统计
        uploadClickSearchDataStatics("旅行顾问")
    }

    val currentRecommendDaysModel: AdvancedSearchRecommendDaysResponseModel
        get() {
            return recommendDaysResponse
        }

    /**
     * Keeps only entries whose days lie in 2..15, whose percent is non-empty and which pass
     * eligibleItem. For days 1, 3 and 16 only the entry with 3 can remain. When none remain, or
     * the response is null, the shared data is set to null, and errors leave it as it was.
     */
    fun decorateRecommednDaysModel(model: AdvancedSearchRecommendDaysResponseModel?) {
        try {
            val models =
                model?.data?.percentLst?.filter {
                    it?.days != null
                            && it.days!! <= 15 && it.days!! >= 2
                            && !TextUtils.isEmpty(it.percent)
                            && eligibleItem(it)
                }
            if (models != null && models.size > 0) {
                val data =
                    Data()
                data.percentLst = models
                recommendDaysResponse.data = data
            } else {
                recommendDaysResponse.data = null
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Saves the destination keyword to the search history with type "all", using an empty string
     * when there is no destination. Failures are swallowed.
     */
    fun saveSearchKwd() {
        try {
            CRNTourPlugin.saveSearchHistory(
                activity,
                "all",
                destinationModel?.kwd ?: "",
                "",
                null,
                null,
                null,
                null,
                null,
                "",
                ""
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Read only by initData, so changing it afterwards has no effect until the next initData call.
     */
    var showConsultant: Boolean = false
}
