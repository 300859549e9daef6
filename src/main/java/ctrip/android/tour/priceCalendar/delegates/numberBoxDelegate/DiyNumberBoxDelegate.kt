/*
 * Drives a passenger panel with stepper boxes for adults, children and infants, plus one row per
 * child for choosing an age. updateCalendarData shows the panel, shows or hides the child and
 * infant rows from PassengerInfo.isChildBook, and binds each box. Each box listener runs
 * applyPassengerCount, which writes the counts into the shared PassengerInfo, recomputes every
 * maximum and saves counts and child rows to the visit cache. refreshBoxes then redraws the
 * limits. childDataList keeps one ChildData per row, in the same order as childContainer's views,
 * so a list position is also a view position.
 */
package ctrip.android.tour.priceCalendar.delegates.numberBoxDelegate

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.wheel.WheelAdapter
import ctrip.android.basebusiness.ui.wheel.WheelPickerView
import ctrip.android.tour.R
import ctrip.android.tour.priceCalendar.component.ChildItemView
import ctrip.android.tour.priceCalendar.component.PriceCalendarNumberBox
import ctrip.android.tour.priceCalendar.model.CalendarDataInfo
import ctrip.android.tour.priceCalendar.model.ChildData
import ctrip.android.tour.priceCalendar.model.ErrorStrings
import ctrip.android.tour.priceCalendar.model.PassengerInfo
import ctrip.android.tour.priceCalendar.model.WechatConfig
import ctrip.android.tour.priceCalendar.model.WechatShareData
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.priceCalendar.utils.PriceCalendarBuryPoint
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.vacationDetail.modelV4.PriceInfo

/**
 * Share data, share config and price info updates are ignored here. Creating a child row or a
 * dialog uses context!!, so context must be non-null by then.
 */
