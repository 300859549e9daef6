/*
 * Builds a single-date, horizontally scrolling price calendar from a year-month map of daily
 * minimum prices and reports the chosen day back to the host. setPriceData stores the map, derives
 * the calendar bounds and an optional preselected day, fills a per-day config map and per-month
 * subtitle map, and hands them to CtripCalendarView. A day tap, or refreshSelection replaying the
 * preselected day, goes through selectDate, which finds that day's price entry, writes departure
 * and visit info through PriceCalendarUtil, and invokes the price listener. refreshPriceLabel
 * later edits the shared day-config map in place and redraws it, so setPriceData must run before
 * the other public methods do anything useful.
 */
package ctrip.android.tour.priceCalendar.delegates

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import ctrip.android.tour.R
import ctrip.android.tour.priceCalendar.model.DailyMinPrice
import ctrip.android.tour.priceCalendar.model.DepartInfo
import ctrip.android.tour.priceCalendar.model.PriceCalendarInfo
import ctrip.android.tour.priceCalendar.model.ProductPrice
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.priceCalendar.utils.DateFormatUtil
import ctrip.android.tour.priceCalendar.utils.DateFormatUtil2
import ctrip.android.tour.priceCalendar.utils.PriceCalendarBuryPoint
import ctrip.android.tour.priceCalendar.utils.PriceCalendarPadUtil
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.base.ui.ctcalendar.v2.CtripCalendarDateSingleSelectListener
import ctrip.base.ui.ctcalendar.v2.CtripCalendarOnMonthSelectedListener
import ctrip.base.ui.ctcalendar.v2.CtripCalendarOptions
import ctrip.base.ui.ctcalendar.v2.CtripCalendarView
import ctrip.base.ui.ctcalendar.v2.model.DayConfig
import ctrip.base.ui.ctcalendar.v2.model.MonthSubTitleModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.TreeMap

/**
 * 价格日历委托类
 * 负责处理日历控件的初始化、数据加载、日期选择和回调通知
 */
