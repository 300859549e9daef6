/*
 * Shows the departure-to-return date range from the presenter's depart info in the price calendar,
 * with a line flag and a stock hint beside it. update takes the first product, finds the first
 * tour's schedule whose effectDate equals the departure date, and builds the hint with
 * PriceCalendarUtil.getStockHint. renderDateRange then formats both dates and fills the views.
 * showMessage skips the product step and puts its own text in the price tag. Each render also
 * writes the line name back into the presenter, where other code reads it. Both public entries
 * swallow any exception.
 */
package ctrip.android.tour.priceCalendar.delegates

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.priceCalendar.model.ProductPrice
import ctrip.android.tour.priceCalendar.model.ScheduleInfo
import ctrip.android.tour.priceCalendar.model.TourInfo
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.priceCalendar.utils.DateFormatUtil
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil

class DepartureInfoDelegate(private val context: Context?, private val rootView: View, private val presenter: PriceCalendarPresenter) {

    /**
     * The first product drives both the hint and the line name; a null or empty list gives a null
     * product, which is passed on to getStockHint as is.
     */
    fun update(departDate: String?, products: List<ProductPrice>?) {
        try {
            val first = firstProduct(products)
            var moreDesc = buildLabel(departDate, first)
            // A missing alias becomes an empty string, so renderDateRange hides the line flag and
            // clears the presenter's line name.
            val lineName = first?.alias ?: ""
            renderDateRange(lineName, moreDesc)
        } catch (e: Exception) {
        }
    }

    /**
     * The null line name hides the flag and clears the presenter's line name. The given text
     * appears only if both dates format to non-empty text.
     */
    fun showMessage(text: String) {
        try {
            renderDateRange(null, text)
        } catch (e: Exception) {
        }
    }

    private fun firstProduct(products: List<ProductPrice>?): ProductPrice? {
        if (products != null && products.isNotEmpty()) {
            return products[0]
        }
        return null
    }

    /**
     * Only the first tour is searched, whichever product came first.
     */
    private fun buildLabel(departDate: String?, product: ProductPrice?): String {
        val schedule = findScheduleByDate(departDate, PriceCalendarUtil.getTourList(presenter))
        return PriceCalendarUtil.getStockHint(schedule, product)
    }

    private fun renderDateRange(lineName: String?, priceText: String?) {
        val layoutDepartureDaysAgo = rootView.findViewById<View>(R.id.layout_departure_days_ago) as? RelativeLayout
        val tvDepartureDaysAgo = rootView.findViewById<View>(R.id.tv_departure_days_ago) as? TextView
        val tvPriceTag = rootView.findViewById<View>(R.id.tv_price_tag) as? TextView
        val tvLineFlag = rootView.findViewById<View>(R.id.tv_line_flag) as? TextView
        val departInfo = PriceCalendarUtil.getDepartInfo(presenter)
        // Missing depart info or a missing date passes an empty string to the formatter, which
        // turns yyyy-MM-dd text into month-and-day text.
        val departure = DateFormatUtil.formatDate(departInfo?.departDate ?: "", "yyyy-MM-dd", "MM月dd日")
        val td = DateFormatUtil.formatDate(departInfo?.reTime ?: "", "yyyy-MM-dd", "MM月dd日")

        // Both dates must format to non-empty text. Otherwise the whole block is hidden and the
        // line name is cleared.
        if (!TextUtils.isEmpty(departure) && !TextUtils.isEmpty(td)) {
            layoutDepartureDaysAgo?.visibility = View.VISIBLE
            // Shown as "<departure>出发-<return>返回".
            tvDepartureDaysAgo?.text = "${departure}出发-${td}返回"
            if(lineName.isNullOrEmpty()){
                tvLineFlag?.visibility=View.GONE
                // The line name always mirrors whether the line flag is visible.
                PriceCalendarUtil.setLineName(null,presenter)
            }else{
                tvLineFlag?.visibility=View.VISIBLE
                PriceCalendarUtil.setLineName(lineName,presenter)

            }
            tvLineFlag?.text = "${lineName}线"
            tvPriceTag?.text = priceText
            layoutDepartureDaysAgo?.visibility = View.VISIBLE
        } else {
            layoutDepartureDaysAgo?.visibility = View.GONE
            PriceCalendarUtil.setLineName(null,presenter)
        }
    }

    /**
     * An empty tour list makes get(0) throw, and the catch turns that into null. TextUtils.equals
     * treats two nulls as equal, so a null date matches a schedule whose effectDate is null.
     */
    private fun findScheduleByDate(date: String?, tours: List<TourInfo>?): ScheduleInfo? {
        try {
            val schedules = tours?.get(0)?.scheduleInfoList
            schedules?.forEach {
                if (TextUtils.equals(it.effectDate, date)) return it
            }
        } catch (e: Exception) {
        }
        return null
    }
}
