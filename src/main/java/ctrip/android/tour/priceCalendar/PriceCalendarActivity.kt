/*
 * Hosts a PriceCalendarFragment: onCreate reads the current city, sets a transparent, light-mode
 * status bar where supported, inflates the layout and adds the fragment to R.id.container under
 * the tag "price_calendar". The fragment gets the intent's "param" PriceCalendarQueryInfo
 * rewrapped in a new Bundle, and the same extra picks the page code used by getCode. The time
 * onCreate takes is logged as a metric named from PageCode.
 */
package ctrip.android.tour.priceCalendar

import android.os.Bundle
import android.view.KeyEvent

import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.priceCalendar.model.PriceCalendarQueryInfo
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.citymanager.CurrentCityModel
import ctrip.business.ubt.CtripActionLogUtil

class PriceCalendarActivity : TourBaseActivity() {
    private lateinit var fragment: PriceCalendarFragment
    private var currentCityModel: CurrentCityModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val start = System.currentTimeMillis()
        currentCityModel = CurrentCityManager.getCurrentCityModel()
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setTransparentForWindow(this)
            CtripStatusBarUtil.setStatusBarLightMode(
                this,
                true
            )
        }
        setContentView(R.layout.trip_tour_price_calendar_activity)
        fragment = PriceCalendarFragment()
        // Each createArguments call builds a new Bundle. When the extra is missing or is not a
        // PriceCalendarQueryInfo, the fragment is added with no arguments.
        if (createArguments() != null) {
            fragment.arguments = createArguments()
        } else if (createArguments() != null) {
            fragment.arguments = createArguments()
        }
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.add(R.id.container, fragment, "price_calendar").commit()
        // Elapsed milliseconds divided by 1000.0 gives seconds; for example, 250 ms is logged as
        // 0.25.
        CtripActionLogUtil.logMetrics(
            "o_" + PageCode + "_launch_time",
            (System.currentTimeMillis() - start) / 1000.0,
            null
        )
    }

    private fun createArguments(): Bundle? {
        try {
            val info = queryInfo
            if (info != null) {
                val bundle = Bundle()
                bundle.putSerializable("param", info)
                return bundle
            }
        } catch (ignore: Exception) {
        }
        return null
    }

    private val queryInfo: PriceCalendarQueryInfo?
        private get() = try {
            // A missing extra gives null. An extra of another type throws on the cast, and the
            // catch turns that into null as well.
            intent.getSerializableExtra("param") as PriceCalendarQueryInfo?
        } catch (ignore: Exception) {
            null
        }

    override fun getCode(): String {
        return resolveCode()
    }

    private fun resolveCode(): String {
        val info = queryInfo
        // A query with isTour set maps to 401072. Every other case, including a missing query,
        // maps to 411021.
        return if (info != null && info.isTour) {
            "401072"
        } else "411021"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
