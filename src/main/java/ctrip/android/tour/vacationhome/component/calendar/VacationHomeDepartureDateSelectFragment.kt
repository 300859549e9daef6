/*
 * Provides a full-screen single-date calendar that lets the user either pick a departure day or
 * choose one festival or month tag from a grid shown above the calendar. The companion go() works
 * out the minimum, maximum and pre-selected days and opens the calendar with this fragment.
 * initView restores the last choice from the cache into departureDate before the base view is
 * built, and initTopCustomView then adds the tag grid and the bottom bar and redraws them to match
 * that choice. Calendar taps, tag taps and the range checkbox all update the one shared
 * departureDate, and finishActivityOK returns it to the caller.
 */
package ctrip.android.tour.vacationhome.component.calendar

import ctrip.android.tour.R
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.tour.business.component.advancedSearch.AdvancedDepartureDataCategory
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchCalendarRequestModel
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchCalendarResponseModel
import ctrip.android.tour.business.component.advancedSearch.FestivalAndMonth
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.Const
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper
import ctrip.base.ui.ctcalendar.CtripCalendarManager
import ctrip.base.ui.ctcalendar.CtripCalendarModel
import ctrip.base.ui.ctcalendar.CtripCalendarViewForSingle
import ctrip.base.ui.ctcalendar.CtripWeekViewBase
import ctrip.foundation.util.CtripTime
import ctrip.foundation.util.DeviceUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Also serves as the tag adapter's onDepartureDateSelectedListener, so tag picks and calendar
 * picks both write to the same departureDate.
 */
class VacationHomeDepartureDateSelectFragment : CtripCalendarViewForSingle(), onDepartureDateSelectedListener {

    override fun prepareData() {
        super.prepareData()
    }

    override fun initTopCustomView() {
        super.initTopCustomView()

        mContent.findViewById<View>(R.id.top_view)?.apply {
            layoutParams = layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // The top bar's height is 6.6% of the window height, so a 2000 px window gives
                // (6.6 / 100 * 2000).toInt() = 132 px.
                height = (6.6f / 100 * DeviceUtil.getWindowHeight()).toInt()
            }
        }
        //几号出发
        mTitleView?.setTitleTextAppearance(R.style.CalendarTitleTextTextAppearance)

