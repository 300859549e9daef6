/*
 * Hosts a CRN page; onNewIntent adds nothing beyond the base activity.
 */
package ctrip.android.tour.destination

import android.content.Intent
import ctrip.android.reactnative.CRNBaseActivity

/**
 * 目的地-发现-cRN容器
 */
class DiscoveryCRNActivity : CRNBaseActivity() {

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
