/*
 * Click handler for one calendar day: it moves the calendar's pager to a fixed page and then
 * reports this day's tag to the calendar's date-select listener.
 */
package ctrip.android.tour.priceCalendar.component

import android.view.View
import android.widget.LinearLayout
import ctrip.android.tour.grouptravel.component.CustomViewPager
import kotlin.jvm.internal.Ref

/**
 * 点击后切换到对应页面并回调
 *
 */
internal class DayClickListener(
        private val position: Int,
        private val tag: String,
        private val view: TourPriceCalendarView,
        private val index: Ref.IntRef,
        private val params: LinearLayout.LayoutParams
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val pager: CustomViewPager? = view.pager
        // If the calendar has no pager, the page switch is skipped and only the callback runs; if
        // there is no listener either, the click does nothing.
        pager?.setCurrentItem(position)
        view.dateSelectListener?.onDateSelect(tag)
    }
}
