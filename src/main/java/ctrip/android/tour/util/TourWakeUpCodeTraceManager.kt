/*
 * Sends a "vacations" market page-performance event for a page code. Only a fixed set of non-empty
 * trace keys from a source map is copied into the event.
 */
package ctrip.android.tour.util

import android.net.Uri
import android.text.TextUtils
import ctrip.business.market.MarketData
import kotlin.jvm.JvmStatic

object TourWakeUpCodeTraceManager {
    var url: Uri? = null

    @JvmStatic
    fun logMarketPagePerformance(pageCode: String?) {
        // The params are built from a null map, so every lookup is null and the map comes back
        // empty. As a result, logPerformance passes null params.
        logPerformance(pageCode, buildTraceParams(null))
    }

    /**
     * An empty or null map is sent as null instead of an empty map.
     */
    private fun logPerformance(pageCode: String?, map: HashMap<String, String>?) {
        if (map != null && map.size > 0) {
            MarketData.Instance()
                .logMarketPagePerformance("vacations", pageCode, map)
        } else {
            MarketData.Instance().logMarketPagePerformance("vacations", pageCode, null)
        }
    }

    /**
     * Only the keys allianceid, ouid, sid, sourceid and guid are copied, and only when their
     * values are non-empty. Other keys are dropped.
     */
    private fun buildTraceParams(map: Map<String, String>?): HashMap<String, String> {
        val traceMap = HashMap<String, String>()
        if (!TextUtils.isEmpty(map?.get("allianceid"))) {
            traceMap["allianceid"] = map?.get("allianceid").toString() + ""
        }
        if (!TextUtils.isEmpty(map?.get("ouid"))) {
            traceMap["ouid"] = map?.get("ouid").toString() + ""
        }
        if (!TextUtils.isEmpty(map?.get("sid"))) {
            traceMap["sid"] = map?.get("sid").toString() + ""
        }
        if (!TextUtils.isEmpty(map?.get("sourceid"))) {
            traceMap["sourceid"] = map?.get("sourceid").toString() + ""
        }
        if (!TextUtils.isEmpty(map?.get("guid"))) {
            traceMap["guid"] = map?.get("guid").toString() + ""
        }
        return traceMap
    }
}