        //tag选择
        //init grid
        mTopCustomView?.apply {
            visibility = View.VISIBLE

            // Passing false for attachToRoot lets the explicit MATCH_PARENT/WRAP_CONTENT params at
            // the later addView apply instead.
            val tagView = LayoutInflater.from(this@VacationHomeDepartureDateSelectFragment.context).inflate(R.layout.vacation_home_calendar_fragment_departure_data_tag, this, false)

            tagView.findViewById<RecyclerView>(R.id.list)?.apply {
                // The tags are laid out in a vertical grid that is four columns wide.
                layoutManager = GridLayoutManager(this.context, 4, GridLayoutManager.VERTICAL, false)
                this.adapter = adapter_
                addItemDecoration(VacationHomeDepartureDateSelectItemDecoration(this))
            }

            // Cached tag data is shown first so the grid is filled at once. The network reply then
            // goes through the same initData, which only rebinds the grid when the adapter reports
            // different data.
            val responseModel = CTTourDBCacheUtil.getInstance().getAsObject("AdvancedSearchCalendar", AdvancedSearchCalendarResponseModel::class.java) as? AdvancedSearchCalendarResponseModel
            if(responseModel != null) {
                initData(responseModel, false)
            }

            TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_SEARCH, RequestUrlsEnum.AdvancedSearchCalendar, AdvancedSearchCalendarRequestModel(), object : TourHttpCallBack() {
                override fun onResponse(response: String?) {
                    val model = JsonHelper.parseObject(response, AdvancedSearchCalendarResponseModel::class.java)
                    initData(model, true)
                }

                // On a failed request the grid keeps the cached tags, or stays empty if there were
                // none.
                override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                }
            })

            addView(tagView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        mContent?.findViewById<ViewGroup>(R.id.bottom_view)?.apply {
            visibility = View.VISIBLE

            val bottomView = LayoutInflater.from(context).inflate(R.layout.vacation_home_calendar_fragment_departure_data_bottom,this, false)
            layoutParams?.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
            layoutParams?.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
            addView(bottomView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // txt1 carries the prompt or the tag text, txt2 the chosen day, and txt3 the "two days
            // either side" checkbox.
            txt1 = bottomView.findViewById(R.id.txt1)
            txt2 = bottomView.findViewById(R.id.txt2)
            txt3 = bottomView.findViewById<View>(R.id.txt3) as? TextView
            // Tapping either the date text or the checkbox text flips the same range flag.
            txt2?.setOnClickListener { toggleDateRangeSelection() }
            txt3?.setOnClickListener { toggleDateRangeSelection() }

            confirmButton = bottomView.findViewById(R.id.confirm)
            confirmButton?.setOnClickListener { finishActivityOK() }
        }

        // Redraws the restored choice. A stored day such as "yyyy年03月05日" is reformatted without
        // leading zeros as "yyyy年3月5日", and if it fails to parse, today's date is used instead.
        if (departureDate.category == AdvancedDepartureDataCategory.BeginDate && !TextUtils.isEmpty(departureDate.beginDate)) {
            var dateStr = try{formateryyyyMd.format(formateryyyyMMdd.parse(departureDate.beginDate))}catch(e: Exception){formateryyyyMd.format(Date())}
            if (TextUtils.isEmpty(dateStr)) {
                dateStr = formateryyyyMd.format(Date())
            }
            selectSpecifiedDateUI(dateStr)
            scrollTo(mSelectedDate)
        } else if (departureDate.category == AdvancedDepartureDataCategory.FestivalAndMonth && departureDate.festivalAndMonth != null) {
            selectTagDateUI(departureDate.festivalAndMonth!!)
        } else{
            // When neither kind of choice was stored, the bottom bar shows only the prompt and the
            // confirm button is drawn greyed.
            unselectTopTabsAndCalendar()
        }

        // Registers an empty single-select listener, so date taps are handled only by the
        // onDateSelected override below.
        setCalendarSingleSelectListener { }
    }

    /**
     * The cached choice must be read before super.initView, because the next step seeds
     * mSelectedDate from it.
     */
    override fun initView() {
        (CTTourDBCacheUtil.getInstance().getAsObject(Const.ADVANECD_SEARCH_DEPARTURE_DATE_CACHE, AdvancedDepartureDataCategory::class.java) as? AdvancedDepartureDataCategory)?.let { departureDate = it }

        // The cached begin date is applied only when the caller did not already supply a selected
        // date. A parse failure falls back to now.
        if (mSelectedDate == null && departureDate.category == AdvancedDepartureDataCategory.BeginDate && !TextUtils.isEmpty(departureDate.beginDate)) {
            Calendar.getInstance().apply {
                time = try { formateryyyyMMdd.parse(departureDate.beginDate) } catch (e: Exception) { Date() }
                timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            }.also { mSelectedDate = it }

        }
        super.initView()
    }

    override fun onDepartureDateSelected(data: FestivalAndMonth?, position: Int) {
        if (data != null) {
            // A tag choice replaces any day choice, so beginDate is cleared and the category is
            // switched.
            departureDate.category = AdvancedDepartureDataCategory.FestivalAndMonth
            departureDate.beginDate = ""
            departureDate.festivalAndMonth = data

            selectTagDateUI(data)
        }
    }

    override fun onDateSelected(calendarModel: CalendarSelectViewHelper.CalendarModel?) {
        super.onDateSelected(calendarModel)

        // Taps on days before mMinDate or after mMaxDate are ignored and leave departureDate
        // unchanged. A day inside the range replaces any tag choice.
        if( calendarModel != null &&
            calendarModel.calendar != null &&
            mMinDate != null &&
            !calendarModel.calendar!!.before(mMinDate) &&
            mMaxDate != null &&
            !calendarModel.calendar!!.after(mMaxDate) &&
            calendarModel.calendar?.time != null) {
            departureDate.beginDate = formateryyyyMMdd.format(calendarModel.calendar.time)
            departureDate.festivalAndMonth = null
            departureDate.category = AdvancedDepartureDataCategory.BeginDate
            selectSpecifiedDateUI(formateryyyyMd.format(calendarModel.calendar.time))
        }
    }



    /**
     * Chooses the icon and dateRange from the old isSelected value and only then flips it, so an
     * unchecked box becomes checked with dateRange set to DATE_RANGE.
     */
    fun toggleDateRangeSelection() {
        txt3?.also{
            if(it.isSelected) {
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cb_uncheck_n,0,0,0)
                departureDate.dateRange = ""

            }else {
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cb_check_n,0,0,0)
                departureDate.dateRange = AdvancedDepartureDataCategory.DATE_RANGE
            }
            it.isSelected = !it.isSelected
        }
    }

    fun selectSpecifiedDateUI(date: String) {
        confirmButton?.apply {
            setTextColor(Color.WHITE)
            background = ContextCompat.getDrawable(this.context, R.drawable.vacation_home_calendar_fragment_departure_data_bottom_bg_selected_shape)
        }

        txt1?.visibility = View.GONE
        txt2?.apply {
            visibility = View.VISIBLE
            text = ("${date}出发")
        }

        txt3?.apply {
            visibility = View.VISIBLE
            // The checkbox shows as checked only when a begin date exists and dateRange already
            // equals DATE_RANGE, so a range picked earlier survives a change of day.
            isSelected = !TextUtils.isEmpty(departureDate.beginDate) && TextUtils.equals(departureDate.dateRange, AdvancedDepartureDataCategory.DATE_RANGE)
            text = ("前后两天出发")

            if(isSelected) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cb_check_n,0,0,0)
            }else {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cb_uncheck_n,0,0,0)
            }
        }

        // unselect tag text
        adapter_.currentSelection = null
        adapter_.notifyDataSetChanged()
    }

    fun unselectTopTabsAndCalendar() {
        confirmButton?.apply {
            // The grey text and normal background mark the confirm button as having nothing to
            // confirm.
            setTextColor(Color.parseColor("#999999"))
            background = ContextCompat.getDrawable(this.context, R.drawable.vacation_home_calendar_fragment_departure_data_bottom_bg_normal_shape)
        }

        txt1?.apply {
            visibility = View.VISIBLE
            text = ("请选择出发日期")
        }
        txt2?.visibility = View.GONE
        txt3?.visibility = View.GONE
        txt3?.isSelected = false

        adapter_.currentSelection = null
        adapter_.notifyDataSetChanged()

        // Moving the selection to 1 January 1970 places it outside the min–max range that go()
        // sets, so no selectable day matches it. Any exception here is swallowed.
        try {
            mSelectedDate = CtripTime.getCurrentCalendar()
            mSelectedDate.set(1970, 0, 1)
            weeksAdapter?.notifyDataSetChanged()
        }catch(e: Exception) { }
    }


    /**
     * Drops null items and items with empty text before the list is compared with the adapter's
     * current data.
     */
    fun initData(model: AdvancedSearchCalendarResponseModel?, fromNetwork: Boolean) {
        model?.items = model?.items?.filter { it != null && !TextUtils.isEmpty(it.text) }?.toMutableList()

        // The adapter's model is replaced and redrawn only when dataDiffOrNull returns true.
        if(adapter_.dataDiffOrNull(model)) {
            adapter_.model = model
            adapter_.notifyDataSetChanged()
        }
    }

    fun selectTagDateUI(data: FestivalAndMonth) {
        // The highlight is read from departureDate rather than from data. Both callers set
        // departureDate.festivalAndMonth to the same object beforehand.
        adapter_.currentSelection = departureDate.festivalAndMonth
        adapter_.notifyDataSetChanged()

        txt1?.apply {
            visibility = View.VISIBLE
            // The tag text is prefixed with the current year in the Asia/Shanghai zone, giving
            // "<year>年<tag text>出发".
            text = ("${Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).get(Calendar.YEAR)}年${data.text ?: ""}出发")
            setTextColor(Color.parseColor("#0086F6"))
        }

        // unselect normal
        txt2?.visibility = View.GONE
        txt3?.visibility = View.GONE

        confirmButton?.apply {
            setTextColor(Color.WHITE)
            background = ContextCompat.getDrawable(this.context, R.drawable.vacation_home_calendar_fragment_departure_data_bottom_bg_selected_shape)
        }

        // unselect normal tab
        try {
            // The selected day is pushed out of range in the same way as in
            // unselectTopTabsAndCalendar, so a tag choice and a highlighted day never show
            // together.
            mSelectedDate = CtripTime.getCurrentCalendar()
            mSelectedDate.set(1970, 0, 1)
            weeksAdapter?.notifyDataSetChanged()
        }catch(e: Exception) {
        }
    }


    override fun onViewCalendarCloseButtonClick() {
        finishActivityCancel()
    }

    /**
     * The one shared choice. category is BeginDate with beginDate in yyyy年MM月dd日 form, or
     * FestivalAndMonth with festivalAndMonth set. dateRange holds DATE_RANGE or an empty string.
     */
    var departureDate: AdvancedDepartureDataCategory = AdvancedDepartureDataCategory()
    var txt1: TextView? = null
    var txt2: TextView? = null
    var txt3: TextView? = null
    var confirmButton: TextView? = null

    /**
     * Created on first use. It receives this fragment, which implements
     * onDepartureDateSelectedListener.
     */
    val adapter_ : VacationHomeDepartureDateSelectAdapter by lazy { VacationHomeDepartureDateSelectAdapter(this@VacationHomeDepartureDateSelectFragment) }

    /**
     * For a day choice, the intent carries the parsed day under "key_calendar_single_date", and
     * the whole departureDate only when the range box is checked. For a tag choice it carries the
     * tag. With neither choice, no result is set and the activity stays open.
     */
    fun finishActivityOK() {
        activity?.apply {
            var intent: Intent? = null
            if(departureDate.category == AdvancedDepartureDataCategory.BeginDate && !TextUtils.isEmpty(departureDate.beginDate)) {
                intent = Intent()
                val  calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).apply {
                    time = try { formateryyyyMMdd.parse(departureDate.beginDate) } catch (e: Exception) { Date() }
                }
                if (txt3 != null && txt3!!.isSelected) {
                    intent.putExtra(BUNDLE_KEY_SELECTED_CATEGORY, departureDate)
                }
                intent.putExtra("key_calendar_single_date", calendar)
            }else if(departureDate.category == AdvancedDepartureDataCategory.FestivalAndMonth && departureDate.festivalAndMonth != null) {
                intent = Intent()
                intent.putExtra("AdvancedSearchCalendarData", departureDate.festivalAndMonth!!)
            }

            if (intent != null) {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }


    /**
     * Used by the close button; it returns RESULT_CANCELED with no data.
     */
    fun finishActivityCancel() {
        activity?.apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onDateSelectedLong(calendarMode: CalendarSelectViewHelper.CalendarModel?) {
        super.onDateSelectedLong(calendarMode)
    }

    override fun loadData() {
        super.loadData()
    }

    override fun setValue(weekView: CtripWeekViewBase?) {
        super.setValue(weekView)
    }

    override fun getMinDate(): Calendar {
        return super.getMinDate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Intent extra key that finishActivityOK uses for departureDate when the range box is
         * checked.
         */
        const val BUNDLE_KEY_SELECTED_CATEGORY = "vacation_homre_sel_categ"

        /**
         * The two-digit pattern parses and stores beginDate; the single-digit pattern formats
         * dates for display. Both are pinned to Asia/Shanghai in the init block below.
         */
        val formateryyyyMMdd = SimpleDateFormat("yyyy年MM月dd日")
        val formateryyyyMd = SimpleDateFormat("yyyy年M月d日")

        init{
            formateryyyyMMdd.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            formateryyyyMd.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }

        /**
         * Builds the calendar request and opens it. Any exception during setup is swallowed, so
         * the calendar then simply does not open.
         */
        fun go(activity: Activity, dataCategory: AdvancedDepartureDataCategory?) {
            try {
                // Today's device-local calendar date at 00:00:00, held in an Asia/Shanghai
                // calendar. It serves as both the minimum date and the current date.
                val currentDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).apply { decorateWithLocalTime(this) }
                var defaultSelection: Calendar? = null

                // 跟currentDate 比，小于 currentDate  直接取 currentDate,否则再进行解析显示
                if(dataCategory != null  && dataCategory.category == AdvancedDepartureDataCategory.BeginDate && !TextUtils.isEmpty(dataCategory.beginDate)) {
                    try {
                        // Parses the stored day in the device zone and then copies its year, month
                        // and day into an Asia/Shanghai calendar at 00:00:00, so the calendar
                        // shows the same day in either zone.
                        val cachedDate = Calendar.getInstance().apply { time = try { SimpleDateFormat("yyyy年MM月dd日").apply{ timeZone = Calendar.getInstance().getTimeZone() }.parse(dataCategory.beginDate) } catch (e: Exception) { Date() } }
                        defaultSelection = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).apply{ set(cachedDate.get(Calendar.YEAR), cachedDate.get(Calendar.MONTH), cachedDate.get(Calendar.DAY_OF_MONTH), 0,0,0) }
                    }catch(e: Exception) {}
                }

                // A missing or past stored day falls back to today, so the initial selection is
                // never below the minimum date.
                if(defaultSelection == null || defaultSelection.before(currentDate)) {
                    defaultSelection = currentDate
                }

                val maxDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                // The last selectable day is 365 days after now, which is covered by the 13 months
                // shown.
                maxDate.add(Calendar.DAY_OF_MONTH, 365)

                val exchangeModel = CtripCalendarModel.CalendarSelectExchangeModelBuilder(12292)
                        .setTitleBarColor(0)
                        .setCalendarTheme(1)
                        .setmTitleText("选择出发日期")
                        .setmMinDate(currentDate)
                        .setmMaxDate(maxDate)
                        .setnDelayOffset(28)
                        .setnTotalMonth(13)
                        .setCurrentDate(currentDate)
                        .setmSelectedDate(defaultSelection)
                        .setIsOpenViewCalendar(true)
                        .setCanChooseSameDayForInterval(false)
                        .setShowToday(true)
                        .setIsFourLines(true)
                        .setIsUnSelectedClose(true)
                        .setFloatingTopPrecent(10)
                        .setCalendarFragment(VacationHomeDepartureDateSelectFragment::class.java)
                        .setGMT08(true)
                        .creat()

                CtripCalendarManager.goCalendar(activity, exchangeModel)
            } catch (e: Exception) {
            }
        }

        /**
         * Sets the given calendar's fields to the device-local year, month and day at 00:00:00,
         * whatever zone that calendar uses.
         */
        fun decorateWithLocalTime(gmt08Calendar: Calendar) {
            val now = Calendar.getInstance()
            gmt08Calendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0,0,0)
        }
    }

}
