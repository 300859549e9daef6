/*
 * Hosts one TangramFragment: on create it registers itself with TourActivityManager, copies
 * saleChannelId, departureCityId and pageId from the launching intent into the fragment's
 * arguments, and puts the fragment in R.id.content; on destroy it unregisters itself if the
 * manager still reports a TangramActivity.
 */
package ctrip.android.tour.tangram.ui

import android.os.Bundle
import ctrip.android.tour.R
import android.util.Log
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.TourActivityManager

class TangramActivity : TourBaseActivity() {
    private var fragment: TangramFragment? = null

    override fun getCode(): String {
        return "tangram"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TourActivityManager.getInstance().pushOneActivity(this)
        setContentView(R.layout.tour_activity_tangram)
        fragment = TangramFragment()
        val bundle = Bundle().apply {
            // Missing int extras become 0, and the fragment then takes the departure city from
            // CurrentCityManager instead of its own argument.
            putInt("saleChannelId", intent.getIntExtra("saleChannelId", 0))
            putInt("departureCityId", intent.getIntExtra("departureCityId", 0))
            putString("pageId", intent.getStringExtra("pageId"))
        }
        fragment?.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content, fragment!!)
        transaction.commit()
        Log.d(TAG, "show px = ${CommonUtil.dp2px(this, 1000f)}")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (TourActivityManager.getInstance().isexist(TangramActivity::class.java)) {
            TourActivityManager.getInstance().popOneActivity(this)
        }
    }

    companion object {
        private const val TAG = "TourBaseActivity"
    }
}