class PriceCalendarDelegate(
    private val context: Context?,
    private val rootView: View,
    private val hostCallback: PriceCalendarPresenter?
) {
    private val tag = PriceCalendarDelegate::class.java.simpleName
    private val dayPattern = "yyyy-MM-dd"
    private val monthPattern = "yyyy-MM"
    /**
     * Only dayDateFormat has its time zone changed, by parseCalendar, so once setPriceData has
     * parsed a date, selectDate and refreshPriceLabel format days in GMT+08:00.
     */
    private val dayDateFormat = SimpleDateFormat(dayPattern)
    private val monthDateFormat = SimpleDateFormat(monthPattern)
    private val calendarView: CtripCalendarView? = rootView.findViewById<View>(R.id.priceCalendarView) as CtripCalendarView
    private val dividerView: View? = rootView.findViewById(R.id.priceCalendarTitleDivider)
    
    /**
     * Keyed by the day with dashes removed, e.g. "20240915"; filled by setPriceData and edited in
     * place by refreshPriceLabel.
     */
    private var dayConfigs = TreeMap<String, DayConfig>()
    private var monthPriceMap = TreeMap<String, PriceCalendarInfo>()
    /**
     * Written by getPriceSummary for the month being built and read right after to colour that
     * month's cheapest days, so the two steps must stay in that order.
     */
    private var lowestPrice = 0
    /**
     * Set only when the host's visit date has a price entry; no code here resets it to false.
     */
    private var hasPresetStart = false
    private var startCalendar: Calendar = Calendar.getInstance()
    /**
     * Last day passed to selectDate; refreshPriceLabel does nothing while it is null.
     */
    private var selectedCalendar: Calendar? = null
    /**
     * Receives the selected date, its price and its product prices.
     */
    private var priceListener: ((String?, Int?, List<ProductPrice>?) -> Unit)? = null
    private val dbCacheUtil: CTTourDBCacheUtil = CTTourDBCacheUtil.getInstance()

    /**
     * 设置价格监听器，回调接口
     */
    fun setPriceListener(listener: (String?, Int?, List<ProductPrice>?) -> Unit) {
        priceListener = listener
    }

    fun setDividerVisibility(visibility: Int) {
        dividerView?.visibility = visibility
    }

    /**
     * 设置价格日历数据并初始化日历控件
     */
    fun setPriceData(yearMonthMap: TreeMap<String, PriceCalendarInfo>) {
        try {
            monthPriceMap = yearMonthMap
            setDividerVisibility(View.GONE)
            // The !! throws when the view is missing, which the surrounding catch swallows,
            // leaving the calendar unconfigured.
            rootView.findViewById<View>(R.id.price_calendar_divider)!!.visibility = View.VISIBLE

            // 确定日历边界
            val maxAvailableCheckInDate = yearMonthMap.lastEntry().key + "-01"
            val firstAvailableCheckInDate = yearMonthMap.firstEntry().key
            val firstAvailableReturnDate = buildReturnDate(firstAvailableCheckInDate)
            
            val calendarStartDate = PriceCalendarUtil.getStartDate2(hostCallback)
            // The host start date is kept only when it falls in the last month of the map; e.g.
            // last key "2024-09" with host "2024-09-15" keeps it, while "2024-06-01" becomes
            // "2024-09-01".
            val startDateValue = if (calendarStartDate.startsWith(yearMonthMap.lastEntry().key)) {
                PriceCalendarUtil.getStartDate2(hostCallback)
            } else {
                maxAvailableCheckInDate
            }
            val calendarEndDateValue = PriceCalendarUtil.getEndDate2(hostCallback)
            // The host end date is kept only when it falls in the first month; otherwise
            // buildReturnDate derives a date from the first month key.
            val endDateValue = if (calendarEndDateValue.startsWith(yearMonthMap.firstEntry().key)) {
                PriceCalendarUtil.getEndDate2(hostCallback)
            } else {
                firstAvailableReturnDate
            }
            
            // 解析出发日期
            val preferredVisitDate = PriceCalendarUtil.getVisitDate2(hostCallback)
            // hasPriceForDate is false for null or empty input, so the !! on the next line cannot
            // throw.
            if (hasPriceForDate(preferredVisitDate)) {
                startCalendar = parseCalendar(preferredVisitDate!!)
                hasPresetStart = true
            }

            // parseCalendar throws on text not in yyyy-MM-dd form, which ends setPriceData through
            // the catch below.
            val calendarStart = parseCalendar(startDateValue)
            val calendarEnd = parseCalendar(endDateValue)

            // 构建月份配置
            val monthTitleConfigs = TreeMap<String, MonthSubTitleModel>()

            // 构建日历数据
            for ((monthKey, info) in yearMonthMap) {
                val dailyMinPriceList = info.dailyMinPrices ?: ArrayList<DailyMinPrice>()
                val priceSummary = getPriceSummary(monthKey, yearMonthMap)
                // Built after getPriceSummary has set lowestPrice; a day whose label equals it,
                // e.g. "¥1299", gets the highlight colour. A lowestPrice of 0 gives "¥0", which no
                // day label ever equals, because non-positive prices show "实时计价".
                val summaryPriceLabel = "¥$lowestPrice"
                
                for (j in dailyMinPriceList.indices) {
                    val dailyMinPriceItem = dailyMinPriceList[j]
                    val dayConfig = DayConfig()
                    dayConfig.setDisable(false)
                    dayConfig.setPrice(if (dailyMinPriceItem.price > 0) "¥${dailyMinPriceItem.price}" else "实时计价")
                    if (summaryPriceLabel == dayConfig.price) {
                        dayConfig.setPriceColor(Color.parseColor("#ff6913"))
                    } else {
                        dayConfig.setPriceColor(Color.parseColor("#666666"))
                    }
                    // Only stocks of 1 to 9 show a remaining count, e.g. 3 gives "余3"; 0 or 10 and
                    // above show an empty label.
                    if (1 <= dailyMinPriceItem.inventory && 9 >= dailyMinPriceItem.inventory) {
                        dayConfig.setLabel("余${dailyMinPriceItem.inventory}")
                        dayConfig.setLabelColor(Color.parseColor("#ff3513"))
                    } else {
                        dayConfig.setLabel("")
                    }
                    val dateKey = dailyMinPriceItem.date
                    // Entries with a null date are skipped; "2024-09-15" becomes key "20240915".
                    dateKey?.let { dayConfigs[it.replace("-", "")] = dayConfig }
                }

                val monthSubTitleModel = MonthSubTitleModel(priceSummary)
                // Month subtitles use the same dashless form, e.g. "2024-09" becomes "202409".
                monthTitleConfigs[monthKey.replace("-", "")] = monthSubTitleModel
            }

            val builder = CtripCalendarOptions.Builder()
                .setStartCalendar(calendarStart)
                .setEndCalendar(calendarEnd)
                .setDayConfigs(dayConfigs)
                .setInland(true)
                .setShowVacationIcon(true)
                .setShowToday(true)
                .setIsFourLines(true)
                .setReverse(true)
                .setCalendarStyle(CtripCalendarOptions.CalendarStyle.HORIZONTAL)
                .setDateSelectType(CtripCalendarOptions.DateSelectType.SINGLE)
                .setMonthDisplayType(CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL_SUBTITLE)
                .setMonthTitleConfigs(monthTitleConfigs)
                .setDateSingleSelectListener(object : CtripCalendarDateSingleSelectListener {
                    override fun onDateSingleSelected(calendar: Calendar?) {
                        calendar?.let {
                            selectDate(it)
                        }
                    }

                    override fun onDateSingleCancleSelected(calendar: Calendar?) {
                        // 日期取消选中
                    }
                })
                .setCalendarOnMonthSelectedListener(object : CtripCalendarOnMonthSelectedListener {
                    override fun onMonthSelectedListener(calendar: Calendar) {
                        // Calendar.MONTH is zero-based, so September is logged as
                        // "calendar-month-9".
                        PriceCalendarBuryPoint.logCode("calendar-month-${calendar.get(Calendar.MONTH) + 1}", hostCallback)
                    }
                })

            // Preselecting only sets the highlighted day; the listener is not called until a tap
            // or refreshSelection.
            if (hasPresetStart) {
                builder.setSelectCalendarStart(startCalendar)
            }
            
            val calendarOptions = builder.build()
            calendarView?.setOptions(calendarOptions)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新日期选择（如果有预设的出发日期）
     */
    fun refreshSelection() {
        // Replays the preset day through selectDate so the host receives its price without a tap;
        // does nothing unless setPriceData found the visit date in the map.
        if (hasPresetStart) {
            selectDate(startCalendar)
        }
    }

    /**
     * 选择日期
     */
    private fun selectDate(calendar: Calendar) {
        selectedCalendar = calendar
        // dateKey and dayKey hold the same formatted day; dateKey feeds the tracking code, e.g.
        // "calendar-date-20240915".
        val dateKey = dayDateFormat.format(calendar.time)
        PriceCalendarBuryPoint.logCode("calendar-date-${dateKey.replace("-", "")}", hostCallback)
        
        val monthKey = monthDateFormat.format(calendar.time)
        val dayKey = dayDateFormat.format(calendar.time)
        // A month absent from the map, or with no daily list, leaves the selection recorded but
        // calls neither updateDepartInfo nor the listener.
        val monthInfo = monthPriceMap[monthKey]
        val dailyMinPriceList = monthInfo?.dailyMinPrices
        
        if (dailyMinPriceList != null) {
            // The loop does not stop at the first match, so a day listed twice triggers the
            // updates and the callback once per entry.
            for (k in dailyMinPriceList.indices) {
                if (TextUtils.equals(dailyMinPriceList[k].date, dayKey)) {
                    val selectedDayPrice = dailyMinPriceList[k]
                    // 更新 util 中的出发信息
                    updateDepartInfo(
                        selectedDayPrice.date,
                        selectedDayPrice.price,
                        selectedDayPrice.inventory,
                        selectedDayPrice.productPrices
                    )
                    
                    // 回调选中的日期和价格，传递给监听器
                    priceListener?.invoke(
                        selectedDayPrice.date ?: "",
                        selectedDayPrice.price,
                        selectedDayPrice.productPrices
                    )
                }
            }
        }
    }

    /**
     * 更新出发信息
     */
    private fun updateDepartInfo(departDate: String?, price: Int?, inventory: Int, productPrices: MutableList<ProductPrice>?) {
        // Read before the checks so an unchanged departure date is detected and nothing is
        // rewritten.
        val currentDepartInfo = PriceCalendarUtil.getDepartInfo(hostCallback)
        if (TextUtils.isEmpty(departDate)) {
            return
        }
        // Selecting the day that is already the departure date keeps the existing departure info,
        // product prices included.
        if (currentDepartInfo != null && TextUtils.equals(currentDepartInfo.departDate, departDate)) {
            return
        }
        
        try {
            val tourCalendarInfo = PriceCalendarUtil.getCalendarData(hostCallback)
            // A missing basicInfo or travelDays gives an offset of 0 days for reTime.
            val travelDays = tourCalendarInfo.basicInfo?.travelDays ?: 0
            val departInfo = DepartInfo()
            departInfo.departDate = departDate
            // dayStr carries the day's price here, 0 when the price is null.
            departInfo.dayStr = price ?: 0
            departInfo.reTime = DateFormatUtil.addDays(departDate!!, travelDays)
            departInfo.inventory = inventory
            departInfo.productPrices = productPrices
            PriceCalendarUtil.setDepartInfo(departInfo, hostCallback)
            // Multi-line info is cleared each time a new departure date is stored.
            PriceCalendarUtil.setMultiLineInfo(null, hostCallback)
            
            // 保存访客信息
            val visitInfo = PriceCalendarUtil.loadVisitInfo(dbCacheUtil)
            // When no visit info is loaded, no date is written, yet saveVisitInfo is still called
            // with that null.
            visitInfo?.date = departInfo.departDate
            PriceCalendarUtil.saveVisitInfo(dbCacheUtil, visitInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 选中日期为实时计价时，用传入价格刷新其价格标签
     */
    fun refreshPriceLabel(price: Int?) {
        try {
            // Applies only after a day has been selected and only when PriceCalendarUtil.isTour2
            // holds for the host.
            if (selectedCalendar == null || !PriceCalendarUtil.isTour2(hostCallback)) {
                return
            }
            val dayKey = dayDateFormat.format(selectedCalendar?.time)
            
            // Only a day still labelled "实时计价" gets the passed price, e.g. 899 turns it into
            // "¥899"; the whole map is then redrawn.
            if (TextUtils.equals(dayConfigs[dayKey.replace("-", "")]?.price, "实时计价")) {
                val dayConfig = dayConfigs[dayKey.replace("-", "")]
                dayConfig?.setPrice("¥$price")
                calendarView?.refreshConfigs(dayConfigs, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 由年月（yyyy-MM）拼出该月的日期，格式不符或出错时取结束日期
     */
    private fun buildReturnDate(maxAvailableCheckInDate: String): String {
        // Appends DateFormatUtil2.formatMonthDay's result to the given yyyy-MM text; input not
        // split into exactly two parts, or any exception, falls back to the host end date.
        return try {
            val datePart = maxAvailableCheckInDate.split("-")
            if (datePart.size != 2) {
                PriceCalendarUtil.getEndDate2(hostCallback)
            } else {
                "$maxAvailableCheckInDate-${DateFormatUtil2.formatMonthDay(datePart[0], datePart[1])}"
            }
        } catch (e: Exception) {
            PriceCalendarUtil.getEndDate2(hostCallback)
        }
    }

    /**
     * 按东八区解析日期字符串为Calendar对象（同时把日格式的时区设为东八区）
     */
    private fun parseCalendar(dateStr: String): Calendar {
        // Setting the zone on the shared dayDateFormat has a lasting effect on every later format
        // call in this class.
        val targetTimeZone = TimeZone.getTimeZone("GMT+08:00")
        dayDateFormat.timeZone = targetTimeZone
        val date = dayDateFormat.parse(dateStr)
        val calendar = Calendar.getInstance()
        calendar.timeZone = targetTimeZone
        calendar.time = date
        return calendar
    }

    /**
     * 获取月份最低价格摘要
     */
    private fun getPriceSummary(monthKey: String, monthPriceMap: TreeMap<String, PriceCalendarInfo>): String {
        // Besides returning the subtitle, this sets lowestPrice; a missing or empty month returns
        // "无班期" and leaves lowestPrice untouched, which does not matter because that month has no
        // days to colour.
        val monthInfo = monthPriceMap[monthKey]
        if (monthInfo != null) {
            val infoDailyMinPriceList = monthInfo.dailyMinPrices
            if (infoDailyMinPriceList != null && infoDailyMinPriceList.isNotEmpty()) {
                lowestPrice = findLowestPriceWithPrefix(monthInfo.dailyMinPrices, monthKey)
                return if (lowestPrice > 0) "¥${lowestPrice}起" else "实时计价"
            }
        }
        return "无班期"
    }

    /**
     * 查找指定年月的最低价格（带前缀过滤）
     */
    private fun findLowestPriceWithPrefix(dailyMinPriceList: List<DailyMinPrice>?, monthKey: String): Int {
        if (dailyMinPriceList == null) return 0
        // Seeds with the first positive price in the list, then lowers it only with entries dated
        // in monthKey; e.g. prices 0, 1500, 1200 give seed 1500 and result 1200.
        var lowest = findLowestPositivePrice(dailyMinPriceList)
        for (item in dailyMinPriceList) {
            if (isLowerPriceForPrefix(item, lowest, monthKey)) {
                lowest = item.price
            }
        }
        return lowest
    }

    /**
     * 返回列表中第一个大于0的价格，没有则返回0
     */
    private fun findLowestPositivePrice(dailyMinPriceList: List<DailyMinPrice>?): Int {
        // Non-positive prices are skipped because the calendar shows them as "实时计价", not as
        // amounts.
        if (dailyMinPriceList != null) {
            for (item in dailyMinPriceList) {
                if (item.price > 0) {
                    return item.price
                }
            }
        }
        return 0
    }

    /**
     * 判断是否为指定前缀的更低价格
     */
    private fun isLowerPriceForPrefix(item: DailyMinPrice, lowestPrice: Int, prefix: String): Boolean {
        // The comparison is strict, so an equal price does not replace the current lowest.
        return item.date != null &&
                item.date!!.startsWith(prefix) &&
                item.price > 0 &&
                item.price < lowestPrice
    }

    /**
     * 检查指定日期是否有价格
     */
    private fun hasPriceForDate(selectDate: String?): Boolean {
        // Splits on "-" and expects exactly three parts; anything else returns false.
        return !selectDate.isNullOrEmpty() && hasPriceForDate(selectDate.split("-"))
    }

    /**
     * 检查指定日期是否有价格
     */
    private fun hasPriceForDate(dateParts: List<String>): Boolean {
        // The padded parts must match both a map key and a listed date string exactly. The check
        // only looks for an entry, so a day with price 0 also counts as having a price.
        if (dateParts.size != 3) return false
        val monthKey = String.format(
            "%s-%s",
            PriceCalendarPadUtil.padLeft(dateParts[0], 2, "0"),
            PriceCalendarPadUtil.padLeft(dateParts[1], 2, "0")
        )
        if (!this.monthPriceMap.containsKey(monthKey)) return false
        val monthInfo = this.monthPriceMap[monthKey]
        // containsKey alone does not exclude a null value stored under the key, so this check is
        // still needed.
        if (monthInfo == null || monthInfo.dailyMinPrices == null) return false
        val dailyMinPriceList = monthInfo.dailyMinPrices
        val dateKey = String.format(
            "%s-%s-%s",
            PriceCalendarPadUtil.padLeft(dateParts[0], 2, "0"),
            PriceCalendarPadUtil.padLeft(dateParts[1], 2, "0"),
            PriceCalendarPadUtil.padLeft(dateParts[2], 2, "0")
        )
        if (dailyMinPriceList != null) {
            for (dailyMinPriceItem in dailyMinPriceList) {
                if (dailyMinPriceItem.date == dateKey) {
                    return true
                }
            }
        }
        return false
    }
}
