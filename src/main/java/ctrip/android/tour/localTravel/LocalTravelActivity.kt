/*
 * Hosts the local travel fragment, records how long creation took, and logs the current city on
 * each resume. The city model is read once in onCreate and reused by every later onResume trace.
 */
package ctrip.android.tour.localTravel

import android.os.Bundle
import android.view.KeyEvent
import ctrip.android.tour.aroundTravel.utils.AroundTravelLogHelper
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.citymanager.CurrentCityModel
import ctrip.business.ubt.CtripActionLogUtil

class LocalTravelActivity : TourBaseActivity() {
    private val localTravelFragment = LocalTravelFragment()

    override fun getCode(): String {
        return "10320666830"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val launchStartTime = System.currentTimeMillis()

        super.onCreate(savedInstanceState)
        currentCityModel = CurrentCityManager.getCurrentCityModel()
        setContentView(1677918218)
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(1678049326, localTravelFragment, "local_travel").commit()
        }

        val launchEndTime = System.currentTimeMillis()
        // Elapsed milliseconds are divided by 1000.0 to report seconds; for example, 250 ms gives
        // 0.25.
        CtripActionLogUtil.logMetrics(
            "o_${PageCode}_launch_time",
            (launchEndTime- launchStartTime)/1000.0,
            null)
    }

    private var currentCityModel: CurrentCityModel? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        val map1 = HashMap<String, Any>()
        // Fills map1 with the city info captured at creation, then nests it under "data" in map2.
        AroundTravelLogHelper.putCurrentCityInfo(map1, currentCityModel)
        val map2 = HashMap<String, Any>().apply {
            put("data", map1)
        }
        CtripActionLogUtil.logTrace("o_ddy_home_load_test", map2)
    }
}
