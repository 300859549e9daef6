/*
 * Builds a home-page card of month tabs, where each tab opens a horizontal list of calendar
 * products, and logs exposure and scroll events for them. Binding runs once: onBindViewHolder
 * clears needsBind, bindHeader hides every section, keeps only months with more than one calendar
 * entry, and shows the sections again only when at least three such months remain. buildMonthTabs
 * inflates one tab per kept month, loads the first month's products, and wires each tab's click to
 * recolor all tabs and reload products. loadMonthProducts tracks exposed and scroll-logged month
 * indices so that each event is sent once per month for the life of this delegate.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.adapter.CalendarAdapter
import ctrip.android.tour.vacationhome.component.IHorizontalScrollView
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView
import ctrip.android.tour.vacationhome.homepage.HomePagePresenter
import ctrip.android.tour.vacationhome.model.CalendarInfoListData
import ctrip.android.tour.vacationhome.model.CalendarsData
import ctrip.android.tour.vacationhome.model.VHTravelCalData
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.business.ubt.CtripActionLogUtil

class CalendarMonthDelegate(context: Context?, type: VacationHomeViewHolderType?, rect: Rect?, presenter: HomePagePresenter?) : AdapterDelegate() {
    private var travelCalData: VHTravelCalData? = null
    /**
     * Set true only after the filtered month list reaches three entries in bindHeader.
     */
    private var hasMultipleMonths = false
    /**
     * Decides which tab is drawn highlighted when tabs are built; tab clicks recolor the views
     * directly and leave this field unchanged.
     */
    private var selectedIndex = 0
    private var selectedTabView:View? = null
    private var headerHolder:CalendarHolder? = null
    /**
     * Holds the last position passed to getItemViewType.
     */
    private var bindPosition = -1
    private var maxVisibleMonths = 6
    private val monthTextViews = ArrayList<TextView>()
    private val monthItemViews = ArrayList<View>()

    /**
     * Returns the live list, so callers see every rebuild that buildMonthTabs makes.
     */
    fun getMonthItemViews(): ArrayList<View>  = monthItemViews

    fun getCalendarsList(): ArrayList<CalendarsData> = calendarsList

    private val tabViews = ArrayList<View>()
    private val calendarsList = ArrayList<CalendarsData>()
    fun getLoggedMonths(): ArrayList<Int> = loggedMonths
    /**
     * Month indices whose "more" scroll event was logged; nothing in this class clears it, so each
     * index is logged at most once per delegate.
     */
    private val loggedMonths = ArrayList<Int>()


    private var context:Context? = null
    private var bounds: Rect? = null
    private var callback:HomePagePresenter? = null
    private var inflater:LayoutInflater? = null
    private var itemWidth = 0

    // Months whose exposure was already logged; their adapter is created with false
    private var exposedMonths:ArrayList<Int>? = null

    private var initialized = false

    init {
        this.context = context
        bounds = rect
        maxVisibleMonths = maxVisibleMonths
        callback = presenter
        inflater = LayoutInflater.from(context)
        viewType = type
        // One third of the screen width after a 48 dp deduction, with integer division; for
        // example, a 1080 px screen with dp2px returning 144 gives (1080 - 144) / 3 = 312.
        itemWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 48.0f)) / 3
        exposedMonths = ArrayList()
        initialized = false
        // Lets the first onBindViewHolder call do the work; that call resets the flag, so later
        // binds do nothing until it is set again.
        needsBind = true
    }
    fun setTravelCalData(data: VHTravelCalData?){
        this.travelCalData = data
    }

    /**
     * Records the position as a side effect and always reports the single CALENDAR_MONTH type.
     */
    override fun getItemViewType(position: Int): Int {
        this.bindPosition = position
        return VacationHomeViewTypes.CALENDAR_MONTH
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder? {
        val viewHolder = inflater?.inflate(R.layout.vac_home_card_calendar_v84, group, false)
        return CalendarHolder(viewHolder)
    }

    /**
     * Binds only when needsBind is set, and keeps the holder in headerHolder so loadMonthProducts
     * can reach its product list later.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        if (needsBind == true){
            needsBind = false
            if (holder is CalendarHolder){
                headerHolder = holder
                bindHeader(headerHolder)
            }
        }
    }

    private fun bindHeader(holder: CalendarHolder?) {
        if (holder == null){
            return
        }
        // Hides all sections first, so the card stays collapsed on either early return below.
        holder.getHeaderLayout()?.visibility = GONE
        holder.getScrollView()?.visibility = GONE
        holder.getWeekRow()?.visibility = GONE
        holder.getProductRecyclerView()?.visibility = GONE
        holder.getIndicatorView()?.visibility = GONE

        // Needs at least three raw months; a null list maps to -1 through the elvis operator and
        // also exits.
        if (travelCalData?.calendars == null ||
            (travelCalData?.calendars?.size ?: -1) < 3) {
            hasMultipleMonths = false
            return
        }

        // Only months with more than one calendar entry get a tab
        calendarsList.clear()
        // Keeps months whose calendarInfoList has two or more entries; for example, entry counts
        // [3, 1, 2, 5] keep the months at indices 0, 2 and 3, which gives three tabs.
        travelCalData?.calendars?.let { original ->
            for (index in 0 .. original.size - 1){
                original.getOrNull(index)?.also { originInfo ->
                    if ((originInfo?.calendarInfoList?.size ?: 0) > 1){
                        calendarsList.add(originInfo ?: return)
                    }
                }
            }
        }
        // The filtered count decides the outcome; for example, counts [3, 1, 2, 1] keep only two
        // months, so the method returns with the sections still hidden.
        if (calendarsList.size < 3){
            return
        }
        hasMultipleMonths = true

        holder.getHeaderLayout()?.visibility = VISIBLE
        holder.getScrollView()?.visibility = VISIBLE
        holder.getWeekRow()?.visibility = VISIBLE
        holder.getProductRecyclerView()?.visibility = VISIBLE
        holder.getIndicatorView()?.visibility = VISIBLE

        // Any exception while building tabs is printed and swallowed, and the sections stay
        // visible.
        try {
            buildMonthTabs(this.travelCalData, holder)
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    private fun buildMonthTabs(data: VHTravelCalData?, holder: CalendarHolder?) {
        if (data == null || holder == null) {
            return
        }
        // Clears old tabs and the tracking lists so that a rebuild does not duplicate them.
        holder.getMonthsContainer()?.removeAllViews()
        monthTextViews.clear()
        monthItemViews.clear()
        holder.getScrollView()?.flag = true
        tabViews.clear()
        for (index in 0 .. (calendarsList.size - 1)){
            val view = inflater?.inflate(R.layout.vac_home_card_calendar_month_type, null, false)
            val monthTv = view?.findViewById(R.id.month_tv) as? TextView
            val highlight = view?.findViewById<View>(R.id.highlight_line)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each tab gets one third of the screen width minus 30 dp, so three tabs fill that
            // width and any further tabs need scrolling.
            layoutParams.width = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 30.0f)) / 3
            view?.layoutParams = layoutParams
            monthTv?.let {
                val calendarsData = calendarsList.getOrNull(index)
                it.text = calendarsData?.calendarName
            }
            view?.let {
                holder.getMonthsContainer()?.addView(it)
                monthItemViews.add(it)
            }
            // Copy of the loop index that the click listener captures, so each tab knows its own
            // month position.
            val sa = index
            if (sa == selectedIndex){
                selectedTabView = view
                monthTv?.setTextColor(Color.parseColor("#448AFF"))
                highlight?.visibility = VISIBLE
            }else{
                monthTv?.setTextColor(Color.parseColor("#333333"))
                highlight?.visibility = INVISIBLE
            }

            // The first month's products load during the build, whichever tab selectedIndex
            // highlights.
            if (index == 0){
                loadMonthProducts(sa, holder, calendarsList.getOrNull(0)?.calendarInfoList, calendarsList.getOrNull(0)?.calendarName)
            }

            // Tags the tab with an exposure key built from its month name.
            view?.setTag(R.id.view_exposure_context, "vac-vac_home-calendar-month-${calendarsList.getOrNull(index)?.calendarName}")
            view?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Looks up each tab's text and highlight by id and highlights only the clicked
                    // position sa.
                    monthItemViews.size.let {
                        for (z in 0 .. (it - 1)){
                            val monthView = monthItemViews.getOrNull(z)
                            val monthTextView = monthView?.findViewById(R.id.month_tv) as? TextView
                            val monthHighlight = monthItemViews.getOrNull(z)?.findViewById<View>(R.id.highlight_line)
                            if (z == sa){
                                monthTextView?.setTextColor(Color.parseColor("#448AFF"))
                                monthHighlight?.visibility = VISIBLE
                            }else{
                                monthTextView?.setTextColor(Color.parseColor("#333333"))
                                monthHighlight?.visibility = INVISIBLE
                            }
                        }
                    }
                    // Reloads products for the clicked month, which installs a new layout manager
                    // and adapter.
                    loadMonthProducts(sa, holder, calendarsList.getOrNull(sa)?.calendarInfoList, calendarsList.getOrNull(sa)?.calendarName)
                }
            })


        }
    }

    /**
     * Filters one month's day entries, installs a fresh horizontal layout manager and adapter on
     * the product list, attaches a scroll logger, and sends the month's exposure trace the first
     * time that month is loaded.
     */
    private fun loadMonthProducts(monthIndex:Int, holder: CalendarHolder?, list: ArrayList<CalendarInfoListData>?, tabName: String?) {
        try {
            val layoutManager:LinearLayoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            holder?.getProductRecyclerView()?.layoutManager = layoutManager
            val productDataList = ArrayList<CalendarInfoListData>()
            list?.let {
                for (index in 0 .. (it.size - 1)){
                    val data = it.getOrNull(index)
                    (data?.products?.size ?: 0).let {
                        // Keeps entries with at least two products; for example, product counts
                        // [1, 2, 0, 4] keep the entries at indices 1 and 3.
                        if (it >= 2){
                            productDataList.add(data ?: return@loadMonthProducts)
                        }
                    }
                }
            }
            // exposedMonths is updated only further down, so the first load of a month passes true
            // and every later load of it passes false.
            if (exposedMonths?.contains(monthIndex) == true){
                holder?.getProductRecyclerView()?.adapter = CalendarAdapter(context, productDataList, false, tabName)
            }else{
                holder?.getProductRecyclerView()?.adapter = CalendarAdapter(context, productDataList, true, tabName)
            }
            // The listener goes on the bound holder's list and captures this call's layoutManager,
            // monthIndex and tabName.
            headerHolder?.getProductRecyclerView()?.apply {
                this.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        val firstItemIndex = layoutManager.findFirstVisibleItemPosition()
                        val lastItemIndex = layoutManager.findLastVisibleItemPosition()

                        // Both positions are -1 (NO_POSITION) when no item is laid out, so the
                        // event needs at least one visible item.
                        if (firstItemIndex >= 0 && lastItemIndex >= 0){

                            // Logs the "more" code with the departure city id once per month
                            // index.
                            if (!loggedMonths.contains(monthIndex)){
                                loggedMonths.add(monthIndex)
                                val hashMap = HashMap<String, Any?>()
                                hashMap.put("departcityid", CurrentCityManager.getDepartureCityId())
                                val data = HashMap<String, Any?>().apply {
                                    put("data", hashMap)
                                }
                                CtripActionLogUtil.logCode("vac-vac_home-calendar-more-$tabName", data)
                            }
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
            }
            // Sends the exposure trace with basic statistics and the tab name once per month
            // index, then records the index.
            if (exposedMonths?.contains(monthIndex) != true){
                exposedMonths?.add(monthIndex)
                val hashMap = HashMap<String, Any?>()
                CommonUtil.setBasicStatistics(hashMap)
                hashMap.put("tabname", tabName)
                val data = HashMap<String, Any?>().apply {
                    put("data", hashMap)
                }
                CtripActionLogUtil.logTrace("vac_home_calendar_expo", data)
            }
        }catch (e: Exception){
            e.toString()
        }
    }

    /**
     * Looks each view up once; view!! throws if inflation returned null, and any missing or
     * mismatched id leaves that getter returning null, which every caller handles with safe calls.
     */
    inner class CalendarHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        private val monthsContainer:LinearLayout? = view?.findViewById(R.id.monthsContainer) as? LinearLayout
        private val scrollView:IHorizontalScrollView? = view?.findViewById(R.id.scroll_view) as? IHorizontalScrollView
        private val titleText:TextView? = view?.findViewById(R.id.title) as? TextView
        private val weekRow:LinearLayout? = view?.findViewById(R.id.week_row) as? LinearLayout
        private val headerLayout:LinearLayout? = view?.findViewById(R.id.header_layout) as? LinearLayout
        private val subtitleText:TextView? = view?.findViewById(R.id.subtitle) as? TextView
        private val indicatorView:View? = view?.findViewById(R.id.indicator_view) as? View

        private val productRecyclerView:SlidingConflictRecyclerView? = view?.findViewById(R.id.product_rv) as? SlidingConflictRecyclerView

        fun getHeaderLayout(): LinearLayout? = headerLayout

        fun getWeekRow(): LinearLayout? = weekRow

        fun getScrollView(): IHorizontalScrollView? = scrollView

        fun getMonthsContainer(): LinearLayout? = monthsContainer

        fun getIndicatorView(): View? = indicatorView

        fun getProductRecyclerView(): SlidingConflictRecyclerView? = productRecyclerView
    }
}
