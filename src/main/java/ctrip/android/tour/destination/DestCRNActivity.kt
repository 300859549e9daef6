/*
 * Hosts a CRN page. When the activity receives a new intent whose CRNURL query has sendEvent
 * "true" and a module value, it broadcasts that module as JSON under
 * tour_destination_switch_module_event.
 */
package ctrip.android.tour.destination

import android.content.Intent
import android.text.TextUtils
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.reactnative.CRNBaseActivity
import ctrip.android.reactnative.CRNURL
import ctrip.android.tour.util.log.CTTourLogUtil
import org.json.JSONObject

/**
 * 目的地-cRN容器
 */
class DestCRNActivity : CRNBaseActivity() {

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
       val model = intent?.getSerializableExtra("ComponentName") as? CRNURL
       model?.getUrlQuery()?.also {
            // sendEvent must equal "true" exactly; otherwise no event is sent, though the URL is
            // still logged.
            if (TextUtils.equals(it["sendEvent"],"true") && it["module"] != null){
                val json = JSONObject().apply {
                    put("module", it["module"])
                }
                CtripEventCenter.getInstance().sendMessage("tour_destination_switch_module_event", json)
            }
        }
        CTTourLogUtil.d("DestCRNActivity-------onNewIntent---"+model?.urlStr)
    }
}
