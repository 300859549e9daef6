/*
 * Hosts the vacation detail screen by reading a DetailQueryInfo from the intent's "param" extra,
 * handing it to a VacationDetailNewFragment and logging how long that setup took. Back presses go
 * first to the fragment and then to the shared video player, and fall through to default handling
 * only when neither consumes them. The video player is released when the activity is destroyed.
 */
package ctrip.android.tour.vacationDetailNew

import ctrip.android.tour.R
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Toast
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.component.video.TourVideoPlayerManager
import ctrip.android.tour.vacationDetail.modelV4.DetailQueryInfo
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.business.ubt.CtripActionLogUtil

class VacationDetailNewActivity : TourBaseActivity() {
    private var detailFragment: VacationDetailNewFragment? = null
    private var queryInfo: DetailQueryInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launch time runs from here, after super.onCreate, to the fragment commit; for example,
        // 250 ms elapsed is logged as 0.25 seconds.
        val startTime = System.currentTimeMillis()
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setTransparentForWindow(this)
            CtripStatusBarUtil.setStatusBarLightMode(this, false)
        }

        setContentView(R.layout.vacation_detail_activity_layout)

        window.setBackgroundDrawable(null)
        detailFragment = VacationDetailNewFragment()
        // buildParamBundle runs twice here, and each call re-reads the intent and sets queryInfo
        // again.
        if (buildParamBundle() != null) {
            detailFragment?.arguments = buildParamBundle()
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, detailFragment!!,
                "vacation_detail").commitAllowingStateLoss()
            val launchDuration = (System.currentTimeMillis() - startTime) / 1000.0
            CtripActionLogUtil.logMetrics("o_${getPageCode()}_launch_time", launchDuration, null)
        } else {
            // Without a valid param extra the page cannot be built, so a short error toast is
            // shown and the activity closes.
            Toast.makeText(this, "oops... 页面加载失败了，参数错误", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig!!)
    }

    private fun buildParamBundle(): Bundle? {
        queryInfo = intent.getSerializableExtra("param") as? DetailQueryInfo
        if (queryInfo != null) {
            val bundle = Bundle()
            bundle.putSerializable("param", queryInfo)
            return bundle
        }
        return null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (detailFragment?.onPressBack() == true || TourVideoPlayerManager.instance().onBackPressed()) {
                // Returning false without calling super keeps the activity open once the fragment
                // or the player has handled back.
                return false
            }
            // A back value of "home" opens the home activity before the default back handling
            // runs.
            if (queryInfo != null && TextUtils.equals(queryInfo?.back, "home")) {
                VacationDetailUtils.openHomeActivity(this)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        TourVideoPlayerManager.instance().releaseVideoPlayer()
    }


    override fun getCode(): String {
        return ""
    }
}
