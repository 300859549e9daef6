/*
 * Builds the month-by-month price map behind a price calendar screen and routes the screen's other
 * requests to their senders. Calendar prices arrive two ways. applyPriceInfo takes one whole
 * response and spreads its daily prices, festivals and festival work dates into month keys.
 * requestCalendar instead sends one request per date-list entry, and onDayPriceLoaded counts the
 * replies, storing Diy replies, until all have arrived. Both paths share priceInfoMap, trim empty
 * months at both ends, copy into descending order, drop prices after the end date from the first
 * month of that copy and hand the result to the listener; the other request methods read presenter
 * values through PriceCalendarUtil and pass the listener to a sender.
 */
package ctrip.android.tour.priceCalendar.model

import android.text.TextUtils
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.priceCalendar.PriceCalendarV2Sender
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.priceCalendar.sender.CalendarDateInfoSender
import ctrip.android.tour.priceCalendar.sender.CallbackSender
import ctrip.android.tour.priceCalendar.sender.ProposalOrderSender
import ctrip.android.tour.priceCalendar.sender.RecommendXSearchSender
import ctrip.android.tour.priceCalendar.sender.SdpToolSender
import ctrip.android.tour.priceCalendar.sender.TourInfoSender
import ctrip.android.tour.priceCalendar.sender.WechatConfigSender
import ctrip.android.tour.priceCalendar.sender.WechatShareSender
import ctrip.android.tour.priceCalendar.utils.DateFormatUtil
import ctrip.android.tour.priceCalendar.utils.DateFormatUtil2
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.priceCalendar.view.CalendarCallback
import ctrip.android.tour.priceCalendar.view.PriceCalendarCallback
import ctrip.android.tour.vacationDetail.sender.CouponSender
import ctrip.android.tour.vacationDetail.sender.VacationIMEntrySender
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.TreeMap

/**
 * 价格日历
 * 1、获取价格日历数据
 * 2、获取价格描述
 */

