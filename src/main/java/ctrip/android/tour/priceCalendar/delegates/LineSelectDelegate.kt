/*
 * Builds a horizontal row of selectable tour lines for the price calendar and keeps the
 * presenter's line state in step with the user's pick. setProducts marks a line valid when a
 * product with its productId is priced, and auto-selects a line only when exactly one product is
 * given. applySelection then flags the checked line, redraws the row, copies inventory and price
 * into the chosen MultiLineInfo, stores it in the presenter, applies passenger limits and notifies
 * the listener; with no selection it clears the promotion and the recommendation. renderLines
 * rebuilds every item view, and each item's click re-enters applySelection. The updating flag is
 * set after each render and gates refreshFromCalendar.
 */
package ctrip.android.tour.priceCalendar.delegates

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.priceCalendar.component.CenterShowHorizontalScrollView
import ctrip.android.tour.priceCalendar.component.CustomCalendarButton
import ctrip.android.tour.priceCalendar.model.MultiLineInfo
import ctrip.android.tour.priceCalendar.model.ProductPrice
import ctrip.android.tour.priceCalendar.model.ScheduleInfo
import ctrip.android.tour.priceCalendar.model.TourInfo
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.util.CommonUtil

/**
 * 线路选择和处理
 */
class LineSelectDelegate(private val context: Context?, private val rootView: View, private val presenter: PriceCalendarPresenter) {

    /**
     * Only one listener is held; a later setOnCheckListener call replaces the earlier one.
     */
    private var checkListener: OnCheckLineListener? = null
    /**
     * Becomes true after any renderLines; refreshFromCalendar does nothing while it is false.
     */
    private var updating = false

    fun setProducts(departDate: String?, products: List<ProductPrice>?) {
        try {
            loadProducts(departDate, products)
        } catch (e: Exception) {
        }
    }

    /**
     * Renders with no date and no products, so item clicks show the select-a-date toast. The valid
     * and checked flags keep their earlier values.
     */
    fun reset() {
        try {
            renderLines(null, null)
        } catch (e: Exception) {
        }
    }

    private fun loadProducts(departDate: String?, products: List<ProductPrice>?) {
        val lineList = PriceCalendarUtil.getMultiLineList(presenter)
        markValidLines(lineList, products)
        val checked = if (products != null && products.size == 1) findFirstLine(lineList, products) else null
        applySelection(departDate, checked, products)
    }

    /**
     * Compares only against products[0]; returns null when no line carries that id.
     */
    private fun findFirstLine(lineList: List<MultiLineInfo>?, products: List<ProductPrice>): MultiLineInfo? {
        lineList?.forEach { lineInfo ->
            if (lineInfo.productId == products[0].productId) return lineInfo
        }
        return null
    }

    private fun hasProductPrice(productId: Int?, products: List<ProductPrice>?): Boolean {
        return findProductPrice(productId, products) != null
    }
    private fun priceOf(productId: Int?, products: List<ProductPrice>?): Int {
        return findProductPrice(productId, products)?.price ?: 0
    }

    /**
     * setCheckedLine runs before renderLines so the redraw highlights the new line. Inventory and
     * price are copied into lineInfo after rendering and before it is stored in the presenter.
     * With a null lineInfo, every line whose productId is not -1 is unchecked.
     */
    private fun applySelection(departDate: String?, lineInfo: MultiLineInfo?, products: List<ProductPrice>?) {
        val lineList = PriceCalendarUtil.getMultiLineList(presenter)
        val tourList = PriceCalendarUtil.getTourList(presenter)
        setCheckedLine(lineList, lineInfo)
        renderLines(departDate, products)
        // -1 stands in when there is no line, so no product matches unless one has that id, and
        // the inventory becomes 0.
        lineInfo?.inventory = getInventoryOf(lineInfo?.productId ?: -1, products)
        lineInfo?.price = priceOf(lineInfo?.productId, products)
        PriceCalendarUtil.setMultiLineInfo(lineInfo, presenter)
        val price = buildPriceText(lineInfo?.productId ?: -1, tourList, products, departDate)
        if (lineInfo != null) {
            applyPassengerLimits(lineInfo)
            notifyCheckLine(lineInfo, price)
        }else{
            presenter.onPromotionFetched(null,false)
            PriceCalendarUtil.setRecommend(null,presenter)
        }
    }