class DiyNumberBoxDelegate(
  private var context: Context?,
  private var mRootView: View,
  private var dbCacheUtil: CTTourDBCacheUtil?,
  private var presenter: PriceCalendarPresenter,
  private var listener: NumberBoxContract.NumberChangeListener?,
) : NumberBoxDelegate {
    /**
     * Views are looked up once, at construction, from mRootView; each cast throws if its id is
     * missing or has another view type.
     */
    private var childContainer: LinearLayout? = mRootView.findViewById<View>(R.id.pc_child_item_container) as LinearLayout
    private var adultBox: PriceCalendarNumberBox = mRootView.findViewById<View>(R.id.pc_adult_number_box) as PriceCalendarNumberBox
    private var childBox: PriceCalendarNumberBox = mRootView.findViewById<View>(R.id.pc_child_number_box) as PriceCalendarNumberBox
    private var infantBox: PriceCalendarNumberBox = mRootView.findViewById<View>(R.id.pc_infant_number_box) as PriceCalendarNumberBox
    private var noticeView: TextView = mRootView.findViewById<View>(R.id.pc_notice) as TextView
    /**
     * Replaced by reference whenever it is reloaded from the presenter, so child rows always work
     * on the latest list.
     */
    private var childDataList: ArrayList<ChildData>

    init {
        // Loaded at construction so rebuildChildViews can draw rows with their saved ages.
        this.childDataList = PriceCalendarUtil.getChildDataList(presenter)
    }

    override fun updateCalendarData(calendarDataInfo: CalendarDataInfo, fromNetwork: Boolean) {
        // With no bookInfo the method returns before touching any view, so visibility and bindings
        // stay as they were.
        calendarDataInfo.bookInfo ?: return
        // Reloaded so resizeChildViews measures its delta against the presenter's current child
        // list.
        childDataList = PriceCalendarUtil.getChildDataList(presenter)

        // The !! throws if either total layout is absent from mRootView.
        mRootView.findViewById<LinearLayout>(R.id.number_box_diy_total)!!.visibility = View.VISIBLE
        mRootView.findViewById<LinearLayout>(R.id.number_box_tour_total)!!.visibility = View.GONE

        val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
        val childRow = mRootView.findViewById<View>(R.id.pc_child_item_row) as? RelativeLayout
        val infantRow = mRootView.findViewById<View>(R.id.pc_infant_item_row) as? RelativeLayout
        val adultOnly = mRootView.findViewById<View>(R.id.pc_adult_only_tip) as? TextView
        // When child booking is off, only the adult box is rebound; the child and infant boxes
        // keep any listener set by an earlier call.
        if (passengerInfo.isChildBook) {
            childRow?.visibility = View.VISIBLE
            infantRow?.visibility = View.VISIBLE
            adultOnly?.visibility = View.GONE
            bindChildBox(passengerInfo)
            bindInfantBox(passengerInfo)
        } else {
            childRow?.visibility = View.GONE
            infantRow?.visibility = View.GONE
            adultOnly?.visibility = View.VISIBLE
        }
        bindAdultBox(passengerInfo)
        // Calls the private one-argument overload, which renders the booking tips.
        updateCalendarData(calendarDataInfo)
    }

   private fun updateCalendarData(calendarData: CalendarDataInfo) {
        val bookingTips: List<String>? = calendarData.bookingTips
        val describe = mRootView.findViewById<View>(R.id.pc_passenger_describe) as TextView
        // Example: tips ["a", "b"] show as "a" and "b" on two lines; a null or empty list hides
        // the text view.
        if (bookingTips != null && bookingTips.isNotEmpty()) {
            describe.visibility = View.VISIBLE
            describe.text = joinTips(bookingTips)
        } else {
            describe.visibility = View.GONE
        }
    }

    /**
     * Puts a newline between entries and none after the last one, so a single tip comes back
     * unchanged.
     */
    private fun joinTips(bookTips: List<String>): String {
        val t = buildString {
            bookTips.forEachIndexed { index, s ->
                append(s)
                if (index != bookTips.lastIndex) append("\n")
            }
        }
        return t
    }

    override fun updateShareData(wechatShareData: WechatShareData?) {
        //do nothing
    }

    override fun updateWechatConfig(config: WechatConfig?) {
        //do nothing
    }

    override fun updatePriceInfo(info: PriceInfo?) {
        //do nothing
    }

    /**
     * Only the count named by sourceBox takes newValue; the other two keep their stored values.
     * Every maximum is then computed from the combined counts, so raising one category can lower
     * the caps of the others. info is changed in place, and the caller passes the same object to
     * refreshBoxes.
     */
    private fun applyPassengerCount(info: PassengerInfo, newValue: Int, sourceBox: Type) {
        var adultCount = info.adultCount
        var childCount = info.childCount
        var infantCount = info.infantCount
        val maxPerson = info.maxPerson

        when (sourceBox) {
            Type.CHILD -> childCount = newValue
            Type.ADULT -> adultCount = newValue
            Type.INFANT -> infantCount = newValue
        }

        // The three calls take identical counts and maxPerson and differ only in the Type they ask
        // about.
        val maxAdult = PriceCalendarUtil.getMaxSelectable(presenter,childCount , adultCount ,infantCount,maxPerson,Type.ADULT)
        val maxChild = PriceCalendarUtil.getMaxSelectable(presenter,childCount , adultCount ,infantCount,maxPerson,Type.CHILD)
        val maxInfant = PriceCalendarUtil.getMaxSelectable(presenter,childCount , adultCount, infantCount, maxPerson,Type.INFANT)

        info.childCount = childCount
        info.adultCount = adultCount
        info.infantCount = infantCount

        info.adultMax = maxAdult
        info.childMax = maxChild
        info.infantMax = maxInfant

        // If loadVisitInfo returns null, the assignments below are skipped by the safe calls, and
        // saveVisitInfo still receives null.
        val visitInfo = PriceCalendarUtil.loadVisitInfo(dbCacheUtil)
        visitInfo?.adultDiy = adultCount
        visitInfo?.childDiy = childCount
        visitInfo?.infant = infantCount
        // Clear then addAll copies the current child rows, ages included, into the cached list
        // instead of appending to it.
        visitInfo?.childDataList?.clear()
        visitInfo?.childDataList?.addAll(childDataList)
        PriceCalendarUtil.saveVisitInfo(dbCacheUtil,visitInfo)

    }

    private fun bindAdultBox(info: PassengerInfo) {
        // Adults use adultMinPerson as their lower bound; child and infant boxes use 0.
        adultBox.setCurNum(getMaxFor(info, Type.ADULT),info.adultMinPerson,info.adultCount)
        // Order per change: store counts, redraw all boxes, notify the listener only if
        // validateDepartDate passes. The price monitor is logged either way.
        adultBox.numberListener = { newValue ->
            applyPassengerCount(info, newValue, Type.ADULT)
            refreshBoxes(info)
            if (validateDepartDate()) {
                notifyNumChanged(PriceCalendarUtil.isTour2(presenter))
            }
            PriceCalendarBuryPoint.logPriceMonitor(presenter)
        }
    }

    private fun bindChildBox(info: PassengerInfo) {
        childBox.setCurNum(getMaxFor(info, Type.CHILD),0,info.childCount)
        // Draws rows for the ages already in childDataList before the listener is attached.
        rebuildChildViews()
        childBox.numberListener = { newValue ->
            resizeChildViews(newValue)
            applyPassengerCount(info, newValue, Type.CHILD)
            refreshBoxes(info)
            if (validateDepartDate()) {
                notifyNumChanged(PriceCalendarUtil.isTour2(presenter))
            }
            PriceCalendarBuryPoint.logPriceMonitor(presenter)
        }

    }

    private fun bindInfantBox(info: PassengerInfo) {
        infantBox.setCurNum(getMaxFor(info, Type.INFANT),0,info.infantCount)
        infantBox.numberListener = { newValue ->
            applyPassengerCount(info, newValue, Type.INFANT)
            refreshBoxes(info)
            if (validateDepartDate()) {
                notifyNumChanged(PriceCalendarUtil.isTour2(presenter))
            }
            PriceCalendarBuryPoint.logPriceMonitor(presenter)
        }
    }

    /**
     * Compares the requested count with the current number of rows. Example for growth: size 2 and
     * newCount 4 give delta 2, so two rows with indexes 2 and 3 (offset 2 plus i) are appended.
     * Example for shrinking: size 3 and newCount 1 give startIndex 1 and removeCount 2, so views 1
     * and 2 are removed.
     */
    private fun resizeChildViews(newCount: Int) {
        val currentChildSize = childDataList.size
        val delta = newCount - currentChildSize

        when {
            delta > 0 -> {
                for (i in 0 until delta) {
                    val childItemView = ChildItemView(context!!)
                    bindChildItem(childItemView, i, currentChildSize)
                    childContainer?.addView(childItemView)
                    // Age -1 marks a child with no age chosen yet; showUnselectedNotices and the
                    // picker fallback both rely on this value.
                    childDataList.add(ChildData(index = currentChildSize + i, age = -1))
                }
            }

            delta == 0 -> {
                childContainer?.removeAllViews()
                childDataList.clear()
            }

            else -> {
                val startIndex = currentChildSize + delta
                val removeCount = -delta
                childContainer?.removeViews(startIndex, removeCount)
                val endIndex = startIndex + removeCount
                for (index in startIndex until endIndex) {
                    childDataList.removeAt(index)
                }
            }
        }
    }

    /**
     * Offset 0 makes each row's shown index equal its position in childDataList.
     */
    private fun rebuildChildViews() {
        childContainer?.removeAllViews()
        for (i in childDataList.indices) {
            val cv = ChildItemView(context!!)

            cv.setContent(childDataList[i].age)

            bindChildItem(cv, i, 0)
            childContainer?.addView(cv)
        }
    }

    private fun bindChildItem(cv: ChildItemView, index: Int, offset: Int){
        // The shown index is offset plus index, and the delete and age callbacks receive the row's
        // index as itemIndex.
        cv.setIndex(offset + index)
        cv.onDelete = { itemIndex ->
            removeChildAt(itemIndex)
            syncPassengerInfo()
        }
        cv.onChooseAge = { itemIndex -> showAgePicker(itemIndex) }
    }

    /**
     * Deletes the same position from the container and the list, then renumbers the rest so
     * indexes stay contiguous. Example: deleting row 1 of rows 0, 1, 2 turns the former row 2 into
     * row 1. The loop indexes childDataList by the container's child count, so both must have the
     * same length.
     */
    private fun removeChildAt(indexInList: Int) {
        childContainer?.removeViewAt(indexInList)
        childDataList.removeAt(indexInList)
        val cnt = childContainer?.childCount ?: 0
        for (i in 0 until cnt) {
            val c = childContainer?.getChildAt(i) as ChildItemView
            c.setIndex(i)
            this.childDataList[i].index = i
        }
    }

    /**
     * Flags each row whose age is still -1, using its stored index as the view position; entries
     * with index -1 are skipped.
     */
    fun showUnselectedNotices() {
        childDataList.forEach {
            if (it.age == -1 && it.index != -1) {
                (childContainer?.getChildAt(it.index) as ChildItemView).showNotice()
            }
        }
    }

    fun showTipDialog(noticeText: String) {
        showNoticeDialog(noticeText)
    }

    private fun syncPassengerInfo() {
        // After a delete, the child count is taken from the list size and applied to a fresh
        // PassengerInfo from the presenter.
        val currentInfo = PriceCalendarUtil.getPassengerInfo(presenter)
        val childCount = childDataList.size
        applyPassengerCount(currentInfo, childCount, Type.CHILD)
        refreshBoxes(currentInfo)
    }

    /**
     * Pushes the stored maximum, minimum and count into each box. It runs after every change, so
     * limits follow the latest applyPassengerCount.
     */
    private fun refreshBoxes(info: PassengerInfo) {
        adultBox.setCurNum(getMaxFor(info, Type.ADULT), info.adultMinPerson, info.adultCount)
        childBox.setCurNum(getMaxFor(info, Type.CHILD), 0, info.childCount)
        infantBox.setCurNum(getMaxFor(info, Type.INFANT), 0, info.infantCount)
    }

    private fun getMaxFor(info: PassengerInfo, type: Type): Int {
        return when (type) {
            Type.INFANT -> info.infantMax
            Type.CHILD -> info.childMax
            Type.ADULT -> info.adultMax
        }
    }

    /**
     * Shows a centered dialog with the notice text. Any exception while building it is caught and
     * ignored, so a failure just shows nothing.
     */
    private fun showNoticeDialog(notice: String) {
        try {
            val view =
                View.inflate(context, R.layout.tour_price_calendar_notice_dialog, null)
            val know = view.findViewById<View>(R.id.pc_know) as TextView
            val info = view.findViewById<View>(R.id.pc_info) as TextView

            val dialog = Dialog(
                context!!,
                R.style.tour_common_custom_bottom_dialog_style
            )
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setWindowAnimations(R.style.tour_common_custom_bottom_dialog_window_anim)
            dialog.window!!.setGravity(Gravity.CENTER)
            dialog.setContentView(view)
            // Size and gravity are set after show() and written back through attributes; the decor
            // view gets 45.67 dp of padding on the left and right.
            dialog.show()
            val dialogWindow = dialog.window
            val lp = dialogWindow!!.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog.window!!.decorView.setPadding(CommonUtil.dp2px(context, 45.67F), 0, CommonUtil.dp2px(context, 45.67F), 0)
            dialog.window!!.attributes = lp
            dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            })

            info.text = notice

            // The confirm button also copies the notice into the inline noticeView, so it stays
            // visible after the dialog closes; other ways of dismissing leave noticeView as it
            // was.
            know.setOnClickListener {
                noticeView.visibility = View.VISIBLE
                noticeView.text = notice
                dialog.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    enum class Type {
        CHILD, ADULT, INFANT
    }

    /**
     * Serves the age list to the wheel; getItem returns -1 for a position outside the list instead
     * of throwing.
     */
    class AgeAdapter(data: List<Int>) : WheelAdapter<Int> {
        private var ages: List<Int> = ArrayList()

        init{
            this.ages = data
        }

        override fun getItemsCount(): Int {
            return ages.size
        }

        override fun getItem(i: Int): Int {
            var ret = -1
            try {
                ret = ages[i]
            } catch (e: IndexOutOfBoundsException) {
            }

            return ret
        }

        override fun indexOf(value: Int): Int {
            return ages.indexOf(value)
        }

    }

    private fun buildAgeList(): List<Int> {
        // Sixteen ages, 2 through 17; position 0 holds 2, the value the confirm handler falls back
        // to.
        return listOf(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17)
    }

    /**
     * index is the row position passed by ChildItemView. info is read once when the picker opens
     * and reused on confirm.
     */
    private fun showAgePicker(index: Int) {
        val info = PriceCalendarUtil.getPassengerInfo(presenter)
        try {
            val view = View.inflate(context, R.layout.tour_price_calendar_pop_age_wheel, null)
            val ages = buildAgeList()
            // Stays -1 until the wheel reports a selection.
            var curAge = -1

            val pickerCancel = view.findViewById<View>(ctrip.android.tour.R.id.picker_cancel) as TextView
            val pickerClick = view.findViewById<View>(ctrip.android.tour.R.id.picker_ok) as TextView
            val wheelView = view.findViewById<View>(R.id.pc_age_wheel) as WheelPickerView
            wheelView.setAdapter(AgeAdapter(ages))
            wheelView.setSelectedTextColor(Color.parseColor(""))
            wheelView.setNormalTextColor(Color.parseColor(""))
            wheelView.setHintText("")
            wheelView.setHintTextColor(Color.parseColor(""))
            wheelView.setOnItemSelectedListener(WheelPickerView.OnItemSelectedListener { position ->
                curAge = ages[position]
            })
            val dialog = Dialog(context!!, R.style.tour_common_custom_bottom_dialog_style)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setWindowAnimations(R.style.tour_common_custom_bottom_dialog_window_anim)
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.setContentView(view)
            dialog.show()
            val dialogWindow = dialog.window
            val lp = dialogWindow!!.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog.window!!.decorView.setPadding(0, 0, 0, 0)
            dialog.window!!.attributes = lp
            dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            })
            pickerCancel.setOnClickListener(View.OnClickListener { v: View? -> dialog.dismiss() })
            // Confirm writes the age to the row view and to childDataList and hides the row's
            // notice. It then reruns applyPassengerCount with the unchanged child count, which
            // saves the new age to the cache without refreshing boxes or notifying the listener.
            // With index -1, confirm does nothing and the dialog stays open.
            pickerClick.setOnClickListener(View.OnClickListener { v: View? ->
                if (index != -1) {
                    // No age picked yet: fall back to the first age in the list
                    if (curAge == -1) {
                        curAge = 2
                    }
                    val itemView = childContainer!!.getChildAt(index) as ChildItemView
                    itemView.setContent(curAge)
                    itemView.hideNotice()
                    childDataList[index].age = curAge
                    applyPassengerCount(info, info.childCount, Type.CHILD)
                    dialog.dismiss()
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Returns false when there is no depart date. If a multi-line product has no line chosen, it
     * shows a toast, asks the presenter for its unbookable toast, logs an interruption and returns
     * false. Otherwise it returns true.
     */
    private fun validateDepartDate(): Boolean {
        val departInfo = PriceCalendarUtil.getDepartInfo(presenter)
        if (departInfo != null && !TextUtils.isEmpty(departInfo.departDate)) {
            if (PriceCalendarUtil.isMultiline2(presenter) && PriceCalendarUtil.getMultiLineInfo(presenter) == null) {
                PriceCalendarUtil.showToast(context, ErrorStrings.getMultiLineRequiredTip())
                presenter?.showUnbookToast(true)
                PriceCalendarBuryPoint.logInterruption(presenter, "", ErrorStrings.getMultiLineRequiredTip())
                return false
            } else {
                return true
            }
        }
        return false
    }

    /**
     * Forwards the isTour2 flag unchanged; with no listener set, nothing happens.
     */
    private fun notifyNumChanged(isTour2: Boolean) {
        listener?.onChangeNum(isTour2)
    }
}