class PriceCalendarModel(
    mPresenter: PriceCalendarPresenter, listener: PriceCalendarCallback
) : CalendarCallback {
    private val presenter: PriceCalendarPresenter
    private val listener: PriceCalendarCallback
    /**
     * Holds one PriceCalendarInfo per month key, ordered by DateKeyComparator. A TreeMap matches
     * keys through its comparator, so any two keys that compareYearMonth treats as equal share one
     * entry. requestCalendar clears it, while applyPriceInfo only overwrites the keys in its date
     * range, so entries outside that range from earlier calls stay.
     */
    private val priceInfoMap: TreeMap<String, PriceCalendarInfo> =
        TreeMap<String, PriceCalendarInfo>(DateKeyComparator())
    private val couponSender: CouponSender  //  产品列表
    private val dateInfoSender: CalendarDateInfoSender  //  日历信息，即日程数据
    private val imSender: VacationIMEntrySender  //  IM
    private val multiLineSender: RecommendXSearchSender  //  多线(推荐)
    private val formSender: ProposalOrderSender  //  下单
    private val resourceSender: TourInfoSender  //  旅游资源
    private val sdpToolSender: SdpToolSender  //  SDP工具
    private val v2Sender: PriceCalendarV2Sender  //  获取日历、Diy、描述
    private val productSender: WechatConfigSender  //  产品详情(分享)
    private val dayDetailSender: WechatShareSender  //  日详情(分享)
    private val callbackSender: CallbackSender  //  Callback
    /**
     * Both counters are set together by requestCalendar before any request is sent.
     * onDayPriceLoaded finishes a batch only when completedRequests equals this count. With zero
     * requests, or once extra replies push the count past it, that path delivers nothing until the
     * next requestCalendar resets both.
     */
    private var totalRequests  //  总请求数量
            = 0
    private var completedRequests  //  已完成数量
            = 0

    init {
        this.listener = listener
        this.presenter = mPresenter
        v2Sender = PriceCalendarV2Sender()
        couponSender = CouponSender()
        dateInfoSender = CalendarDateInfoSender()
        imSender = VacationIMEntrySender()
        multiLineSender = RecommendXSearchSender()
        formSender = ProposalOrderSender()
        resourceSender = TourInfoSender()
        sdpToolSender = SdpToolSender()
        productSender = WechatConfigSender()
        dayDetailSender = WechatShareSender()
        callbackSender = CallbackSender()
    }

    /**
     * 回调
     * 1、缓存数据
     * 2、去除无效数据
     * 3、通知界面刷新
     */
    override fun applyPriceInfo(info: PriceCalendarInfo?, saout: Boolean) {
        // A null response returns at once, with no change to the map and no call to the listener.
        if (info == null) return
        // Seeds an empty PriceCalendarInfo for every key in the presenter's range first. The
        // grouping steps below only write into keys that already exist, so data for months outside
        // the range is dropped.
        fillDateRange(
            PriceCalendarUtil.getStartDateTime(presenter),
            PriceCalendarUtil.getEndDateTime(presenter)
        )
        // 最低价
        groupDailyMinPrices(info)
        // 节假日
        groupFestivals(info)
        // 节假日工作日
        groupFestivalWorkDates(info)
        // 反序
        val reverse: TreeMap<String, PriceCalendarInfo> = sortedReverse(priceInfoMap)
        // 去除晚于结束日期的价格
        removePastPrices(reverse)
        // The listener gets the descending copy, but its entries are the same PriceCalendarInfo
        // objects held in priceInfoMap, so the price removal just done is visible there too.
        if (listener != null) {
            listener.onPriceCalendarLoaded(reverse, true)
        }
    }

    /**
     * 填充日期范围
     */
    private fun fillDateRange(startTime: Date?, endTime: Date?) {
        // These keys come straight from the date list; the grouping methods can only fill them if
        // they equal the year-month keys derived from each date.
        val range: MutableList<String> =
            DateFormatUtil.DateRangeUtil.getDateList(startTime, endTime, "")
        for (date in range) {
            priceInfoMap[date] = PriceCalendarInfo()
        }
    }

    /**
     * 最低价
     */
    private fun groupDailyMinPrices(info: PriceCalendarInfo) {
        // Groups each daily price by the text before its last '-', so a date written as yyyy-MM-dd
        // lands under yyyy-MM. A null date, or one whose last '-' is absent or at index 0, gives
        // the empty key, which is skipped below. A null list returns without touching the map.
        val groupMap: Map<String, List<DailyMinPrice>> =
            info.dailyMinPrices?.groupBy {
                if ((it.date?.lastIndexOf("-") ?: 0) > 0) {
                    it.date?.substring(
                        0,
                        it.date?.lastIndexOf("-") ?: 0
                    ) ?: ""
                } else {
                    ""
                }
            } ?: return
        groupMap.onEach {
            if (it.key.isNotEmpty()) {
                // A new ArrayList is built because removePastPrices reads dailyMinPrices as an
                // ArrayList, while groupBy yields plain Lists.
                val prices = ArrayList<DailyMinPrice>()
                prices.addAll(it.value)
                // Months not seeded by fillDateRange return null here, and their prices are
                // discarded. Matched months also take the response's product id and departure city
                // id.
                val priceInfo = priceInfoMap[it.key]
                priceInfo?.dailyMinPrices = prices
                priceInfo?.productId = info.productId
                priceInfo?.departureCityId = info.departureCityId
            }
        }
    }

    /**
     * 节假日
     */
    private fun groupFestivals(info: PriceCalendarInfo) {
        // Same grouping rule as the daily prices: festivalDate up to its last '-' is the month
        // key, and null or dash-less dates fall into the skipped empty key.
        val groupMap: Map<String, List<Festival>> =
            info.festivals?.groupBy {
                if ((it.festivalDate?.lastIndexOf("-") ?: 0) > 0) {
                    it.festivalDate?.substring(
                        0,
                        it.festivalDate?.lastIndexOf("-") ?: 0
                    ) ?: ""
                } else {
                    ""
                }
            } ?: return
        groupMap.onEach {
            if (it.key.isNotEmpty()) {
                val priceInfo = priceInfoMap[it.key]
                // Replaces the month's festival list outright rather than merging, so each
                // response sets the whole list for that month.
                priceInfo?.festivals = it.value.toMutableList()
            }
        }
    }

    /**
     * 节假日工作日
     */
    private fun groupFestivalWorkDates(info: PriceCalendarInfo) {
        // Work dates are plain strings, so the month key is the text before the last '-'. A string
        // with no '-', or whose last '-' is its first character, is skipped.
        val groupMap: Map<String, List<String>> =
            info.festivalWorkDates?.groupBy {
                if (it.lastIndexOf("-") > 0) {
                    it.substring(0, it.lastIndexOf("-"))
                } else {
                    ""
                }
            } ?: return
        groupMap.onEach {
            if (it.key.isNotEmpty()) {
                val priceInfo = priceInfoMap[it.key]
                priceInfo?.festivalWorkDates = it.value.toMutableList()
            }
        }
    }

    /**
     * callback
     */
    override fun onDayPriceLoaded(
        date: String?, info: PriceCalendarInfo?, diy: Boolean, allSatisfy: Boolean
    ) {
        // Only Diy replies with a non-empty date are stored. The info goes under that date's month
        // key and replaces any existing entry for the month, including one filled by
        // applyPriceInfo. Every reply, stored or not, still counts toward completion below.
        if (info != null && diy && !TextUtils.isEmpty(date)) {
            val yearMonth: String =
                TextUtils.substring(date, 0, TextUtils.lastIndexOf(date, '-'))
            priceInfoMap[yearMonth] = info
        }
        // 完成数量 +1
        ++completedRequests
        // 完成数量 == 总请求数量
        if (completedRequests == totalRequests) {
            // 删除不匹配的日期
            removeUnmatchedPrices(priceInfoMap)
            // 反序
            val reverse: TreeMap<String, PriceCalendarInfo> = sortedReverse(priceInfoMap)
            // 去除晚于结束日期的价格
            removePastPrices(reverse)
            // Reached only on the reply that makes completedRequests equal totalRequests.
            // removeUnmatchedPrices ran before sortedReverse, so a month whose prices all belonged
            // to other months now counts as empty and can be trimmed from either end.
            if (listener != null) {
                listener.onPriceCalendarLoaded(reverse, true)
            }
        }
    }

    /**
     * 去除晚于结束日期的价格
     */
    private fun removePastPrices(reverse: TreeMap<String, PriceCalendarInfo>) {
        // Only the first entry of the descending map is checked, the one with the greatest key in
        // string order. An empty map makes firstEntry() null, and the dereference throws. The
        // empty catch absorbs that and any other exception, keeping whatever prices were not yet
        // removed.
        try {
            val endTime = PriceCalendarUtil.getEndDateTime(presenter)
            val lastEntry = reverse[reverse.firstEntry().key]
            val prices: ArrayList<DailyMinPrice> = lastEntry?.dailyMinPrices ?: ArrayList()
            val iterator: MutableIterator<DailyMinPrice> = prices.iterator()
            while (iterator.hasNext()) {
                val priceInfo: DailyMinPrice = iterator.next()
                val mStart = DateFormatUtil2.parseDate(priceInfo.date, "yyyy-MM-dd")
                // Prices on the end date itself are kept; only strictly later dates are removed.
                // isAfter treats a null date on either side as not after.
                if (isAfter(mStart, endTime)) {
                    iterator.remove()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 对比时间
     */
    private fun isAfter(date1: Date?, date2: Date?): Boolean {
        try {
            // A null date1 maps to -1 and so gives false. A null date2 makes Date.compareTo throw,
            // which the catch also turns into false. Example: a date1 one day after date2 gives a
            // positive result and true, and equal dates give 0 and false.
            val compareTo = date1?.compareTo(date2) ?: -1
            if (compareTo > 0) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 去除不匹配的日期
     */
    private fun removeUnmatchedPrices(priceInfoMap: TreeMap<String, PriceCalendarInfo>) {
        try {
            // Drops each price whose date does not begin with its month key plus '-'. Under key
            // yyyy-MM, a price dated yyyy-MM-dd stays, while one from another month, or with a
            // null date (read as empty), is removed. The whole loop shares one try, so an
            // exception stops the pass for all remaining months.
            for ((key, info) in priceInfoMap) {
                val prices: MutableList<DailyMinPrice>? = info.dailyMinPrices
                if (prices != null) {
                    val iterator: MutableIterator<DailyMinPrice> = prices.iterator()
                    while (iterator.hasNext()) {
                        val priceInfo: DailyMinPrice = iterator.next()
                        val date = priceInfo.date ?: ""
                        // 去除不匹配的日期
                        if (!date.startsWith("$key-")) {
                            iterator.remove()
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 反序(降序)
     */
    private fun sortedReverse(priceInfoMap: TreeMap<String, PriceCalendarInfo>): TreeMap<String, PriceCalendarInfo> {
        //  清除，集合中已经没有关联数据，需要移除对应的Entry
        removeEmptyEntries(priceInfoMap)
        // Collections.reverseOrder() reverses the keys' natural String order, not
        // DateKeyComparator, so the copy is descending only as far as string order matches
        // year-month order.
        val copy: TreeMap<String, PriceCalendarInfo> =
            TreeMap(Collections.reverseOrder())
        copy.putAll(priceInfoMap)
        //  清除，集合中已经没有关联数据，需要移除对应的Entry
        removeEmptyEntries(copy)
        // Trimming both maps strips empty months from the start of the ascending order and then
        // from the start of the descending one, that is, from both ends. Empty months between two
        // filled ones stay, and the first trim also removes entries from priceInfoMap itself.
        return copy
    }

    /**
     * 清除 "PriceInfoMap中，集合中已经没有关联数据，需要移除对应的Entry"
     *
     */
    private fun removeEmptyEntries(priceInfoMap: TreeMap<String, PriceCalendarInfo>) {
        // Walks in the map's own order and removes entries whose dailyMinPrices is null or empty,
        // stopping at the first non-empty one. A map with no non-empty entry ends up empty.
        try {
            val iterator: MutableIterator<MutableMap.MutableEntry<String, PriceCalendarInfo>> =
                priceInfoMap.entries.iterator()
            while (iterator.hasNext()) {
                val info: PriceCalendarInfo? = iterator.next().value
                val size: Int = info?.dailyMinPrices?.size ?: 0
                if (size == 0) {
                    iterator.remove()  //清除：PriceInfoMap中，集合中已经没有关联数据，需要移除对应的Entry
                } else {
                    break
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 日详情
     */
    fun requestDayDetail(productId: Int, shoppingId: String?) {
        // The reply goes to listener, not through this class.
        dayDetailSender.requestWechatShare(productId, shoppingId, listener)
    }

    /**
     * 产品详情(分享)
     */
    fun requestProductDetail(productId: Int) {
        productSender.requestWechatConfig(productId, listener)
    }

    /**
     * 规则
     */
    fun requestResources(resourceIDs: List<Int>?) {
        // Uses the presenter's start and end date strings; the same getStartDate2 value is placed
        // at the head of the calendar date list by buildDateList.
        val startDate: String = PriceCalendarUtil.getStartDate2(presenter)
        val endDate: String = PriceCalendarUtil.getEndDate2(presenter)
        resourceSender.requestTourInfo(resourceIDs, startDate, endDate, listener)
    }

    /**
     * 下单
     */
    fun requestForm(requestType: Int) {
        // Every order field is read from the presenter at call time; only requestType comes from
        // the caller.
        val isTour2: Boolean = PriceCalendarUtil.isTour2(presenter)
        val info: PassengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
        val productId: Int = PriceCalendarUtil.getProductIdForSale(presenter)
        val saleCityId: Int = PriceCalendarUtil.getSaleCityId2(presenter)
        val fromCity: CityInfo? = PriceCalendarUtil.getDepartCity(presenter)
        val toCity: CityInfo? = PriceCalendarUtil.getArriveCity(presenter)
        val mDepartInfo: DepartInfo? = PriceCalendarUtil.getDepartInfo(presenter)
        val form: Form? = PriceCalendarUtil.getForm(presenter)
        formSender.createProposalOrder(
            requestType,
            isTour2,
            info,
            productId,
            saleCityId,
            fromCity,
            toCity,
            mDepartInfo,
            form,
            listener
        )
    }

    /**
     * 多线
     */
    fun requestMultiLine(
        productId: Int,
        departureDate: String,
        saleCityId: Int,
        departCityId: Int,
        adultCount: Int,
        childCount: Int,
        calendarPrice: Int?,
        productLineType: String?,
        productLineName: String?,
        crhDepartName: String,
        departType: Int,
        crhDestName: String,
        crhDestType: Int
    ) {
        // The shared sender is cancelled before every new query. The multiline, infant and
        // line-info values come from the presenter, and the rest come from the caller.
        multiLineSender.cancel()
        val multiline2: Boolean = PriceCalendarUtil.isMultiline2(presenter)
        val multiLineInfo: MultiLineInfo? = PriceCalendarUtil.getMultiLineInfo(presenter)
        val hideInfant: Boolean = PriceCalendarUtil.isHideInfant(presenter)
        val infantFlag: Boolean = PriceCalendarUtil.getPassengerInfo(presenter).haveInfant
        multiLineSender.requestRecommend(
            productId,
            departureDate,
            saleCityId,
            departCityId,
            adultCount,
            childCount,
            calendarPrice,
            multiline2,
            multiLineInfo,
            hideInfant,
            infantFlag,
            productLineType,
            productLineName,
            crhDepartName,
            departType,
            crhDestName,
            crhDestType,
            listener
        )
    }

    /**
     * 产品列表
     */
    fun requestCoupons(selectedDate: String?, saleCityId: Int, departCityId: Int, productIds: List<Int>) {
        // The callback is set and the previous request cancelled before loading, so this sender's
        // reply goes to listener.
        couponSender.setPriceCalendarCallback(listener)
        couponSender.cancelRequest()
        couponSender.loadCoupons(
            TourSenderModuleCode.TOUR_NATIVE_CALENDAR,
            false,
            selectedDate,
            departCityId,
            saleCityId,
            productIds
        )
    }

    /**
     * 日历身份信息
     */
    fun requestDateInfo(
        isOp: Boolean, ruleId: Int, departureCityId: Int, productId: Int, alias: String?
    ) {
        // requestDateInfo and requestTips send the same arguments through the same sender and
        // differ only in the Type value.
        dateInfoSender.requestCalendarData(
            CalendarDateInfoSender.Type.Data,
            departureCityId,
            ruleId,
            isOp,
            productId,
            alias,
            listener
        )
    }

    /**
     * 获取Tips
     */
    fun requestTips(
        isOp: Boolean,
        ruleId: Int,
        departureCityId: Int,
        productId: Int,
        alias: String?
    ) {
        dateInfoSender.requestCalendarData(
            CalendarDateInfoSender.Type.Tips,
            departureCityId,
            ruleId,
            isOp,
            productId,
            alias,
            listener
        )
    }

    /**
     * 获取产品Ids
     */
    fun requestSdpTool() {
        sdpToolSender.requestProductIds(listener)
    }

    /**
     * IM
     */
    fun requestIm(productId: Int, imCode: String) {
        // The callback is set before sending because sendIMEntryRequest takes no callback
        // argument.
        imSender.setPriceCalendarCallback(listener)
        imSender.sendIMEntryRequest(
            TourSenderModuleCode.TOUR_NATIVE_CALENDAR, productId, imCode
        )
    }

    /**
     * 获取日历价格
     */
    fun requestCalendar(
        productId: Int,
        start: Date?,
        end: Date?,
        saleCityId: Int,
        departureCityId: Int
    ) {
        // The map is cleared and both counters are reset before the loop. A reply arriving during
        // the loop is then counted against the new total, and no month from an earlier batch
        // survives into this one.
        priceInfoMap.clear()
        // 日期列表
        val dateList = buildDateList(start, end)
        // 总请求数量
        totalRequests = dateList.size
        // 已完成数量
        completedRequests = 0
        // tour
        val tour2: Boolean = PriceCalendarUtil.isTour2(presenter)
        // 获取
        for (i in 0 until totalRequests) {
            val date: String = dateList[i]
            // Each request passes this model as its callback, so replies reach the
            // CalendarCallback methods above rather than the listener directly.
            v2Sender.requestPriceCalendar(
                PriceCalendarV2Sender.Type.Calendar,
                productId,
                date,
                saleCityId,
                departureCityId,
                tour2,
                this
            )
        }
    }

    /**
     * Diy获取价格
     */
    fun requestDiy(productId: Int, startDate: String, saleCityId: Int, departureCityId: Int) {
        // Diy requests share the v2 sender with calendar requests but are not added to
        // totalRequests.
        val tour2: Boolean = PriceCalendarUtil.isTour2(presenter)
        v2Sender.requestPriceCalendar(
            PriceCalendarV2Sender.Type.Diy,
            productId,
            startDate,
            saleCityId,
            departureCityId,
            tour2,
            this
        )
    }

    /**
     * 描述
     */
    fun requestDescription(date: String) {
        // Sets listener as the shared v2Sender's description callback before the request is sent.
        v2Sender.setDescCallback(listener)
        val productId: Int = PriceCalendarUtil.getProductId(presenter)
        val saleCityId: Int = PriceCalendarUtil.getSaleCityId2(presenter)
        val departCityId: Int = PriceCalendarUtil.getDepartCityId(presenter)
        val tour2: Boolean = PriceCalendarUtil.isTour2(presenter)
        v2Sender.requestPriceCalendar(
            PriceCalendarV2Sender.Type.Description,
            productId,
            date,
            saleCityId,
            departCityId,
            tour2,
            this
        )
    }

    /**
     * 日期列表
     */
    private fun buildDateList(startDate: Date?, endDate: Date?): ArrayList<String> {
        // The first entry is overwritten with getStartDate2's value, so the first calendar request
        // carries the presenter's start date string. An empty list stays empty, and
        // requestCalendar then sends nothing.
        val dateList: ArrayList<String> =
            DateFormatUtil.DateRangeUtil.getDateList(startDate, endDate, "")
        if (dateList.isNotEmpty()) {
            dateList[0] = PriceCalendarUtil.getStartDate2(presenter)
        }
        return dateList
    }

    /**
     * CallbackSender
     */
    fun sendCallback(callback: BaseSend.CallBackObject?) {
        // Uses the same TOUR_NATIVE_CALENDAR module code as the coupon and IM requests.
        callbackSender.send(TourSenderModuleCode.TOUR_NATIVE_CALENDAR, callback)
    }

    /**
     * 按照年月排序
     */
    class DateKeyComparator : Comparator<String> {

        /**
         * Serves as priceInfoMap's comparator. Its result decides both the order of the keys and
         * which keys count as the same month.
         */
        override fun compare(o1: String, o2: String): Int {
            return compareDateStrings(o1, o2)
        }

        /**
         * 按照年月排序
         */
        fun compareDateStrings(first: String, second: String): Int {
            return PriceCalendarUtil.compareYearMonth(first, second)
        }
    }
}
