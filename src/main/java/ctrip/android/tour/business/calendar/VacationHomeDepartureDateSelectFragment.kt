/*
 * Runs a single-date departure calendar with two ways to choose: tapping a day in the calendar, or
 * tapping a festival or month tag in a four-column grid above it. Below the calendar sits a bar
 * with a hint, the chosen date, a checkbox for two days either side, and a confirm button. All
 * choices live in selectedCategory: picking a day clears the tag, and picking a tag clears the
 * day. go() stores the disable-cache flag and opens the calendar. initView and initTopCustomView
 * restore the previous choice and build the UI, confirmSelection returns the choice to the
 * activity, and onDestroyView resets the flag.
 */
package ctrip.android.tour.business.calendar

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.tour.business.advancedSearch.AdvancedDepartureDataCategory
import ctrip.android.tour.business.advancedSearch.AdvancedSearchCalendarRequestModel
import ctrip.android.tour.business.advancedSearch.AdvancedSearchCalendarResponseModel
import ctrip.android.tour.business.advancedSearch.FestivalAndMonth
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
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
 * Implements onDepartureDateSelectedListener so the tag adapter, built with this as its listener,
 * can report tag taps through onDepartureDateSelected.
 */
class VacationHomeDepartureDateSelectFragment : CtripCalendarViewForSingle(), onDepartureDateSelectedListener {

    /**
     * The adapter is built on first use through getAdapter(), so the RecyclerView, initData and
     * the selection helpers all share one instance.
     */
    private val adapterLazy: Lazy<VacationHomeDepartureDateSelectAdapter> = lazy { VacationHomeDepartureDateSelectAdapter(this) }
    /**
     * The four bottom-bar views stay null unless initTopCustomView finds
     * calendar_bottom_container, so every UI helper uses safe calls and skips a missing view.
     */
    private var hintTextView : TextView? = null
    private var selectedDateTextView : TextView? = null
    private var dateRangeTextView : TextView? = null
    private var confirmTextView : TextView? = null

    /**
     * Holds the single current choice: category is either the beginDate or the festivalAndMonth
     * constant (empty means nothing chosen), beginDate uses the padded formateryyyyMMdd form, and
     * dateRange is DATE_RANGE or empty; initView may replace the whole object with the cached one.
     */
    private var selectedCategory: AdvancedDepartureDataCategory = AdvancedDepartureDataCategory()


    /**
     * Only delegates to the base class.
     */
    override fun prepareData() {
        super.prepareData()
    }