    /**
     * Old item views are removed first so repeated renders don't stack. Without a line list the
     * row stays empty. All items share one layout: 96dp wide with an 11.67dp right margin. initPos
     * ends as the index of the last valid checked line, or -1, and is passed to flHs.onClicked.
     */
    private fun renderLines(departDate: String?, products: List<ProductPrice>?) {
        val flHs = rootView.findViewById<View>(R.id.fl_hs) as? CenterShowHorizontalScrollView
        flHs?.removeAllItemViews()
        val lineList = PriceCalendarUtil.getMultiLineList(presenter)?: return
        val tourList = PriceCalendarUtil.getTourList(presenter)
        val layoutParams = LinearLayout.LayoutParams(CommonUtil.dp2px(context, 96f), LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = CommonUtil.dp2px(context, 11.67f)
        var initPos = -1
        val szie = lineList.size
        for (i in 0 until szie) {
            val lineInfo = lineList[i]
            val thisLayout = LayoutInflater.from(context).inflate(R.layout.view_price_calendar_line_select_item, null, false)
            val btnLine = thisLayout.findViewById<View>(R.id.btn_line) as? CustomCalendarButton
            val tvLineName = thisLayout.findViewById<View>(R.id.tv_line_name) as? TextView
            val tvLinePrice = thisLayout.findViewById<View>(R.id.tv_line_price) as? TextView
            // The button's third argument, the disabled state, is the inverse of valid.
            btnLine?.setData(lineInfo.alias + "线", lineInfo.checked, !lineInfo.valid)
            tvLineName?.text = lineInfo.name
            // The invalid grey is tested first, so an invalid line that is checked is neither
            // highlighted nor taken as initPos.
            if (!lineInfo.valid) {
                tvLineName?.setTextColor(Color.parseColor("#dddddd"))
            } else if (lineInfo.checked) {
                tvLineName?.setTextColor(Color.parseColor("#19a0f0"))
                initPos = i
            } else {
                tvLineName?.setTextColor(Color.parseColor("#333333"))
            }
            val price = buildPriceText(lineInfo.productId, tourList, products, departDate)
            tvLinePrice?.text = price
            if (!lineInfo.valid) {
                tvLinePrice?.setTextColor(Color.parseColor("#dddddd"))
            } else {
                tvLinePrice?.setTextColor(Color.parseColor("#00aa00"))
            }
            val iv_min_price_flag = thisLayout.findViewById<ImageView>(R.id.iv_min_price_flag)!!
            // The cheapest id is recomputed for each item. The flag shows on any line whose
            // productId equals it.
            if (findCheapestProductId(products) == lineInfo.productId) {
                iv_min_price_flag.visibility = View.VISIBLE
            } else {
                iv_min_price_flag.visibility = View.GONE
            }
            // The listener keeps this render's departDate and products. The toast appears only
            // when both are null, as after reset. Clicks on invalid lines are ignored.
            thisLayout.setOnClickListener {
                if (products == null && departDate == null) {
                    PriceCalendarUtil.showToast(context, "请选择出发日期")
                } else {
                    if (lineInfo.valid) {
                        applySelection(departDate, lineInfo, products)
                    }
                }
            }
            flHs?.addItemView(thisLayout, layoutParams)
        }
        flHs?.onClicked(initPos)
        setUpdating(true)
    }

    /**
     * Redraws with the date and products now in the presenter's depart info. It does not re-mark
     * validity or change the checked line.
     */
    fun refreshFromCalendar() {
        try {
            if (isUpdating()) {
                setUpdating(true)
                val departInfo = PriceCalendarUtil.getDepartInfo(presenter)
                val departDate = departInfo?.departDate
                val products = departInfo?.productPrices
                renderLines(departDate, products)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Example: prices 300 (id 7), 200 (id 4) and 0 (id 9) give min 300 and then 200, and the zero
     * is skipped, so the result is 4. Ties keep the earlier product. Entries with price or id at
     * or below 0 are ignored, and -1 means none qualified.
     */
    private fun findCheapestProductId(products: List<ProductPrice>?): Int {
        var productId = -1
        var minPrice = -1
        if (products != null && products.isNotEmpty()) {
            products.forEach {
                val price = it.price ?: 0
                if (price > 0) {
                    val pid = it.productId ?: 0
                    if (minPrice == -1) {
                        if (pid > 0) {
                            minPrice = price
                            productId = pid
                        }
                    } else {
                        if (minPrice > price && pid > 0) {
                            minPrice = price
                            productId = pid
                        }
                    }
                }
            }
        }
        return productId
    }

    private fun isUpdating(): Boolean = updating

    fun setUpdating(updating: Boolean) {
        this.updating = updating
    }

    /**
     * Both the schedule and the product may be null; getStockHint receives them as found.
     */
    private fun buildPriceText(productId: Int?, list: List<TourInfo>?, products: List<ProductPrice>?, departDate: String?): String {
        val schedule = findSchedule(productId, list, departDate)
        val product = findProductPrice(productId, products)
        return PriceCalendarUtil.getStockHint(schedule, product)
    }

    /**
     * Zero or negative inventory is reported as 0, as is a missing product.
     */
    private fun getInventoryOf(productId: Int, products: List<ProductPrice>?): Int {
        val find = findProductPrice(productId, products)
        return if (find != null && find.inventory > 0) find.inventory else 0
    }

    /**
     * Returns the first product with an equal productId. A null id matches a product whose
     * productId is null.
     */
    private fun findProductPrice(productId: Int?, products: List<ProductPrice>?): ProductPrice? {
        products?.forEach {
            if (it.productId == productId) return it
        }
        return null
    }

    /**
     * Takes the first tour whose resourceID equals the id, then the first of its schedules with an
     * equal effectDate.
     */
    private fun findSchedule(productId: Int?, tourList: List<TourInfo>?, departDate: String?): ScheduleInfo? {
        val tourInfo = tourList?.firstOrNull { it.resourceID == productId }
        tourInfo?.scheduleInfoList?.forEach {
            if (TextUtils.equals(it.effectDate, departDate)) {
                return it
            }
        }
        return null
    }

    /**
     * Writes the line's limits into the presenter's shared passenger info. When children can't
     * book, the child count and infant flag are reset so an earlier choice does not carry over.
     */
    private fun applyPassengerLimits(lineInfo: MultiLineInfo) {
        val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
        passengerInfo.minPerson = lineInfo.minPerson
        passengerInfo.maxPerson = lineInfo.maxPerson
        passengerInfo.isChildBook = lineInfo.isChildBook
        if (!lineInfo.isChildBook) {
            passengerInfo.childCount = 0
            passengerInfo.haveInfant = false
        }
    }

    private fun setCheckedLine(lineList: List<MultiLineInfo>?, checkedLine: MultiLineInfo?) {
        lineList?.forEach {
            it.checked = (checkedLine?.productId ?: -1) == it.productId
        }
    }

    /**
     * A line is valid exactly when findProductPrice finds a product with its productId.
     */
    private fun markValidLines(lineList: List<MultiLineInfo>?, products: List<ProductPrice>?) {
        lineList?.forEach { line ->
            line.valid = hasProductPrice(line.productId, products)
        }
    }

    interface OnCheckLineListener {
        fun onCheckLine(lineInfo: MultiLineInfo, price: String)
    }

    fun setOnCheckListener(onCheckListener: OnCheckLineListener) {
        checkListener = onCheckListener
    }

    /**
     * Does nothing when no listener has been set.
     */
    private fun notifyCheckLine(lineInfo: MultiLineInfo, price: String) {
        checkListener?.onCheckLine(lineInfo, price)
    }
}
