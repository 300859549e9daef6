/*
 * Forwards scroll-stop events from the calendar's MyScrollView to an optional callback. Listeners
 * are attached once in init, and if the view is absent from rootView nothing is bound. The
 * callback can be set or replaced at any time. Stops that arrive while it is null are dropped.
 */
package ctrip.android.tour.priceCalendar.delegates

import android.content.Context
import android.view.View
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.component.MyScrollView
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter

class ScrollStopDelegate(
    private val context: Context?,
    private val rootView: View,
    private val presenter: PriceCalendarPresenter,
    private val activity: TourBaseActivity?
) {

    interface ScrollStopCallback {
        fun onStopScroll(scrollView: MyScrollView)
    }

    /**
     * Null until setScrollStopCallback is called, and passing null there stops delivery again.
     */
    private var callback: ScrollStopCallback? = null

    init {
        bindScrollListeners()
    }

    private fun bindScrollListeners() {
        val browserCalendar = rootView.findViewById<MyScrollView?>(R.id.browser_calendar)
        // the scroll view keeps handling the touch itself
        browserCalendar?.setOnTouchListener(View.OnTouchListener { _, _ -> false })

        browserCalendar?.setOnScrollStoppedListener(object : MyScrollView.OnScrollStoppedListener {
            override fun onScrollStopped() {
                notifyScrollStopped(browserCalendar)
            }
        })
    }

    fun setScrollStopCallback(callback: ScrollStopCallback?) {
        this.callback = callback
    }

    /**
     * Passes on the same scroll view the stopped listener was attached to.
     */
    private fun notifyScrollStopped(scrollView: MyScrollView) {
        callback?.onStopScroll(scrollView)
    }
}