    /**
     * Builds the tag grid and the bottom bar, starts loading tag data, then redraws the bar to
     * match whatever selectedCategory already holds.
     */
    override fun initTopCustomView() {
        super.initTopCustomView()

        // 调整日历顶部视图尺寸
        val weekHeightTextView = mContent.findViewById<View>(R.id.calendar_week_bar)
        if(weekHeightTextView != null) {
            val params = weekHeightTextView.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The week bar height is 6.6% of the window height, truncated by toInt; a 2000 px
            // window gives 132 px.
            params.height = (6.6f / 100 * DeviceUtil.getWindowHeight()).toInt()
            weekHeightTextView.layoutParams = params
        }

        // 头部构造节日/月份标签列表和适配器
        mTopCustomView?.let { topCustomView ->
            topCustomView.visibility = View.VISIBLE
            val sourceView = LayoutInflater.from(context).inflate(R.layout.vacation_departure_date_top_view, mTopCustomView, false)
            val recyclerView: RecyclerView = sourceView.findViewById(R.id.depart_date_list)
            // Lays the tags out four per row, growing downward.
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4, RecyclerView.VERTICAL, false)
            recyclerView.adapter = getAdapter()
            recyclerView.addItemDecoration(DateGridSpacingDecoration(recyclerView))
            // 加载缓存数据
            val cacheObj = CTTourDBCacheUtil.getInstance().getAsObject("AdvancedSearchCalendar", AdvancedSearchCalendarResponseModel::class.java)
            val cacheData: AdvancedSearchCalendarResponseModel? = cacheObj as? AdvancedSearchCalendarResponseModel
            cacheData?.let { initData(it, false) }
            // 异步加载网络数据
            val httpCallBack = object : TourHttpCallBack {
                override fun onResponse(response: String?) {
                    // The parsed result goes straight to initData, which accepts a nullable model
                    // and replaces the grid contents only when the adapter's dataDiffOrNull check
                    // passes.
                    val jsonData = JsonHelper.parseObject(response, AdvancedSearchCalendarResponseModel::class.java)
                    initData(jsonData, true)
                }

                // On failure, the grid keeps whatever the cache supplied, or stays empty.
                override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                }
            }
            // Posts an empty request model; the callback runs later, so the selection UI below may
            // already be drawn when the data arrives.
            TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_SEARCH, RequestUrlsEnum.AdvancedSearchCalendar, AdvancedSearchCalendarRequestModel(), httpCallBack)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            topCustomView.addView(sourceView, layoutParams)
        }

        // 日历底部UI构造
        mContent?.findViewById<ViewGroup>(R.id.calendar_bottom_container)?.let { parentLayout ->
            parentLayout.visibility = View.VISIBLE
            val inflate = LayoutInflater.from(parentLayout.context).inflate(R.layout.vacation_departure_date_bottom_view, parentLayout, false)
            parentLayout.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            parentLayout.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            parentLayout.addView(inflate, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            hintTextView = inflate.findViewById(R.id.depart_date_normol_hint)
            selectedDateTextView = inflate.findViewById(R.id.depart_date_selected)
            dateRangeTextView = inflate.findViewById(R.id.depart_date_range)
            // Tapping either the date label or the checkbox label flips the range option.
            selectedDateTextView?.setOnClickListener {
                toggleDateRange()
            }
            dateRangeTextView?.setOnClickListener {
                toggleDateRange()
            }
            confirmTextView = inflate.findViewById(R.id.depart_date_confirm)
            confirmTextView?.setOnClickListener {
                confirmSelection()
            }
        }

        // When a day is stored, it is reparsed from the padded form and shown without leading
        // zeros (03 becomes 3), and a failed parse shows today instead. The calendar is then
        // scrolled to mSelectedDate, which initView preset.
        if(selectedCategory.category == AdvancedDepartureDataCategory.beginDate && !TextUtils.isEmpty(selectedCategory.beginDate)) {
            val selectDateText = try {
                val selectedDate = formateryyyyMMdd.parse(selectedCategory.beginDate)
                formateryyyyMd.format(selectedDate)
            } catch (e: Exception) {
                formateryyyyMd.format(Date())
            }
            showSelectedDateUi(if(TextUtils.isEmpty(selectDateText)) formateryyyyMd.format(Date()) else selectDateText)
            scrollTo(mSelectedDate)
        }else if(selectedCategory.category == AdvancedDepartureDataCategory.festivalAndMonth && selectedCategory.festivalAndMonth != null) {
            // A stored tag highlights that tag and shows its hint instead of a date.
            selectTagDateUI(selectedCategory.festivalAndMonth!!)
        } else {
            // With nothing stored, the confirm button is greyed and the calendar shows no
            // highlighted day.
            showNoDateSelectedUi()
        }
        setCalendarSingleSelectListener { }
    }

    /**
     * If go() set the disable flag, the selection is cleared so the calendar opens empty;
     * otherwise the cached selection replaces the default object.
     */
    override fun initView() {
        val cacheInstance = CTTourDBCacheUtil.getInstance()
        val noCache = cacheInstance.getAsBoolean("advancedSearchViewDisableLoadCalendarFromCache", false)
        if (noCache) {
            // festivalAndMonth is left in place, but with category empty, neither the restore
            // branches nor confirmSelection read it.
            selectedCategory.category = ""
            selectedCategory.dateRange = ""
            selectedCategory.beginDate = ""
        } else {
            val obj = cacheInstance.getAsObject("advancedSearchDepartureDateCache", AdvancedDepartureDataCategory::class.java)
            val selected = obj as? AdvancedDepartureDataCategory
            if (selected != null) {
                selectedCategory = selected
            }

            // 按缓存的出发日期预设 mSelectedDate
            if((mSelectedDate == null) && selectedCategory.category == AdvancedDepartureDataCategory.beginDate && !TextUtils.isEmpty(selectedCategory.beginDate)) {
                val selectedDate = try {
                    formateryyyyMMdd.parse(selectedCategory.beginDate)
                } catch (e: Exception) {
                    Date()
                }
                val selectedCalendar = Calendar.getInstance()
                selectedCalendar.time = selectedDate
                // Changing the zone after setting the time keeps the instant but recomputes the
                // fields in Beijing time.
                selectedCalendar.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
                mSelectedDate = selectedCalendar
            }
        }
        // The preset is done before delegating, so the base initView already sees mSelectedDate.
        super.initView()
    }

    /**
     * A tap on a tag switches to tag mode and empties beginDate, so confirmSelection and the
     * restore logic take the tag branch; a null tag is ignored.
     */
    override fun onDepartureDateSelected(data: FestivalAndMonth?, position: Int) {
        data?.let {
            selectedCategory.category = AdvancedDepartureDataCategory.festivalAndMonth
            selectedCategory.beginDate = ""
            selectedCategory.festivalAndMonth = it
            selectTagDateUI(it)
        }
    }

    override fun onDateSelected(calendarModel: CalendarSelectViewHelper.CalendarModel?) {
        super.onDateSelected(calendarModel)

        calendarModel?.let {
            val calendar = it.calendar
            // Only days from mMinDate to mMaxDate inclusive are accepted; if either bound is null,
            // the tap changes nothing here beyond what the base class does.
            if(calendar != null && mMinDate != null && !calendar.before(mMinDate) && mMaxDate != null && !calendar.after(mMaxDate)) {
                if( calendarModel.calendar?.time != null) {
                    // 选择了具体的时间
                    val selectString = formateryyyyMMdd.format(calendarModel.calendar!!.time)
                    selectedCategory.beginDate = selectString
                    selectedCategory.festivalAndMonth = null
                    selectedCategory.category = AdvancedDepartureDataCategory.beginDate
                    // Carries the current checkbox state into the newly picked day, so a range
                    // choice made earlier survives picking another date.
                    selectedCategory.dateRange = if (dateRangeTextView != null && dateRangeTextView!!.isSelected) {
                        AdvancedDepartureDataCategory.DATE_RANGE
                    }else{
                        ""
                    }
                    val selectDateText = formateryyyyMd.format(calendarModel.calendar!!.time)
                    showSelectedDateUi(selectDateText)
                }
            }
        }
    }

    /**
     * Reads isSelected before flipping it: a checked box gets the disabled icon and an empty
     * dateRange, then becomes unchecked, and the reverse happens for an unchecked box.
     */
    private fun toggleDateRange() {
        dateRangeTextView?.let {
            if (it !is TextView) return@let
            if (it.isSelected) {
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_checkbox_disable, 0, 0, 0)
                selectedCategory.dateRange = ""
            } else {
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_checkbox_enable, 0, 0, 0)
                selectedCategory.dateRange = AdvancedDepartureDataCategory.DATE_RANGE
            }
            it.isSelected = !it.isSelected
        }
    }

    /**
     * Enables the confirm button and shows the date label and the range checkbox for a picked day.
     */
    private fun showSelectedDateUi(selectDateText: String) {

        confirmTextView?.let {
            it.setTextColor(Color.WHITE)
            it.background = ContextCompat.getDrawable(it.context, R.drawable.advance_search_confirm_button_bg)
        }

        hintTextView?.let {
            it.visibility = View.GONE
        }

        selectedDateTextView?.let {
            it.visibility = View.VISIBLE
            it.text = "$selectDateText出发"
        }

        dateRangeTextView?.let { textView ->
            textView.visibility = View.VISIBLE
            // The checkbox state is rebuilt from selectedCategory rather than kept from the view,
            // so it is checked only when beginDate is non-empty and dateRange equals DATE_RANGE.
            textView.isSelected = !TextUtils.isEmpty(selectedCategory.beginDate) && TextUtils.equals(selectedCategory.dateRange, AdvancedDepartureDataCategory.DATE_RANGE)
            textView.text = "前后两天出发"
            if (textView.isSelected) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_checkbox_enable, 0, 0, 0)
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_checkbox_disable, 0, 0, 0)
            }
        }

        // Clearing currentSelection removes any tag highlight from the grid.
        getAdapter().currentSelection = null
        getAdapter()?.notifyDataSetChanged()
    }


    /**
     * The grey confirm style is only visual; confirmSelection decides from selectedCategory
     * whether to finish.
     */
    private fun showNoDateSelectedUi() {
        // 底部固定区域
        confirmTextView?.let {
            it.setTextColor(Color.parseColor("#999999"))
            it.background = ContextCompat.getDrawable(it.context, R.drawable.advance_search_confirm_button_disable_bg)
        }
        hintTextView?.let {
            it.visibility = View.VISIBLE
            it.text = "请选择出发日期"
        }
        selectedDateTextView?.let {
            it.visibility = View.GONE
        }
        // Hidden and unchecked, so the checkbox starts unchecked the next time a date is shown.
        dateRangeTextView?.let {
            it.visibility = View.GONE
        }
        dateRangeTextView?.let {
            it.isSelected = false
        }
        getAdapter().currentSelection = null
        getAdapter()?.notifyDataSetChanged()

        // 选中日期设为1970年1月1日，使日历中没有高亮的日期
        try{
            // Only the date fields are set, so the time of day from now is kept; any exception is
            // dropped without a trace.
            mSelectedDate = CtripTime.getCurrentCalendar()
            mSelectedDate!!.set(1970, 0, 1)
            weeksAdapter?.notifyDataSetChanged()
        }catch (e:Exception){
        }
    }

    /**
     * Removes null items and items with empty text, then writes the filtered list back into the
     * given model, so the caller's object changes too. For example, the items [A with text "x",
     * null, B with empty text] become [A]. A null model leaves the adapter decision to
     * dataDiffOrNull.
     */
    fun initData(model: AdvancedSearchCalendarResponseModel?, fromNetwork: Boolean) {
        val newData = model?.items?.filter { it != null &&  !TextUtils.isEmpty(it.text) }
        model?.items = newData

        getAdapter().let {
            if( it.dataDiffOrNull(model)) {
                it.model = model
                it.notifyDataSetChanged()
            }
        }
    }



    /**
     * Highlights the tag stored in selectedCategory rather than the data parameter; both callers
     * store data there first. The hint then names the departure period with a year.
     */
    fun selectTagDateUI(data: FestivalAndMonth) {
        getAdapter().currentSelection = selectedCategory.festivalAndMonth
        getAdapter().notifyDataSetChanged()
        // 重置选中状态UI，包括视图显示和选中状态
        hintTextView?.let {
            it.visibility = View.VISIBLE
            it.setTextColor(Color.parseColor("#0086F6"))
            // Year and month are read in Beijing time, independent of the device zone.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
            val currentYear = calendar.get(Calendar.YEAR)
            var isWarnedByMonthTag = false
            // The New Year's Day and Spring Festival tags, when tapped in October through December
            // of year Y, are labelled with year Y+1, since those holidays fall after the year
            // ends.
            if(TextUtils.equals(data.text, "元旦") || TextUtils.equals(data.text, "春节")) {
                val currentMonth = calendar.get(Calendar.MONTH)
                if(currentMonth == Calendar.OCTOBER || currentMonth == Calendar.NOVEMBER || currentMonth == Calendar.DECEMBER) {
                    // 当前时间是 10 - 12月，且选择了元旦或春节标签，则提示下一年的年份
                    calendar.set(Calendar.YEAR, calendar[Calendar.YEAR] + 1)
                    isWarnedByMonthTag = true
                    it.text = "${calendar.get(Calendar.YEAR)}年${data.text ?: ""}出发"
                }
            }
            if(!isWarnedByMonthTag) {
                val currentNextYear = (currentYear + 1).toString()
                val tagValue =  data.value
                // A Month tag whose text has no year, but whose value starts with Y+1, gets Y+1.
                // Text that already has a year is shown as is, and any other text gets the current
                // year Y.
                if(!(data.text?.contains("年") ?: false) && TextUtils.equals(data.filterItem, "Month") && tagValue != null && tagValue.startsWith(currentNextYear)) {
                    // text 本身没带年份，但 value 以下一年的年份开头
                    it.text = "$currentNextYear年${data.text ?: ""}出发"
                } else{
                    val textWithYear = if (data.text?.contains("年") == true) {
                        data.text ?: ""
                    }else {
                        "$currentYear年${data.text ?: ""}"
                    }
                    it.text = "$textWithYear出发"
                }
            }
        }

        selectedDateTextView?.let {
            it.visibility = View.GONE
        }

        dateRangeTextView?.let {
            it.visibility = View.GONE
        }

        // A tag counts as a full choice, so the confirm button is enabled.
        confirmTextView?.let {
            it.setTextColor(Color.WHITE)
            it.background = ContextCompat.getDrawable(it.context, R.drawable.advance_search_confirm_button_bg)
        }

        // 选中日期设为1970年1月1日，使日历中没有高亮的日期
        try{
            // Unlike showNoDateSelectedUi, a failure here is printed.
            mSelectedDate = CtripTime.getCurrentCalendar()
            mSelectedDate!!.set(1970, 0, 1)
            weeksAdapter?.notifyDataSetChanged()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Closing the view leaves through the cancel path, with no result data.
     */
    protected fun onViewCalendarCloseButtonClick() {
        // 点击关闭按钮
        cancelSelection()
    }

    /**
     * A stored day returns both selectedCategory under BUNDLE_KEY_SELECTED_CATEGORY and a
     * Beijing-time Calendar for that day, with today used if parsing fails. A stored tag returns
     * only the tag. With neither stored, no result is set and the page stays open.
     */
    private fun confirmSelection() {
        if(activity != null) {
            var resultIntent: Intent? = null
            if(selectedCategory.category == AdvancedDepartureDataCategory.beginDate && !TextUtils.isEmpty(selectedCategory.beginDate)) {
                resultIntent = Intent()
                val startDate = try {
                    formateryyyyMMdd.parse(selectedCategory.beginDate)
                }catch (e:Exception){
                    Date()
                }
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).apply {
                    time = startDate
                }
                resultIntent.putExtra(BUNDLE_KEY_SELECTED_CATEGORY, selectedCategory)
                resultIntent.putExtra("key_calendar_single_date", calendar) // 直接回调选中的时间回去
            } else if (selectedCategory.category == AdvancedDepartureDataCategory.festivalAndMonth && selectedCategory.festivalAndMonth != null) {
                resultIntent = Intent()
                resultIntent.putExtra("AdvancedSearchCalendarData", selectedCategory.festivalAndMonth)
            }
            if(resultIntent != null) {
                activity?.setResult(Activity.RESULT_OK, resultIntent)
                activity?.finish()
            }
        }
    }

    /**
     * Reports RESULT_CANCELED and closes the hosting activity, if it is attached.
     */
    private fun cancelSelection() {
        // 取消选择并关闭页面
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }

    /**
     * These overrides only delegate to the base class.
     */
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

    /**
     * Resets the flag that go() wrote, so that value affects only one opening.
     */
    override fun onDestroyView() {
        // 关闭日历后重置“不从缓存加载日历选择”这个开关
        CTTourDBCacheUtil.getInstance().put("advancedSearchViewDisableLoadCalendarFromCache", false)
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set before delegating, so the base onCreateView already sees the flag.
        cancleCommonInitScroll = true // 统一取消日历初始化滚动
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {

        /**
         * Intent extra key for selectedCategory in the date branch of confirmSelection.
         */
        const val BUNDLE_KEY_SELECTED_CATEGORY = "vacation_homre_sel_categ";

        /**
         * The padded pattern is the stored form of beginDate, and the unpadded one below is the
         * display form; both use Beijing time, so parsing and formatting agree on the day.
         */
        val formateryyyyMMdd = SimpleDateFormat("yyyy年MM月dd日").apply {
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }

        val formateryyyyMd = SimpleDateFormat("yyyy年M月d日").apply {
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }

        /**
         * Copies today's year, month and day from a default-zone Calendar into the given calendar
         * at 00:00:00 in that calendar's own zone; milliseconds are left unchanged.
         */
        private fun truncateToDay(calendar: Calendar) {
            val now = Calendar.getInstance()
            calendar.set(now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DATE], 0, 0, 0)
        }

        /**
         * Opens the calendar with today as the earliest day and a year ahead as the latest,
         * preselecting the given day when it is not in the past. Any exception means the calendar
         * is not opened.
         */
        fun go(activity: Activity, dataCategory: AdvancedDepartureDataCategory?, disableLoadFromCache: Boolean) {
            try {
                CTTourDBCacheUtil.getInstance().put("advancedSearchViewDisableLoadCalendarFromCache", disableLoadFromCache)
                val now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                truncateToDay(now)
                var selected: Calendar? = null
                try {
                    if (dataCategory != null && dataCategory.category == AdvancedDepartureDataCategory.beginDate && !TextUtils.isEmpty(dataCategory.beginDate)) {
                        val selectedDate = try {
                            // 先按本地时区解析日期，再换算为北京时间的当天零点
                            val beforeConvert = SimpleDateFormat("yyyy年MM月dd日" ).apply{
                                timeZone = TimeZone.getDefault()
                            }.parse(dataCategory.beginDate)
                            beforeConvert
                        } catch (e: Exception) {
                            Date()
                        }
                        val selectedCalendar = Calendar.getInstance()
                        selectedCalendar.time = selectedDate
                        selected =  Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                        selected.set(selectedCalendar[Calendar.YEAR],
                            selectedCalendar[Calendar.MONTH],
                            selectedCalendar[Calendar.DATE],
                            0, 0, 0)
                    }
                } catch (e: Exception) {
                }

                // A missing day, or one before today, falls back to today's midnight.
                selected = if(selected == null || selected.before(now)) { now } else { selected }

                val max = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                // Counts 365 days from the current moment, without truncating the time, so the
                // window touches 13 calendar months, matching setnTotalMonth(13).
                max.add(Calendar.DATE, 365)

                val exchangeModel = CtripCalendarModel.CalendarSelectExchangeModelBuilder(12292)
                exchangeModel
                    .setTitleBarColor(0)
                    .setCalendarTheme(1)
                    .setmTitleText("选择出发日期")
                    .setmMinDate(now)
                    .setmMaxDate(max)
                    .setnDelayOffset(28)
                    .setnTotalMonth(13)
                    .setBizType("vacation")
                    .setCurrentDate(now)
                    .setmSelectedDate(selected)
                    .setIsOpenViewCalendar(true)
                    .setCanChooseSameDayForInterval(false)
                    .setShowToday(true)
                    .setIsFourLines(true)
                    .setIsUnSelectedClose(true)
                    .setFloatingTopPrecent(10)
                    .setCalendarFragment(VacationHomeDepartureDateSelectFragment::class.java)
                    .setGMT08(true)

                // Builds the model and opens the calendar screen that hosts the fragment class
                // passed to setCalendarFragment.
                CtripCalendarManager.goCalendar(activity, exchangeModel.creat())
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The single access point to the lazily created adapter.
     */
    private fun getAdapter() : VacationHomeDepartureDateSelectAdapter {
        return adapterLazy.value
    }
}
